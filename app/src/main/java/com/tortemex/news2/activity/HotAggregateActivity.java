/*
 * Shows a paged list of aggregated news items fetched from the URL passed in the launching intent,
 * with a share button and pull-down refresh. initViews builds the loading wrapper, top bar and
 * list, then requests page 1; loadPage appends action and page query values to that URL and starts
 * a BeanRequest. postExecut turns an empty response into no result, and loadComplete reads the
 * page number back from the request, lets bindUnits take title, share and channel data from a
 * first-page response, then refreshes items or sends the page statistic. The fields actionType and
 * aggregateUnit carry state from the request side to the completion and share handlers.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.RetryListener;

public class HotAggregateActivity extends IfengListLoadableActivity<ChannelListUnits> implements PullRefreshRecyclerView.OnRefreshListener {
    private IfengTop topView;
    public String pageRef;//页面来源
    private LoadableViewWrapper loadStateView;
    private ChannelRecyclerList recyclerView;
    private ChannelRecyclerAdapter adapter;
    private String channelId;
    private String shareUrl;
    private String shareTitle;
    private String channelName;
    /**
     * Handed to the adapter when it is built; bindUnits later sets its id from the first page,
     * falling back to "hot_out".
     */
    private Channel emptyChannel = new Channel();
    /**
     * Action of the most recent loadPage call; loadComplete reads it, so it reflects the last
     * request started rather than the one completing.
     */
    private String actionType = "default";
    /**
     * Last "list" unit of the latest first-page response; stays null until one arrives, and while
     * null the share button does nothing.
     */
    private ChannelListUnit aggregateUnit;
    private String simId;
    private String recomToken;
    private Channel channel;
    private String url;
    private String showType;
    private String pageSrc;
    private String pageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_aggregate);
        StatisticUtil.isBackPressed = false;
        initViews();
    }

    @Override
    public void initExtras() {
        super.initExtras();
        // Each extra is cast directly, so a non-null extra of another type throws
        // ClassCastException.
        simId = (String) getExtra("extra.item.simid");
        recomToken = (String) getExtra("extra.com.ifeng.news2.recom_Token");
        pageRef = (String) getExtra("ifeng.page.attribute.ref");
        channel = (Channel) getExtra("extra.com.ifeng.news2.channelId");
        url = (String) getExtra("extra.com.ifeng.news2.url");
        showType = (String) getExtra("extra.com.ifeng.news.showtype");
        pageSrc = (String) getExtra("ifeng.page.attribute.src");
        pageTag = (String) getExtra("ifeng.page.attribute.tag");
    }

    private void initViews() {
        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        // A retry restarts from page 1 with the default action, the same request initViews makes.
        loadStateView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View view) {
                loadStateView.showLoading();
                loadPage(1, "default");
            }
        });
        loadStateView.showLoading();
        initTopView();
        initRecyclerView();
        // Nothing else asks for the first page: it is loaded here, as a retry loads it.
        loadPage(1, "default");
    }

    private void sendPageStatistic() {
        // Uses channelId, which bindUnits sets, so this is only sent from loadComplete after
        // binding.
        PageStatistic.newPageStatistic()
                .addID(channelId)
                .addRef(pageRef)
                .addType(StatisticUtil.StatisticPageType.newsgroup)
                .addSrc(pageSrc)
                .addShowType(showType)
                .addTag(pageTag)
                .start();
    }

    private void initTopView() {
        topView = (IfengTop) findViewById(R.id.hotspot_top);
        topView.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onTextClick() {
            }

            @Override
            public void onRightClick() {
                if (aggregateUnit != null) {
                    ArrayList<String> shareArr = new ArrayList<>();
                    String shareTitle = HotAggregateActivity.this.shareTitle;
                    String thumbnail = aggregateUnit.getAggregateShareThumbnail();
                    // Only a non-empty thumbnail is added, so the share dialog may get an empty
                    // image list.
                    if (!TextUtils.isEmpty(thumbnail)) {
                        shareArr.add(thumbnail);
                    }
                    final ShareDialog shareDialog = new ShareDialog(HotAggregateActivity.this, new WechatResultHandler(HotAggregateActivity.this),
                            shareUrl, shareTitle, shareTitle, shareArr, channelId, StatisticUtil.StatisticPageType.newsgroup, BaseShareUtil.ArticleType.other, null, channel, recomToken, simId, null, null, false, "");
                    shareDialog.showShareDialog(HotAggregateActivity.this);
                }
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        topView.setRightButtonVisible(View.VISIBLE);
    }

    private void initRecyclerView() {
        recyclerView = (ChannelRecyclerList) findViewById(R.id.page_recycler_view);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(19);
        recyclerView.setListViewListener(this);
        recyclerView.setItemAnimator(null);
        adapter = new ChannelRecyclerAdapter(this, emptyChannel);
        // The adapter starts with no items; rows arrive only through later loads.
        ArrayList list = new ArrayList();
        adapter.setItems(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setPager(getPager());
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        return linearLayoutManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared in onCreate so a fresh open is not counted, and cleared here
        // so each return records once; an empty channelId is sent as "".
        if (StatisticUtil.isBackPressed) {
            StatisticUtil.isBackPressed = false;
            recordBackPage(this, (!TextUtils.isEmpty(channelId)) ? channelId : "", StatisticUtil.StatisticPageType.newsgroup.toString());
        }
    }

    /**
     * 记录返回到本页面的统计
     */
    public static void recordBackPage(Context context, String id, String type) {
        // For id "abc" and type newsgroup this records "id=abc$ref=back$type=newsgroup".
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.page, "id=" + id + "$ref=back$type=" + type);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no usable URL no request starts and the retry view is shown instead; each request is
     * marked high priority and force refresh.
     */
    private void loadPage(int page, String actionType) {
        this.actionType = actionType;
        String pageUrl = buildPageUrl(page, actionType);
        if (!TextUtils.isEmpty(pageUrl)) {
            BeanRequest request = new BeanRequest<>(pageUrl, this, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259).setPriority(Request.Priority.HIGH);
            request.setForceRefresh(true);
            getLoader().startLoading(request);
        } else {
            loadStateView.showRetry();
        }
    }

    /**
     * For url "agg?id=5", page 2 and action "default" the string is
     * "agg?id=5&action=default&page=2" before UrlUtil.buildUrl; an empty url yields null.
     */
    private String buildPageUrl(int page, String actionType) {
        String pageUrl = null;
        String orgPath = url;
        if (!TextUtils.isEmpty(orgPath)) {
            StringBuilder sb = new StringBuilder(orgPath);
            if (orgPath.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("action=").append(actionType).append("&");
            sb.append("page=").append(page);
            pageUrl = UrlUtil.buildUrl(sb.toString());
        }
        return pageUrl;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> req) {
        ChannelListUnits data = req.getResult();
        if (data != null) {
            List list = data.getData();
            if (list == null || list.isEmpty()) {
                req.setResult((ChannelListUnits) null);
            }
        }
        super.postExecut(req);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> req) {
        if (isFinishing()) {
            return;
        }
        loadStateView.showContent();
        // The request parameter is read as a URL, and its page query value decides whether this is
        // a first-page load.
        String nextPage = req.getParam().toString();
        int pageNum = 1;
        if (!TextUtils.isEmpty(nextPage)) {
            pageNum = parsePageNumber(nextPage);
        }
        bindUnits(req.getResult(), pageNum);
        super.loadComplete(req);
        // On pull-down the adapter content is replaced with the items of the freshly bound
        // aggregate unit. Nothing is replaced while no response has yet held a "list" unit to set
        // aggregateUnit.
        if (actionType.equals("down") && adapter != null && adapter.getItemCount() > 0) {
            if (aggregateUnit != null) {
                adapter.clearItems();
                adapter.appendItems(aggregateUnit.getItem());
            }
        } else if (pageNum <= 1) {
            sendPageStatistic();
        }
        // Runs after every completed load, including pull-down refreshes.
        recyclerView.collapseHeader();

    }

    /**
     * Picks the last "list" unit: for units [banner, list A, list B] it takes B. Only a first-page
     * response updates scroll position, share data, channel id and title; later pages change none
     * of these fields.
     */
    private void bindUnits(ChannelListUnits data, int pageNum) {
        int len = data.size();
        ChannelListUnit listUnit = null;
        // 取最后一个 list 类型的单元
        for (int i = 0; i < len; i++) {
            ChannelListUnit unit = data.get(i);
            if (unit != null && "list".equals(unit.getType())) {
                listUnit = unit;
            }
        }
        if (pageNum <= 1) {
            recyclerView.scrollToPosition(0);
            if (listUnit != null) {
                aggregateUnit = listUnit;
                channelId = aggregateUnit.getAggregateChannelID();
                if (TextUtils.isEmpty(channelId)) {
                    emptyChannel.setId("hot_out");
                    adapter.setChannelId("hot_out");
                } else {
                    emptyChannel.setId(channelId);
                    adapter.setChannelId(channelId);
                }
                shareUrl = aggregateUnit.getAggregateShareUrl();
                shareTitle = aggregateUnit.getAggregateTitle();
                // Without a channel config, channelName keeps its earlier value, and an empty name
                // leaves the title text unchanged.
                if (aggregateUnit.getChConfig() != null) {
                    channelName = aggregateUnit.getChConfig().chname;
                }
                if (!TextUtils.isEmpty(channelName)) {
                    topView.setTextContent(channelName);
                }
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> req) {
        if (isFinishing()) {
            return;
        }
        int pageNum = 1;
        // A null parameter skips the retry view; a failure on a later page leaves the list as it
        // is and only changes the footer.
        Object page = req.getParam();
        if (page != null) {
            String pageStr = page.toString();
            if (!TextUtils.isEmpty(pageStr)) {
                pageNum = parsePageNumber(pageStr);
            }
            if (pageNum <= 1) {
                loadStateView.showRetry();
            }
        }
        super.loadFail(req);
        recyclerView.setFooterState(2);
    }

    /**
     * A missing or non-numeric page value throws inside the try and yields 1: "...&page=3" gives
     * 3, "...&page=" gives 1.
     */
    private int parsePageNumber(@NonNull String pageUrl) {
        int result = 1;
        try {
            Uri uri = Uri.parse(pageUrl);
            String clickText = uri.getQueryParameter("page");
            result = Integer.parseInt(clickText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the closing uses the slide-out-to-the-right animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the list's reference back to this activity once it is destroyed.
        recyclerView.setListViewListener(null);
    }

    @Override
    public boolean loadPage(int lastVisibleIndex, int itemCount) {
        // The first argument is used as the page number placed in the request URL, with the
        // default action.
        loadPage(lastVisibleIndex, "default");
        return super.loadPage(lastVisibleIndex, itemCount);
    }

    @Override
    public void onRefresh() {
        // The "down" action makes loadComplete replace the adapter items with those of the new
        // aggregate unit.
        loadPage(1, "down");
    }

    public String getChannelId() {
        return channelId;
    }
}
