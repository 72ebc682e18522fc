package com.tortemex.android.games.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the game list: its id, name, icon and the address of its games.
 */
public class GameCategory implements Parcelable {

    public String id;
    public String name;
    public String url;
    public int iconResId;

    public GameCategory() {
    }

    protected GameCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        iconResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(iconResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameCategory> CREATOR = new Creator<GameCategory>() {
        @Override
        public GameCategory createFromParcel(Parcel in) {
            return new GameCategory(in);
        }

        @Override
        public GameCategory[] newArray(int size) {
            return new GameCategory[size];
        }
    };
}
