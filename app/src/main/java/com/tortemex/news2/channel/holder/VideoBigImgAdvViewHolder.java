/*
 * View holder for a video ad row built around one large image, with text, location, label and
 * delete views around it. initViews fills the public fields that binding code sets, and onRecycle
 * undoes per-item state before the row is reused, running the base recycling first.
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

public class VideoBigImgAdvViewHolder extends BaseChannelViewHolder {
    public AutoSplitTextView channelLeftText;
    public GalleryListRecyclingImageView imageView;
    public TextView advLabel;
    public TextView resourceDesc;
    public TextView locName;
    public TextView locRange;
    public RelativeLayout msgWrapper;
    public RelativeLayout containerLayout;
    public ImageView deleteIcon;
    public View adLayerMedia;

    public VideoBigImgAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        channelLeftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text);
        // The main image is found by a literal resource id, not an R.id constant.
        imageView = (GalleryListRecyclingImageView) itemView.findViewById(2131298446);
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
        // The del_click view is looked up on each recycle rather than kept in a field; dropping
        // its listener stops a reused row from acting on the previous item's delete click. The
        // view must exist in the layout, or this call throws.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
