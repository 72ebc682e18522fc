/*
 * Holds direct references to the views of a small-video detail item so binding code can reach them
 * without repeated lookups: the player frame with its thumbnail, start icon and mask, a bottom
 * area with an ad label and check button, and a right-side column with user, comment, share, like
 * and follow controls. The constructor only forwards to the base class, and initViews fills the
 * fields; nothing here sets content or listeners.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class SmallVideoDetailViewHolder extends BaseChannelViewHolder {

    /**
     * These public fields stay null until initViews runs, and callers read them after that.
     */
    public GalleryListRecyclingImageView thumbImage;
    public TextView videoTitle;
    public ImageView startIcon;
    public View videoMaskLayer;
    public MediaPlayerFrameLayout videoPlayer;
    public View bottomLayout;

    public TextView advLabel;
    public View checkLayout;
    public TextView checkButton;

    public View rightLayout;
    public ImageView userIcon;
    public TextView userName;
    public TextView commentNum;
    public TextView shareText;
    public LottieAnimationView likeImage;
    public TextView likeText;
    public LinearLayout likeLayout;
    public LinearLayout followLayout;
    public LottieAnimationView followAnim;

    public SmallVideoDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        // Every lookup goes through the inherited itemView rather than the view argument, so
        // itemView must already be assigned when this runs; each cast throws ClassCastException if
        // the layout holds a different view type under that id.
        videoPlayer = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        videoMaskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        startIcon = (ImageView) itemView.findViewById(R.id.start);

        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        checkLayout = itemView.findViewById(R.id.check_layout);
        checkButton = (TextView) itemView.findViewById(R.id.check_btn);

        rightLayout = itemView.findViewById(R.id.right_layout);
        userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
        userName = (TextView) itemView.findViewById(R.id.user_name);

        // No cast is needed here because the generic findViewById infers LottieAnimationView from
        // the field type.
        followAnim = itemView.findViewById(R.id.follow_anim);
        videoTitle = (TextView) itemView.findViewById(R.id.video_title);
        commentNum = (TextView) itemView.findViewById(R.id.comment_num);
        likeText = (TextView) itemView.findViewById(R.id.like_text);
        likeImage = (LottieAnimationView) itemView.findViewById(R.id.like_img);
        likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
        followLayout = (LinearLayout) itemView.findViewById(R.id.follow_layout);
        shareText = (TextView) itemView.findViewById(R.id.share);
    }
}
