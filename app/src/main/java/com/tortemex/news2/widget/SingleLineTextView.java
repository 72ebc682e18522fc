/*
 * Draws its text on one line and cuts it after the last character that still fits inside the
 * padded width, with no ellipsis, replacing TextView's own drawing.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 保证不会换行的TextView
*/
public class SingleLineTextView extends TextView {

    private float baseline;
    private TextPaint paint;

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //初始化，设置单行显示
        setSingleLine();
        // The baseline is the text size, taken once here, so glyphs sit that many pixels below the
        // top.
        baseline = getTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = getPaint();
        }
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        String text = "";
        if (getText() != null) text = getText().toString();
        if (TextUtils.isEmpty(text)) return;

        int count = 1;
        int length = text.length();
        float devide = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Grows the prefix one character at a time; with a width of 100 px and 12 px characters, 8
        // characters are drawn, since 9 measure 108.
        do {
            String subText = text.substring(0, count);
            float tempLength = paint.measureText(subText);
            if (tempLength > devide) {
                subText = text.substring(0, count - 1);
                canvas.drawText(subText, 0, baseline, paint);
                return;
            }
        } while (count++ < length);

        canvas.drawText(text, 0, baseline, paint);
    }
}
