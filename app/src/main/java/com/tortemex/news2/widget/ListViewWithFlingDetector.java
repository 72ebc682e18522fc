/*
 * Keeps a floating panel, a MiragedLayer given through setPanel, in step with the list's
 * scrolling. A blank header row, added in setupView, is sized to the panel's measured height.
 * dispatchTouchEvent records the finger's direction in mVectorUp, and onScroll uses it. While the
 * header is on screen, the panel is scrolled by the header's top; once the header has scrolled
 * off, the panel is smooth-scrolled to -mPanelHeight on forward drags and to 0 on backward ones.
 * The scrollbar methods size the thumb on 100 units per adapter item plus the height of a
 * layout_detail child.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tortemex.news2.R;

import java.io.Serializable;

import unnamed.LayoutCallbacks;

public class ListViewWithFlingDetector extends ListView implements AbsListView.OnScrollListener, Serializable {

    private static final long serialVersionUID = 8397193056354123642L;
    /**
     * True while adapter position 0 is the first visible item; removeSubViewBar reads it.
     */
    private boolean mIsTopPosition;
    /**
     * The caller's listener. The list registers itself with super and forwards both callbacks
     * here.
     */
    private OnScrollListener mScrollListener;
    public MiragedLayer mPanelView = null;
    private View emptyView;

    /** 浮层的高度 */
    private int mPanelHeight;
    /**
     * Last measured height of a layout_detail child seen at position 0. It is kept after that
     * child scrolls away, so later offsets still include it.
     */
    private int mWebViewHeight;
    /**
     * 0 after a down event, then SCROLL_FORWARD once the finger moves up or SCROLL_BACKWARD once
     * it moves down far enough.
     */
    private int mVectorUp = 0;
    private static final int SCROLL_FORWARD = 2;
    private static final int SCROLL_BACKWARD = 4;
    /**
     * Reference y for direction detection; reset on a down event and whenever the direction flips.
     */
    private int mMotionY;

    public ListViewWithFlingDetector(Context context) {
        super(context);
        setupView();
    }

    public ListViewWithFlingDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public ListViewWithFlingDetector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        int extent;
        if (isSmoothScrollbarEnabled() && this.getAdapter() != null) {
            // 以没有头尾的List为基础计算
            final int count = this.getAdapter().getCount() * 100;
            extent = count;
            // list头中有webView时，计入其高度

            View webView = getChildAt(0);
            if (null != webView && webView.getId() == R.id.layout_detail) {
                mWebViewHeight = webView.getMeasuredHeight();
            }
            extent += mWebViewHeight;
            if (mWebViewHeight != 0) {
                extent += -100;
            }

        } else {
            extent = 1;
        }

        final int range = getMeasuredHeight();
        return Math.max(range * 5 * range / extent, 0);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // The raw top is stretched by its share of the range. For example, top 500, range 2000 and
        // height 800 give 500 + 500/2000*800 = 700.
        if (isSmoothScrollbarEnabled()) {
            int position = getFirstVisiblePosition();
            int rowCount = getChildCount();

            if (position < 0 || rowCount <= 0)
                return 0;

            int index;
            int top = 0;

            View child = getChildAt(0);

            // list头中有webView时，计入其高度
            if (null != child && child.getId() == R.id.layout_detail) {
                mWebViewHeight = child.getMeasuredHeight();
                // -getTop() is how far the web header has scrolled past the list's top edge.
                top = -child.getTop();
            } else {
                // Once the web header is off screen, the super offset is shifted by its last known
                // height.
                index = super.computeVerticalScrollOffset() + mWebViewHeight;
                top = index;
            }

            float topf = top;
            topf += topf / computeVerticalScrollRange() * getMeasuredHeight();
            return (int) Math.max(topf, 0);
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollRange() {

        int result = 0;
        if (isSmoothScrollbarEnabled() && this.getAdapter() != null) {
            // 以没有头尾的List为基础计算
            final int count = this.getAdapter().getCount() * 100;
            result = count;

            View webView = getChildAt(0);
            if (null != webView && webView.getId() == R.id.layout_detail) {
                mWebViewHeight = webView.getMeasuredHeight();
            }
            result += mWebViewHeight;
            if (mWebViewHeight != 0) {
                result += -100;
            }

        }
        return result;
    }

    private void setupView() {
        mIsTopPosition = true;
        emptyView = new View(getContext());
        addHeaderView(emptyView);
        setHeaderDividersEnabled(false);
        // super is used because this class's setOnScrollListener only stores the caller's listener
        // and would never register the list itself.
        super.setOnScrollListener(this);
    }

    public View getPanel() {
        return mPanelView;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Setting the same panel again does nothing. Passing null zeroes mPanelHeight, which stops
     * onScroll from moving the panel.
     */
    public void setPanel(MiragedLayer footerPanel) {
        if (mPanelView == footerPanel)
            return;
        mPanelView = footerPanel;

        if (null != mPanelView) {
            // 按浮层的测量高度同步占位头部的高度
            LayoutCallbacks.runAfterLayout(mPanelView, this::syncEmptyViewHeight);
        } else {
            mPanelHeight = 0;
        }
    }

    private void syncEmptyViewHeight() {
        mPanelHeight = mPanelView.getMeasuredHeight();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, mPanelHeight);
        emptyView.setLayoutParams(params);
    }

    /**
     * Hides the panel and collapses the header to 0. It returns the header's former height when
     * the list was at the top and 0 otherwise; for example, a 120-px header at the top returns
     * 120.
     */
    public int removeSubViewBar() {
        if (null == mPanelView)
            return 0;
        mPanelView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        int scrollY = mIsTopPosition ? params.height : 0;
        params.height = 0;
        emptyView.setLayoutParams(params);
        return scrollY;
    }

    /**
     * Re-reads the panel's measured height, so the header matches the panel's current size.
     */
    public void showSubViewBar() {
        if (null == mPanelView)
            return;
        mPanelView.setVisibility(View.VISIBLE);
        mPanelHeight = mPanelView.getMeasuredHeight();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, mPanelHeight);
        emptyView.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                int preScroll = mVectorUp;
                int y = (int) ev.getY(0);
                // Any upward move sets forward, but a backward flip needs more than 40 px down.
                // For example, down at 500, move to 490 gives forward and reference 490; 520 keeps
                // forward; 535 (45 down) gives backward and reference 535.
                int detaY = y - mMotionY;
                if (detaY < 0) {
                    mVectorUp = SCROLL_FORWARD;
                } else if (detaY > 40) {
                    mVectorUp = SCROLL_BACKWARD;
                }

                // 是否切换运动方向
                if (preScroll != mVectorUp) {
                    mMotionY = y;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mMotionY = (int) ev.getY(0);
                mVectorUp = 0;
                break;
            default:
                break;
        }

        // The event is always passed on, so the list still scrolls normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            mIsTopPosition = true;
        } else {
            mIsTopPosition = false;
        }

        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        View curView = getChildAt(0);

        // The panel is left alone until its height is known and positive.
        if (null != curView && mPanelHeight > 0) {
            if (curView == emptyView) {
                int curOffset = emptyView.getTop();
                int scrollOffset = 0;

                // On a backward drag, if the panel's getScrollTop() is still above the header's
                // top, the panel is left where it is.
                if (mVectorUp == SCROLL_BACKWARD && mPanelView.getScrollTop() > curOffset) {
                    // 不滚动浮层
                    return;
                }

                // When getScrollTop() is 0, only a forward drag with the header partly scrolled
                // off (top below 0) passes that top; otherwise 0 is passed. In any other case the
                // header's top is passed.
                if (mPanelView.getScrollTop() == 0) {
                    if (mVectorUp == SCROLL_FORWARD && emptyView.getTop() < 0) {
                        // 收起浮层
                        scrollOffset = emptyView.getTop();
                    }
                } else {
                    scrollOffset = curOffset;
                }

                mPanelView.scrollTo(scrollOffset);

            } else if (mVectorUp != 0) {
                int offset = 0;
                if (mVectorUp == SCROLL_FORWARD) {
                    // 收起浮层
                    offset = -mPanelHeight;
                } else {
                    offset = 0;
                }
                mPanelView.smoothScrollTo(offset);
            }
        }
    }
}
