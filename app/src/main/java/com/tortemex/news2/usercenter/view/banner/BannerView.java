/*
 * Shows an auto-playing, looping carousel of ad images in a ViewPager, with a row of indicator
 * dots. Callers call setData and then build. setData drops null items and items without an icon,
 * and build creates the pages and installs the adapter at page 1. Page 0 repeats the last item and
 * page itemCount + 1 repeats the first, and onPageScrollStateChanged jumps from these copies to
 * the matching real page without animation. toRealPosition maps pager positions back to item
 * indices for listeners. A Handler runnable advances the page every autoPlayInterval ms and pauses
 * while a finger is down or the view is detached.
 */
package com.tortemex.news2.usercenter.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.AdDataBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ChannelItemRenderUtil;
import unnamed.DensityUtil;
import unnamed.FixedDurationScroller;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

@NBSInstrumented
public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    public String logTag = "banner";

    private Context context;

    private BannerViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private OnPageClickListener clickListener;

    private FixedDurationScroller scroller;

    private LinearLayout indicatorLayout;

    private BannerPagerAdapter adapter;

    private List<AdDataBean> adData;

    private List<View> pageViews;

    private List<ImageView> indicatorViews;
    private int indicatorSpacing = 4;

    /**
     * 1 when more than one item is shown with a dot row; onPageSelected updates the dots only
     * then.
     */
    private int indicatorEnabled = 1;

    private int selectedIndicatorRes = R.drawable.indicator_drawable_selected;

    private int unselectedIndicatorRes = R.drawable.indicator_drawable_unselected;

    private int autoPlayInterval = 5000;

    private int scrollDuration = 800;

    private boolean autoPlayEnabled = true;

    private boolean scrollable = true;

    /**
     * The layout must contain the ids bannerViewPager and circleIndicator, which initView looks
     * up.
     */
    private int layoutRes = R.layout.banner;

    public BannerView(Context context) {
        this(context, null);
    }
    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        pageViews = new ArrayList<View>();
        indicatorViews = new ArrayList<ImageView>();
        initView(this.context, attrs);
    }
    private void initView(Context context, AttributeSet attrs) {
        pageViews.clear();
        readAttributes(context, attrs);
        View view = LayoutInflater.from(context).inflate(layoutRes, this, true);
        viewPager = view.findViewById(R.id.bannerViewPager);
        indicatorLayout = view.findViewById(R.id.circleIndicator);

        replaceScroller();
    }

    /**
     * Attributes are read by index in the BannerView styleable. Without attrs the field defaults
     * stay, so the spacing is 4 raw pixels instead of the 2 dp default used here.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        indicatorSpacing = typedArray.getDimensionPixelSize(3,
                DensityUtil.dpToPx(2.0F));
        selectedIndicatorRes = typedArray.getResourceId(1,
                R.drawable.indicator_drawable_selected);
        unselectedIndicatorRes = typedArray.getResourceId(2,
                R.drawable.indicator_drawable_unselected);
        autoPlayInterval = typedArray.getInt(5, 5000);
        scrollDuration = typedArray.getInt(7, 800);
        autoPlayEnabled = typedArray.getBoolean(6, true);
        layoutRes = typedArray.getResourceId(4, layoutRes);
        typedArray.recycle();
    }

    // swap the ViewPager's scroller to control the page switch duration
    private void replaceScroller() {
        try {
            // Swaps ViewPager's private mScroller for a FixedDurationScroller, so page changes
            // take scrollDuration ms. If the field cannot be found or set, the error is only
            // logged and the default scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            this.scroller = new FixedDurationScroller(viewPager.getContext());
            this.scroller.setDuration(scrollDuration);
            scroller.set(viewPager, this.scroller);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * The count after filtering, because filterValidItems removes entries from the caller's list
     * itself; all wrap-around arithmetic uses it.
     */
    private int itemCount = 0;

    public BannerView setData(List< AdDataBean> imageList) {
        // Modifies the passed list in place.
        adData = filterValidItems(imageList);
        itemCount = imageList.size();
        return this;
    }

    public BannerView build() {
        // Must follow setData; each call rebuilds all pages and a new adapter.
        createBannerImages(this.adData);
        setupAdapter();
        return this;
    }

    private void createBannerImages(List<AdDataBean> adDataBeans) {
        pageViews.clear();
        if (adDataBeans != null && adDataBeans.size() > 0) {
            if (adDataBeans.size() > 1) {
                createIndicators();

                indicatorLayout.setVisibility(View.VISIBLE);

                indicatorEnabled = 1;
            } else {
                indicatorLayout.setVisibility(View.GONE);
                indicatorEnabled = 0;
            }

            // pages 0 and itemCount + 1 repeat the last and first item for looping
            for (int i = 0; i <= itemCount + 1; i++) {
                AdDataBean item = null;
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == 0) {
                    item = adDataBeans.get(itemCount - 1);

                } else if (i == itemCount + 1) {
                    item = adDataBeans.get(0);

                } else {
                    item = adDataBeans.get(i - 1);
                }

                String act_icon = item.getAct_icon();
                pageViews.add(imageView);
                ChannelItemRenderUtil.applyImageThemeWithContext(context, imageView);

                // Loads asynchronously, showing default_banner_bg until the image arrives and when
                // loading fails.
                ImageLoader.load(new ImageLoadOption.Builder(context, act_icon)
                        .setPlaceholderResId(R.drawable.default_banner_bg)
                        .setErrorResId(R.drawable.default_banner_bg)
                        .setImageView(imageView)
                        .build());
            }
        }
    }

    private void createIndicators() {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        // Each dot gets indicatorSpacing on both sides; the first starts selected to match page 1,
        // where the pager opens.
        for (int i = 0; i < itemCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = indicatorSpacing;
            lp.rightMargin = indicatorSpacing;
            if (i == 0) {
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                imageView.setImageResource(unselectedIndicatorRes);
            }
            indicatorViews.add(imageView);
            if (indicatorEnabled == 1) {
                indicatorLayout.addView(imageView, lp);
            }
        }
    }

    private void setupAdapter() {
        // Opens on page 1, the first real item rather than its copy at 0.
        currentPosition = 1;
        // The listener is added only while no adapter exists yet, so repeated build calls do not
        // register it twice.
        if (adapter == null) {
            viewPager.addOnPageChangeListener(this);
        }
        adapter = new BannerPagerAdapter(adData);

        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);

        if (scrollable && itemCount > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
        if (autoPlayEnabled) {
            startAutoPlay();
        }
    }

    /**
     * Pages come from the shared pageViews list; items is used only to hand click listeners the
     * entity at the real position.
     */
    class BannerPagerAdapter<T> extends PagerAdapter {
        private List<T> items;

        public BannerPagerAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same prebuilt views are added and removed as the pager needs them; a click
            // listener is attached only if one was set before the page is instantiated.
            container.addView(pageViews.get(position));
            View view = pageViews.get(position);
            if (clickListener != null) {
                view.setOnClickListener(view1 -> onItemClick(position, view1));
            }

            return view;
        }

        private void onItemClick(int position, View view) {
            clickListener.OnPageClick(toRealPosition(position), items.get(toRealPosition(position)));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Returns the same list object after removing entries from it, or null for null or empty
     * input.
     */
    private List<AdDataBean> filterValidItems(List<AdDataBean> pages) {
        if (pages != null && pages.size() > 0) {
            Iterator<AdDataBean> iterator = pages.iterator();
            while (iterator.hasNext()) {
                AdDataBean item = iterator.next();
                if (item == null) {
                    iterator.remove();
                    continue;
                }
                if (TextUtils.isEmpty(item.getAct_icon())) {
                    iterator.remove();
                }
            }
            return pages;
        }

        return null;
    }

    private int currentPosition;
    private Handler handler = new Handler();
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (itemCount > 1 && autoPlayEnabled) {
                // Example with itemCount 3: ticks move 1→2→3→4 with animation. At 4 (the copy of
                // A), (4 % 4) + 1 gives 1, which is shown without animation and reposted at once,
                // so the animated move to 2 follows immediately.
                currentPosition = (currentPosition % (itemCount + 1)) + 1;
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoPlayRunnable, autoPlayInterval);
                }
            }
        }
    };

    public void startAutoPlay() {
        // Removing first ensures repeated calls never queue two runnables, and each call restarts
        // the full interval.
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, autoPlayInterval);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlayEnabled && adapter != null) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses auto-play; release, cancel or outside restarts it with a full interval.
        // The event still reaches super either way.
        if (autoPlayEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        switch (state) {
            // 1 and 0 are ViewPager's dragging and idle states. Example with itemCount 3: settling
            // on page 4 jumps to page 1 and page 0 jumps to page 3. Doing this when a drag starts
            // as well covers a drag that begins before idle is reached.
            case 1:
                if (currentPosition == itemCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(itemCount, false);
                }
                break;
            case 0:
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(itemCount, false);
                } else if (currentPosition == itemCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
        if (pageChangeListener != null) {
            // Listeners receive the real item index, not the pager position.
            pageChangeListener.onPageScrolled(toRealPosition(position), arg1, arg2);
        }
    }

    /**
     * Pager position whose dot is currently shown selected.
     */
    private int lastPosition = 1;

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Keeps the auto-play runnable in step with pages chosen by swiping.
        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(toRealPosition(position));
        }
        if (indicatorEnabled == 1) {
            // Example with itemCount 3: position 4 gives (4 - 1 + 3) % 3 = 0, the first dot, and
            // position 0 gives 2, the last dot. Adding itemCount keeps the index non-negative for
            // position 0.
            indicatorViews.get((lastPosition - 1 + itemCount) % itemCount).setImageResource(unselectedIndicatorRes);
            indicatorViews.get((position - 1 + itemCount) % itemCount).setImageResource(selectedIndicatorRes);
            lastPosition = position;
        }

        if (position == 0) {
            position = itemCount;
        }
        if (position == itemCount + 1) {
            position = 1;
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    public interface OnPageClickListener<T> {
        void OnPageClick(int position, T entity);
    }

    public BannerView setOnPageClickListener(OnPageClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Java's % keeps the sign, so negatives are corrected. Example with itemCount 3: 0 gives -1
     * and then 2, 4 gives 0, and 2 gives 1.
     */
    public int toRealPosition(int position) {
        int realPosition = (position - 1) % itemCount;
        if (realPosition < 0) {
            realPosition += itemCount;
        }

        return realPosition;
    }
}
