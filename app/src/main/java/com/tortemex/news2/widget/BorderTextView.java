/*
 * A TextView that, after drawing its text, draws lines in border_text_color along its left, right
 * and bottom edges, leaving the top open.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.tortemex.news2.R;

public class BorderTextView extends TextView {
    @Override
    protected void onDraw(Canvas canvas) {
        // Calling the superclass first makes the border lines paint over the text and background.
        super.onDraw(canvas);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(getResources().getColor(R.color.border_text_color));
        mPaint.setFakeBoldText(true);
        // The getWidth() - 1 and getHeight() - 1 coordinates address the last pixel column and row
        // inside the view.
        canvas.drawLine(0, 0, 0, getHeight() - 1, mPaint);
        canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, mPaint);
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
    }

    protected BorderTextView(Context context) {
        super(context);
    }
}
