/*
 * A list view whose first row is an empty header view, kept in step with a separate video layer
 * that sits over the top of the list. setLayer sizes that header once from its laid-out height
 * minus the layer's zoom height. dispatchTouchEvent records whether the last finger move went up
 * (2) or down (4). onScroll uses that direction and the header's top to scroll or animate the
 * layer, and to show or hide its close control. onScroll does nothing until setCurrentList(true)
 * has been called and both a layer and a header height exist.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;

import com.tortemex.news2.R;
import com.jaltavia.view.PageListView;

/**
 * 带顶部Video的ListView
 */
public class VideoList extends PageListView {

	private VideoLayer layer;
	private View headerView;
	private View controlView;
	private int headerHeight;
	/**
	 * Y of the first pointer at the last down or move event; each move is compared with it to find
	 * the direction.
	 */
	private int lastTouchY;
	/**
	 * 0：无；2：向上滑动；4：向下滑动
	 */
	private int touchDirection = 0;
	/**
	 * 是否在当前页面中，用该值判断onScroll事件是否要执行下去
	 */
	private boolean currentList = false;
	
	public VideoList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}
	
	private void initHeader() {
		headerView = new View(getContext());
		// While the list is near its top this header is child 0, which is what onScroll checks
		// with getChildAt(0).
		addHeaderView(headerView);
		setHeaderDividersEnabled(false);
		setDivider(null);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	public void setLayer(VideoLayer videoLayer) {
		// Passing the same layer again is skipped, so no second layout listener is added for it.
		if (layer != videoLayer) {
			layer = videoLayer;
			// Shown once the layer is pinned at its collapsed offset, and hidden again while
			// scrolling back down past it.
			controlView = layer.findViewById(R.id.img_close_video);
			layer.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// Runs on every layout of the layer, but sizes the header only once. Example:
					// header 600 px high and zoom height 200 gives a new header height of 400.
					if (headerHeight > 0) {
						return;
					}
					headerHeight = headerView.getHeight();
					// The header has not been laid out yet; headerHeight stays 0 so a later layout
					// pass retries.
					if (headerHeight <= 0) {
						return;
					}
					ViewGroup.LayoutParams params = headerView.getLayoutParams();
					// headerHeight keeps the original value, so the offset -(headerHeight - zoom)
					// used below equals minus the new header height: 600 and 200 give a header of
					// 400 and a limit of -400.
					params.height = headerHeight - layer.getZoomHeight();
					headerView.setLayoutParams(params);
				}
			});
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer-index bits, so down and move are matched for any pointer.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = (int) ev.getY(0);
			touchDirection = 0;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int index = touchDirection;
			int y = (int) ev.getY(0);
			int diffY = y - lastTouchY;
			// A zero difference leaves the previous direction in place; for example, lastTouchY
			// 500 and y 480 give -20, which means up (2).
			if (diffY < 0) {
				touchDirection = 2; //向上滑动
			} else {
				if (diffY > 0) {
					touchDirection = 4; //向下滑动
				}
			}
			lastTouchY = y;
			break;
		}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!currentList) {
			return;
		}
		final View firstView = getChildAt(0);
		if (firstView == null || headerHeight <= 0 || layer == null) {
			return;
		}
		// The header's top goes negative by the distance it has scrolled off screen.
		if (firstView == headerView) {
			int top = headerView.getTop();
			//向下滑动
			if (touchDirection == 4 && layer.getScrollerTop() > top) {
				return;
			}
			// Example: header 600, zoom 200 gives a limit of -400, so a top of -450 is clamped to
			// -400 and the layer stops at its collapsed position.
			if (touchDirection == 2
					&& top < -(headerHeight - layer.getZoomHeight())
					&& layer.isScrollable()) {
				top = -(headerHeight - layer.getZoomHeight());
				layer.stopAndScrollTo(top);
				controlView.setVisibility(View.VISIBLE);
			} else {
				// With the layer at rest at 0, the target is 0 unless the finger is moving up and
				// the header is partly off screen.
				if (layer.getScrollerTop() == 0) {
					//向上滑动
					top = (touchDirection == 2 && headerView.getTop() < 0) ? headerView.getTop() : 0;
				}
				// Skips a redundant scroll to 0 when nothing moved, but always follows a downward
				// drag.
				if (top != 0 || touchDirection == 4) {
					if (touchDirection == 4
							&& top >= -(headerHeight - layer.getZoomHeight())) {
						controlView.setVisibility(View.INVISIBLE);
					}
					layer.stopAndScrollTo(top);
				}
			}
		} else if (touchDirection != 0) {
			// With the header off screen, the layer is animated to its collapsed offset unless it
			// is already there or above it during an upward move.
			if (touchDirection == 2
					&& layer.getScrollerTop() <= -(headerHeight - layer.getZoomHeight())) {
				return;
			}
			if (touchDirection == 4
					&& headerView.getTop() >= -(headerHeight - layer.getZoomHeight())) {
			}
			final int offset = -(headerHeight - layer.getZoomHeight());
			layer.animateScroll(offset);
		}
	}

	/**
	 * @param visible 该list是否在当前页面中
	 */
	public void setCurrentList(boolean visible) {
		// onScroll returns at once while this is false, so only the list on the current page
		// drives the layer.
		currentList = visible;
	}
}
