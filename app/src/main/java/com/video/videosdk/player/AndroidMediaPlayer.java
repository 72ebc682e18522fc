/*
 * Wraps the platform MediaPlayer behind the IMediaPlayer contract and turns its callbacks into
 * Handler messages and log requests. A caller creates the instance, calls init to register
 * listeners, sets a surface and a URL (which starts asynchronous preparation), then calls start.
 * The inherited mAnalysisHead flag stays false until onPrepared, and until then most control and
 * query methods do nothing or return 0. A start requested earlier is recorded in mStart and
 * honoured once preparation finishes. After preparation a timer task polls the position every 500
 * ms and reports each change. release stops and frees the native player, after which every method
 * sees a null player.
 */
package com.video.videosdk.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.video.videosdk.MediaPlayerCommon;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidMediaPlayer extends IMediaPlayer	implements
MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnInfoListener,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnSeekCompleteListener{
private MediaPlayer mMediaPlayer = null;
//是否已请求播放
private boolean mStart = false;

protected Timer mShowCurrentTime = new Timer();//用来显示时间
private boolean mEmpty = false;

private AndroidMediaPlayer(){
	if (null != mMediaPlayer) {
		mMediaPlayer.release();
		mMediaPlayer = null;
	}
	mMediaPlayer = new MediaPlayer();
}

public static AndroidMediaPlayer createMeidaPlayer(){
	return new AndroidMediaPlayer();
}

@Override
public String getPlayerIDString() {
	return "android_v1.0.0";
}
/**
 * Without this call onPrepared never fires, so mAnalysisHead stays false and start, seek and the
 * size and time queries stay inert.
 */
public void init(MediaPlayerCommon.MediaPlayerLogFlag logflag){//初始化
	super.init(logflag);
	if (null != mMediaPlayer) {
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnInfoListener(this);
	}
}

/**
 * Only a playing player reports START; a paused, preparing, completed or released player maps to
 * STOP.
 */
@Override
public MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus() {
	boolean isPlayer = false;
	if (null != mMediaPlayer) {
		isPlayer = mMediaPlayer.isPlaying();
	}
	MediaPlayerCommon.MediaPlayerStatus playerstatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
	if (isPlayer) {
		playerstatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START;
	}	
	return playerstatus;
}

@Override
public void onPrepared(MediaPlayer mp) {
	// Preparation has finished, so the load timeout armed in setURL must not fire.
	mLoadOverTimeTimer.cancel();//取消加载超时计时
	sendLogRequest(302000,true);
	sendPlayerStartMessage(this);
	mAnalysisHead = true;
	// A start() made before preparation only set mStart; playback actually begins here.
	if (mStart) {
		if (null != mMediaPlayer) {
			mMediaPlayer.start();
		} 
	}	
	final AndroidMediaPlayer temp = this;

	// The task keeps the last reported position, so a position that has not moved (paused,
	// buffering) sends no message; any exception from the player calls is swallowed so the timer
	// thread keeps running.
	TimerTask timertask = new TimerTask() {
		private int currentPosition = 0;
		@Override
			public void run() {
				try {					
					if ((mMediaPlayer != null)
							&& mAnalysisHead
							&& (mStart)
							&& (mMediaPlayer.isPlaying())
							&&(currentPosition != mMediaPlayer.getCurrentPosition())) {
						currentPosition = mMediaPlayer.getCurrentPosition();
						//发送播放状态通知
						sendPlayerPalyingMessage(temp,currentPosition);
					}

				} catch (Exception e) {
				}
			}
	};
	mShowCurrentTime.schedule(timertask, 0L, 500);
}

@Override
public void onCompletion(MediaPlayer mp) {
	mIsPlayCompletion = true;	
	// Reports the full duration as the final position, so listeners see the end even if the last
	// 500 ms tick came earlier.
	sendPlayerPalyingMessage(this,(int) getVideoLength());
	sendLogRequest(305000,true);
	sendPlayerEndMessage(this);
	
}


@Override
public boolean onError(MediaPlayer mp, int what, int extra) {
	// Goes through the immediate path so it is sent even when sampling turned logging off or
	// before the delayed flush; for example what=1 and extra=-1004 give extra info "1_-1004" and
	// arg1 1000004.
	sendLogRequestImmediately(301040,true,what + "_" + extra);
	Message msg = new Message();
	msg.what = MediaPlayerCommon.IFENG_PLAYER_ERROR;
	msg.arg1 = 1000003 + what;
	msg.arg2 = extra;
	msg.obj = this;
	sendMessage(msg);

	// Returning false lets the platform go on to call onCompletion after the error.
	return false;
}

@Override
public void onSeekComplete(MediaPlayer mp) {
	//当调用MediaPlayer的seekTo方法后触发
	sendPlayerSeekMessage(this);
	// A seek after completion moves away from the end, so getCurrentShowTime goes back to reading
	// the real position.
	mIsPlayCompletion = false;
}

/**
 * Before preparation this only records the request, and onPrepared starts playback.
 */
public void start(){
	if (null != mMediaPlayer) {
		mStart = true;
		if(mAnalysisHead){
			mMediaPlayer.start();
		}
	}
}

public void pause(){
		if (null != mMediaPlayer) {
			// Clearing mStart also stops the polling task from sending position messages.
			mStart = false;
			if (mAnalysisHead) {
				mMediaPlayer.pause();
			}
			sendPlayerPauseMessage(this);
		}
}
public void stop(){
	if (null != mMediaPlayer) {
		mStart = false;
		if (mAnalysisHead) {
			mMediaPlayer.stop();
		}
	}
}

/**
 * progress is a percentage of the duration: with a 200000 ms duration and progress 25,
 * 200000*25/100 seeks to 50000 ms.
 */
public void seekTo(long progress){//快进、快退
	if (null != mMediaPlayer) {
		if (mAnalysisHead) {
			double seekposition = mMediaPlayer.getDuration()*progress;
			seekposition = seekposition/100;			
			mMediaPlayer.seekTo((int)seekposition);
		}
	}

}

public void seekToTime(long milliSeconds){//指定时间播放
	if (null != mMediaPlayer) {
		if (mAnalysisHead) {			
			mMediaPlayer.seekTo((int)(milliSeconds));//跳到指定时间播放
		}
	}

}
public void setVolume(float vol){//音量
	// Negative volumes clamp to 0; values above 1 pass through unchanged.
	if (vol < 0) {
		vol = 0.f;
	}
	if (null != mMediaPlayer) {
		if (mAnalysisHead) {
			// 设置音量，参数为左右声道[0,1]之间的值
			mMediaPlayer.setVolume(vol,vol);//设置音量			
		}
	}

}
public void setSpeed(float speed){//播放速度
	if (null != mMediaPlayer) {	
		// PlaybackParams needs API 23, so on older versions the call does nothing.
		if (mAnalysisHead && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//支持API23以上版本
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
			} else {
				mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
				// The pause keeps a player that was not playing from continuing in playback after
				// the speed change.
				mMediaPlayer.pause();
			}
		}
	}
}
public void release(){
	// The base release runs first because its unfinished-play log reads getVideoLength and
	// getCurrentShowTime, which return 0 once mMediaPlayer is null.
	super.release();
	if (null != mMediaPlayer) {
		// Cancelling ends the position polling; a cancelled Timer cannot take new tasks, so a
		// later onPrepared on this instance could not schedule polling again.
		mShowCurrentTime.cancel();
		if (mAnalysisHead) {
			mMediaPlayer.stop();
		}		
		mMediaPlayer.release();
		mMediaPlayer = null;
		mAnalysisHead = false;
		mIsPlayCompletion = false;
		mStart = false;
	}
}

public void setVideoSurface(Surface surface){//表面
	if (null != mMediaPlayer) {
		mMediaPlayer.setSurface(surface);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
}

public float getVolume (){//音量
	return 0.f;

}

public long getVideoLength(){
	if (null != mMediaPlayer) {
		if (mAnalysisHead){
			return mMediaPlayer.getDuration();
		} else {
			return 0;
		}
		
	}
	return 0;
}

public int videoWidth(){
	if (null != mMediaPlayer) {
		if (mAnalysisHead) {
			return mMediaPlayer.getVideoWidth();
		} else {
			return 0;
		}
		
	}
	return 0;

}
public int videoHeight(){

	if (null != mMediaPlayer) {
		if (mAnalysisHead) {
			return mMediaPlayer.getVideoHeight();
		} else {
			return 0;
		}

	}
	return  0;
}

public long getCurrentShowTime(){//当前播放时间
	long curentShowTime = 0;
	if (null != mMediaPlayer) {
		if (mAnalysisHead) {
			// After completion the full duration is reported rather than the position the player
			// holds.
			if (mIsPlayCompletion) {//返回视频总时间
				curentShowTime = getVideoLength();
			} else {
				curentShowTime = (long) mMediaPlayer.getCurrentPosition();
			}
			
		}
	}
	return curentShowTime;
}

public void setURL(String url){//设置播放源
	super.setURL(url);
	try {
		if(mMediaPlayer != null){
			// Uses mURL, which the base setURL may have extended with a gid parameter.
			mMediaPlayer.setDataSource(mURL);//set play source
			// Preparation continues in the background, and onPrepared or onError follows.
			mMediaPlayer.prepareAsync();//异步preparing，系统不等待preparing完成直接返回
		}	
	} catch (IllegalArgumentException e){
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_ERROR;
		msg.arg1 = 1000001;
		msg.arg2 = -1;
		msg.obj = this;
		sendMessage(msg);
	    e.printStackTrace();
	} catch (IllegalStateException e) {
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_ERROR;
		msg.arg1 = 1000001;
		msg.arg2 = -2;
		msg.obj = this;
		sendMessage(msg);
		e.printStackTrace();
	}catch (IOException e) {
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_ERROR;
		msg.arg1 = 1000001;
		msg.arg2 = -3;
		msg.obj = this;
		sendMessage(msg);
		e.printStackTrace();
	}
}
@Override
public boolean onInfo(MediaPlayer mp, int what, int extra) {
	Log.d("VIDEO_PLAYER_MESSAGE", "VIDEO_PLAYER_MESSAGE:" +what + ":" + extra);
	int quecount;
	switch(what){
		// The first rendered frame and the end of buffering both count as buffer full; the 303000
		// log is sent only once per instance, but the message is sent every time.
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: //播放器渲染第一帧的时候，回调此消息，表明已经开始播放
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (!mIsSendBufferFullLog) {
				mIsSendBufferFullLog = true;
				sendLogRequest(303000,true);
			}			
			Message msg2 = new Message();
			msg2.what = MediaPlayerCommon.IFENG_PLAYER_BUFFER_FULL;
			msg2.obj = this;
			sendMessage(msg2);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: //MEDIA_INFO_BUFFERING_START 开始缓冲
			// quecount holds the count before the increment, so only the first four buffering
			// events log, with codes 304001 to 304004, while every event still sends the
			// buffer-empty message.
			quecount = mBufferEmptyCount++;
			if ( quecount <= BufferEmptyMaxCount ) {
				sendLogRequest(mBufferEmptyCount + 304000,true);
			}
			Message msg3 = new Message();
			msg3.what = MediaPlayerCommon.IFENG_PLAYER_BUFFER_EMPTY;
			msg3.obj = this;
			sendMessage(msg3);
			break;
	default:
		break;
	}
	return false;
}

}
