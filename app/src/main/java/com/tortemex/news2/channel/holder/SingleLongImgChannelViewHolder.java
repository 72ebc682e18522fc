/*
 * Holds a single long image and a bottom divider for one row type, both found by id in initViews.
 * It adds no cleanup to the base clearClick.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class SingleLongImgChannelViewHolder  extends BaseChannelViewHolder {

    /**
     * The constructor is declared before the fields, which changes nothing: the fields are only
     * assigned in initViews.
     */
    public SingleLongImgChannelViewHolder(View itemView) {
        super(itemView);
    }

    public GalleryListRecyclingImageView longImage;
    public View bottomDividerLine;

    @Override
    public void initViews(View itemView) {
        longImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.glriv_long_img);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
    }

}
