/*
 * Wraps a native media player library behind the IMediaPlayer interface. loadLibrary must run
 * first: it picks and loads the native libraries and sets the static flag that every factory and
 * static helper checks. Each instance's control calls go straight to native methods. The native
 * side reports events back through the static callbacks, which unwrap the WeakReference passed in
 * init and turn each event into a log request or a handler Message. A separate thread from
 * ifengNetworkAdapter keeps the native layer told whether WiFi is connected.
 */
package com.video.videosdk.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.video.videosdk.LibraryVersionInfo;
import com.video.videosdk.MediaPlayerCommon;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import unnamed.NativeLibLoader;

public class MediaPlayerNative extends IMediaPlayer {

	// Version
	public static final int mLibMediaPlayerVer = 113;

	/**
	 * Absolute path of the app-private "libs" directory; set only when loadLibrary gets a non-null
	 * context.
	 */
	public static String library_dir_path = "";

	public static final String mediaplayer_library_name = "mediaplayer";
	public static final String ffmpeg_p2p_library_name = "ijkffmpeg";
	public static final String utils_p2p_library_name = "utils_p2p";

	/**
	 * Besides 1, loadLibrary sets 2 (null-context load failed) or 7 (dependency load failed), or
	 * appends digits 3 to 6 as fallbacks are tried.
	 */
	public static int mIsLoadLibraryStateCode = 0;// 1: unsupported CPU arch

	static Context mContext;

	/**
	 * Gate for every native call made from static code; set only by loadLibrary.
	 */
	private static boolean mIsLoadLibrary = false;

	/**
	 * Last id handed out; incremented under the class lock in createMediaPlayerNative.
	 */
	private static int mCurrentId = 0;

	private int mId = 0;

	private String mPlayerIDString = "";

	/**
	 * Private so instances only come from createMediaPlayerNative, which guarantees the library is
	 * loaded before genPlayerIDString calls into native code.
	 */
	private MediaPlayerNative(int id, boolean isHardwareDecode) {
		super(isHardwareDecode);

		mId = id;

		mPlayerIDString = genPlayerIDString();
	}

	/**
	 * Returns null when the library is not loaded; otherwise ids start at 1 and are unique because
	 * the method is synchronized.
	 */
	synchronized static public MediaPlayerNative createMediaPlayerNative(boolean isHardwareDecode) {

		MediaPlayerNative retMediaPlayerNative = null;

		if (mIsLoadLibrary) {
			mCurrentId++;

			retMediaPlayerNative = new MediaPlayerNative(mCurrentId, isHardwareDecode);
		}

		return retMediaPlayerNative;
	}

	/**
	 * Reports the version from the loaded native library, which can differ from mLibMediaPlayerVer
	 * when a newer file from the libs directory was loaded; 0 means not loaded.
	 */
	public static int getPlayerVersion() {
		if (mIsLoadLibrary) {
			return ifengPlayerGetPlayerVersion();
		}

		return 0;
	}

	public static int getFFMPegVersion() {
		if (mIsLoadLibrary) {
			return ifengPlayerGetFFMPegVersion();
		}

		return 0;
	}

	public static int getUtilsVersion() {
		if (mIsLoadLibrary) {
			return ifengPlayerGetUtilsVersion();
		}

		return 0;
	}

	public static void clearCache() {
		if (mIsLoadLibrary) {
			ifengClearCache();
		}
	}

	/**
	 * True only when the WiFi network info exists and its state is CONNECTED; connecting or
	 * missing info counts as not WiFi.
	 */
	public static boolean getNetworkIsWIFI(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWiFiNetworkInfo != null) {
			NetworkInfo.State mWifiState = mWiFiNetworkInfo.getState();

			if (mWifiState != null) {
				if (mWifiState == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}

		return false;
	}

	public static void p2pInit(String pAppId, String pAppSecret, String mNodeId, double mIdcRatio, boolean mIsP2P, int mActivePeerNumber, String mMachineCode) {

		if (mIsLoadLibrary) {
			ifengPlayerP2PInit(pAppId, pAppSecret, mNodeId, mIdcRatio, mIsP2P, mActivePeerNumber, mMachineCode);
		}
	}

	/**
	 * Starts a thread that blocks until the caller signals the condition once, then polls WiFi
	 * state for as long as the process lives. The caller must signal after this call, or the
	 * thread waits indefinitely.
	 */
	public static void ifengNetworkAdapter(final Lock pMediaPlayerServiceNetworkStatueLock,final Condition pMediaPlayerServiceNetworkStatueCondition)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				pMediaPlayerServiceNetworkStatueLock.lock();
				try {
					// An interrupt here is only logged; the thread then goes on as if signalled.
					pMediaPlayerServiceNetworkStatueCondition.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				finally{
					pMediaPlayerServiceNetworkStatueLock.unlock();
				}

				// Checked after the wait, so a library loaded before the signal is seen.
				if(!mIsLoadLibrary){
					return;
				}
				
				boolean mLastIsWifi = false;
				boolean mFirstReady = true;
				
				while(true){
					try {
						if(mContext != null){
							
							boolean mIsWifi = getNetworkIsWIFI(mContext);
							// Pushes the state on the first pass and then only on changes.
							// mLastIsWifi moves only after a successful native call, so a failed
							// push of true is retried on the next poll, while a failed push of
							// false is not, because it equals the initial false.
							if(mFirstReady || mLastIsWifi != mIsWifi){
								
								try{
									Log.i("MediaPlayerNative", "ifengPlayerSetWiFIStatue try");
									ifengPlayerSetWiFIStatue(mIsWifi);
									mLastIsWifi = mIsWifi;
								}
								catch(Throwable e){
									Log.i("MediaPlayerNative", "ifengPlayerSetWiFIStatue catch");
								}
								mFirstReady = false;
								
								Log.i("MediaPlayerNative", "ifengPlayerSetWiFIStatue IsWifi\uff1a"+mLastIsWifi);
							}
						}
						
						// Polls every 10 seconds; there is no exit from the loop.
						Thread.sleep(10000);
					}
					catch(InterruptedException e){
						e.printStackTrace();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void init(MediaPlayerCommon.MediaPlayerLogFlag pMediaPlayerLogFlag) {

		super.init(pMediaPlayerLogFlag);

		// The WeakReference becomes the pThis argument of every native callback below.
		ifengPlayerInit(new WeakReference<MediaPlayerNative>(this), mHardwareDecode);
	}

	@Override
	public String getPlayerIDString() {
		return mPlayerIDString;
	}

	/**
	 * Builds the id from the native version's digits, e.g. 113 gives "ifeng_v1.1.3"; a version of
	 * 1234 would give "ifeng_v12.3.4".
	 */
	private String genPlayerIDString() {

		int mVersionCode = getPlayerVersion();

		return "ifeng_v" + mVersionCode / 100 + "." + (mVersionCode / 10) % 10 + "." + mVersionCode % 10;
	}

	@Override
	public MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus() {

		MediaPlayerCommon.MediaPlayerStatus pMediaPlayStatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;

		int mMediaplayerStatus = ifengPlayerGetStatus();

		// Native status 1 maps to START, and 0 or any unknown value to STOP.
		switch (mMediaplayerStatus) {
		case 0:
			pMediaPlayStatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
			break;
		case 1:
			pMediaPlayStatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START;
			break;
		default:
			break;
		}

		return pMediaPlayStatus;
	}

	@Override
	public void start() {

		ifengPlayerStart();
	}

	@Override
	public void pause() {

		ifengPlayerPause();
	}

	@Override
	public void stop() {

		ifengPlayerStop();
	}

	@Override
	public void seekTo(long nStartBytePos) {

		ifengPlayerSeekTo(nStartBytePos);
	}

	@Override
	public void seekToTime(long nMs) {

		ifengPlayerSeekToTime(nMs);
	}

	@Override
	public void setVolume(float fVolume) {

		// Native failures, including a missing native method, are swallowed so volume changes
		// never throw.
		try {

			ifengPlayersetVolume(fVolume);
		} catch (Throwable th) {

		}
	}

	@Override
	public void setSpeed(float fSpeed) {

		ifengPlayerSetPlaySpeed(fSpeed);
	}

	@Override
	public float getVolume() {

		float mVolume = 0;

		try {

			// Returns 0 when the native call throws.
			mVolume = ifengPlayergetVolume();
		} catch (Throwable th) {

		}

		return mVolume;
	}

	@Override
	public void release() {

		// The flags are reset after the native release so a reused instance starts with no parsed
		// header and no completion.
		super.release();

		ifengPlayerRelease();

		mAnalysisHead = false;
		mIsPlayCompletion = false;
	}

	@Override
	public void setVideoSurface(Surface pSurface) {

		ifengPlayerSetVideoSurface(pSurface);
	}

	@Override
	public long getVideoLength() {

		return ifengPlayerGetVideoLength();
	}

	@Override
	public int videoWidth() {

		return ifengVideoWidth();
	}

	@Override
	public int videoHeight() {

		return ifengVideoHeight();
	}

	@Override
	public long getCurrentShowTime() {

		// After the end callback the position is pinned to the full length, so the last reported
		// time equals the duration.
		if (mIsPlayCompletion) {
			return getVideoLength();
		}

		return ifengPlayerGetCurrentShowTime();
	}

	@Override
	public void setURL(String url) {

		super.setURL(url);

		// Passes mURL as set by the superclass, not the raw argument.
		ifengPlayerSetURL(mURL);
	}

	// native
	private native void ifengPlayerInit(Object pThis);

	private native void ifengPlayerInit(Object pThis, boolean isHardwareDecode);

	private static native int ifengPlayerGetPlayerVersion();

	private static native int ifengPlayerGetFFMPegVersion();

	private static native int ifengPlayerGetUtilsVersion();

	private native int ifengPlayerGetStatus();

	public native void ifengPlayerStart();

	public native void ifengPlayerPause();

	public native void ifengPlayerStop();

	public native void ifengPlayerSeekTo(long nStartBytePos);

	public native void ifengPlayerSeekToTime(long nMs);

	public native void ifengPlayerSetPlaySpeed(float fSpeed);

	public native void ifengPlayersetVolume(float fVolume);

	public native float ifengPlayergetVolume();

	public native void ifengPlayerRelease();

	public native void ifengPlayerSetVideoSurface(Surface pSurface);

	public native void ifengPlayerSetURL(String url);

	public native String ifengPlayerGetDownloadJsonString();

	private static native void ifengClearCache();

	public native void ifengPlayerCollectorReportAddress(String pCollectorAddressString);

	public native long ifengPlayerGetVideoLength();

	public native int ifengVideoWidth();

	public native int ifengVideoHeight();

	public native long ifengPlayerGetCurrentShowTime();

	private static native void ifengPlayerP2PInit(String pAppId, String pAppSecret, String mNodeId, double mIdcRatio, boolean mIsP2P, int mActivePeerNumber, String mMachineCode);

	public native void ifengPlayerIsP2P(boolean isP2P);

	public native void ifengPlayerIsDownloadData(boolean isDownload);

	public native double ifengPlayerGetDownloadPercent();
	
	private static native void ifengPlayerSetWiFIStatue(boolean pIsWifi);

	// native callback
	public static void analysisHeadCallBack(Object pThis) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		Log.i("MediaPlayerNative", "MediaPlayerNative analysisHeadCallBack");

		retMediaPlayerNative.mLoadOverTimeTimer.cancel();

		retMediaPlayerNative.sendLogRequest(302000, true);

		retMediaPlayerNative.sendPlayerStartMessage(retMediaPlayerNative);

		retMediaPlayerNative.mAnalysisHead = true;
	}

	/**
	 * Ignores nShowTime and reports getCurrentShowTime truncated to int; progress is suppressed
	 * after completion until a seek clears the flag.
	 */
	public static void ifeng_player_playing(Object pThis, long nShowTime) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		if (retMediaPlayerNative.mIsPlayCompletion) {
			return;
		}

		retMediaPlayerNative.sendPlayerPalyingMessage(retMediaPlayerNative, (int) retMediaPlayerNative.getCurrentShowTime());
	}

	public static void ifeng_player_pause(Object pThis) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		Log.i("MediaPlayerNative", "MediaPlayerNative ifeng_player_pause");

		retMediaPlayerNative.sendPlayerPauseMessage(retMediaPlayerNative);
	}

	public static void ifeng_player_start(Object pThis) {

	}

	/**
	 * Clearing completion lets playing and end events flow again after seeking back from the end.
	 */
	public static void ifeng_player_seek(Object pThis) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		Log.i("MediaPlayerNative", "MediaPlayerNative ifeng_player_seek");

		retMediaPlayerNative.sendPlayerSeekMessage(retMediaPlayerNative);

		retMediaPlayerNative.mIsPlayCompletion = false;
	}

	/**
	 * Runs once per completion: the flag blocks repeats until a seek or release clears it. A final
	 * progress message at full length goes before the end message, so listeners see 100 percent
	 * first.
	 */
	public static void ifeng_player_end(Object pThis) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		if (retMediaPlayerNative.mIsPlayCompletion) {
			return;
		}

		Log.i("MediaPlayerNative", "MediaPlayerNative ifeng_player_end");

		retMediaPlayerNative.mIsPlayCompletion = true;

		retMediaPlayerNative.sendPlayerPalyingMessage(retMediaPlayerNative, (int) retMediaPlayerNative.getVideoLength());

		retMediaPlayerNative.sendLogRequest(305000, true);

		retMediaPlayerNative.sendPlayerEndMessage(retMediaPlayerNative);
	}

	public static void ifeng_player_buffer_full(Object pThis) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		Log.i("MediaPlayerNative", "MediaPlayerNative ifeng_player_full");

		// The buffer-full log goes out once per instance; the message is sent every time.
		if (!retMediaPlayerNative.mIsSendBufferFullLog) {

			retMediaPlayerNative.mIsSendBufferFullLog = true;
			retMediaPlayerNative.sendLogRequest(303000, true);
		}

		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_BUFFER_FULL;
		msg.obj = retMediaPlayerNative;

		retMediaPlayerNative.sendMessage(msg);
	}

	public static void ifeng_player_buffer_empty(Object pThis) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		Log.i("MediaPlayerNative", "MediaPlayerNative ifeng_player_empty");

		// The test uses the count before the increment but the log uses it after. Starting from 0,
		// the first four empties log 304001 to 304004, and later ones only send the message.
		if (retMediaPlayerNative.mBufferEmptyCount++ <= 3) {
			retMediaPlayerNative.sendLogRequest(304000 + retMediaPlayerNative.mBufferEmptyCount, true);
		}

		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_BUFFER_EMPTY;
		msg.obj = retMediaPlayerNative;

		retMediaPlayerNative.sendMessage(msg);
	}

	/**
	 * Order matters: nInfo from native code is used as an ordinal, so values must be 0 to 3.
	 */
	enum ERROR_INFO {
		ERROR_INFO_ANALYSIS_UNKNOW, ERROR_INFO_ANALYSIS_HEAD_ERROR, ERROR_DOWNLOAD_ERROR, ERROR_DECODE_ERROR
	};

	public static void ifeng_player_error(Object pThis, int nInfo, int nErrorCode, int httpcode, int errorcode, String url) {

		MediaPlayerNative retMediaPlayerNative = (MediaPlayerNative) (((WeakReference<?>) pThis).get());

		Log.i("MediaPlayerNative", "MediaPlayerNative ifeng_player_error"+nErrorCode);

		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_ERROR;
		msg.arg1 = MediaPlayerCommon.UNKNOW_ERROR;

		// An nInfo outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
		ERROR_INFO mErrorInfo = ERROR_INFO.values()[nInfo];

		switch (mErrorInfo) {
		case ERROR_INFO_ANALYSIS_HEAD_ERROR:
			msg.arg1 = MediaPlayerCommon.ANALYSIS_HEAD_ERROR;
			msg.obj = retMediaPlayerNative;
			retMediaPlayerNative.sendMessage(msg);
			break;
		case ERROR_DOWNLOAD_ERROR:
			boolean bBridgeNet = false;
			// These three curl-level codes turn a download error into OVER_TIME_ERROR, carrying
			// errorcode in arg2.
			if (errorcode == 94 || errorcode == 95 || errorcode == 28) {
				bBridgeNet = true;
			}

			String pATR = errorcode+"_"+url;
			// 301010 and 301020 are logged and then sent; 900001 is sent without a log; 301040 is
			// handled apart; any other code is dropped without a message.
			switch (nErrorCode) {
			case 301010:
				retMediaPlayerNative.sendLogRequestImmediately(301010, true, pATR);
				break;
			case 301020:
				retMediaPlayerNative.sendLogRequestImmediately(301020, true, pATR);
				break;
			case 301040:
				retMediaPlayerNative.sendLogRequestImmediately(301040, true, pATR);
				// The HTTP status is folded into a second log code, e.g. 404 gives 308404. A
				// message is sent only when httpcode exceeds 10, so codes at or below 10 are
				// logged only.
				retMediaPlayerNative.sendLogRequestImmediately(308000 + httpcode, true, pATR);
				if (httpcode > 10) {
					msg.arg1 = nErrorCode;
					msg.arg2 = httpcode;
					msg.obj = retMediaPlayerNative;
					retMediaPlayerNative.sendMessage(msg);
				}
				return;
			case 900001:
				break;
			default:
				return;
			}

			if (bBridgeNet) {
				msg.arg1 = MediaPlayerCommon.OVER_TIME_ERROR;
			} else {
				msg.arg1 = nErrorCode;
			}

			msg.arg2 = errorcode;
			msg.obj = retMediaPlayerNative;
			retMediaPlayerNative.sendMessage(msg);
			break;

		case ERROR_DECODE_ERROR:

			String pATR2 = httpcode+"_"+errorcode;
			// Only decode code 1100001 is logged and reported; the attribute string is
			// "httpcode_errorcode", the reverse of the download case.
			switch (nErrorCode) {
			case 1100001:
				retMediaPlayerNative.sendLogRequestImmediately(1100001, true, pATR2);
				msg.arg1 = nErrorCode;
				msg.obj = retMediaPlayerNative;
				retMediaPlayerNative.sendMessage(msg);
				break;
			default:
				return;
			}

			break;
		// Unknown-info errors send nothing.
		case ERROR_INFO_ANALYSIS_UNKNOW:
			break;
		default:
			return;
		}
	}
	
	/**
	 * Only ARMv7 is accepted. Dependencies load first, then the player library is chosen: a newer
	 * file from the libs directory, else the bundled mediaplayer_113, with NativeLibLoader and
	 * System.loadLibrary tried in turn. Success leaves mIsLoadLibrary true.
	 */
	public static void loadLibrary(Context pContext, int pCdnLibVersion) {

		Log.i("loadLibrary", "loadLibrary");

		mIsLoadLibraryStateCode = 0;

		mContext = pContext;

		LibraryVersionInfo.CPU_TYPE mCPUArch = LibraryVersionInfo.getCPUArch();
		if (mCPUArch != LibraryVersionInfo.CPU_TYPE.CPU_TYPE_ARMV7) {

			mIsLoadLibrary = false;
			mIsLoadLibraryStateCode = 1;

			Log.i("loadLibrary", "loadLibrary arch:" + LibraryVersionInfo.getCPUArch());

			return;
		}

		// With no context only system loading is possible, and the libs directory is skipped.
		if (pContext == null) {

			try {

				System.loadLibrary(ffmpeg_p2p_library_name);
				System.loadLibrary(utils_p2p_library_name);
				System.loadLibrary(mediaplayer_library_name + "_" + mLibMediaPlayerVer);

				mIsLoadLibrary = true;

			} catch (Throwable th) {

				mIsLoadLibrary = false;
				mIsLoadLibraryStateCode = 2;
			}

			return;
		}

		File mLibFile = pContext.getDir("libs", 0);

		library_dir_path = mLibFile.getAbsolutePath();

		// Listed before loading so the scan below sees the directory as it was; null if the
		// directory cannot be read.
		File[] files = mLibFile.listFiles();

		try {

			// The player library depends on these two, so their failure stops everything with code
			// 7.
			NativeLibLoader.load(mContext, ffmpeg_p2p_library_name);
			NativeLibLoader.load(mContext, utils_p2p_library_name);
		} catch (Throwable th) {

			mIsLoadLibraryStateCode = 7;
			mIsLoadLibrary = false;
			return;
		}

		boolean bIsLoad = false;

		// set when a load attempt threw; the last-chance fallback below is then used
		boolean bLoadFailed = false;

		try {

			if (files != null && files.length > 0) {

				int maxversion = 0;

				String loadLibraryString = "";
				boolean bIsMatching = false;

				for (int i = 0, size = files.length; i < size; i++) {

					File file = files[i];

					String fileName = file.getName();

					// Parses the number between "mediaplayer_" and ".so", e.g.
					// "libmediaplayer_120.so" gives 120; a name without ".so" or with non-digits
					// throws and is skipped.
					if (fileName.contains(mediaplayer_library_name)) {

						int last = fileName.indexOf(mediaplayer_library_name);

						if (last >= 0) {

							last += mediaplayer_library_name.length() + 1;

							int endIndex = fileName.indexOf(".so");

							int libVersion = 0;
							try {
								libVersion = Integer.parseInt(fileName.substring(last, endIndex));

								Log.i("loadLibrary", "loadLibrary v:" + libVersion + ", " + file.getAbsolutePath());
							} catch (Exception e) {
								continue;
							}

							// An exact match on pCdnLibVersion wins and ends the scan, but only
							// when that version is above the bundled 113. Otherwise the highest
							// version seen is kept.
							if (pCdnLibVersion > mLibMediaPlayerVer && pCdnLibVersion > 0 && libVersion == pCdnLibVersion) {
								loadLibraryString = file.getAbsolutePath();
								bIsMatching = true;

								break;
							} else if (libVersion > maxversion) {
								maxversion = libVersion;
								try {
									loadLibraryString = file.getAbsolutePath();
								} catch (Exception e) {
								}
							}
						}
					}
				}

				// A file is loaded only if it matched or beats the bundled version. With files 110
				// and 120 and pCdnLibVersion 0 it loads 120; with only 110 it falls through to the
				// bundled library.
				if ((bIsMatching && pCdnLibVersion > 0) || (maxversion > mLibMediaPlayerVer)) {

					System.load(loadLibraryString);

					bIsLoad = true;
				}
			}

		} catch (Throwable th) {

			// A throw anywhere in the scan or load skips the normal path and goes to the
			// last-chance block.
			bLoadFailed = true;
		}

		// Normal path for when no newer file was chosen: NativeLibLoader first, then
		// System.loadLibrary, with 3 appended to the state code.
		if (!bLoadFailed && !bIsLoad) {

			try {

				try {

					NativeLibLoader.load(mContext, mediaplayer_library_name + "_" + mLibMediaPlayerVer);

					Log.i("loadLibrary", "loadLibrary v:" + mediaplayer_library_name + "_" + mLibMediaPlayerVer);
				} catch (Throwable th) {

					// Appends a digit to record the path taken: from 0 this gives 3, and if every
					// later attempt fails the code ends as 3456.
					mIsLoadLibraryStateCode = mIsLoadLibraryStateCode * 10 + 3;

					System.loadLibrary(mediaplayer_library_name + "_" + mLibMediaPlayerVer);
				}
			} catch (Throwable th) {

				bLoadFailed = true;
			}
		}

		// Last chance after any failure: NativeLibLoader (digit 4), then System.loadLibrary (digit
		// 5), and if both fail the library stays unloaded (digit 6).
		if (bLoadFailed) {

			try {

				mIsLoadLibraryStateCode = mIsLoadLibraryStateCode * 10 + 4;

				NativeLibLoader.load(mContext, mediaplayer_library_name + "_" + mLibMediaPlayerVer);
				Log.i("loadLibrary", "loadLibrary v:" + mediaplayer_library_name + "_" + mLibMediaPlayerVer);
			} catch (Throwable th) {

				try {

					mIsLoadLibraryStateCode = mIsLoadLibraryStateCode * 10 + 5;

					System.loadLibrary(mediaplayer_library_name + "_" + mLibMediaPlayerVer);

				} catch (Throwable th2) {

					mIsLoadLibraryStateCode = mIsLoadLibraryStateCode * 10 + 6;
					mIsLoadLibrary = false;
					return;
				}
			}
		}

		// Reached only when some player library load succeeded on one of the paths above.
		mIsLoadLibrary = true;
	}
}
