/*
 * Holds a download response from the Gdt ad service: a ret string and a nested data object with a
 * destination link and a click id. Every member is read-only from this class.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 广点通广告单独下载实体
 */
public class GdtAdDownloadBean implements Serializable {
    private String ret;

    /**
     * The payload nested under data. The class is static, so it can be built without an enclosing
     * bean.
     */
    public static class GdtAdDownloadData implements Serializable {
        private String dstlink;
        private String clickid;

        public String getDstlink() {
            return dstlink;
        }

        public String getClickid() {
            return clickid;
        }
    }

    private GdtAdDownloadData data;

    public String getRet() {
        return ret;
    }

    public GdtAdDownloadData getData() {
        return data;
    }
}
