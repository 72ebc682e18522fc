/*
 * A nested-scrolling parent that scrolls itself vertically by up to the top banner's height before
 * a child list scrolls. It accepts nested scrolls only from PageListView or RecyclerView, takes up
 * the vertical movement in onNestedPreScroll, and leaves flings to the child. Every scroll passes
 * through scrollTo, which clamps y to [0, maxScrollY], fades the banner and notifies the listener.
 * Measuring sets maxScrollY, and inflation must supply the banner and a ViewPager.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import androidx.annotation.Px;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.jaltavia.view.PageListView;

public class NewsLayout extends RelativeLayout implements NestedScrollingParent {

    /**
     * 父节点用于辅助计算滑动事件
     */
    private NestedScrollingParentHelper parentHelper;

    /**
     * 顶部banner高度 = maxScrollY
     */
    private View topBanner, channelMenu, viewPagerWrapper;

    private ViewPager viewPager;

    /**
     * 当前滚动y
     */
    private int currentScrollY;

    /**
     * 垂直方向最大滚动值。
     */
    private int maxScrollY;

    /**
     * 当前滚动x
     */
    private int currentScrollX;

    /**
     * 封装滚动监听
     */
    public interface OnNewsScrollListener {
        void onNewsScroll(@Px int x, @Px int y);
    }

    private OnNewsScrollListener scrollListener;

    public NewsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Created lazily on first use, so the helper exists before any nested-scroll callback reaches
     * it.
     */
    NestedScrollingParentHelper getParentHelper() {
        if (parentHelper == null) {
            parentHelper = new NestedScrollingParentHelper(this);
        }
        return parentHelper;
    }

    public void setNewsScrollListener(OnNewsScrollListener newsScrollListener) {
        this.scrollListener = newsScrollListener;
    }

    public int getCurrentScrollX() {
        return currentScrollX;
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topBanner = findViewById(R.id.top_banner);
        channelMenu = findViewById(R.id.channel_menu);
        viewPagerWrapper = findViewById(R.id.viewpager_wrapper);

        // Inflation fails fast unless the viewpager ID is a ViewPager.
        View maybeViewPager = findViewById(R.id.viewpager);
        if (maybeViewPager instanceof ViewPager) {
            viewPager = (ViewPager) maybeViewPager;
        } else {
            throw new RuntimeException("now it must be myviewpage widget.");
        }
    }

    /**
     * (NestedScrollingParent Interface)
     * 只接受PageListView或RecyclerView发起的嵌套滚动
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Other scrolling children are refused, and this parent never moves for them.
        return target instanceof PageListView || target instanceof RecyclerView;

    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        getParentHelper().onNestedScrollAccepted(child, target, axes);
    }


    @Override
    public void onStopNestedScroll(View target) {
        getParentHelper().onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target,
                               int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        // do nothing.
    }

    /**
     * 在子View滚动之前先滚动自身，直到顶部banner完全收起或展开
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // 向上滑动
        if (dy > 0) {
            // Takes the whole dy while the banner is not fully collapsed; scrollBy goes through
            // the clamping scrollTo below, so the position never passes maxScrollY.
            if (getScrollY() < maxScrollY) {
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }
        // 向下滑动
        else if (dy < 0 && getScrollY() > 0) {
            // While partly scrolled, upward finger movement restores the banner before the child
            // scrolls.
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings are never consumed here, so only drag movement collapses or restores the banner.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * 获取parentHelper中滑动的方向
     */
    @Override
    public int getNestedScrollAxes() {
        return getParentHelper().getNestedScrollAxes();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxScrollY = topBanner.getMeasuredHeight();
        // A second pass measures the content taller by the banner height: adding maxScrollY to the
        // packed spec raises its size and leaves the mode bits as they are, so scrolling the
        // banner away still fills the view.
        super.onMeasure(widthMeasureSpec, maxScrollY + heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 滚动并根据滚动位置设置topBanner的透明度
     */
    @Override
    public void scrollTo(@Px int x, @Px int y) {
        // 保证y在[0, maxScrollY]区间
        if (y < 0) {
            y = 0;
        } else if (y >= maxScrollY) {
            y = maxScrollY;
        }

        // The cached values are updated even when nothing moves; the view scrolls and the listener
        // fires only when y changes, so an x-only change is not applied.
        currentScrollX = x;
        currentScrollY = y;

        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (scrollListener != null) {
                scrollListener.onNewsScroll(x, y);
            }
        }

        float alpha = computeTopBannerAlpha(y);
        topBanner.setAlpha(alpha);
    }

    /**
     * 计算topBanner的alpha值。
     */
    float computeTopBannerAlpha(int currentY) {
        float alpha = 1;
        // Near either end the alpha snaps: with maxScrollY 200, y 195 or more gives 0, y up to 5
        // gives 1, and y 100 gives 100/200 = 0.5.
        if (currentY >= maxScrollY - 5) {
            alpha = 0;
        } else if (currentY > 5) {
            alpha = Math.abs(maxScrollY - currentY) / (1.0f * maxScrollY);
        }
        return alpha;
    }
}
