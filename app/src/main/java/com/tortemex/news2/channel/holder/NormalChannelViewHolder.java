/*
 * Gathers references to the subviews of a standard channel list row into public fields, so other
 * code can set text, images and visibility without repeated lookups. initViews finds each field in
 * itemView by resource id and casts it to the expected widget type. The constructor only hands
 * itemView to BaseChannelViewHolder. clearClick extends the base cleanup for reuse: after
 * super.clearClick() it passes the right-hand image and the top label icon to ImageLoader.clear,
 * then detaches the click listeners of both feedback areas.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class NormalChannelViewHolder extends BaseChannelViewHolder {
    public TextView videoDuration;
    public TextView livingLabel;
    public RelativeLayout tagLayout;
    /**
     * Passed to ImageLoader.clear in clearClick together with topLabelIcon. It must be non-null by
     * then, because its getContext() is called without a check.
     */
    public GalleryListRecyclingImageView rightImage;
    public View rightImageWrapper;
    public LinearLayout topWrapper;
    public ImageView smallIcon;
    public RelativeLayout rootLayout;
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public TextView itemTime;
    public TextView itemComment;
    public TextView itemType;
    public LinearLayout topLabelLayout;
    public ImageView topLabelIcon;
    public TextView topLabelTitle;
    public ImageView topLabelArrow;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public AutoSplitTextView leftText;
    public TextView advLabel;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout leftItemWrapper;
    public RelativeLayout itemHeader;
    public LinearLayout squareItemHeader;
    public View bottomDividerLine;
    public View subscribeDivider;
    public ImageView livingSubscribeIcon;
    public TextView channelName;
    public TextView channelDesc;
    public ImageView fmIcon;
    public ImageView thumbnail;
    public ImageView thumbnailBg;
    public TextView slideDescription;

    /**
     * This click area and feedbackBottomClickArea have their listeners set to null in clearClick,
     * so both ids must be present in the layout before clearClick runs.
     */
    public View feedbackLeftClickArea;
    public ImageView feedbackLeftImage;
    public View feedbackBottomClickArea;
    public View topDividerLine;
    public LinearLayout pkLayoutContainer;
    public RelativeLayout newItemWrapper;
    /**
     * Only forwards itemView to the base class. The field lookups live in initViews, which this
     * constructor does not call itself.
     */
    public NormalChannelViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Every lookup is by id within itemView only. An id absent from the inflated layout leaves its
     * field null. A view of another class at that id throws ClassCastException at the cast.
     */
    @Override
    public void initViews(View itemView) {
        livingLabel = (TextView)itemView.findViewById(R.id.living);
        leftText = (AutoSplitTextView)itemView.findViewById(R.id.channel_left_text);
        tagLayout = (RelativeLayout)itemView.findViewById(R.id.channel_list_tag);
        rootLayout = (RelativeLayout)itemView.findViewById(R.id.channel_list_root_rlv);
        itemTime = (TextView)itemView.findViewById(R.id.normal_item_time);
        itemComment = (TextView)itemView.findViewById(R.id.normal_item_comment);
        rightImage = (GalleryListRecyclingImageView)itemView.findViewById(R.id.channel_right_image);
        rightImageWrapper = itemView.findViewById(R.id.channel_right_image_wrapper);
        topWrapper = (LinearLayout)itemView.findViewById(R.id.channel_list_top_wrapper);
        leftItemWrapper = (RelativeLayout)itemView.findViewById(R.id.channel_list_new_item_left_wrapper);
        smallIcon = (ImageView)itemView.findViewById(R.id.normal_item_small_icon);
        fmIcon = (ImageView)itemView.findViewById(R.id.img_list_fm);
        itemType = (TextView)itemView.findViewById(R.id.normal_item_type);
        topLabelLayout = (LinearLayout)itemView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView)itemView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView)itemView.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView)itemView.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryOrCommentLayout = (LinearLayout)itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView)itemView.findViewById(R.id.tv_summary_or_comment_text);
        advLabel = (TextView)itemView.findViewById(R.id.adv_label);
        channelName = (TextView) itemView.findViewById(R.id.channel_name);
        channelDesc = (TextView) itemView.findViewById(R.id.channel_desc);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        thumbnailBg = (ImageView) itemView.findViewById(R.id.thumbnail_bg);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
        subscribeDivider = itemView.findViewById(R.id.subscribe_divider);
        livingSubscribeIcon = (ImageView)itemView.findViewById(R.id.normal_item_living_subscribe);
        sourceIconLayout = (RelativeLayout) itemView.findViewById(R.id.layout_source_icon);
        sourceIcon = (ImageView) itemView.findViewById(R.id.normal_item_source_icon);
        sourceText = (TextView) itemView.findViewById(R.id.normal_item_source_text);
        // No cast here: the assignment relies on findViewById's generic return type being inferred
        // from the field. A view of the wrong class still fails with ClassCastException when the
        // result is assigned.
        namingAdvIcon = itemView.findViewById(R.id.img_naming_adv_icon);
        videoDuration = (TextView)itemView.findViewById(R.id.tv_video_duration);
        recomReasonLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) itemView.findViewById(R.id.text_recom_reason_name);
        slideDescription = (TextView) itemView.findViewById(R.id.normal_item_slide_description);
        itemHeader = (RelativeLayout) itemView.findViewById(R.id.item_header);
        squareItemHeader = (LinearLayout) itemView.findViewById(R.id.square_item_header);
        feedbackLeftClickArea = itemView.findViewById(R.id.feedback_left_of_image_click_area);
        feedbackLeftImage = (ImageView) itemView.findViewById(R.id.img_feedback_left_of_image);
        feedbackBottomClickArea = itemView.findViewById(R.id.feedback_bottom_of_image_click_are);
        pkLayoutContainer = (LinearLayout) itemView.findViewById(R.id.pk_layout_container);
        newItemWrapper = itemView.findViewById(R.id.channel_list_new_item_wrapper);
        topDividerLine = itemView.findViewById(R.id.top_divider_line);

    }


    /**
     * Resets the row for reuse in a fixed order. The base cleanup runs first. Then each of the two
     * image views is passed to ImageLoader.clear with its own Context. Last, the feedback
     * listeners are removed.
     */
    @Override
    public void clearClick() {
        super.clearClick();
        ImageLoader.clear(rightImage.getContext(),rightImage);
        ImageLoader.clear(topLabelIcon.getContext(), topLabelIcon);
        // Setting the listener to null drops the previous row's handler, so a tap on a recycled
        // row cannot fire it before a new listener is set.
        feedbackBottomClickArea.setOnClickListener(null);
        feedbackLeftClickArea.setOnClickListener(null);
    }
}
