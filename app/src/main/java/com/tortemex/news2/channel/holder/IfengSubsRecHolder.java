/*
 * Holds the views of one recommended-subscription row, including a checkbox image and a separate
 * container for it, an order number and a divider line. Unlike the my-subscriptions holder, its
 * thumbnail is a plain ImageView.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 推荐订阅
 */

public class IfengSubsRecHolder extends BaseChannelViewHolder {

    public View recSubsItem;

    public TextView channelName;
    public TextView channelDesc;

    public ImageView thumbnail;

    public ImageView channelCheckBox;
    public View checkBoxContent;

    public ImageView thumbnailBg;

    public ImageView subShade;

    public TextView subOrderNum;

    public ImageView dividerLine;

    @Override
    protected void initViews(View itemView) {
        channelName = (TextView) itemView.findViewById(R.id.channel_name);
        channelDesc = (TextView) itemView.findViewById(R.id.channel_desc);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        channelCheckBox = (ImageView) itemView.findViewById(R.id.channel_checkbox);
        checkBoxContent = itemView.findViewById(R.id.check_box_content);
        thumbnailBg = (ImageView) itemView.findViewById(R.id.thumbnail_bg);
        dividerLine = (ImageView) itemView.findViewById(R.id.divider_line);
        subOrderNum = (TextView) itemView.findViewById(R.id.sub_order_num);
        recSubsItem = itemView.findViewById(R.id.rec_subs_item);
        subShade = (ImageView) itemView.findViewById(R.id.sub_shade);
    }

    /**
     * Hands a null view to the base constructor; being protected, it can be called only from
     * subclasses or this package.
     */
    protected IfengSubsRecHolder() {
        super(null);
    }

}
