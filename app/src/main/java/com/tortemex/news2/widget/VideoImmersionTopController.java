package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The controller of the first video of the immersive video list; VideoImmersionListController builds its immersive overlay on it.
 */
public class VideoImmersionTopController extends VideoListController {

    public VideoImmersionTopController(Context context, AttributeSet attrs) {
        this(context, attrs, false, false);
    }

    public VideoImmersionTopController(Context context, boolean singleMode, boolean isVideoList) {
        this(context, null, singleMode, isVideoList);
    }

    public VideoImmersionTopController(Context context, AttributeSet attrs, boolean singleMode, boolean isVideoList) {
        super(context, attrs, singleMode, isVideoList);
    }
}
