/*
 * Caches the views of a video ad item laid out with text on the left and an image on the right,
 * plus a channel header with name, description, thumbnail and thumbnail background, several
 * dividers, a source icon and text, a naming-ad icon and a recommendation-reason row. initViews,
 * public here, binds all of them from the argument view. Any id the inflated layout lacks leaves
 * its field null, since findViewById returns null for absent ids.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class VideoAdvRightViewHolder extends BaseChannelViewHolder {

    public AutoSplitTextView channelLeftText;
    public TextView timeText;
    public TextView commentText;
    public GalleryListRecyclingImageView channelRightImage;
    public View channelRightWrapper;
    public RelativeLayout leftWrapper;
    public ImageView smallIcon;
    public TextView advLabel;

    public TextView channelName;
    public TextView channelDesc;
    public ImageView thumbnail;
    public ImageView thumbnailBg;
    public ImageView dividerLine;
    public View topDivider;
    public View subscribeDivider;
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public View bottomDivider;

    public VideoAdvRightViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        // These lookups use the generic findViewById, so each target type comes from the field
        // being assigned; a view of another type at that id throws ClassCastException on
        // assignment.
        channelLeftText = view.findViewById(R.id.channel_left_text);
        timeText = view.findViewById(R.id.normal_item_time);
        commentText = view.findViewById(R.id.normal_item_comment);
        channelRightImage = view.findViewById(R.id.channel_right_image);
        channelRightWrapper = view.findViewById(R.id.channel_right_image_wrapper);
        leftWrapper = view.findViewById(R.id.left_wrapper);
        smallIcon = view.findViewById(R.id.normal_item_small_icon);
        advLabel = view.findViewById(R.id.adv_label);

        // The second group is bound the same way, and nothing here sets its visibility or content.
        channelName = view.findViewById(R.id.channel_name);
        channelDesc = view.findViewById(R.id.channel_desc);
        thumbnail = view.findViewById(R.id.thumbnail);
        thumbnailBg = view.findViewById(R.id.thumbnail_bg);
        dividerLine = view.findViewById(R.id.divider_line);
        topDivider = view.findViewById(R.id.top_divider_line);
        subscribeDivider = view.findViewById(R.id.subscribe_divider);
        sourceIconLayout = view.findViewById(R.id.layout_source_icon);
        sourceIcon = view.findViewById(R.id.normal_item_source_icon);
        sourceText = view.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = view.findViewById(R.id.img_naming_adv_icon);
        // The recommendation-reason row is kept as its layout, icon and name separately, so each
        // part can be changed on its own.
        recomReasonLayout = view.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = view.findViewById(R.id.text_recom_reason_name);
        bottomDivider = view.findViewById(R.id.bottom_divider_line);

    }
}
