/*
 * Holds a detail card's thumbnail, title and body text, plus a hot-comment block with the
 * commenter's avatar and comment text. A binder fills these without looking views up again. The
 * lifecycle overrides call the base holder, and only clearItemAnimation adds its own step.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Unlike the other holders, this one finds its views in the constructor after super returns, and
 * it leaves initViews empty.
 */
public final class SoleDetailViewHolder extends BaseChannelViewHolder {
    public GalleryListRecyclingImageView thumbnailImage;
    public TextView titleText;
    public TextView contentText;

    /**
     * Kept as a plain View because the code here refers only to the wrapper itself and calls no
     * TextView or ImageView methods on it.
     */
    public View hotCommentWrapper;
    public GalleryListRecyclingImageView userHeadImage;
    public TextView commentContentText;

    public SoleDetailViewHolder(View itemView) {
        super(itemView);
        thumbnailImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.image_thumbnail);
        titleText = (TextView) itemView.findViewById(R.id.txt_title);
        contentText = (TextView) itemView.findViewById(R.id.txt_content);

        hotCommentWrapper = itemView.findViewById(R.id.hot_comment_wraper);
        userHeadImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.comment_user_head);
        commentContentText = (TextView) itemView.findViewById(R.id.txt_comment_content);
    }

    @Override
    protected void initViews(View itemView) {

    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
    }

    @Override
    public void clearItemAnimation() {
        super.clearItemAnimation();
        // After the base holder clears its own animation state, any animation still running on the
        // root item view is cancelled too, so a reused row does not carry over the previous
        // animation.
        itemView.clearAnimation();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }
}
