/*
 * Adapts a paged comment-message response to PageEntity by reading the page count and comment item
 * list from a wrapped UserCommentMsgData object.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.util.List;

public class UserCommentsMsgBean extends BaseBean implements
		PageEntity {

	private static final long serialVersionUID = -3274437718010200011L;


	private UserCommentMsgData data;

	/**
	 * Every method here goes through data, so data must be non-null first; no method in this class
	 * creates it.
	 */
	@Override
	public int getPageSum() {
		return data.getPages();
	}

	public void setPageSum(int mPageSum) {
		this.data.setPages(mPageSum);
	}

	@Override
	public List<UserCommentMsgBeanItem> getData() {
		return data.getList();
	}

	public void setData(List<UserCommentMsgBeanItem> data) {
		this.data.setList(data);
	}

}
