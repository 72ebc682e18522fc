package com.tortemex.android.games.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game of the list: what the list and the detail page show, the icon cache keys and the download record of the game when there is one.
 */
public class GameDetail implements Parcelable {

    public String id;
    public String gameId;
    public String name;
    public String title;
    public String category;
    public String summary;
    public String description;
    public String version;
    public String size;
    public String download;
    public String downloadUrl;
    public String url;
    public String icon;
    public String iconUrl;
    public String iconPath;
    public String iconKey;
    public String images;
    public String screenshots;
    public String position;
    public int viewKey;
    public String viewTag;
    public float rate;
    public float rating;
    public GameGift[] gifts;
    public DownloadRecord downloadRecord;

    public GameDetail() {
    }

    protected GameDetail(Parcel in) {
        id = in.readString();
        gameId = in.readString();
        name = in.readString();
        title = in.readString();
        category = in.readString();
        summary = in.readString();
        description = in.readString();
        version = in.readString();
        size = in.readString();
        download = in.readString();
        downloadUrl = in.readString();
        url = in.readString();
        icon = in.readString();
        iconUrl = in.readString();
        iconPath = in.readString();
        iconKey = in.readString();
        images = in.readString();
        screenshots = in.readString();
        position = in.readString();
        viewKey = in.readInt();
        viewTag = in.readString();
        rate = in.readFloat();
        rating = in.readFloat();
        gifts = in.createTypedArray(GameGift.CREATOR);
        downloadRecord = in.readParcelable(DownloadRecord.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(gameId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(version);
        dest.writeString(size);
        dest.writeString(download);
        dest.writeString(downloadUrl);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(iconUrl);
        dest.writeString(iconPath);
        dest.writeString(iconKey);
        dest.writeString(images);
        dest.writeString(screenshots);
        dest.writeString(position);
        dest.writeInt(viewKey);
        dest.writeString(viewTag);
        dest.writeFloat(rate);
        dest.writeFloat(rating);
        dest.writeTypedArray(gifts, flags);
        dest.writeParcelable(downloadRecord, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameDetail> CREATOR = new Creator<GameDetail>() {
        @Override
        public GameDetail createFromParcel(Parcel in) {
            return new GameDetail(in);
        }

        @Override
        public GameDetail[] newArray(int size) {
            return new GameDetail[size];
        }
    };
}
