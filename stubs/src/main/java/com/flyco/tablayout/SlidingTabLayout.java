// Stand-in for the Flyco tab layout library's SlidingTabLayout (the app's variant, whose short
// member names a/b the callers use): a working replacement. A scrolling strip with one tab per
// page title of a ViewPager; the selected tab is bold and underlined, a tap selects its page, the
// strip follows the pager, and a tab can carry a message dot.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.TabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** A pager adapter that makes its own tab views. */
    public interface a {

        View a(ViewGroup parent, int position);

        /** The tab view made by a(parent, position) became the selected one. */
        default void a(View tab) {
        }

        /** The tab view is no longer the selected one. */
        default void b(View tab) {
        }
    }

    /** Told the position of each page that becomes selected, by a tap or a swipe. */
    public interface b {

        void a(int position);
    }

    private static final int SELECTED_COLOR = Color.rgb(0xF5, 0x40, 0x40);
    private static final int UNSELECTED_COLOR = Color.rgb(0x66, 0x66, 0x66);

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;
    private b slideListener;
    private TabSelectListener tabSelectListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < titles.length; i++) {
            View content = adapter instanceof a ? ((a) adapter).a(tabsContainer, i) : newTitleView(titles[i]);
            TextView title = titleOf(content);
            if (title != content && title != null) {
                title.setText(titles[i]);
            }
            addTab(i, content);
        }
        updateTabStyles();
    }

    /** The same as setViewPager, under the short name that some callers use. */
    public void a(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }

    public void setmSlideListener(b listener) {
        this.slideListener = listener;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public void setTabGravity(int gravity) {
        tabsContainer.setGravity(gravity);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else {
            selectTab(position);
        }
    }

    /** Shows the message dot of a tab, with the count when it is above 0. */
    public void showMsg(int position, int num) {
        TextView dot = dotOf(position);
        if (dot == null) {
            return;
        }
        dot.setText(num > 0 ? String.valueOf(num) : "");
        dot.setVisibility(View.VISIBLE);
    }

    /** Hides the message dot of a tab. */
    public void a(int position) {
        TextView dot = dotOf(position);
        if (dot != null) {
            dot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float height = dp(2);
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
    }

    private void selectTab(int position) {
        currentTab = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
        if (slideListener != null) {
            slideListener.a(position);
        }
    }

    private void addTab(final int position, View content) {
        FrameLayout tab = new FrameLayout(getContext());
        int padding = (int) dp(12);
        tab.setPadding(padding, 0, padding, 0);
        tab.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView dot = new TextView(getContext());
        dot.setTextColor(Color.WHITE);
        dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        dot.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(SELECTED_COLOR);
        dot.setBackground(background);
        dot.setMinWidth((int) dp(8));
        dot.setMinHeight((int) dp(8));
        dot.setVisibility(View.GONE);
        tab.addView(dot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        tab.setTag(dot);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentTab) {
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabReselect(position);
                    }
                    return;
                }
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(position);
                }
                setCurrentTab(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView newTitleView(String title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private void updateTabStyles() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View content = ((ViewGroup) tabsContainer.getChildAt(i)).getChildAt(0);
            content.setSelected(i == currentTab);
            if (adapter instanceof a) {
                if (i == currentTab) {
                    ((a) adapter).a(content);
                } else {
                    ((a) adapter).b(content);
                }
            }
            TextView text = titleOf(content);
            if (text != null) {
                text.setTextColor(i == currentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
                text.setTypeface(i == currentTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    /**
     * The title of a tab: the view itself when it is a TextView, else its child with the id
     * tv_tab_title (the library's custom tab layouts), or null.
     */
    private TextView titleOf(View content) {
        if (content instanceof TextView) {
            return (TextView) content;
        }
        int id = getResources().getIdentifier("tv_tab_title", "id", getContext().getPackageName());
        View title = id != 0 ? content.findViewById(id) : null;
        return title instanceof TextView ? (TextView) title : null;
    }

    private TextView dotOf(int position) {
        View tab = tabsContainer.getChildAt(position);
        return tab == null ? null : (TextView) tab.getTag();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
