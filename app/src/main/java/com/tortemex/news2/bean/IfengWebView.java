/*
 * A WebView that can report a shorter height after its font size is reduced. setFontSize keeps the
 * first size it gets as the current size. Each later non-null call arms isSizeChanged, and a
 * smaller size also replaces mSize and clears isMeasure. While armed, onMeasure skips normal
 * measuring when the measured height equals the one saved on the previous pass. In that case it
 * reports the height scaled by TEXT_SIZE_SCALE. The flag is cleared on the second such pass.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.tortemex.flaover.font.FontSize;

import java.io.Serializable;

/**
 * 顶级的WebView
 * 
 * 
 */
public class IfengWebView extends WebView implements Serializable {

	private static final long serialVersionUID = 5938447365539494405L;

	private FontSize mSize = null;

	private boolean isSizeChanged = false;

	private boolean isMeasure = false;

	private int mLastHeight = -1;

	private static float TEXT_SIZE_SCALE = 0.8f;

	/**
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            int
	 */
	public IfengWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public IfengWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 *            Context
	 */
	public IfengWebView(final Context context) {
		super(context);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// mLastHeight is saved before super.onMeasure, so it holds the height from the previous
		// pass.
		if (isSizeChanged && mLastHeight == getMeasuredHeight()) {
			if (isMeasure) {
				isSizeChanged = false;
			}
			isMeasure = true;
			// A measured height of 1000 is reported as 800; the cast truncates any fraction.
			setMeasuredDimension(getMeasuredWidth(), (int) ((getMeasuredHeight()) * TEXT_SIZE_SCALE));
		} else {
			mLastHeight = getMeasuredHeight();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 
	 * @param size
	 *            FontSize
	 */
	public void setFontSize(final FontSize size) {
		if (size != null) {
			isSizeChanged = true;
			// 第一次设置字体时，不开启isSizeChanged
			if (mSize == null) {
				this.mSize = size;
				isSizeChanged = false;
			}

			// On the first call mSize was just set to size, so this test is false.
			if (mSize.size() > size.size()) { // 如果原字体大于新字体
				isMeasure = false;
				this.mSize = size;
			}
		}
	}

}
