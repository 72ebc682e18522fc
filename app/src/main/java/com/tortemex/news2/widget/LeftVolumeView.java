/*
 * Draws a horizontal row of total rounded bars, does no measuring of its own, and colours the bars
 * from progress so the filled part grows from the right end. onDraw walks bars 1 to total, drawBar
 * picks one of two colours (switching to the accent pair while AppConfig.isNightMode is set), and
 * getBarLeft places each bar. Callers change progress or total through setters that invalidate the
 * view so it redraws.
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

public class LeftVolumeView extends View {

    private int total = 10;

    private int colorLit = 0xffe8e8e8;

    private int colorLitAccent = 0xff3d3d40;

    private int colorDim = 0xff3091f5;

    private int colorDimAccent = 0xff2a7fd3;

    private int barWidth = DensityUtil.dp2px(2.0F);

    private int barHeight = DensityUtil.dp2px(16.0F);

    private int barSpacing = DensityUtil.dp2px(4.0F);

    private int progress = 0;

    private int barTop = 0;

    /**
     * Fixed at construction, so every bar spans barTop to barBottom.
     */
    private int barBottom = barTop + barHeight;

    private int barLeftOffset = 0;

    private Paint paint;


    public LeftVolumeView(Context context) {
        super(context);
        initPaint();
    }

    public LeftVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LeftVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // The first total-progress bars take colorLit and the rest take colorDim. With total 10
        // and progress 3, bars 1 to 7 are colorLit and bars 8 to 10 are colorDim. Progress above
        // total makes all bars colorDim, and progress below zero makes all of them colorLit.
        if (i <=(total-progress)) {
            color = colorLit;
        } else {
            color = colorDim;
        }
        if (AppConfig.isNightMode) {
            if (i <=(total-progress)) {
                color = colorLitAccent;
            } else {
                color = colorDimAccent;
            }

        }
        paint.setColor(color);
        int barLeft = getBarLeft(i);
        RectF rect = new RectF(barLeft, barTop, barLeft + barWidth, barBottom);
        canvas.drawRoundRect(rect, DensityUtil.dp2px(1.0F), DensityUtil.dp2px(1.0F), paint);
    }

    private int getBarLeft(int i) {
        // Bar i starts (i-1) steps of barWidth+barSpacing from barLeftOffset, so bar 1 sits
        // exactly at the offset.
        return barLeftOffset + (i - 1) * (barWidth + barSpacing);
    }


    public void setProcess(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

}
