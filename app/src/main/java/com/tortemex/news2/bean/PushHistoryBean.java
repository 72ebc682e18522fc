/*
 * Holds a push history response: a code, a message and a list of dated sections. Each section
 * carries a date string, a count and the ChannelItemBean entries pushed on that date.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 历史推送 data 加载完成后的数据结构
 */

public class PushHistoryBean implements Serializable {

	private static final long serialVersionUID = 297965182848252947L;
	private String msg;
	private int code;
	private List<PushHistorySectionItem> data;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(List<PushHistorySectionItem> data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}

	public List<PushHistorySectionItem> getData() {
		return data;
	}

	/**
	 * Declared non-static, so each section holds a reference to its enclosing PushHistoryBean and
	 * can only be created through an instance of it. Serializing a section also serializes that
	 * outer object.
	 */
	public class PushHistorySectionItem implements Serializable{
		private static final long serialVersionUID = 8372786477330250093L;
		private String date;  // 推送历史 的日期
		private int count;
		private List<ChannelItemBean> item;

		public void setDate(String date) {
			this.date = date;
		}

		public void setItem(List<ChannelItemBean> item) {
			this.item = item;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getDate() {
			return date;
		}

		public List<ChannelItemBean> getItem() {
			return item;
		}

		public int getCount() {
			return count;
		}
	}
}
