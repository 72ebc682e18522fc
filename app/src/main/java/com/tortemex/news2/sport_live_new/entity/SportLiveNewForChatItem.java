package com.tortemex.news2.sport_live_new.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import unnamed.UserAccountPrefs;

/**
 * One chat message of a sports live: who wrote it (and to whom), text and time.
 */
public class SportLiveNewForChatItem implements Serializable, UpdatableEntity {

    private static final long serialVersionUID = -1716482381475784374L;

    private String id;
    private String uid;
    private String uname;
    private String userimg;
    private String toname;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getToname() {
        return toname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * The number that orders the chat messages: the message id.
     */
    @Override
    public String getNumber() {
        return id;
    }

    /**
     * True for the messages of the logged-in user.
     */
    public boolean isMe(Context context) {
        String myUid = UserAccountPrefs.getInstance().getString("uid");
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, myUid);
    }
}
