/*
 * Wraps an FM program list response as a PageEntity. The paging code gets items from getData() and
 * the page count from getPageSum(), and both read the nested FmChannelDataBean.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class FmChannelListBean implements PageEntity, Serializable {

	private static final long serialVersionUID = 7256651937243899889L;

	private int code;
	private FmChannelDataBean data;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}


	@Override
	public int getPageSum() {
		// Like getData, this checks data for null and returns 0 when data is absent.
		if (data == null) {
			return 0;
		}
		return data.getTotalPage();
	}
	
	@Override
	public ArrayList<FmChannelDataListBean> getData() {
		// The list is returned only when code is 200 and the list is present and non-empty.
		// Otherwise a new empty list is returned, so callers never see null. A code of 500 with a
		// full list still yields an empty result.
		if(getCode() == 200 && data != null && data.getProgramList() != null && !data.getProgramList().isEmpty()){
			return data.getProgramList();
		}
		return new ArrayList<FmChannelDataListBean>();
		
	}
	
	public void setData(FmChannelDataBean data) {
		this.data = data;
	}
}
