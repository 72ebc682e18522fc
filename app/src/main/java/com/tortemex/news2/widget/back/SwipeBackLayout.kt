/*
 * Wraps an activity's content in a layout that the user can drag off-screen along one configured
 * edge. attachToActivity moves the decor view's first child inside this layout and registers an
 * ActivityFinishListener. A ViewDragHelper then moves that child, and onLayout re-places it at the
 * last dragged left and top. onInterceptTouchEvent decides per gesture whether to take the touch,
 * leaving it to collected descendants when checkEdgeScroll says they can take it. It also toggles
 * the enbale flag that onTouchEvent checks. On release the view settles either fully off or back,
 * and ScrollListeners are called when the scroll percent reaches 1.
 */
package com.tortemex.news2.widget.back

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import unnamed.ActivityFinishListener
import unnamed.ScrollableViewFinder

/**
 * 滑动返回布局
 *
 */
class SwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public access to edgeFlag, meant for one of the EdgeFlags values. A combined value such as
     * edgeVertical (0xC) makes checkEdgeScroll always return false, because the single edge it
     * computes can never equal it.
     */
    var MEdgeFlag: Int
        get() = edgeFlag
        set(value) {
            edgeFlag = value
        }

    /**
     * Defaults to the top edge, so only a downward pull moves the content.
     */
    private var edgeFlag: Int = EdgeFlags.getEdgeTop()
    /**
     * Current drag offset of the content view, kept so onLayout does not snap the view back to 0
     * while it is dragging or settling.
     */
    private var left = 0
    private var top = 0
    private var contentView: View? = null
    /**
     * Set for the duration of onLayout so that requestLayout calls made while positioning the
     * content are ignored.
     */
    private var isLayouting = false
    private var scrollPercent = 0f
    /**
     * Fraction of the content size past which a release with zero velocity completes the swipe.
     */
    private var scrollThreshold = 0.3f
    /**
     * Views returned by ScrollableViewFinder.collectVisibleViews on each layout. When the list is
     * empty, checkEdgeScroll returns false at once.
     */
    private var edgeChildren = ArrayList<View>()
    /**
     * Raw screen X and Y of the latest ACTION_DOWN; movement and swipe direction are measured from
     * it.
     */
    private val downPosition = FloatArray(2)
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, ViewDragCallBack())
    private var listeners: ArrayList<SwipeListener>? = ArrayList()
    private val touchSlop: Int
    private var activity: Activity? = null
    /**
     * When false, onTouchEvent hands events to the superclass instead of the drag helper.
     * onInterceptTouchEvent sets it per gesture and onViewReleased turns it back on.
     */
    private var enbale = true

    init {
        touchSlop = dragHelper.touchSlop
    }

    private fun logMessage(msg: String) {
    }

    /**
     * 边缘标志
     */
    companion object EdgeFlags {
        // 只允许左边出现左滑返回
        private var edgeLeft = 0x1
        // 只允许右边出现右滑返回
        private var edgeRight = 0x2
        // 只允许底边出现上滑返回
        private var edgeBottom = 0x8
        // 只允许顶边出现下滑返回
        private var edgeTop = 0x4
        // 任意水平排列的边缘出现滑动事件时，都会有滑动的效果
        private var edgeHorizontal = edgeRight or edgeLeft
        // 任意垂直排列的边缘出现滑动事件时，都会有滑动的效果
        private var edgeVertical = edgeBottom or edgeTop


        fun getEdgeLeft(): Int {
            return EdgeFlags.edgeLeft
        }

        fun getEdgeRight(): Int {
            return EdgeFlags.edgeRight
        }

        fun getEdgeBottom(): Int {
            return edgeBottom
        }

        fun getEdgeTop(): Int {
            return edgeTop
        }

        /**
         * Horizontal is 0x3 and vertical is 0xC, so masking edgeFlag with them tests which axis is
         * in use.
         */
        fun getEdgeHorizontal(): Int {
            return edgeHorizontal
        }

        fun getEdgeVertical(): Int {
            return edgeVertical
        }
    }

    fun attachToActivity(activity: Activity) {
        this.activity = activity
        val a = activity.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground))
        val background = a.getResourceId(0, 0)
        val window = activity.window
        val decorView = window.decorView as ViewGroup
        // The decor view's first child is moved into this layout and this layout is added to the
        // decor view, so every drag moves the activity's whole content.
        val childTemp = decorView.getChildAt(0)
        decorView.removeView(childTemp)
        addView(childTemp)
        contentView = childTemp
        addListener(ActivityFinishListener(activity))
        decorView.addView(this)
    }

    /**
     * Recreates the list if it has been set to null, so adding always succeeds.
     */
    fun addListener(listener: SwipeListener) {
        if (listeners == null) {
            listeners = ArrayList()
        }
        listeners!!.add(listener)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        isLayouting = true
        contentView?.apply {
            layout(this@SwipeBackLayout.left, this@SwipeBackLayout.top, this@SwipeBackLayout.left + measuredWidth,
                    this@SwipeBackLayout.top + measuredHeight)
            // Refreshed on every layout so checkEdgeScroll sees the current views. The cast
            // requires contentView to be a ViewGroup; otherwise it throws a ClassCastException.
            edgeChildren.clear()
            edgeChildren.addAll(ScrollableViewFinder.collectVisibleViews(this as ViewGroup))
        }
        isLayouting = false
    }

    override fun requestLayout() {
        if (!isLayouting) {
            super.requestLayout()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            // While enabled, every event goes to the drag helper and is consumed, including events
            // that start no drag.
            if (enbale){
                dragHelper.processTouchEvent(this)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun setEnbale(enbale: Boolean){
        this.enbale = enbale
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.onInterceptTouchEvent(ev)
        ev?.apply {
            when (actionMasked) {
                // Only the down position is recorded here. The helper still sees this event
                // through the shouldInterceptTouchEvent call after the when.
                MotionEvent.ACTION_DOWN -> {
                    downPosition[0] = ev.rawX
                    downPosition[1] = ev.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = ev.rawX - downPosition[0]
                    val dy = ev.rawY - downPosition[1]
                    // Nothing is decided until the finger has moved more than touchSlop on either
                    // axis.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        val edgeScroll = checkEdgeScroll(ev)
                        logMessage("onInterceptTouchEvent is " + edgeScroll)
                        // When checkEdgeScroll reports that a collected view can take the gesture,
                        // the gesture is left to the children.
                        if (edgeScroll) {
                            return super.onInterceptTouchEvent(ev)
                        }
                        // Intercepts only when movement along the configured axis dominates. With
                        // edgeTop and touchSlop 8, dx 3 and dy 12 intercepts, while dx 12 and dy 9
                        // does not. The vertical test runs first.
                        val shouldIntercept = if ((edgeFlag and getEdgeVertical()) != 0) {
                            Math.abs(dy) > Math.abs(dx)
                        } else if ((edgeFlag and getEdgeHorizontal()) != 0) {
                            Math.abs(dx) > Math.abs(dy)
                        } else {
                            false
                        }
                        logMessage("onInterceptTouchEvent shouldIntercept " + shouldIntercept)
                        // Also decides whether onTouchEvent feeds the drag helper for the rest of
                        // this gesture.
                        setEnbale(shouldIntercept)
                        return if (shouldIntercept) {
                            dragHelper.shouldInterceptTouchEvent(ev)
                        } else {
                            super.onInterceptTouchEvent(ev)
                        }
                    }
                }
            }
            // Reached for down events, for moves within the slop and for all other actions.
            var intercept = dragHelper.shouldInterceptTouchEvent(ev)
            return if (!intercept) {
                super.onInterceptTouchEvent(ev)
            } else {
                intercept
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun checkEdgeScroll(event: MotionEvent?): Boolean {
        if (edgeChildren.size == 0) {
            return false
        }
        event?.let {
            var edge = 0
            if ((edgeFlag and getEdgeVertical()) != 0) {
                // dy > 0 means the finger moved up, which maps to the bottom edge, and a downward
                // move maps to top. With the default edgeFlag 4, only a downward move gives edge 4
                // and reaches canScrollAt.
                val dy = downPosition[1] - it.rawY
                edge = if (dy > 0) getEdgeBottom() else if (dy < 0) getEdgeTop() else getEdgeHorizontal()
            } else if ((edgeFlag and getEdgeHorizontal()) != 0) {
                val dx = downPosition[0] - it.rawX
                edge = if (dx > 0) getEdgeRight() else if (dx < 0) getEdgeLeft() else getEdgeVertical()
            }
            if (edgeFlag != edge) {
                return false
            }
            return ScrollableViewFinder.canScrollAt(edgeChildren, downPosition, edge)
        } ?: let {
            return false
        }
    }

    override fun computeScroll() {
        super.computeScroll()
        // Keeps the settle animation started by settleCapturedViewAt running frame by frame until
        // the helper reports that it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Marker type so that ActivityFinishListener and ScrollListener instances share one list; only
     * ScrollListener instances are called back here.
     */
    interface SwipeListener

    interface ScrollListener : SwipeListener {
        fun onSwipeFinished()
    }

    inner class ViewDragCallBack : ViewDragHelper.Callback() {

        /**
         * Returns the masked flag bits, not pixels, and a nonzero value only tells the helper that
         * the axis is draggable. With edgeTop that is 0 horizontally and 4 vertically.
         */
        override fun getViewHorizontalDragRange(child: View): Int {
            return edgeFlag and getEdgeHorizontal()
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return edgeFlag and getEdgeVertical()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            // The new offset is stored before invalidate so that onLayout keeps the view where the
            // helper put it.
            scrollPercent = computeScrollPercent(left, top)
            this@SwipeBackLayout.left = left
            this@SwipeBackLayout.top = top
            invalidate()
            if (scrollPercent >= 1) {
                for (listener in listeners!!) {
                    if (listener is ScrollListener) {
                        listener.onSwipeFinished()
                    }
                }
            }
        }

        private fun computeScrollPercent(left: Int, top: Int): Float {
            contentView ?: return 0f
            var percent = 0f
            // Uses the share of width for horizontal flags and of height for vertical ones: left
            // 540 on a 1080-wide view gives 0.5.
            if ((edgeFlag and (EdgeFlags.getEdgeLeft() or getEdgeRight())) != 0) {
                percent = Math.abs(left * 1f / (contentView?.width ?:0))
            } else if ((edgeFlag and (EdgeFlags.getEdgeTop() or getEdgeBottom())) != 0) {
                percent = Math.abs(top * 1f / (contentView?.height ?:0))
            }
            return percent
        }


        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            val result = if ((edgeFlag and EdgeFlags.getEdgeLeft()) != 0) {
                // edgeLeft allows 0 to width (a drag to the right) and edgeRight allows -width to
                // 0. With neither flag, horizontal movement is pinned at 0.
                Math.min(child.width, Math.max(left, 0))
            } else if ((edgeFlag and getEdgeRight()) != 0) {
                Math.min(0, Math.max(left, -child.width))
            } else {
                0
            }
            return result
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // edgeBottom allows -height to 0 (a drag upward) and edgeTop allows 0 to height.
            // edgeBottom is tested first.
            val result = if ((edgeFlag and getEdgeBottom()) != 0) {
                Math.min(0, Math.max(top, -child.height))
            } else if ((edgeFlag and EdgeFlags.getEdgeTop()) != 0) {
                Math.min(child.height, Math.max(top, 0))
            } else {
                0
            }
            return result
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Any child that is touched can be captured; only the flags and the clamps limit its
            // movement.
            return true
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            val (x, y) = downPosition
            var left = 0
            var top = 0
            val childWidth = releasedChild.width
            val childHeight = releasedChild.height
            // The first matching flag picks the target. The view goes off-screen when velocity
            // points away from the edge, or when velocity is zero and scrollPercent exceeds 0.3.
            // With edgeTop, height 2000, top 700 and yvel 0, the percent is 0.35, which is over
            // 0.3, so the view settles at 2000.
            if ((edgeFlag and EdgeFlags.getEdgeLeft()) != 0) {
                left = if (xvel > 0 || (xvel == 0f && scrollPercent > scrollThreshold)) {
                    childWidth
                } else {
                    0
                }
            } else if ((edgeFlag and getEdgeRight()) != 0) {
                left = if (xvel < 0 || (xvel == 0f && scrollPercent > scrollThreshold)) {
                    -childWidth
                } else {
                    0
                }
            } else if ((edgeFlag and getEdgeTop()) != 0) {
                top = if (yvel > 0 || (yvel == 0f && scrollPercent > scrollThreshold)) {
                    childHeight
                } else {
                    0
                }
            } else if ((edgeFlag and getEdgeBottom()) != 0) {
                top = if (yvel < 0 || (yvel == 0f && scrollPercent > scrollThreshold)) {
                    -childHeight
                } else {
                    0
                }
            }
            logMessage("onViewReleased left : $left - top : $top - mScrollPercent : $scrollPercent")
            // computeScroll continues the animation. Reaching the full offset drives scrollPercent
            // to 1, which calls onSwipeFinished on each ScrollListener.
            dragHelper.settleCapturedViewAt(left, top)
            invalidate()
            // Re-enables helper routing so the next gesture starts in onTouchEvent's drag path.
            setEnbale(true)
        }
    }
}
