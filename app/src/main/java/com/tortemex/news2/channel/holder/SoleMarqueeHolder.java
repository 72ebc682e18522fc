/*
 * Caches the views of a single marquee-style item: a header wrap with a user head image, title and
 * description, a nested UniversalRecyclerView for the item's inner list, and a bottom divider.
 * initViews binds them from its argument view, and the constructor only hands itemView to the base
 * class.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class SoleMarqueeHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView userHeadImage;
    public TextView titleText;
    public TextView descriptionText;
    public UniversalRecyclerView recyclerView;
    public RelativeLayout headWrap;
    public View bottomDivider;

    public SoleMarqueeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        headWrap = (RelativeLayout) itemView.findViewById(R.id.solo_head_wrap);
        userHeadImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.comment_user_head);
        titleText = (TextView) itemView.findViewById(R.id.txt_title);
        descriptionText = (TextView) itemView.findViewById(R.id.txt_description);
        // Only the reference is stored; no adapter or layout manager is set on the nested list
        // here.
        recyclerView = (UniversalRecyclerView) itemView.findViewById(R.id.recycler_view);
        bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
    }
}
