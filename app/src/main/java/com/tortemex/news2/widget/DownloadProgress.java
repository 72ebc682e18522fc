package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled to a share of its width: the download of a cached video, or the used part of
 * the storage. The fill can take a warning colour and go back to its own.
 */
public class DownloadProgress extends View {

    private static final int DEFAULT_COLOR = 0xFFF54343;
    private static final int TRACK_COLOR = 0x33999999;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(TRACK_COLOR);
        fillPaint.setColor(DEFAULT_COLOR);
    }

    /**
     * The share done, 0 to 1.
     */
    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(progress, 1));
        invalidate();
    }

    public void setCurrentColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void resetColor() {
        setCurrentColor(DEFAULT_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, (float) (getWidth() * progress), getHeight(), fillPaint);
    }
}
