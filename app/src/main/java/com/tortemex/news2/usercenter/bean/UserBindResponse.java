/*
 * Serializable response for bind and SMS requests, carrying a string code, a message and a list of
 * UserLoginInfo. getCode turns the string into an int so it can be compared with the constants in
 * SmsState and BindState. Those nested classes only hold code values.
 */
package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import com.tortemex.news2.bean.UserLoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBindResponse implements Serializable {
    private static final long serialVersionUID = 4024722124873593692L;

    private String code;
    private ArrayList<UserLoginInfo> data;
    private String msg;

    /**
     * 验证码发送返回数据，码值为200时获取验证码成功
     */
    public static class SmsState {
        public static final int RECEIVER_SUCCESS = 200;// 接口接收短信获取成功
    }

    /**
     * 设备号绑定返回码版本
     */
    public static class BindState {
        public static final int BIND_SUCCESS = 200;//绑定成功
        /**
         * Has the same value as BIND_SUCCESS, so a code of 200 matches both constants.
         */
        public static final int UNBIND_SUCCESS = 200;//解绑成功
        public static final int USER_CHOOSE = 201;//用户选择
        public static final int SAME_CHANNEL_ERROR = 2303;
        public static final int ACCOUNT_BINDED_BY_OTHER_PHONE = 2304;
        public static final int REPEAT_BIND = 2306;
        public static final int MAIN_ACCOUNT_UNBINDED = 2308;
        public static final int PARENT_ACCOUNT_NOT_ALLOWED_UNBIND = 2402;
    }

    public int getCode() {
        try {
            if (!TextUtils.isEmpty(code)) {
                // Spaces are trimmed first, so " 201 " gives 201. A null, empty or non-numeric
                // code such as "abc" gives -1.
                return Integer.parseInt(code.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<UserLoginInfo> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "UserBindResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
