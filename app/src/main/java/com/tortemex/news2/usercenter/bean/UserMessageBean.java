package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * 个人中心顶部未读消息数量提示
 *
 */
public class UserMessageBean implements Serializable {

    /**
     * Part of the serialized form. Changing it breaks deserialization of stored instances.
     */
    private static final long serialVersionUID = 9204642853767407125L;
    /**
     * success, new_flag and code stay strings exactly as received. This class never interprets
     * them.
     */
    private String success;
    private String new_flag;
    private String code;

    private UnReadMessageBean data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getNew_flag() {
        return new_flag;
    }

    public void setNew_flag(String new_flag) {
        this.new_flag = new_flag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UnReadMessageBean getData() {
        return data;
    }

    public void setData(UnReadMessageBean data) {
        this.data = data;
    }
}
