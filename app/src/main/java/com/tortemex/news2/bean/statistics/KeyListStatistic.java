/*
 * Formats a keyword-list log line as time#keylist#mobile=data and passes it to the app instance's
 * record utility. The data comes from a Builder, either as a raw string or as a map turned into
 * URL-encoded UTF-8 JSON.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.net.URLEncoder;
import java.util.Map;

import unnamed.JsonUtil;
import unnamed.ResourceReleaser;

/**
 * 关键字列表统计上报
 */
public class KeyListStatistic {
	private String data;

	private static final String KEYLIST_STATISTIC_FORMAT = "%s#keylist#mobile=%s";

	public static class Builder {
		private String data;

		public Builder addData(String data) {
			this.data = data;
			return this;
		}

		public KeyListStatistic build() {
			return new KeyListStatistic(Builder.this);
		}

		public Builder addData(Map<String, String> dataMap) {
			if (dataMap == null || dataMap.isEmpty()) {
				return this;
			}
			try {
				// If serialization or encoding throws, the stack trace is printed and data keeps
				// whatever it held before.
				this.data = URLEncoder.encode(JsonUtil.toJson(dataMap), "utf-8");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

	}

	public KeyListStatistic(Builder builder) {
		data = builder.getData();
	}

	public void runStatistics() {
		// Null or empty data records nothing. Otherwise the current time T and data "abc" give
		// "T#keylist#mobile=abc".
		if (!TextUtils.isEmpty(data)) {
			String time = ResourceReleaser.currentTime();
			String log = String.format(KEYLIST_STATISTIC_FORMAT, time, data);
			IfengNewsApp.getInstance().getRecordUtil().recordKeyList(log);

		}
	}
}
