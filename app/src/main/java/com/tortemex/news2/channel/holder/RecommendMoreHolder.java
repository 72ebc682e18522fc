/*
 * Holds the single message TextView of a recommend-more row, found by id in initViews. The class
 * adds no onRecycle handling.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class RecommendMoreHolder extends BaseChannelViewHolder {

    public TextView messageText;

    public RecommendMoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        messageText = (TextView) itemView.findViewById(R.id.recommend_mid_message);
    }
}
