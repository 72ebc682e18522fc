/*
 * Describes a recommended local channel with an id, a name, a type and a success flag; the string
 * getters never return null.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RecLocalChannel implements Serializable{
	private static final long serialVersionUID = 5379096806104104388L;
	
	private String id;
	private String channelName;
	private boolean success;
	private String channelType;

	public boolean isSuccess() {
		return success;
	}

	public String getId() {
		// Null or empty gives ""; otherwise surrounding whitespace is trimmed, so "  12 " becomes
		// "12".
		return TextUtils.isEmpty(id) ? "" : id.trim();
	}
	public String getChannelName() {
		return TextUtils.isEmpty(channelName) ? "" : channelName.trim();
	}

    public String getChannelType() {
        return TextUtils.isEmpty(channelType) ? "" : channelType.trim();
    }
	
}
