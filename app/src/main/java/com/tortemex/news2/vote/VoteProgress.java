package com.tortemex.news2.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The result bar of one vote option (VoteView): a rounded track with the option's share of the
 * votes (0 to 100 percent) filled in the option's colour, shown at once or grown from empty.
 */
public class VoteProgress extends View {

    /**
     * The fill colours: the option the user chose, and the others.
     */
    public enum VoteBarColor {
        COLOR_SP_RED(0xFFF54343),
        COLOR_SP_BLUE(0xFF309AF5);

        final int color;

        VoteBarColor(int color) {
            this.color = color;
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int barHeight;
    private int radius;
    private float percent;
    private float shownPercent;
    private ValueAnimator animator;

    public VoteProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        barPaint.setColor(VoteBarColor.COLOR_SP_BLUE.color);
    }

    /**
     * Height and corner radius of the bar, in pixels.
     */
    public void setBarSize(int barHeight, int radius) {
        this.barHeight = barHeight;
        this.radius = radius;
        requestLayout();
    }

    public void setVoteBarColor(VoteBarColor barColor) {
        barPaint.setColor(barColor.color);
        invalidate();
    }

    /**
     * The share of the votes, 0 to 100; it shows at once.
     */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        showProgress();
    }

    public void showProgress() {
        if (animator != null) {
            animator.cancel();
        }
        shownPercent = percent;
        invalidate();
    }

    /**
     * Grows the bar from empty to its share.
     */
    public void showProgressWithAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, percent);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            shownPercent = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : barHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (shownPercent > 0f) {
            rect.right = left + (right - left) * shownPercent / 100f;
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
    }
}
