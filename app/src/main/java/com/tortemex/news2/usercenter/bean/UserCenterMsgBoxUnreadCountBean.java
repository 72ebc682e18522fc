/*
 * Serializable holder for a message-box unread-count response: a code string plus a
 * UserCenterMsgBoxUnreadCountDataBean data object, exposed through plain getters and setters.
 */
package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class UserCenterMsgBoxUnreadCountBean implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 9204642853767407125L;

    private String code;

    private UserCenterMsgBoxUnreadCountDataBean data;

    public String getCode() {
        return code;
    }

    public UserCenterMsgBoxUnreadCountDataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(UserCenterMsgBoxUnreadCountDataBean data) {
        this.data = data;
    }
}
