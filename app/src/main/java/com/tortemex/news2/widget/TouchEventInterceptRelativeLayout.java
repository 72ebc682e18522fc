/*
 * Lets a RelativeLayout swallow all touch events while a flag is set.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchEventInterceptRelativeLayout extends RelativeLayout{

	public TouchEventInterceptRelativeLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TouchEventInterceptRelativeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchEventInterceptRelativeLayout(Context context) {
		super(context);
	}
	
	private boolean touchable;
	
	public void setTouchable(boolean touchable){
		this.touchable = touchable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the flag is true every event is reported as handled here and no child gets it; the
		// flag starts false.
		if(touchable){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

}
