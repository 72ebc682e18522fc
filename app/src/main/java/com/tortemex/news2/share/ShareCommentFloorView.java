/*
 * Vertical container that outlines each child with a one-pixel grey rectangle and collapses to
 * zero size when it has no children. LinearLayout measures and lays out the children. The outlines
 * are drawn before the children, each inset one pixel from its child's bounds.
 */
package com.tortemex.news2.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ShareCommentFloorView extends LinearLayout {

    private Context context;

    private LayoutInflater inflater;

    private Paint dividerPaint;

    public ShareCommentFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        dividerPaint = new Paint();
        dividerPaint.setColor(0xffd5d5d5);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int cnt = this.getChildCount();
        if (cnt > 0) {
            Rect r = null;
            View v = null;

            for (int i = cnt - 1; i >= 0; i--) {
                v = this.getChildAt(i);

                // Each outline is inset one pixel on every side; a child spanning left 0, top 0,
                // right 100, bottom 50 gets a rectangle from (1,1) to (99,49).
                int left = v.getLeft() + 1;
                int top = v.getTop() + 1;
                int right = v.getRight() - 1;
                int bottom = v.getBottom() - 1;
                r = new Rect(left, top, right, bottom);
                canvas.drawRect(r, dividerPaint);// 画分割线
            }

        }
        // Because the outlines are drawn first, children paint over them wherever the two overlap.
        super.dispatchDraw(canvas);
    }

    // 防止当数据为空时 没有隐藏掉container尴尬
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the empty case, the parent's measure specs are ignored, even an exact size, and
        // LinearLayout's own measuring is skipped.
        if (this.getChildCount() <= 0) {
            this.setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
