/*
 * Serializable advert bean holding the URLs an ad uses: the click target, deep link, landing page,
 * loading page and several tracking lists for impressions, clicks, downloads and page open and
 * close. Most fields start as empty strings or empty lists, so their getters never return null
 * unless a value is later overwritten.
 */
package com.tortemex.news2.plutus.core.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class AdAction implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -6377004261524322706L;
    private ArrayList<String> downloadCompletedurl = new ArrayList<String>();
    private String type = "";
    private String url = "";
    private String dpl_url = "";//点击转first 开始url
    /**
     * Has no default, unlike the other URL strings; getLoadingurl covers the null case.
     */
    private String loadingurl;
    private ArrayList<String> pvurl = new ArrayList<String>();
    private ArrayList<String> adpvurl = new ArrayList<String>();//直投广告监测上报
    private ArrayList<String> async_click = new ArrayList<String>();
    private ArrayList<String> async_download = new ArrayList<String>();
    /**
     * The landing page URL, with no default, so getWeburl can return null.
     */
    private String weburl; // 广告落地页
    // 合作、直投广告页面停留时长上报
    private String pagemonitor_open;
    private String pagemonitor_close;
    /**
     * Has no default list, so its getter returns null until the setter is called.
     */
    private ArrayList<String> async_downloadCompletedurl;

    public ArrayList<String> getDownloadCompletedurl() {
        return downloadCompletedurl;
    }

    public ArrayList<String> getPvurl() {
        return pvurl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getLoadingurl() {
        // A null or empty value becomes "", so callers can use the result without a null check.
        return TextUtils.isEmpty(loadingurl) ? "" : loadingurl;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out adpvurl, weburl, the page-monitor URLs and async_downloadCompletedurl.
        return "AdAction{" +
                "downloadCompletedurl=" + downloadCompletedurl +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", dpl_url='" + dpl_url + '\'' +
                ", loadingurl='" + loadingurl + '\'' +
                ", pvurl=" + pvurl +
                ", async_click=" + async_click +
                ", async_download=" + async_download +
                '}';
    }

    public String getDpl_url() {
        return dpl_url;
    }

    public ArrayList<String> getAdpvurl() {
        return adpvurl;
    }

    public String getPagemonitor_open() {
        return pagemonitor_open;
    }

    public void setPagemonitor_open(String pagemonitor_open) {
        this.pagemonitor_open = pagemonitor_open;
    }

    public String getPagemonitor_close() {
        return pagemonitor_close;
    }

    public void setPagemonitor_close(String pagemonitor_close) {
        this.pagemonitor_close = pagemonitor_close;
    }

    public ArrayList<String> getAsync_downloadCompletedurl() {
        return async_downloadCompletedurl;
    }

    public void setAsync_downloadCompletedurl(ArrayList<String> async_downloadCompletedurl) {
        this.async_downloadCompletedurl = async_downloadCompletedurl;
    }

    public void setLoadingurl(String loadingurl) {
        this.loadingurl = loadingurl;
    }
}
