/*
 * Serializable page of video search results for the PageEntity contract. The total page count is
 * kept as text and parsed only when getPageSum is called.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class DetailSearchVideo implements PageEntity, Serializable {
	private String totalPage;
	private List<ChannelItemBean> data;

	/**
	 * Trims and parses totalPage. Null or empty gives 0, " 3 " gives 3, and a non-numeric value
	 * such as "abc" throws NumberFormatException, which is printed and answered with 0.
	 */
	@Override
	public int getPageSum() {
		try {
			String pageSum;
			if (!TextUtils.isEmpty(totalPage))
				pageSum = totalPage.trim();
			else {
				pageSum = "0";
			}
			return Integer.parseInt(pageSum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the stored list as is, which may be null because no empty-list fallback is applied.
	 */
	@Override
	public List<?> getData() {
		return data;
	}

}
