/*
 * Parcelable and Serializable holder for a local audio file path. Only the path crosses a Parcel,
 * so `isDefault` is lost on that route.
 */
package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class AudioFileItem implements Parcelable, Serializable {
    private static final long serialVersionUID = 2229385416499512267L;

    public static final Parcelable.Creator<AudioFileItem> CREATOR = new Parcelable.Creator<AudioFileItem>(){
        @Override
        public AudioFileItem[] newArray(final int size) {
            return new AudioFileItem[size];
        }

        @Override
        public AudioFileItem createFromParcel(final Parcel source) {
            final AudioFileItem audioFileItem = new AudioFileItem();
            audioFileItem.filePath = source.readString();
            return audioFileItem;
        }
    };
    private String isDefault;
    private String filePath;

    public String getFilePath() {
        // Null is normalized to an empty string.
        return TextUtils.isEmpty(filePath) ? "" : filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAudioCached() {
        // Returns false for every instance.
        return false;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(filePath);
    }
}
