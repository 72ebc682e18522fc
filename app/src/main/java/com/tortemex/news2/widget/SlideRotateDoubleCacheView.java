/*
 * Sliding view that paints bitmap snapshots in place of the live center and left views.
 * getViewCache captures both, prepareViews hides the real views, and the draw hooks then paint the
 * center snapshot rotated about the pivot and the left snapshot scaled. showViews makes the real
 * views visible again and resets the damping factor to 0.4 and the scale factor to 0.98. Each
 * angle update triggers a redraw, so the rotated snapshot follows the gesture.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class SlideRotateDoubleCacheView extends BaseSlidingView {
    private Bitmap rotatingBitmap = null, scaledBitmap = null;
    private Paint shadowPaint = null, bitmapPaint = null;

    public SlideRotateDoubleCacheView(Context context) {
        super(context, OperationType.SlideRotateDoubleCache);
    }

    @Override
    public final void initSlidingState() {
        super.initSlidingState();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);
        // Alpha comes from the damping factor on a 0 to 255 scale; for example, 0.4 gives 102.
        shadowPaint.setAlpha((int) (dampingFactor * 255));
    }

    @Override
    public final void startSettleAnimation(float start, float end, long duration, boolean fling) {
        super.startSettleAnimation(start, end, duration, fling);
        handler.sendEmptyMessage(100);
    }

    @Override
    protected final void drawBackLayer(Canvas canvas) {
        // The snapshot is drawn only while the live left view is hidden, so it never appears
        // alongside the real view, and a recycled bitmap is never drawn.
        if (scaledBitmap != null && !scaledBitmap.isRecycled() && leftView.getVisibility() != VISIBLE) {
            canvas.save();
            canvas.scale(scaleFactor, scaleFactor);
            canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    protected final void onAnimationFinished() {
    }

    @Override
    protected final void drawFrontLayer(Canvas canvas) {
        if (rotatingBitmap != null && !rotatingBitmap.isRecycled()
                && centerView.getVisibility() != VISIBLE) {
            canvas.save();
            canvas.rotate(rotationAngle, pivotX, pivotY);
            canvas.drawBitmap(rotatingBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public final void prepareViews() {
        centerView.setVisibility(INVISIBLE);
        leftView.setVisibility(INVISIBLE);
    }

    @Override
    public final void updateRotationAngle(float x, float y) {
        super.updateRotationAngle(x, y);
        invalidate();
    }

    @Override
    public final void showViews() {
        centerView.setVisibility(VISIBLE);
        leftView.setVisibility(VISIBLE);
        dampingFactor = 0.4f;
        scaleFactor = 0.98f;
    }

    @Override
    protected void getViewCache() {
        invalidate();
        rotatingBitmap = getViewBitmap(centerView);
        scaledBitmap = getViewBitmap(leftView);
    }
}
