package com.tortemex.params;

import java.util.ArrayList;

/**
 * 一次广告请求：素材id和要请求的上报地址
 */
public class IFAdvertParam {
	private String adid;// 素材的ID
	private ArrayList<String> urlList;// 上报地址，可含 UID=[phone_udid] 占位

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public ArrayList<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}
}
