/*
 * Keeps cast references to the text, image and divider views of a topic-page card so binding code
 * can fill them directly. The fields stay null until initViews is called with the item view, and
 * each one is then found by its id.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 专题页面专用适配器
 */
public class SpecialViewHolder extends BaseChannelViewHolder{
    public TextView specialTitle;
    public TextView titleText;
    public TextView readCountText;
    public AutoSplitTextView contentText;
    public GalleryListRecyclingImageView thumbnailImage;
    public View bottomDivider;

    public SpecialViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Overridden as public here, while most holders keep it protected.
     */
    @Override
    public void initViews(View itemView) {
        // An id absent from the layout leaves its field null. An id bound to a different widget
        // type throws ClassCastException at that lookup.
        specialTitle = (TextView) itemView.findViewById(R.id.special_top_title);
        titleText = (TextView) itemView.findViewById(R.id.special_top_tv_title);
        readCountText = (TextView) itemView.findViewById(R.id.special_top_tv_read);
        // The cast requires the layout's special_context view to be an AutoSplitTextView.
        contentText = (AutoSplitTextView) itemView.findViewById(R.id.special_context);
        thumbnailImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.special_top_img);
        bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }
}
