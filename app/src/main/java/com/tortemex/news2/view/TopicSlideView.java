/*
 * Shows a horizontally sliding carousel of channel items with a row of page indicators; each page
 * shows an item's image, title, comment label and, where present, category name. setData fills the
 * item list and indicators, installs an adapter whose count is Integer.MAX_VALUE so pages repeat
 * by index modulo the item count, and starts a handler that advances one page every five seconds.
 * Auto-scroll stops on touch-down, on window detach, and when the hosting activity pauses or is
 * destroyed, and restarts on touch release, attach and resume. Each selected page sends an
 * exposure record, and tapping an image fills the link's statistics and opens it through
 * ActivityRouter.
 */
package com.tortemex.news2.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ChannelItemRenderUtil;
import unnamed.CateIdEncoder;
import unnamed.FixedDurationScroller;
import unnamed.IfengLogger;
import unnamed.InfoFlowRecorder;

@NBSInstrumented
public class TopicSlideView extends LinearLayout implements ViewPager.OnPageChangeListener{

    /**
     * One per instance; every setData replaces this view's handler. Start and stop are
     * no-ops until the first setData.
     */
    private Handler autoScrollHandler;
    /**
     * setData clears and refills this same list; the adapter, indicator updates, exposure and
     * auto-scroll all read it by index or size.
     */
    private List<ChannelItemBean> items = new ArrayList<>();
    public ViewPager viewPager;
    public LinearLayout pageNumWrap;
    private MyPageAdapter adapter;
    private Channel channel;
    /**
     * Serves as the ref for exposure and for openItem; when empty, openItem uses the channel id
     * instead.
     */
    private String channelStatistic = "";
    /**
     * Prefix of the exposure position label, joined to the item index as pagePosition_index.
     */
    private String pagePosition = "";


    public TopicSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TopicSlideView(Context context) {
        this(context, null);
    }

    public TopicSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_topic_slide, this);
        viewPager = view.findViewById(R.id.topic_slide_view_pager);
        pageNumWrap = view.findViewById(R.id.topic_page_num_wrap);

        replaceScroller();
    }

    /**
     * Swaps ViewPager's private mScroller field for a FixedDurationScroller with duration 800, so
     * page changes, auto-scroll included, animate at a fixed pace. A reflection failure is only
     * logged, and the default scroller stays.
     */
    private void replaceScroller() {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            FixedDurationScroller mScroller = new FixedDurationScroller(getContext());
            mScroller.setDuration(800);
            mScrollerField.set(viewPager, mScroller);
        } catch (Exception e) {
            IfengLogger.logError("TopicSlideView", e.getMessage());
        }
    }

    /**
     * A null or empty list is ignored and the old content keeps running. Indicators must exist
     * before highlightFirstIndicator, and items must be filled before setAdapter and
     * setCurrentItem, because the adapter and onPageScrolled divide by items.size().
     */
    public void setData(List<ChannelItemBean> items, String channelStatistic, Channel channel, String pagePosition) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.channelStatistic = channelStatistic;
        this.channel = channel;
        this.pagePosition = pagePosition;
        clearViews();
        this.items.addAll(items);
        addIndicators();
        adapter = new MyPageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        highlightFirstIndicator();
        viewPager.setOffscreenPageLimit(1);
        // Starts near the middle of the virtual range, on a multiple of the item count, so the
        // first item shows and swiping backward works. With 3 items, 50 % 3 is 2, giving page 48,
        // and 48 % 3 is 0.
        viewPager.setCurrentItem(50 - 50 % this.items.size());
        autoScrollHandler = new AutoScrollHandler();
        startAutoScroll();
    }
    /**
     * Ties auto-scroll to the hosting activity; each callback acts only when the view's context is
     * that very activity.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) {
            if (getContext() == activity) {
                IfengLogger.logDebug("TopicSlideView"," onActivityResumed ");
                startAutoScroll();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getContext() == activity) {
                IfengLogger.logDebug("TopicSlideView"," onActivityPaused ");
                stopAutoScroll();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getContext() == activity) {
                IfengLogger.logDebug("TopicSlideView"," onActivityDestroyed ");
                stopAutoScroll();
            }
        }
    };

    /**
     * Restarts scrolling on attach and registers the lifecycle callbacks on the application;
     * onDetachedFromWindow undoes both.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IfengLogger.logDebug("TopicSlideView"," onAttachedToWindow ");
        startAutoScroll();
        Application application = (Application) getContext().getApplicationContext();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IfengLogger.logDebug("TopicSlideView"," onDetachedFromWindow ");
        stopAutoScroll();
        Application application = (Application) getContext().getApplicationContext();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void clearViews() {
        pageNumWrap.removeAllViews();
        items.clear();
        viewPager.removeAllViews();
        viewPager.addOnPageChangeListener(null);
    }

    //默认选中第一张背景色图
    private void highlightFirstIndicator() {
        if (pageNumWrap == null || pageNumWrap.getChildCount()<=0) {
            return;
        }
        View tempView = pageNumWrap.getChildAt(0);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) pageNumWrap.getChildAt(0).getLayoutParams();
        View selectIndicator = tempView.findViewById(R.id.tag);
        //获取线条的动态宽度
        //选择指示器的宽度
        int selectWidth = getContext().getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
        layoutParams.width = selectWidth;
        tempView.setLayoutParams(layoutParams);
        //设置背景
        selectIndicator.setBackgroundResource(R.drawable.hot_word_selected_bg);

    }

    /**
     * Inflates one indicator per item, in item order; onPageScrolled matches child index to item
     * index.
     */
    private void addIndicators() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            LayoutInflater.from(getContext()).inflate(R.layout.hot_word_position_tag, pageNumWrap);
        }
    }

    /**
     * Clears any pending tick before scheduling, so repeated calls from attach, resume and touch
     * release keep at most one message queued on this handler. A single item never auto-scrolls.
     */
    public void startAutoScroll() {
        if(autoScrollHandler == null){
            return;
        }
        autoScrollHandler.removeMessages(AutoScrollHandler.WHAT);
        if (items.size() >= 2) {
            autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.WHAT, 5 * 1000);
        }
    }

    public void stopAutoScroll() {
        if(autoScrollHandler == null){
            return;
        }
        autoScrollHandler.removeMessages(AutoScrollHandler.WHAT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                //松开时开始滚动
                startAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageNumWrap == null || pageNumWrap.getChildCount() <= 0) {
            return;
        }
        int itemIndex = position % items.size();
        for (int i = 0; i < pageNumWrap.getChildCount(); i++) {
            View tempView = pageNumWrap.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) pageNumWrap.getChildAt(i).getLayoutParams();
            View selectIndicator = tempView.findViewById(R.id.tag);
            if (i == itemIndex) {
                //选择指示器的宽度
                int selectWidth = getContext().getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
                layoutParams.width = selectWidth;
                tempView.setLayoutParams(layoutParams);
                //设置背景
                selectIndicator.setBackgroundResource(R.drawable.topic_slide_indicator_selected_bg);
            } else {
                //设置未选中指示器的宽度
                int unSelectWidth = getContext().getResources().getDimensionPixelSize(R.dimen.hot_word_un_select_width);
                layoutParams.width = unSelectWidth;
                tempView.setLayoutParams(layoutParams);
                selectIndicator.setBackgroundResource(R.drawable.topic_slide_indicator_un_selected_bg);
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        if (items.isEmpty()){
            NBSActionInstrumentation.onPageSelectedExit();
            return;
        }
        position = position % items.size();
        IfengLogger.logDebug("TopicSlideView"," onPageSelected i is "+position);
        sendExposure(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds an exposure with showtype "focus" and position pagePosition_index, for example "2_1"
     * for pagePosition "2" and item 1. The page type comes from the link type, or from null when
     * the item has no link.
     */
    private void sendExposure(int position){
        ChannelItemBean originBean = items.get(position);
        NormalExposure.newNormalExposure()
                .addDocID(originBean.getStaticId())//docid
                .addPosition(pagePosition + "_"+position)
                .addChannelStatistic(!TextUtils.isEmpty(this.channelStatistic) ? this.channelStatistic : "")//ref
                .addEditorType(originBean.getReftype())//reftype
                .addRecomToken(originBean.getRecomToken())
                .addSimid(originBean.getSimId())
                .addBsId(originBean.getBs())
                .addPayload(originBean.getPayload())
                .addShowtype("focus")//showtype
                .addPagetype(InfoFlowRecorder.getPageType(originBean.getLink() != null ? originBean.getLink().getType() : null))//type
                .start();
    }

    /**
     * Returns at once when the item has no link. Otherwise it writes the item's reftype, simid,
     * recommendation token and payload into the link's PageStatisticBean, with rnum set to the
     * item index, then opens the link with a bundle carrying the title and thumbnail.
     */
    public void openItem(ChannelItemBean bean, int i){
        Extension link = bean.getLink();
        if(link == null){
            return;
        }
        PageStatisticBean pageStatisticBean = link.getPageStatisticBean();

        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(bean.getReftype()));
        pageStatisticBean.setSimid(bean.getSimId());
        pageStatisticBean.setRecomToken(bean.getRecomToken());
        pageStatisticBean.setPayload(bean.getPayload());
        pageStatisticBean.setRnum(String.valueOf(i));

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);

        String title;
        // Wemedia items use a non-empty jump title in place of the regular title.
        if("wemedia".equals(bean.getType()) && !TextUtils.isEmpty(bean.getJumptitle())){
            title = bean.getJumptitle();
        }else{
            title = bean.getTitle();
        }
        bundle.putString("title", title);
        bundle.putString("extra.com.ifeng.news2.thumbnail", bean.getThumbnail());
        // With an empty channelStatistic the ref is read from channel, so channel must be set in
        // that case.
        if(TextUtils.isEmpty(channelStatistic)){
            pageStatisticBean.setRef(channel.getId());
        }else {
            pageStatisticBean.setRef(channelStatistic);
        }
        if(link != null){
            String type = link.getType();
            // For these two link types the item's video data, title, thumbnail and comment URL are
            // copied onto the link before it opens.
            if("phvideo".equals(type) || "videoPage".equals(type)){
                link.setPhVideo(bean.getPhvideo());
                link.setTitle(bean.getTitle());
                link.setThumbnail(bean.getThumbnail());
                link.setmCommentURL(bean.getCommentsUrl());
            }
            SubscribeBean subscribe = bean.getSubscribe();
            if (subscribe != null) {
                String cateid = subscribe.getCateid();
                // A non-empty category id is encoded before use as src; an empty or null one is
                // passed through unchanged.
                pageStatisticBean.setSrc(!TextUtils.isEmpty(cateid) ? CateIdEncoder.encode(cateid) : cateid);
            }
        }
        ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 0, channel, bundle);
    }

    /**
     * Maps each of the Integer.MAX_VALUE pages to an item by modulo so the carousel appears
     * endless. Views are inflated fresh for each page and removed in destroyItem, with no reuse.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // With 4 items, page 49 maps to item 1.
            int itemIndex = position % items.size();
            IfengLogger.logDebug("TopicSlideView"," instantiateItem temp is "+itemIndex);
            if (itemIndex >= items.size()) {
                return null;
            }
            ChannelItemBean item = items.get(itemIndex);
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.topic_slide_image_item, null);
            container.addView(view);
            if (item != null) {
                FrameLayout fltImage = view.findViewById(R.id.topic_slide_image_flt);
                GalleryListRecyclingImageView imgView = view.findViewById(R.id.topic_slide_img);
                TextView title = view.findViewById(R.id.topic_slide_title);
                TextView cateTv = view.findViewById(R.id.topic_slide_catename);
                TextView pvTv = view.findViewById(R.id.topic_slide_pv);
                title.setText(item.getTitle());
                imgView.setImageUrl(item.getThumbnail());
                //打开详情页
                SubscribeBean subscribe = item.getSubscribe();
                final int currentItem = itemIndex;
                // The click passes the item index, not the virtual page number, so openItem
                // records rnum in the range 0 to size-1.
                fltImage.setOnClickListener(v->onItemClick(item, currentItem, v));
                if(subscribe != null){
                    String catename = subscribe.getCatename();
                    if (!TextUtils.isEmpty(catename)) {
                        cateTv.setVisibility(VISIBLE);
                        cateTv.setText(catename);
                    } else {
                        cateTv.setVisibility(GONE);
                    }
                }
                // 热评
                ChannelItemRenderUtil.renderCommentLabel(pvTv, item.getCommentsall());
            }
            return view;
        }

        private void onItemClick(ChannelItemBean item, int itemIndex, View v){
            openItem(item,itemIndex);
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that called setData. Each tick
     * advances the pager one page through the fixed-duration scroller, then schedules the next
     * tick through startAutoScroll.
     */
    class AutoScrollHandler extends Handler {

        private static final int WHAT = 1000;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT) {
                int next = viewPager.getCurrentItem();
                IfengLogger.logDebug("TopicSlideView","currentItem is "+next);
                IfengLogger.logDebug("TopicSlideView","nextPosition is "+next);
                // Adding one page always moves forward through the repeating items; with 3 items,
                // page 48 goes to 49, which shows item 1.
                viewPager.setCurrentItem(next + 1);
                startAutoScroll();
            }
        }

    }
}
