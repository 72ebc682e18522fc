/*
 * Draws a circular progress indicator: a background ring, an optional percentage label, and an arc
 * or filled sector for currentProgress out of maxValue. setProgress clamps the value and posts a
 * redraw for onDraw. One Paint is reconfigured for each of the three drawing steps, so their order
 * matters.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

/**
 * 圆形进度条，具有当前进度百分占比的文字提示
 */
public class IfengRoundProgressBar extends View {
    private Paint paint;
    private Context context;
    /**
     * 定义进度条、最大进度
     */
    private int currentProgress;
    private int maxValue;
    /**
     * 进度条颜色、背景颜色、字体颜色
     */
    private int progressColor;
    private int backgroundColor;
    private int textColor;
    /**
     * 进度条宽度
     */
    private float strokeWidth;
    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 是否显示文字
     */
    private boolean textVisible;
    /**
     * 进度条绘制风格，进度条式和扇形式
     */
    private int progressStyle;
    /**
     * 绘制弧形的矩形所占区域
     */
    private RectF arcBounds;
    /**
     * 文字垂直偏移位置
     */
    private int textOffset;

    /**
     * Only this constructor exists; without attributes every field keeps its Java default, so
     * maxValue is 0 and the label is hidden. Attribute defaults are 30 px text, a 5 px stroke and
     * a maximum of 100.
     */
    public IfengRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();

        if (attrs != null) {
            TypedArray mTypedArray = this.context.obtainStyledAttributes(attrs, R.styleable.IfengRoundProgressBar);
            backgroundColor = mTypedArray.getColor(1, 0xFFFFFFFF);
            progressColor = mTypedArray.getColor(2, 0xFFFF0000);
            textColor = mTypedArray.getColor(5, 0xFFFFFFFF);
            textSize = mTypedArray.getDimensionPixelSize(7, 30);
            textVisible = mTypedArray.getBoolean(8, true);
            strokeWidth = mTypedArray.getDimensionPixelSize(3, 5);
            maxValue = mTypedArray.getColor(0, 100);
            progressStyle = mTypedArray.getInt(4, 0);
            textOffset = mTypedArray.getDimensionPixelSize(6, 0);
            mTypedArray.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getWidth() / 2;
        // The ring is centred at half the width on both axes, and the radius loses half the stroke
        // so the stroke stays inside the view. Example: width 100, stroke 10 gives radius 45 and
        // an outer edge at 50.
        int radius = (int) (centerX - strokeWidth / 2);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 绘制当前进度值
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Integer division truncates: progress 33 of 200 gives 3300 / 200 = 16%. A maxValue of 0
        // yields 0 instead of dividing.
        int progressPercent = maxValue == 0 ? 0 : currentProgress * 100 / maxValue;
        float progressTextWidth = paint.measureText(progressPercent + "%");
        if (textVisible && progressStyle == 0) {
            // The baseline moves down by half the text size to roughly centre the digits, then up
            // by textOffset.
            canvas.drawText(progressPercent + "%", centerX - progressTextWidth / 2, (textSize / 2) + centerY - textOffset, paint);
        }

        // 绘制的进度条
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        // The arc bounds are computed on the first draw and then reused, so they reflect the width
        // at that time.
        if (arcBounds == null) {
            arcBounds = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
        }
        // The sweep starts at 270 degrees (the top) and runs clockwise: 25 of 100 gives 90
        // degrees. Style 1 passes useCenter to draw a filled sector; any other style draws no arc.
        switch (progressStyle) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcBounds, 270, maxValue == 0 ? 0 : 360 * currentProgress / maxValue, false, paint); // 根据进度画圆弧
                break;

            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawArc(arcBounds, 270, maxValue == 0 ? 0 : 360 * currentProgress / maxValue, true, paint);
                break;
            }

        }

    }

    /**
     * 获取最大进度条
     */
    public synchronized int getMaxValue() {
        return maxValue;
    }

    /**
     * 设置最大进度条
     */
    public synchronized void setMaxValue(int maxProgress) {
        // Negative values become 0. No redraw is requested here, and currentProgress is only
        // clamped to the new maximum by the next setProgress.
        this.maxValue = maxProgress < 0 ? 0 : maxProgress;
    }

    /**
     * 获取当前进度
     */
    public synchronized int getCurrentProgressValue() {
        return currentProgress;
    }

    /**
     * 设置当前进度
     */
    public synchronized void setProgress(int progress) {
        // Values are clamped to 0..maxValue, so with a maximum of 0 every value becomes 0;
        // postInvalidate allows calls from threads other than the UI thread.
        if (progress < 0) {
            progress = 0;
        }

        if (progress > maxValue) {
            progress = maxValue;
        }

        currentProgress = progress;
        postInvalidate();
    }
}
