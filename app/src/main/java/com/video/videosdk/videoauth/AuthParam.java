/*
 * Plain mutable holder for the values VideoAuthClient puts into an authorised play URL. Fields
 * start with defaults, and callers overwrite what they need before building the URL.
 */
package com.video.videosdk.videoauth;

import com.video.videosdk.utils.Utils;

public class AuthParam {
    public String url = "";//必填

    public String vid = "";//可选 HTTP Live Streaming url不传
    public String pver = "unknown_v0.0.0";
    public String sver = "0.0.0";
    public String se = "";
    public String cat = "";
    public String ptype = "";//投屏必填 值为 TV
    public String from = "";//投屏必填 值为 tv

    public String plantform = "android";
    public String sourceType = "other";
    public String dt = "";//音乐类型用

    public String publishID = ""; // 投放id
    public String loginid = "";

    /**
     * 播放器sdk生成的uid
     */
    public String gid = "";

    /**
     * 服务器校验的时间戳
     */
    public long tm = 0;

    public String uid = "";

    /**
     * 上报信息,投屏必填
     */
    public String ext = "";

    public String type = "";  //投屏内容类型	m3u8 	m3u8，tingshu，video等
    public long duration = 0;  //可选	如果从非0s播放的,必传



    /**
     * Each instance gets its own timestamp and two separately generated 12-character ids. Because
     * tm, gid and uid all feed the sign, two instances sign differently.
     */
    public AuthParam(){
        this.tm = System.currentTimeMillis();
        this.gid = Utils.createUid();
        this.uid = Utils.createUid();
    }
}
