/*
 * Thin subclass that only forwards each constructor to MediaPlayerSDK; the empty one implicitly
 * uses the default, isPlaybackStream true.
 */
package com.video.videosdk;

import com.video.videosdk.MediaPlayerCommon.MediaPlayerType;

public class MediaPlayerSDKIfeng extends MediaPlayerSDK {
    /**
     * 初始化播放器
     */
	public MediaPlayerSDKIfeng(){ }
    /**
     * 初始化播放器
     * @param isPlaybackStream 设置是否播放回看的流
     */
	public MediaPlayerSDKIfeng(boolean isPlaybackStream){ super(isPlaybackStream); }
    /**
     * Creates the requested engine type directly, skipping the config load.
     */
    public MediaPlayerSDKIfeng(MediaPlayerType type){
		super(type);
	}
    public MediaPlayerSDKIfeng(MediaPlayerType type, boolean isPlaybackStream){
		super(type, isPlaybackStream);
	}
}
