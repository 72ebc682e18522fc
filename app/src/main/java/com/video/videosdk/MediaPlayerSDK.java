/*
 * Wraps one playback engine behind a single API, choosing between AndroidMediaPlayer and
 * MediaPlayerNative and falling back to the Android engine when the native one cannot be created.
 * Static state is shared by all instances: init stores the server URL, device and cache settings,
 * then starts a background thread that fetches the server config, loads the native library and P2P
 * settings if the config asks for them, and records the chosen player type. Constructors that take
 * no type read that shared type, so players made before the config arrives use the default Android
 * engine. Every instance method forwards to the current engine and does nothing, or returns a
 * default, once it has been released.
 */
package com.video.videosdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerLogFlag;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerStatus;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerType;
import com.video.videosdk.player.AndroidMediaPlayer;
import com.video.videosdk.player.IMediaPlayer;
import com.video.videosdk.player.MediaPlayerNative;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.utils.Utils;
import com.video.videosdk.videoauth.AuthParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@NBSInstrumented
public class MediaPlayerSDK {
	/**
 	* 默认的播放器类型，安卓播放器
 	*/
	protected static volatile MediaPlayerType mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;

	/**
 	* 标记是否已经请求服务器，获取到服务器配置
 	*/
	private static boolean mLoadConfigSuccess = false;
	/**
 	* 服务器地址
 	*/
	private static String mConfigServerURL = null;
	/**
	 * Sent with each config request and passed on to the player log settings; stays null until
	 * init runs.
	 */
	private static String mChannelId = null;
	/**
 	* 用户手机的设备号，该项用设备号在服务器记录日志等用途。
 	*/
	private static String mPhoneUUID = null;
	/**
	 * mLogId, mAppVersion, mP2PGroup and mCachePath are set only by init and read later on the
	 * config thread, so they must be stored before loadConfig starts.
	 */
	private static String mLogId = null;
	private static String mAppVersion = null;
	private static String mP2PGroup = null;
	private static String mCachePath = null;
	// 是否正在去服务器请求节点数据
	private static boolean mLoadingConfig = false;
	// 上下文
	private static Context mContext = null;

	// 锁定和等待锁定全局
	private static final Lock lock = new ReentrantLock();
	/**
	 * The worker thread signals this condition once the config request finishes, whether or not it
	 * succeeded; both lock and condition are also handed to the native library.
	 */
	private static final Condition condition = lock.newCondition();
	/**
 	* 播放器对象
 	*/
	protected IMediaPlayer mMediaPlayerNative = null;
	/**
 	* 回调handler (setCallBackInfo)
 	*/
	protected Handler mHandler = null;

    /**
     * 初始化播放器
     * @param isPlaybackStream 设置是否播放回看的流
     */
	public MediaPlayerSDK(MediaPlayerType type,boolean isPlaybackStream){
		// Uses the given type directly and never triggers a config load, unlike the boolean-only
		// constructor.
		createMediaPlayer(type, isPlaybackStream);
	}
    /**
     * 初始化播放器
     * @param isPlaybackStream 设置是否播放回看的流
     */
	public MediaPlayerSDK(boolean isPlaybackStream){
		// Retries the config load when an earlier attempt failed or never ran; the loading flag
		// stops a second thread starting while one is still running.
		if (!mLoadConfigSuccess) {
			if (!mLoadingConfig) {
				// 若没有正在去服务器请求节点信息，则去服务器请求节点信息
				mLoadingConfig = true;
				loadConfig(mConfigServerURL, mChannelId);
			}
		}
		// loadConfig only starts a thread and returns, so mPlayerType here is still the value from
		// before this request, which is the Android type on a first run.
		createMediaPlayer(mPlayerType, isPlaybackStream);
	}
	/**
 	* 默认初始化函数，参数默认为true
 	*/
	public MediaPlayerSDK(){
		// Delegates to the boolean constructor with true, so it also takes part in the config
		// load.
		this(true);
	}
    /**
     * 生成指定类型的 播放器
     * @param type 播放器类型，默认为ANDROID
     */
	public MediaPlayerSDK(MediaPlayerType type){
		// Delegates with isPlaybackStream false, which matters only when a MediaPlayerNative is
		// created.
		this(type, false);
	}
	/**
 	* 获取当前播放器属于哪个类型
 	*/
	public MediaPlayerType getMediaPlayerType() {
		// Also returned after ifengPlayerRelease, when the engine is null and neither instanceof
		// test matches.
		MediaPlayerType retType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
		if (mMediaPlayerNative instanceof MediaPlayerNative) {
			retType = MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
		} else if (mMediaPlayerNative instanceof AndroidMediaPlayer) {
			retType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
		}
		return retType;
	}
	/**
 	* 根据播放器类型，创建一个播放器
 	*/
	private void createMediaPlayer(MediaPlayerType type, boolean isPlaybackStream) {
		// Releases any engine already held so that only one engine per instance stays alive.
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.release();
			mMediaPlayerNative = null;
		}
		// Any type other than the two named cases also gets a MediaPlayerNative.
		switch (type) {
		case MEDIA_PLAYER_TYPE_ANDROID:
			mMediaPlayerNative = AndroidMediaPlayer.createMeidaPlayer();
			Log.i("MediaPlayerSDK", "createMediaPlayer ANDROID");
			break;
		case MEDIA_PLAYER_TYPE_IFENG:
			mMediaPlayerNative = MediaPlayerNative.createMediaPlayerNative(isPlaybackStream);
			Log.i("MediaPlayerSDK", "createMediaPlayer IFENG");
			break;
		default:
			mMediaPlayerNative = MediaPlayerNative.createMediaPlayerNative(isPlaybackStream);
		}
		// Reports the requested type, not the one finally created, since this runs before the null
		// fallback.
		HTTPRequestConfig.sendUDPData2("MediaPlayerSDK:" + type);
		// A null native engine means it could not be created; falling back keeps
		// mMediaPlayerNative non-null after construction.
		if (mMediaPlayerNative == null) {
			// 创建失败，用安卓播放器
			mMediaPlayerNative = AndroidMediaPlayer.createMeidaPlayer();
			Log.i("MediaPlayerSDK", "MediaPlayerSDK mMediaPlayerNative is null");
		}
	}
	/**
 	* 初始化加载基础配置文件
 	*/
	public static void init(Context context,String strConfigServerURL, String strChannelId, String strPhoneUUID, String strVersion, String logId, String p2pGroup, String cachePath) {
		// Must run before the boolean-only constructors for a config to be fetched, because with a
		// null or empty URL loadConfig only clears the loading flag.
		mConfigServerURL = strConfigServerURL;
		mChannelId = strChannelId;
		mPhoneUUID = strPhoneUUID;
		mLogId = logId;
		mAppVersion = strVersion;
		mP2PGroup = p2pGroup;
		mCachePath = cachePath;
		mContext = context;
		// Once a load has succeeded, later init calls update the stored settings but fetch nothing
		// again.
		if (!mLoadConfigSuccess) {
			if (!mLoadingConfig) {
				// 若没有正在去服务器请求节点信息，则去服务器请求节点信息
				mLoadingConfig = true;
				loadConfig(mConfigServerURL, mChannelId);
			}
		}
	}
	/**
	 * Returns true when the engine claims the sender or the sender is this wrapper; with no engine
	 * it is always false.
	 */
	public boolean isMyMessage(Object sender) {
		boolean ret = false;
		if (mMediaPlayerNative != null) {
			ret = mMediaPlayerNative.isMyMessage(sender);
			if (!ret) {
				ret = sender.equals(this);
			}
		}
		return ret;
	}

	public static void loadLibrary(Context context,int version){
		MediaPlayerNative.loadLibrary(context, version);
	}

	
	/**
	 * URL, channel, UUID and context are copied into finals before the thread starts, so a later
	 * init does not change this request.
	 */
	private static void loadConfig(final String strURL, final String strChannelId) {
		final String strPhoneUUID = mPhoneUUID;
		final Context context = mContext;
		// An empty URL skips the request entirely; the else branch clears the loading flag so a
		// later call can try again.
		if (strURL != null && strURL.length() > 0) {
			// 调用本地库函数，设置网络状态
			ifengNetworkAdapter(lock, condition);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String strContent = HTTPRequestConfig.sendRequest(strURL);
					if (strContent != null) {
						LibraryVersionInfo info = new LibraryVersionInfo();
						// Parses the response text into player type, library version, log URL and
						// P2P settings.
						info.setLibVersionInfo(strContent, strChannelId, strPhoneUUID);
						setLogInfo(info.mSendToLogUrl, mPhoneUUID, mAppVersion, mLogId, strChannelId);
						MediaPlayerType type = info.getPlayerType();
						// Only the MEDIA_PLAYER_TYPE_IFENG type loads the native library and
						// starts P2P, using the library version named by the config.
						if (type == MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG) {
							// 加载原生播放器库文件
							loadLibrary(context, info.getIfengPlayerVersion());
							// 初始化P2P库
							ifengPlayerP2PInit(info.mP2PServerUrl, info.mWebrtcStunServerURL, mP2PGroup, info.mP2PRate,
									info.mP2PFlag, info.mP2PLevel, mCachePath);
							Random random = new Random();
						}
						// Waiting threads are signalled before mPlayerType and mLoadConfigSuccess
						// change, so a woken thread may still read the old values.
						lock.lock();
						condition.signal();
						lock.unlock();
						// 加载成功
						mPlayerType = type;
						mLoadConfigSuccess = true;
						// Reads the version from the native library even when the config picked
						// the Android type.
						int nCurVersion = ifengPlayerGetPlayerVersion();
						Log.i("MediaPlayerSDK", "type:" + mPlayerType.name() +", current version:" + nCurVersion +", net version:" + info.getIfengPlayerVersion());
						HTTPRequestConfig.sendUDPData2("type:" + mPlayerType.name() +", current version:" + nCurVersion +", net version:" + info.getIfengPlayerVersion());
					} else {
						lock.lock();
						condition.signal();
						lock.unlock();
					}
					// Cleared on both paths, so after a failed request the next constructor or
					// init starts a fresh load.
					mLoadingConfig = false;
				}
			}).start();
		} else {
			mLoadingConfig = false;
		}
	}
	private static void setLogInfo(String logUrl, String phoneUUID, String appVersion, String logId, String channelId){
		IMediaPlayer.setLogInfo(logUrl, phoneUUID, appVersion, logId, channelId);
	}
	/**
 	* 获取播放器版本号
 	*/
	public static int ifengPlayerGetPlayerVersion() {
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetPlayerVersion");
		// Forwards to the static MediaPlayerNative query; the static version queries below work
		// the same way.
		return MediaPlayerNative.getPlayerVersion();
	}
	/**
 	* 获取FFmpeg的版本号
 	*/
	public static int ifengPlayerGetFFMPegVersion() {
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetFFMPegVersion");
		return MediaPlayerNative.getFFMPegVersion();
	}
	/**
 	* 获取工具类的版本
 	*/
	public static int ifengPlayerGetUtilsVersion() {
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetUtilsVersion");
		return MediaPlayerNative.getUtilsVersion();
	}
	/**
 	* 清除缓存
 	*/
	public static void ifengClearCache() {
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengClearCache");
		MediaPlayerNative.clearCache();
	}
	/**
 	* p2p文件-初始化
 	*/
	private static void ifengPlayerP2PInit(String p2pServerUrl,String stunServerUrl,String group,double p2pRate,boolean isHasP2P,int p2pLevel,String cachePath){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerP2PInit");
		// Receives the P2P settings parsed from the server config together with the group and
		// cache path given to init.
		MediaPlayerNative.p2pInit(p2pServerUrl,stunServerUrl,group,p2pRate,isHasP2P,p2pLevel,cachePath);
	}
	// 把锁和条件交给本地库做网络适配
	private static void ifengNetworkAdapter(Lock lock, Condition condition){
		MediaPlayerNative.ifengNetworkAdapter(lock, condition);
	}
	
	public void init(MediaPlayerLogFlag flag){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK init");
		// Sets the log flag on the current engine; without an engine the call is ignored.
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.init(flag);
		}
	}
	/**
 	* 开始播放
 	*/
	public void ifengPlayerStart(){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStart");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.start();
		}
	}
	/**
 	* 暂停播放
 	*/
	public void ifengPlayerPause(){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerPause");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.pause();
		}
	}
	/**
 	* 停止播放
 	*/
	public void ifengPlayerStop(){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStop");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.stop();
		}
	}
	/**
 	* 快进到指定播放位置
 	*/
	public void ifengPlayerSeekTo(long position){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSeekTo");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.seekTo(position);
		}
	}
	/**
 	* 快进到指定播放时间
 	*/
	public void ifengPlayerSeekToTime(long time){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSeekToTime");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.seekToTime(time);
		}
	}
	/**
 	* 设置音量大小
 	*/
	public void ifengPlayersetVolume(float volume){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayersetVolume");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.setVolume(volume);
		}
	}
	/**
 	* 获取音量
 	*/
	public float ifengPlayergetVolume(){
		// Stays 0 when the engine has been released, the same default rule the other getters
		// follow.
		float retVolume = 0.0f;
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayergetVolume");
		if (mMediaPlayerNative != null) {
			retVolume = mMediaPlayerNative.getVolume();
		}
		return retVolume;
	}
	/**
 	* 设置播放速度
 	*/
	public void ifengPlayerSetSpeed(float speed){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetSpeed");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.setSpeed(speed);
		}
	}
	/**
 	* 释放播放器
 	*/
	public void ifengPlayerRelease(){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerRelease");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.release();
			// Nulling the field makes every later call on this instance a no-op instead of
			// touching a released engine.
			mMediaPlayerNative = null;
		}
	}
	/**
 	* 停止或恢复加载数据
 	*/
	public void ifengPlayerStopDownloadData(boolean isStop){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStopDownloadData");
		// Download control, P2P and download stats exist only on MediaPlayerNative, so on the
		// Android engine these calls are ignored.
		if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
			((MediaPlayerNative)mMediaPlayerNative).ifengPlayerIsDownloadData(!isStop);
		}
	}
	/**
 	* 设置是否使用p2p
 	*/
	public void ifengPlayerIsP2P(boolean isP2P){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerIsP2P");
		if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
			((MediaPlayerNative)mMediaPlayerNative).ifengPlayerIsP2P(isP2P);
		}
	}
	/**
 	* 设置显示窗口
 	*/
	public void ifengPlayerSetVideoSurface(Surface surface){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetVideoSurface");
		if(mMediaPlayerNative != null){
			mMediaPlayerNative.setVideoSurface(surface);
		}
	}
	/**
 	* 获取当前的播放状态
 	*/
	public com.video.videosdk.MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus(){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK getMeidaPlayStatus");
		// STOP is reported when there is no engine.
		MediaPlayerStatus nRet = MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
		if(mMediaPlayerNative != null){
			nRet = mMediaPlayerNative.getMeidaPlayStatus();
		}
		return nRet;
	}
	/**
 	* 获取当前视频长度
 	*/
	public long ifengPlayerGetVideoLength() {
		long nRet = 0;
		if (mMediaPlayerNative != null) {
			nRet = mMediaPlayerNative.getVideoLength();
		}
		return nRet;
	}
	/**
 	* 获取当前下载的百分比
 	*/
	public double ifengPlayerGetDownloadPercent() {
		double nRet = 0;
		// Stays 0 on the Android engine as well as after release.
		if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
			nRet = ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerGetDownloadPercent();
		}
		return nRet;
	}
	/**
 	* 获取当前视频宽度
 	*/
	public int ifengVideoWidth() {
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengVideoWidth");
		int nRet = 0;
		if (mMediaPlayerNative != null) {
			nRet = mMediaPlayerNative.videoWidth();
		}
		return nRet;
	}
	/**
 	* 获取当前视频高度
 	*/
	public int ifengVideoHeight() {
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengVideoHeight");
		int nRet = 0;
		if (mMediaPlayerNative != null) {
			nRet = mMediaPlayerNative.videoHeight();
		}
		return nRet;
	}
	/**
 	* 获取当前播放时间
 	*/
	public long ifengPlayerGetCurrentShowTime() {
		long nRet = 0;
		if (mMediaPlayerNative != null) {
			nRet = mMediaPlayerNative.getCurrentShowTime();
		}
		return nRet;
	}
	public void ifengPlayerSetURLWithVideoAuth(AuthParam authParam){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetURLWithVideoAuth");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.setVideoAuthURL(authParam);
		}
	}
	/**
 	* 设置播放url
 	*/
	public void ifengPlayerSetURL(String strURL){
		Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetURL");
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.setURL(strURL);
		}
	}
	public String ifengPlayerGetDownloadJsonString(){
		String strRet = null;
		if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
			strRet = ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerGetDownloadJsonString();
		}
		return strRet;
	}
	/**
  	* 设置回调handler
  	*/
	public void setCallBackInfo(Handler mainMsgHandler) {
		Log.i("MediaPlayerSDK", "MediaPlayerSDK callBackMsgHandler");
		// Kept even when there is no engine, so the handler survives independently of the engine
		// instance.
		mHandler = mainMsgHandler;
		if (mMediaPlayerNative != null) {
			mMediaPlayerNative.setCallBackInfo(mainMsgHandler);
		}
	}
	

	/**
	 * 下载lib，校验md5后写入 path/name
	 */
	private static boolean downloadLibFile(String baseUrl, String path, String name, String md5) {
		// Target file is path/name; it is written only after the whole download matches the
		// expected MD5.
		File fPlayer = new File(path, name);
		Log.d("MediaPlayerSDK", "before download load again path is " + fPlayer.getAbsolutePath());
		try {
			URL url = new URL(baseUrl);
			URLConnection conection = url.openConnection();
			conection = (URLConnection) NBSInstrumentation.openConnection(conection);
			conection.connect();
			int lenghtOfFile = conection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream(), 8192);
			byte data[] = new byte[1024];
			ByteArrayOutputStream byteOuput = new ByteArrayOutputStream();
			int count = 0;
			// Buffers the whole file in memory, since the MD5 check needs every byte before
			// anything is written.
			while ((count = input.read(data)) != -1) {
				byteOuput.write(data, 0, count);
			}
			byteOuput.flush();
			byte[] bytes = byteOuput.toByteArray();
			byteOuput.close();
			input.close();
			// On a mismatch the existing file at path/name is left untouched and the method
			// returns false.
			if (!Utils.getMD5Value(bytes).equals(md5)) {	// md5不一致
				Log.d("MediaPlayerSDK", "md5 is not equal");
				return false;
			}
			if (!fPlayer.exists()) {
				fPlayer.createNewFile();
			}
			// FileOutputStream truncates any old contents, so the file ends up holding exactly the
			// verified bytes.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(fPlayer));
			out.write(bytes);
			out.flush();
			out.close();
			Log.d("MediaPlayerSDK", "download success load again path is " + fPlayer.getAbsolutePath());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception during connect, read or write is printed and reported as false.
		return false;
	}
	
	/**
	 * 删除文件夹下名字中包含strName的文件，名为strExcept的文件除外
	 * 
	 * @param strName 要匹配的字段
	 * @param strExcept 排除不删除的文件名
	 * @param strPath 文件夹路径
	 * @return 文件夹不存在时返回false
	 */
	private static boolean deleteLibFile(String strName,String strExcept, String strPath) {
		boolean bRet = false;
		File file = new File(strPath);
		// 如果文件夹不存在则返回false
		if (!file.exists() || !file.isDirectory()) {
			return bRet;
		}
		// 遍历该文件夹，删除符合条件的文件
		File[] tempLsit = file.listFiles();
		// A directory that exists but cannot be listed or is empty counts as success.
		if (tempLsit == null || tempLsit.length == 0) {
			return true;
		}
		for (File tempFile : tempLsit) {
			if (tempFile.isFile()) {
				String strFileName = tempFile.getName();
				// For example, with strName "player" and strExcept "libplayer2.so", a file
				// "libplayer1.so" is deleted, "libplayer2.so" is kept, and subdirectories are
				// never entered.
				if (strFileName.contains(strName)) {
					if (!strFileName.equals(strExcept)) {	// 不是排除项
						tempFile.delete();
					}
				}
			}
		}
		return true;
	}
}
