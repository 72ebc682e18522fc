/*
 * A WebView that tells an optional ScrollTopListener, after each scroll change, whether its
 * content is scrolled to the very top.
 */
package com.tortemex.news2.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.ScrollTopListener;

public class RecordWebView extends WebView{
	private ScrollTopListener scrollTopListener;

	public RecordWebView(Context context) {
		super(context);
	}

	public RecordWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is called on every scroll change, not only when the state flips, so
		// onReachTop or onLeaveTop can fire many times in a row.
		if(scrollTopListener != null){
			if(getScrollY() == 0){
				scrollTopListener.onReachTop();
			}else{
				scrollTopListener.onLeaveTop();
			}
		}
	}
	
	/**
	 * @return the mScorllTopListener
	 */
	public ScrollTopListener getmScorllTopListener() {
		return scrollTopListener;
	}
	/**
	 * @param mScorllTopListener the mScorllTopListener to set
	 */
	public void setmScorllTopListener(ScrollTopListener mScorllTopListener) {
		this.scrollTopListener = mScorllTopListener;
	}
	
}
