/*
 * Sliding view that snapshots only the center view. getViewCache captures it, prepareViews hides
 * the live center, and drawFrontLayer paints the snapshot rotated by the current angle about the
 * pivot while the live view is hidden. The left view stays live, so the back layer paints nothing.
 * showViews restores the center and resets the damping factor to 0.4 and the scale factor to 0.98.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SlideRotateSingleCacheView extends BaseSlidingView {
    private Bitmap rotatingBitmap = null;
    private Paint bitmapPaint = null;

    public SlideRotateSingleCacheView(Context context) {
        super(context, OperationType.SlideRotateSingleCache);
    }

    @Override
    public final void startSettleAnimation(float start, float end, long duration, boolean fling) {
        super.startSettleAnimation(start, end, duration, fling);
        handler.sendEmptyMessage(100);
    }

    @Override
    protected final void drawBackLayer(Canvas canvas) {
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
    }

    @Override
    public final void updateRotationAngle(float x, float y) {
        // Invalidate after the base class updates the angle, so the next draw rotates the snapshot
        // to it.
        super.updateRotationAngle(x, y);
        invalidate();
    }

    @Override
    public final void showViews() {
        centerView.setVisibility(VISIBLE);
        dampingFactor = 0.4f;
        scaleFactor = 0.98f;
    }

    @Override
    protected void getViewCache() {
        invalidate();
        rotatingBitmap = getViewBitmap(centerView);
    }
}
