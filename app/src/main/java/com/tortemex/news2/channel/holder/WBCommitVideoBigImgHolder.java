/*
 * Holds the views of a video card with a big thumbnail, a user header, a top label, a summary, a
 * tool bar, a PK container and a related-item block, so that binding code can reach them through
 * public fields. initViews finds each view once by id and stores it. The player view is stored in
 * the inherited mediaPlayer field rather than in a field of this class. clearClick undoes what
 * binding attached, so those views must already have been found before it runs.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.WBCommitTitleTextView;

import unnamed.ImageLoader;

/**
 * Big-image video card for a posted item. It also carries a header, a summary, tool buttons, a PK
 * area and a related-item block.
 */
public class WBCommitVideoBigImgHolder extends BaseChannelVideoViewHolder {

    /**
     * The card's root is looked up by its own id rather than taken as itemView, so the two may be
     * different views.
     */
    public View rootView;

    public UserHeadLayout userHeadLayout;

    public TextView nickName;

    public TextView timeText;

    public TextView introText;

    public WBCommitTitleTextView freshNewsTitle;

    public View maskLayer;

    public GalleryListRecyclingImageView thumbImage;

    public ImageView startIcon;

    public TextView flowDuration;

    public LikeHeartView praiseView;

    public View commentLayout;

    public View shareLayout;

    public LinearLayout toolsLayout;

    public TextView commentCountText;

    public TextView shareCountText;

    public LinearLayout pkContainer;

    public View bottomDivider;

    public View relateContainer;

    public UserHeadLayout relateUserHead;

    public TextView relateName;

    public RelativeLayout relateRightLayout;

    public GalleryListRecyclingImageView relateImage;

    public AutoSplitTextView relateTitle;

    public LinearLayout relateVideoLabel;

    public TextView relateVideoTime;

    public View topDivider;

    public ImageView deleteButton;

    public TextView followText;

    public LinearLayout summaryLayout;

    public LinearLayout topLabelLayout;

    public ImageView topLabelIcon;

    public TextView topLabelTitle;

    public ImageView topLabelArrow;

    public TextView summaryText;

    /**
     * Only passes itemView to the superclass. No field here has an initializer, so Java will not
     * reset a value that initViews assigns, even if initViews runs during the superclass
     * constructor.
     */
    public WBCommitVideoBigImgHolder(final View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // Lookups without a cast rely on the generic findViewById inferring the field's type. An
        // id missing from the layout leaves the field null. A view of the wrong type throws
        // ClassCastException when the assignment runs.
        rootView = itemView.findViewById(R.id.wb_commit_video_root);
        userHeadLayout = itemView.findViewById(R.id.user_head_layout);
        topLabelLayout = itemView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = itemView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = itemView.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = itemView.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryLayout = itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryText = itemView.findViewById(R.id.tv_summary_or_comment_text);
        // From here the casts are written out. They behave like the inferred lookups above: a
        // missing id gives null, and a mismatched type fails at once.
        nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
        timeText = (TextView) itemView.findViewById(R.id.time);
        introText = (TextView) itemView.findViewById(R.id.introduction);
        followText = (TextView) itemView.findViewById(R.id.header_user_follow);
        freshNewsTitle = (WBCommitTitleTextView) itemView.findViewById(R.id.fresh_news_title);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete);
        // mediaPlayer is not declared here; it is the inherited field. clearClick depends on this
        // lookup succeeding.
        mediaPlayer = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        // The mask over the video is kept only as a View. Its click listener is attached elsewhere
        // and is removed in clearClick.
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        startIcon = (ImageView) itemView.findViewById(R.id.start);
        flowDuration = (TextView) itemView.findViewById(R.id.flow_duration);
        praiseView = (LikeHeartView) itemView.findViewById(R.id.tools_layout_praise_trample);
        commentLayout = itemView.findViewById(R.id.tools_layout_comment);
        shareLayout = itemView.findViewById(R.id.tools_layout_share);
        toolsLayout = (LinearLayout) itemView.findViewById(R.id.layout_tools);
        commentCountText = (TextView) itemView.findViewById(R.id.tools_txt_comment_count);
        shareCountText = (TextView) itemView.findViewById(R.id.tools_txt_share_count);
        // The PK container is typed as LinearLayout, so the layout must declare that id on a
        // LinearLayout or one of its subclasses.
        pkContainer = (LinearLayout) itemView.findViewById(R.id.pk_layout_container);
        bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
        relateContainer = itemView.findViewById(R.id.relate_container);
        relateUserHead = (UserHeadLayout) itemView.findViewById(R.id.relate_user_head);
        relateName = (TextView) itemView.findViewById(R.id.relate_txt_name);
        relateRightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_right);
        relateImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.relate_news_img);
        relateTitle = (AutoSplitTextView) itemView.findViewById(R.id.relate_news_title);
        relateVideoLabel = (LinearLayout) itemView.findViewById(R.id.relate_ll_video_label);
        relateVideoTime = (TextView) itemView.findViewById(R.id.relate_video_time);
        // Each lookup is independent of the others, so their order does not matter. Only the set
        // of ids has to match the layout.
        topDivider = itemView.findViewById(R.id.top_divider_line);

    }

    /**
     * Calls super first, then releases this holder's own bindings. The thumbnail image is cleared,
     * and the player's render, controller and state callbacks are set to null along with the mask
     * click. After that, nothing set while binding keeps firing or stays referenced. Every view
     * used here must have been found in initViews, or this throws a NullPointerException.
     */
    @Override
    public void clearClick() {
        // The superclass releases its own bindings first, then this holder clears the ones it adds
        // itself.
        super.clearClick();

        // The thumbnail's own context is handed to the loader together with the view, so no
        // separate context needs to be kept.
        ImageLoader.clear(thumbImage.getContext(), thumbImage);
        // The three player callbacks are separate listeners, so each one is set to null on its
        // own. A later bind has to set each one again.
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        // Only the mask's click is removed here. The tool views keep whatever listeners the
        // superclass or the binding code manage.
        maskLayer.setOnClickListener(null);

    }


}
