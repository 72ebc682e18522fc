/*
 * Nested scroll container that, for dy > 0, scrolls itself first until the doc module's bottom is
 * reached and passes only the rest of the distance to the scrolling child. While the module is not
 * yet scrolled past, it also swallows flings from the recommend list.
 */
package com.tortemex.news2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;

public class VideoDetailNestedScrollView extends NestedScrollView {

    private static final String TAG = "VideoDetailNestedScrollView";

    private View docModuleWrap;
    private RecyclerView recommendList;

    public VideoDetailNestedScrollView(Context context) {
        super(context);
    }

    public VideoDetailNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up after inflation. The nested-scroll callbacks below use
        // docModuleWrap without a null check, so the layout has to contain it.
        docModuleWrap = findViewById(R.id.doc_module_wrap);
        recommendList = findViewById(R.id.recommend_list);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        // dy>0是向上滚动
        if (dy > 0 && getScrollY() < docModuleWrap.getBottom()) {
            //滚到模块底部还剩的距离
            int height = docModuleWrap.getBottom() - getScrollY();
            // Only the distance left to the module's bottom is consumed. With bottom 800, scrollY
            // 750 and dy 80, the view scrolls 50 and the child receives the remaining 30.
            if (dy > height) {
                scrollBy(0, height);
                consumed[1] = height;
            } else {
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (target == recommendList && getScrollY() < docModuleWrap.getBottom()) {
            // Returning true consumes the fling, so the list does not fling on its own.
            return true;
        } else {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
    }

}
