package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One search suggestion or history word: the key, its type and form, and for a media account
 * or topic the id, name and picture it opens.
 */
public class SearchKeyWord implements Parcelable, Serializable {

    private static final long serialVersionUID = 4300773923414726756L;

    private String searchKey;
    private String keyWord;
    private String type;
    private int searchForm;
    private String showContent;
    private boolean weMediaKey;
    private String weMediaId;
    private String weMediaName;
    private String weMediaThumbnail;
    private boolean topicKey;
    private String themeId;
    private String isShowSign;
    private String sign;

    public String getSearchKey() {
        return searchKey;
    }

    public void setKeyWord(String keyWord) {
        this.searchKey = keyWord;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSearchForm() {
        return searchForm;
    }

    public void setSearchForm(int searchForm) {
        this.searchForm = searchForm;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public boolean isWeMediaKey() {
        return weMediaKey;
    }

    public String getWeMediaId() {
        return weMediaId;
    }

    public void setWeMediaId(String weMediaId) {
        this.weMediaId = weMediaId;
    }

    public String getWeMediaName() {
        return weMediaName;
    }

    public String getWeMediaThumbnail() {
        return weMediaThumbnail;
    }

    public boolean isTopicKey() {
        return topicKey;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public String getSign() {
        return sign;
    }

    public SearchKeyWord() {
    }

    protected SearchKeyWord(Parcel in) {
        searchKey = in.readString();
        keyWord = in.readString();
        type = in.readString();
        searchForm = in.readInt();
        showContent = in.readString();
        weMediaKey = in.readByte() != 0;
        weMediaId = in.readString();
        weMediaName = in.readString();
        weMediaThumbnail = in.readString();
        topicKey = in.readByte() != 0;
        themeId = in.readString();
        isShowSign = in.readString();
        sign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchKey);
        dest.writeString(keyWord);
        dest.writeString(type);
        dest.writeInt(searchForm);
        dest.writeString(showContent);
        dest.writeByte((byte) (weMediaKey ? 1 : 0));
        dest.writeString(weMediaId);
        dest.writeString(weMediaName);
        dest.writeString(weMediaThumbnail);
        dest.writeByte((byte) (topicKey ? 1 : 0));
        dest.writeString(themeId);
        dest.writeString(isShowSign);
        dest.writeString(sign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchKeyWord> CREATOR = new Creator<SearchKeyWord>() {
        @Override
        public SearchKeyWord createFromParcel(Parcel in) {
            return new SearchKeyWord(in);
        }

        @Override
        public SearchKeyWord[] newArray(int size) {
            return new SearchKeyWord[size];
        }
    };
}
