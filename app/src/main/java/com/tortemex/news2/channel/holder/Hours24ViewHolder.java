/*
 * Holds the views of a 24-hour news row, whose single layout carries several presentations at
 * once. These are a time header with icon, a title with an intro, a big-image block with a pay
 * button, its own intro and a duration, and a text-and-image block with its own title and
 * duration. The row also has bottom bars for normal items and for ads, with source, comment count,
 * forward icon, share space and delete button. initViews finds every view by id once. The holder
 * switches no visibility itself, so choosing which blocks appear is left to binding code.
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

public class Hours24ViewHolder extends BaseChannelViewHolder {

    public TextView topTimeText;
    public ImageView timeIcon;
    public AutoSplitTextView hours24Title;
    public TextView introText;
    public GalleryListRecyclingImageView image24Hours;
    public RelativeLayout bigImageLayout;
    /**
     * A second intro label, separate from introText, looked up under the big-image block's id.
     * Binding code has to fill whichever of the two belongs to the chosen presentation.
     */
    public TextView bigImgIntroText;
    public ImageView payBtnIcon;
    /**
     * The big-image duration label has its own id. The text-and-image block's duration goes into
     * videoDurationText instead, so the two never share one view.
     */
    public TextView bigImgDurationText;
    public LinearLayout timeLayout;
    public LinearLayout sourceLayout;
    //底部布局
    public RelativeLayout bottomLayout;
    //广告底部布局
    public RelativeLayout bottomAdLayout;
    //广告图标
    public TextView adIconText;
    //源
    public TextView sourceNameText;
    //评论数
    public TextView commentNumText;
    //转发数
    public ImageView transpondNumIcon;
    //分享
    public View shareSpace;
    //删除按钮
    public ImageView delClickIcon;

    //普通新闻
    public View normalSpace;
    public RelativeLayout textImgLayout;
    public GalleryListRecyclingImageView textImgImage;
    public AutoSplitTextView textImgTitle;
    public TextView videoDurationText;

    public Hours24ViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        // Every lookup here is an independent findViewById on the same root, so reordering these
        // lines changes nothing. Any id missing from the layout leaves its field null.
        normalSpace = convertView.findViewById(R.id.normal_space);
        topTimeText = (TextView) convertView.findViewById(R.id.top_time);
        timeIcon = (ImageView) convertView.findViewById(R.id.time_icon);
        hours24Title = (AutoSplitTextView) convertView.findViewById(R.id.item_title_24hours);
        introText = (TextView) convertView.findViewById(R.id.item_introduction_24hours);
        bigImageLayout = (RelativeLayout) convertView.findViewById(R.id.item_bigimage_24hours_layout);
        bigImgIntroText = (TextView) convertView.findViewById(R.id.item_introduction_24hours_for_bigimg);
        image24Hours = (GalleryListRecyclingImageView) convertView.findViewById(R.id.item_image_24hours);
        payBtnIcon = (ImageView) convertView.findViewById(R.id.iv_24hourvideo_pay_btn);
        bigImgDurationText = (TextView) convertView.findViewById(R.id.tv_bigimagevideo_duration);
        timeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
        bottomLayout = (RelativeLayout) convertView.findViewById(R.id.hour24_bottom_layout);
        bottomAdLayout = (RelativeLayout) convertView.findViewById(R.id.hour24_bottom_adlayout);
        adIconText = (TextView) convertView.findViewById(R.id.tv_hour24_ad_icon);
        sourceLayout = (LinearLayout) convertView.findViewById(R.id.layout_src);
        sourceNameText = (TextView) convertView.findViewById(R.id.name_src);
        commentNumText = (TextView) convertView.findViewById(R.id.comment_num);
        transpondNumIcon = (ImageView) convertView.findViewById(R.id.transpond_num);
        shareSpace = convertView.findViewById(R.id.space_share);
        delClickIcon = (ImageView) convertView.findViewById(R.id.del_click);
        // The text-and-image block's image and title are distinct views from image24Hours and
        // hours24Title, so each block can be bound without touching the other.
        textImgLayout = (RelativeLayout) convertView.findViewById(R.id.textimg_layout);
        textImgImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.textimg_img);
        textImgTitle = (AutoSplitTextView) convertView.findViewById(R.id.textimg_title);
        videoDurationText = (TextView) convertView.findViewById(R.id.tv_video_duration);
    }
}
