/*
 * Resolves the views of a slide image preview row: header, source line, summary or comment block,
 * title text, a single large image, a horizontal scroll list of further images with its inner
 * layout, a delete icon and a bottom divider. It does not override clearClick, so singleImage gets
 * no clearing beyond the base cleanup.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class SlideimgPreviewViewHolder  extends BaseChannelViewHolder{

    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public RelativeLayout itemHeader;
    public RelativeLayout sourceIconLayout;
    public TextView sourceText;
    public ImageView deleteIcon;//删除按钮
    /**
     * The same widget type that other holders pass to ImageLoader.clear, but this holder never
     * does so itself.
     */
    public GalleryListRecyclingImageView singleImage;
    public TextView leftText;
    public LinearLayout moreImgLayout;
    public HorizontalScrollView moreImgList;
    public View bottomDividerLine;
    public SlideimgPreviewViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        itemHeader = (RelativeLayout) itemView.findViewById(R.id.item_header);
        sourceIconLayout = (RelativeLayout) itemView.findViewById(R.id.layout_source_icon);
        summaryOrCommentLayout = (LinearLayout)itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView)itemView.findViewById(R.id.tv_summary_or_comment_text);
        singleImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.single_img);
        leftText = (TextView)itemView.findViewById(R.id.channel_left_text);
        // moreImgList and moreImgLayout are found independently by id. Nothing here links them, so
        // each id must be in the layout for its field to be non-null.
        moreImgList = (HorizontalScrollView)itemView.findViewById(R.id.more_img_list);
        moreImgLayout = (LinearLayout)itemView.findViewById(R.id.moreimg_layout);
        sourceText = itemView.findViewById(R.id.slide_item_source_text);
        // The delete icon comes from the id delete, not iv_item_del as in SlideChannelViewHolder,
        // so the two layouts do not share this id.
        deleteIcon = (ImageView) itemView.findViewById(R.id.delete);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
    }

}
