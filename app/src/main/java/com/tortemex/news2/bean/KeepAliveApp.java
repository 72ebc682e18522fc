/*
 * Describes a list of app services and a success flag; each service has a call period and optional
 * extras. ServiceContent is a non-static inner class, so building one needs an outer KeepAliveApp
 * instance, which newServiceContent supplies. The period getter turns a seconds string into
 * milliseconds and raises it to a floor.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import com.google.gson.annotations.SerializedName;

public class KeepAliveApp implements Serializable {

	private ArrayList<ServiceContent> data;
	private boolean success;

	private static final int ONE_HOUR = 60 * 60 * 1000;
	private static final int TWENTY_SECOND = 20 * 1000;
	/**
	 * Floor for every call period: 20000 ms when AppConfig.debug is set, 3600000 ms otherwise.
	 */
	private static final int DEFAULT_PERIOD_MILLIS = AppConfig.debug ? TWENTY_SECOND : ONE_HOUR;

	public List<ServiceContent> getData() {
		return data;
	}

	public class ServiceContent implements Serializable {
		/**
		 * The Gson annotations map the JSON keys package and service onto these fields.
		 */
		@SerializedName("package")
		String packageName;
		@SerializedName("service")
		String serviceName;
		String appid;
		String period;
		String action;
		String processName;
		// 自定义数据
		HashMap<String, String> extras;

		public ServiceContent(String appid, String packageName, String serviceName, String period,
				HashMap<String, String> extras) {
			this.extras = extras;
			this.serviceName = serviceName;
			this.packageName = packageName;
			this.period = period;
			this.appid = appid;
		}

		public String getAppId() {
			return appid;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getServiceName() {
			return serviceName;
		}

		public String getAction() {
			return action;
		}

		/**
		 * period is read as seconds, so "7200" gives 7200000 ms. Empty or non-numeric input leaves
		 * 0, and any value below the floor is raised to it, so in release "30" still yields
		 * 3600000. Periods above 2147483 seconds wrap during the int multiplication.
		 */
		public int getCallPeriodMillis() {
			int millis = 0;
			try {
				if (!TextUtils.isEmpty(period)) {
					millis = Integer.parseInt(period) * 1000;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Math.max(millis, DEFAULT_PERIOD_MILLIS);
		}

		public String getProcessName() {
			return processName;
		}

		public Map<String, String> getExtras() {
			return extras;
		}
	}

	/**
	 * 创建新的ServiceContent
	 * 
	 * @param appid
	 * @param packageName
	 * @param serviceName
	 * @param period
	 * @param extras
	 * @return 新的ServiceContent对象
	 */
	public ServiceContent newServiceContent(String appid, String packageName, String serviceName, String period,
			HashMap<String, String> extras) {
		return new ServiceContent(appid, packageName, serviceName, period, extras);
	}
}
