package com.tortemex.news2.widget;

import android.content.Context;
import android.view.View;

/**
 * The controller of an article video playing in the small floating window while the article
 * scrolls on: the play controls without the title row.
 */
public class VideoDocDetailFloatController extends VideoListController {

    public VideoDocDetailFloatController(Context context) {
        super(context, null, true, false);
        if (titleLayout != null) {
            titleLayout.setVisibility(View.GONE);
        }
    }
}
