/*
 * Shows adapter items in a horizontal strip that scrolls by drag and fling, creating views only
 * for the items that fit the width and reusing views that scroll off. Touches go to a
 * GestureDetector, whose callbacks change currentScrollX or start the Scroller and then request a
 * layout. onLayout then does all the work: it clamps the scroll, drops children moved off either
 * edge into recycledViews, fills new items on the right and left, and positions the children.
 * Scroll state, positions and the reset flag are shared between the gesture callbacks and onLayout
 * under the view's own lock, and adapter changes arrive through a DataSetObserver that either
 * flags a rebuild or resets the scroll state.
 */
package com.tortemex.android.download.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontialListView extends AdapterView<ListAdapter> {
	/**
	 * When false, drags and flings are ignored, but taps still reach the item listeners.
	 */
	public boolean scrollable = true;

	/**
	 * firstPosition is the adapter index just before the first child, and lastPosition is the
	 * index the next right-hand child will get, so the children hold positions firstPosition + 1
	 * to lastPosition - 1; -1 and 0 mean no children.
	 */
	private int firstPosition = -1, lastPosition = 0;
	/**
	 * Scroll value of the last layout; its difference from currentScrollX is how far the children
	 * move in the next one.
	 */
	protected int lastScrollX;
	/** 当前的scollerX */
	public int currentScrollX;
	/**
	 * Stays unbounded until the last adapter item has been laid out, then holds the scroll at
	 * which that item's right edge meets the view's right edge.
	 */
	private int maxScrollX = Integer.MAX_VALUE;
	/**
	 * Left coordinate of the first child; it grows by a child's width when that child is dropped
	 * off the left and shrinks when one is added there.
	 */
	private int displayedOffset = 0;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Views taken off screen wait here and are handed to the adapter as convertView, oldest first.
	 */
	private Queue<View> recycledViews = new LinkedList<View>();
	private OnItemClickListener onItemClickListener;
	private OnItemSelectedListener onItemSelectedListener;
	/** list适配器 */
	public ListAdapter adapter;
	/**
	 * Set by onChanged and read by the next onLayout, which then clears it.
	 */
	private boolean resetRequested = false;

	/**
	 * Each child is measured AT_MOST the view's own width and height, so an item can be no wider
	 * than the view; onLayout reads getMeasuredWidth right after this call to advance its fill
	 * offset.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		// The final true stops the add from requesting another layout, which matters because this
		// runs inside onLayout.
		addViewInLayout(child, viewPos, params, true);
		final int itemWidth = HorizontialListView.this.getWidth();
		final int itemHeight = HorizontialListView.this.getHeight();
		child.measure(
				MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
	}

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Flags a rebuild and requests a layout. The next onLayout rebuilds the children but
			// keeps the scroll position, while onInvalidated jumps back to the start.
			synchronized (HorizontialListView.this) {
				HorizontialListView.this.requestReset(HorizontialListView.this);
			}
			HorizontialListView.this.requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Returns scroll and item positions to their starting values and replaces the Scroller
			// and GestureDetector, then redraws.
			HorizontialListView.this.reset();
			HorizontialListView.this.invalidate();
		}

	};
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent gestureEvent) {
			// A touch-down halts a running fling at once, and returning true lets the detector go
			// on to report scrolls, flings and taps for this gesture.
			return HorizontialListView.this.stopFling();
		}

		@Override
		public boolean onScroll(MotionEvent originalEvent,
				MotionEvent lastMovingEvent, float xAxis, float yAxis) {
			if (!HorizontialListView.this.scrollable) {
				return false;
			}
			synchronized (HorizontialListView.this) {
				// xAxis is the distance moved since the last scroll event, positive when the
				// finger moves left, so the content follows the finger; a 12 px drag to the left
				// raises currentScrollX by 12.
				HorizontialListView.this.currentScrollX += (int) xAxis;
			}
			HorizontialListView.this.requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent originalEvent,
				MotionEvent lastMovingEvent, float xAxis, float yAxis) {
			if (!HorizontialListView.this.scrollable) {
				return false;
			}
			HorizontialListView.this.fling(xAxis);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {

			Rect viewRect = new Rect();
			// Hit-tests children in their current layout coordinates; the first child containing
			// the tap wins and the loop stops.
			for (int childIndex = 0; childIndex < HorizontialListView.this
					.getChildCount(); childIndex++) {
				View child = HorizontialListView.this.getChildAt(childIndex);
				int left = child.getLeft();
				int right = child.getRight();
				int top = child.getTop();
				int bottom = child.getBottom();
				viewRect.set(left, top, right, bottom);
				if (viewRect.contains((int) event.getX(), (int) event.getY())) {
					if (HorizontialListView.this.onItemClickListener != null) {
						// The adapter position is firstPosition + childIndex + 1: with
						// firstPosition 3, the child at index 0 is item 4.
						HorizontialListView.this.onItemClickListener
								.onItemClick(HorizontialListView.this, child,
										HorizontialListView.this.firstPosition
												+ childIndex + 1,
										HorizontialListView.this.adapter
												.getItemId(HorizontialListView.this.firstPosition
														+ childIndex + 1));
					}
					if (HorizontialListView.this.onItemSelectedListener != null) {
						HorizontialListView.this.onItemSelectedListener
								.onItemSelected(
										HorizontialListView.this,
										child,
										HorizontialListView.this.firstPosition
												+ childIndex + 1,
										HorizontialListView.this.adapter
												.getItemId(HorizontialListView.this.firstPosition
														+ childIndex + 1));
					}
					break;
				}
			}
			return super.onSingleTapConfirmed(event);
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// reset creates the Scroller and GestureDetector, so both exist before any touch or layout
		// uses them.
		reset();
	}

	/**
	 * This and the other static helpers give other classes access to the private state of a given
	 * instance.
	 */
	public static void requestReset(HorizontialListView objHorizontialListView) {
		objHorizontialListView.resetRequested = true;
	}

	private synchronized void reset() {
		this.firstPosition = -1;
		this.lastPosition = 0;
		this.displayedOffset = 0;
		this.lastScrollX = 0;
		this.currentScrollX = 0;
		this.maxScrollX = Integer.MAX_VALUE;
		this.scroller = new Scroller(this.getContext());
		this.gestureDetector = new GestureDetector(this.getContext(),
				this.gestureListener);
	}

	public static void resetView(HorizontialListView objHorizontialListView) {
		objHorizontialListView.resetAndLayout();
	}

	public static OnItemClickListener peekClickListener(
			HorizontialListView objHorizontialListView) {
		return objHorizontialListView.onItemClickListener;
	}

	/**
	 * Unlike the data-change path, this drops all children and the scroll position, so the strip
	 * starts again from item 0.
	 */
	private synchronized void resetAndLayout() {
		this.reset();
		this.removeAllViewsInLayout();
		this.requestLayout();
	}

	public static int peekFirstPosition(HorizontialListView objHorizontialListView) {
		return objHorizontialListView.firstPosition;
	}

	public static OnItemSelectedListener peekSelectedListener(
			HorizontialListView objHorizontialListView) {
		return objHorizontialListView.onItemSelectedListener;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// Touch events go only to the gesture detector and are not passed down to the child views;
		// taps are mapped to items in onSingleTapConfirmed.
		return this.gestureDetector.onTouchEvent(event);
	}

	public final boolean stopFling() {
		this.scroller.forceFinished(true);
		return true;
	}

	public final boolean fling(final float xAxis) {
		synchronized (this) {
			// The velocity is negated because a rightward fling, with positive velocity, should
			// lower the scroll value; x is bounded to 0..maxScrollX and y is fixed at 0.
			this.scroller.fling(this.currentScrollX, 0, (int) -xAxis, 0, 0,
					this.maxScrollX, 0, 0);
		}
		this.requestLayout();
		return true;
	}

	@Override
	public ListAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	protected synchronized void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.adapter == null) {
			return;
		}
		int workIndex, displayOffsetPos, xAxis;
		// A data change rebuilds every child from the adapter but restores the scroll of the last
		// layout, so the strip stays where it was.
		if (this.resetRequested) {
			final int scrollX = this.lastScrollX;
			this.reset();
			this.removeAllViewsInLayout();
			this.currentScrollX = scrollX;
			this.resetRequested = false;
		}
		// While a fling runs, each layout takes the scroller's current position in place of the
		// drag value.
		if (this.scroller.computeScrollOffset()) {
			this.currentScrollX = this.scroller.getCurrX();
		}
		// Clamping here also stops a fling that hits either end.
		if (this.currentScrollX < 0) {
			this.currentScrollX = 0;
			this.scroller.forceFinished(true);
		}
		if (this.currentScrollX > this.maxScrollX) {
			this.currentScrollX = this.maxScrollX;
			this.scroller.forceFinished(true);
		}
		// dx is how far every child moves this pass; lastScrollX 100 and currentScrollX 130 give
		// dx -30, shifting the content 30 px left.
		int dx = this.lastScrollX - this.currentScrollX;
		workIndex = 0;
		View child = this.getChildAt(workIndex);
		// A child is dropped from the left once its right edge after the shift is at or left of 0;
		// with dx -30, a child whose right is 20 ends at -10 and is recycled, displayedOffset
		// grows by its width and firstPosition rises by one.
		while (child != null && child.getRight() + dx <= 0) {
			this.displayedOffset += child.getMeasuredWidth();
			this.recycledViews.offer(child);
			this.removeViewInLayout(child);
			this.firstPosition++;
			child = this.getChildAt(workIndex);
		}
		workIndex = this.getChildCount() - 1;
		child = this.getChildAt(workIndex);
		// Mirror case on the right: children whose left edge after the shift is at or past the
		// width are recycled and lastPosition steps back.
		while (child != null && child.getLeft() + dx >= this.getWidth()) {
			this.recycledViews.offer(child);
			this.removeViewInLayout(child);
			this.lastPosition--;
			workIndex--;
			child = this.getChildAt(workIndex);
		}
		// 尝试向后填充
		workIndex = this.getChildCount() - 1;
		child = this.getChildAt(workIndex);
		// Filling starts at the right edge of the last child before the shift, or at 0 when the
		// strip is empty.
		displayOffsetPos = child != null ? child.getRight() : 0;
		while (true) {
			xAxis = displayOffsetPos + dx;
			// Stops once the next item would start at or beyond the right edge, or when the
			// adapter has no more items.
			if (xAxis >= this.getWidth() || this.lastPosition >= this.adapter
					.getCount()) {
				break;
			}
			child = this.adapter.getView(this.lastPosition,
					this.recycledViews.poll(), this);
			this.addAndMeasureChild(child, -1);
			displayOffsetPos += child.getMeasuredWidth();
			// Reaching the last item fixes the scroll limit: with lastScrollX 0, that item's right
			// edge at 1500 and a width of 1080, maxScrollX becomes 420; Math.max keeps it at 0
			// when all items fit.
			if (this.lastPosition == this.adapter.getCount() - 1) {
				this.maxScrollX = Math.max(0, this.lastScrollX + displayOffsetPos
						- this.getWidth());
			}
			this.lastPosition++;
		}
		// 尝试向前填充
		workIndex = 0;
		child = this.getChildAt(workIndex);
		displayOffsetPos = child != null ? child.getLeft() : 0;
		// Adds items on the left while the first child's shifted left edge is still inside the
		// view and an earlier item exists; each added width moves displayedOffset back so the
		// positions line up.
		while ((displayOffsetPos + dx) > 0 && this.firstPosition >= 0) {
			child = this.adapter
					.getView(this.firstPosition, this.recycledViews.poll(), this);
			this.addAndMeasureChild(child, 0);
			displayOffsetPos -= child.getMeasuredWidth();
			this.firstPosition--;
			this.displayedOffset -= child.getMeasuredWidth();
		}
		if (this.getChildCount() > 0) {
			// displayedOffset takes this pass's shift once, then the children are laid end to end
			// from it, all at top 0 with their measured heights.
			this.displayedOffset += dx;
			int workOffset = this.displayedOffset;
			for (int z = 0; z < this.getChildCount(); z++) {
				child = this.getChildAt(z);
				int childWidth = child.getMeasuredWidth();
				child.layout(workOffset, 0, workOffset + childWidth,
						child.getMeasuredHeight());
				workOffset += childWidth;
			}
		}
		// Records this pass's scroll so that the next pass measures dx from here.
		this.lastScrollX = this.currentScrollX;
		// While a fling is running, posting another layout drives the animation one step per frame
		// until the scroller finishes or a clamp stops it.
		if (!this.scroller.isFinished()) {
			this.post(new Runnable() {
				@Override
				public void run() {
					HorizontialListView.this.requestLayout();
				}
			});
		}
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		if (this.adapter != null) {
			// The observer is removed from the old adapter so its changes no longer reach this
			// view.
			this.adapter.unregisterDataSetObserver(this.dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(this.dataSetObserver);
		// A new adapter always starts at item 0 with no children.
		this.resetAndLayout();
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	@Override
	public void setSelection(final int arg) {

	}

}
