/*
 * Holds the views of an animated ad card: cover, play-animation text, animated image, title,
 * source, label, message layout and divider. It also stores the ChannelItemBean last passed to
 * setItem. Nothing in this class reads that bean; getItem returns it to callers. clearClick clears
 * the cover and the del_click listener but leaves the stored bean as it is.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

/**
 * 动画广告卡片
 */
public class BigImgAnimAdvViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView thumb; // 封面图
    public TextView playAnimText;

    public AutoSplitTextView channelLeftText; // 标题
    public TextView resourceDesc; // 来源说明
    public TextView advLabel; // 广告标签
    public RelativeLayout msgWrapper;
    public ImageView bottomDividerLine; //底部分割线
    public ImageView animImage;// 动图

    /**
     * Null until setItem is called. A recycled holder returns the previous item until setItem is
     * called again.
     */
    private ChannelItemBean item;

    public BigImgAnimAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        channelLeftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text); // 标题
        thumb = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        resourceDesc = (TextView) itemView.findViewById(R.id.resource_desc);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        bottomDividerLine = (ImageView) itemView.findViewById(R.id.bottom_divider_line);
        msgWrapper = (RelativeLayout) itemView.findViewById(R.id.channel_list_msg_wrapper);
        playAnimText = (TextView) itemView.findViewById(R.id.play_anim);
        animImage = (ImageView) itemView.findViewById(R.id.animImg);
    }

    public void setItem(ChannelItemBean item) {
        this.item = item;
    }

    public ChannelItemBean getItem() {
        return this.item;
    }

    @Override
    public void clearClick() {
        super.clearClick();
        // thumb is used without a check, so the layout must contain it.
        ImageLoader.clear(thumb.getContext(), thumb);
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
