/*
 * View holder for a list row with a thumbnail, a card label, date and comment count text, and a
 * container layout. Views are looked up in initViews, and onRecycle hands the thumbnail to
 * ImageLoader.clear once the base recycling has run.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class IfengTvNewListViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView thumbnail;
    public TextView labelView;
    public TextView dateView;
    public TextView commentCountView;
    public RelativeLayout containerLayout;

    public IfengTvNewListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_thumbnail);
        labelView = (TextView) itemView.findViewById(R.id.txt_card_label);
        // Reads from the holder's own itemView field rather than the parameter, so that field must
        // already be set when initViews runs.
        dateView = (TextView) this.itemView.findViewById(R.id.txt_date);
        commentCountView = (TextView) this.itemView.findViewById(R.id.txt_comment);
        containerLayout = (RelativeLayout) this.itemView.findViewById(R.id.rl_container);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        ImageLoader.clear(thumbnail.getContext(), thumbnail);
    }
}
