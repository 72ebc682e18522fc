/*
 * Hosts a drag-to-dismiss popup: touches go to a ViewDragHelper, which may capture only the child
 * found by id `lin_push_popwindow_root`. While dragging, the child can move up freely but never
 * below its laid-out position, and it stays fixed horizontally. On release it is animated above
 * the layout's top edge. When that animation stops, `computeScroll` calls the registered
 * `DismissListener` once. `onLayout` refreshes the origin coordinates used for the clamps and for
 * the release target.
 */
package com.tortemex.news2.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.tortemex.news2.R;

import unnamed.IfengLogger;

/**
 * 小窗口拖拽响应机制
 */
public class PushPopWindowDragLayout extends LinearLayout {
	private static final String TAG = "PushPopWindowDragLayout";
	private ViewDragHelper mDragHelper;
	// 拖动的View
	private View pushPopRootView;
	// 拖动View的初始坐标
	private int originTop;
	private int originLeft;
	private DismissListener mDragListener;
	private boolean mDismiss = false;

	// 监听拖动成功
	public void setDragListener(DismissListener dragListener) {
		this.mDragListener = dragListener;
	}

	// 提供结果回调接口
	public interface DismissListener {
		void onDismiss();
	}


	public PushPopWindowDragLayout(final Context context) {
		this(context, null);
	}

	public PushPopWindowDragLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PushPopWindowDragLayout(final Context context, final AttributeSet attrs,
	                               final int defStyle) {

		super(context, attrs, defStyle);
		initDragHelper();
	}

	private void initDragHelper() {
		mDragHelper = ViewDragHelper.create(this, 1.0F, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent intercept) {
		return mDragHelper.shouldInterceptTouchEvent(intercept);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returning true claims the gesture from ACTION_DOWN on, so the helper keeps receiving the
		// MOVE and UP events it needs to drag and release the view.
		return true;
	}


	class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(final View child, final int pointerId) {
			// Only the popup root can be captured; any other child passes its touches through
			// undragged.
			return pushPopRootView == child;
		}

		@Override
		public int clampViewPositionVertical(final View child, final int top, final int dy) {
			IfengLogger.logDebug(
					TAG, "clampViewPositionVertical top is " + top + " dy is " + dy);
			// Downward movement stops at the origin while upward movement is free; with originTop
			// 120, a proposed top of 150 returns 120 and a proposed top of 80 returns 80.
			if (top > originTop) {
				return originTop;
			}
			return top;
		}

		@Override
		public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
			IfengLogger.logDebug(TAG, "clampViewPositionHorizontal left is " + left + " dy is " + dx);
			// The proposed left is ignored, so the view stays at originLeft, or at 0 when
			// originLeft is not positive.
			return originLeft > 0 ? originLeft : 0;
		}


		@Override
		public int getViewVerticalDragRange(final View child) {
			// A positive range lets the helper treat the child as vertically draggable; the value
			// is the parent height minus the child height.
			final int range = getMeasuredHeight() - child.getMeasuredHeight();
			IfengLogger.logDebug(TAG, "getViewVerticalDragRange range is " + range);
			return range;
		}

		@Override
		public void onViewReleased(@NonNull final View releasedChild, final float xvel,
		                           final float yvel) {
			if (releasedChild == pushPopRootView) {
				// Every release triggers the dismiss, whatever the velocity or distance. The
				// target top is -originTop minus the height, so with originTop 120 and height 300
				// the view settles at -420, fully above the top.
				mDismiss = true;
				// 滑动到屏幕上方
				mDragHelper.settleCapturedViewAt(originLeft, -originTop - pushPopRootView.getHeight());
				// The invalidate starts the `computeScroll` cycle that drives the settle animation
				// frame by frame.
				invalidate();
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The popup root must be among the inflated children, because `onLayout` and the callbacks
		// read its position.
		pushPopRootView = findViewById(R.id.lin_push_popwindow_root);
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r,
	                        final int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-read after every layout so that the clamps and the release target follow the child's
		// current position.
		originTop = pushPopRootView.getTop();
		originLeft = pushPopRootView.getLeft();
		IfengLogger.logDebug(
				TAG, "onLayout autoBackViewOriginTop is " + originTop + " autoBackViewOriginLeft " + originLeft);
	}

	@Override
	public void computeScroll() {
		// Each call advances the settle by one step; true means it is still moving, so another
		// frame is requested.
		final boolean result = mDragHelper.continueSettling(true);
		IfengLogger.logDebug(TAG, "computeScroll " + result);
		if (result) {
			invalidate();
		} else {
			if (mDismiss && mDragListener != null) {
				mDragListener.onDismiss();
				// The flag is cleared so that later `computeScroll` passes, which keep arriving
				// after settling ends, do not fire the listener again.
				mDismiss = false;
			}
		}
	}
}
