package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

/**
 * 下拉刷新头部的圆形加载视图
 * While the list is pulled down the ring grows with the pull (setPullPercent, 0 to 1); once the
 * refresh starts (startLoading) a part of the ring turns round until stopLoading.
 */
public class PullDownLoadView extends View {

    private static final int DEFAULT_SIZE_DP = 40;
    private static final float SPIN_DEGREES_PER_FRAME = 12f;
    private static final float SPIN_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float pullPercent;
    private boolean loading;
    private float startAngle = -90f;

    public PullDownLoadView(Context context) {
        this(context, null);
    }

    public PullDownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2.5f * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.red));
    }

    /**
     * 设置下拉的比例，0到1
     */
    public void setPullPercent(float percent) {
        pullPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void startLoading() {
        loading = true;
        startAngle = -90f;
        invalidate();
    }

    public void stopLoading() {
        loading = false;
        pullPercent = 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (loading) {
            canvas.drawArc(arcBounds, startAngle, SPIN_SWEEP, false, paint);
            startAngle = (startAngle + SPIN_DEGREES_PER_FRAME) % 360f;
            postInvalidateOnAnimation();
        } else if (pullPercent > 0f) {
            canvas.drawArc(arcBounds, -90f, 360f * pullPercent, false, paint);
        }
    }
}
