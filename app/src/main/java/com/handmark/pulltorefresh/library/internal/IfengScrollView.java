/*
 * A ScrollView that can be told to take over touches. If a registered blocking view is visible, it
 * takes every touch gesture. An intercept flag forces it to keep gestures from its children. An
 * optional fling helper is handed each event that this view sees.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.FlingHelper;
import unnamed.FlingListener;

public class IfengScrollView extends ScrollView {

	private boolean intercept;
	
	private View blockingView;

	private FlingHelper flingHelper = null;

	public IfengScrollView(Context context) {
		super(context);
	}

	public IfengScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the blocking view is visible, every gesture is taken here and never reaches the
		// children, and the blocking view loses focus.
		if (blockingView != null && blockingView.getVisibility() == View.VISIBLE) {
			blockingView.clearFocus();
			return true;
		}

		// The helper is fed from both intercept and touch handling, so it sees the events whether
		// or not a child ends up handling the gesture.
		if (null != flingHelper)
			flingHelper.onTouchEvent(ev);

		boolean result = true;
		// With intercept set, the result stays true and the children get no touches. Otherwise the
		// normal ScrollView decision applies.
		if (!this.intercept) {
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != flingHelper)
			flingHelper.onTouchEvent(event);

		return super.onTouchEvent(event);
	}

	/**
	 * This stores the blocking view checked in onInterceptTouchEvent. It does not set a touch
	 * listener.
	 */
	public void setOnTouchListener(View blocking) {
		blockingView = blocking;
	}


	public void setOnFlingListener(FlingListener l) {
		// Each call replaces the previous helper, so only the most recent listener gets fling
		// events.
		flingHelper = FlingHelper.create(l);
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

}
