package com.tortemex.news2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.flaover.font.FontSize;

/**
 * The font size slider of the font settings: a track with one point for each font size (by
 * FontSize position, smallest on the left) and the size names under them. Tapping or dragging
 * to a point selects it and reports the size's name.
 */
public class SetTextSizeView extends View {

    /**
     * Told the name of the FontSize chosen.
     */
    public interface OnPointResultListener {
        void onPointResult(String result);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final FontSize[] sizes;
    private int currentProgress;
    private OnPointResultListener listener;

    public SetTextSizeView(Context context) {
        this(context, null);
    }

    public SetTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        pointPaint.setColor(0xFFF54343);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int count = 0;
        for (FontSize size : FontSize.values()) {
            if (size.isAvailable()) {
                count++;
            }
        }
        sizes = new FontSize[count];
        for (FontSize size : FontSize.values()) {
            if (size.isAvailable() && size.getPosition() >= 0 && size.getPosition() < count) {
                sizes[size.getPosition()] = size;
            }
        }
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the point of FontSize position progress as chosen.
     */
    public void setCurrentProgress(int progress) {
        this.currentProgress = Math.max(0, Math.min(progress, sizes.length - 1));
        invalidate();
    }

    private float pointX(int index) {
        float margin = getWidth() / (sizes.length * 2f);
        return margin + index * (getWidth() - 2 * margin) / Math.max(sizes.length - 1, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineY = getHeight() / 3f;
        float radius = 4 * getResources().getDisplayMetrics().density;
        canvas.drawLine(pointX(0), lineY, pointX(sizes.length - 1), lineY, linePaint);
        for (int i = 0; i < sizes.length; i++) {
            float x = pointX(i);
            canvas.drawCircle(x, lineY, i == currentProgress ? radius * 2 : radius, i == currentProgress ? pointPaint : linePaint);
            if (sizes[i] != null) {
                canvas.drawText(sizes[i].getName(), x, getHeight() * 5 / 6f, textPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < sizes.length; i++) {
            if (Math.abs(event.getX() - pointX(i)) < Math.abs(event.getX() - pointX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != currentProgress) {
            currentProgress = nearest;
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && sizes[currentProgress] != null) {
            listener.onPointResult(sizes[currentProgress].toString());
        }
        return true;
    }
}
