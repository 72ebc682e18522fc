/*
 * Carries one titled group of game promotions with its category through a Parcel, written and read
 * back in the same order: title, subtitle, category, then the promotion array.
 */
package com.tortemex.android.games.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * 对应一组游戏推广列表。
 *
 */
public final class GamesSection implements Parcelable {

    public String title;
    public String subtitle;
    public GameCategory category;
    public GamePopularize[] popularizes;

    public GamesSection() {
    }

    private GamesSection(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeParcelable(category, 0);
        dest.writeParcelableArray(popularizes, 1);
    }

    public void readFromParcel(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        category = in.readParcelable(GamesSection.class.getClassLoader());
        // readParcelableArray returns a plain Parcelable[], not a GamePopularize[], which is why
        // the elements are copied below.
        Parcelable[] arrays = in.readParcelableArray(GamesSection.class.getClassLoader());
        // For a null array, popularizes stays unchanged, which is null for an object made by
        // CREATOR.
        if (arrays != null) {
            List<Parcelable> list = Arrays.asList(arrays);
            // toArray copies each element into a typed array of the same length. An element that
            // is not a GamePopularize throws ArrayStoreException.
            popularizes = list.toArray(new GamePopularize[arrays.length]);
        }
    }

    public static final Parcelable.Creator<GamesSection> CREATOR =
            new Parcelable.Creator<GamesSection>() {
                public GamesSection createFromParcel(Parcel in) {
                    return new GamesSection(in);
                }

                public GamesSection[] newArray(int size) {
                    return new GamesSection[size];
                }
            };
}
