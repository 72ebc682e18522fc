/*
 * Wraps a paged message list response: a result code plus a UserMsgListData, whose page total and
 * items are exposed through PageEntity.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class UserMsgListUnit implements PageEntity, Serializable {

	private static final long serialVersionUID = 2184094887675219967L;

	private int code;
	
	private UserMsgListData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(UserMsgListData data) {
		this.data = data;
	}

	/**
	 * The name getData is taken by PageEntity for the item list, so the wrapped object itself is
	 * returned from this differently named getter.
	 */
	public UserMsgListData getListData() {
		return data;
	}

	/**
	 * Both PageEntity methods dereference data, so setData must be called before either is used.
	 */
	@Override
	public int getPageSum() {
		return data.getTotal_page();
	}

	@Override
	public List<?> getData() {
		return data.getList();
	}

}
