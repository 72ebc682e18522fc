package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture of an atlas part of a plot topic: a list picture kept at 16:9 of its width.
 */
public class PlotAtlasImageView extends GalleryListRecyclingImageView {

    public PlotAtlasImageView(Context context) {
        super(context);
        setRadio(9f / 16f);
    }

    public PlotAtlasImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadio(9f / 16f);
    }
}
