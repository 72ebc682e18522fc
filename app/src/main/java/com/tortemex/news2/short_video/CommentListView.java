/*
 * Detects a downward swipe that begins while the list shows its first visible row flush with the
 * top edge, and reports it to a TouchEventListener. dispatchTouchEvent records the start point on
 * ACTION_DOWN, and onTouchEvent compares it with the ACTION_UP point. The two methods share downX,
 * downY and atTop, so the down handler must run first in each gesture.
 */
package com.tortemex.news2.short_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CommentListView extends ListView {

    float downX;
    float downY;
    boolean atTop = false;

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface TouchEventListener {
        void onSwipeDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // atTop is cleared at the start of every gesture and set to true only when
                // the gesture starts with the list at the top.
                atTop = false;
                if(getChildAt(0) != null && getChildAt(0).getY() == 0){//当滑动到顶部时记录其Y,X坐标。
                    atTop = true;
                    downY = ev.getRawY();
                    downX = ev.getRawX();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Example: a down at (100, 200) and an up at (130, 260) give ryd 60 and rxd 30.
                // Since 60 − 30 > 0 the swipe counts as downward; an up at (180, 230) gives 30 −
                // 80 < 0 and is ignored. The stored coordinates are read only when atTop is true,
                // so stale values from an earlier gesture are never used.
                Float ryd = event.getRawY() - downY;
                Float rxd = Math.abs(event.getRawX() - downX);
                if (ryd - rxd > 0 && atTop && touchListener != null){//用ryd-rxd>0判断为向下滑动并且是滑动到第一个item
                    touchListener.onSwipeDown();//这里没有最滑动的距离判断。
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private TouchEventListener touchListener;

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
    }
}
