package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The unread counts of the message box.
 */
public class UserCenterMsgBoxUnreadCountDataBean implements Serializable {

    private static final long serialVersionUID = -2911993273837627188L;

    private int count;

    public int getCount() {
        return count;
    }
}
