package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * What the share-screen card shows and shares, handed from the page that opens it.
 */
public class ShareScreenCardBean implements Parcelable, Serializable {

    private static final long serialVersionUID = 286359563668502272L;

    public String shareUrl;
    public String shareTitle;
    public String shareDesc;
    public String shareImageUrl;
    public String documentId;
    public String ref;
    public String src;
    public int currentType;
    public Channel mChannel;
    public String logo;
    public String catename;
    public String honor;
    public String honorName;
    public String isShowSign;
    public String sign;
    public String followNum;
    public String fansNum;
    public boolean isFromUserMain;
    public boolean isWeMedia;
    public int read;
    public int join;
    public String voteTitle;
    public String option1;
    public String option2;
    public String dayContent;
    public String wbContentId;
    public boolean showTopImage = true;

    public ShareScreenCardBean() {
    }

    protected ShareScreenCardBean(Parcel in) {
        shareUrl = in.readString();
        shareTitle = in.readString();
        shareDesc = in.readString();
        shareImageUrl = in.readString();
        documentId = in.readString();
        ref = in.readString();
        src = in.readString();
        currentType = in.readInt();
        mChannel = (Channel) in.readSerializable();
        logo = in.readString();
        catename = in.readString();
        honor = in.readString();
        honorName = in.readString();
        isShowSign = in.readString();
        sign = in.readString();
        followNum = in.readString();
        fansNum = in.readString();
        isFromUserMain = in.readByte() != 0;
        isWeMedia = in.readByte() != 0;
        read = in.readInt();
        join = in.readInt();
        voteTitle = in.readString();
        option1 = in.readString();
        option2 = in.readString();
        dayContent = in.readString();
        wbContentId = in.readString();
        showTopImage = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareDesc);
        dest.writeString(shareImageUrl);
        dest.writeString(documentId);
        dest.writeString(ref);
        dest.writeString(src);
        dest.writeInt(currentType);
        dest.writeSerializable((Serializable) mChannel);
        dest.writeString(logo);
        dest.writeString(catename);
        dest.writeString(honor);
        dest.writeString(honorName);
        dest.writeString(isShowSign);
        dest.writeString(sign);
        dest.writeString(followNum);
        dest.writeString(fansNum);
        dest.writeByte((byte) (isFromUserMain ? 1 : 0));
        dest.writeByte((byte) (isWeMedia ? 1 : 0));
        dest.writeInt(read);
        dest.writeInt(join);
        dest.writeString(voteTitle);
        dest.writeString(option1);
        dest.writeString(option2);
        dest.writeString(dayContent);
        dest.writeString(wbContentId);
        dest.writeByte((byte) (showTopImage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareScreenCardBean> CREATOR = new Creator<ShareScreenCardBean>() {
        @Override
        public ShareScreenCardBean createFromParcel(Parcel in) {
            return new ShareScreenCardBean(in);
        }

        @Override
        public ShareScreenCardBean[] newArray(int size) {
            return new ShareScreenCardBean[size];
        }
    };
}
