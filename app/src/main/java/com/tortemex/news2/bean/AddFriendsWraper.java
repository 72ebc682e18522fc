/*
 * Response envelope for the add-friends list, holding a status code, a message and a `DataWraper`
 * with the friend items and counts.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

public class AddFriendsWraper implements Serializable {
	private static final long serialVersionUID = 6008059580412994643L;
	/** 返回码 */
	private int code;
	/** 返回码信息 */
	private String msg;
	/** 返回数据 */
	private DataWraper data;

	/**
	 * An inner, non-static class, so each instance is tied to its enclosing wrapper; fields are
	 * public and read directly.
	 */
	public class DataWraper implements Serializable {
		public List<AddFriendsItem> friends;
		public int count;
		public String taskNum;
		public int rawCount;
	}

	/**
	 * True only when data is present, the code is exactly 200 and the friend list holds at least
	 * one item; a 200 response with an empty list counts as invalid.
	 */
	public boolean isValidate() {
		return getData() != null && getCode() == 200 && getData().friends != null
				&& getData().friends.size() > 0;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public DataWraper getData() {
		return data;
	}

	public void setData(DataWraper data) {
		this.data = data;
	}
}
