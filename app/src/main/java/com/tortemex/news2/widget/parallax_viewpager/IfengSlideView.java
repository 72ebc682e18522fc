package com.tortemex.news2.widget.parallax_viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmFocus;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.DensityUtil;

/**
 * The focus slider at the head of a channel list: the focus pictures of the channel (or FM,
 * video, hot-sell focus items) in a pager that moves on by itself every few seconds, with the
 * title of the shown picture and a dot for each picture. A click opens the picture's link. In
 * the local channel a weather slide and a button to switch the city come with it.
 */
public class IfengSlideView extends FrameLayout {

    private static final long AUTO_SCROLL_DELAY = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private TextView titleView;
    private LinearLayout indicator;
    private TextView cityButton;
    private SlidePagerAdapter adapter;
    private Channel channel;
    private OnClickListener changeCityListener;
    private boolean autoScroll;
    /** The slider's row in the list around it (a topic page), -1 at a channel head. */
    private int parentPosition = -1;
    private String topicId;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                showNext();
                handler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };

    public IfengSlideView(Context context) {
        super(context);
        initViews(context);
    }

    public IfengSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        int width = AppConfig.screenWidth > 0 ? AppConfig.screenWidth : getResources().getDisplayMetrics().widthPixels;
        int padding = DensityUtil.dpToPx(context, 10);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * SlidePagerAdapter.RATIO_NORMAL)));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(padding, padding / 2, padding, padding / 2);
        bottom.setBackgroundColor(0x66000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottom.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        cityButton = new TextView(context);
        cityButton.setTextColor(Color.WHITE);
        cityButton.setBackgroundColor(0x66000000);
        cityButton.setPadding(padding, padding / 2, padding, padding / 2);
        cityButton.setVisibility(View.GONE);
        LayoutParams cityParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        cityParams.topMargin = padding;
        cityParams.rightMargin = padding;
        addView(cityButton, cityParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
    }

    /**
     * Shows the focus items of data (a ChannelListUnit, WriterChannelUnit, HotSellListUnits,
     * ChannelItemBean, FmChannelBean or VideoListUnit) of this channel. keepPosition keeps the shown
     * picture when the same pictures come again (from the cache); otherwise the first one shows.
     */
    public void setData(Object data, Channel channel, boolean keepPosition) {
        this.channel = channel;
        int current = viewPager.getCurrentItem();
        if (adapter == null) {
            adapter = new SlidePagerAdapter(getContext(), data);
            adapter.setOnItemClickListener(new SlideClickListener());
            viewPager.setAdapter(adapter);
        } else {
            adapter.resetData();
            adapter.initData(data);
            adapter.notifyDataSetChanged();
        }
        int count = adapter.getCount();
        viewPager.setCurrentItem(keepPosition && current < count ? current : 0, false);
        buildIndicator(count);
        updateTitle(viewPager.getCurrentItem());
        finishLoading();
    }

    /**
     * The local channel's weather, shown on its weather slide; null takes it off. The city button
     * names the channel's city.
     */
    public void setWeather(WeatherBean weatherBean, Channel channel) {
        if (channel != null) {
            this.channel = channel;
        }
        if (adapter != null) {
            adapter.setWeatherBean(weatherBean);
            adapter.notifyDataSetChanged();
        }
        if (changeCityListener != null && this.channel != null && !TextUtils.isEmpty(this.channel.getName())) {
            cityButton.setText(getResources().getString(R.string.current_city) + this.channel.getName());
            cityButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The slider's row in the list it sits in; a picture opened from it reports that row (rnum).
     */
    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    /**
     * The topic the slider belongs to; a picture opened from it reports the topic as its ref.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    private void markSource(Extension link) {
        PageStatisticBean bean = link.getPageStatisticBean();
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(topicId)) {
            bean.setRef(topicId);
        }
        if (parentPosition >= 0) {
            bean.setRnum(String.valueOf(parentPosition));
        }
    }

    public void setChangeCityListener(OnClickListener listener) {
        this.changeCityListener = listener;
        cityButton.setOnClickListener(listener);
    }

    /**
     * Shows or hides the pictures (a channel without focus pictures).
     */
    public void setFocusVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            finishLoading();
        } else {
            stop();
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Moves on to the next picture, after the last back to the first.
     */
    public void showNext() {
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        int next = (viewPager.getCurrentItem() + 1) % adapter.getCount();
        viewPager.setCurrentItem(next, next != 0);
    }

    /**
     * Redraws the pictures (after the list refreshed).
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            buildIndicator(adapter.getCount());
            updateTitle(viewPager.getCurrentItem());
        }
    }

    /**
     * Stops moving on by itself (while the list loads or the page is away).
     */
    public void stop() {
        autoScroll = false;
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Loading ended: the pictures move on by themselves again.
     */
    public void finishLoading() {
        stop();
        if (adapter != null && adapter.getCount() > 1 && getVisibility() == View.VISIBLE) {
            autoScroll = true;
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
        }
    }

    /**
     * The list holding the slider scrolled: the pictures stop moving while the slider is out of
     * sight and move again when it comes back.
     */
    public void onListScrolled(int listHeight) {
        boolean inSight = getVisibility() == View.VISIBLE && getParent() != null
                && getBottom() > 0 && getTop() < listHeight;
        if (!inSight && autoScroll) {
            stop();
        } else if (inSight && !autoScroll) {
            finishLoading();
        }
    }

    private void updateTitle(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            titleView.setText("");
            return;
        }
        titleView.setText(adapter.getItemTitleBy(position));
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private void buildIndicator(int count) {
        indicator.removeAllViews();
        if (count < 2) {
            return;
        }
        int size = DensityUtil.dpToPx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            indicator.addView(dot, params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
        }
    }

    /**
     * A picture opens its link; the weather slide leads to the city switch.
     */
    private class SlideClickListener implements SlidePagerAdapter.SlideItemClickListener {

        @Override
        public void onWeatherItemClick(View view, WeatherBean weatherBean) {
            if (changeCityListener != null) {
                changeCityListener.onClick(view);
            }
        }

        @Override
        public void onNormalItemClick(View view, ChannelItemBean item) {
            if (item != null && item.getLink() != null) {
                markSource(item.getLink());
                ActivityRouter.openExtensionWithChannel(getContext(), item.getLink(), 0, channel);
            }
        }

        @Override
        public void onFMItemClick(View view, FmFocus item) {
            if (item != null && !TextUtils.isEmpty(item.getActivityUrl())) {
                ActivityRouter.openWebUrl(getContext(), item.getActivityUrl());
            }
        }

        @Override
        public void onTopicItemClick(View view, ChannelItemBean item) {
            onNormalItemClick(view, item);
        }

        @Override
        public void onVideoItemClick(View view, VideoListItem item) {
            if (item != null && item.getLink() != null) {
                markSource(item.getLink());
                ActivityRouter.openExtensionWithChannel(getContext(), item.getLink(), 0, channel);
            }
        }
    }
}
