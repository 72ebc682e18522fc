/*
 * Models the response to a third-party account login: a string status code, a message, and a
 * DataBean carrying tokens, a registered flag, a credential and the user's profile. Success is
 * decided only by the code string, through statusOk. Every String getter on the profile turns null
 * into an empty string, and the sns list is created on first read, so profile fields can be read
 * without null checks. The data and user_info objects themselves can still be null.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdAccountLoginBean implements Serializable {

    private static final long serialVersionUID = -588627645449381698L;

    private String code;
    private String msg;
    private DataBean data;

    public boolean statusOk() {
        // Success means the code equals exactly "200"; a null code, "0200" or " 200" all fail, and
        // TextUtils.equals keeps the check null-safe.
        return TextUtils.equals(code, "200");
    }

    public String getCode() {
        // Returns an empty string for a null code, whereas statusOk tests the raw field, so a null
        // code shows as "" and still counts as failure.
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        // May return null when the response had no data object; nothing here substitutes a
        // default.
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Login payload: the token strings and the credential are passed through unchanged, and
     * registered stays false unless set.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -536284651576143347L;

        private String token;
        private String kicktoken;
        /**
         * Defaults to false when never set, so an absent value reads as not registered.
         */
        private boolean registered;
        private String credential;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        /**
         * The profile object may be null, unlike the strings read from inside it.
         */
        private UserInfoBean user_info;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getKicktoken() {
            return kicktoken;
        }

        public void setKicktoken(String kicktoken) {
            this.kicktoken = kicktoken;
        }

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public String getCredential() {
            return credential;
        }

        public void setCredential(String credential) {
            this.credential = credential;
        }

        /**
         * Every String getter maps null to an empty string. The two int status fields default to 0
         * when absent, while nickname_status is a String, so the three statuses are read in
         * different ways.
         */
        public static class UserInfoBean implements Serializable  {

            private static final long serialVersionUID = -805380062683328135L;

            private String guid;
            private String mobile;
            private String realname_mobile;
            private String mail;
            private String username;
            private String nickname;
            private String avatar;
            private String desc;
            private String nickname_tmp;
            private String nickname_status;
            private String avatar_tmp;
            /**
             * An int, unlike nickname_status, so it reads 0 when never set.
             */
            private int avatar_status;
            private String desc_tmp;
            private int desc_status;
            private String user_status;
            private List<String> sns;

            public String getGuid() {
                // Example: an unset guid reads "", so callers cannot tell a missing guid from an
                // empty one.
                return guid == null ? "" : guid;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public String getMobile() {
                return mobile == null ? "" : mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getRealname_mobile() {
                return realname_mobile == null ? "" : realname_mobile;
            }

            public void setRealname_mobile(String realname_mobile) {
                this.realname_mobile = realname_mobile;
            }

            public String getMail() {
                return mail == null ? "" : mail;
            }

            public void setMail(String mail) {
                this.mail = mail;
            }

            public String getUsername() {
                return username == null ? "" : username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getNickname() {
                return nickname == null ? "" : nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar == null ? "" : avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getDesc() {
                return desc == null ? "" : desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getNickname_tmp() {
                return nickname_tmp == null ? "" : nickname_tmp;
            }

            public void setNickname_tmp(String nickname_tmp) {
                this.nickname_tmp = nickname_tmp;
            }

            public String getNickname_status() {
                return nickname_status == null ? "" : nickname_status;
            }

            public void setNickname_status(String nickname_status) {
                this.nickname_status = nickname_status;
            }

            public String getAvatar_tmp() {
                return avatar_tmp == null ? "" : avatar_tmp;
            }

            public void setAvatar_tmp(String avatar_tmp) {
                this.avatar_tmp = avatar_tmp;
            }

            public int getAvatar_status() {
                return avatar_status;
            }

            public void setAvatar_status(int avatar_status) {
                this.avatar_status = avatar_status;
            }

            public String getDesc_tmp() {
                return desc_tmp == null ? "" : desc_tmp;
            }

            public void setDesc_tmp(String desc_tmp) {
                this.desc_tmp = desc_tmp;
            }

            public int getDesc_status() {
                return desc_status;
            }

            public void setDesc_status(int desc_status) {
                this.desc_status = desc_status;
            }

            public String getUser_status() {
                return user_status == null ? "" : user_status;
            }

            public void setUser_status(String user_status) {
                this.user_status = user_status;
            }

            public List<String> getSns() {
                // Creates and stores an empty ArrayList on first read, so the returned list is
                // never null and anything added to it stays in this object. After setSns(null),
                // the next read creates a fresh empty list. A list passed to setSns is returned as
                // is, not copied.
                if (sns == null) {
                    sns = new ArrayList<>();
                }
                return sns;
            }

            public void setSns(List<String> sns) {
                this.sns = sns;
            }

        }
    }
}
