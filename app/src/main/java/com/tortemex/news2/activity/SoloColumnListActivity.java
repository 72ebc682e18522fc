/*
 * Shows a three-column grid of channel items for a page whose list URL and channel arrive as
 * intent extras. onCreate wires the retry wrapper, the collapsing app bar and the grid, then
 * queues one cached, high-priority request and sends a page statistic. The loader's callbacks
 * drive the rest: postExecut clears a result whose main data is empty, loadComplete rebuilds the
 * shared items list, and loadFail only refreshes the wrapper. The items list is owned here and
 * read by the adapter, so every rebuild must be followed by notifyDataSetChanged.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.SoloColumnListAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.IfengLogger;
import unnamed.RetryListener;
import unnamed.UrlUtil;

@NBSInstrumented
public class SoloColumnListActivity extends IfengListLoadableActivity<ChannelListUnits> implements View.OnClickListener {

    private static final String logTag = SoloColumnListActivity.class.getSimpleName();

    /**
     * Column count for the grid; the span lookup gives full-width rows exactly this many spans.
     */
    private final int spanCount = 3;

    private RecyclerView recyclerView;

    private SoloColumnListAdapter adapter;

    /**
     * Backing list passed by reference to the adapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same list.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();

    private ImageView backImage;

    private TextView titleText;

    private ImageView bottomLine;

    private ImageView foldTextImage;

    private RelativeLayout nightModeLayout;

    private LoadableViewWrapper loadableViewWrapper;

    private Channel channel;
    private String url;

    /**
     * Last app bar state applied to the back button; initToolbarViews applies it once before any
     * scroll event so the toolbar starts consistent.
     */
    private AppBarStateChangeListener.State currentState = AppBarStateChangeListener.State.IDLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls that open and close each lifecycle method must bracket the
        // whole body, so new code goes between them.
        NBSTraceEngine.startTracing(SoloColumnListActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solo_column_list);
        initViews();
        // loadData reads url, so the extras must already be read into the fields by this point.
        loadData();
        // Sent after loadData so it runs in the same create pass; it reads the channel extra and
        // the inherited page beans.
        sendPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        // Fills the channel and url fields that sendPageStatistic and buildRequestUrl read; a
        // missing extra leaves them null.
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channelId");
        url = (String) getExtraValue("extra.com.ifeng.news2.url");
    }

    private void initViews() {
        loadableViewWrapper = (LoadableViewWrapper) findViewById(R.id.loadable_view);
        loadableViewWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry simply reissues the same request, so the URL is rebuilt from the stored
                // url each time.
                loadData();
            }
        });
        loadableViewWrapper.setRetryClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                super.onOffsetChanged(appBarLayout, offset);
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Fraction of the app bar scrolled away, e.g. offset -150 with a 300 px scroll
                // range gives 0.5, so the title fades in as the bar collapses.
                float percent = (float) Math.abs(offset) / totalScrollRange;
                updateTitleAlpha(percent);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                updateBackButton(state);
            }
        });
        initToolbarViews();
        initRecyclerView();
    }

    private void sendPageStatistic() {
        // The page ref wins; otherwise the channel id, and an empty string when there is no
        // channel, so the ref is never null.
        String extId = pageBean.getRef();

        if (TextUtils.isEmpty(extId)) {
            if (channel != null) {
                extId = channel.getId();
            } else {
                extId = "";
            }
        }

        statisticPageBean.setId(StatisticUtil.SpecialPageId.exclusive_list.toString());
        statisticPageBean.setRef(extId);
        statisticPageBean.setType(StatisticUtil.StatisticPageType.topic.toString());

        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    /**
     * Null states are ignored so currentState never becomes null.
     */
    private void updateBackButton(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        currentState = state;
        switch (state) {
            case IDLE:
            // IDLE and COLLAPSED share the gray icon, but only COLLAPSED shows the divider line.
            case COLLAPSED: {
                backImage.setImageResource(R.drawable.gray_back);
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            }
            // Every other state uses the white icon with the divider hidden.
            default: {
                backImage.setImageResource(R.drawable.white_back);
                bottomLine.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void updateTitleAlpha(float percent) {
        if (titleText == null) {
            return;
        }
        // Snaps values within 0.00001 of either end to exactly 0 or 1, so a nearly hidden title
        // becomes fully transparent and a nearly full one fully opaque.
        if (percent <= 0.00001) {
            percent = 0;
        } else if (percent > 0.99999) {
            percent = 1;
        }
        titleText.setAlpha(percent);
        // The divider fades together with the title.
        if (bottomLine != null) {
            bottomLine.setAlpha(percent);
        }
    }

    private void initToolbarViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        // Called before bottomLine is looked up, so only the title is set here; the null check in
        // updateTitleAlpha keeps this safe.
        updateTitleAlpha(0);
        bottomLine = (ImageView) findViewById(R.id.bottom_line);
        updateBackButton(currentState);
        foldTextImage = (ImageView) findViewById(R.id.image_fold_txt_img);
        nightModeLayout = (RelativeLayout) findViewById(R.id.rl_for_night_mode);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemViewCacheSize(24);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // This local Channel shadows the field: the adapter is given a channel built from the
        // fixed page id, not the one passed in the extras.
        Channel channel = new Channel(StatisticUtil.SpecialPageId.exclusive_list.toString());
        adapter = new SoloColumnListAdapter(this, items, channel);
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 (the section headers built in updateItems) takes the whole row and
                // every other type one column, so with three columns items lay out three per row
                // under each header; type -1 or no adapter yields 0.
                if (adapter == null || adapter.getItemViewType(position) == -1) {
                    return 0;
                }
                return (adapter.getItemViewType(position) == 0) ? spanCount : 1;
            }
        });
    }

    public void loadData() {
        String requestUrl = buildRequestUrl();
        IfengLogger.logDebug(logTag, "requestUrl = " + requestUrl);
        // No URL means no request at all; the wrapper is only told to update its state.
        if (TextUtils.isEmpty(requestUrl)) {
            loadableViewWrapper.updateState();
            return;
        }
        // The result is parsed into ChannelListUnits; the request is cached so a later load can
        // reuse the response.
        BeanRequest<String, String, ChannelListUnits> request = new BeanRequest<>(requestUrl, this, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259);
        request.setPriority(Request.Priority.HIGH);
        request.setShouldCache(true);
        getLoader().add(request);
    }

    private String buildRequestUrl() {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder stringBuilder = new StringBuilder(url);
            // Adds the separator the common parameters need: a URL that already has a query gets
            // "&", otherwise "?".
            if (url.contains("?")) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            return UrlUtil.appendCommonParams(stringBuilder.toString());
        }
        return "";
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableViewWrapper;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {
        ChannelListUnits listUnits = request.getResult();
        if (listUnits != null) {
            List<ChannelItemBean> data = listUnits.getData();
            // An empty main list clears the whole result before the base class sees it, so even a
            // non-empty recommendation list in the same response is dropped.
            if (data == null || data.isEmpty()) {
                request.setResult(null);
            }
        }
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        // Skips UI work once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        updateItems(request.getResult());
        // Must follow updateItems because the adapter reads the same list that was just rebuilt.
        adapter.notifyDataSetChanged();
        super.loadComplete(request);
    }

    /**
     * Produces up to two sections, each a synthetic header item whose style view is "recom" or
     * "total" followed by its items; e.g. 2 recommended and 5 main items give 9 entries. A section
     * with no config or no items is left out, and a null argument leaves the list empty.
     */
    private void updateItems(ChannelListUnits listUnits) {
        if (!items.isEmpty()) {
            items.clear();
        }
        if (listUnits != null) {
            ChannelListUnit.AggregateConfig recomConfig = listUnits.getRecomConfig();
            List<ChannelItemBean> recomList = listUnits.getRecomList();
            if (recomConfig != null && !(recomList == null || recomList.isEmpty())) {
                ChannelItemBean item = new ChannelItemBean();
                item.setTitle(recomConfig.title);
                ChannelStyle channelStyle = new ChannelStyle();
                channelStyle.setView("recom");
                item.setStyle(channelStyle);
                items.add(item);
                items.addAll(recomList);
            }

            ChannelListUnit.AggregateConfig listConfig = listUnits.getListConfig();
            List<ChannelItemBean> data = listUnits.getData();
            if (listConfig != null && !(data == null || data.isEmpty())) {
                ChannelItemBean item = new ChannelItemBean();
                item.setTitle(listConfig.title);
                ChannelStyle channelStyle = new ChannelStyle();
                channelStyle.setView("total");
                item.setStyle(channelStyle);
                items.add(item);
                items.addAll(data);
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        // Same finishing guard as loadComplete, so a late failure does not touch views.
        if (isFinishing()) {
            return;
        }
        loadableViewWrapper.updateState();
        super.loadFail(request);
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar back icon and the wrapper's retry-click listener come here, so every
        // exit slides the page out to the right.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        int viewId = v.getId();
        // Only the back icon is registered with this listener; any other view id does nothing.
        if (viewId == R.id.image_back) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
