/*
 * Adds swipe detection to the loading/retry wrapper. Once a callback is set, each touch event goes
 * first to a velocity-based detector, both while intercepting and while handled here, and an event
 * the detector consumes goes no further. Until setOnFlingListener is called the detector is null
 * and touches go straight to the base class.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

public class LoadableViewWithFlingDetector
		extends LoadableViewWrapper {

	private SwipeGestureDetector flingDetector;

	public LoadableViewWithFlingDetector(Context context, View wrappedView) {
		super(context, wrappedView);
	}

	public LoadableViewWithFlingDetector(Context context, View wrappedView,
			View loadingView, View errorView) {
		super(context, wrappedView, loadingView, errorView);
	}

	public LoadableViewWithFlingDetector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forwards the callback to the wrapped view too when it is a ChannelList, and replaces any
	 * earlier detector.
	 */
	public void setOnFlingListener(SwipeCallback callback) {
		if(getWrappedView() instanceof ChannelList){
			((ChannelList) getWrappedView()).setOnFlingListener(callback);
		}
		flingDetector = SwipeGestureDetector.createVelocityDetector(callback);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(flingDetector != null && flingDetector.onTouchEvent(ev)){
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(flingDetector != null && flingDetector.onTouchEvent(ev)){
			return true;
		}
		return super.onTouchEvent(ev);
	}

}
