/*
 * Holds the views of a broadcast row: left text, right image, live labels and icons, an online
 * people count and a big-image container. initViews looks each view up by id. onRecycle runs the
 * base recycle, releases the right image through ViewRecycler, then clears the del_click listener
 * so a reused row keeps no earlier handler.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ViewRecycler;

public class BroadcastHolder extends BaseChannelViewHolder {

    public TextView leftText;
    public GalleryListRecyclingImageView rightImage;
    public TextView livingText;
    public ImageView livingSubscribeIcon;
    public ImageView statusIcon;
    public ImageView liveIcon;
    public TextView liveIconText;
    public TextView onlinePeopleNumText;
    public RelativeLayout bigImageParent;

    public BroadcastHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        leftText = (TextView) itemView.findViewById(R.id.channel_left_text);
        rightImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.channel_right_image);
        // The living id must resolve to a TextView, otherwise the cast fails.
        livingText =
                (TextView) itemView.findViewById(R.id.living);
        livingSubscribeIcon = (ImageView) itemView.findViewById(R.id.living_subscribe);
        statusIcon = (ImageView) itemView.findViewById(R.id.channel_image_status_icon_small);
        liveIcon = (ImageView) itemView.findViewById(R.id.live_icon);
        liveIconText = (TextView) itemView.findViewById(R.id.tv_live_icon);
        onlinePeopleNumText = (TextView) itemView.findViewById(R.id.broadcast_online_people_num);
        // The layout must declare broadcast_big_img_parent as a RelativeLayout, or this cast
        // throws.
        bigImageParent = (RelativeLayout) itemView.findViewById(R.id.broadcast_big_img_parent);
    }

    /**
     * Recycling is only safe once initViews has set rightImage; a null image throws here.
     */
    @Override
    public void onRecycle() {
        // The base class recycle runs first, before this row's own views are released.
        super.onRecycle();
        ViewRecycler.recycle(rightImage.getContext(), rightImage);
        // Looked up on every recycle rather than cached. If the layout lacks del_click,
        // findViewById returns null and this call throws.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
