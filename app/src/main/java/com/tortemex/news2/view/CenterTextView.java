/*
 * Draws the view's text itself through a StaticLayout centred across the full view width, in place
 * of the base TextView drawing. The layout is built on each size change and rebuilt in onDraw
 * whenever the text or the current text colour no longer matches what it was built with.
 */
package com.tortemex.news2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * description ： 居中文字
 */
public class CenterTextView extends AppCompatTextView {
    private StaticLayout layout;
    private TextPaint paint;

    public CenterTextView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initLayout();
    }

    private void initLayout() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        // Spacing multiplier 1 and extra spacing 0 keep the normal line height, and lines wrap at
        // the whole view width.
        layout = new StaticLayout(getText(),paint,getWidth(),
                Layout.Alignment.ALIGN_CENTER,1f,0f,false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不调用父类方法，不绘制父类文字
        if (!TextUtils.equals(layout.getText(), getText()) || paint.getColor() != getCurrentTextColor()) {
            initLayout();
        }
        layout.draw(canvas);
    }
}
