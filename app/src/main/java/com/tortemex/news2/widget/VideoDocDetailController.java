package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The controller of a video inside an article (and of the big picture videos that play in place).
 */
public class VideoDocDetailController extends VideoListController {

    public VideoDocDetailController(Context context, AttributeSet attrs) {
        this(context, attrs, false, false);
    }

    public VideoDocDetailController(Context context, boolean singleMode, boolean isVideoList) {
        this(context, null, singleMode, isVideoList);
    }

    public VideoDocDetailController(Context context, AttributeSet attrs, boolean singleMode, boolean isVideoList) {
        super(context, attrs, singleMode, isVideoList);
    }
}
