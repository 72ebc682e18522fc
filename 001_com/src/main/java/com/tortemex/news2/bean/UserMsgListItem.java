package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A message of the user's message list.
 */
public class UserMsgListItem implements Serializable {

    private static final long serialVersionUID = 3161232038662726910L;

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * A live message worth keeping: a live type with content.
     */
    public boolean isValuedLiveMessage() {
        return "live".equals(type) && !TextUtils.isEmpty(content);
    }
}
