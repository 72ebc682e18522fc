package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The controller of the video page: like the list controller, it keeps the title, shows no data-use toast and is never marked dismissed by the user when it is made.
 */
public class VideoDetailController extends VideoListController {

    public VideoDetailController(Context context, AttributeSet attrs) {
        this(context, attrs, false, false);
    }

    public VideoDetailController(Context context, boolean singleMode, boolean isVideoList) {
        this(context, null, singleMode, isVideoList);
    }

    public VideoDetailController(Context context, AttributeSet attrs, boolean singleMode, boolean isVideoList) {
        super(context, attrs, singleMode, isVideoList);
    }
}
