/*
 * A ListView that can hand touch events to a swipe detector built from a callback. Until
 * setOnFlingListener is called it behaves as a plain ListView.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

public class RelativeListWithFlingDetector extends ListView {

	private SwipeGestureDetector flingDetector;
	
	public RelativeListWithFlingDetector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnFlingListener(SwipeCallback listener) {
		this.flingDetector = SwipeGestureDetector.createVelocityDetector(listener);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event as handled, the list's own scrolling and clicks are
        // skipped for that event.
        return (flingDetector != null && flingDetector.onTouchEvent(event)) || super.onTouchEvent(event);
    }

}
