/*
 * Draws one line of text centered in the view plus a colored underline (or right-edge bar),
 * splitting both at a point set by a float progress so one part uses the "change" colors and the
 * rest the "origin" colors. Sizes and colors come from layout attributes and setters; measuring
 * caches the text width, height and top-left position that every draw step reads. Direction 0
 * grows the change color from the left, 1 from the right, 2 from the top and any other value from
 * the bottom. Each pair of draw helpers computes complementary ranges and hands them to a shared
 * routine that draws a line and clips the text.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

/**
 * 可以自定义setText,setTextOriginColor,setTextChangeColor
 *
 */
public class IfengColorTrackView extends View {

    /**
     * 默认文字的大小,单位sp
     */
    private int textSize = spToPx(30);

    /**
     * ARGB line colors: the origin one paints the part progress has not reached yet, the change
     * one the part it has.
     */
    private int originLineColor = 0xFF000000;
    private int changeLineColor = 0xFFFF0000;

    private int textOriginColor = 0xFF000000;
    private int textChangeColor = 0xFFFF0000;

    /**
     * 绑定的文字
     */
    private String text;

    /**
     * Shared by measuring and every segment draw; each draw resets its color and stroke width, so
     * no state carries over between segments.
     */
    private Paint paint;

    /**
     * 文字的宽和高
     */
    private int textWidth;
    private int textHeight;
    /**
     * Filled by restartPaint with the tight text bounds; measureHeight reads its height for
     * wrap-content sizing.
     */
    private Rect textBounds = new Rect();

    /**
     * 绘制的变化线条的高度
     */
    private int lineWidth = spToPx(2);

    /**
     * 当前进度
     */
    private float progress;

    /**
     * 文字x坐标
     */
    private int textX;
    /**
     * 文字y坐标
     */
    private int textY;

    //动画方向
    private int direction = 0;

    public IfengColorTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public IfengColorTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the ColorTrackView attributes by position, keeping the field defaults for any that are
     * absent; progress defaults to 0.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorTrackView);
            text = ta.getString(5);
            textSize = ta.getDimensionPixelSize(8, textSize);

            textOriginColor = ta.getColor(7, textOriginColor);
            textChangeColor = ta.getColor(6, textChangeColor);

            originLineColor = ta.getColor(2, originLineColor);
            changeLineColor = ta.getColor(1, changeLineColor);
            lineWidth = ta.getDimensionPixelSize(3, lineWidth);

            progress = ta.getFloat(4, 0);
            direction = ta.getInt(0, direction);
            ta.recycle();

            // The paint's text size is only applied when attributes exist; otherwise the Paint
            // keeps its own default size rather than the 30sp field value.
            paint.setTextSize(textSize);
        }
    }

    /**
     * Measuring must come first because both measure helpers and the centering below read
     * textWidth and textBounds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先测量出文字的宽和高
        restartPaint();
        final int width = measureWidth(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Top-left of the text box, centered: a 300px-wide view with 100px-wide text gives textX =
        // 150 - 50 = 100.
        textX = getMeasuredWidth() / 2 - textWidth / 2;
        textY = getMeasuredHeight() / 2 - textHeight / 2;
    }

    /**
     * EXACTLY uses the given size, UNSPECIFIED uses text height plus vertical padding, and AT_MOST
     * uses the smaller of the two.
     */
    private int measureHeight(int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = textBounds.height() + getPaddingTop() + getPaddingBottom();
                break;
        }
        // For AT_MOST 40 with a 60px wrap height the result is 40; for UNSPECIFIED it stays 60.
        return (mode == MeasureSpec.AT_MOST) ? Math.min(result, size) : result;
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = textWidth + getPaddingLeft() + getPaddingRight();
                break;
        }
        return (mode == MeasureSpec.AT_MOST) ? Math.min(result, size) : result;
    }

    /**
     * text must be non-null here, since its width is measured and its length read; it comes from
     * the layout attribute or setText.
     */
    private void restartPaint() {
        textWidth = (int) paint.measureText(text);

        Paint.FontMetrics fm = paint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent - fm.top);

        // The final textHeight is the tight bounds height, so vertical progress splits only the
        // inked glyph area.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        textHeight = textBounds.height();
    }

    /**
     * The two calls in each branch draw complementary ranges, so together they cover the whole
     * text and the whole line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (direction == 0) {
            drawHorizontalChangeStart(canvas);
            drawHorizontalOriginEnd(canvas);
        } else if (direction == 1) {
            drawHorizontalOriginStart(canvas);
            drawHorizontalChangeEnd(canvas);
        } else if (direction == 2) {
            // 绘制原始文字和线条
            drawVerticalOriginEnd(canvas);
            // 绘制变色文字和线条
            drawVerticalChangeStart(canvas);
        } else {
            drawVerticalOriginStart(canvas);
            drawVerticalChangeEnd(canvas);
        }
    }

    /**
     * Takes effect on the next draw; this does not invalidate by itself.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Draws a line along the bottom edge from lineLeft to lineRight, then draws the whole text
     * clipped to columns textLeft..textRight so only that slice shows in the given color;
     * save/restore keeps each clip from leaking into the next segment.
     */
    private void drawHorizontalSegment(
            Canvas canvas,
            int textChangeColor,
            int changeLineColor,
            int textLeft,
            int textRight,
            int lineLeft,
            int lineRight
    ) {
        paint.setColor(changeLineColor);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(
                lineLeft,
                getMeasuredHeight(),
                lineRight,
                getMeasuredHeight(),
                paint
        );
        canvas.restore();

        paint.setColor(textChangeColor);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(
                textLeft,
                0,
                textRight,
                getMeasuredHeight()
        );
        // Vertically centered baseline: with height 100, ascent -30 and descent 8 it is 50 -
        // (-22)/2 = 61.
        canvas.drawText(
                text,
                textX,
                getMeasuredHeight() / 2 - (paint.descent() + paint.ascent()) / 2,
                paint
        );
        canvas.restore();
    }

    /**
     * Same as the horizontal routine, but the line runs down the right edge from lineTop to
     * lineBottom and the text is clipped to rows textTop..textBottom.
     */
    private void drawVerticalSegment(
            Canvas canvas,
            int textChangeColor,
            int changeLineColor,
            int textTop,
            int textBottom,
            int lineTop,
            int lineBottom
    ) {
        paint.setColor(changeLineColor);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(
                getMeasuredWidth(),
                lineTop,
                getMeasuredWidth(),
                lineBottom,
                paint
        );
        canvas.restore();

        paint.setColor(textChangeColor);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(
                0,
                textTop,
                getMeasuredWidth(),
                textBottom
        );
        canvas.drawText(
                text,
                textX,
                getMeasuredHeight() / 2 - (paint.descent() + paint.ascent()) / 2,
                paint
        );
        canvas.restore();

    }

    /**
     * 从左向右移动 --> 变色文字
     */
    private void drawHorizontalChangeStart(Canvas canvas) {
        int w1 = textX;
        int w2 = (int) (textX + progress * textWidth);
        int w3 = (int) (progress * getMeasuredWidth());
        int w4 = 0;
        drawHorizontalSegment(canvas, textChangeColor, changeLineColor, w1, w2, w4, w3);
    }

    /**
     * 从左向右移动 --> 原始文字
     */
    private void drawHorizontalOriginEnd(Canvas canvas) {

        int w1 = (int) (textX + progress * textWidth);
        int w2 = textX + textWidth;
        int w3 = (int) (progress * getMeasuredWidth());
        int w4 = getMeasuredWidth();
        drawHorizontalSegment(canvas, textOriginColor, originLineColor, w1, w2, w3, w4);
    }

    /**
     * 从右向左移动 --> 变色文字
     */
    private void drawHorizontalChangeEnd(Canvas canvas) {

        int w1 = (int) (textX + (1 - progress) * textWidth);
        int w2 = textX + textWidth;
        int w3 = (int) ((1 - progress) * getMeasuredWidth());
        int w4 = getMeasuredWidth();
        drawHorizontalSegment(canvas, textChangeColor, changeLineColor, w1, w2, w3, w4);
    }

    /**
     * 从右向左移动 --> 原始文字
     */
    private void drawHorizontalOriginStart(Canvas canvas) {
        int w1 = textX;
        int w2 = (int) (textX + (1 - progress) * textWidth);
        int w3 = (int) ((1 - progress) * getMeasuredWidth());
        int w4 = 0;
        drawHorizontalSegment(canvas, textOriginColor, originLineColor, w1, w2, w4, w3);
    }

    /**
     * 从上向下移动 --> 变色文字
     */
    private void drawVerticalChangeStart(Canvas canvas) {
        int w1 = textY;
        int w2 = (int) (textY + progress * textHeight);
        int w3 = (int) (progress * getMeasuredHeight());
        int w4 = 0;
        drawVerticalSegment(canvas, textChangeColor, changeLineColor, w1, w2, w4, w3);
    }

    /**
     * 从上向下移动 --> 原始文字
     */
    private void drawVerticalOriginEnd(Canvas canvas) {
        int w1 = (int) (textY + progress * textHeight);
        int w2 = textY + textHeight;
        int w3 = (int) (progress * getMeasuredHeight());
        int w4 = getMeasuredHeight();
        drawVerticalSegment(canvas, textOriginColor, originLineColor, w1, w2, w3, w4);

    }

    /**
     * 从下向上移动 --> 变色文字
     */
    private void drawVerticalChangeEnd(Canvas canvas) {
        int w1 = (int) (textY + (1 - progress) * textHeight);
        int w2 = textY + textHeight;
        int w3 = (int) ((1 - progress) * getMeasuredHeight());
        int w4 = getMeasuredHeight();
        drawVerticalSegment(canvas, textChangeColor, changeLineColor, w1, w2, w3, w4);
    }

    /**
     * 从下向上移动 --> 原始文字
     */
    private void drawVerticalOriginStart(Canvas canvas) {
        int w1 = textY;
        int w2 = (int) (textY + (1 - progress) * textHeight);
        int w3 = (int) ((1 - progress) * getMeasuredHeight());
        int w4 = 0;
        drawVerticalSegment(canvas, textOriginColor, originLineColor, w1, w2, w4, w3);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Stored as given and redrawn. At 0 the origin colors cover everything and at 1 the change
     * colors do.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Relayout is needed because text width and height change with size, and the measured values
     * feed textX and textY.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setText(Channel channel) {
        // Theme channels with names over 7 characters keep the first 6 plus "...": a 10-character
        // name becomes 9 characters.
        if ("theme".equals(channel.getType()) && channel.getName().length() > 7) {
            this.text = channel.getName().substring(0, 6) + "...";
        } else {
            this.text = channel.getName();
        }
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    public int getTextOriginColor() {
        return textOriginColor;
    }

    public void setTextOriginColor(int textOriginColor) {
        this.textOriginColor = textOriginColor;
        invalidate();
    }

    public int getTextChangeColor() {
        return textChangeColor;
    }

    public void setTextChangeColor(int textChangeColor) {
        this.textChangeColor = textChangeColor;
        invalidate();
    }

    /**
     * Called from field initializers, which run after the View constructor, so resources are
     * already available.
     */
    private int spToPx(float sp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only progress is saved, wrapped in a Bundle together with the superclass state under its
        // own key.
        Bundle bundle = new Bundle();
        bundle.putFloat("key_progress", progress);
        bundle.putParcelable("key_default_state", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps the Bundle built above; any other Parcelable goes to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            progress = bundle.getFloat("key_progress");
            super.onRestoreInstanceState(bundle.getParcelable("key_default_state"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
