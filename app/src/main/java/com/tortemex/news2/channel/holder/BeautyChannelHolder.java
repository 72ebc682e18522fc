/*
 * Holds the child views of a beauty-channel row: content text, thumbnails, support, dislike,
 * comment, collect and share controls, and two bottom dividers. All lookups happen once in
 * initViews, which the base constructor calls. Fields stay null for ids the layout lacks.
 * clearClick is not overridden, so recycling removes only the root click listener. Listeners set
 * on the support, dislike, comment or share views stay attached until they are replaced.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 美女频道条目；
 */
public class BeautyChannelHolder extends BaseChannelViewHolder {

    public View layoutEpisodeContent;
    /**
     * A container and its image for the default placeholder; the pair that follows uses separate
     * ids for the full-size variant.
     */
    public View layoutShortnewsDefault;
    public ImageView shortnewsDefaultImage;
    public View layoutShortnewsFullDefault;
    public ImageView shortnewsFullDefaultImage;
    public GalleryListRecyclingImageView beautyThumbnail;
    /**
     * The story thumbnail, with the cover and loading icons declared next to it.
     */
    public GalleryListRecyclingImageView storyThumbnail;
    public ImageView storyCoverIcon;
    public ImageView storyLoadingIcon;
    public ImageView beautySupportIcon;
    public View layoutSupport;
    public View beautyListShare;
    public View layoutDislike;
    public ImageView beautyDislikeIcon;
    public TextView dislikeCount;
    public TextView beautyContent;
    public TextView supportCount;
    public View layoutComment;
    public TextView commentCount;
    public ImageView beautyCollectIcon;
    /**
     * Two bottom divider views with different ids; which one shows is decided outside this class.
     */
    public ImageView bottomDividerImage;
    public ImageView bottomDividerOnePx;

    public BeautyChannelHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        if (itemView != null) {
            layoutEpisodeContent = itemView.findViewById(R.id.layout_episode_content);
            layoutShortnewsDefault = itemView.findViewById(R.id.layout_shortnews_defautl_image);
            // Each cast throws ClassCastException if the layout puts a different view type under
            // that id.
            shortnewsDefaultImage = (ImageView) itemView.findViewById(R.id.image_shortnews_default);
            layoutShortnewsFullDefault = itemView.findViewById(R.id.layout_shortnewsfull_defautl_image);
            shortnewsFullDefaultImage = (ImageView) itemView.findViewById(R.id.image_shortnewsfull_default);
            beautyThumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_beauty_thumbnail);
            storyThumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_story_thumbnail);
            storyCoverIcon = (ImageView) itemView.findViewById(R.id.img_story_thumbnail_cover_icon);
            storyLoadingIcon = (ImageView) itemView.findViewById(R.id.img_story_loading);
            beautySupportIcon = (ImageView) itemView.findViewById(R.id.img_beauty_support);
            layoutSupport = itemView.findViewById(R.id.layout_support);
            beautyListShare = itemView.findViewById(R.id.beauty_list_share);
            layoutDislike = itemView.findViewById(R.id.layout_dislike);
            beautyDislikeIcon = (ImageView) itemView.findViewById(R.id.img_beauty_dislike);
            dislikeCount = (TextView) itemView.findViewById(R.id.txt_dislike_cnt);
            beautyContent = (TextView) itemView.findViewById(R.id.txt_beauty_content);
            supportCount = (TextView) itemView.findViewById(R.id.txt_support_cnt);
            layoutComment = itemView.findViewById(R.id.layout_comment);
            commentCount = (TextView) itemView.findViewById(R.id.txt_comment_cnt);
            beautyCollectIcon = (ImageView) itemView.findViewById(R.id.beauty_list_collect);
            bottomDividerImage = (ImageView) itemView.findViewById(R.id.iv_beauty_item_botom_divider);
            bottomDividerOnePx = (ImageView) itemView.findViewById(R.id.iv_beauty_item_botom_divider_1px);
        }
    }
}
