/*
 * GridView that reports the full height of its content and handles no touches itself, so it can
 * sit inside a scrolling parent.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class IfengGridView extends GridView {

	public IfengGridView(Context context) {
		super(context);
	}

	public IfengGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IfengGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The AT_MOST spec with a large cap lets GridView measure all its rows instead of fitting the
	 * parent's height.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部内容高度，便于嵌套在滚动容器中
		int expandSpec = MeasureSpec.makeMeasureSpec(2097151,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Because the grid neither intercepts nor consumes touches, it never scrolls and every gesture
	 * goes back to its parent.
	 */
	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		return false;
	};

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		return false;
	}
}
