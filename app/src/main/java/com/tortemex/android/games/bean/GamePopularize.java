/*
 * Carries one game promotion, a title with its detail, through a Parcel. writeToParcel and
 * readFromParcel must keep the same field order: serial, title, detail.
 */
package com.tortemex.android.games.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Counters;

/**
 * 对应一条游戏推广实体。
 *
 */
public final class GamePopularize implements Parcelable {

    /**
     * 表示{@code GamePopularize}对象的创建顺序。
     */
    public int serial = Counters.serialCounter.getAndIncrement();

    public String title;
    public GameDetail detail;

    public GamePopularize() {
    }

    /**
     * Used by CREATOR, so the serial initializer runs first and readFromParcel then overwrites it.
     */
    private GamePopularize(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serial);
        dest.writeString(title);
        dest.writeParcelable(detail, 0);
    }

    public void readFromParcel(Parcel in) {
        // Replaces the serial taken from the shared counter with the sent one, so a rebuilt copy
        // keeps its sender's creation order.
        serial = in.readInt();
        title = in.readString();
        // The class's own loader is passed so the nested detail class can be found when it is
        // rebuilt.
        detail = in.readParcelable(GamePopularize.class.getClassLoader());
    }

    public static final Parcelable.Creator<GamePopularize> CREATOR =
            new Parcelable.Creator<GamePopularize>() {
                public GamePopularize createFromParcel(Parcel in) {
                    return new GamePopularize(in);
                }

                public GamePopularize[] newArray(int size) {
                    return new GamePopularize[size];
                }
            };
}
