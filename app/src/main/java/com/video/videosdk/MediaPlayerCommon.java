/*
 * Holds constants shared by the player layer: numeric error codes, ifeng player event codes, and
 * enums for URL check results, player status, player type and log flag.
 */
package com.video.videosdk;

public class MediaPlayerCommon {
	/**
	 * These three codes count down from 1000003 within one range, and the drop-frames code starts
	 * a separate range at 1100001.
	 */
	public final static int UNKNOW_ERROR = 1000003;
	public final static int OVER_TIME_ERROR = 1000002;
	public final static int ANALYSIS_HEAD_ERROR = 1000001;
	
	public final static int DROP_FRAMES_ERROR = 1100001;
	
	/**
	 * Event codes run 1 through 9 without gaps, so a new event needs the next free value to stay
	 * distinct.
	 */
	public final static int IFENG_PLAYER_PLAYING = 1;
	public final static int IFENG_PLAYER_START = 2;
	public final static int IFENG_PLAYER_PAUSE = 3;
	public final static int IFENG_PLAYER_SEEK = 4;
	public final static int IFENG_PLAYER_END = 5;
	public final static int IFENG_PLAYER_BUFFER_FULL = 6;
	public final static int IFENG_PLAYER_BUFFER_EMPTY = 7;
	public final static int IFENG_PLAYER_ERROR = 8;
	public final static int IFENG_PLAYER_CHECK_URL = 9;
	
	/**
	 * Outcomes of a URL check: success, failure, an empty URL list, or failure to reach the
	 * server.
	 */
	public enum MediaPlayerCheckURL{
		MEDIA_PLAYER_CHECK_URL_SUCCESS,
		MEDIA_PLAYER_CHECK_URL_FAILED,
		MEDIA_PLAYER_CHECK_URL_LIST_NULL,
		MEDIA_PLAYER_CHECK_VISIT_SERVER_FAILDE,
	}

	public enum MediaPlayerStatus {
		MEDIA_PLAYER_STATUS_STOP , 
		MEDIA_PLAYER_STATUS_START,
	}
	
	/**
	 * The value LibraryVersionInfo picks and returns from getPlayerType.
	 */
	public enum MediaPlayerType {
		MEDIA_PLAYER_TYPE_ANDROID,			//安卓原生播放器
		MEDIA_PLAYER_TYPE_IFENG,			//云视频播放器		
	};
	
    /**
     * UNKNOWN is declared first, so it has ordinal zero.
     */
    public enum MediaPlayerLogFlag {
        MEDIA_PLAYER_LOG_FLAG_UNKNOWN,
        MEDIA_PLAYER_LOG_FLAG_NO_LOG,
        MEDIA_PLAYER_LOG_FLAG_SEND_LOG,
    }
    
    ////////////////////////整数处理的错误码/////////////////////////////
	//数据状态或者调用异常错误    
    /*******************
    Exception from java
    *******************/
	public static final int Err100000 = 100000;
	
    /*************************
    Error Code from c/c++,
	_xxx means the return code of c function
	**************************/
	//错误码以3开头的错误代表c/c++错误
	public static final int Err301010 = 301010;
	/**
	 * These codes step by 10 within the 3010xx block.
	 */
	public static final int Err301020 = 301020;
	public static final int Err301030_xxx_yyy_zzz = 301030;
	public static final int Err301040 = 301040;

	/*************************
    Error Code Related with c life cycle
	**************************/
	//创建对象过程中的错误
	public static final int Err302000 = 302000;
	/**
	 * The object-creation codes step by 1000 from 302000.
	 */
	public static final int Err303000 = 303000;
	public static final int Err304xxx = 304000;

	//设置参数的错误	
	public static final int Err305000 = 305000;
	
	/*************************	
	Error Code from java
	**************************/
	//java代码执行错误
	//java层准备获取p2p地址错误
	public static final int Err208000 = 208000;
	//java层发出获取p2p地址请求错误
	public static final int Err209000 = 209000;
	public static final int Err308xxx = 308000;
	
	//java代码执行错误
	public static final int Err900001 = 900001;
}
