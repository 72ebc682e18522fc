package com.tortemex.news2.channel.holder;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.SoleColumnView;

public final class SoleColumnListHolder extends BaseChannelViewHolder {

    public SoleColumnView columnView;

    public SoleColumnListHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        columnView = (SoleColumnView) itemView.findViewById(R.id.sole_column_view);
    }

    /**
     * Resets the column view so a reused row starts empty. This throws if initViews found no
     * sole_column_view.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        columnView.reset();
    }
}
