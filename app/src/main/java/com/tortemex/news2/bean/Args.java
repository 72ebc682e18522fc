package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Arguments a page hands on to its requests: the share token (X-Token) and the video id.
 */
public class Args implements Parcelable, Serializable {

    private static final long serialVersionUID = 4503982179320989181L;

    private String XToken;
    private String videoId;

    public String getXToken() {
        return XToken;
    }

    public void setXToken(String XToken) {
        this.XToken = XToken;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Args() {
    }

    protected Args(Parcel in) {
        XToken = in.readString();
        videoId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(XToken);
        dest.writeString(videoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Args> CREATOR = new Creator<Args>() {
        @Override
        public Args createFromParcel(Parcel in) {
            return new Args(in);
        }

        @Override
        public Args[] newArray(int size) {
            return new Args[size];
        }
    };
}
