/*
 * Exposes the response as a PageEntity by passing the page count and item list through to the
 * private data object. Getters and setters alike dereference data, so it must already be filled
 * in, for example by deserialization, before any of them is called.
 */
package com.tortemex.news2.im.model;

import com.jaltavia.form.PageEntity;

import java.util.List;

public class UserSysMsgBean extends IMBaseBean implements PageEntity{

	private static final long serialVersionUID = -3274437718010200011L;
	private UserSysMsgData data;

	@Override
	public int getPageSum() {
		return data.getPages();
	}

	public void setPageSum(int pageSum) {
        data.setPages(pageSum);
	}

	@Override
	public List<UserSysMsgBeanItem> getData() {
		return data.getList();
	}

	public void setData(List<UserSysMsgBeanItem> list) {
        data.setList(list);
	}
	
}
