/*
 * Serializable holder that pairs a String code with a SubscriptionList payload through plain
 * getters and setters, without validating either.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class ColumBaseBean implements Serializable {


	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3144151882812894377L;
	private String code;
	private SubscriptionList data;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public SubscriptionList getData() {
		return data;
	}
	public void setData(SubscriptionList data) {
		this.data = data;
	}


}
