/*
 * FrameLayout base for a drag-to-reveal panel. The centre view is dragged rightward from near the
 * left edge, either by scrolling this layout (SlideHorizonal) or by updating a rotation angle that
 * subclasses use to draw back and front layers. onInterceptTouchEvent decides when a drag starts,
 * and onTouchEvent tracks it and on release calls settleAfterRelease. That starts a settle
 * animation driven by handler message 100, resent every 10 ms, which interpolates rotation angle,
 * scale and damping. Message 300 asks the subclass to rebuild its view cache and message 200
 * reports animation end. A settle that ends at 120 degrees or more notifies onScrolledListener.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import unnamed.TaggedLogger;
import unnamed.OnScrolledListener;
import unnamed.SlidingController;
import unnamed.SlidingInterpolator;

/**
 * 可滑动view基类
 * 
 */
public abstract class BaseSlidingView extends FrameLayout implements
        Handler.Callback, SlidingController {

    /**
     * 第一层视图/背景视图
     */
    public View leftView = null;

    /**
     * 第二层视图/前景视图
     */
    public View centerView = null;

    /**
     * 可供外部类调用获取当前旋转角度
     */
    public float rotationAngle = -1;

    /**
     * 内部使用参数，动画过程中阻尼系数的变化量
     */
    protected float rotationDelta = 0f;

    /**
     * 旋转的角度范围，从起始角度到结束角度
     */
    protected float rotationRange = 0;

    /**
     * 缩放系数
     */
    protected float scaleFactor = 0.98f;

    /**
     * 内部使用参数，动画起始缩放系数和结束缩放系数的差值
     */
    protected float scaleDelta = 0f;

    /**
     * 阻尼系数，随着移动距离加大而减少
     */
    protected float dampingFactor = 0.4f;

    /**
     * 旋转中心X轴偏移
     */
    protected float pivotX = 0;

    /**
     * 旋转中心Y轴偏移
     */
    protected float pivotY = 0;

    /**
     * X of the initial press. A drag may begin only when this lies within touchSlop + edgeSlop
     * pixels of the left edge.
     */
    protected float touchStartX = 0f;

    /**
     * Created in initSlidingState with this view as callback, on the looper of the creating
     * thread. It carries animation frames and cache-rebuild requests.
     */
    protected Handler handler = null;

    /**
     * 是否迟缓恢复正常状态动画播放中
     */
    public boolean isAnimating = false;

    /**
     * 动画滑动进度，帧间隔方案和时间间隔方案使用
     */
    protected float animProgress = 0f;
    /**
     * 动画滑动进度目标值，帧间隔方案和时间间隔方案使用
     */
    protected float animTargetProgress = 0f;
    /**
     * 是否使用帧间隔方案，如果使用，动画为帧间匀速，否则为时间间隔均匀
     */
    protected boolean useFrameStep = false;

    /**
     * 内部使用参数，当前动画起始角度
     */
    protected float animStartX;

    /**
     * 内部使用参数，当前动画阻尼系数起始值
     */
    protected float animStartDamping;

    /**
     * 内部使用参数，当前动画缩放系数起始值
     */
    protected float animStartScale;

    /**
     * 滚动的边界宽度
     */
    protected float edgeSlop = 10f;

    /**
     * 内部使用常量
     */
    protected int touchSlop;

    /**
     * 内部使用变量，子视图绘图时缓存使用的格式
     */
    protected int drawingCacheQuality = 0;

    /**
     * 内部使用参数，手指按下时的x坐标
     */
    protected float downX;

    /**
     * 内部使用参数，手指按下时的y坐标
     */
    protected float downY;
    /**
     * Set in onInterceptTouchEvent. Once true, interception returns true and onTouchEvent handles
     * the moves and the release.
     */
    protected boolean isDragging;

    /**
     * 阴影宽度
     */
    protected int shadowWidth;

    /**
     * 阴影绘制使用的drawable
     */
    protected Drawable shadowDrawable;

    protected VelocityTracker velocityTracker;
    protected ViewConfiguration viewConfig;
    protected int maxFlingVelocity;
    /**
     * -1 means no time-based run is in progress. It is set on the first time-based frame and reset
     * when the animation finishes.
     */
    protected long animStartTime = -1;

    /**
     * Built with this view and used in handleMessage to map elapsed fraction to eased progress.
     */
    private Interpolator interpolator;

    /**
     * 内部打印用
     */
    protected TaggedLogger logger = new TaggedLogger(BaseSlidingView.class);

    /**
     * 当前实现动画类型
     */
    protected BaseSlidingView.OperationType effectType = BaseSlidingView.OperationType.SlideHorizonal;

    private Scroller scroller;
    /**
     * Length in milliseconds of the current settle animation; handleMessage compares elapsed time
     * against it.
     */
    protected long animDuration;

    /**
     * 滚动到边界事件监听
     */
    public OnScrolledListener onScrolledListener;

    /**
     * The interpolator is created before initSlidingState, which sets up the scroller, touch
     * constants and handler.
     */
    public BaseSlidingView(Context context, BaseSlidingView.OperationType type) {
        super(context);

        this.interpolator = new SlidingInterpolator(this);

        this.effectType = type;
        initSlidingState();
    }

    /**
     * Returns null for a null view or while a drag overlaps an animation. Otherwise it builds and
     * returns the view's own drawing cache.
     */
    protected final Bitmap getViewBitmap(final View v) {
        Bitmap bitmap = null;

        if ((v == null) || (isAnimating && isDragging))
            return null;

        v.buildDrawingCache();
        bitmap = v.getDrawingCache();

        return bitmap;
    }

    public void initSlidingState() {
        scroller = new Scroller(getContext());
        viewConfig = ViewConfiguration.get(getContext());
        touchSlop = viewConfig.getScaledTouchSlop();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();

        handler = new Handler(this);
    }

    /**
     * @param fromAngle
     *            开始旋转角度
     * @param toAngle
     *            结束旋转角度
     * @param duration
     *            动画时间
     * @param forceFrame
     *            true为帧间隔方案，否则为时间间隔方案
     */
    public void startSettleAnimation(float fromAngle, float toAngle,
            long duration, boolean forceFrame) {
        // Records start values and deltas, then sends message 100 at once. Example: from 30 to 120
        // gives rotationRange 90, rotationDelta = -dampingFactor and scaleDelta = 1 - scaleFactor.
        // Reversed direction flips both signs.
        rotationRange = toAngle - fromAngle;
        animDuration = duration;
        animStartX = fromAngle;
        animStartDamping = dampingFactor;
        animStartScale = scaleFactor;
        rotationAngle = fromAngle;
        rotationDelta = rotationRange > 0 ? -dampingFactor : dampingFactor;
        scaleDelta = rotationRange > 0 ? 1.0f - animStartScale : animStartScale - 1.0f;

        isAnimating = true;
        // A target of 50 frames applies only when forceFrame selects the frame-step mode.
        animTargetProgress = 50f;
        useFrameStep = forceFrame;
        handler.sendEmptyMessage(100);
    }

    /**
     * 子类实现
     */
    protected abstract void drawBackLayer(Canvas canvas);

    /**
     * 子类实现
     */
    protected abstract void drawFrontLayer(Canvas canvas);

    /**
     * 内部使用，触摸移动式更新阻尼值
     * @param x
     * @param y
     */
    public void updateDampingFactor(float x, float y) {
        // Damping falls linearly from 0.4 at x = 0 to 0 when |x| equals the centre view width.
        // Example: width 1000 and x 250 give 0.3. centerView must be set and laid out.
        dampingFactor = 0.4f - Math.abs(x) / centerView.getWidth() * 0.4f;
    }

    /**
     * 内部使用，触摸移动式更新旋转角度
     * @param x
     * @param y
     */
    public void updateRotationAngle(float x, float y) {
        // Maps |x| over the centre width to 0 to 60 degrees. Example: x 500 of 1000 gives 30.
        rotationAngle = Math.abs(x) / centerView.getWidth() * 60f;
    }

    /**
     * 内部使用，触摸移动式更新缩放系数
     * @param x
     * @param y
     */
    public void updateScaleFactor(float x, float y) {
        // Scale runs from 0.98 toward about 1.0. Example: x 500 of 1000 gives about 0.99.
        scaleFactor = 0.98f + Math.abs(x) / centerView.getWidth() * 0.01999998f;
    }

    /**
     * 触摸抬起后，滚轴复位动画
     * @param x
     * @param y
     */
    public void settleAfterRelease(float x, float y) {
        // A release in the left quarter of the view settles back to 0 over 200 ms. Otherwise it
        // settles to 120 over 400 ms, which meets the onScrolled threshold in handleMessage.
        if (x < getWidth() / 4) {
            startSettleAnimation(rotationAngle, 0f, 200, false);
        } else {
            startSettleAnimation(rotationAngle, 120f, 400, false);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Anti-aliasing and bitmap filtering apply to the children and to the overlays drawn
        // below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);

        int shadeX;
        // Horizontal mode draws a shadow strip shadowWidth wide just left of getLeft(). The rotate
        // modes draw subclass layers over the children.
        switch (effectType) {
        case SlideHorizonal:
            if (shadowDrawable != null) {
                shadeX = getLeft() - shadowWidth;
                shadowDrawable.setBounds(shadeX, 0, shadeX + shadowWidth,
                        getHeight());
                shadowDrawable.draw(canvas);
            }
            break;

        case SlideRotateSingleCache:
        case SlideRotateDoubleCache:
        case SlideRotateWidget:
            drawBackLayer(canvas);
            drawFrontLayer(canvas);
            break;

        case SlideNone:
        default:
            break;
        }
    }

    public BaseSlidingView.OperationType getEffectType() {
        return effectType;
    }

    public int getLeftViewWidth() {
        return leftView == null ? 0 : leftView.getWidth();
    }

    public OnScrolledListener getOnScrolledListener() {
        return onScrolledListener;
    }

    protected abstract void getViewCache();

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            long curTime = System.currentTimeMillis();
            // Frame-step mode advances progress by 1 per message on API 11 and later, or by 3
            // below, until it reaches animTargetProgress. Then it switches to time-based mode.
            if (useFrameStep) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    animProgress += 1;
                } else {
                    animProgress += 3;
                }
                if (animProgress >= animTargetProgress) {
                    useFrameStep = false;
                    animProgress = 0;
                }
            } else {
                if (animStartTime == -1) {
                    animStartTime = curTime;
                }

                // Elapsed fraction of animDuration, clamped to 0..1.
                float percent = (float) (curTime - animStartTime)
                        / (float) animDuration;
                percent = Math.max(Math.min(percent, 1f), 0f);

                // Each value becomes its start plus its delta times curPercent, and damping is
                // kept non-negative.
                float curPercent = 1 - interpolator.getInterpolation(percent);
                rotationAngle = animStartX + rotationRange * curPercent;
                scaleFactor = animStartScale + scaleDelta * curPercent;
                dampingFactor = animStartDamping + rotationDelta * curPercent;
                dampingFactor = Math.max(dampingFactor, 0.0f);
            }
            invalidate();
            // The finish check needs animStartTime to be set, so frame-step frames, during which
            // it stays -1, keep rescheduling every 10 ms.
            if (curTime >= animStartTime + animDuration && animStartTime != -1) {
                isAnimating = false;
                onSlideFinished();
                animStartTime = -1;
                // The listener fires only when the settled angle is at least 120.
                if (rotationAngle >= 120
                        && this.onScrolledListener != null) {
                    this.onScrolledListener.onScrolled();
                }
            } else {
                handler.sendEmptyMessageDelayed(100, 10);
            }
        } else if (msg.what == 200) {
            onAnimationFinished();
        } else if (msg.what == 300) {
            getViewCache();
        }
        return false;
    }

    protected abstract void onAnimationFinished();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests the first cache build as a message, so the subclass's getViewCache runs after
        // attachment completes.
        handler.sendEmptyMessage(300);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any slide, then disables and destroys the drawing caches of both views to release
        // their bitmaps.
        onSlideFinished();

        if (centerView != null)
            centerView.setDrawingCacheEnabled(false);
        if (leftView != null)
            leftView.setDrawingCacheEnabled(false);

        if (centerView != null)
            centerView.destroyDrawingCache();
        if (leftView != null)
            leftView.destroyDrawingCache();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float xDiff;
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            isDragging = false;
            // ACTION_DOWN falls through to the move check, so a drag can start on the press
            // itself.
            touchStartX = x;
            // 按下时也进行拖动判断
        case MotionEvent.ACTION_MOVE:
            xDiff = Math.abs(x - downX);
            float yDiff = Math.abs(y - downY);

            // A drag starts only for rightward motion that is at least as horizontal as it is
            // vertical and that began near the left edge, with a type other than SlideNone and no
            // animation running.
            if (downX <= x) {
                // 是右划，并且是水平划的，才处理
                if ((xDiff >= yDiff)) {
                    if (this.touchStartX <= this.touchSlop+this.edgeSlop) {
                        if (this.effectType != BaseSlidingView.OperationType.SlideNone) {
                            if (!isAnimating) {
                                isDragging = true;
                                onDragStarted();
                            }
                        }
                    }
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            // A release without a drag schedules a cache rebuild after one second.
            if (!isDragging) {
                handler.sendEmptyMessageDelayed(300, 1000);
            }
            break;
        }

        return isDragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Children are laid out in local coordinates from 0,0. The pivot sits at the horizontal
        // centre, 200 px below the centre view's bottom.
        super.onLayout(changed, 0, 0, right - left, bottom - top);

        pivotX = centerView.getWidth() / 2.0f;
        pivotY = centerView.getHeight() + 200.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int left = 0;

        // The tracker is obtained lazily and fed every event; it is recycled after up or cancel at
        // the end of this method.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        float xDiff, yDiff;
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;

            switch (effectType) {
            case SlideHorizonal:
                // Horizontal mode: when the panel is fully open and the press lands on the
                // revealed left view, the event is not consumed here.
                if (this.getScrollX() == -getLeftViewWidth()
                        && downX < getLeftViewWidth()) {
                    return false;
                }
                break;

            case SlideRotateDoubleCache:
            case SlideRotateSingleCache:
            case SlideRotateWidget:
                break;

            case SlideNone:
            default:
                break;
            }
            break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    xDiff = downX - x;

                    // Target scroll combines the current scroll with the finger's horizontal
                    // offset from downX.
                    float dstMoved = this.getScrollX() + xDiff;

                    // 边界处理
                    if (xDiff < 0 && this.getScrollX() < 0) {
                        if (dstMoved < -getLeftViewWidth()) {
                            dstMoved = -getLeftViewWidth();
                        } else if (dstMoved > 0) {
                            dstMoved = 0;
                        }
                    }

                    switch (effectType) {
                    case SlideHorizonal:
                        // Horizontal mode never scrolls to a positive x.
                        if (dstMoved <= 0) {
                        this.scrollTo((int) dstMoved, this.getScrollY());
                        }
                        break;

                    case SlideRotateSingleCache:
                    case SlideRotateDoubleCache:
                    case SlideRotateWidget:
                        xDiff = Math.abs(x - downX);
                        yDiff = Math.abs(y - downY);
                        // Rotation updates only for mostly horizontal movement of at least
                        // touchSlop.
                        if (xDiff > yDiff && xDiff >= touchSlop) {
                            updateRotationAngle(ev.getX(), ev.getY());
                        }
                        break;

                    case SlideNone:
                    default:
                        break;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    final VelocityTracker tracker = velocityTracker;
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int velocityX = (int) tracker.getXVelocity();
                    final int scrollX = this.getScrollX();

                    // left is the distance back to 0 when the panel is open by at most a fifth of
                    // the left width and not flung right faster than 100 px/s; otherwise it is the
                    // distance to fully open. Example: width 300, scrollX -40 and velocity 50 give
                    // 40, while scrollX -200 gives -100.
                    if (scrollX < 0) {
                        if (scrollX >= -getLeftViewWidth() / 5 && velocityX <= 100) {
                            if (scrollX >= -getLeftViewWidth() / 5
                                    || velocityX < -100) {
                                left = -scrollX;
                            }
                        } else {
                            left = -getLeftViewWidth() - scrollX;
                        }
                    }

                    switch (effectType) {
                    case SlideHorizonal:
                        // Horizontal mode passes left as the x position, so any value below a
                        // quarter of the view width settles to 0.
                        this.settleAfterRelease(left, 0);
                        break;

                    case SlideRotateDoubleCache:
                    case SlideRotateSingleCache:
                    case SlideRotateWidget:
                        settleAfterRelease(ev.getX(), ev.getY());
                        break;

                    case SlideNone:
                    default:
                        break;
                    }
                }

                break;
        }

        // 手势结束后才释放速度追踪器
        if(velocityTracker != null && (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)){
            velocityTracker.recycle();
            velocityTracker = null;
        }

        // Always consumes the event so that later events of the gesture keep arriving here.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Replaces all children with the given view. It first detaches the view from any previous
     * parent, then enables its drawing cache at the current quality.
     */
    public void setCenterView(View view) {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        centerView = view;

        ViewGroup vg = (ViewGroup) centerView.getParent();
        if (vg != null) {
            vg.removeView(centerView);
        }

        centerView.setDrawingCacheEnabled(true);
        centerView.setDrawingCacheQuality(drawingCacheQuality);
        centerView.setDrawingCacheBackgroundColor(1);

        addView(centerView);
    }

    /**
     * The left view is not added as a child here. Single-cache rotation skips enabling its drawing
     * cache.
     */
    public void setLeftView(View view) {
        leftView = view;

        if (effectType != BaseSlidingView.OperationType.SlideRotateSingleCache) {
            leftView.setDrawingCacheEnabled(true);
            leftView.setDrawingCacheQuality(drawingCacheQuality);
            leftView.setDrawingCacheBackgroundColor(1);
        }
    }

    public void setOnScrolledListener(OnScrolledListener listener) {
        this.onScrolledListener = listener;
    }

    /**
     * Only leftView is updated; centerView keeps the quality that was set when it was added.
     */
    public void setQuality(int quality) {
        drawingCacheQuality = quality;
        if (leftView != null) {
            leftView.setDrawingCacheQuality(drawingCacheQuality);
        }
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    /**
     * 可滑动view支持的类型(效果)
     *
     */
    public enum OperationType {
        SlideNone,
        SlideRotateSingleCache,     // 单缓存类型旋转
        SlideRotateDoubleCache,     // 双缓存类型旋转
        SlideRotateWidget,          // Widget类型旋转
        SlideHorizonal              // 横向拖动效果
    }
}
