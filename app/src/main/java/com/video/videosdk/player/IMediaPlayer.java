/*
 * Base class for player implementations, holding playback flags, Handler messaging and a sampled
 * HTTP logging pipeline. Each instance gets a fresh gid, decides at construction whether to log,
 * and builds log requests as query strings carrying device, session, app and player details. Log
 * requests made before a delay timer fires are queued in mLogList and sent together once setURL's
 * delayed task runs; later ones go out directly, on a new thread when asked. setURL also appends
 * the gid to the source URL and arms a load timeout that subclasses cancel once prepared. A static
 * counter tracks how many instances are created and not yet released.
 */
package com.video.videosdk.player;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.video.videosdk.LibraryVersionInfo;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.utils.Utils;
import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class IMediaPlayer {
	public static final String TAG = IMediaPlayer.class.getName();
	protected static final int BufferEmptyMaxCount = 3;//缓冲日志最大上报序号
	/**
	 * Shared by all instances, and changed only under the TAG lock by newRef and releaseRef.
	 */
	private static int mediaplayerRef = 0;
	protected boolean mHardwareDecode = true;//使用硬件解码方式
	protected String mGID = "undefine";
	protected String mURL = "unset";
	protected int mBufferEmptyCount = 0;

	protected Timer mLoadOverTimeTimer = new Timer();
	/**
	 * Set by subclasses once the source is prepared; it gates control calls and, with
	 * mIsPlayCompletion, decides whether release logs an unfinished play.
	 */
	protected boolean mAnalysisHead = false;
	protected boolean mIsPlayCompletion = false;
	protected boolean mIsSendBufferFullLog = false;

	protected static String mAppVersion = "0.0.0";
	protected static String mPublishID = "unset";//发布平台信息
	protected static String mSourceType = "unknown";//来源方
	protected static String mDeviceUid = "unset";
	protected static String mSendLogURL = "";

	protected static final String STRING_APP_SESSION_ID_KEY = "appsid";
	private static final String STRING_VERSION_KEY = "appv";
	protected static final String STRING_ERVERSION_KEY = "err";
	protected static final String STRING_PUBLISHID_KEY = "channelid";
	protected static final String STRING_SOURCETYPE_KEY = "from";
	protected static final String STRING_URL_KEY = "url";
	protected static final String STRING_UID_KEY = "uuid";
	protected static final String STRING_UID_TYPE_KEY = "gid";
	protected static final String STRING_TIMESTAMP_KEY = "tm";
	protected static final String STRING_EXTRAINFO_KEY = "extra";
	protected static final String STRING_VID_KEY = "vid";
	protected static final String STRING_OS_KEY = "os";
	protected static final String STRING_INFO_KEY = "systemInfo";
	
	protected static final String STRING_OS_INFO = STRING_OS_KEY + "=" + "android";
	/**
	 * Created once when the class loads and shared by every instance: sent as appsid in each log
	 * and as uid in auth parameters.
	 */
	protected static final String STRING_APP_SESSION_ID = Utils.createUid();
	protected static final String STRING_APP_SESSION_ID_INFO = STRING_APP_SESSION_ID_KEY + "=" + STRING_APP_SESSION_ID;
	/**
	 * Sent only with the 100000 log, URL-encoded.
	 */
	protected static final String STRING_SYSTEMINFO = "android_api" + String.valueOf(Build.VERSION.SDK_INT) + "_" + Build.VERSION.RELEASE
			+ "_" + Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL;

	protected static final String LOG_URL_SPLIT_EQUAL = "=";//url分开等号
	protected static final String LOG_URL_SPLIT_INTERROGATION = "?";//问号
	protected static final String LOG_URL_SPLIT_AND = "&";//分开与

	/**
	 * Decided by sampling in the constructor and possibly overridden by init; sendLogRequest drops
	 * every request while it is false.
	 */
	protected boolean mSendLogFlag = false;
	protected Timer mLogDelayTimer = new Timer();//日志时间
	protected List<String> mLogList = new LinkedList<String>();
	/**
	 * Set to true by the delayed task in setURL; before that requests are queued, afterwards they
	 * are sent at once. Read and written under the mLogList lock.
	 */
	protected boolean mLogDelayExeced = false;
	protected Handler mMsgHandle = null;
	public IMediaPlayer(){
		newRef();//增加成员数量
		// nextInt(100) yields 0 to 99, so with mLogSamplerate 30 about 30 in 100 instances log; a
		// rate of 0 or an empty log URL leaves logging off.
		Random rd = new Random();//按采样率决定是否发送日志
		if (LibraryVersionInfo.mLogSamplerate > 0 &&
			rd.nextInt(100)  < LibraryVersionInfo.mLogSamplerate &&
			!"".equals(mSendLogURL)) {
				mSendLogFlag = true;
		}
		
		// 每次播放自动生成 一个GID
		mGID = Utils.createUid();
	}

	private static void releaseRef() {
		// The lower bound keeps the count from going negative if release runs more than once.
		synchronized (TAG) {//以TAG为锁，保证计数线程安全
			if (mediaplayerRef > 0) {
				mediaplayerRef--;
			}
		}
	}
	
	private static void newRef() { 
		synchronized (TAG) {//以TAG为锁，保证计数线程安全
			mediaplayerRef++;//mediaplayerRef变量加一
		}
	} 

	public static int getMediaplayerRef() {//成员数量
		return mediaplayerRef;
	}
	
	public IMediaPlayer(boolean hardwareDecode){
		this();
		mHardwareDecode = hardwareDecode;
	}

	/**
	 * These are static, so they apply to every instance; the log URL has to be set before
	 * construction for sampling to enable logging, because the constructor checks it.
	 */
	public static void setLogInfo(String logURL,String deviceUid, String appVer, String sourceType, String publishID){
		mSendLogURL = logURL;
		mDeviceUid = deviceUid;
		mAppVersion = appVer;
		mSourceType = sourceType;
		mPublishID = publishID;
	}

	/**
	 * Appends uuid, appsid, gid, appv, from, vid (the player id), channelid, os and tm to the base
	 * URL; code 100000 then adds the encoded systemInfo, any other code the encoded source url,
	 * followed by err and extra.
	 */
	protected String getLogHttpRequestString(int errorCode, String extraInfo) {
		StringBuilder sb = new StringBuilder();//日志string
		sb.append(mSendLogURL);
		if (!mSendLogURL.endsWith(LOG_URL_SPLIT_INTERROGATION)) {
			sb.append(LOG_URL_SPLIT_INTERROGATION);
		}else {
			sb.append(LOG_URL_SPLIT_AND);
		}
		sb.append(STRING_UID_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		sb.append(mDeviceUid);
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_APP_SESSION_ID_INFO);
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_UID_TYPE_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		sb.append(mGID);
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_VERSION_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		sb.append(mAppVersion);
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_SOURCETYPE_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		sb.append(mSourceType);
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_VID_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		sb.append(getPlayerIDString());
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_PUBLISHID_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		sb.append(mPublishID);
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_OS_INFO);
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_TIMESTAMP_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		sb.append(System.currentTimeMillis());
		if (errorCode == 100000){
			sb.append(LOG_URL_SPLIT_AND);
			sb.append(STRING_INFO_KEY);
			sb.append(LOG_URL_SPLIT_EQUAL);
			try {
				sb.append(URLEncoder.encode(STRING_SYSTEMINFO,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(STRING_SYSTEMINFO);
			}
		}	else {
			sb.append(LOG_URL_SPLIT_AND);
			sb.append(STRING_URL_KEY);
			sb.append(LOG_URL_SPLIT_EQUAL);
			try {
				sb.append(URLEncoder.encode(mURL,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(mURL);
			}
		}
		// For 301030, err carries the code, total seconds, played seconds and remaining seconds: a
		// 120000 ms video stopped at 45000 ms gives err=301030_120_45_75.
		if (errorCode == 301030) {
			long alllen = getVideoLength()/1000;
			long playerlen = getCurrentShowTime()/1000;

			 sb.append(LOG_URL_SPLIT_AND);			 
			 sb.append(STRING_ERVERSION_KEY);
			 sb.append(LOG_URL_SPLIT_EQUAL);			
			 sb.append(String.valueOf(errorCode));
			 sb.append("_");
			 sb.append(String.valueOf(alllen));
			 sb.append("_");
			 sb.append(String.valueOf(playerlen));
			 sb.append("_");
			 sb.append(String.valueOf(alllen - playerlen));
		} else {
			 sb.append(LOG_URL_SPLIT_AND);
			 sb.append(STRING_ERVERSION_KEY);
			 sb.append(LOG_URL_SPLIT_EQUAL);
			 sb.append(String.valueOf(errorCode));
		}
		sb.append(LOG_URL_SPLIT_AND);
		sb.append(STRING_EXTRAINFO_KEY);
		sb.append(LOG_URL_SPLIT_EQUAL);
		// extraInfo is appended without URL encoding.
		sb.append(extraInfo);

		return sb.toString();
	}

	protected String getLogHttpRequestString(int errorCode) {
		return getLogHttpRequestString(errorCode,"");
	}
	
	/**
	 * deley true sends on a new thread and false on the calling thread; queued entries are built
	 * now, so their tm is the request time rather than the send time.
	 */
	protected void sendLogRequest(final int errorCode,boolean deley, final String extraInfo) {
		if (mSendLogFlag) {
			final String fRequestString = getLogHttpRequestString(errorCode,extraInfo);
			synchronized (mLogList) {
				Log.d(TAG,"sendLogRequest:"+fRequestString);
				if (mLogDelayExeced) {
					if (deley) {
						Thread sendhttpreq = new Thread(new Runnable() {
							@Override
							public void run() {
								HTTPRequestConfig.sendRequest(fRequestString);
							}
						});
						sendhttpreq.start();
					} else {
						HTTPRequestConfig.sendRequest(fRequestString);
					}
				} else {
					mLogList.add(fRequestString);
				}

			}
		}
	}

	/**
	 * Bypasses both the sampling flag and the queue, so it sends even when logging is off and
	 * before the delayed flush.
	 */
	protected void sendLogRequestImmediately(final int errorCode,boolean deley, final String extraInfo) {

			final String fRequestString = getLogHttpRequestString(errorCode,extraInfo);
				Log.d(TAG,"sendLogRequest:"+fRequestString);

						if (deley) {
							Thread sendhttpreq = new Thread(new Runnable() {
								@Override
								public void run() {
									HTTPRequestConfig.sendRequest(fRequestString);
								}
							});
							sendhttpreq.start();
						} else {
							HTTPRequestConfig.sendRequest(fRequestString);
						}

	}
	protected void sendLogRequest(final int errorCode,boolean deley){
		sendLogRequest(errorCode, deley,"");
	}
	
	/**
	 * Any other flag keeps the sampled decision; the 100000 log sent next carries the system info.
	 */
	public void init(MediaPlayerCommon.MediaPlayerLogFlag logflag){//初始化
		switch (logflag) {
		case MEDIA_PLAYER_LOG_FLAG_NO_LOG:
			mSendLogFlag = false;
			break;
		case MEDIA_PLAYER_LOG_FLAG_SEND_LOG:
			mSendLogFlag = true;
			break;
		default:
			break;
		}
		sendLogRequest(100000, true);
	}
	/**
	 * Cancelling the timers drops any pending flush and load timeout, and clearing the list
	 * discards queued logs that were never sent; the timers cannot be scheduled again afterwards.
	 */
	public void release() {
		releaseRef();
		if (mAnalysisHead && !mIsPlayCompletion) {
			sendLogRequest(301030, true);//播放未完成
		}		

		//清理Log信息及线程
		mLogDelayTimer.cancel();
		synchronized (mLogList) {
			mLogList.clear();
		}
		
		mLoadOverTimeTimer.cancel();
	}
	
	/**
	 * Fills the auth parameters from this instance's gid and the static log settings, then uses
	 * the resulting string as the source.
	 */
	public void setVideoAuthURL(AuthParam authParam) {
		authParam.gid = mGID;
		authParam.uid = STRING_APP_SESSION_ID;
		authParam.pver = getPlayerIDString();
		authParam.sver = mAppVersion;
		authParam.publishID = mPublishID;
		authParam.sourceType = mSourceType;

		setURL(VideoAuthClient.getAuthParamString(authParam));
	}
	
	public void setURL(final String param){//获取指定源
		mURL = param;
		//对未带gid的url，追加本次播放的gid
		if (HTTPRequestConfig.isUrl(mURL)) {
			// A URL without '?' gets "?gid=" plus mGID and one with '?' gets "&gid=" plus mGID; a
			// URL already containing "gid=" anywhere is left as it is.
			if (mURL.indexOf("gid=") == -1) {
				if (mURL.indexOf("?") != -1) {
					mURL += LOG_URL_SPLIT_AND;
				} else {
					mURL += LOG_URL_SPLIT_INTERROGATION;
				}
				mURL += "gid=" + mGID;
			}
		}

		sendLogRequest(208000,true);
		try {
			//延时发送缓存的日志
			TimerTask task = new TimerTask() {
				// Sets mLogDelayExeced and copies the queue under the lock, then sends outside it
				// so other log calls are not held up by network requests.
				public void run() {
					if (mSendLogFlag) {
						List<String> logcopylist;
						synchronized (mLogList) {
							mLogDelayExeced = true;
							logcopylist = new LinkedList<String>(mLogList);  
							mLogList.clear();
							
							
						}
						try {
							Log.i(TAG, "taskDelay");
							for (String url : logcopylist) {
								HTTPRequestConfig.sendRequest(url);
							}

						} finally {
							logcopylist.clear();
						}
					}
        }
      };
      //超时callback回调
      TimerTask timeout = new TimerTask()  
 			    {  
 			    	@Override  
 			        public void run() {  
 						// Fires only if the subclass has not cancelled mLoadOverTimeTimer by then.
 						sendLogRequest(209000,true);
 					}  
 			    };  
      // Both delays are configured in seconds and converted to milliseconds; scheduling on a
      // cancelled timer throws IllegalStateException, which the empty catch absorbs, so a setURL
      // after release arms nothing.
      mLogDelayTimer.schedule(task, LibraryVersionInfo.mLogDelayTime * 1000);//延时后发送给服务器
      mLoadOverTimeTimer.schedule(timeout, LibraryVersionInfo.mLoadOvertime*1000);//加载超时计时
   	} catch (Exception exception) {
   	}
	}
	//判断是不是此实例的消息
	public boolean isMyMessage(Object sender){
		// Messages carry the sending player in obj, so a Handler shared by several players can
		// pick out its own.
		return sender.equals(this);
	}
	public abstract String getPlayerIDString();
	
	public abstract MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus();

	public void setCallBackInfo(Handler msgHandler){
		mMsgHandle = msgHandler;
	}
	/**
	 * Without a Handler set through setCallBackInfo, messages are dropped.
	 */
	protected void sendMessage(Message msg){
		if (null != mMsgHandle) {
			mMsgHandle.sendMessage(msg);
		}
	}
	protected void sendPlayerStartMessage(Object sender){
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_START;
		msg.obj = sender;
		sendMessage(msg);
	}
	protected void sendPlayerPauseMessage(Object sender){
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_PAUSE;
		msg.obj = sender;
		sendMessage(msg);
	}
	protected void sendPlayerSeekMessage(Object sender){
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_SEEK;
		msg.obj = sender;
		sendMessage(msg);
	}
	protected void sendPlayerEndMessage(Object sender){
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_END;
		msg.obj = sender;
		sendMessage(msg);
	}
	protected void sendPlayerPalyingMessage(Object sender , int currentTime){
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_PLAYING;
		msg.arg1 = currentTime;
		msg.obj = sender;
		sendMessage(msg);
	}
	public abstract void setSpeed(float speed);//播放速度
	public abstract void start();
	public abstract void pause();
	public abstract void stop();

	public abstract void seekTo(long progress);//快进、快退
	public abstract void seekToTime(long milliSeconds);//指定时间播放
	public abstract void setVolume(float vol);//音量
	public abstract float getVolume ();//音量

	public abstract void setVideoSurface(Surface surface);//表面
	public abstract long getVideoLength();

	public abstract int videoWidth();
	public abstract int videoHeight();
	public abstract long getCurrentShowTime();//当前播放时间

}
