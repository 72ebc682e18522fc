/*
 * In-memory record of a listened program: program and audio ids, texts, last update time, the last
 * listened audio, its playback position and the page reached. Most string getters turn null into
 * "", but `getProgramId` and the last-listened id and title can return null. The position is
 * stored as text and parsed back on read.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

public class AudioRecordItem {

    private String mProgramId;
    private String mAudioId;
    private String mAudioThumbnail;
    private String mProgramTitle;
    private String mProgramDetail;
    private String mLastUpdateTime;

    private String mLastListenAudioId;
    private String mLastListenAudioTitle;
    private String mLastListenPosition;
    /**
     * 记录听到的页码
     */
    private int mAudioPage;

    public String getProgramId() {
        return mProgramId;
    }

    public void setProgramId(String programId) {
        this.mProgramId = programId;
    }

    public String getAudioId() {
        return TextUtils.isEmpty(mAudioId) ? "" : mAudioId;
    }

    public void setAudioId(final String audioId) {
        this.mAudioId = audioId;
    }

    public String getAudioThumbnail() {
        return TextUtils.isEmpty(mAudioThumbnail) ? "" : mAudioThumbnail;
    }

    public void setAudioThumbnail(String audioThumbnail) {
        this.mAudioThumbnail = audioThumbnail;
    }

    public String getLastUpdateTime() {
        return TextUtils.isEmpty(mLastUpdateTime) ? "" : mLastUpdateTime;
    }

    public void setLastUpdateTime(final String lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    public String getProgramTitle() {
        return TextUtils.isEmpty(mProgramTitle) ? "" : mProgramTitle;
    }

    public void setProgramTitle(final String programTitle) {
        this.mProgramTitle = programTitle;
    }

    public String getProgramDetail() {
        return TextUtils.isEmpty(mProgramDetail) ? "" : mProgramDetail;
    }

    public void setProgramDetail(final String programDetail) {
        this.mProgramDetail = programDetail;
    }

    public void setListeningAudioId(final String audioId) {
        this.mLastListenAudioId = audioId;
    }

    /**
     * Not normalized, so this is null until `setListeningAudioId` is called.
     */
    public String getLastListenedAudioId() {
        return mLastListenAudioId;
    }

    public void setListeningAudioTitle(final String audioTitle) {
        this.mLastListenAudioTitle = audioTitle;
    }

    public String getLastListenedAudioTitle() {
        return mLastListenAudioTitle;
    }

    public int getLastListenPosition() {
        // An unset or non-numeric stored value yields 0, and the parse failure is silently
        // ignored.
        int position = 0;
        try {
            if (!TextUtils.isEmpty(mLastListenPosition)) {
                position = Integer.parseInt(mLastListenPosition);
            }
        } catch (final Exception e) {
        }
        return position;
    }

    public void setLastListenPosition(final int position) {
        // Stored as decimal text, so a value written here always parses back to the same int.
        mLastListenPosition = String.valueOf(position);
    }

    public int getAudioPage() {
        return mAudioPage;
    }

    public void setAudioPage(final int audioPage) {
        this.mAudioPage = audioPage;
    }
}
