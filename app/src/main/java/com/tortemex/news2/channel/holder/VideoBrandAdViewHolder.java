/*
 * Holds the views of a brand video ad: the inherited media player with thumbnail, start icon and
 * mask, left and right ad tags, an ad label, a source description and a bottom divider. initViews
 * fills these fields and the inherited mediaPlayer. clearClick runs the base reset, clears the
 * thumbnail through ImageLoader, and drops the player callbacks and click listeners, so a reused
 * holder keeps none of the previous item's handlers.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class VideoBrandAdViewHolder extends BaseChannelVideoViewHolder {
    public GalleryListRecyclingImageView thumbImage;
    public TextView videoTitle;
    public ImageView startIcon;
    public View videoMaskLayer;
    public LinearLayout leftAdTag;
    public TextView leftAdText;
    public ImageView leftTagLine;
    public TextView rightAdTag;
    public TextView advLabel;
    public TextView sourceDesc;
    public View bottomDivider;
    public GalleryListRecyclingImageView leftAdImage;

    public VideoBrandAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        // A null view returns early and leaves every field null, and clearClick would then throw
        // on thumbImage.
        if (view == null) {
            return;
        }
        videoTitle = (TextView) view.findViewById(R.id.video_title);
        // mediaPlayer is declared in BaseChannelVideoViewHolder, not in this class.
        mediaPlayer = (MediaPlayerFrameLayout) view.findViewById(R.id.video_target);
        videoMaskLayer = view.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) view.findViewById(R.id.thumb);
        startIcon = (ImageView) view.findViewById(R.id.start);
        leftAdTag = (LinearLayout) view.findViewById(R.id.left_ad_tag);
        leftAdImage = (GalleryListRecyclingImageView) view.findViewById(R.id.left_ad_img);
        leftTagLine = (ImageView) view.findViewById(R.id.left_tag_line);
        leftAdText = (TextView) view.findViewById(R.id.left_ad_text);
        rightAdTag = (TextView) view.findViewById(R.id.right_ad_tag);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        sourceDesc = (TextView) view.findViewById(R.id.source_desc);
        bottomDivider = view.findViewById(R.id.bottom_divider_line);

    }


    @Override
    public void clearClick() {
        super.clearClick();
        ImageLoader.clear(thumbImage.getContext(), thumbImage);
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        videoMaskLayer.setOnClickListener(null);
        // del_click is looked up on each call instead of being cached, so the layout must contain
        // it or this line throws NullPointerException.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
