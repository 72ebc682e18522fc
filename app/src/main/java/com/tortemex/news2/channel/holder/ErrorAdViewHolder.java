/*
 * A row with no child views: initViews looks nothing up, so only the inherited exposure and root
 * click handling apply.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

public class ErrorAdViewHolder extends BaseChannelViewHolder {

    public ErrorAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
    }
}
