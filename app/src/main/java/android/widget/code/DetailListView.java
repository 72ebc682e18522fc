/*
 * Keeps a separate MiragedLayer panel moving with this ListView's scrolling, and reports scrollbar
 * sizes that count a leading WebView child by its measured height and every other adapter row as
 * 100 units. dispatchTouchEvent records the finger direction in mVectorUp, and onScroll reads it
 * together with the blank header's top to pick how the panel moves. The list listens to its own
 * scrolling, and a listener given to setOnScrollListener is only stored and called first. The
 * panel never moves until mPanelHeight is positive.
 */
package android.widget.code;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.tortemex.news2.widget.MiragedLayer;

import java.io.Serializable;

import unnamed.GlobalLayoutListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 在webView的基础上新增一个Panel层
 */
public class DetailListView extends ListView implements Serializable, OnScrollListener {

    private static final long serialVersionUID = 8397193056354123642L;

    public MiragedLayer mPanelView = null;

    /**
     * Direction states for mVectorUp; NONE means no direction yet in the current gesture.
     */
    private static final int VECTOR_DOWN = 0x04;
    private static final int VECTOR_UP = 0x02;
    private static final int NONE = 0x00;

    /**
     * Pixels the finger must travel downward before the direction becomes VECTOR_DOWN; any upward
     * travel counts at once.
     */
    private static final int TOUCH_OFFSET = 40;

    private int mVectorUp = NONE;


    private int mMotionY;
    public int mPanelHeight;
    private int mWebViewHeight;

    public View emptyView;
    private OnScrollListener mScrollListener;

    public DetailListView(Context context) {
        super(context);
        init();
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailListView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called when the scroll bar's position or size has changed. The current values for the extent, range and offset of the scroll bar should be returned.
     * Ranges are relative values and must move from zero to a value determined by subtracting the extent from the range.
     * When the offset is at zero, the left or top edge of the scrollbar is at the left or top edge of the view's scrollbar bounds.
     * When the offset is at the value of range - extent the right or bottom edge of the scroll bar is at the right or bottom of the view's scroll bar bounds.
     * Extent is a value determined by the ratio of the visible size of the view to the size of the document the view is displaying.
     */

    @Override
    protected int computeVerticalScrollExtent() {
        // Stays 1 when smooth scrollbars are off, so the division below then gives five times the
        // squared measured height.
        int vsbExtent = 1;
        if (isSmoothScrollbarEnabled()) {
            int count = getAdapter().getCount();
            int extent = count * 100;
            View child = getChildAt(0);
            if(child instanceof WebView){
                mWebViewHeight = child.getMeasuredHeight();
            }
            vsbExtent = extent + mWebViewHeight;
            // Removes the 100 units already counted for the row holding the WebView, so that row
            // is counted only by its measured height.
            if (mWebViewHeight != 0) {
                vsbExtent -= 100;
            }
        }
        int measuredHeight = getMeasuredHeight();
        // Example: 10 rows and a 1500 px WebView give 1000 + 1500 - 100 = 2400, and with an 800 px
        // list 800 * 5 * 800 / 2400 = 1333.
        vsbExtent = measuredHeight * 5 * measuredHeight / vsbExtent;
        vsbExtent = Math.max(vsbExtent, 0);
        return vsbExtent;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        int offset = 0;
        if (isSmoothScrollbarEnabled()) {
            int first = getFirstVisiblePosition();
            int count = getChildCount();
            if (first >= 0 && count > 0) {
                float y;
                View firstChild = getChildAt(0);
                if(firstChild instanceof WebView){
                    mWebViewHeight = firstChild.getMeasuredHeight();
                    // The WebView is on screen, so the offset is how far its top has moved above
                    // the list.
                    y = firstChild.getTop() * -1;
                }else{
                    // Once the WebView has scrolled away, its last cached height is added to the
                    // base offset so the thumb does not jump back.
                    y = mWebViewHeight + super.computeVerticalScrollOffset();
                }
                // y is a float, so the division keeps its fraction; y = 300, range 2400 and height
                // 800 give 300 + 100 = 400.
                offset = (int) (y + y / computeVerticalScrollRange() * getMeasuredHeight());
                offset = Math.max(offset, 0);
            }
        }
        return offset;
    }


    @Override
    protected int computeVerticalScrollRange() {
        int scrollRange = 0;
        if (isSmoothScrollbarEnabled()) {
            int count = getAdapter().getCount();
            scrollRange = count * 100;
            View child = getChildAt(0);
            if(child instanceof WebView){
                mWebViewHeight = child.getMeasuredHeight();
            }
            // Uses the same units as computeVerticalScrollExtent so that extent and range can be
            // compared.
            scrollRange += mWebViewHeight;

            if (mWebViewHeight != 0) {
                scrollRange -= 100;
            }
        }
        return scrollRange;
    }

    private void init() {
        emptyView = new View(getContext());
        // The blank header is the first row, and its top position is what onScroll uses to place
        // the panel.
        addHeaderView(emptyView);

        setHeaderDividersEnabled(false);//在已经header情况下,不显示分割线。但是有header footer和data情况下,分割线显示

        //属于顶级劫持
        super.setOnScrollListener(this);
    }


    public View getPanel() {
        return mPanelView;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored, not registered, so this list stays the one registered listener and forwards
        // each event.
        this.mScrollListener = l;
    }

    public void setPanel(MiragedLayer panelView) {
        // Skips a repeated call with the same panel so its global layout listener is not added
        // twice.
        if (this.mPanelView != panelView) {
            this.mPanelView = panelView;

            this.mPanelView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        }
    }


    // 记录手指的滑动方向
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mMotionY = (int) ev.getY(0);
                // Each gesture starts with no direction, so onScroll leaves the panel alone until
                // the finger has moved.
                mVectorUp = NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int originVectorUp = mVectorUp;

                final int y = (int) ev.getY(0);
                int deltaY = y - mMotionY;

                if(deltaY < 0){
                    mVectorUp = VECTOR_UP;
                }else if (deltaY > TOUCH_OFFSET) {
                    mVectorUp = VECTOR_DOWN;
                }

                // Moves the anchor to the turning point: down at 500, then 490 gives UP; from 490,
                // 520 is only 30 and stays UP, and 535 switches to DOWN.
                if (originVectorUp != mVectorUp) {
                    mMotionY = y;
                }
                break;
            }
        }
        // Only records the direction; every event still goes to the normal ListView handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }


    /**
     * 滚动DetailListView的时候，panel应该跟着滚动
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        View child = getChildAt(0);

        // Nothing is moved when no row is laid out or the panel height is not yet known.
        if (child == null || mPanelHeight <= 0) {
            return;
        }

        // While the header is the first row the panel scrolls exactly with it; once the header is
        // gone, a known direction smoothly collapses the panel by its full height (up) or restores
        // it to 0 (down).
        if(child == emptyView){
            final int emptyViewTop = emptyView.getTop();

            // While moving down, the panel is left alone if its scroll top is still past the
            // header's top.
            if(mVectorUp == VECTOR_DOWN && mPanelView.getScrollTop() > emptyViewTop){
                return;
            }

            // 首项为空白头部时，Panel跟随其位置滚动
            final int weight;

            if(mPanelView.getScrollTop() == 0){
                if(mVectorUp == VECTOR_UP && emptyView.getTop() < 0){
                    weight = emptyView.getTop();
                }else{
                    weight = 0;
                }
            }else{
                weight = emptyViewTop;
            }
            // Example: moving up with the header top at -120 and the panel's scroll top at 0
            // scrolls the panel to -120.
            mPanelView.scrollTo(weight);
        }else if(mVectorUp!=NONE){
            // 按滑动方向收起或复位Panel
            mPanelView.smoothScrollTo(mVectorUp == VECTOR_UP ? mPanelHeight * -1 : 0);
        }
    }
}
