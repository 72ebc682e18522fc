/*
 * Draws a flat progress bar. The whole view gets a rounded rectangle in the background color. A
 * second rounded rectangle in the foreground color then covers progress percent of the width.
 * setCurrentProgress stores the value and calls invalidate, so onDraw repaints with it.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

/**
 * 离线缓存ProgressView
 */
public class OfflineProgressView extends View {
    private Paint paint;
    private int progress;
    private int foregroundColor;
    private int backgroundColor;
    /**
     * Reused on every draw so onDraw allocates no rectangle.
     */
    RectF rect = new RectF();

    public OfflineProgressView(Context context) {
        this(context, null);
    }

    public OfflineProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        progress = 0;
        foregroundColor = getResources().getColor(R.color.cancel_txt_default);
        backgroundColor = getResources().getColor(R.color.user_center_to_article_background_pressed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景色
        paint.setColor(backgroundColor);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, 8, 8, paint);

        //绘制进度条
        paint.setColor(foregroundColor);
        // Values of 0 or less, or above 100, draw only the background.
        if (progress > 0 && progress <= 100) {
            // Example: progress 40 on a 250 px wide view gives 0.4 × 250 = 100 px of fill.
            rect.set(0, 0, (int) (progress * 1.0 / 100.0 * getWidth()), getHeight());
            canvas.drawRoundRect(rect, 8, 8, paint);
        }
    }

    public void setCurrentProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
