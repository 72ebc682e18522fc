package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

public class ChannelRecyclerList extends PullRefreshRecyclerView {

    public ChannelRecyclerList(Context context) {
        this(context, null);
    }

    public ChannelRecyclerList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setVerticalFadingEdgeEnabled(false);
        // Same 2-pixel top padding cut as ChannelList. The one-argument constructor delegates
        // here, so it applies once.
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop() - 2, this.getPaddingRight(), this.getPaddingBottom());
    }

    @Deprecated
    public void setHeaderCount(int headerCount) {
        //do nothing here!!!
    }

    /**
     * Does nothing; the static widths in ChannelList are not set from here.
     */
    public void initWidths(Context context, DisplayMetrics displayMetrics){

    }
}
