/*
 * Shows a horizontally scrolling strip of tabs, with one MenuItem per TabItem inside a single
 * LinearLayout, and draws a rounded indicator bar under the current tab. Tabs come from an
 * explicit list or from a ViewPager adapter's page titles. rebuildTabs recreates every child from
 * that list and the current colors, so the color setters call it. When attached to a ViewPager,
 * the view is the pager's page-change listener: onPageScrolled stores currentTab and
 * positionOffset, which updateIndicatorBounds and scrollToCurrentTab use to interpolate toward the
 * next tab. Clicks go through selectTab, which moves the pager or updates the selection directly,
 * and then notify the OnItemSelectedListener.
 */
package com.tortemex.news2.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebouncedClickListener;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.LayoutCallbacks;
import unnamed.TabItem;

@NBSInstrumented
public class ChannelTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Index of the selected tab, or, while paging, the leftmost visible page reported by
     * onPageScrolled; it is saved and restored with the view state.
     */
    private int currentTab;
    /**
     * Fraction from 0 up to 1 of the scroll from currentTab toward the next page; it interpolates
     * both the indicator and the scroll position.
     */
    private float positionOffset;

    /**
     * Source list for rebuildTabs; updateIndicatorBounds uses its size to decide whether a next
     * child exists to interpolate toward.
     */
    private List<TabItem> tabs;
    private ViewPager viewPager;

    /**
     * Sole child of the scroll view; it holds one view per tab in list order, so a child index
     * equals a tab index.
     */
    private LinearLayout tabContainer;

    /**
     * indicatorBounds holds the bar's horizontal extent and tabBounds the interpolated tab extent,
     * both in tabContainer coordinates; only left and right are ever set.
     */
    private Rect indicatorBounds = new Rect();
    private Rect tabBounds = new Rect();
    /**
     * Reused on every draw; its color, bounds and corner radius are reset each time.
     */
    private GradientDrawable indicatorDrawable = new GradientDrawable();

    private OnItemSelectedListener listener;
    private Context context;

    // 文本
    private int normalTextColor = Color.BLACK;
    private int selectedTextColor = Color.RED;

    // 指示器宽度
    private float indicatorWidth;
    // 指示器的高度
    private float indicatorHeight;
    private int indicatorColor;
    // 指示器是否跟随文字
    private boolean indicatorFollowsText;
    // 指示器四角的弧度
    private float indicatorCornerRadius;

    /**
     * Last value passed to scrollTo, used to skip repeated scrolls to the same x.
     */
    private int lastScrollX;

    /**
     * Read from attributes but handed to MenuItem.setTextSizes; when the two values are equal, a
     * click without a pager also forces an invalidate.
     */
    private float tabPaddingLeft;
    private float tabPaddingRight;

    // 设备等宽
    private boolean equalWidthTabs;
    // 标签对齐方式
    private int tabGravity;
    // 标签展示模式
    private int tabMode;
    // 标签宽度，单位像素值
    private int tabWidthPx;
    // 标签之间的间隔，单位像素值
    private int tabBetweenMarginWidthPx;

    public ChannelTabLayout(Context context) {
        this(context, null);
    }

    public ChannelTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Fill viewport stretches tabContainer to at least the view width so weighted tabs can
        // share it; setWillNotDraw(false) is needed, or onDraw, which paints the indicator, would
        // be skipped.
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        // 是否能在padding的区域进行绘制
        setClipToPadding(false);

        this.tabContainer = new LinearLayout(context);
        this.tabContainer.setPadding(0, 0, 0, 0);
        this.addView(tabContainer);

        // Attributes are read after the container exists but before any tab is built, so the first
        // rebuildTabs already uses them.
        this.readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are fetched by raw index into the generated styleable array, so each index
        // must match that array's order; each default applies when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChannelTabLayout);
        this.equalWidthTabs = a.getBoolean(4, false);

        this.normalTextColor = a.getColor(11, this.normalTextColor);
        this.selectedTextColor = a.getColor(8, this.selectedTextColor);

        this.indicatorCornerRadius = a.getDimension(1, dpToPx(4.0f));
        this.indicatorFollowsText = a.getBoolean(7, false);

        this.indicatorColor = a.getColor(0, Color.parseColor("#FFFFFF"));
        this.indicatorWidth = a.getDimension(6, dpToPx(10));
        this.indicatorHeight = a.getDimension(3, dpToPx(1));

        this.tabPaddingLeft = a.getDimensionPixelSize(2, 0);
        this.tabPaddingRight = a.getDimensionPixelSize(5, 0);
        this.tabGravity = a.getInt(9, 0);
        this.tabMode = a.getInt(10, 0);
        a.recycle();
    }

    /**
     * addTab reads this value when building layout params, so only tabs created by a later
     * rebuildTabs get the new width.
     */
    public void setTabWidthPx(int tabWidthPx) {
        this.tabWidthPx = tabWidthPx;
        requestLayout();
    }

    /**
     * Like the width, the gap is applied in addTab, so existing tabs keep their padding until the
     * tabs are rebuilt.
     */
    public void setTabBetweenMarginWidthPx(int tabBetweenMarginWidthPx) {
        this.tabBetweenMarginWidthPx = tabBetweenMarginWidthPx;
        requestLayout();
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable string, which leaves the
     * fields assigned before it already changed; the tabs are rebuilt so their text colors update.
     */
    public void setTabColors(String checkColor, String uncheckColor, String indicatorBgColor) {
        this.indicatorColor = Color.parseColor(indicatorBgColor);
        this.selectedTextColor = Color.parseColor(checkColor);
        this.normalTextColor = Color.parseColor(uncheckColor);
        rebuildTabs();
        requestLayout();
    }

    /**
     * Loads the three colors from resources and rebuilds the tabs; it does nothing when context is
     * null.
     */
    public void applyThemeColors() {
        if (context != null) {
            this.indicatorColor = context.getResources().getColor(R.color.day_F54343_night_D33939);
            this.selectedTextColor = context.getResources().getColor(R.color.day_212223_night_CFCFD1);
            this.normalTextColor = context.getResources().getColor(R.color.day_757575_night_84848A);
            rebuildTabs();
            requestLayout();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle together with currentTab.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mCurrentTab", currentTab);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentTab = bundle.getInt("mCurrentTab");
            // The state is unwrapped before delegating, because the superclass expects the state
            // object it produced, not the Bundle.
            state = bundle.getParcelable("instanceState");
            // Selection and scroll are reapplied only for a non-zero tab once children exist;
            // otherwise only the stored index changes.
            if (currentTab != 0 && tabContainer.getChildCount() > 0) {
                updateTabSelectedState(currentTab);
                scrollToCurrentTab();
            }
        }
        super.onRestoreInstanceState(state);
    }


    /**
     * 注册 Item 的选中监听回调，主要用于 viewpager 实现
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * ViewPager牵手
     */
    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPagerAndTitles(viewPager, null);
    }

    /**
     * ViewPager与Titles一起牵手
     */
    public void setupWithViewPagerAndTitles(ViewPager viewPager, List<TabItem> tabs) {
        // A null tabs list makes populateTabsFromAdapter derive titles from the adapter; a
        // non-null list is used as it is.
        if (viewPager == null) {
            throw new IllegalStateException("viewpager must not be null now.");
        }
        this.viewPager = viewPager;
        this.tabs = tabs;
        populateTabsFromAdapter();
        // Removing before adding keeps a single registration when this is called again with the
        // same pager.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        this.rebuildTabs();
    }

    /**
     * 重置标签
     */
    public void setTabs(@NonNull List<TabItem> tabItems) {
        this.tabs = tabItems;
        this.rebuildTabs();
    }

    /**
     * 处理Adapter中的内容
     */
    private void populateTabsFromAdapter() {
        // Fills tabs only when none were given and the adapter has pages; each title comes from
        // getPageTitle(i).toString().
        if (tabs == null && viewPager.getAdapter().getCount() > 0) {
            tabs = new ArrayList<>();
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                tabs.add(TabItem.builder().title(viewPager.getAdapter().getPageTitle(i).toString()).build());
            }
        }
    }

    public void rebuildTabs() {
        // Every child is removed first, so repeated calls never duplicate tabs; with a null list
        // the strip stays empty.
        tabContainer.removeAllViews();
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                addTab(tabs.get(i), i);
            }
        }
    }

    private void addTab(final TabItem tabItem, final int position) {

        MenuItem tab = new MenuItem(getContext());
        tab.setTextColors(normalTextColor, selectedTextColor);
        tab.setTextSizes(tabPaddingLeft, tabPaddingRight);
        // With padding at 20px, a 60px gap gives half 30 > 20, so margin is 10: tab 0 gets right
        // padding 10 and later tabs 10 on both sides. A gap of at most twice padding leaves the
        // tab's padding untouched.
        if (tabBetweenMarginWidthPx > 0) {
            int padding = DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(), 10);
            if (tabBetweenMarginWidthPx / 2 > padding) {
                int margin = tabBetweenMarginWidthPx / 2 - padding;
                if (position == 0) {
                    tab.setPadding(0, 0, margin, 0);
                } else {
                    tab.setPadding(margin, 0, margin, 0);
                }
            }
        }

        // The initial selected state and the click handling are set only when bindItem returns
        // true; the view is added either way.
        boolean bind = tab.bindItem(tabItem);
        if (bind) {
            // With a pager, the pager's current item decides the initial selection; otherwise
            // currentTab does.
            tab.applySelectedState(viewPager != null ? position == viewPager.getCurrentItem() : position == currentTab);
            tab.setOnClickListener(new DebouncedClickListener(1000L) {
                @Override
                public void onSingleClick(View v) {
                    // The index reflects the view's position at click time rather than the
                    // position captured when the tab was built.
                    int indexOfChild = tabContainer.indexOfChild(v);
                    if (indexOfChild != -1 && viewPager != null) {
                        // Clicking the pager's current page only reports a reselect; otherwise the
                        // pager moves without animation and the listener is told.
                        if (viewPager.getCurrentItem() != indexOfChild) {
                            selectTab(indexOfChild, false);
                            if (listener != null) {
                                listener.onItemSelected(indexOfChild);
                            }
                            updateTabSelectedState(indexOfChild);
                        } else {
                            if (listener != null) {
                                listener.onItemReselected(indexOfChild);
                            }
                        }
                    } else {
                        // Without a pager, a click always counts as a selection, even on the tab
                        // that is already selected.
                        selectTab(indexOfChild, false);
                        if (listener != null) {
                            listener.onItemSelected(indexOfChild);
                        }
                        updateTabSelectedState(indexOfChild);
                        // 选中前后尺寸相同时手动重绘一次指示器
                        if (tabPaddingLeft == tabPaddingRight) {
                            invalidate();
                        }
                    }
                }
            });
        }

        LinearLayout.LayoutParams lp_tab;
        // Width mode priority: a fixed tabWidthPx wins, then equal weights across the container,
        // and otherwise each tab wraps its content.
        if (tabWidthPx > 0) {
            lp_tab = new LinearLayout.LayoutParams(tabWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (equalWidthTabs) {
            //权重默认为0，并把1作为宽度基准，每个平分
            lp_tab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); // 控件大小由自身内容和父容器一起控制
        }

        tabContainer.addView(tab, position, lp_tab);
    }

    public void setCurrentItem(int index) {
        selectTab(index, false);
    }

    public void selectTab(int index, boolean smoothScroll) {
        // sameSelected is computed here, before the three-argument overload overwrites currentTab.
        boolean sameSelected = (currentTab == index);
        selectTab(index, smoothScroll, sameSelected);
    }

    /**
     * Stores the index, then either moves the pager, whose page-change callbacks update selection
     * and scroll, or marks the tab selected directly.
     */
    public void selectTab(final int index, final boolean smoothScroll, boolean sameSelected) {
        // 更新下标
        currentTab = index;

        if (viewPager != null) {
            viewPager.setCurrentItem(index, smoothScroll);
        } else {
            updateTabSelectedState(index);
        }
        // When the index did not change, no page callbacks fire to scroll the strip, so
        // scrollToCurrentTab is handed to LayoutCallbacks.runOnLayout with that tab's view.
        if (sameSelected && tabContainer.getChildAt(index) != null) {
            LayoutCallbacks.runOnLayout(tabContainer.getChildAt(index), new Runnable() {
                @Override
                public void run() {
                    scrollToCurrentTab();
                }
            });
        }
    }

    /**
     * 根据标题获取指定标签的下标
     */
    public int indexOfTitle(String tabTitle) {
        // Null or empty titles never match; otherwise the result is the first exact match, or -1.
        if (TextUtils.isEmpty(tabTitle)) {
            return -1;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (tabTitle.equals(tabs.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public String getTabTitle(int position) {
        // Positions past the end yield null.
        if (position >= tabs.size()) {
            return null;
        }
        return tabs.get(position).getTitle();
    }

    public boolean hasTabs() {
        return this.tabs != null && !this.tabs.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn in the layout editor or when there are no tabs.
        if (isInEditMode() || tabs == null || tabs.isEmpty()) {
            return;
        }

        final int height = getHeight();
        final int paddingLeft = getPaddingLeft();

        // 更新外接矩形的位置
        updateIndicatorBounds();

        // 是否绘制指示器
        boolean hasIndicator = indicatorHeight > 0;

        if (hasIndicator) {
            indicatorDrawable.setColor(indicatorColor);
            // The bounds are in tabContainer coordinates, so paddingLeft is added to line them up
            // with the container inside this view; the bar sits on the bottom edge and is
            // indicatorHeight tall.
            indicatorDrawable.setBounds(indicatorBounds.left + paddingLeft,
                    height - (int) indicatorHeight,
                    indicatorBounds.right + paddingLeft,
                    height);

            indicatorDrawable.setCornerRadius(indicatorCornerRadius);
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        IfengLogger.logDebug("ChannelTabLayout", "onPageScrolled position = " + position
                + " ; positionOffset = " + positionOffset + "; positionOffsetPixels = " + positionOffsetPixels);

        // position is the leftmost visible page and positionOffset how far the next page has come
        // in, so the indicator and the strip follow the drag between pages.
        this.currentTab = position;
        this.positionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        updateTabSelectedState(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }


    /**
     * 滚动到当前标签
     */
    private void scrollToCurrentTab() {
        // Returns early when there are no tabs, when currentTab is past the end, or when the child
        // does not exist yet.
        if (tabs == null || tabs.isEmpty() || currentTab >= tabs.size()) {
            return;
        }
        View currentTabView = tabContainer.getChildAt(currentTab);
        if (currentTabView == null) {
            return;
        }
        // Moves the target by the fraction of the current tab's width already paged through.
        int offset = (int) (positionOffset * currentTabView.getWidth());
        int newScrollX = offset + currentTabView.getLeft();

        /**
         * 判断当前的tab大小，多tab时居中显示
         * 单个tab时与容器左侧对齐
         */
        if (currentTab > 0 || offset > 0) {
            // Centering example: tab left 300, width 100, offset 0, view width 400, no padding
            // gives 300 - 200 + 50 = 150, which puts the tab centre at screen x 200, the middle of
            // the view. Tab 0 at rest scrolls to its left edge instead.
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            // Refreshes tabBounds so the centering uses the width interpolated between the current
            // and next tab.
            this.updateIndicatorBounds();
            newScrollX += (tabBounds.right - tabBounds.left) / 2;
        }

        IfengLogger.logDebug("ChannelTabLayout", "scrollToCurrentTab newScrollX = " + newScrollX + "; mLastScrollX = " + lastScrollX);
        // Skips scrollTo when the target equals the last one issued; HorizontalScrollView's
        // scrollTo clamps to the scrollable range.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    private void updateIndicatorBounds() {
        // Returns early, leaving the previous bounds, when the child for currentTab is missing.
        View currentTabView = tabContainer.getChildAt(currentTab);
        if (currentTabView == null) {
            return;
        }

        float tabLeft = currentTabView.getLeft();
        float tabRight = currentTabView.getRight();
        float markerLeft = 0f;

        if (indicatorFollowsText && currentTabView instanceof MenuItem) {
            // markerLeft is the inset that centres the text: tab width minus text width, halved.
            markerLeft = ((tabRight - tabLeft) - ((MenuItem) currentTabView).getTextWidth()) / 2;
        }

        if (currentTab < tabs.size() - 1) {
            View nextTabView = tabContainer.getChildAt(currentTab + 1);
            float nextTabLeft = nextTabView.getLeft();
            float nextTabRight = nextTabView.getRight();

            // Linear interpolation toward the next tab: current 100..200 and next 200..350 at
            // offset 0.5 give 150..275.
            tabLeft = positionOffset * nextTabLeft + (1 - positionOffset) * tabLeft;
            tabRight = positionOffset * nextTabRight + (1 - positionOffset) * tabRight;

            if (indicatorFollowsText && nextTabView instanceof MenuItem) {
                float nextTabMarkerLeft = ((nextTabRight - nextTabLeft) - ((MenuItem) nextTabView).getTextWidth()) / 2;
                // The text inset is interpolated the same way, so the bar's width morphs between
                // the two labels.
                markerLeft = nextTabMarkerLeft * positionOffset + markerLeft * (1 - positionOffset);
            }
        }
        indicatorBounds.left = (int) tabLeft;
        indicatorBounds.right = (int) tabRight;
        if (indicatorFollowsText) {
            // Insets both edges by markerLeft and shifts them one pixel to the left.
            indicatorBounds.left = (int) (tabLeft + markerLeft - 1);
            indicatorBounds.right = (int) (tabRight - markerLeft - 1);
        }
        // tabBounds always keeps the interpolated tab extent, whichever indicator mode applies.
        tabBounds.left = (int) tabLeft;
        tabBounds.right = (int) tabRight;

        // A fixed-width bar centred in the tab replaces the edge bounds unless
        // indicatorFollowsText is set; the tab-wide edges survive this block only when
        // indicatorWidth is negative.
        if (!indicatorFollowsText && indicatorWidth >= 0) {
            float indicatorLeft = currentTabView.getLeft() + (currentTabView.getWidth() - indicatorWidth) / 2f;
            if (currentTab < tabs.size() - 1) {
                View nextTab = tabContainer.getChildAt(currentTab + 1);
                // Adds the centre-to-centre distance scaled by the offset: tabs 0..100 and
                // 100..300 with width 20 give left 40, and at offset 0.5 left 40 + 75 = 115,
                // centre 125, halfway between centres 50 and 200.
                indicatorLeft = indicatorLeft
                        + positionOffset * (currentTabView.getWidth() / 2 + nextTab.getWidth() / 2);
            }

            indicatorBounds.left = (int) indicatorLeft;
            indicatorBounds.right = (int) (indicatorBounds.left + indicatorWidth);
        }
    }

    private void updateTabSelectedState(int position) {
        int tabCount = tabContainer.getChildCount();
        // An out-of-range position leaves every tab as it was; otherwise only the MenuItem at
        // position is marked selected and all other MenuItems are cleared.
        if (position < tabCount) {
            for (int i = 0; i < tabCount; i++) {
                View childAt = tabContainer.getChildAt(i);
                if (childAt instanceof MenuItem) {
                    MenuItem tabItem = (MenuItem) childAt;
                    tabItem.applySelectedState(position == i);
                }
            }
        }
    }


    protected int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 1dp at density
        // 1.5 gives 2, and 10dp at density 1.5 gives 15.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called from tab clicks only; selectTab and the page-change callbacks never invoke it.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);

        // 点击已选中的标签时回调
        void onItemReselected(int position);

    }

}
