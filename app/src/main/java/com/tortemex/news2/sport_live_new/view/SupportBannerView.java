/*
 * Draws a two-sided support bar: a drawable at each end and a horizontal line at y=iconHeight,
 * split at the fraction ratio of the width, which setProgress computes from the left and right
 * counts. dispatchDraw draws over the children and picks drawStatic or drawAnimated according to
 * the state set by setSupportState. In the animated state, the chosen side shows its icon
 * drawable, and a highlight line grows 10 px per frame from that edge, calling invalidate until it
 * passes the split. Separately, playSupportAnimation floats a success image upward from the split
 * point and fades it over three seconds.
 */
package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

/**
 * 支持显示banner
 */
public class SupportBannerView extends RelativeLayout implements Animation.AnimationListener {
    /**
     * toString gives the numeric code, "0" for left and "1" for right.
     */
    public enum SupportType {
        SUPPORT_LEFT(0), SUPPORT_RIGHT(1);
        private int value;

        SupportType(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value + "";
        }
    }

    private Drawable leftBackground;
    private Drawable rightBackground;
    private Drawable rightIcon;
    private Drawable leftIcon;
    /**
     * The left side's share of the width, from 0 to 1; the default of 0.5 splits the bar in the
     * middle until setProgress is called.
     */
    private double ratio = 0.5;
    private int leftCount = 0;
    private int rightCount = 0;
    private int iconWidth;
    private int iconHeight;
    private int highlightColor = 0xffffff00;
    private int lineColor = 0xffffffff;
    /**
     * Set by setSupportState; true routes dispatchDraw to drawAnimated.
     */
    private boolean animating = false;
    /**
     * Highlight length in pixels; drawAnimated is the only code that changes it, and it keeps its
     * value between frames.
     */
    private int offset = 0;
    private SupportType supportType;
    private int paddingTop;
    private ImageView successIcon;
    private boolean pending = false;

    public SupportBannerView(Context context) {
        super(context);
        init(context);

    }

    public SupportBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        successIcon = new ImageView(context);
        successIcon.setImageResource(R.drawable.support_suc);
        successIcon.setVisibility(View.GONE);
        addView(successIcon);
        // Space above the end drawables; each drawable rectangle starts at this Y.
        paddingTop = (int) getResources().getDimension(R.dimen.sportlive_support_paddingTop);
    }

    /**
     * 设置背景、制图
     */
    public void setDrawables(int leftId, int rightId, int leftIcon, int rightIcon) {
        // Must be called before any drawing that reaches the icons, because drawAnimated uses
        // leftIcon and rightIcon without null checks. The width and height of the left background
        // set the size of all four drawables.
        leftBackground = getResources().getDrawable(leftId);
        rightBackground = getResources().getDrawable(rightId);
        this.leftIcon = getResources().getDrawable(leftIcon);
        this.rightIcon = getResources().getDrawable(rightIcon);
        iconWidth = leftBackground.getIntrinsicWidth();
        iconHeight = leftBackground.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the success image so playSupportAnimation can read its measured size.
        measureChild(successIcon, widthMeasureSpec, heightMeasureSpec);
    }

    public void playSupportAnimation(SupportType supportType) {
        // Centres the image on the split: a 400 px wide view with ratio 0.33 and a 40 px image
        // gives 132 - 20 = 112.
        int base = (int) (getMeasuredWidth() * ratio - successIcon.getMeasuredWidth() / 2);
        successIcon.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        // Moves from the bottom edge, where the image sits flush, to fully above the top, while
        // the alpha goes from 1 to 0; both share the set's interpolator and 3000 ms duration.
        Animation translateAnimation = new TranslateAnimation(base, base, getMeasuredHeight() - successIcon.getMeasuredHeight(),
                -successIcon.getMeasuredHeight());
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(3000);
        animationSet.setAnimationListener(this);
        successIcon.startAnimation(animationSet);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Split X in pixels; for 400 px and ratio 0.5 this is 200.
        int base = (int) (getMeasuredWidth() * ratio);
        if (!animating) {
            drawStatic(canvas, base);
        } else {
            drawAnimated(canvas, base);
        }
    }

    /**
     * 静态绘制
     */
    private void drawStatic(Canvas canvas, int base) {
        // The left drawable spans x 1 to 1+iconWidth and the right one ends at width-1; each is
        // moved back to the edge when the view is narrower than the icon.
        int l = 1 + iconWidth;
        int r = getMeasuredWidth() - iconWidth - 1;
        int bottom = getMeasuredWidth() - 1;
        if (leftBackground != null) {
            Rect left = new Rect(1, paddingTop, l, iconHeight + paddingTop);

            if (l >= getMeasuredWidth()) {
                left.right = getMeasuredWidth() - 1;
                left.left = getMeasuredWidth() - iconWidth - 1;
            }

            leftBackground.setBounds(left);
            leftBackground.draw(canvas);
        }
        if (rightBackground != null) {

            Rect right = new Rect(r, paddingTop, bottom, iconHeight + paddingTop);
            if (r <= 0) {
                right.left = 1;
                right.right = 1 + iconWidth;
            } else if (bottom >= getMeasuredWidth()) {
                right.right = getMeasuredWidth() - 1;
                right.left = getMeasuredWidth() - iconWidth - 1;
            }

            rightBackground.setBounds(right);
            rightBackground.draw(canvas);
        }

        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(2);
        // Both segments use lineColor, so the static bar looks like one line; the join sits half
        // an icon left of the split, 180 for width 400, split 200 and icon 40.
        canvas.drawLine(0, iconHeight, base - iconWidth / 2, iconHeight, paint);
        paint.setColor(lineColor);
        canvas.drawLine(base - iconWidth / 2, iconHeight, getMeasuredWidth(), iconHeight, paint);
    }

    /**
     * 动态绘制
     */
    private void drawAnimated(Canvas canvas, int base) {
        int left;
        int top;
        int right;
        int bottom;
        // In this method "top" and "bottom" hold the left and right X of the right-hand drawable,
        // not vertical positions.
        left = 1 + iconWidth;
        top = getMeasuredWidth() - iconWidth - 1;
        bottom = getMeasuredWidth() - 1;
        if (supportType != null) {

            // Left support slides the left icon right by offset, while the right drawable stays at
            // the edge; right support keeps the left drawable at x=1 and slides the right one left
            // by offset.
            if (supportType == SupportType.SUPPORT_LEFT) {
                left = 1 + offset;
                right = left + iconWidth;
                top = getMeasuredWidth() - iconWidth - 1;
                bottom = getMeasuredWidth() - 1;

            } else {
                right = 1 + iconWidth;
                top = top - offset;
                bottom = bottom - offset;
                left = 1;
            }

            if (leftBackground != null) {
                Rect lRect = new Rect(left, paddingTop, right, iconHeight + paddingTop);

                // Moves a rectangle that has left the view back to the nearest edge, so a large
                // offset pins the icon at the right border instead of drawing it off screen.
                if (left <= 0) {
                    lRect.left = 1;
                    lRect.right = 1 + iconWidth;
                } else if (right >= getMeasuredWidth()) {
                    lRect.right = getMeasuredWidth() - 1;
                    lRect.left = getMeasuredWidth() - iconWidth - 1;
                }
                // The supported side draws its icon drawable, and the other side keeps its plain
                // background.
                if (supportType == SupportType.SUPPORT_LEFT) {
                    leftIcon.setBounds(lRect);
                    leftIcon.draw(canvas);
                } else {
                    leftBackground.setBounds(lRect);
                    leftBackground.draw(canvas);
                }
            }
            if (rightBackground != null) {

                Rect rRect = new Rect(top, paddingTop, bottom, iconHeight + paddingTop);

                if (top <= 0) {
                    rRect.left = 1;
                    rRect.right = 1 + iconWidth;
                } else if (bottom >= getMeasuredWidth()) {
                    rRect.right = getMeasuredWidth() - 1;
                    rRect.left = getMeasuredWidth() - iconWidth - 1;
                }

                if (supportType == SupportType.SUPPORT_RIGHT) {
                    rightIcon.setBounds(rRect);
                    rightIcon.draw(canvas);
                } else {
                    rightBackground.setBounds(rRect);
                    rightBackground.draw(canvas);
                }
            }

            Paint paint = new Paint();

            if (supportType == SupportType.SUPPORT_LEFT) {
                paint.setColor(lineColor);
                paint.setStrokeWidth(2);
                canvas.drawLine(0, iconHeight, getMeasuredWidth(), iconHeight, paint);
                paint.setColor(highlightColor);
                canvas.drawLine(0, iconHeight, offset, iconHeight, paint);
                // Grows while offset is at most the split: with base 200 it reaches 200, adds one
                // more step to 210 and stops redrawing.
                if (offset <= base) {
                    offset += 10;
                    invalidate();
                }

            } else {
                paint.setColor(lineColor);
                canvas.drawLine(0, iconHeight, getMeasuredWidth(), iconHeight, paint);
                paint.setStrokeWidth(2);
                paint.setColor(highlightColor);
                canvas.drawLine(getMeasuredWidth() - offset, iconHeight, getMeasuredWidth(), iconHeight, paint);

                // The right highlight grows toward the split from the right edge: width 400 and
                // ratio 0.25 give a limit of 300, so growth stops once offset reaches 310.
                if (offset > getMeasuredWidth() * (1 - ratio)) {
                    // do nothing;
                } else {
                    offset += 10;
                    invalidate();
                }
            }
        }
    }

    /**
     * 设置颜色
     * 
     * @param highlightColor
     *            支持项的颜色
     * @param lineColor
     *            连线颜色
     */
    public void setColors(int highlightColor, int lineColor) {
        this.highlightColor = highlightColor;
        this.lineColor = lineColor;
    }

    /**
     * 支持状态
     */
    public void setSupportState(boolean animated, SupportType supportType) {
        // Switching modes redraws at once; a null supportType makes drawAnimated draw nothing.
        this.animating = animated;
        this.supportType = supportType;
        invalidate();
    }

    /**
     * 设置进度
     */
    public void setProgress(int leftCount, int rightCount) {
        int total = leftCount + rightCount;
        // Zero votes on both sides leave the ratio and counts as they were.
        if (total == 0) {
            return;
        }
        boolean needRedraw = false;
        if (this.leftCount != leftCount) {
            this.leftCount = leftCount;
            needRedraw = true;
        }

        if (this.rightCount != rightCount) {
            this.rightCount = rightCount;
            needRedraw = true;
        }

        if (needRedraw) {
            // Integer division keeps two decimal places, truncated: 1 left and 2 right give 100/3
            // = 33, so ratio 0.33. The bar redraws only when a count changed.
            ratio = (double) (leftCount * 100 / total) / 100;
            invalidate();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The image is hidden once the fade-out finishes, so it is not drawn again at its layout
        // position.
        successIcon.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
