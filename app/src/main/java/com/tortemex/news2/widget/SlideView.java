/*
 * Horizontal view flow that, when enabled, can also be dragged vertically to dismiss it.
 * Interception claims a move for this view once the move is steep enough and past the touch slop.
 * The touch handler then shifts the view by translationY and reports progress. On release, a drag
 * past a quarter of the height animates the view off screen in that direction and reports
 * completion, while a shorter drag animates back to 0 and reports a reset. Layout supplies the
 * height and width that these thresholds use.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import org.taptwo.android.widget.OnViewSwitchListener;
import org.taptwo.android.widget.ViewFlow;

import unnamed.IfengLogger;

/**
 * 可以上下滑动的View
 */
public class SlideView extends ViewFlow {
    private static final String TAG = "SlideView";
    /**
     * 滑动改变率
     */
    private float movePercent;
    /**
     * 触发滑动的最小距离
     */
    private int touchSlop;
    /**
     * 使能标志
     */
    private boolean canSlideVertical;
    /**
     * 起始偏移量
     */
    private float startTranslationY;
    boolean touching;
    private OnSlideVerticalListener slideListener;
    /**
     * 是否正在滑动
     */
    private boolean sliding = false;
    private int viewHeight; // 视图的高度
    private float downX, downY;
    private int viewWidth;

    public SlideView(Context context) {
        super(context);
        initTouchSlop();
    }

    public SlideView(Context context, int sidebuffer) {
        super(context, sidebuffer);
        initTouchSlop();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setOnItemSelectedListener(
            AdapterView.OnItemSelectedListener listener) {
        // The selection listener is adapted to view switches, with the position passed as both
        // position and id. A null listener installs a switch listener that does nothing.
        final AdapterView.OnItemSelectedListener itemListener = listener;
        setOnViewSwitchListener(new OnViewSwitchListener() {
            @Override
            public void onViewSwitch(View view, int position) {
                if (itemListener != null)
                    itemListener.onItemSelected(SlideView.this, view, position, position);
            }
        });
    }

    //获取视图的宽高以及初始偏移值
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = getMeasuredWidth();     //取出view的宽、高
        viewHeight = getMeasuredHeight();
        // Records the translation at each layout; a short release later sets it to 0.
        startTranslationY = getTranslationY();
    }


    /**
     * 剥夺子View的事件。
     * 允许竖直滑动时，竖直方向的滑动事件会被截断传递给SlideView处理，子View无权处理这些滑动事件。
     * 当手指在屏幕上一动不动的时候，视图响应的仍然是子View的事件。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position serves both the intercept test and the drag offset in
                // onTouchEvent.
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                //X轴方向比例和Y轴方向比例（合适的滑动区域），用于判断是否触发滑动事件
                float xMove = Math.abs(moveX - downX);
                float yMove = Math.abs(moveY - downY);
                if (canSlideVertical) {
                    if (!sliding) {
                        // Height and width are ints, so their ratio uses integer division: 1600
                        // over 800 needs the vertical move to be at least twice the horizontal
                        // one. A purely vertical move makes the left side infinite, so it passes
                        // once it is past the slop.
                        if (yMove / xMove >= viewHeight / viewWidth && yMove > touchSlop)
                            sliding = true;
                    }

                    // Once set, sliding stays set until release or cancel, so every later move in
                    // the gesture is taken here.
                    if (sliding)
                        //触发滑动事件后，不再交给子View去处理，视图自己处理
                        return true;
                    else
                        return super.onInterceptTouchEvent(ev);
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 改变View的偏移量
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                float deltaY = (event.getY() - downY);
                // getY includes the current translation, so the offset builds on where the view
                // already sits. Progress is measured against half the height: with a height of
                // 1000, an offset of 250 gives 0.5.
                float newTranslationY = deltaY + getY();
                //滑动偏移值的百分比变化值用于触发透明度等变化
                movePercent = Math.abs(newTranslationY) / (float) (viewHeight / 2);
                IfengLogger.log(TAG, "movePercent=" + movePercent);
                if (sliding) {
                    setTranslationY(newTranslationY);

                    if (slideListener != null)
                        slideListener.onSlideMove(newTranslationY, movePercent);
                    return true;
                } else
                    return super.onTouchEvent(event);

            case MotionEvent.ACTION_UP:
                touching = false;
                float ty = event.getY() - downY;
                ty = ty + getY();
                // The threshold is a quarter of the height, using integer division. For a height
                // of 1000, an offset over 250 or under -250 sends the view off screen, down for
                // positive and up for negative.
                if (sliding) {
                    //ty大于0说明是下滑，小于0说明是上滑。滑动距离超过视图高度的1/4表示要开始关闭视图
                    if ((ty > viewHeight / 4) || (ty < -viewHeight / 4)) {
                        if (ty > 0)
                            animateToPosition(true, viewHeight);
                        else if (ty < 0)
                            animateToPosition(true, -viewHeight);
                    } else {
                        //滑动距离没超过视图高度的1/4，视图需要回到起始位置
                        startTranslationY = 0;
                        // A short drag always returns to 0, whatever translation layout recorded.
                        animateToPosition(false, startTranslationY);
                        if (slideListener != null)
                            slideListener.onSlideReset(startTranslationY);
                    }
                    // Cleared only after a release that was sliding; a release that never slid
                    // goes to the superclass.
                    sliding = false;
                } else
                    return super.onTouchEvent(event);

                break;
            // Cancel clears the flags without animating, so the view keeps its last translation.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                sliding = false;
                break;
        }
        // Down, cancel and a release that ended a slide are all reported as handled.
        return true;
    }

    /**
     * 触发控制标志，滑出屏幕用
     */
    public void setCanSlideVertical(boolean canSlideVertical) {
        this.canSlideVertical = canSlideVertical;
    }

    /**
     * 移动到指定坐标的动画
     *
     * @param end 动画是否为滑出屏幕的动画
     */
    private void animateToPosition(final boolean end, float toPosition) {
        // Animates translationY from its current value over 300 ms. Only a slide-out (end true)
        // reports onSlideComplete when it finishes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), toPosition);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (end && slideListener != null) {
                    slideListener.onSlideComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    public void setOnSlideVerticalListener(OnSlideVerticalListener l) {
        slideListener = l;
    }

    public static interface OnSlideVerticalListener {

        /**
         * 当用户滑动View之后，松手后滑动距离小于要触发View响应的高度时，View滑动回到起始位置 之后的回调
         */
        public void onSlideReset(float toY);

        /**
         * 当用户滑动View，View正常滑动过程中的回调
         */
        public void onSlideMove(float toY, float movePercent);

        /**
         * 当用户滑动View至完全滑出屏幕时候的回调
         */
        public void onSlideComplete();
    }

}
