/*
 * A holder that shows a loading, normal or retry view and reports its current state as one of
 * these constants.
 */
package com.jaltavia.loader;

import android.view.View;

import unnamed.RetryListener;

public interface StateAble {

	public int STATE_LOADING = 1;
	public int STATE_NORMAL = 2;
	public int STATE_RETRY = 3;

	void showLoading();
	void showNormal();
	void showRetryView();
	void setOnRetryListener(RetryListener listener);
	int getCurrentState();
	void setTargetView(View view);
}
