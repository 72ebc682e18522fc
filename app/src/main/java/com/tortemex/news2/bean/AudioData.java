/*
 * Serializable payload behind `AudioDetailItem`: the program info, a page of audio resources,
 * paging totals, purchase info and the initially playing audio id. Several fields are protected
 * and have no accessors here, so same-package classes read and write them directly.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AudioData implements Serializable {

    private static final long serialVersionUID = -3127243798187231131L;
    private String mInitPlayAudioId;
    /**
     * Read by `AudioDetailItem` through its getter; the other protected fields it reads and writes
     * directly.
     */
    protected AudioProgramInfo programInfo;
    protected ArrayList<AudioRsource> resourceList;
    private String resourceListCount;
    /**
     * Held as text; `AudioDetailItem.getPageSum` parses it and falls back to 1.
     */
    protected String totalPage;

    protected FMPurchaseInfo purchaseInfo;
    /**
     * The audio the page was opened for, and the big picture shown for the play list (the offline
     * list takes the playing download's image).
     */
    private String id;
    private String image_big;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getImage_big() {
        return image_big;
    }

    public void setImage_big(final String image_big) {
        this.image_big = image_big;
    }

    public AudioProgramInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(final AudioProgramInfo programinfo) {
        programInfo = programinfo;
    }

    public String getIsPlayingAudioId() {
        // Null is normalized to an empty string, so callers can compare ids without a null check.
        return TextUtils.isEmpty(mInitPlayAudioId) ? "" : mInitPlayAudioId;
    }

    public void setIsPlayingAudioId(final String audioId) {
        mInitPlayAudioId = audioId;
    }

    /**
     * There is no matching getter here; readers use the protected field.
     */
    public void setResourcelist(final ArrayList<AudioRsource> resourceList) {
        this.resourceList = resourceList;
    }

    public String getResourceListCount() {
        return resourceListCount;
    }

    public void setResourceListCount(final String resourcelistcount) {
        resourceListCount = resourcelistcount;
    }
}
