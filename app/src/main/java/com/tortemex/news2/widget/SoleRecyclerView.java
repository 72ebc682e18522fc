/*
 * Decides per gesture whether the enclosing ViewPager may take the touch. It records the down
 * point, and on each move it asks the ViewPager not to intercept when the finger has gone farther
 * sideways than up or down, and lets it intercept again otherwise. The ViewPager is found by
 * walking at most 15 parents up and is kept once found.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.jaltavia.view.recyclerview.UniversalRecyclerView;

/**
 * 横向滑动时使外层ViewPager不拦截touch事件
 */
public final class SoleRecyclerView extends UniversalRecyclerView {
	private ViewPager viewPager;

	public SoleRecyclerView(Context context) {
		this(context, null);
	}

	public SoleRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// The down point is the reference for every later move in the same gesture.
				downX = ev.getX();
				downY = ev.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (getParent() != null) {
					float currentX = ev.getX();
					float currentY = ev.getY();
					// E.g. a move 30 px sideways and 10 px down blocks the pager; 10 px sideways
					// and 30 px down frees it.
					if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
						requestDisallowParent(true);
					} else {
						requestDisallowParent(false);
					}
				}
				break;
			}
			default: {
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private float downX;
	private float downY;

	private void requestDisallowParent(boolean disallow) {
		// Any exception while finding or calling the pager is swallowed, so touch dispatch carries
		// on.
		try {
			ViewPager pager = findViewPager();
			if (pager != null) {
				pager.requestDisallowInterceptTouchEvent(disallow);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 查找ViewPager，最多只找15次，找不到就不是ViewPager了，返回null
	 */
	private ViewPager findViewPager() {
		// Only a found pager is kept; when none was found the walk repeats on each call.
		if (viewPager != null) {
			return viewPager;
		}
		int count = 15;
		ViewParent parent = getParent();
		while (count > 0) {
			count--;
			// Stops at the first ViewPager or at the top of the tree; after 15 steps the walk
			// gives up and whatever parent it reached is tested once more.
			if (parent instanceof ViewPager || parent == null) {
				break;
			}
			parent = parent.getParent();
		}
		viewPager = parent instanceof ViewPager ? (ViewPager) parent : null;
		return viewPager;
	}
}
