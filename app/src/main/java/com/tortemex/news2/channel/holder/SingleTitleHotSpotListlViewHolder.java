/*
 * View holder for a title-only hot spot row, holding one AutoSplitTextView looked up from
 * channel_title.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class SingleTitleHotSpotListlViewHolder extends BaseChannelViewHolder {
    public AutoSplitTextView titleView;

    public SingleTitleHotSpotListlViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        titleView = (AutoSplitTextView) itemView.findViewById(R.id.channel_title);
    }

    @Override
    public void onRecycle() {
        // Adds nothing of its own; recycling is left to the base class, and this holder has no
        // image view to clear.
        super.onRecycle();
    }
}
