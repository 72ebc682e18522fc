package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

/**
 * Holder for a column card with a header, a title, a description and a nested horizontal or grid
 * list. Views are looked up in initViews, not in the constructor.
 */
public class SoleColumnViewHolder extends BaseChannelViewHolder {

    public RelativeLayout headWrap;
    public GalleryListRecyclingImageView userHeadImage;
    public TextView titleText;
    public TextView descriptionText;
    public UniversalRecyclerView recyclerView;
    public View topDivider;

    public SoleColumnViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // Each lookup casts its result, so a layout whose id points at a different widget type
        // fails here with a ClassCastException.
        headWrap = (RelativeLayout) itemView.findViewById(R.id.solo_head_wrap);
        userHeadImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.comment_user_head);
        titleText = (TextView) itemView.findViewById(R.id.txt_title);
        descriptionText = (TextView) itemView.findViewById(R.id.txt_description);
        recyclerView = (UniversalRecyclerView) itemView.findViewById(R.id.recycler_view);
        topDivider = itemView.findViewById(R.id.top_divider_line);
    }
}
