package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list of the 24-hour important news: a Pullable whose top can be pulled down, and whose end
 * can be pulled up while older days remain (setCouldPullUp).
 */
public class ImportantNewsList extends ListView implements PullToRefreshLayout.Pullable {

    private boolean couldPullUp = true;

    public ImportantNewsList(Context context) {
        super(context);
    }

    public ImportantNewsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCouldPullUp(boolean couldPullUp) {
        this.couldPullUp = couldPullUp;
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (!couldPullUp) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
