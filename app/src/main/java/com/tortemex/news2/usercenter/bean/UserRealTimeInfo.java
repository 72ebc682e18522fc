package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 个人中心实时数据展现
 */
public class UserRealTimeInfo implements Serializable {

    /**
     * Part of the serialized form. Changing it breaks deserialization of stored instances.
     */
    private static final long serialVersionUID = -8610360647772860465L;

    //------------------------------------数据结构定义---------------------------------------------------------//
    private String code;
    private UserData data;

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * UserRealTimeInfo, and Java serialization writes that along with it.
     */
    class UserData implements Serializable {

        private static final long serialVersionUID = 1L;
        private UserInfo user_info;
        private SignIn signin_info;
        private Popup popup;

        /**
         * With a private constructor, only UserRealTimeInfo itself, reflection or deserialization
         * can create instances.
         */
        private UserData() {}

        public void setSignin_info(SignIn signin_info) {
            this.signin_info = signin_info;
        }

        public SignIn getSigin_info() {
            return signin_info;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        /**
         * 弹窗
         *
         * @return
         */
        public Popup getPopup() {
            return popup;
        }

        public void setPopup(Popup popup) {
            this.popup = popup;
        }
    }

    class SignIn implements Serializable {

        private static final long serialVersionUID = 5475220076441046845L;

        /**
         * signin_days and signin_today default to 0 and false when absent.
         */
        private int signin_days;
        private boolean signin_today;

        private SignIn() {}

        public int getSignin_days() {
            return signin_days;
        }

        public void setSignin_days(int signin_days) {
            this.signin_days = signin_days;
        }

        public boolean isSignin_today() {
            return signin_today;
        }

        public void setSignin_today(boolean signin_today) {
            this.signin_today = signin_today;
        }
    }

    /**
     * Counts such as feeds_num stay strings as received. Nothing in this class parses them.
     */
    class UserInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String userimg;
        private String nickname;
        private String user_age;
        private String introduction;
        private String location;
        private String profession;
        private UserCredit credit;
        private UserMoney money;
        private String feeds_num;//热点数量
        private String follow_num;//关注数量
        private String fans_num;//粉丝数量
        private UserSkin skin;
        private String jump_url_sign;
        private String jump_url_levels;

        private UserInfo() {}

        //---------------------getter,setter----------------------------------------//

        public String getJump_url_sign() {
            return jump_url_sign;
        }

        public void setJump_url_sign(String jump_url_sign) {
            this.jump_url_sign = jump_url_sign;
        }

        public String getJump_url_levels() {
            return jump_url_levels;
        }

        public void setJump_url_levels(String jump_url_levels) {
            this.jump_url_levels = jump_url_levels;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_age() {
            return user_age;
        }

        public void setUser_age(String user_age) {
            this.user_age = user_age;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }


        public String getFeeds_num() {
            return feeds_num;
        }

        public void setFeeds_num(String feeds_num) {
            this.feeds_num = feeds_num;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public void setFollow_num(String follow_num) {
            this.follow_num = follow_num;
        }

        public String getFans_num() {
            return fans_num;
        }

        public void setFans_num(String fans_num) {
            this.fans_num = fans_num;
        }

        public UserSkin getSkin() {
            return skin;
        }

        public void setSkin(UserSkin skin) {
            this.skin = skin;
        }
    }

    /**
     * UserCredit has no accessors. The outer class reads exp, lev, title_1, title_2 and point
     * directly, which Java allows inside one top-level class.
     */
    class UserCredit implements Serializable {

        private static final long serialVersionUID = 1L;

        private String exp;
        private String lev;

        private String title_1;

        private String title_2;

        private String point;

        private UserCredit() {}

    }

    /**
     * UserMoney has no accessors. getRealTimeMoneyIncome reads income directly.
     */
    class UserMoney implements Serializable {

        private static final long serialVersionUID = -6217423644666366389L;

        private int income; // 当前账户余额，单位分

        private int total_income;

        private UserMoney() {}

    }

    /**
     * 用户皮肤相关信息
     */
    public class UserSkin implements Serializable {
        public String id;// 皮肤唯一ID
        private String encrypt_val;// 校验字段
        private String name;// 皮肤名称
        private String download_url;// 皮肤下载地址

        //-----------------------getter,setter------------------------------------//

        @Override
        public String toString() {
            return "UserSkin{" +
                    "id='" + id + '\'' +
                    ", encrypt_val='" + encrypt_val + '\'' +
                    ", name='" + name + '\'' +
                    ", download_url='" + download_url + '\'' +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEncrypt_val() {
            return encrypt_val;
        }

        public void setEncrypt_val(String encrypt_val) {
            this.encrypt_val = encrypt_val;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

    }

    /**
     * 弹窗
     */
    public class Popup implements Serializable {
        /**
         * 1-可点击
         * 2-找家人领钱
         */
        private String type;

        /**
         * 送家人的礼物信息
         */
        private String prize;

        /**
         * 弹窗主文案
         */
        private String msg;

        /**
         * 弹窗副文案
         */
        private String msg_sub;

        /**
         * 弹窗图片
         */
        private String img;

        /**
         * 跳转链接
         */
        private String jump_url;

        //----------------------------getter,setter----------------------------------------//

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg_sub() {
            return msg_sub;
        }

        public void setMsg_sub(String msg_sub) {
            this.msg_sub = msg_sub;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }


    //------------------------getter,setter-------------------------------------//

    /**
     * ------联合数据，方便外部取数据------
     * <br/>
     */
    public String getRealTimeNickName() {
        // Returns "" when data, user_info or the nickname is null or empty, and the trimmed
        // nickname otherwise. Unlike getNickName, it never returns null.
        if (data == null || data.user_info == null || TextUtils.isEmpty(data.user_info.nickname)) {
            return "";
        }
        return data.user_info.nickname.trim();
    }

    public String getRealTimeCoin() {
        // Same rule for the coin count in point: "" rather than null when anything is missing,
        // otherwise trimmed.
        if (data == null || data.user_info == null || data.user_info.credit == null || TextUtils.isEmpty(data.user_info.credit.point)) {
            return "";
        }
        return data.user_info.credit.point.trim();
    }

    public String getRealTimeLevel() {
        // Same rule for lev: "" when missing, otherwise trimmed.
        if (data == null || data.user_info == null || data.user_info.credit == null || TextUtils.isEmpty(data.user_info.credit.lev)) {
            return "";
        }
        return data.user_info.credit.lev.trim();
    }

    public String getRealTimeTitle() {
        // title_2 wins when non-empty, then title_1, then "". A whitespace-only title_2 counts as
        // non-empty, so it yields "" without falling back to title_1.
        if (data == null || data.user_info == null || data.user_info.credit == null) {
            return "";
        }
        if (!TextUtils.isEmpty(data.user_info.credit.title_2)) {
            return data.user_info.credit.title_2.trim();
        } else {
            return TextUtils.isEmpty(data.user_info.credit.title_1) ? "" : data.user_info.credit.title_1.trim();
        }
    }

    public String getRealTimeExpValue() {
        // Same rule for exp: "" when missing, otherwise trimmed.
        if (data == null || data.user_info == null || data.user_info.credit == null || TextUtils.isEmpty(data.user_info.credit.exp)) {
            return "";
        }
        return data.user_info.credit.exp.trim();
    }

    public int getRealTimeMoneyIncome() {
        // The result is 0 both when data is missing and when the balance really is 0 fen.
        return (data != null && data.user_info != null && data.user_info.money != null)
                ? data.user_info.money.income : 0;
    }

    public int getSignInDays() {
        // The null check goes through getSigin_info while the value is read from the field; both
        // are the same object. Returns 0 when sign-in info is absent.
        return (data != null && data.getSigin_info() != null) ? data.signin_info.getSignin_days() : 0;
    }

    public boolean isSignIn() {
        // An absent sign-in block reads the same as not signed in today.
        return (data != null && data.getSigin_info() != null) ? data.signin_info.isSignin_today() : false;
    }

    /**
     * 获取粉丝数
     *
     * @return
     */
    public String getFansNum() {
        // Returns null, not "", when data or user_info is missing, and the raw untrimmed value
        // otherwise. getFreshNewsNum, getFollowNum, getIntroduction, getNickName, getHeadImg and
        // getJump_url_levels behave the same way.
        if (data != null && data.getUser_info() != null){
            return data.getUser_info().getFans_num();
        }
        return null;
    }

    /**
     * 获取热点数
     *
     * @return
     */
    public String getFreshNewsNum() {
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().getFeeds_num();
        }
        return null;
    }

    /**
     * 获取关注数
     *
     * @return
     */
    public String getFollowNum() {
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().getFollow_num();
        }
        return null;
    }

    public String getDescription() {
        if (data != null && data.getUser_info() != null) {
            // Joins the three parts with single spaces, so age "25", location "A" and profession
            // "B" give "25 A B".
            return data.getUser_info().getUser_age() + " " + data.getUser_info().getLocation() + " " + data.getUser_info().getProfession();
        }
        return null;
    }

    /**
     * 自我介绍
     *
     * @return
     */
    public String getIntroduction() {
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().getIntroduction();
        }
        return null;
    }

    /**
     * get nickname
     *
     * @return
     */
    public String getNickName() {
        // The result may be null and is not trimmed. Use getRealTimeNickName where "" is wanted
        // instead.
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().getNickname();
        }
        return null;
    }

    /**
     * get skin params
     *
     * @return
     */
    public UserSkin getUserSkin() {
        // Returns null when data, user_info or skin is missing.
        if (data != null && data.getUser_info() != null && data.getUser_info().getSkin() != null) {
            return data.getUser_info().getSkin();
        }
        return null;
    }

    public Popup getPopupInfo() {

        return data != null ? data.getPopup() : null;
    }

    public String getHeadImg() {
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().getUserimg();
        }
        return null;
    }

    public String getJump_url_levels() {
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().getJump_url_levels();
        }
        return null;
    }

}
