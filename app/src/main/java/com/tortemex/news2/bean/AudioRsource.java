package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One audio resource (track) of an FM program: ids, titles, images, duration and times, its
 * files (audiolist), whether it is free or bought, and the play state of this client.
 */
public class AudioRsource implements Parcelable, Serializable {

    private static final long serialVersionUID = -2807004868903918596L;

    private String id;
    private String resourceId;
    private String programID;
    private String programName;
    private String programContent;
    private String programThumbnailUrlStr;
    private String programSubscribeNumStr;
    private String title;
    private String resourceTitle;
    private String audioThumbnail;
    private String image;
    private String bigImageUrlStr;
    private String shareUrl;
    private String duration;
    private String audioDuration;
    private String createTime;
    private String audioCreateTime;
    private String listenNumShow;
    private String isFree;
    private int hasPurchased;
    private int itemPageNo;
    private boolean isPlaying;
    private List<AudioFileItem> audiolist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramContent() {
        return programContent;
    }

    public void setProgramContent(String programContent) {
        this.programContent = programContent;
    }

    public String getProgramThumbnailUrlStr() {
        return programThumbnailUrlStr;
    }

    public void setProgramThumbnailUrlStr(String programThumbnailUrlStr) {
        this.programThumbnailUrlStr = programThumbnailUrlStr;
    }

    public void setProgramSubscribeNumStr(String programSubscribeNumStr) {
        this.programSubscribeNumStr = programSubscribeNumStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public String getAudioThumbnail() {
        return audioThumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBigImageUrlStr(String bigImageUrlStr) {
        this.bigImageUrlStr = bigImageUrlStr;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAudioCreateTime() {
        return audioCreateTime;
    }

    public String getListenNumShow() {
        return listenNumShow;
    }

    /**
     * The list page the audio came from (setItemPageNo).
     */
    public int getAudioPageNo() {
        return itemPageNo;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setHasPurchased(int hasPurchased) {
        this.hasPurchased = hasPurchased;
    }

    public void setItemPageNo(int itemPageNo) {
        this.itemPageNo = itemPageNo;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setAudiolist(List<AudioFileItem> audiolist) {
        this.audiolist = audiolist;
    }

    public AudioRsource() {
    }

    protected AudioRsource(Parcel in) {
        id = in.readString();
        resourceId = in.readString();
        programID = in.readString();
        programName = in.readString();
        programContent = in.readString();
        programThumbnailUrlStr = in.readString();
        programSubscribeNumStr = in.readString();
        title = in.readString();
        resourceTitle = in.readString();
        audioThumbnail = in.readString();
        image = in.readString();
        bigImageUrlStr = in.readString();
        shareUrl = in.readString();
        duration = in.readString();
        audioDuration = in.readString();
        createTime = in.readString();
        audioCreateTime = in.readString();
        listenNumShow = in.readString();
        isFree = in.readString();
        hasPurchased = in.readInt();
        itemPageNo = in.readInt();
        isPlaying = in.readByte() != 0;
        audiolist = in.createTypedArrayList(AudioFileItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(resourceId);
        dest.writeString(programID);
        dest.writeString(programName);
        dest.writeString(programContent);
        dest.writeString(programThumbnailUrlStr);
        dest.writeString(programSubscribeNumStr);
        dest.writeString(title);
        dest.writeString(resourceTitle);
        dest.writeString(audioThumbnail);
        dest.writeString(image);
        dest.writeString(bigImageUrlStr);
        dest.writeString(shareUrl);
        dest.writeString(duration);
        dest.writeString(audioDuration);
        dest.writeString(createTime);
        dest.writeString(audioCreateTime);
        dest.writeString(listenNumShow);
        dest.writeString(isFree);
        dest.writeInt(hasPurchased);
        dest.writeInt(itemPageNo);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeTypedList(audiolist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioRsource> CREATOR = new Creator<AudioRsource>() {
        @Override
        public AudioRsource createFromParcel(Parcel in) {
            return new AudioRsource(in);
        }

        @Override
        public AudioRsource[] newArray(int size) {
            return new AudioRsource[size];
        }
    };

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The file to play: the first of audiolist; null without files.
     */
    public AudioFileItem getAudioFileResource() {
        return audiolist == null || audiolist.isEmpty() ? null : audiolist.get(0);
    }

    /**
     * The large image of the play page, else the audio's thumbnail.
     */
    public String getPlayBigImageUrlString() {
        return TextUtils.isEmpty(bigImageUrlStr) ? audioThumbnail : bigImageUrlStr;
    }

    public String getmProgramSubscribeNumStr() {
        return programSubscribeNumStr;
    }

    /**
     * A track that is not free and not bought yet can be bought.
     */
    public boolean couldBePurchased() {
        return !"1".equals(isFree) && hasPurchased != 1;
    }

    /**
     * Free or bought tracks can be downloaded.
     */
    public boolean couldDownload() {
        return !couldBePurchased();
    }
}
