/*
 * A RelativeLayout that hands its new size to an attached VideoItemView whenever it changes, such
 * as on rotation, so the video can fit itself again in landscape. setVideoItemView must be called
 * first, or size changes are not forwarded.
 */
package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    private VideoItemView videoItemView;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoItemView(VideoItemView newView) {
        videoItemView = newView;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 横竖屏切换的处理
        if(videoItemView != null) {
            // Posted instead of called directly, because adjustForOrientation sets new layout
            // params and so asks for another layout while this one is still running.
            post(new Runnable() {
                @Override
                public void run() {
                    videoItemView.adjustForOrientation(w, h);
                }
            });
        }
    }
}
