/*
 * View holder for a video ad row with a main image and two thumbnails, plus the same text,
 * location, label, delete and media layer views as the single image ad holder. initViews fills the
 * public fields, and onRecycle runs the base recycling, hands the main image to ImageLoader.clear
 * and drops the listener on del_click.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class VideoSlideImgAdvViewHolder extends BaseChannelViewHolder {
    public AutoSplitTextView channelLeftText;
    public GalleryListRecyclingImageView imageView;
    public GalleryListRecyclingImageView thumb1;
    public GalleryListRecyclingImageView thumb2;
    public TextView advLabel;
    public TextView resourceDesc;
    public TextView locName;
    public TextView locRange;
    public RelativeLayout msgWrapper;
    public RelativeLayout containerLayout;
    public ImageView deleteIcon;
    public View adLayerMedia;

    public VideoSlideImgAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        channelLeftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text);
        // Found by a literal resource id, the same one the single image ad holder uses for its
        // main image.
        imageView = (GalleryListRecyclingImageView) itemView.findViewById(2131298446);
        thumb1 = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb1);
        thumb2 = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb2);
        resourceDesc = (TextView) itemView.findViewById(R.id.resource_desc);
        locName = (TextView) itemView.findViewById(R.id.loc_name);
        locRange = (TextView) itemView.findViewById(R.id.loc_range);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        msgWrapper = (RelativeLayout) itemView.findViewById(R.id.channel_list_msg_wrapper);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        adLayerMedia = itemView.findViewById(R.id.ad_layer_media);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        ImageLoader.clear(imageView.getContext(), imageView);
        // Looked up fresh on each recycle; removing the listener keeps a reused row from firing
        // the previous item's delete handling, and a layout without del_click would make this
        // throw.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
