/*
 * ImageView that, on platforms older than Honeycomb, saves a canvas layer covering its own
 * left/top position plus its measured size before the normal draw.
 */
package com.tortemex.news2.widget;

import android.graphics.Canvas;
import android.os.Build;
import android.widget.ImageView;

public class IfengImageView extends ImageView {
    @Override
    public void draw(Canvas canvas) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            canvas.saveLayer(getLeft(),getTop(),getLeft()+getMeasuredWidth(),
                getTop()+getMeasuredHeight(),null, Canvas.ALL_SAVE_FLAG);
        }
        super.draw(canvas);
    }

    protected IfengImageView() {
        super(null);
    }
}
