/*
 * Binds the title text and the category title container of a subscription section header, and is
 * built with a null view.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 标题头
 */

public class IfengSubsTitleHolder extends BaseChannelViewHolder {

    public TextView titleView;

    public View cateTitle;

    @Override
    protected void initViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.txt_my_sub_title);
        cateTitle = itemView.findViewById(R.id.subs_item_cate_title);
    }

    protected IfengSubsTitleHolder() {
        super(null);
    }

}
