/*
 * Draws a horizontal row of total rounded bars as a level meter that fills from the left, coloured
 * from progress, and does no measuring of its own. onDraw visits bars 1 to total, drawBar picks
 * between colorActive and colorInactive (or their accent versions while AppConfig.isNightMode is
 * set), and getBarLeft gives each bar's x. setProcess and setTotal store the value and call
 * invalidate so the row repaints.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.AppConfig;
import unnamed.DensityUtil;

public class VolumeView extends View {

    private int total = 10;

    private int colorInactive = 0xffe8e8e8;

    private int colorInactiveAccent = 0xff3d3d40;

    private int colorActive = 0xff3091f5;

    private int colorActiveAccent = 0xff2a7fd3;

    private int barWidth = DensityUtil.dp2px(2.0F);

    private int barHeight = DensityUtil.dp2px(16.0F);

    private int barSpacing = DensityUtil.dp2px(4.0F);

    private int progress = 0;

    private int barTop = 0;

    private int barBottom = barTop + barHeight;

    private int barLeftOffset = 0;

    private Paint paint;


    public VolumeView(Context context) {
        super(context);
        initPaint();
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i <= total; i++) {
            drawBar(i, canvas);
        }
    }


    private void drawBar(int i, Canvas canvas) {
        int color ;
        // Bars up to progress take the active colour. With total 10 and progress 3, bars 1 to 3
        // are active and bars 4 to 10 are inactive. Progress of 0 or less leaves all bars
        // inactive, and progress at or above total fills them all.
        if (i <= progress) {
            color = colorActive;
        } else {
            color = colorInactive;
        }
        if (AppConfig.isNightMode) {
            if (i <= progress) {
                color = colorActiveAccent;
            } else {
                color = colorInactiveAccent;
            }

        }
        paint.setColor(color);
        int barLeft = getBarLeft(i);
        RectF rect = new RectF(barLeft, barTop, barLeft + barWidth, barBottom);
        canvas.drawRoundRect(rect, DensityUtil.dp2px(1.0F), DensityUtil.dp2px(1.0F), paint);
    }

    private int getBarLeft(int i) {
        // Each bar is offset from barLeftOffset by (i-1) times barWidth+barSpacing.
        return barLeftOffset + (i - 1) * (barWidth + barSpacing);
    }


    public void setProcess(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A total of zero or below makes onDraw draw no bars.
     */
    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

}
