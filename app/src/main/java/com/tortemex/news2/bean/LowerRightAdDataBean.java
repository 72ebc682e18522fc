/*
 * Holds the settings for an ad shown in the lower right: two image URLs, shown and closed flags,
 * an Extension link, a static ID, an engine marker and two time values stored as strings of
 * seconds. The ByLong getters convert those seconds to milliseconds, each with its own fallback
 * for bad input. getWebAdData turns the link and images into a JSON object for a web ad slot.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LowerRightAdDataBean implements Serializable {
    
    private static final long serialVersionUID = -8696157401678456012L;
    private String adHighImgUrl;
    private String adLowImgUrl;
    private boolean adIsShow;
    private boolean adIsClosed;
    private Extension link;
    private String staticId;
    private String adShowTime;
    private String adClosedShowAgainTime;
    private String adEngine;//标记是否是无广告位

    public String getAdClosedShowAgainTime() {
        return adClosedShowAgainTime;
    }

    /**
     * Parses the stored seconds and multiplies by 1000, so "30" gives 30000; null or non-numeric
     * text throws NumberFormatException inside Long.valueOf, which is caught, leaving 0.
     */
    public long getAgainTimeByLong() {
        long millis = 0;
        try {
            millis = Long.valueOf(adClosedShowAgainTime) * 1000L;
        } catch (NumberFormatException e) {
        }
        return millis;
    }

    public void setAdClosedShowAgainTime(String adClosedShowAgainTime) {
        this.adClosedShowAgainTime = adClosedShowAgainTime;
    }

    public String getAdHighImgUrl() {
        return adHighImgUrl;
    }

    public void setAdHighImgUrl(String adHighImgUrl) {
        this.adHighImgUrl = adHighImgUrl;
    }

    public boolean isAdIsShow() {
        return adIsShow;
    }

    public void setAdIsShow(boolean adIsShow) {
        this.adIsShow = adIsShow;
    }

    public boolean isAdIsClosed() {
        return adIsClosed;
    }

    public void setAdIsClosed(boolean adIsClosed) {
        this.adIsClosed = adIsClosed;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public String getAdShowTime() {
        return adShowTime;
    }

    /**
     * Same conversion, but null or unparsable text gives -1, so callers can tell a missing show
     * time from a zero one; "5" gives 5000.
     */
    public long getAdShowTimeByLong(){
       long millis = -1;
        try {
            millis = Long.valueOf(adShowTime) * 1000L;
        } catch (NumberFormatException e) {
        }
        return millis;
    }

    public void setAdShowTime(String adShowTime) {
        this.adShowTime = adShowTime;
    }

    public String getAdLowImgUrl() {
        return adLowImgUrl;
    }

    public void setAdLowImgUrl(String adLowImgUrl) {
        this.adLowImgUrl = adLowImgUrl;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getAdEngine() {
        return adEngine;
    }

    public boolean isWebviewAdEngine() {
        return false;
    }




    public void setAdEngine(String adEngine) {
        this.adEngine = adEngine;
    }

    //生成网页广告位所需数据时，需要可以通过此开关来控制impURL开关
    public JSONObject getWebAdData(boolean switchImpressions) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        try {
            if(link == null) {
                return jsonObject;
            }
            jsonArray = new JSONArray();
            if(link.getAsync_click() != null) {
                for(String clkUrl : link.getAsync_click()) {
                    jsonArray.put(clkUrl);
                }
                jsonObject.put("clkURL", jsonArray);
            }
            jsonObject.put("hrefURL", link.getUrl());
            jsonArray = new JSONArray();
            // Order is fixed: index 0 holds the low image URL and index 1 the high one.
            jsonArray.put(getAdLowImgUrl());
            jsonArray.put(getAdHighImgUrl());
            jsonObject.put("imgURL", jsonArray);
            jsonArray = new JSONArray();
            if(switchImpressions && link.getPvurl() != null) {
                for(String pvUrl : link.getPvurl()) {
                    jsonArray.put(pvUrl);
                }
            }
            jsonObject.put("impURL", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
