/*
 * Caches the views of a topic channel item, which spans several groups: a big-topic block with
 * title, top ad image, a 'more' link and framing lines, a delete control with a spacer, and a zmt
 * list row with user head, name and checkbox. initViews looks each group up from the argument
 * view, and a layout missing a group leaves those fields null because findViewById returns null
 * for absent ids. clearClick extends the base reset by detaching the delete listener and emptying
 * the big-topic container, so a reused holder keeps neither the old handler nor the old children.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

public class TopicChannelViewHolder extends BaseChannelViewHolder {

    public LinearLayout bigTopicItem;
    public LinearLayout bigTopicTopMsg;
    public RelativeLayout singleLineContainer;
    public TextView singleLineTagText;
    public TextView bigTopicTitle;
    public GalleryListRecyclingImageView bigTopicTopAd;
    public View bigTopicMore;
    public TextView bigTopicMoreText;
    public ImageView bigTopicMoreArrow;
    public ImageView spaceLine;
    public LinearLayout bigTopicTopLine;
    public LinearLayout bigTopicBottomLine;
    public ImageView bigTopicTopDriveLine;
    public LinearLayout bigTopicLeftLine;
    public LinearLayout bigTopicRightLine;
    public ImageView bigTopicBottomDriveLine;

    public LinearLayout deleteWrap;
    public ImageView deleteIcon;
    public Space spaceItem;

    public LinearLayout zmtListRoot;
    public UserHeadLayout userHeadLayout;
    public TextView zmtName;
    public RelativeLayout checkBoxContent;
    public ImageView channelCheckbox;

    public TopicChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // bigTopicItem is the container whose children clearClick removes, so anything added to it
        // during binding is dropped when clearClick runs.
        bigTopicItem = (LinearLayout) itemView.findViewById(R.id.big_topic_item);
        bigTopicTopMsg = (LinearLayout) itemView.findViewById(R.id.big_topic_top_msg);
        singleLineContainer = (RelativeLayout) itemView.findViewById(R.id.ll_big_topic_single_line_container);
        singleLineTagText = (TextView) itemView.findViewById(R.id.tv_big_topic_single_line_tag);
        bigTopicTitle = (TextView) itemView.findViewById(R.id.big_topic_title);
        bigTopicTopAd = (GalleryListRecyclingImageView) itemView.findViewById(R.id.big_topic_top_ad);
        bigTopicMore = itemView.findViewById(R.id.big_topic_more);
        bigTopicMoreText = (TextView) itemView.findViewById(R.id.big_topic_more_text);
        bigTopicMoreArrow = (ImageView) itemView.findViewById(R.id.iv_big_topic_more_arrow);

        // The top, bottom, left and right line views frame the big-topic block; they are only
        // referenced here, with no visibility set.
        spaceLine = (ImageView) itemView.findViewById(R.id.space_line);
        bigTopicTopLine = (LinearLayout) itemView.findViewById(R.id.big_topic_top_line);
        bigTopicBottomLine = (LinearLayout) itemView.findViewById(R.id.big_topic_bottom_line);
        bigTopicTopDriveLine = (ImageView) itemView.findViewById(R.id.big_topic_top_drive_line);
        bigTopicLeftLine = (LinearLayout) itemView.findViewById(R.id.big_topic_left_line);
        bigTopicRightLine = (LinearLayout) itemView.findViewById(R.id.big_topic_right_line);
        bigTopicBottomDriveLine = (ImageView) itemView.findViewById(R.id.big_topic_bottom_drive_line);

        deleteWrap = (LinearLayout) itemView.findViewById(R.id.normal_item_delete_wrap);
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        spaceItem = (Space) itemView.findViewById(R.id.space_item);

        zmtListRoot = (LinearLayout) itemView.findViewById(R.id.ll_search_zmt_list_root);
        userHeadLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
        zmtName = (TextView) itemView.findViewById(R.id.zmt_name);
        checkBoxContent = (RelativeLayout) itemView.findViewById(R.id.check_box_content);
        channelCheckbox = (ImageView) itemView.findViewById(R.id.channel_checkbox);
    }

    @Override
    public void clearClick() {
        // The base reset runs first, then the subclass-specific views are cleared.
        super.clearClick();
        // deleteIcon and bigTopicItem must both have been found by initViews; if the inflated
        // layout lacks either id, this call throws NullPointerException.
        deleteIcon.setOnClickListener(null);
        // Every child of the container is removed so views added for the previous item are not
        // shown again in the reused row.
        bigTopicItem.removeAllViews();
    }
}
