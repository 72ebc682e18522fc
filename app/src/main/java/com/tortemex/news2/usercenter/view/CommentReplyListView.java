/*
 * A ListView that measures itself tall enough to lay out every row at once, so its full content
 * height is reported to the parent instead of a scrollable window.
 */
package com.tortemex.news2.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CommentReplyListView extends ListView {

    public CommentReplyListView(Context context) {
        super(context);
    }

    public CommentReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with a large AT_MOST height so all rows are shown
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                2097151, Integer.MIN_VALUE);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
