/*
 * Holds the views of a static large-image ad row: cover, title, source text, location name and
 * range, ad label, divider, message and container layouts, and a delete icon. clearClick extends
 * the base version by clearing the cover through ImageLoader and removing the del_click listener.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

/**
 * 大图广告
 */
public class BigImgAdvViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView thumb; // 封面
    public AutoSplitTextView channelLeftText; // 标题
    public TextView resourceDesc; // 来源说明
    /**
     * Location block; locName and locRange are the texts inside it.
     */
    public LinearLayout lbsLayout; // 位置信息
    public TextView locName;
    public TextView locRange;
    public TextView advLabel; // 广告标签
    public ImageView bottomDividerLine; //底部分割线
    public RelativeLayout msgWrapper;
    public RelativeLayout containerLayout;
    public ImageView itemDeleteIcon;


    public BigImgAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        channelLeftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text); // 标题
        thumb = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        resourceDesc = (TextView) itemView.findViewById(R.id.resource_desc);
        lbsLayout = (LinearLayout) itemView.findViewById(R.id.lbs_layout);
        locName = (TextView) itemView.findViewById(R.id.loc_name);
        locRange = (TextView) itemView.findViewById(R.id.loc_range);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        bottomDividerLine = (ImageView) itemView.findViewById(R.id.bottom_divider_line);
        msgWrapper = (RelativeLayout) itemView.findViewById(R.id.channel_list_msg_wrapper);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        itemDeleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
    }

    @Override
    public void clearClick() {
        super.clearClick();
        // thumb is used without a check, so the layout must contain the thumb id as well as
        // del_click.
        ImageLoader.clear(thumb.getContext(), thumb);
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
