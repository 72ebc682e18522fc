/*
 * Shows a paged list of channel items under a slide header of focus images, loaded from a URL
 * picked by the launch intent's specialFlag extra (0 and 1 use fixed AppConfig URLs, 2 takes the
 * channelUrl extra). loadPage and refreshFromNetwork both build a page URL and give a BeanRequest
 * to the shared loader. Each result first passes through postExecut, which drops unusable entries,
 * and then loadComplete, which removes duplicates on later pages and, on page 1, rebuilds the
 * header and empties items. onRefresh skips the network while the cached first page is within
 * AppConfig.refreshInterval, and loadFail retries from the network when the first load fails with
 * flag 256.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.hotsell.HotSellChannelUnit;
import com.tortemex.news2.hotsell.HotSellListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.UrlUtil;
import unnamed.AppConfig;
import unnamed.ChannelItemRenderUtil;
import unnamed.ContentParser;
import unnamed.BeanRequest;
import com.tortemex.news2.channel.ChannelNewAdapter;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import unnamed.ApiUrls;

/**
 * 活动热卖
 */
public class HotSellSpecialActivity extends IfengListLoadableActivity<HotSellChannelUnit> implements AdapterView.OnItemClickListener,
        PageListViewWithHeader.ListViewListener {

    /**
     * Holds this activity; it is assigned in initIntentData, before initView uses it to build
     * views.
     */
    private Context context;

    private LinearLayout rootLayout;
    private IfengTop topBar;
    private LoadableViewWrapper loadableWrapper;
    private ChannelList channelList;
    private IfengSlideView headerSlideView;
    /**
     * True while headerSlideView is attached to channelList. It starts true because initView
     * always adds the header, and loadComplete keeps it in step when page 1 has or lacks focus
     * data.
     */
    private boolean hasHeader;
    private ChannelNewAdapter listAdapter;
    /**
     * Backing list given to listAdapter through setItems. Page 1 empties it, and
     * removeDuplicateItems compares later pages against it by document ID.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();
    /**
     * Replaced by the result of every filtered or completed request.
     */
    private HotSellChannelUnit channelUnit = new HotSellChannelUnit();

    /**
     * Bound to the main looper so that the delayed work in onRefresh touches views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Focus list from the most recent page 1 that had one, as handed to the header.
     */
    private HotSellListUnits focusUnits;

    /**
     * 页面下载内容的Url
     */
    private String requestUrl;

    /**
     * 当前显示内容的标识 0---精选，1---新股，2---传入的频道
     */
    private int specialType = 0;

    private Intent launchIntent;

    boolean loadOnStart = true;
    /**
     * 标识是否从后台回到前台
     */
    boolean isFromBack = false;

    private String channelName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //根据所设置的主题来设置当前的主题
        if (AppConfig.isNightMode) {
            // Themes must be set before super.onCreate and setContentView so that the inflated
            // views pick them up.
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        // super.onCreate runs initIntentData, which must come before initView, because specialType
        // and channelName decide the top bar title.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initIntentData() {
        context = this;
        launchIntent = getIntent();
        // A missing specialFlag defaults to 0. channelName may be null; it is only shown for type
        // 2.
        specialType = launchIntent.getIntExtra("specialFlag", 0);
        channelName = launchIntent.getStringExtra("channelName");


        // Only types 0 and 1 send a page statistic here. Type 2 reads its URL from the channelUrl
        // extra, and any other value leaves requestUrl null.
        if (specialType == 0) {
            requestUrl = AppConfig.hotSellChoiceUrl;
            sendPageStatistic(0);
        } else if (specialType == 1) {
            requestUrl = AppConfig.hotSellNewStockUrl;
            sendPageStatistic(1);
        } else if (specialType == 2) {
            requestUrl = launchIntent.getStringExtra("channelUrl");
        }

    }

    /**
     * Every statistic carries the ref extra and page type other. The ID is set only for 0 (choice)
     * and 1 (fresh), so another value is sent with no ID.
     */
    private void sendPageStatistic(int specialType) {

        PageStatistic.Builder builder = new PageStatistic.Builder().addRef(launchIntent.getStringExtra("ifeng.page.attribute.ref")).addType(StatisticUtil.StatisticPageType.other);

        switch (specialType){
            case 0:
                builder.addID(StatisticUtil.SpecialPageId.choice.toString());
                break;

            case 1:
                builder.addID(StatisticUtil.SpecialPageId.fresh.toString());
                break;
        }
        builder.builder().runStatistics();
    }

    private void initView() {
        // Inflated without a parent so it can serve as the content view itself; the loadable
        // wrapper around the list is appended after the layout's own children.
        rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_hot_sell_special, null);
        setContentView(rootLayout);

        topBar = (IfengTop) rootLayout.findViewById(R.id.hotsell_special_top);
        // The title follows specialType: string resources for 0 and 1, and the channelName extra
        // for 2.
        if (specialType == 0) {
            topBar.setTextContent(getResources().getString(R.string.specially_choice));
        } else if (specialType == 1) {
            topBar.setTextContent(getResources().getString(R.string.new_stock));
        } else if (specialType == 2) {
            topBar.setTextContent(channelName);
        }

        channelList = new ChannelList(context);
        headerSlideView = new IfengSlideView(context);
        channelList.addHeaderView(headerSlideView);
        hasHeader = true;
        loadableWrapper = new LoadableViewWrapper(context, channelList);
        rootLayout.addView(loadableWrapper);
        // context is this activity, so the list gets a progress callback only when this class or a
        // superclass implements ListProgress.
        if (context instanceof PageListViewWithHeader.ListProgress) {
            channelList.setListProgress((PageListViewWithHeader.ListProgress) context);
        }

        // This activity handles the list's refresh through onRefresh and its item clicks. Retry
        // taps on the wrapper also come back here.
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        loadHeaderData();
        loadableWrapper.setOnRetryListener(this);

        listAdapter = new ChannelNewAdapter(context, null);
        listAdapter.setItems(items);
        channelList.setAdapter(listAdapter);

        // The superclass pager is the list's data provider. loadComplete sets it again, and
        // resetPager runs on page 1 and on every network refresh.
        channelList.setDataProvider(getPager());
        channelList.setTriggerMode(0);
    }


    /**
     * Only passes the display metrics to the list's width setup; no header data is fetched here.
     */
    private void loadHeaderData() {
        channelList.initWidths(context, IfengNewsApp.getInstance().getDisplayMetrics());
    }


    @Override
    public boolean loadPage(int what, int visibleItemCount) {
        super.loadPage(what, visibleItemCount);

        // The first page of the very first load is requested with flag 257, and every other page
        // with 259. refreshFromNetwork also uses 257 for its page-1 request.
        requestPage(what, what == 1 && isFirstLoad ? 257 : 259);
        return false;
    }


    /**
     * 页面下载数据
     *
     * @param page   页面加载的页数
     * @param showIn 请求的加载标志
     */
    private void requestPage(int page, final int showIn) {
        String url = buildUrl(page);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "getParams:" + "pageNo=" + page + "?" + "page" + "=" + page);
        }

        // Results come back to this activity through postExecut, loadComplete or loadFail.
        BeanRequest dateRequest = new BeanRequest(url, this, HotSellChannelUnit.class, createParser(), isFirstLoad, showIn, true);
        getLoader().startLoading(dateRequest);
    }

    private ContentParser<HotSellChannelUnit> createParser() {
        return new ApiUrls.GsonBeanParser<>(HotSellChannelUnit.class);
    }

    private String buildUrl(int page) {
        // Appends the page as "&page=N". For page 3 the URL ends in "&page=3", which
        // parsePageNumber later reads back from the request's param.
        String url = UrlUtil.build(requestUrl) + "&page=" + page;
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "getParams:" + url);
        }
        return url;
    }

    /**
     * Reads the page query parameter. A URL without one makes Integer.parseInt throw, and both
     * callers then keep page 1.
     */
    private int parsePageNumber(String url) throws Exception {

        Uri uri = Uri.parse(url);
        String pageNoStr = uri.getQueryParameter("page");

        return Integer.parseInt(pageNoStr);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, HotSellChannelUnit> request) {
        // Only result type 513 is filtered; for any other type super.postExecut is not called.
        if (request.getResultType() == 513) {
            // Stays at page 1 when the request's param cannot be parsed.
            int pageNo = 1;
            try {
                Object url = request.getParam();
                String pageNoStr = url.toString();
                pageNo = parsePageNumber(pageNoStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            channelUnit = request.getResult();
            // Focus images are only used on page 1, so entries without a thumbnail are dropped
            // only there.
            if (1 == pageNo && channelUnit.getFocus() != null && channelUnit.getFocus().size() > 0) {
                removeItemsWithoutThumbnail(channelUnit.getFocus());
            }
            // List entries without a title are dropped on every page. Afterwards an empty filtered
            // list gets a null result whatever the page, and only a non-empty one reaches
            // super.postExecut.
            removeItemsWithoutTitle(channelUnit.getList());

            // 过滤无效数据后列表为空时不显示
            if (channelUnit.getList().size() != 0 && pageNo != 1 || channelUnit.getList().size() >= 1) {
                super.postExecut(request);
            } else {
                request.setResult((HotSellChannelUnit) null);
            }
        }
    }

    /**
     * 过滤掉首焦的无图的广告；
     */
    private void removeItemsWithoutThumbnail(List<ChannelItemBean> focusList) {
        // Removes null and thumbnail-less entries in place through the iterator, so the caller's
        // focus list itself shrinks. A null list is ignored.
        if (focusList != null) {

            Iterator<ChannelItemBean> iterator = focusList.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean item = iterator.next();
                if (item == null || TextUtils.isEmpty(item.getThumbnail())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 移除重复的数据
     *
     * @param newChannelList 要加载的数据
     * @param items          已加载的数据
     */
    private void removeDuplicateItems(ArrayList<ChannelItemBean> newChannelList, ArrayList<ChannelItemBean> items) {
        // Collects the document IDs already shown, then walks the new page by index. A removal
        // lets the next entry slide into slot i, so i only advances past kept entries. Example:
        // shown IDs A and B with a new page [B, empty, C] leaves [C]. Entries with an empty ID are
        // dropped even if unique.
        List<String> listId = new ArrayList<>();
        for (ChannelItemBean itemBean : items) {
            listId.add(itemBean.getDocumentId());
        }
        int i = 0;
        while (i < newChannelList.size()) {
            if (TextUtils.isEmpty(newChannelList.get(i).getDocumentId()) || listId.contains(newChannelList.get(i).getDocumentId())) {
                newChannelList.remove(i);
                continue;
            }
            i++;
        }
    }


    /**
     * 过滤掉列表里面的无标题的数据；
     */
    private void removeItemsWithoutTitle(List<ChannelItemBean> list) {
        // Null entries are removed as well as untitled ones, and the list is changed in place.
        Iterator<ChannelItemBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean item = iterator.next();
            if (item == null || TextUtils.isEmpty(item.getTitle())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, HotSellChannelUnit> request) {
        // Same page parsing as postExecut, falling back to page 1.
        int pageNo = 1;
        try {
            Object url = request.getParam();
            String pageNoStr = url.toString();
            pageNo = parsePageNumber(pageNoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        channelUnit = request.getResult();
        //过滤掉列表里面的重复的数据
        if (pageNo > 1) {
            // Later pages lose entries already in items before super.loadComplete sees them.
            removeDuplicateItems(channelUnit.getList(), items);
        }

        // The header is shown only when page 1 has a non-empty focus list whose first entry is not
        // null; otherwise it is detached and hasHeader becomes false.
        if (pageNo == 1) {
            //如果第一页获取到了焦点图数据那么就要显示出来
            if (channelUnit.getFocus() != null && channelUnit.getFocus().size() > 0 && channelUnit.getFocus().get(0) != null) {
                if (!hasHeader) {
                    // On API 14 and up the header is removed before it is added, so it is never
                    // attached twice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        channelList.removeHeaderView(headerSlideView);
                        channelList.addHeaderView(headerSlideView);
                    }
                }
                hasHeader = true;

                focusUnits = channelUnit.getFocus();
                headerSlideView.setData(focusUnits, null, true);

            } else {
                if (hasHeader) {
                    channelList.removeHeaderView(headerSlideView);
                }
                hasHeader = false;
            }
            // Page 1 restores the data provider, empties items, stamps the refresh time, stops the
            // pull-refresh spinner and resets the pager, all before super.loadComplete handles the
            // result.
            channelList.setDataProvider(pager);
            items.clear();
            channelList.setRefreshTime(AppConfig.getRefreshTime());
            channelList.stopRefresh();
            resetPager();
        }
        super.loadComplete(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        ChannelItemRenderUtil.handleItemClick(context, item, (TextView) view.findViewById(R.id.hot_title_text), null, view, position, null);
    }

    @Override
    public void onRefresh() {
        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "onRefresh:");
        }
        Log.e("refresh", "doRefresh outside");
        // Checks the cached page-1 URL against AppConfig.refreshInterval. While the cache is fresh
        // no request is made; after 500 ms the spinner stops, the adapter redraws and the header's
        // loading state ends.
        if (!IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(url, AppConfig.refreshInterval)) {
            Log.e("refresh", "doRefresh inside");
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    channelList.stopRefresh();
                    listAdapter.notifyDataSetChanged();
                    headerSlideView.finishLoading();
                }
            }, 500);
            return;
        }
        refreshFromNetwork();
    }

    /**
     * 从网络刷新数据
     */
    private void refreshFromNetwork() {
        // Resets paging first, so the page-1 result starts a new sequence. The request passes
        // isFirstLoad as false with flag 257.
        resetPager();
        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "loadOnline:" + url);
        }
        BeanRequest dataRequest = new BeanRequest(url, this, HotSellChannelUnit.class, createParser(), false, 257);
        getLoader().startLoading(dataRequest);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, HotSellChannelUnit> request) {
        if (headerSlideView != null) {
            headerSlideView.finishLoading();
        }
        // 首次加载本地数据失败时从网络加载
        if (isFirstLoad && request.getFlag() == 256) {
            refreshFromNetwork();
        } else {
            // Any other failure goes to super.loadFail, stops the refresh spinner and re-lays out
            // the header.
            super.loadFail(request);
            channelList.stopRefresh();
            headerSlideView.requestLayout();
        }
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        isFromBack = true;
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "onForegroundRunning:" + "isFromBack" + "=" + isFromBack);
        }
    }

    @Override
    public void finish() {
        // Leaving this page sets StatisticUtil.fromUserCenter and plays a slide-to-right exit.
        // Android requires overridePendingTransition to follow finish.
        super.finish();
        StatisticUtil.fromUserCenter = true;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
