/*
 * Draws one vertical line per nesting level, spaced evenly from a left offset. Dimensions and
 * color come from styled attributes, with pixel defaults. setLevel changes the level count and the
 * footer flag, rewrites the layout width and requests a new layout.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;

/**
 * 楼中楼自定义View
 */
public class CommenterLevelView extends View {
	public CommenterLevelView(Context context) {
		super(context);
		linePaint = new Paint();
	}

	public CommenterLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context, attrs);
	}

	public CommenterLevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context, attrs);
	}

	Paint linePaint;

	private int levelSpacing = 5;

	private int firstLevelOffset = 5;

	private int levelPadding = 5;

	private int bottomInset = 5;

	private int lineColor = 0;

	private int levelCount = 1;

	private boolean hasFooter = false;

	private void initPaint(Context context, AttributeSet attrs) {
		readStyleAttributes(attrs);
		linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(2);
	}

	private void readStyleAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommenterLevelView);
		// Attributes are read by index, with defaults in pixels: spacing 28, first offset 80,
		// padding 0 and bottom inset 28.
		levelSpacing = typedArray.getDimensionPixelSize(3, 28);
		firstLevelOffset = typedArray.getDimensionPixelSize(4, 80);
		levelPadding = typedArray.getDimensionPixelSize(1, 0);
		bottomInset = typedArray.getDimensionPixelSize(0,  28);
		lineColor = typedArray.getColor(2, Color.parseColor("#e4e4e4"));
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth;
		if (levelCount <= 0) {
			viewWidth = 0;
		} else {
			// Example with the defaults 80 and 28: three levels give 80 + 20 + 30 * 2 = 160
			// pixels, and zero or fewer levels measure as zero width. Height follows the parent's
			// spec.
			viewWidth = firstLevelOffset + 20 + (levelSpacing + 2) * (levelCount - 1);
		}
		setMeasuredDimension(viewWidth, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 1; i <= levelCount; i++) {
			// Lines sit at the first offset plus one spacing per level, so three levels draw at
			// 80, 108 and 136. Each line runs the full height, or stops bottomInset short when a
			// footer follows.
			int x = firstLevelOffset + (i-1)*levelSpacing;
			int y = getHeight();
			if (hasFooter) { y = y - bottomInset; }
			canvas.drawLine(x, 0, x, y, linePaint);
		}
	}

	public void setLevel(int level, boolean hasFooter) {
		// Unchanged input returns early and avoids a layout request. The view must already have
		// layout params, because they are read and edited directly.
		if (levelCount == level && this.hasFooter == hasFooter) return;

		levelCount = level;
		this.hasFooter = hasFooter;

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = firstLevelOffset + 20 + (levelSpacing + 20) * (levelCount - 1);
		setLayoutParams(layoutParams);
	}
}
