/*
 * Arranges child views left to right and wraps them onto a new line when the next child would
 * overflow the width inside padding, or when a line already holds maxItemsPerLine children.
 * onMeasure sizes each child and adds up line widths and heights, and it stops once maxLines lines
 * are full. onLayout then rebuilds the lines in three parallel lists and places the children:
 * container gravity sets each line's offsets, and each child's LayoutParams gravity sets its spot
 * inside its line. Both passes cast children's params to the nested LayoutParams, which the
 * generate methods supply, and -1 for either limit means no limit.
 */
package com.tortemex.news2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

public class IfengFlowLayout extends ViewGroup {

    /**
     * Container gravity; the constructor and setGravity always leave both a horizontal and a
     * vertical part set.
     */
    private int gravity;
    private int maxLines;
    private int maxItemsPerLine;
    /**
     * Lines built by onLayout: index i of childViews, lineHeights and lineOffsets describes one
     * line (its views, its tallest child including margins, and its starting x). All three are
     * cleared and refilled on every layout.
     */
    private final List<List<View>> childViews;
    private final List<Integer> lineHeights;
    private final List<Integer> lineOffsets;

    public IfengFlowLayout(Context context) {
        this(context, null);
    }

    public IfengFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.gravity = (isRtlSupported() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;
        this.childViews = new ArrayList<List<View>>();
        this.lineHeights = new ArrayList<Integer>();
        this.lineOffsets = new ArrayList<Integer>();
        // Styleable indices 0, 1 and 2 feed gravity, maxLines and maxItemsPerLine. An absent value
        // reads as -1, which leaves the limits off and keeps the default gravity, because only a
        // positive gravity is applied.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IfengFlowLayout, defStyle, 0);
        try {
            int gravity = a.getInt(0, -1);
            this.maxLines = a.getInt(1, -1);
            this.maxItemsPerLine = a.getInt(2, -1);
            if (gravity > 0) setGravity(gravity);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width left for children once horizontal padding is removed; the height spec size is used
        // as it is.
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // remainingWidth holds the width already used on the current line and height the tallest
        // child on it; currentLine counts lines from 1, and currentColumn counts the children on
        // the current line.
        int remainingWidth = 0;
        int height = 0;
        int totalWidth = 0;
        int totalHeight = getPaddingBottom() + getPaddingTop();
        int currentLine = 1;
        int currentColumn = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            boolean lastItem = (i == childCount - 1);
            final View child = getChildAt(i);

            // A GONE child takes no space, but when it is the last child it still has to close the
            // running line into the totals.
            if (child.getVisibility() == GONE) {
                if (lastItem) {
                    totalWidth = Math.max(totalWidth, remainingWidth);
                    totalHeight += height;
                }
                continue;
            }
            // The child is measured again below with specs built here, so this call's result is
            // overwritten.
            measureChildWithMargins(child, widthMeasureSpec, remainingWidth, heightMeasureSpec, totalHeight);

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int newHeightMode;
            int newHeight;
            int newWidthMode = MeasureSpec.EXACTLY;
            int newWidth = availableWidth;

            // MATCH_PARENT fills the line exactly, minus margins; WRAP_CONTENT may use up to the
            // full inner width; a fixed size is passed exactly.
            if (params.width == LayoutParams.MATCH_PARENT) {
                newWidth -= params.leftMargin + params.rightMargin;
            } else if (params.width < 0) {
                newWidthMode = MeasureSpec.AT_MOST;
            } else {
                newWidth = params.width;
            }

            if (params.height >= 0) {
                newHeight = params.height;
                newHeightMode = MeasureSpec.EXACTLY;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                newHeight = newHeightMode = 0;
            } else {
                newHeight = availableHeight;
                newHeightMode = MeasureSpec.AT_MOST;
            }

            child.measure(MeasureSpec.makeMeasureSpec(newWidth, newWidthMode),
                    MeasureSpec.makeMeasureSpec(newHeight, newHeightMode));

            int childWidth  = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            // && binds before ||, so this wraps when the child overflows the line, or when a
            // column limit is set and already reached. Example: availableWidth 100, 70 used, child
            // 40 gives 110 > 100, so the child opens a new line.
            if (remainingWidth + childWidth > availableWidth ||
                    currentColumn == maxItemsPerLine && maxItemsPerLine != -1) {

                if (currentLine >= maxLines && maxLines != -1) {
                    totalWidth = Math.max(totalWidth, remainingWidth);
                    totalHeight += height;
                    break;
                }

                totalWidth = Math.max(totalWidth, remainingWidth);
                totalHeight += height;

                // The child that wrapped starts the new line, so the line's height, width and
                // column count restart from it.
                height = childHeight;
                currentLine++;
                currentColumn = 1;
                remainingWidth = childWidth;
            } else {
                currentColumn++;
                remainingWidth += childWidth;
                height = Math.max(height, childHeight);
            }

            // The final line is only added to the totals here, because every other line is closed
            // when the next one starts.
            if (lastItem) {
                totalWidth = Math.max(totalWidth, remainingWidth);
                totalHeight += height;
            }
        }

        totalWidth += getPaddingLeft() + getPaddingRight();

        final int measuredWidth;
        final int measuredHeight;

        // An EXACTLY width is kept; AT_MOST and UNSPECIFIED both report the content width plus
        // horizontal padding.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            measuredWidth = totalWidth;
        }

        // totalHeight began with the vertical padding, so a height that is not EXACTLY already
        // includes it.
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = availableHeight;
        } else {
            measuredHeight = totalHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Regroups children into lines from their measured sizes, comparing against the width inside
     * horizontal padding. maxLines is not consulted here, so every non-GONE child is placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        childViews.clear();
        lineHeights.clear();
        lineOffsets.clear();
        int currentWidth = 0;
        int currentHeight = 0;
        // Same inner width as onMeasure, taken from the final size; height is the full view height
        // and is used only for vertical gravity.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        int verticalGravityMargin = 0;
        List<View> viewList = new ArrayList<View>();
        // Masking with HORIZONTAL_GRAVITY_MASK turns START into LEFT and END into RIGHT, so layout
        // direction does not change the result.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int currentLineHeight = 0;
        int currentViewGroupPaddingTop = getPaddingTop();
        float widthMultiplier;
        int heightPerLine;
        int currentColumn = 0;
        // The multiplier sets how much of a line's free space goes before it: none for left, half
        // for centre, all of it for right.
        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                widthMultiplier = 0.5f;
                break;
            case Gravity.RIGHT:
                widthMultiplier = 1.0f;
                break;
            case Gravity.LEFT:
            default:
                widthMultiplier = 0.0f;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams childParams = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            int childTotalWidth = childWidth + childParams.leftMargin + childParams.rightMargin;
            int childTotalHeight = childHeight + childParams.bottomMargin + childParams.topMargin;
            // Same wrap test as onMeasure, but without the maxLines check.
            if (currentWidth + childTotalWidth > width || currentColumn == maxItemsPerLine
                    && maxItemsPerLine != -1) {
                lineHeights.add(currentHeight);
                childViews.add(viewList);
                // heightPerLine holds the line's starting x: free space times the multiplier, plus
                // left padding. Example: inner width 300, a line using 200, centred, gives 100 ×
                // 0.5 = 50, plus padding.
                heightPerLine = (int) ((width - currentWidth) * widthMultiplier) + getPaddingLeft();
                lineOffsets.add(heightPerLine);
                // currentViewGroupPaddingTop adds up line heights from the top padding and ends at
                // the bottom of the content.
                currentViewGroupPaddingTop += currentHeight;
                currentWidth = 0;
                currentHeight = 0;
                currentColumn = 0;
                viewList = new ArrayList<View>();
            }

            currentColumn++;
            currentWidth += childTotalWidth;
            currentHeight = Math.max(currentHeight, childTotalHeight);
            viewList.add(child);
        }

        // The last line is always recorded, so there is at least one line, and it is empty when no
        // child is visible.
        lineHeights.add(currentHeight);
        childViews.add(viewList);

        heightPerLine = (int) ((width - currentWidth) * widthMultiplier) + getPaddingLeft();
        lineOffsets.add(heightPerLine);

        currentViewGroupPaddingTop += currentHeight;
        // The whole content block is shifted against the full view height. Example: height 500,
        // top padding 10 and lines of 100 and 80 end at 190, so BOTTOM shifts by 310 and
        // CENTER_VERTICAL by 155.
        switch (verticalGravity) {
            case Gravity.BOTTOM:
                verticalGravityMargin = height - currentViewGroupPaddingTop;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalGravityMargin = (height - currentViewGroupPaddingTop) / 2;
                break;
            default:
                break;
        }

        int numLines = childViews.size();
        int left;
        int top = getPaddingTop();
        // Second pass: each line starts at its stored x offset, and top grows by each line's
        // height, starting from the top padding.
        for (int i = 0; i < numLines; i++) {
            currentLineHeight = lineHeights.get(i);
            List<View> clist = childViews.get(i);
            left = lineOffsets.get(i);
            int numChildren = clist.size();
            for (int childIndex = 0; childIndex < numChildren; childIndex++) {
                final View child = clist.get(childIndex);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int marginTop = 0;
                int measuredLayoutHeight = currentLineHeight;
                int measuredLayoutWidthSpec = MeasureSpec.EXACTLY;
                // A MATCH_PARENT-height child is measured again in exact mode to fill its line's
                // height minus vertical margins, with the width chosen by the same rules as in
                // onMeasure.
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    measuredLayoutHeight -= lp.topMargin + lp.bottomMargin;

                    // 宽度以可用宽度为基准
                    int measuredLayoutWidth = width;
                    int measuredWidthLayoutSpec = MeasureSpec.EXACTLY;
                    if (lp.width >= 0) {
                        measuredLayoutWidth = lp.width;
                    } else if (lp.width != LayoutParams.MATCH_PARENT) {
                        measuredWidthLayoutSpec = MeasureSpec.AT_MOST;
                    } else {
                        measuredLayoutWidth -= lp.leftMargin + lp.rightMargin;
                    }

                    child.measure(
                            MeasureSpec.makeMeasureSpec(measuredLayoutWidth, measuredWidthLayoutSpec),
                            MeasureSpec.makeMeasureSpec(measuredLayoutHeight, measuredLayoutWidthSpec));
                }

                int childWidthMeasureSpec = child.getMeasuredWidth();
                int childHeightMeasureSpec = child.getMeasuredHeight();

                boolean isVerticalGravity = Gravity.isVertical(lp.gravity);
                if (isVerticalGravity) {
                    int childVerticalGravity = lp.gravity;
                    switch (childVerticalGravity) {
                        case Gravity.CENTER:
                        case Gravity.CENTER_VERTICAL:
                            marginTop = (currentLineHeight - childHeightMeasureSpec
                                    - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            marginTop = currentLineHeight - childHeightMeasureSpec
                                    - lp.topMargin - lp.bottomMargin;

                    }
                }
                // The child's box starts after its left margin and, vertically, after top, its own
                // offset and the shared gravity shift; the right and bottom edges add the measured
                // size.
                int childLayoutLeft = lp.leftMargin + left;
                int childLayoutTop = lp.topMargin + top + marginTop + verticalGravityMargin;
                int childRight = left + childWidthMeasureSpec + lp.leftMargin;
                int childBottom =
                        childHeightMeasureSpec + top + lp.topMargin + marginTop + verticalGravityMargin;
                child.layout(childLayoutLeft, childLayoutTop, childRight, childBottom);
                // Moves past the child and both its margins, ready for the next child on the line.
                left += childWidthMeasureSpec + lp.leftMargin + lp.rightMargin;

            }
            top += currentLineHeight;
        }
    }

    /**
     * These factories give every child the nested LayoutParams that onMeasure and onLayout cast
     * to.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParamsFromAttributes(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParamsFromParams(p);
    }

    protected LayoutParams createLayoutParamsFromParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    public LayoutParams createLayoutParamsFromAttributes(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }



    /**
     * A missing horizontal part becomes START (LEFT before API 14) and a missing vertical part
     * becomes TOP; only a change requests a new layout.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= (isRtlSupported() ? Gravity.START : Gravity.LEFT);
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }

    private static boolean isRtlSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Margin params plus a per-child gravity, -1 when not set, which onLayout uses to place the
     * child vertically inside its line.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public int gravity = -1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IfengFlowLayout_Layout);
            try {
                this.gravity = a.getInt(0, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
