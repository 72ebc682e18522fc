/*
 * GridView that ignores the height its parent offers and measures with an AT_MOST bound instead,
 * so its height follows its rows of content.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TopicTagGridView extends GridView{
    public TopicTagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /** 得到测量高度的规格 */
        int heightSpec = MeasureSpec.makeMeasureSpec(
                /** 将高度设置为很大,然后设置为AT_MOST模式 */
                2097151, MeasureSpec.AT_MOST);
        /** 按照新的高度heightSpec设置GridView的大小 */
        super.onMeasure(widthMeasureSpec, heightSpec);

    }
}
