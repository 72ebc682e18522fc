/*
 * Lets a header view above the pages be dragged between fully shown (offset 0) and collapsed
 * (getMinOffset()), with the pages following below it. dispatchTouchEvent records each touch and
 * picks a mode from the first clear move. onInterceptTouchEvent then takes the gesture from the
 * pages when the header should move, and onVerticalTouchEvent turns finger travel into
 * headState.offset; the header also calls it through its listener. While the header moves, the gap
 * under it comes from translating the canvas in onDraw; at rest it comes from page top padding. A
 * release between the ends starts SlideAnimation toward the collapsed end.
 */
package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.MiragedLayer;
import com.tortemex.news2.widget.UniversalViewPager;

public class LiveAndChatViewPager extends UniversalViewPager implements MiragedLayer.VerticalTouchEventListener {

    /**
     * Touch and position state shared by the touch handlers, drawing and the slide animation.
     * offset stays within getMinOffset() to 0, because every drag step and animation frame clamps
     * to that range and the animation end sets one of the two ends.
     */
    private class HeadState {
        /**
         * Latest touch point, written by dispatchTouchEvent for every event and by
         * onVerticalTouchEvent on moves.
         */
        public float rawX = 0;
        public float rawY = 0;
        public int minTop = 0; // 被浮出部分的最小高度
        public int offset = 0; // 偏移值
        /**
         * Previous touch point. (0, 0) means no previous point, so the next move only seeds it.
         */
        public float lastX = 0;
        public float lastY = 0;

        public float getDeltaX() {
            return rawX - lastX;
        }

        public float getDeltaY() {
            return rawY - lastY;
        }

        /**
         * Most negative value offset may take: the header's zoom height minus its measured height.
         * For example, zoom height 200 and measured height 500 give -300.
         */
        public int getMinOffset() {
            return headTopView.getZoomHeight() - headTopView.getMeasuredHeight();
        }

        /**
         * Y within this view of the header's lower edge, less minTop. For example, measured height
         * 500, minTop 100 and offset -120 give 280, and touches at or above that y count as on the
         * header.
         */
        public int getBottomOffset() {
            return headTopView.getMeasuredHeight() - minTop + offset;
        }

    }

    private MiragedLayer headTopView = null;
    private HeadState headState = new HeadState();
    /**
     * Set by animateHeader to the end the slide heads for: true means offset ends at 0, false
     * means it ends at getMinOffset().
     */
    private boolean expanded; // 完全展开态
    /**
     * Pixels of vertical travel, fixed and not scaled by density, before a move outside the header
     * settles the mode.
     */
    private int touchSlop = 5;
    /**
     * STATE_DRAG_DOWN means this class moves the header and takes the gesture from the pages,
     * STATE_DRAG_UP leaves the gesture to the pages, and STATE_DEFAULT means undecided; it is
     * reset on every ACTION_DOWN.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_DRAG_DOWN = 2;
    private static final int STATE_DRAG_UP = 4;
    private int touchMode = STATE_DEFAULT;
    /**
     * Page at the current item, refreshed on layout while offset is 0 and on each ACTION_DOWN. Its
     * top padding tells onDraw how much of the gap padding already provides.
     */
    private View currentChild;

    /**
     * When false the header stops following the finger, and touches on the header area are
     * swallowed (see onTouchEvent).
     */
    private boolean touchable = true;

    /**
     * Header height saved on switching to landscape and restored on the next non-landscape call.
     */
    private int savedHeight = 0;

    public LiveAndChatViewPager(Context context) {
        super(context);
    }

    public LiveAndChatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadTopView() {
        return headTopView;
    }

    /**
     * Registers this pager as the header's vertical touch listener, so drags that start on the
     * header reach onVerticalTouchEvent.
     */
    public void setHeadTopView(MiragedLayer headTopView) {
        this.headTopView = headTopView;
        this.headTopView.setVerticalTouchEventListener(this);
    }

    /**
     * Landscape hides the header by giving it zero height. Any other orientation restores the
     * height saved by the last landscape call, which is 0 if there has been none.
     */
    public void adjustForOrientation(Configuration configuration) {
        ViewGroup.LayoutParams layoutParams = headTopView.getLayoutParams();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            savedHeight = layoutParams.height;
            layoutParams.height = 0;
        } else {
            layoutParams.height = savedHeight;
        }
        headTopView.setLayoutParams(layoutParams);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (headTopView != null) {
            // Only while the header is fully shown: minTop and currentChild are refreshed, and
            // every page gets top padding measuredHeight - minTop, which equals getBottomOffset()
            // at offset 0, so pages start just under the header.
            if (headState.offset == 0) {
                headState.minTop = (int) getResources().getDimension(R.dimen.livechat_pager_top);
                currentChild = getChildAt(getCurrentItem());
                // Posted, so the padding, whose change requests a new layout, is set after this
                // layout pass ends rather than during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setChildPadding(0, headTopView.getMeasuredHeight() - headState.minTop, 0, 0);
                    }
                });
            }
        }
        super.onLayout(changed, l, t, r, b);

    }

    private void setChildPadding(int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Picks the end away from the current one: at getMinOffset() it slides to 0, anywhere else to
     * getMinOffset(). For example, min -300 and offset -120 give expanded false and a slide from
     * -120 to -300.
     */
    public void animateHeader() {
        expanded = headState.offset == headState.getMinOffset();
        float targetY = expanded ? 0 : headState.getMinOffset();
        headTopView.startAnimation(new SlideAnimation(headState.offset, targetY));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The translation is set after super.onDraw, so it shifts only what this canvas draws
        // afterwards, by the part of the gap that padding does not cover. Bottom offset 280 with
        // padding 1 gives 279; once padding equals the bottom offset it gives 0.
        canvas.translate(0, Math.max(0, headState.getBottomOffset() - currentChild.getPaddingTop()));
    }

    private void applyHeaderOffset() {
        headTopView.setOffset(headState.offset);
        invalidate();
        //below code is for fixing children paddingTop.
        if (currentChild.getPaddingTop() != 1) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setPadding(0, 1, 0, 0);
            }
        }
    }

    /**
     * With touchable off, touches below the header's lower edge go to the pager, and touches on
     * the header area are consumed and dropped. Otherwise the header drag gets first say, then the
     * pager. rawY was already set by dispatchTouchEvent for this event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!touchable) {
                if (headState.rawY > headState.getBottomOffset()) {
                    return super.onTouchEvent(event);
                } else { // 直接执行放大模式
                    return true;
                }
            } else if (onVerticalTouchEvent(event) || super.onTouchEvent(event)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set by callers. When true and the header is collapsed, a downward move may pull the header
     * open, but only if the page's scroll view is at its top.
     */
    boolean intercept = false;

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onVerticalTouchEvent(MotionEvent event) {
        if (headTopView == null || !touchable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Cleared to the (0, 0) marker so the next move seeds a new start point.
                headState.lastX = 0;
                headState.lastY = 0;
                if (touchMode == STATE_DRAG_DOWN) {
                    // Released strictly between the ends: snap by animation and return, leaving
                    // touchMode unchanged.
                    if (headState.offset > headState.getMinOffset()
                            && headState.offset < 0) {
                        animateHeader();
                        return true;
                    }
                    animating = false;
                    // Released at an end: set the header's collapsed flag and leave later events
                    // to the pages.
                    if (headState.offset <= headState.getMinOffset()) {
                        headTopView.setCollapsed(true);
                    } else if (headState.offset <= 0) {
                        headTopView.setCollapsed(false);
                    }
                    touchMode = STATE_DRAG_UP;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int upIdx = event.getPointerCount() - 1;
                headState.lastX = event.getX(upIdx);
                headState.lastY = event.getY(upIdx);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int idx = 0;
                headState.lastX = event.getX(idx);
                headState.lastY = event.getY(idx);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = 0;
                headState.rawX = event.getX(index);
                headState.rawY = event.getY(index);
                // First move since a release: record the start point and enter header drag mode,
                // with no offset change on this event.
                if (headState.lastX == 0 && headState.lastY == 0) {
                    headState.lastX = headState.rawX;
                    headState.lastY = headState.rawY;
                    touchMode = STATE_DRAG_DOWN;
                    break;
                }
                if (touchMode == STATE_DRAG_DOWN) {
                    // deltaY is truncated to whole pixels on each step, then clamped. Offset -100
                    // with a move of +30.7 gives -70; offset -290 with -25 gives -315, clamped to
                    // min -300.
                    headState.offset += (int) headState.getDeltaY();
                    if (headState.offset <= headState.getMinOffset()) {
                        headState.offset = headState.getMinOffset();
                    } else if (headState.offset >= 0) {
                        headState.offset = 0;
                    }
                    applyHeaderOffset();
                    headState.lastX = headState.rawX;
                    headState.lastY = headState.rawY;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded for every event, even with touchable off, because onTouchEvent reads rawY.
        headState.rawX = event.getX();
        headState.rawY = event.getY();
        if (!touchable) {
            return super.dispatchTouchEvent(event);
        }
        // Asked on every event so an outer scrolling parent does not take vertical moves away from
        // the header drag.
        getParent().requestDisallowInterceptTouchEvent(true); // 父容器不拦截触摸事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = STATE_DEFAULT;
                headState.lastX = event.getX();
                headState.lastY = event.getY();
                currentChild = getChildAt(getCurrentItem());
                break;
            case MotionEvent.ACTION_UP:
                // At rest at either end, the gap moves from canvas translation back into page
                // padding, and onDraw's translation drops to 0.
                if (headState.offset == headState.getMinOffset() || headState.offset == 0) { // 对齐
                    setChildPadding(0, headState.getBottomOffset(), 0, 0);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // During the slide animation the gesture goes to the pages.
                if (animating) {
                    touchMode = STATE_DRAG_UP;
                }
                // The mode is chosen once per gesture, and deltas here are measured from the
                // ACTION_DOWN point.
                if (touchMode == STATE_DEFAULT) {
                    // A move whose current y is on the header area always drags the header.
                    if (headState.rawY <= headState.getBottomOffset()) {// 如果刚刚开始就位于浮出部分
                        touchMode = STATE_DRAG_DOWN;
                    } else {
                        float dX = Math.abs(headState.getDeltaX());
                        float dY = Math.abs(headState.getDeltaY());
                        // Otherwise only a mostly vertical move longer than touchSlop decides.
                        // Shorter or sideways moves leave the mode open for later moves.
                        if (dY > touchSlop && dY > dX) {
                            // Header fully shown: an upward move (negative deltaY) drags it
                            // closed, and a downward move goes to the pages.
                            if (headState.offset == 0) {
                                touchMode = headState.getDeltaY() < 0 ? STATE_DRAG_DOWN : STATE_DRAG_UP;
                            }
                            // Header collapsed and intercept on: drag the header open only when
                            // moving down with the page's list at its top; otherwise the page
                            // scrolls.
                            if (intercept && headState.offset <= headState.getMinOffset()) {
                                touchMode = (canChildScrollUp() && headState.getDeltaY() > 0) ? STATE_DRAG_DOWN : STATE_DRAG_UP;
                            }
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true when the page's scroll view is at its top. For a list, that means the first
     * item is shown with its top within touchSlop * 2 (10) pixels; for any other view, scrollY is
     * 0.
     */
    private boolean canChildScrollUp() {
        if (currentChild == null) {
            return false;
        }
        // Relies on the page's scrollable view having the id Integer.MAX_VALUE. A page without
        // that view gives null and counts as being at its top.
        View child = currentChild.findViewById(Integer.MAX_VALUE);
        if (child instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) child;
            if (absListView.getFirstVisiblePosition() != 0) {
                return false;
            }
            View fstVisibleChild = (absListView).getChildAt(0);
            // A list with no children counts as not at its top.
            if (fstVisibleChild == null || fstVisibleChild.getTop() > touchSlop * 2) {
                return false;
            }
        } else if (child != null && child.getScrollY() != 0) {
            return false;
        }
        return true;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (!touchable) {
                return super.onInterceptTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == STATE_DRAG_DOWN) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    return (touchMode == STATE_DRAG_DOWN);
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True from the start to the end of SlideAnimation. It is also cleared when a header drag is
     * released at an end.
     */
    private boolean animating = false;

    /**
     * Drives the header offset instead of moving the view. applyTransformation does not call the
     * parent's version, so the view is not translated; each frame writes headState.offset and
     * redraws.
     */
    class SlideAnimation extends TranslateAnimation {

        private float distance = 0;

        private float startOffset = 0;

        public SlideAnimation(float fromY, float toY) {
            super(0, 0, fromY, toY);
            // Kept to rebuild the current offset from the interpolated time.
            distance = toY - fromY;
            startOffset = fromY;
            setInterpolator(new DecelerateInterpolator());
            setDuration(400);
            AnimationListener listener = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Sets the exact end value and the collapsed flag. Then, after the current
                    // frame, it moves the gap from canvas translation into page padding.
                    headState.offset = expanded ? 0 : headState.getMinOffset();
                    headTopView.setCollapsed(!expanded);
                    headTopView.setOffset(headState.offset);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setChildPadding(0, headState.getBottomOffset(), 0, 0);
                        }
                    });
                    animating = false;
                }
            };
            setAnimationListener(listener);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, sliding from -120 to -300 at interpolated time 0.5 gives -120 + (-180 *
            // 0.5) = -210, which is in range, so offset becomes -210.
            int offset = (int) (startOffset + distance * interpolatedTime);
            int minOffset = headState.getMinOffset();
            if (offset > 0) {
                headState.offset = 0;
            } else if (offset < minOffset) {
                headState.offset = minOffset;
            } else {
                headState.offset = offset;
            }
            applyHeaderOffset();
            // The collapsed flag flips once the header passes half of its travel: with min -300,
            // at -150 or lower.
            headTopView.setCollapsed(offset <= minOffset / 2);
        }

    }

}
