/*
 * VideoView that takes whatever size its parent offers instead of keeping the video's aspect
 * ratio.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class WCPGuideVideoView extends VideoView {
    public WCPGuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec size for exact and at-most specs,
        // and 0 for an unspecified one.
        int width = VideoView.getDefaultSize(0, widthMeasureSpec);
        int height = VideoView.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
