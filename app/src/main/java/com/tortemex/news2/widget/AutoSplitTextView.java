/*
 * A TextView that, before each draw, rewraps its own text by inserting line breaks wherever the
 * next character would pass the usable width, measuring each character with the view's paint; the
 * wrapping can be turned off.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

	private boolean autoSplitEnabled = true;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsAutoSplitEnabled(boolean enabled) {
		autoSplitEnabled = enabled;
	}

	@Override
	public boolean onPreDraw() {
		// Width and height are zero before layout, so rewrapping waits until the view has been
		// measured.
		if (autoSplitEnabled && getWidth() > 0 && getHeight() > 0) {
			String text = getAutoSplitText();
			if (!TextUtils.isEmpty(text)) {
				setText(text);
			}
		}
		return super.onPreDraw();
	}
	
	/**
	 * add auto split function
	 * @return new text
	 */
	private String getAutoSplitText() {
		
		String oldText = getText().toString();
		
		final Paint tvPaint = getPaint(); // paint for get the length of text
		final float tvWidth = getWidth() - getPaddingLeft() - getPaddingRight(); // the length of line text can be
		
		// Carriage returns are dropped and each line is wrapped on its own, and a line that
		// already fits is copied whole.
		String[] paragraphs = oldText.replaceAll("\r", "").split("\n");
		
		final StringBuilder newText = new StringBuilder();
		char nextChar = 0;
		for(String paragraph: paragraphs) {
			if (tvPaint.measureText(paragraph) <= tvWidth) {
				newText.append(paragraph);
			} else {
				float lineLen = 0f; // the length of the line which be added text count
				for(int j=0; j!=paragraph.length(); ++j) {
					nextChar = paragraph.charAt(j);
					lineLen += tvPaint.measureText(String.valueOf(nextChar));
					
					// For example, with a width of 100 and characters 30 wide, a, b and c fill 90
					// and d makes 120, so a break is added and j-- retries d on the new line,
					// where it is placed even if it is wider than the whole line.
					if (lineLen <= tvWidth || newText.length() == 0 || newText.charAt(newText.length() - 1) == '\n') {
						newText.append(nextChar);
					} else {
						newText.append("\n");
						lineLen = 0f;
						j--;
					}
				}
			}
			newText.append("\n");
		}
		
		// Every line gets a trailing break, so the last one is removed unless the original text
		// ended with one.
		if (!oldText.endsWith("\n")) {
			newText.deleteCharAt(newText.length() - 1); 
		}

		return newText.toString();
	}


}
