/*
 * Resolves the views of a title-only channel row: the title text, the time, comment and source
 * line, the top label, the summary or comment block, the live and ad labels, the recommendation
 * reason, the headers, the divider lines and pkLayoutContainer. Unlike NormalChannelViewHolder it
 * holds no right-hand image, so clearClick clears no images. After the base cleanup it only
 * removes the click listener from the view with id del_click, which is looked up on each call
 * rather than kept in a field.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class SingleTitleChannelViewHolder extends BaseChannelViewHolder {
    public TextView advLabel;
    /**
     * An AutoSplitTextView, like leftText in NormalChannelViewHolder, but found at the id
     * channel_title instead of channel_left_text.
     */
    public AutoSplitTextView titleText;
    public TextView itemTime;
    public TextView itemComment;
    public ImageView smallIcon;
    public View bottomDividerLine;
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public LinearLayout topLabelLayout;
    public ImageView topLabelIcon;
    public TextView topLabelTitle;
    public ImageView topLabelArrow;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public TextView livingLabel;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout itemHeader;
    public LinearLayout pkLayoutContainer;
    public LinearLayout squareItemHeader;
    public View topDividerLine;


    public SingleTitleChannelViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Many ids here, such as normal_item_time, layout_source_icon, item_header and
     * pk_layout_container, are the same ones NormalChannelViewHolder looks up, so renaming one
     * affects both holders. A missing id leaves its field null.
     */
    @Override
    public void initViews(View itemView) {
        topLabelLayout = (LinearLayout)itemView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView)itemView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView)itemView.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView)itemView.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryOrCommentLayout = (LinearLayout)itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView)itemView.findViewById(R.id.tv_summary_or_comment_text);
        livingLabel = (TextView)itemView.findViewById(R.id.living);
        titleText = (AutoSplitTextView)itemView.findViewById(R.id.channel_title);
        itemTime = (TextView)itemView.findViewById(R.id.normal_item_time);
        itemComment = (TextView)itemView.findViewById(R.id.normal_item_comment);
        smallIcon = (ImageView)itemView.findViewById(R.id.normal_item_small_icon);
        advLabel = (TextView)itemView.findViewById(R.id.adv_label);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
        // From here most casts are dropped and the generic findViewById infers each field's type.
        // A mismatched view class still fails with ClassCastException at assignment.
        sourceIconLayout = itemView.findViewById(R.id.layout_source_icon);
        sourceIcon = itemView.findViewById(R.id.normal_item_source_icon);
        sourceText = itemView.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = itemView.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout =  itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon =  itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName =  itemView.findViewById(R.id.text_recom_reason_name);
        itemHeader = itemView.findViewById(R.id.item_header);
        squareItemHeader = itemView.findViewById(R.id.square_item_header);
        pkLayoutContainer = (LinearLayout) itemView.findViewById(R.id.pk_layout_container);
        topDividerLine = itemView.findViewById(R.id.top_divider_line);

    }

    @Override
    public void clearClick() {
        super.clearClick();
        // del_click must exist in itemView; otherwise the lookup returns null and this call throws
        // NullPointerException. The found view's listener is set to null so the old handler is
        // released.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
