/*
 * Each time a size change or text change leads to layout, this TextView shrinks its text one pixel
 * at a time until a StaticLayout of the text fits the padded bounds. It starts from the recorded
 * original size, capped by maxTextSize, and stops at minTextSize. If the text still overflows at
 * the minimum and ellipsis is enabled, it is cut after the last line that fits. onTextChanged and
 * the setTextSize overrides record the requested size and flag a relayout. onDraw renders through
 * its own StaticLayout unless useNormalText is set.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import unnamed.OnTextResizeListener;
import android.text.StaticLayout;

/*
 * TextView that shrinks its text size until the text fits its bounds
 */
public class AutoResizeTextView extends TextView {
	private OnTextResizeListener resizeListener;
	/**
	 * Set by onTextChanged so the next onLayout recomputes the size even when the bounds have not
	 * changed.
	 */
	private boolean needsLayout = false;

	private float maxTextSize = 0f; // 0 means unlimited.
	/**
	 * Lower bound in pixels for the shrink loop; the default is 20.
	 */
	private float minTextSize = 20f;

	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;

	private boolean addEllipsis = true;

	private boolean useNormalText = false;

	/**
	 * Starting point for the shrink loop, refreshed whenever setTextSize or onTextChanged runs.
	 */
	private float originalTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		originalTextSize = getTextSize();
	}

	public boolean getAddEllipsis() {
		return addEllipsis;
	}

	/**
	 * Get the maximum text size for this text view
	 * 
	 * @return The maximum text size, in pixels
	 */
	public float getMaxTextSize() {
		return maxTextSize;
	}

	/**
	 * Get the minimum text size for this text view
	 * 
	 * @return The minimum text size, in pixels
	 */
	public float getMinTextSize() {
		return minTextSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (useNormalText) {
			super.onDraw(canvas);
		} else {
			// Lays the text out across the full view width from the canvas origin, using the
			// stored line spacing and the current text colour.
			final TextPaint textPaint = getPaint();
			textPaint.setColor(getCurrentTextColor());
			final StaticLayout layout = new StaticLayout(getText(), textPaint,
					this.getWidth(),
					Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier,
					this.lineSpacingExtra, true);
			layout.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed || needsLayout) {
			// Available space is the laid-out size minus compound paddings, which include
			// drawables as well as padding.
			int widthLimit = (right - left) - getCompoundPaddingLeft()
					- getCompoundPaddingRight();
			int heightLimit = (bottom - top) - getCompoundPaddingBottom()
					- getCompoundPaddingTop();
			CharSequence text = getText();

			// prevent endless loop when textSize is not set
			if (text != null && text.length() != 0 && heightLimit > 0
					&& widthLimit > 0 && originalTextSize != 0) {

				// recalculate text size
				// this is basically a port of the calculations that reproduce
				// android auto-shrink when measuring text views
				final TextPaint textPaint = getPaint();
				float textSize = getTextSize();
				float desiredTextSize;
				int height;

				// A maxTextSize of 0 or less means no cap. Example: original 40 with max 30 starts
				// the loop at 30.
				if (maxTextSize > 0)
					desiredTextSize = Math.min(originalTextSize, maxTextSize);
				else
					desiredTextSize = originalTextSize;

				// Each pass lays the text out at desiredTextSize. If it is taller than
				// heightLimit, the size drops by 1, floored at minTextSize. Example: start 30, min
				// 20, text fits at 26, so the loop runs five layouts. It ends once the text fits
				// or the minimum still overflows.
				for (;;) {
					// build layout
					TextPaint paint = new TextPaint(textPaint);
					paint.setTextSize(desiredTextSize);
					StaticLayout trialLayout = new StaticLayout(getText(),
							paint, widthLimit,
							Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
							lineSpacingExtra, true);
					height = trialLayout.getHeight();

					if (height > heightLimit) {
						// too big
						if (desiredTextSize > minTextSize) {
							desiredTextSize = Math.max(desiredTextSize - 1,
									minTextSize);
						} else {
							break;
						}
					} else {
						break;
					}
				}

				// Truncation happens only when the loop stopped at the minimum size and the text
				// still overflows.
				if (addEllipsis && desiredTextSize == minTextSize && height > heightLimit) {
					TextPaint paint = new TextPaint(textPaint);
					// Built with includepad false and with the view's current paint size, not the
					// fitted size.
					final StaticLayout layout = new StaticLayout(
							getText(), paint,
							widthLimit,
							Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
							lineSpacingExtra, false);
					// Only text that wraps to more than two lines is cut.
					if (layout.getLineCount() > 2) {
						// Takes the line just above the one containing heightLimit. If the limit
						// falls within the first line the index is negative and the text is
						// emptied.
						final int lineCount = layout.getLineForVertical(heightLimit) - 1;
						if (lineCount < 0) {
							this.setText("");
						} else {
							final int start = layout.getLineStart(lineCount);
							int end = layout.getLineEnd(lineCount);
							float lineWidth = layout.getLineWidth(lineCount);
							// Drops characters from the end of that line until its measured width
							// fits widthLimit.
							while (widthLimit < lineWidth) {
								end--;
								lineWidth = paint.measureText(getText()
										.subSequence(start, end + 1).toString());
							}
							// Keeps the text from the start through end. setText fires
							// onTextChanged, so needsLayout is set again for the next layout.
							this.setText(getText().subSequence(0, end));
						}
					}
				}

				// Applied in pixels. Line spacing is reapplied from the stored values so the view
				// matches the trial layouts.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredTextSize);
				setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

				if (resizeListener != null) {
					OnTextResizeListener listener = resizeListener;
				}

				// Cleared so later layouts skip the recalculation until the bounds or the text
				// change.
				needsLayout = false;
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// size changes don't trigger a resize here
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		// Records the current size as the new starting point and forces the next layout to refit.
		this.originalTextSize = getTextSize();
		this.needsLayout = true;
	}

	/**
	 * Set whether to cut off the text when it still doesn't fit at the
	 * minimum size.
	 * 
	 * @param addEllipsis
	 *            set to true to cut off the overflowing text
	 */
	public void setAddEllipsis(final boolean addEllipsis) {
		this.addEllipsis = addEllipsis;
	}

	@Override
	public void setLineSpacing(final float add, final float mult) {
		super.setLineSpacing(add, mult);
		// Stored so the trial layouts and onDraw use the same spacing as the base TextView.
		lineSpacingMultiplier = mult;
		lineSpacingExtra = add;
	}

	/**
	 * Set the maximum text size for this text view
	 * 
	 * @param maxTextSize
	 *            The maximum text size, in pixels.
	 */
	public void setMaxTextSize(final float maxTextSize) {
		this.maxTextSize = maxTextSize;
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Set the minimum text size for this text view
	 * 
	 * @param minTextSize
	 *            The minimum text size, in pixels.
	 */
	public void setMinTextSize(final float minTextSize) {
		this.minTextSize = minTextSize;
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Set a listener to listen for when resizing events occur
	 * 
	 * @param listener
	 *            Listener
	 */
	public void setOnResizeListener(final OnTextResizeListener listener) {
		resizeListener = listener;
	}

	/**
	 * Override the set text size to update our internal reference values
	 */
	@Override
	public void setTextSize(final float size) {
		super.setTextSize(size);
		originalTextSize = getTextSize();
	}

	/**
	 * Override the set text size to update our internal reference values
	 */
	@Override
	public void setTextSize(final int unit, final float size) {
		super.setTextSize(unit, size);
		originalTextSize = getTextSize();
	}

	/**
	 * When true, onDraw falls back to standard TextView drawing instead of the custom
	 * StaticLayout.
	 */
	public void setUseNormalText(final boolean useNormalText) {
		this.useNormalText = useNormalText;
	}
}
