/*
 * Holds a standard hotspot news row. It keeps an optional top label with icon and title, a
 * left-hand title text with a tag area, and a right-hand image with a small icon and video
 * duration. It also keeps a bottom bar with a hot tag and hot text, a source label and a divider.
 * initViews looks up every view by id once and is public here rather than protected. clearClick
 * adds image clearing to the base cleanup for the right-hand image.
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

public class HotSpotNormalViewHolder extends BaseChannelViewHolder {
    public RelativeLayout leftWrapper;
    public LinearLayout topLabelLayout;
    public GalleryListRecyclingImageView topLabelIcon;
    public TextView topLabelTitle;
    public AutoSplitTextView leftText;
    public RelativeLayout tagLayout;
    public GalleryListRecyclingImageView rightImage;
    public ImageView smallIcon;
    public ImageView hotTagImage;
    public TextView hotText;
    public TextView sourceText;
    public View rightImageWrapper;
    public View bottomDividerLine;
    public LinearLayout bottomHotLayout;
    public TextView videoDurationText;

    public HotSpotNormalViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initViews(View convertView) {
        topLabelLayout = (LinearLayout) convertView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (GalleryListRecyclingImageView) convertView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView) convertView.findViewById(R.id.tv_channel_toplabel_title);

        leftWrapper = (RelativeLayout) convertView.findViewById(R.id.channel_list_new_item_left_wrapper);
        tagLayout = (RelativeLayout) convertView.findViewById(R.id.channel_list_tag);
        leftText = (AutoSplitTextView) convertView.findViewById(R.id.channel_left_text);

        rightImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.channel_right_image);
        rightImageWrapper = convertView.findViewById(R.id.channel_right_image_wrapper);
        smallIcon = (ImageView) convertView.findViewById(R.id.normal_item_small_icon);
        bottomHotLayout = (LinearLayout) convertView.findViewById(R.id.bottom_hot_layout);
        hotText = (TextView) convertView.findViewById(R.id.hot_text);
        hotTagImage = (ImageView) convertView.findViewById(R.id.hot_tagimg);
        sourceText = (TextView) convertView.findViewById(R.id.normal_item_source_text);
        videoDurationText = (TextView) convertView.findViewById(R.id.tv_video_duration);
        bottomDividerLine = convertView.findViewById(R.id.bottom_divider_line);
    }

    @Override
    public void clearClick() {
        super.clearClick();
        // After the base cleanup, asks ImageLoader to clear the right image view, using that
        // view's own context. rightImage must be non-null here, which requires the layout to
        // contain channel_right_image.
        ImageLoader.clear(rightImage.getContext(), rightImage);
    }
}
