/*
 * Paints a filled cubic curve hugging the right edge as the background of a swipe-to-see-more
 * area; onMeasure caches the size and onDraw builds the path from it.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;

/**
 * 实现右滑查看更多背景
 */
public class Hotspot2CheckmoreView extends View {

    private Paint paint;
    private int startX;
    private int startY;
    private int viewHeight;
    private int viewWidth;
    private int endY;
    private int endX;

    public Hotspot2CheckmoreView(Context context) {
        super(context);
        initPaint();
    }

    public Hotspot2CheckmoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Hotspot2CheckmoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);//设置填充
        paint.setColor(ContextCompat.getColor(getContext(), R.color.day_F5F5F5_night_2E2E33));//设置颜色
        paint.setAntiAlias(true);//设置抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            startX = viewWidth;
            startY = 0;
            endX = viewWidth;
            endY = viewHeight;
            Path path = new Path();
            path.moveTo(startX, startY);
            // Runs from the top-right corner, with control points at the two left corners, back to
            // the bottom-right, and the fill closes it along the right edge. With width 100 and
            // height 60, the curve's midpoint lies at x = 12.5 + 12.5 = 25, so the bulge reaches a
            // quarter of the width.
            path.cubicTo(0, 0, 0, viewHeight - 1, endX, endY - 1);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
