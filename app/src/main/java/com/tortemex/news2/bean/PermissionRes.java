package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A permission explained in the permission dialog: title, icon (resource or url).
 */
public class PermissionRes implements Parcelable, Serializable {

    private static final long serialVersionUID = 4551621287749618718L;

    private String title;
    private String imageUrl;
    private int resId;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getResId() {
        return resId;
    }

    public PermissionRes() {
    }

    protected PermissionRes(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        resId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeInt(resId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionRes> CREATOR = new Creator<PermissionRes>() {
        @Override
        public PermissionRes createFromParcel(Parcel in) {
            return new PermissionRes(in);
        }

        @Override
        public PermissionRes[] newArray(int size) {
            return new PermissionRes[size];
        }
    };
}
