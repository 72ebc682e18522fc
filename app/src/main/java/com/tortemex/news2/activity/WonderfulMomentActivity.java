/*
 * Shows a paged, pull-to-refresh list of moment items and opens a tapped item in SlideActivity.
 * loadOnline puts the page number in the URL's page query parameter. postExecut reads that number
 * back to filter the parsed units. loadComplete also reads it and clears the shared items list
 * when page 1 arrives, so a refresh replaces the rows instead of adding to them. onDestroy
 * detaches listeners and nulls channelList, and loadComplete checks for that before touching the
 * view.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.WonderfulMomentItemBean;
import com.tortemex.news2.bean.WonderfulMomentListUnits;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.RetryListener;
import unnamed.LoadableView;
import unnamed.ContentParser;
import unnamed.IfengLogger;
import unnamed.SwipeCallback;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import com.tortemex.news2.adapter.WonderfulMomentAdapter;

public class WonderfulMomentActivity extends IfengListLoadableActivity<WonderfulMomentListUnits> implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SwipeCallback, PageListViewWithHeader.ListViewListener {

    private ChannelList channelList;
    private LoadableViewWrapper loadableWrapper;
    private ImageView backButton;
    /**
     * The adapter holds this same instance, so the field must never be reassigned, only cleared or
     * filled.
     */
    private ArrayList<WonderfulMomentItemBean> items = new ArrayList<WonderfulMomentItemBean>();
    /**
     * The last parsed result that postExecut kept.
     */
    private WonderfulMomentListUnits units = null; // 原始bean
    /**
     * Set on every request that loadOnline queues, so a change only affects later requests.
     */
    public Request.Priority priority = Request.Priority.NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before initViews inflates the layout,
        // or the views get the default theme.
        if (AppConfig.nightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        initViews();
        sendPageStatistic();
        // Nothing else asks for the first page.
        loadData();

    }

    // 初始化出UI
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.wonder_moment_layout, null);

        // The wrapper, not the inflated layout, becomes the content view; getLoadableView hands
        // out this same wrapper.
        loadableWrapper = new LoadableViewWrapper(this, view);
        setContentView(loadableWrapper);

        channelList = (ChannelList) view.findViewById(R.id.wonder_list);
        backButton = (ImageView) view.findViewById(R.id.back);

        WonderfulMomentAdapter adapter = new WonderfulMomentAdapter(this);
        // The adapter shares the items list by reference. Clearing it in loadComplete empties the
        // adapter's data too.
        adapter.setItems(items);

        channelList.setAdapter(adapter);
        // The pager hands each loaded page to the list; nothing else binds it.
        channelList.setDataProvider(getPager());
        channelList.bindLoadableView(getLoadableView());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        channelList.setDividerHeight(1);

        backButton.setOnClickListener(this);
        // Retry events from the wrapper reach onRetry, which defers to the base class.
        loadableWrapper.setOnRetryListener((RetryListener) this);
        backButton.setOnClickListener(this);
    }

    // 联网加载
    private void loadOnline(final int pageNumber, int viewState) {
        // The page number travels inside the URL; getPageNumber and parsePageNumber read it back
        // from the request param, which is how a response is tied to its page.
        String url = this.buildUrl(pageNumber);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "loadOnline#getParams(1)=" + url);
        }
        // This activity is passed as the request's listener, so its postExecut, loadComplete and
        // loadFail receive the response.
        IfengNewsApp.getBeanLoader().addRequest(new BeanRequest(url, this, WonderfulMomentListUnits.class, this.createParser(), false, viewState, true).setPriority(priority));
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, WonderfulMomentListUnits> request) {
        // channelList is null after onDestroy, so a response that arrives late is dropped here.
        if (isFinishing() || channelList == null) {
            return;
        }

        channelList.stopRefresh();
        // A page-1 response (first load or refresh) drops the old rows and rebinds and resets the
        // pager before super handles the new page, so a refresh does not pile up duplicates; on
        // the very first load items is empty and this step is skipped.
        if (this.getPageNumber(request) == 1 && items != null && !items.isEmpty()) {
            items.clear();
            channelList.setDataProvider(getPager());
            resetPageState();
        }
        super.loadComplete(request);

    }

    @Override
    public void loadFail(BeanRequest<?, ?, WonderfulMomentListUnits> request) {
        if (isFinishing()) {
            return;
        }

        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "loadFail:" + request.getParam());
        }

        // The refresh state ends on failure as well as on success.
        channelList.stopRefresh();

        // 加载失败
        super.loadFail(request);
    }


    @Override
    public void postExecut(BeanRequest<?, ?, WonderfulMomentListUnits> request) {
        // Stays 1 when the URL has no readable page parameter, so the page-1 filtering rules then
        // apply.
        int pageNo = 1;
        try {
            pageNo = this.parsePageNumber(request.getParam().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only type 513 responses are filtered; other types are just checked for a non-empty
        // result of the right class.
        if (request.getType() == 513) {
            units = request.getResult();
            if (units != null && units.size() >= 1) {
                // For example, on page 1 with exactly two units, unit 1 loses items with no
                // thumbnail and unit 0 loses untitled items; on page 2, or with a single unit, the
                // thumbnail step is skipped.
                if (1 == pageNo && units.size() == 2) {
                    removeItemsWithoutThumbnail(units.get(1).getItem());
                }
                removeItemsWithoutTitle(units.get(0).getItem());
                // The condition reduces to "the first unit has no items left": 5 items that are
                // all untitled leave 0 and the result is nulled, while 5 items with 2 untitled
                // leave 3 and go on to super.
                if ((units.get(0).getItem().size() == 0 || pageNo == 1) && units.get(0).getItem().size() < 1) {
                    // list的size为0则按加载失败处理
                    request.setResult(null);
                } else
                    super.postExecut(request);
            } else {
                request.setResult(null);
            }
        } else if (request.getResult() == null || !(request.getResult() instanceof WonderfulMomentListUnits)) {
            request.setResult(null);
        } else {
            units = request.getResult();
            if (units != null && units.isEmpty()) {
                request.setResult(null);
            }
        }
    }

    // 从url中解析页码
    private int parsePageNumber(String url) throws Exception {
        // Throws when page is missing or not numeric, since parseInt rejects null and non-digits;
        // postExecut catches this and keeps page 1.
        return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
    }

    // 解析器
    private ContentParser<WonderfulMomentListUnits> createParser() {
        return ApiUrls.getWonderfulMomentParser();
    }

    // 组装URL
    private String buildUrl(int page) {
        // The page is joined with '&', so the configured base URL must already carry a query
        // string for the page parameter to parse back.
        return UrlUtil.build(this, AppConfig.wonderfulMomentUrl + "&page="
                + page);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 实现翻页
     */
    @Override
    public boolean loadPage(int pageNo, int position) {
        // Returns false regardless, after the request is queued.
        super.loadPage(pageNo, position);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "loadPage#pageNo=" + pageNo);
        }
        this.loadOnline(pageNo, 259);
        return false;
    }

    /**
     * 实现下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh reloads page 1, which makes loadComplete clear the current rows.
        this.loadOnline(1, 257);
    }

    // 获取请求 的页码
    private int getPageNumber(BeanRequest request) {
        // Unlike parsePageNumber, this swallows errors: "...&page=3" gives 3, and a missing or
        // non-numeric page gives 1.
        int pageNo = 1;
        try {
            pageNo = Integer.parseInt(Uri
                    .parse(request.getParam().toString()).getQueryParameter("page"));
        } catch (Exception e) {
            pageNo = 1;
            e.printStackTrace();
        }
        return pageNo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row here may not be an item bean, and the type check keeps taps on such rows from
        // opening anything.
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof WonderfulMomentItemBean) {
            Intent intent = new Intent(this, SlideActivity.class);
            // SlideActivity gets the item's link URL and its comment count under these extra keys.
            intent.putExtra("extra.com.ifeng.news2.url", ((WonderfulMomentItemBean) item).getLink().getUrl());
            intent.putExtra("commentsall", ((WonderfulMomentItemBean) item).getCommentsall());
            startActivity(intent);
            // The screen opened here slides in from the right; onBackPressed and finish use the
            // mirror animation when closing.
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this as its click listener, so any click here means go
        // back.
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onSwipe(int type) {
        // Swipe types other than 2 are ignored.
        if (type == 2) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are detached and fields nulled so later callbacks cannot reach released views;
        // loadComplete relies on channelList being null from here on.
        if (loadableWrapper != null) {
            loadableWrapper.setOnRetryListener((RetryListener) null);
            loadableWrapper.setOnRetryListener((View.OnClickListener) null);
            loadableWrapper.removeAllViews();
            loadableWrapper = null;
        }

        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setListProgress(null);
            channelList.setOnFlingListener(null);
            channelList.release();
            channelList = null;
        }

        super.onDestroy();
    }

    /**
     * Edits the unit's own list in place, not the items field that this parameter shadows.
     */
    private void removeItemsWithoutThumbnail(List<WonderfulMomentItemBean> items) {
        if (items == null) {
            return;
        }

        // Removing through the iterator avoids ConcurrentModificationException while walking the
        // list; null entries are dropped along with empty thumbnails.
        Iterator<WonderfulMomentItemBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            WonderfulMomentItemBean itemBean = iterator.next();
            if (itemBean == null || TextUtils.isEmpty(itemBean.getThumbnail())) {
                iterator.remove();
            }
        }
    }

    private void removeItemsWithoutTitle(List<WonderfulMomentItemBean> items) {
        // A title that is null or empty counts as missing, as TextUtils.isEmpty decides.
        Iterator<WonderfulMomentItemBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            WonderfulMomentItemBean itemBean = iterator.next();
            if (TextUtils.isEmpty(itemBean.getTitle())) {
                iterator.remove();
            }
        }

    }

    private void sendPageStatistic() {
        // The ref comes from the launching intent and is null when the caller set no such extra.
        PageStatistic pageStatistic = new PageStatistic.Builder()
                .addID(StatisticUtil.SpecialPageId.olymoment.toString())
                .addRef(getIntent().getStringExtra("ifeng.page.attribute.ref"))
                .addType(StatisticUtil.StatisticPageType.other)
                .builder();
        pageStatistic.runStatistics();

    }
}
