/*
 * Wraps a response with a code, a message and a nested Data. Data's ReportDetail holds one audio
 * document's id, title, thumbnail, text, length, update time, play count string and a
 * SubscribeBean. The top-level getters walk data, then audioDocBody, and return "" when either
 * link is null or the string is empty, so callers never reach into the nested classes.
 * isPlayingAllowed reduces the code to a yes or no. Two int offsets are kept beside the response
 * and start at 0.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ReportBody implements Serializable {
    private static final long serialVersionUID = -701917613153398101L;
    /**
     * Read and written by both getOffset/setOffset and getCurrentOffset/setCurrentOffset; the two
     * pairs act on this one field.
     */
    private int currentOffset = 0;
    private int code;
    private String msg;
    private Data data;
    /**
     * Separate from currentOffset; only getSectionOffset and setSectionOffset touch it.
     */
    private int sectionOffset = 0;

    public int getOffset() {
        return this.currentOffset;
    }

    public void setOffset(int offset) {
        this.currentOffset = offset;
    }

    public int getSectionOffset() {
        return this.sectionOffset;
    }

    public void setSectionOffset(int offset) {
        this.sectionOffset = offset;
    }

    /**
     * Package-private inner class with a private constructor, so only code inside ReportBody can
     * call that constructor.
     */
    class Data implements Serializable {
        private static final long serialVersionUID = 7092387269360334695L;

        private ReportDetail audioDocBody;

        private Data() {
        }

        public ReportDetail getAudioDocBody() {
            return audioDocBody;
        }

        public void setAudioDocBody(ReportDetail audioDocBody) {
            this.audioDocBody = audioDocBody;
        }
    }

    /**
     * Also has a private constructor. Its getters return fields unchanged; the empty-string
     * fallback happens only in ReportBody's own getters.
     */
    class ReportDetail implements Serializable {
        private static final long serialVersionUID = -5522041681527416973L;
        private SubscribeBean wemediaData;

        private ReportDetail() {
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public SubscribeBean getWemediaData() {
            return wemediaData;
        }

        public void setWemediaData(SubscribeBean wemediaData) {
            this.wemediaData = wemediaData;
        }

        private String docId;
        private String title;
        private String thumbnail;
        private String text;
        private String length;
        private String updateTime;


        public String getPlayTimes() {
            return this.playTimes;
        }

        public void setPlayTimes(String playTimes) {
            this.playTimes = playTimes;
        }

        private String playTimes;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Only code 0 allows playing; any other code, negative or positive, gives false.
     */
    public boolean isPlayingAllowed() {
        return this.code == 0;
    }

    /**
     * With data and audioDocBody present, a docId of "" gives "" and a docId of "abc" gives "abc".
     * If either link is null, the result is "" without calling getDocId. The getters that follow
     * use the same pattern.
     */
    public String getBodyID() {
        return (data != null && data.audioDocBody != null && !TextUtils.isEmpty(data.audioDocBody.getDocId()))
                ? data.audioDocBody.getDocId() : "";
    }

    public String getTitle() {
        return (data != null && data.audioDocBody != null && !TextUtils.isEmpty(data.audioDocBody.getTitle()))
                ? data.audioDocBody.getTitle() : "";
    }

    public String getThumbnail() {
        return (data != null && data.audioDocBody != null && !TextUtils.isEmpty(data.audioDocBody.getThumbnail()))
                ? data.audioDocBody.getThumbnail() : "";
    }

    public String getText() {
        return (data != null && data.audioDocBody != null && !TextUtils.isEmpty(data.audioDocBody.getText()))
                ? data.audioDocBody.getText() : "";
    }

    public String getLength() {
        return (data != null && data.audioDocBody != null && !TextUtils.isEmpty(data.audioDocBody.getLength()))
                ? data.audioDocBody.getLength() : "";
    }

    public String getUpdateTime() {
        return (data != null && data.audioDocBody != null &&
                !TextUtils.isEmpty(data.audioDocBody.getUpdateTime()))
                ? data.audioDocBody.getUpdateTime() : "";
    }

    /**
     * Unlike the string getters, this falls back to SubscribeBean.nullObject() only when data or
     * audioDocBody is null. When both exist, it returns the stored wemediaData as is, which may be
     * null.
     */
    public SubscribeBean getWemediaData() {
        return (data != null && data.audioDocBody != null
                ? data.audioDocBody.getWemediaData() : SubscribeBean.nullObject());
    }

    public String getPlayTimes() {
        return (data != null && data.audioDocBody != null && !TextUtils.isEmpty(data.audioDocBody.getPlayTimes()))
                ? data.audioDocBody.getPlayTimes() : "";
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the raw Data, null when unset; the getters above are the null-tolerant path.
     */
    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Same field as getOffset, so a setCurrentOffset call is seen by getOffset and the reverse.
     */
    public int getCurrentOffset() {
        return this.currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }
}
