/*
 * Extends a recycler list with a load-state footer and a pull-down-and-release gesture. The
 * constructor builds a footer whose flipper holds loading, failure and no-data views at children 0
 * to 2, and setState either shows one of them or hides the flipper. Touch handling works in two
 * steps. First, dispatchTouchEvent arms the gesture on a press made while the first attached child
 * sits at the top. Then onTouchEvent disarms it on a long upward drag, or fires the listener on
 * release. The other helpers pass position queries and scrolling to a linear or grid layout
 * manager.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.R;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

/**
 * 评论列表
 */
public class CommentListView extends UniversalRecyclerView {
	/**
	 * Footer root handed to the base class; setState never removes it and only shows or hides the
	 * flipper inside it.
	 */
	private View footerView;
	private ViewFlipper footerFlipper;
	// 判断是否到顶
	float downY, downX;
	/**
	 * Set true by a press made while the list is at the top, and cleared only when a release fires
	 * the listener or a move goes more than 100 pixels up; downY and downX hold that press in raw
	 * screen pixels.
	 */
	boolean pullUpArmed = false;

	/**
	 * Every constructor ends here, so each instance builds its footer exactly once, after the base
	 * class is set up.
	 */
	public CommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter();
	}

	public CommentListView(Context context) {
		this(context, null);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Running in dispatchTouchEvent, this sees every press that reaches the list, even one a child
	 * goes on to consume. The list counts as at the top only when its first attached child has a Y
	 * of exactly 0. Raw coordinates keep later offsets in screen pixels.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && getChildAt(0) != null && getChildAt(0).getY() == 0) {
			pullUpArmed = true;
			downY = event.getRawY();
			downX = event.getRawX();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Example: a press at raw (200, 300) and a release at (230, 420) give yOffset 120
				// minus xOffset 30, which is 90, so a mostly downward drag fires the listener.
				Float yOffset = event.getRawY() - downY;
				Float xOffset = Math.abs(event.getRawX() - downX);
				if (yOffset - xOffset > 0 && pullUpArmed) {
					// With no listener set, the flag stays armed and the release does nothing.
					if (touchEventListener != null) {
						touchEventListener.onTouchRelease();
						pullUpArmed = false;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float moveYOffset = event.getRawY() - downY;
				// Dragging more than 100 pixels above the press cancels the gesture, even if the
				// finger comes back down before release.
				if (moveYOffset < -100) {
					pullUpArmed = false;
				}
				break;
			default:
				break;
		}
		// The base class still handles every event, so scrolling works whether or not the gesture
		// fires.
		return super.onTouchEvent(event);
	}

	private TouchEventListener touchEventListener;

	public void setTouchEventListener(TouchEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}

	/**
	 * 初始化加载footer
	 */
	private void initFooter() {
		footerView = View.inflate(getContext(), R.layout.page_list_load_footer, null);
		footerFlipper = (ViewFlipper) footerView.findViewById(R.id.view_flipper);
		View loadingView = View.inflate(getContext(), R.layout.load_item_loading, null);
		// Children are inserted at fixed indices 0, 1 and 2 so that setState can pass its state
		// value straight to setDisplayedChild; reordering them changes what each state shows.
		footerFlipper.addView(loadingView, 0);
		View loadFailView = View.inflate(getContext(), R.layout.load_item_fail, null);
		footerFlipper.addView(loadFailView, 1);
		View loadEmptyView = View.inflate(getContext(), R.layout.load_item_fail_nodata, null);
		footerFlipper.addView(loadEmptyView, 2);
		super.addFooterView(footerView);
		// Starts hidden. setState is final, so this call made during construction cannot reach a
		// subclass override.
		setState(3);
	}

	// 0 加载中，1 加载失败，2 无数据，3 隐藏
	private int state = 3;

	public int getState() {
		return state;
	}

	/**
	 * Values 0 to 2 show the flipper on the matching child, and 3 hides it with GONE so it takes
	 * no space. The range annotation is only a lint check: any other value is stored but leaves
	 * the footer unchanged.
	 */
	public final void setState(@IntRange(from = 0, to = 3) final int state) {
		this.state = state;
		switch (this.state) {
			case 0:
			case 1:
			case 2:
				footerFlipper.setVisibility(View.VISIBLE);
				footerFlipper.setDisplayedChild(this.state);
				break;
			case 3:
				footerFlipper.setVisibility(View.GONE);
				break;
		}
	}

	public interface TouchEventListener {
		/**
		 * 列表在顶部时向下拖动后松手触发
		 */
		void onTouchRelease();
	}

	/**
	 * Throws IllegalStateException when the layout manager is neither linear nor grid, including
	 * when none is set, since instanceof is false for null.
	 */
	public int getLastVisiblePosition() {
		if (getLayoutManager() instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			return ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		}
		throw new IllegalStateException("this layout manger could not used in this widget.");
	}

	private int getFirstCompletelyVisibleItemPosition() {
		if (getLayoutManager() instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			return ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		}
		throw new IllegalStateException("this layout manger could not used in this widget.");
	}

	public int getFirstVisiblePosition() {
		if (getLayoutManager() instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			return ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		}
		throw new IllegalStateException("this layout manger could not used in this widget.");
	}

	/**
	 * Returns last minus first visible position, so 7 and 3 give 4; other layout managers throw,
	 * as in the helpers above.
	 */
	public int getVisibleItemCount() {
		int lastItemPosition;
		int firstItemPosition;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
			lastItemPosition = manager.findLastVisibleItemPosition();
			firstItemPosition = manager.findFirstVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
			lastItemPosition = manager.findLastVisibleItemPosition();
			firstItemPosition = manager.findFirstVisibleItemPosition();
		} else {
			throw new IllegalStateException("this layout manger could not used in this widget.");
		}
		return lastItemPosition - firstItemPosition;
	}

	public void scrollToPositionWithOffset(int position, int offset) {
		// Positions past the last index are ignored, and with any other layout manager the call
		// does nothing instead of throwing.
		if (position > getItemCount() - 1) return;

		if (getLayoutManager() instanceof LinearLayoutManager) {
			((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			((GridLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
		}
	}

}
