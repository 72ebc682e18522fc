/*
 * Row holder that resolves no child views: its initViews does nothing, and it adds no fields or
 * cleanup.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

public class RecommendPostionHolder extends BaseChannelViewHolder {
    public RecommendPostionHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {

    }
}
