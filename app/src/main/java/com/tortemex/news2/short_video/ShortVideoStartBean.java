/*
 * Carries the launch parameters of the short-video page through a Parcel, with setters that return
 * the bean so calls can be chained. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Any field added, removed or moved must therefore change in both
 * places together.
 */
package com.tortemex.news2.short_video;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;

/**
 * 小视频页启动参数bean
 */
public class ShortVideoStartBean implements Parcelable{
    private String sourceTag;
    /**
     * True by default only for beans built with the no-arg constructor; a parcelled bean takes the
     * value that was written.
     */
    private boolean autoPlay = true;
    private Channel channel;
    private int position;
    private int offset;
    private String pageSource;
    private String cateId;
    private String redirectTab;
    private ArrayList<ChannelItemBean> itemList;
    /**
     * Opened from a channel's own list (ShortVideoFragment), which waits for the position to come
     * back.
     */
    private boolean fromList;
    private String channelId;

    public ShortVideoStartBean() {
    }

    /**
     * Booleans are rebuilt from single bytes, where any non-zero byte reads as true.
     */
    protected ShortVideoStartBean(Parcel in) {
        sourceTag = in.readString();
        autoPlay = in.readByte() != 0;
        channel = in.readParcelable(Channel.class.getClassLoader());
        position = in.readInt();
        offset = in.readInt();
        pageSource = in.readString();
        cateId = in.readString();
        redirectTab = in.readString();
        // A fresh list is always created and readList adds to it. A null list written by writeList
        // reads back as an empty list, so after a round trip getItemList is never null.
        itemList = new ArrayList<>();
        in.readList(itemList, ChannelItemBean.class.getClassLoader());
        fromList = in.readByte() != 0;
        channelId = in.readString();
    }

    public int getPosition() {
        return position;
    }

    public int getOffset() {
        return offset;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Each setter returns this, so a caller can chain, for example,
     * setChannel(c).setPosition(3).setAutoPlay(false).
     */
    public ShortVideoStartBean setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public ShortVideoStartBean setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Channel getChannel() {
        return channel;
    }

    public ShortVideoStartBean setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

    public ShortVideoStartBean setPosition(int position) {
        this.position = position;
        return this;
    }

    public ShortVideoStartBean setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public String getPageSource() {
        return pageSource;
    }

    public ShortVideoStartBean setPageSource(String pageSource) {
        this.pageSource = pageSource;
        return this;
    }

    public String getCateId() {
        return cateId;
    }

    public ShortVideoStartBean setCateId(String cateId) {
        this.cateId = cateId;
        return this;
    }

    public String getRedirectTab() {
        return redirectTab;
    }

    public ShortVideoStartBean setRedirectTab(String redirectTab) {
        this.redirectTab = redirectTab;
        return this;
    }

    public ArrayList<ChannelItemBean> getItemList() {
        return itemList;
    }

    public ShortVideoStartBean setFromList(boolean fromList) {
        this.fromList = fromList;
        return this;
    }

    public ShortVideoStartBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public ShortVideoStartBean setItemList(ArrayList<ChannelItemBean> itemList) {
        this.itemList = itemList;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceTag);
        dest.writeByte((byte) (autoPlay ? 1 : 0));
        dest.writeParcelable(channel, flags);
        dest.writeInt(position);
        dest.writeInt(offset);
        dest.writeString(pageSource);
        dest.writeString(cateId);
        dest.writeString(redirectTab);
        // Elements go through Parcel's generic value writing and are read back with
        // ChannelItemBean's class loader.
        dest.writeList(itemList);
        dest.writeByte((byte) (fromList ? 1 : 0));
        dest.writeString(channelId);
    }

    @Override
    public int describeContents() {
        // Zero means the bean reports no file descriptors in its contents.
        return 0;
    }

    /**
     * Rebuilds beans through the Parcel constructor. Android requires this static CREATOR field on
     * Parcelable classes.
     */
    public static final Creator<ShortVideoStartBean> CREATOR = new Creator<ShortVideoStartBean>() {
        @Override
        public ShortVideoStartBean createFromParcel(Parcel in) {
            return new ShortVideoStartBean(in);
        }

        @Override
        public ShortVideoStartBean[] newArray(int size) {
            return new ShortVideoStartBean[size];
        }
    };
}
