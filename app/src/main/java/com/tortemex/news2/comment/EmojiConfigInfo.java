/*
 * Serializable holder for an emoji configuration: an integer code plus nested data giving a
 * version and a download address.
 */
package com.tortemex.news2.comment;

import java.io.Serializable;

/**
 * 自定义表情配置信息 EmojiConfigInfo
 **/
public class EmojiConfigInfo implements Serializable {

    private static final long serialVersionUID = -2773117369072598972L;

    private int code;
    private EmojiData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EmojiData getData() {
        return data;
    }

    public void setData(EmojiData data) {
        this.data = data;
    }

    /**
     * Both convenience getters return an empty string when data is absent, but can still return
     * null when data exists without that field.
     */
    public String getVersion() {
        return data != null ? data.getVersion() : "";
    }

    public String getUrl() {
        return data != null ? data.getDownloadUrl() : "";
    }

    /**
     * The nested payload is serializable too, because serializing the outer object also serializes
     * this field.
     */
    public static class EmojiData implements Serializable {

        private static final long serialVersionUID = 8672271779312381698L;
        private String version;
        private String downloadUrl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
