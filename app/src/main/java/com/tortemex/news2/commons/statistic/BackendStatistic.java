package com.tortemex.news2.commons.statistic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.statistics.ExposureReportBean;
import com.tortemex.news2.bean.statistics.PageBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.MediaType;
import unnamed.DeviceUtil2;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;

/**
 * Statistic records the app sends to its own statistics backend, one JSON record a report:
 * {"record_type": the type's server name, "deviceid", "time", "data": the report}. Records are
 * posted in the background; a record that cannot be sent is dropped.
 */
public class BackendStatistic {

    private static final String TAG = "BackendStatistic";
    private static final String BACKEND_URL = "https://stats.news.example/backend";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public enum StatisticType {
        IN("in"),
        IN_LOC("inloc"),
        PAGE("page"),
        EXPOSURE("exposure"),
        APP_LIST("applist"),
        BASE_INFO("baseinfo");

        private final String serverName;

        StatisticType(String serverName) {
            this.serverName = serverName;
        }

        public String getServerName() {
            return serverName;
        }
    }

    /**
     * The app was entered (the entry record of StatisticUtil).
     */
    public static void reportIn(JSONObject json) {
        send(StatisticType.IN, json);
    }

    /**
     * Where the app was entered: the entry record with the location.
     */
    public static void reportInLoc(String json) {
        try {
            send(StatisticType.IN_LOC, new JSONObject(json));
        } catch (Exception e) {
            IfengLogger.logError(TAG, "reportInLoc: not a JSON object");
        }
    }

    public static void reportPage(PageBean pageBean) {
        if (pageBean == null) {
            return;
        }
        send(StatisticType.PAGE, toJson(pageBean));
    }

    public static void reportExposure(ArrayList<ExposureReportBean> exposures) {
        if (exposures == null || exposures.isEmpty()) {
            return;
        }
        try {
            send(StatisticType.EXPOSURE, new JSONArray(new Gson().toJson(exposures)));
        } catch (Exception e) {
            IfengLogger.logError(TAG, "reportExposure: " + e);
        }
    }

    /**
     * The installed apps, as the URL-encoded list StatisticUtil gives.
     */
    public static void reportAppList(String appList) {
        if (TextUtils.isEmpty(appList)) {
            return;
        }
        send(StatisticType.APP_LIST, appList);
    }

    /**
     * The device and app the statistics come from.
     */
    public static void reportBaseInfo() {
        try {
            Context context = IfengNewsApp.getInstance();
            JSONObject info = new JSONObject();
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            info.put("os", "android");
            info.put("osv", Build.VERSION.RELEASE);
            info.put("appv", DeviceUtil2.getAppVersionName(context));
            info.put("screen", context.getResources().getDisplayMetrics().widthPixels + "x"
                    + context.getResources().getDisplayMetrics().heightPixels);
            send(StatisticType.BASE_INFO, info);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "reportBaseInfo: " + e);
        }
    }

    private static JSONObject toJson(Object bean) {
        try {
            return new JSONObject(new Gson().toJson(bean));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void send(StatisticType type, Object data) {
        try {
            JSONObject record = new JSONObject();
            record.put("record_type", type.getServerName());
            record.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
            record.put("time", System.currentTimeMillis());
            record.put("data", data);
            IfengLogger.logDebug(TAG, record.toString());
            HttpClientManager.getInstance().postAsync(BACKEND_URL, record.toString(), JSON, null);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "send " + type.getServerName() + ": " + e);
        }
    }
}
