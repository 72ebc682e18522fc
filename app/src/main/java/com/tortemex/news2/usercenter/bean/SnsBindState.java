/*
 * Serializable response giving the binding state of three social accounts, held in the nested
 * fields weixin, sinawb and qq, each with a status, a guid and a nickname. Each getter returns its
 * entry only when code is 200 and both data and that entry are present. Otherwise it returns null,
 * so callers must check for null.
 */
package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class SnsBindState implements Serializable {
    private static final long serialVersionUID = 2844630312198025226L;
    private int code;
    private UserSnsInfo data;

    public static final int STATE_BIND = 1;

    class UserSnsInfo implements Serializable {
        SnsState weixin;
        SnsState sinawb;
        SnsState qq;

        private UserSnsInfo() {
        }
    }

    public class SnsState implements Serializable {
        int status;
        String guid;
        String nickname;

        public int getStatus() {
            return status;
        }

        public String getGuid() {
            return guid;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public SnsState getWechatState() {
        return code == 200 && data != null && data.weixin != null ? data.weixin : null;
    }

    public SnsState getSinaState() {
        return code == 200 && data != null && data.sinawb != null ? data.sinawb : null;
    }

    public SnsState getQQState() {
        return code == 200 && data != null && data.qq != null ? data.qq : null;
    }
}
