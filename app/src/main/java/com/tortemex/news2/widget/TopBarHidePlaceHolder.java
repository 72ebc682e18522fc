package com.tortemex.news2.widget;

import android.content.Context;
import android.view.View;

/**
 * First header of the channel lists on the main tab: it keeps the place of the news tab's top bar
 * (which lies over the top of the list) while the bar shows, and folds to nothing while the bar is
 * hidden, so the first row is never under the bar.
 */
public class TopBarHidePlaceHolder extends View {

    /**
     * Height of the top bar that lies over the lists, in pixels; 0 while no bar lies over them.
     */
    public static int topBarHeight = 0;

    private boolean topBarShowing = true;

    public TopBarHidePlaceHolder(Context context) {
        super(context);
    }

    public void setTopBarShowing(boolean showing) {
        if (topBarShowing != showing) {
            topBarShowing = showing;
            requestLayout();
        }
    }

    public boolean isTopBarShowing() {
        return topBarShowing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), topBarShowing ? topBarHeight : 0);
    }
}
