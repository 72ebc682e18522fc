/*
 * A page entity for the exchange-center list. It holds a status string and the list of items,
 * which getData returns.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConvertList implements PageEntity, Serializable{

	/**
	 * 兑换中心列表数据实体
	 */
	private static final long serialVersionUID = -8643383934245351130L;
	private String													status;
	private ArrayList<ConvertBean>	list;
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<ConvertBean> getList() {
		return list;
	}

	public void setList(ArrayList<ConvertBean> list) {
		this.list = list;
	}

	@Override
	public int getPageSum() {
		// The page count is reported as unbounded, so paging code never stops because of this
		// value.
		return Integer.MAX_VALUE;
	}

	@Override
	public List<?> getData() {
		// This returns the stored list itself, which is null if setList was never called.
		return list;
	}

}
