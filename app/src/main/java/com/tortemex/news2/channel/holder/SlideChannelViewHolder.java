/*
 * Resolves the views of a slide channel row, which carries several image arrangements: a big
 * thumbnail, three small thumbnails, a big-left thumbnail group with two small slide thumbs, and a
 * live-image container with its living tag. It also resolves the shared header, source, top label,
 * summary, recommendation reason and divider views. initViews finds each one by id. clearClick
 * runs the base cleanup, passes every direct child of thumbnailsContainer to ImageLoader.clear,
 * and then removes the listener from the del_click view.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class SlideChannelViewHolder extends BaseChannelViewHolder {
    public RelativeLayout titleModule;
    public LinearLayout topLabelLayout;
    public ImageView topLabelIcon;
    public TextView topLabelTitle;
    public ImageView topLabelArrow;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public LinearLayout titleLayout;
    public TextView leftText;
    public RelativeLayout sourceIconLayout;
    /**
     * Unlike the other holders, the source icon here is a GalleryListRecyclingImageView and comes
     * from slide_item_source_icon rather than normal_item_source_icon.
     */
    public GalleryListRecyclingImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout itemHeader;
    public LinearLayout squareItemHeader;
    public ImageView typeIcon;
    public TextView slideImageNumText;
    public LinearLayout imageNumContainer;
    public LinearLayout container;
    public ImageView bigThumbnail;
    public TextView advLabel;
    public GalleryListRecyclingImageView smallThumb1;
    public GalleryListRecyclingImageView smallThumb2;
    public GalleryListRecyclingImageView smallThumb3;
    public LinearLayout bigThumbnailLayout;
    /**
     * Typed and cast as ImageView here, while the other holders keep bottom_divider_line as a
     * plain View. The layout for this row must therefore place an ImageView at that id.
     */
    public ImageView bottomDividerLine;
    public TextView leftMessage;
    public TextView leftComment;
    public ImageView deleteIcon;//删除按钮
    /**
     * clearClick clears only the direct children of this group. Image fields held elsewhere, such
     * as smallThumb1 to smallThumb3 or bigThumbnail, get no clear call of their own.
     */
    public ViewGroup thumbnailsContainer;
    public ViewGroup bigLeftThumbnailContainer;
    public ImageView smallSlideThumb1;
    public ImageView smallSlideThumb2;
    public ImageView bigSlideThumb;
    public TextView spreadPlaceholder;//广告图片占高占位
    public View topDividerLine;
    public RelativeLayout bigImgLiveContainer;
    public LinearLayout bigImgLivingTag;
    public ImageView livingTagGifIcon;
    public TextView livingTagTime;
    public LinearLayout pkLayoutContainer;
    public SlideChannelViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The lookups cover every field, and an id the inflated layout lacks leaves that field null.
     * This class's clearClick checks for null only on thumbnailsContainer.
     */
    @Override
    public void initViews(View itemView) {
        titleModule = (RelativeLayout)itemView.findViewById(R.id.title_moudle);
        topLabelLayout = (LinearLayout)itemView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView)itemView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView)itemView.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView)itemView.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryOrCommentLayout = (LinearLayout)itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView)itemView.findViewById(R.id.tv_summary_or_comment_text);
        titleLayout = (LinearLayout)itemView.findViewById(R.id.title_layout);
        leftText = (TextView)itemView.findViewById(R.id.channel_left_text);
        typeIcon = (ImageView)itemView.findViewById(R.id.channel_list_type_icon);
        leftMessage = (TextView)itemView.findViewById(R.id.channel_left_message);
        leftComment = (TextView)itemView.findViewById(R.id.channel_left_comment);
        thumbnailsContainer = (ViewGroup)itemView.findViewById(R.id.topic_thumbnails);
        bigLeftThumbnailContainer = (ViewGroup)itemView.findViewById(R.id.topic_thumbnail_big_left);
        bigSlideThumb = (ImageView)itemView.findViewById(R.id.topic_thumbnail_slides_big);
        smallSlideThumb1 = (ImageView)itemView.findViewById(R.id.topic_thumbnail_slides_small_1);
        smallSlideThumb2 = (ImageView)itemView.findViewById(R.id.topic_thumbnail_slides_small_2);
        spreadPlaceholder = (TextView)itemView.findViewById(R.id.spread_placeholder);//广告图片占高占位
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        bottomDividerLine = (ImageView) itemView.findViewById(R.id.bottom_divider_line);
        slideImageNumText = (TextView) itemView.findViewById(R.id.slide_image_num_text);
        imageNumContainer = (LinearLayout) itemView.findViewById(R.id.image_num_container);
        bigThumbnailLayout = (LinearLayout) itemView.findViewById(R.id.ll_big_thumbnail);
        bigThumbnail = (ImageView) itemView.findViewById(R.id.glriv_big_thembnail);
        sourceIconLayout = itemView.findViewById(R.id.layout_source_icon);
        sourceIcon = (GalleryListRecyclingImageView) itemView.findViewById(R.id.slide_item_source_icon);
        sourceText = itemView.findViewById(R.id.slide_item_source_text);
        namingAdvIcon = itemView.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout =  (RelativeLayout)itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon =  (ImageView)itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName =  (TextView)itemView.findViewById(R.id.text_recom_reason_name);
        itemHeader = (RelativeLayout) itemView.findViewById(R.id.item_header);
        squareItemHeader = (LinearLayout) itemView.findViewById(R.id.square_item_header);
        // The uncast lookups below rely on findViewById's inferred generic type; the class check
        // still happens on assignment.
        bigImgLiveContainer = itemView.findViewById(R.id.bigimg_live_container);
        pkLayoutContainer = (LinearLayout) itemView.findViewById(R.id.pk_layout_container);
        bigImgLivingTag = itemView.findViewById(R.id.ll_living_bigimg_tag);
        livingTagGifIcon = itemView.findViewById(R.id.iv_living_tag_gif_icon);
        livingTagTime = itemView.findViewById(R.id.tv_living_tag_time);


        container = (LinearLayout) itemView.findViewById(R.id.rl_container);
        smallThumb1 = (GalleryListRecyclingImageView) itemView.findViewById(R.id.small_three_thumb1);
        smallThumb2 = (GalleryListRecyclingImageView) itemView.findViewById(R.id.small_three_thumb2);
        smallThumb3 = (GalleryListRecyclingImageView) itemView.findViewById(R.id.small_three_thumb3);

        // deleteIcon comes from iv_item_del, which is not the del_click view whose listener
        // clearClick removes.
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        topDividerLine = itemView.findViewById(R.id.top_divider_line);
    }

    /**
     * Extends the base cleanup for reuse of this row: thumbnail images first, then the delete
     * click listener.
     */
    @Override
    public void clearClick() {
        super.clearClick();
        // A null container skips image clearing and goes straight to resetting the del_click
        // listener.
        if (thumbnailsContainer != null) {
            // Example: with three children, indices 0, 1 and 2 are each passed to
            // ImageLoader.clear with that child's own context. With zero children the body never
            // runs.
            for (int i = 0; i < thumbnailsContainer.getChildCount(); i++) {
                View layout = thumbnailsContainer.getChildAt(i);
                // Skips a null child. Every other child is passed as a plain View, whatever its
                // class.
                if (layout != null) {
                    ImageLoader.clear(layout.getContext(), layout);
                }
            }

        }
        // As in SingleTitleChannelViewHolder, del_click is looked up on each call and must exist,
        // since the result is not null-checked.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
