/*
 * Holds the views of one "my subscriptions" row: channel name, description and time, a thumbnail
 * with background and shade, a document count, a new-item icon and the row container.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 我的订阅
 */

public class IfengSubsMySubsHolder extends BaseChannelViewHolder {

    public View subsItem;

    public TextView channelName;

    public TextView channelDesc;

    public TextView channelTime;

    public GalleryListRecyclingImageView thumbnail;

    public ImageView thumbnailBg;

    public ImageView shadeView;

    public TextView docNum;

    public ImageView newIcon;

    @Override
    protected void initViews(View itemView) {
        channelName = (TextView) itemView.findViewById(R.id.channel_name);
        channelDesc = (TextView) itemView.findViewById(R.id.channel_desc);
        thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumbnail);
        thumbnailBg = (ImageView) itemView.findViewById(R.id.thumbnail_bg);
        shadeView = (ImageView) itemView.findViewById(R.id.my_rec_sub_shade);
        docNum = (TextView) itemView.findViewById(R.id.txt_doc_num);
        channelTime = (TextView)itemView.findViewById(R.id.channel_time);
        newIcon = (ImageView) itemView.findViewById(R.id.img_subs_new);
        subsItem = itemView.findViewById(R.id.subs_item);
    }

    /**
     * Passes a null view to the base constructor and is protected, so only subclasses or classes
     * in this package can create one.
     */
    protected IfengSubsMySubsHolder() {
        super(null);
    }

}
