/*
 * RecyclingImageView for channel slides whose height is forced to one third of the screen width
 * divided by 1.6 whenever a drawable or background colour is set. Example: a 1080 px wide screen
 * gives a column of 360 and a height of 225. Drawables are centre-cropped without view-bound
 * adjustment. Layout params must already exist when either setter is called.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltavia.view.RecyclingImageView;

public class ChannelSlideImageView extends RecyclingImageView {

    private int columnWidth;
    private int imageHeight;

    public ChannelSlideImageView(Context context) {
        super(context);
        getDisplayWidth();
    }

    public ChannelSlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getDisplayWidth();
    }

    private void getDisplayWidth() {
        // Integer division, then the cast truncates, so both values are whole pixels computed once
        // at construction.
        columnWidth = getContext().getResources().getDisplayMetrics().widthPixels / 3;
        imageHeight = (int) (columnWidth / 1.6);
    }

    @Override
    public void setBackgroundColor(int color) {
        getLayoutParams().height = imageHeight;
        super.setBackgroundColor(color);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        getLayoutParams().height = imageHeight;
        setAdjustViewBounds(false);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        super.setImageDrawable(drawable);
    }
}
