package com.tortemex.share.wechat;

import java.io.Serializable;

/**
 * WeChat's OAuth answers, parsed by Gson under their JSON names: the access token answer
 * (access_token, expires_in, refresh_token, openid, unionid), the user info answer (nickname,
 * headimgurl) and the error fields that either answer carries (errcode, 0 when it succeeded).
 */
public class WeChatBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errcode;
    private String errmsg;
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public int getErrcode() {
        return errcode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
