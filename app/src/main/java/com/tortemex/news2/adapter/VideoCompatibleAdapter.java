/*
 * Adapts list items that describe themselves: each AbsVideoListItem gives its own enabled state,
 * view type, layout and rendering. The adapter passes in a shared VideoDisplayUtils, built with
 * this adapter, and the current guid. It also keeps the view and position of the current row as
 * set by callers, so updatePlayingStatus can refresh that view. setGuid stores the guid and sends
 * a channel-show record on every call.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import com.jaltavia.form.BasePageAdapter;

import unnamed.VideoDisplayUtils;

/**
 * 此适配器用于兼容原有用AbsVideoListItem封装的视频item页面。
 * 如果你需要对视频列表Item修改布局的话，请自己在适配器加对应视图类型。
 */
public class VideoCompatibleAdapter<T extends AbsVideoListItem> extends BasePageAdapter<T> {

    private Channel mChannel;
    private VideoDisplayUtils displayUtils;

    private View mCurrentView;
    private int mCurrentPos = 0;
    private String mGuid = "";

    public VideoCompatibleAdapter(Context ctx) {
        this(ctx, null);
    }

    public VideoCompatibleAdapter(Context ctx, Channel channel) {
        super(ctx);
        mChannel = channel;
        displayUtils = new VideoDisplayUtils(ctx, mChannel, this);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        // 此处为对应视图类型的最大值
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemViewType();
    }

    @Override
    protected int getResource(int position) {
        return getItem(position).getResource();
    }

    @Override
    protected void renderConvertView(int position, View view) {
        // Before setGuid is called, items are rendered with an empty guid.
        getItem(position).renderConvertView(view, displayUtils, position,getGuid());
    }

    public void updatePlayingStatus() {
        // Passes whatever view setCurrentView last stored, which is null until it is called.
        displayUtils.updatePlayingStatus(mCurrentView);
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.mCurrentPos = currentPos;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    public void setCurrentView(View currentView) {
        this.mCurrentView = currentView;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
        // The record id is the guid prefixed with "video_"; for example, "123" is sent as
        // "video_123", and calling again with the same guid sends it again.
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow("video_" + mGuid);
    }

}
