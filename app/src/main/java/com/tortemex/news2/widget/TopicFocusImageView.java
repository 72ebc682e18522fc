package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The focus picture at the top of a topic: a list picture kept at 9:16 of its width.
 */
public class TopicFocusImageView extends GalleryListRecyclingImageView {

    public TopicFocusImageView(Context context) {
        super(context);
        setRadio(9f / 16f);
    }

    public TopicFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadio(9f / 16f);
    }
}
