package com.tortemex.android.games.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift of a game: its text, remaining codes and the code the user received.
 */
public class GameGift implements Parcelable {

    public String gameId;
    public String bookId;
    public String title;
    public String content;
    public String description;
    public String activeNote;
    public String code;
    public int freeCodeCount;
    public int remainCount;

    public GameGift() {
    }

    protected GameGift(Parcel in) {
        gameId = in.readString();
        bookId = in.readString();
        title = in.readString();
        content = in.readString();
        description = in.readString();
        activeNote = in.readString();
        code = in.readString();
        freeCodeCount = in.readInt();
        remainCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameId);
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(description);
        dest.writeString(activeNote);
        dest.writeString(code);
        dest.writeInt(freeCodeCount);
        dest.writeInt(remainCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameGift> CREATOR = new Creator<GameGift>() {
        @Override
        public GameGift createFromParcel(Parcel in) {
            return new GameGift(in);
        }

        @Override
        public GameGift[] newArray(int size) {
            return new GameGift[size];
        }
    };
}
