/*
 * Lets the user drag a screen to the right and, once the drag is far or fast enough, slide it off
 * and report the dismissal. attachToActivity moves the window decor's first child inside this
 * layout, so changing this layout's scroll offset moves the whole content. onInterceptTouchEvent
 * records the down point and claims the gesture when a mostly horizontal rightward drag passes the
 * slop and, unless the touch began in the left edge strip, no child under the finger can scroll
 * that way. onTouchEvent then scrolls the content with the finger, and on release updateDismiss
 * chooses between a dismiss animation and a spring back. computeScroll drives the Scroller and
 * calls OnDismissedListener when a dismiss animation ends. resetTouch clears the per-gesture state
 * at the start and end of each gesture.
 */
package com.tortemex.news2.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.tortemex.news2.R;

import unnamed.IfengLogger;

public class SwipeDismissLayout extends FrameLayout {

    private static final String TAG = SwipeDismissLayout.class.getSimpleName();
    //滑动的最小速度
    private int minFlingVelocity;
    //判断是否拖动View所需要动的最小距离
    private int touchSlop;
    //边缘区域宽度，按下点在此范围内时不检查子View能否横向滑动
    private float edgeSlop;
    //在屏宽程度比例大于这个比例时且滑动至松手时执行退出
    private float dismissRatio = 0.5f;

    //当前滑动手指焦点的ID
    private int activePointerId;

    //回弹或退出动画使用的Scroller
    private Scroller scroller;
    //手指点击时记录点击的原始值X轴
    private float downX;
    //手指点击时记录点击的原始值Y轴
    private float downY;

    //触摸事件的横向坐标偏移量
    private float offsetX;
    //一次触摸中首次判定为非右滑后，不再允许进入滑动状态
    private boolean canStartSwipe = true;

    /**
     * Obtained on ACTION_DOWN during interception and recycled in resetTouch. While it is null,
     * onTouchEvent hands events to FrameLayout.
     */
    private VelocityTracker velocityTracker;

    private boolean disallowIntercept;//是否被嵌套拦截
    private boolean swipeable;//是否支持滑动退出
    private boolean swiping;//是否已经启动滑动退出 scrolling
    private boolean touchCanceled;//是否要取消滑动退出
    private boolean shouldDismiss;//松手时是否要执行退出

    /**
     * True from animateSwipe until computeScroll sees the Scroller finish, so the end of each
     * animation is handled once.
     */
    private boolean scrolling = false;

    /**
     * While set, both touch handlers bypass all swipe logic; computeScroll clears it after
     * notifying the listener.
     */
    private boolean animatingDismiss = false;

    private OnDismissedListener dismissListener;

    /**
     * Raw X at the last applied scroll step. Each move scrolls by the distance from this value,
     * not from downX.
     */
    private float lastRawX;

    public SwipeDismissLayout(Context context) {
        this(context, null);
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The slop is four times and the fling velocity twice the platform default, so small or
        // slow drags do not start a swipe. edgeSlop is a tenth of the screen width, for example
        // 108 px on a 1080 px screen.
        touchSlop = 4 * viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity() * 2;
        edgeSlop = Resources.getSystem().getDisplayMetrics().widthPixels * 0.1f;

        setSwipeable(true);
        setBackgroundColor(getResources().getColor(R.color.translucent));
        scroller = new Scroller(context);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public void setOnDismissedListener(@Nullable OnDismissedListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is stored so interception will not claim the gesture while a child objects, and
        // it is passed up so ancestors see the same request. resetTouch clears it for each new
        // gesture.
        this.disallowIntercept = disallowIntercept;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public void attachToActivity(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        View contentView = rootView.findViewById(android.R.id.content);
        if (null != contentView) {
            contentView.setBackgroundColor(getResources().getColor(R.color.day_FFFFFF_night_222226));
        }
        // The decor's first child is removed before this layout is added in its place. It is then
        // re-added at index 0 of this layout, filling it, so the content moves with this layout's
        // scroll.
        View container = rootView.getChildAt(0);
        rootView.removeView(container);
        rootView.addView(this);
        addView(container, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While swiping is turned off or a dismiss animation runs, events take the plain
        // FrameLayout path and no swipe state is touched.
        if (!swipeable || animatingDismiss) {
            return super.onInterceptTouchEvent(ev);
        }

        ev.offsetLocation(offsetX, 0);

        int action = ev.getActionMasked();
        int index;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from cleared state, and any tracker left from a previous
                // gesture is recycled before a new one is obtained.
                resetTouch();
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastRawX = ev.getRawX();
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                index = ev.getActionIndex();
                // The newest finger becomes the pointer whose index later moves look up.
                activePointerId = ev.getPointerId(index);
                break;
            case MotionEvent.ACTION_MOVE: {

                // Without a tracker the down was not seen here. Once the gesture is canceled, the
                // rest of it is left to the children.
                if (velocityTracker == null || touchCanceled) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(activePointerId);
                // If the tracked pointer is missing from this event, the swipe is given up for the
                // rest of the gesture.
                if (pointerIndex == -1) {
                    touchCanceled = true;
                    break;
                }
                float currentX = ev.getRawX();
                // deltaX is raw screen distance from the down point, while x and y are this view's
                // local coordinates of the tracked pointer, used to hit-test children.
                float deltaX = currentX - downX;
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                // Outside the edge strip, a child under the finger that can scroll against the
                // drag keeps the gesture: a rightward drag of 30 px asks
                // canScrollHorizontally(-30). Touches that start inside the strip skip this check
                // and can swipe even over scrollable content.
                if (deltaX != 0.0f && downX >= edgeSlop && canChildScroll(this, false, deltaX, x, y)) {
                    touchCanceled = true;
                    break;
                }
                lastRawX = ev.getRawX();
                updateSwiping(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // When the tracked finger lifts, tracking moves to the other pointer: index 1 if
                // the lifting one was at index 0, otherwise index 0.
                int lastindex = ev.getActionIndex();
                //手指up
                if (ev.getPointerId(lastindex) == activePointerId) {
                    index = lastindex == 0 ? 1 : 0;
                    //切换活跃焦点手指
                    activePointerId = ev.getPointerId(index);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetTouch();
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent instead of the
        // children.
        return !disallowIntercept && !touchCanceled && swiping;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Callers asking about scrollability get true for the negative direction only, and only
        // while swiping is on and the view is visible.
        return direction < 0 && isSwipeable() && getVisibility() == VISIBLE;
    }

    private boolean isBeyondTouchSlop(float deltaX, float deltaY) {
        // Squared distances avoid a square root. With touchSlop 32, a move of (30, 12) gives 900 +
        // 144 = 1044, which exceeds 1024 and so passes.
        return (deltaX * deltaX + deltaY * deltaY) > (touchSlop * touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!swipeable || animatingDismiss) {
            return super.onTouchEvent(ev);
        }
        //拦截阶段未初始化velocityTracker时交给父类处理
        if (velocityTracker == null) {
            return super.onTouchEvent(ev);
        }
        ev.offsetLocation(offsetX, 0);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                updateSwiping(ev);
                int rawX = (int) ev.getRawX();
                if (swiping) {
                    // dX is the negated finger movement since lastRawX, so a 20 px rightward drag
                    // gives -20 and shifts the content right. The clamp keeps scrollX from rising
                    // above zero: at scrollX -10, a 30 px leftward move is cut to 10 and ends at
                    // 0.
                    int dX = (int) (lastRawX - rawX);
                    if (getScrollX() + dX > 0) {
                        dX = -getScrollX();
                    }
                    // A step is applied only while the content sits at or right of its rest
                    // position, and lastRawX advances only when a step is applied.
                    if (getScrollX() <= 0) {
                        scrollBy(dX, 0);
                        lastRawX = ev.getRawX();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A canceled gesture springs the content back to zero offset whether or not a
                // swipe had started.
                cancelSwipe();
                resetTouch();
                break;
            case MotionEvent.ACTION_UP:
                // With lastRawX at zero, updateDismiss's ev.getRawX() >= lastRawX test holds for
                // any non-negative raw X, so its distance test decides on its own.
                lastRawX = 0.0f;
                updateDismiss(ev);
                // A release without a swipe leaves the scroll position unchanged.
                if (shouldDismiss && swiping) {
                    animateSwipe(true);
                } else if (swiping) {
                    cancelSwipe();
                }
                resetTouch();
                break;
        }
        // Returning true keeps the rest of this gesture coming here.
        return true;
    }

    private void animateSwipe(boolean toDismiss) {
        // Animates scrollX over 300 ms. A dismiss runs toward -getWidth() so the content ends off
        // the right edge; otherwise it runs back to 0. With width 1080 and scrollX -400, dX =
        // -1080 + 400 = -680. If the offset already exceeds the width, dX is 0 and the animation
        // just waits out its duration before notifying.
        int startX = getScrollX();
        int dX = 0;
        if (toDismiss) {
            if (getWidth() >= Math.abs(startX)) {
                dX = -getWidth() - startX;
            } else {
                dX = 0;
            }
            // Setting this makes both touch handlers ignore input until computeScroll finishes the
            // dismiss.
            animatingDismiss = true;
        } else {
            animatingDismiss = false;
            dX = -getScrollX();
        }
        // Lets computeScroll tell the end of this animation apart from frames with no animation;
        // invalidate schedules the draw that calls computeScroll.
        scrolling = true;

        scroller.startScroll(startX, 0, dX, 0, 300);

        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame copies the Scroller position into scrollX and asks for another draw until the
        // animation ends. The first call after the end clears scrolling and, for a dismiss,
        // notifies the listener.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            if (scrolling) {
                scrolling = false;
                if (animatingDismiss) {
                    notifyDismissed();
                    animatingDismiss = false;
                }
            }
        }
    }

    private void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }

    private void cancelSwipe() {
        animateSwipe(false);
    }

    /**
     * Clears the per-gesture state only. The scroll position and the scrolling and
     * animatingDismiss flags are left alone, so an animation already running carries on.
     */
    private void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        offsetX = 0.0f;
        downX = 0.0f;
        downY = 0.0f;
        swiping = false;
        shouldDismiss = false;
        touchCanceled = false;
        canStartSwipe = true;
        disallowIntercept = false;
    }

    private void updateSwiping(MotionEvent ev) {
        // Direction is judged at the first move past the slop: the move must be more horizontal
        // than vertical and rightward. A failed first judgment sets canStartSwipe to false, so a
        // gesture that starts as (5, 40) cannot become a swipe until the next down.
        if (!swiping) {
            float deltaX = ev.getRawX() - downX;
            float deltaY = ev.getRawY() - downY;
            if (isBeyondTouchSlop(deltaX, deltaY)) {
                swiping = canStartSwipe && Math.abs(deltaY) < Math.abs(deltaX) && deltaX > 0;
                canStartSwipe = swiping;
                Log.d(TAG, "updateSwiping mSwiping is " + swiping);
            }
        }
    }

    private void updateDismiss(MotionEvent ev) {
        float deltaX = ev.getRawX() - downX;
        // Dismisses if the drag passes half the width (over 540 px on a 1080 px layout), or if the
        // rightward velocity in px/s is at least minFlingVelocity and the drag in px also exceeds
        // that number. A leftward velocity past -minFlingVelocity at release cancels either case
        // during a swipe.
        float maxDeltaX = getWidth() * dismissRatio;
        velocityTracker.addMovement(ev);
        velocityTracker.computeCurrentVelocity(1000);
        float xVelocity = velocityTracker.getXVelocity();
        IfengLogger.log(TAG, "updateDismiss deltaX is " + deltaX + " maxDeltaX is " + maxDeltaX + " xVelocity is " + xVelocity + " mMinFlingVelocity is " + minFlingVelocity);
        if (!shouldDismiss) {
            if (deltaX > maxDeltaX && ev.getRawX() >= lastRawX) {
                shouldDismiss = true;
            } else if (xVelocity >= minFlingVelocity && deltaX > minFlingVelocity) {
                shouldDismiss = true;
            }
        }
        if (shouldDismiss && swiping && velocityTracker.getXVelocity() < (-minFlingVelocity)) {
            shouldDismiss = false;
        }
    }

    /**
     * Walks the children under the point from the last, drawn on top, down to the first. For each
     * child it converts x and y into that child's coordinates by adding the parent's scroll and
     * subtracting the child's left and top. It returns true if a hit descendant, or the view
     * itself when checkV is true, can scroll opposite to dx; the root call passes false so this
     * layout's own answer is not consulted.
     */
    protected boolean canChildScroll(View v, boolean checkV, float dx, float x, float y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canChildScroll(child, true, dx, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally((int) -dx);
    }


    /**
     * Called on the UI thread from computeScroll when a dismiss animation ends. With no listener
     * set, the layout just stays scrolled off-screen.
     */
    @UiThread
    public interface OnDismissedListener {
        void onDismissed(SwipeDismissLayout layout);
    }
}
