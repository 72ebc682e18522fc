package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Slide-image preview row of SlideimgPreviewRenderHanler: title, attribute tag and source, one
 * large image or a horizontal image list, and a share, comment and like bar.
 */
public class SlideimgPreviewToolbarViewHolder extends BaseChannelViewHolder {

    public TextView titleView;
    public TextView tagView;
    public TextView sourceView;
    public GalleryListRecyclingImageView singleImageView;
    public RecyclerView imageRecyclerView;
    public View shareView;
    public View commentView;
    public TextView commentCountView;
    public LottieAnimationView likeView;

    public SlideimgPreviewToolbarViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.channel_left_text);
        tagView = (TextView) itemView.findViewById(R.id.label);
        sourceView = (TextView) itemView.findViewById(R.id.slide_item_source_text);
        singleImageView = (GalleryListRecyclingImageView) itemView.findViewById(R.id.single_img);
        imageRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        shareView = itemView.findViewById(R.id.tools_layout_share);
        commentView = itemView.findViewById(R.id.tools_layout_comment);
        commentCountView = (TextView) itemView.findViewById(R.id.tools_txt_comment_count);
        likeView = (LottieAnimationView) itemView.findViewById(R.id.like_img);
    }
}
