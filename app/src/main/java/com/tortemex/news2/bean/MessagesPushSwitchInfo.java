/*
 * Stores three push switches (reply, system and fans) as "on"/"off" strings and exposes each one
 * as a boolean. The two private isOn overloads convert in both directions.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.ToStringHelper;

public class MessagesPushSwitchInfo implements Serializable {

	private static final long serialVersionUID = -6121287434913406184L;

	public boolean getReply_push_status() {
		return isOn(reply_push_status);
	}
	public void setReply_push_status(boolean on) {
		this.reply_push_status = isOn(on);
	}
	private String reply_push_status;   // on off
	
	public boolean getSys_push_status() {
		return isOn(sys_push_status);
	}
	public void setSys_push_status(boolean on) {
		this.sys_push_status = isOn(on);
	}
	private String sys_push_status;
	
	public boolean getFans_push_status() {
		return isOn(fans_push_status);
	}
	public void setFans_push_status(boolean on) {
		this.fans_push_status = isOn(on);
	}
	private String fans_push_status;
	
	@Override
	public String toString() {
		return ToStringHelper.build(this);
	}
	
	/**
	 * The comparison is null-safe: only the exact string "on" reads as true, so null, "off", "ON"
	 * or anything else reads as false.
	 */
	private boolean isOn (String state) {
		return TextUtils.equals("on", state);
	}
	
	private String isOn (boolean on) {
		return on ? "on" : "off";
	}
}
