package com.tortemex.news2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.IfengAdsLayout;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ChannelItemRenderUtil;
import unnamed.ChannelRenderHandler;
import unnamed.ChannelVideoManager;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.UrlUtil;

/**
 * The feed of an ordinary channel: the channel's focus pictures as a slider above its items, paged
 * from the channel's api ("&page=N"), pulled down to load the first page again. Scrolling down
 * slides the channel's corner ad aside until the list rests; at rest the first fully shown video
 * plays when the channel plays videos by itself. Items the user removes stay filtered out.
 */
public class NormalChannelFragment extends IfengListLoadableFragment<ChannelListUnits>
        implements PullRefreshRecyclerView.OnRefreshListener {

    static final String TAG = NormalChannelFragment.class.getSimpleName();

    Channel channel;
    ChannelRecyclerList recyclerList;
    IfengSlideView slideView;
    IfengAdsLayout floatAdView;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The first visible position at the last scroll.
     */
    int pageCount;

    /**
     * Height and top of the first visible row, by adapter position, as the list was scrolled.
     */
    final SparseArray<PageSpan> heightCache = new SparseArray<>();

    private ChannelRecyclerAdapter listAdapter;
    private LoadableViewWrapper loadableWrapper;
    private FrameLayout rootView;
    private ChannelVideoManager videoManager;

    /**
     * When the score of each live match (by match id) was last loaded for the sports rows.
     */
    private final HashMap<String, Long> timeStamp = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channel = args.getParcelable("extra.com.ifeng.news2.channel");
            if (channel == null) {
                channel = args.getParcelable("extra.com.ifeng.news.channel");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        recyclerList = new ChannelRecyclerList(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setItemAnimator(null);

        slideView = new IfengSlideView(context);
        slideView.setFocusVisible(false);
        recyclerList.addHeaderView(slideView);

        listAdapter = new ChannelRecyclerAdapter(context, channel);
        if (channel != null) {
            listAdapter.setChannelId(channel.getId());
        }
        listAdapter.setItems(new ArrayList<ChannelItemBean>());
        listAdapter.setItemListener(itemActionCallback);
        videoManager = new ChannelVideoManager(context, channel);
        listAdapter.setMediaController(videoManager);
        recyclerList.setAdapter(listAdapter);
        // The pager hands each loaded page to the list, and asks for the next one at its end.
        recyclerList.setPager(getPager());
        recyclerList.setListViewListener(this);
        recyclerList.addOnScrollListener(scrollListener);

        loadableWrapper = new LoadableViewWrapper(context, recyclerList);
        loadableWrapper.setRetryClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry(v);
            }
        });

        rootView = new FrameLayout(context);
        rootView.addView(loadableWrapper, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        floatAdView = new IfengAdsLayout(context);
        rootView.addView(floatAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    /**
     * Page pageNo of the channel's api: the first page from the network (else the cache) and kept
     * in the cache, later pages from the network.
     */
    @Override
    public boolean loadPage(int pageNo, int pageSize) {
        super.loadPage(pageNo, pageSize);
        if (channel == null || TextUtils.isEmpty(channel.getApi())) {
            return false;
        }
        String api = channel.getApi();
        String url = UrlUtil.build(getActivity(), api + (api.contains("?") ? "&" : "?") + "page=" + pageNo);
        IfengLogger.logDebug(TAG, "loadPage " + pageNo + " " + url);
        BeanRequest<String, NormalChannelFragment, ChannelListUnits> request = new BeanRequest<>(url, this,
                ChannelListUnits.class, ApiUrls.channelListParser(), pageNo == 1, pageNo == 1 ? 259 : 258);
        getLoader().submit(request);
        return true;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ChannelListUnits units = request.getResult();
        if (units != null && !units.isEmpty()) {
            removeBlockedItems(units);
            List<ChannelItemBean> pageItems = units.getData();
            if (pageIndex == 1) {
                // The top items go first; the shown rows are replaced by the new first page.
                ChannelListUnit topUnit = findUnit(units, "top");
                if (topUnit != null && topUnit.getItem() != null) {
                    pageItems.addAll(0, topUnit.getItem());
                }
                listAdapter.setItems(new ArrayList<ChannelItemBean>());
                heightCache.clear();
                ChannelListUnit focusUnit = findUnit(units, ChannelListUnits.TYPE_FOCUS);
                boolean hasFocus = focusUnit != null && focusUnit.getItem() != null && !focusUnit.getItem().isEmpty();
                if (hasFocus) {
                    slideView.setData(focusUnit, channel, false);
                }
                slideView.setFocusVisible(hasFocus);
            } else {
                removeDuplicates(new ArrayList<ChannelItemBean>(listAdapter.getItems()), (ArrayList<ChannelItemBean>) pageItems);
            }
        }
        super.loadComplete(request);
        recyclerList.collapseHeader();
        slideView.finishLoading();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        if (!isAdded()) {
            return;
        }
        super.loadFail(request);
        recyclerList.collapseHeader();
        slideView.finishLoading();
    }

    /**
     * Loads the first page again; auto shows the refresh header as a pull would.
     */
    public void pullDownRefresh(boolean auto) {
        if (recyclerList == null) {
            return;
        }
        if (auto) {
            recyclerList.startRefresh();
        }
        refresh(true);
    }

    private static ChannelListUnit findUnit(ChannelListUnits units, String type) {
        for (ChannelListUnit unit : units) {
            if (unit != null && type.equalsIgnoreCase(unit.getType())) {
                return unit;
            }
        }
        return null;
    }

    public HashMap<String, Long> getTimeStamp() {
        return timeStamp;
    }

    /**
     * Plays the first video row that is wholly on screen, when the channel plays videos by itself
     * and none is playing.
     */
    void findAndPlayFirstItem() {
        if (videoManager == null || videoManager.getHolder() != null) {
            return;
        }
        for (int i = 0; i < recyclerList.getChildCount(); i++) {
            View child = recyclerList.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerList.getChildViewHolder(child);
            if (holder instanceof BaseChannelVideoViewHolder && child.getTop() >= 0
                    && child.getBottom() <= recyclerList.getMeasuredHeight()) {
                videoManager.playFromSource((BaseChannelVideoViewHolder) holder, null);
                return;
            }
        }
    }

    /**
     * How far the list is scrolled: the heights of the rows above the first visible one, less that
     * row's top.
     */
    int computeOffset() {
        int first = recyclerList.getFirstVisiblePosition();
        int offset = 0;
        for (int i = 0; i < first; i++) {
            PageSpan span = heightCache.get(i);
            if (span != null) {
                offset += span.height;
            }
        }
        PageSpan firstSpan = heightCache.get(first);
        if (firstSpan != null) {
            offset -= firstSpan.offset;
        }
        return offset;
    }

    /**
     * Closes the H5 layer of the channel's ad once the list is scrolled a quarter screen down.
     */
    void hideAds() {
        if (floatAdView != null) {
            floatAdView.closeH5Layer();
        }
    }

    /**
     * The removal of an item (its "not interested" action) takes it out of the list, and it stays
     * filtered out of later loads.
     */
    private final ChannelRenderHandler.ActionCallback itemActionCallback = new ChannelRenderHandler.ActionCallback() {
        @Override
        public void actionCallback(int what, int position, Object obj) {
            if (what != R.id.del_click || !(obj instanceof ChannelItemBean)) {
                return;
            }
            List<ChannelItemBean> shown = listAdapter.getItems();
            for (int i = 0; i < shown.size(); i++) {
                if (shown.get(i) == obj) {
                    listAdapter.removeItem(i);
                    addBlockedId(((ChannelItemBean) obj).getDocumentId());
                    return;
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (videoManager != null) {
            videoManager.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacksAndMessages(null);
        if (recyclerList != null) {
            recyclerList.removeOnScrollListener(scrollListener);
            recyclerList.setListViewListener(null);
            recyclerList.release();
        }
        if (floatAdView != null) {
            floatAdView.destroy();
        }
    }

    /**
     * The height and top of one row.
     */
    class PageSpan {
        int height;
        int offset;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        final NormalChannelFragment fragment = NormalChannelFragment.this;
        /**
         * True means the ads are showing; it starts true so the first downward scroll hides them.
         */
        boolean adsAnimated =  true;

        long lastScrollTime;
        /**
         * Quiet time after scrolling stops before the ads slide back in.
         */
        int idleDelayMillis = 1800;

        private Runnable showAdsRunnable = new Runnable() {
            /**
             * Runs only while ads are hidden; setting the flag first makes any later post a no-op until a
             * downward scroll hides them again.
             */
            public void run() {
                if (!adsAnimated) {
                    adsAnimated = true;
                    if (fragment.floatAdView != null && fragment.floatAdView.isAdsShowing() && fragment.floatAdView.getAdsLayout() != null) {
                        int dimensionPixelSize = fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                        // Mirrors the hide offset: a width of 200 with a 12 px dimension starts the slide
                        // 112 px right.
                        TranslateAnimation animation = new TranslateAnimation((float) (fragment.floatAdView.getAdsWidth() / 2 + dimensionPixelSize), 0.0F, 0.0F, 0.0F);
                        animation.setDuration(400L);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.setFillAfter(true);
                        fragment.floatAdView.getAdsLayout().startAnimation(animation);
                    }
                }
            }
        };

        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch(newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    IfengLogger.logDebug("onScrollStateChanged","SCROLL_STATE_IDLE");
                    StatisticUtil.reportVisibleItem(ChannelItemBean.class, this.fragment.recyclerList);
                    if(this.fragment.recyclerList.getHeaderState() != 5) {
                        recyclerView.stopScroll();
                        this.fragment.findAndPlayFirstItem();
                        ChannelItemRenderUtil.playAdAnimation(this.fragment.getActivity(),this.fragment.recyclerList);
                    }
                    lastScrollTime = System.currentTimeMillis();
                    this.fragment.mainHandler.postDelayed(showAdsRunnable,idleDelayMillis);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Cancels only within the idle window; after that the pending show has already
                    // fired.
                    if (System.currentTimeMillis() - lastScrollTime < idleDelayMillis)
                        this.fragment.mainHandler.removeCallbacks(showAdsRunnable);
                        break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (System.currentTimeMillis() - lastScrollTime < idleDelayMillis)
                        this.fragment.mainHandler.removeCallbacks(showAdsRunnable);
                    break;
            }
        }

        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            IfengLogger.logDebug(NormalChannelFragment.TAG + "---CustomMediaPlayer", "onScrolled dy=" + dy);
            // Hides only on a downward scroll (dy > 0) and only once per show, so the animation does
            // not restart every frame.
            if (dy > 0 && this.adsAnimated) {
                this.adsAnimated = false;
                if (this.fragment.floatAdView != null && this.fragment.floatAdView.isAdsShowing() && this.fragment.floatAdView.getAdsLayout() != null) {
                    int dimensionPixelSize = this.fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                    // Slides right by half the ads width plus 6dp; fill-after holds it there until the
                    // show animation brings it back.
                    TranslateAnimation animation = new TranslateAnimation(0.0F, (float) (this.fragment.floatAdView.getAdsWidth() / 2 + dimensionPixelSize), 0.0F, 0.0F);
                    animation.setDuration(400L);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setFillAfter(true);
                    this.fragment.floatAdView.getAdsLayout().startAnimation(animation);
                }
            }

            if (dy != 0) {
                if (fragment.slideView != null) {
                    fragment.slideView.onListScrolled(recyclerView.getMeasuredHeight());
                }
            }

            int firstVisiblePosition = this.fragment.recyclerList.getFirstVisiblePosition();
            this.fragment.recyclerList.getVisibleItemCount();
            this.fragment.pageCount = firstVisiblePosition;
            View childAt = recyclerView.getChildAt(0);
            if (childAt != null) {
                // Records the top child's height and offset keyed by adapter position, reusing a
                // cached span, for computeOffset.
                NormalChannelFragment.PageSpan span = fragment.heightCache.get(firstVisiblePosition);
                if (span == null) {
                    span = fragment.new PageSpan();
                }
                span.height = childAt.getHeight();
                span.offset = childAt.getTop();
                fragment.heightCache.append(firstVisiblePosition, span);
                // hideAds is called once the offset reaches a quarter screen, e.g. 480 px on a 1920 px
                // screen.
                if (fragment.computeOffset() >= DeviceInfoUtils.getScreenHeight((Context) fragment.getActivity()) / 4) {
                    fragment.hideAds();
                }
            }

            // Five items per page: positions 0–4 are page 1, position 12 is page 3.
            fragment.currentPage = firstVisiblePosition / 5 + 1;
            if (fragment.channel != null) {
                StatisticUtil.reportUpScreen(fragment.channel, fragment.channel.getId(), fragment.currentPage);
            }
        }
    };
}
