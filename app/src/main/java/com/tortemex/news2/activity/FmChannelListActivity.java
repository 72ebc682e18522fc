/*
 * Shows a paged list of FM stations for one channel, whose id and title come from the launching
 * intent. Every load goes through loadData, whether it comes from paging, pull-to-refresh or
 * retry: loadData builds the page URL and hands a BeanRequest to the app's shared bean loader.
 * postExecut checks the raw result and sets it to null when the response is missing, is not code
 * 200 or has no data. loadComplete then clears listItems when page 1 comes back, so a refresh
 * replaces the list instead of appending, before the superclass handles the result. onDestroy
 * detaches listeners and nulls the views, and the load callbacks check for that before touching
 * anything.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.FmChannelListBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.FmChannelListAdapter;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ContentParser;
import unnamed.IfengLogger;
import unnamed.SwipeCallback;

/**
 * FM电台列表
 */
@NBSInstrumented
public class FmChannelListActivity extends IfengListLoadableActivity<FmChannelListBean> implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeCallback,PageListViewWithHeader.ListViewListener{
    /**
     * Priority attached to every request built in loadData; it is read at build time, so a change
     * affects only requests started afterwards.
     */
    public Request.Priority priority = Request.Priority.NORMAL;
    private ImageView backButton;
    private TextView titleView;
    private IfengTop titleBar;
    /**
     * 主要显示的View
     */
    private LoadableViewWrapper loadableView;
    /**
     * 内容频道
     */
    private String channelId;
    /**
     * Title from the intent extra "channel_title", shown in the top bar; it is null if the extra
     * is absent.
     */
    private String channelTitle;
    /**
     * 电台列表适配器
     */
    private FmChannelListAdapter mAdapter;
    /**
     * 电台列表数据
     */
    private ArrayList<FmChannelDataListBean> listItems = new ArrayList<>();
    /**
     * 电台列表
     */
    private ChannelList mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_channel_list);
        initViews();
        initStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 构建视图
     */
    private void initViews() {
        // Channel id and title are read here, before the adapter and the URL builder need
        // channelId; a missing extra leaves them null.
        Intent intent = getIntent();
        channelId = intent.getStringExtra("channel_id");
        channelTitle = intent.getStringExtra("channel_title");
        loadableView = (LoadableViewWrapper) findViewById(R.id.loadable);
        loadableView.setOnRetryListener(this);
        titleBar=(IfengTop)findViewById(R.id.font_size_title_bar);
        titleBar.setVisibility(View.VISIBLE);
        backButton=(ImageView)findViewById(R.id.back);
        titleView=(TextView)findViewById(R.id.text);
        mListView = (ChannelList) findViewById(R.id.fm_channel_lv);
        titleView.setText(channelTitle);
        mAdapter = new FmChannelListAdapter(this);
        mAdapter.setItems(listItems);
        mAdapter.setStatisticChannel(channelId);
        mAdapter.recordChannel();
        mListView.setAdapter(mAdapter);
        // Binding the superclass pager lets the list ask for further pages through loadPage;
        // loadComplete binds it again after a page-1 reload.
        mListView.bindPager(getPager());
        mListView.setTriggerMode(0);
        mListView.setListViewListener(this);
        mListView.setOnFlingListener(this);
        mListView.setOnItemClickListener(this);

        mListView.setDividerHeight(1);
        backButton.setOnClickListener(this);
    }

    protected void initStatistic() {
        // Registers this page under the fmmore id and fmpg type, and starts its page statistic
        // once, at creation.
        statisticPageBean.setId(StatisticUtil.SpecialPageId.fmmore.toString());
        statisticPageBean.setType(StatisticUtil.StatisticPageType.fmpg.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // The shared static referrer and source tag are reset on every resume, not only at
        // creation, so they point back at this page each time it returns to the front.
        StatisticUtil.referrer = StatisticUtil.SpecialPageId.fmmore.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.fmpg.toString();
        mListView.setDivider(null);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    /**
     * 加载数据
     *
     * @param requestPage 请求页
     */
    private void loadData(int requestPage, int code) {
        // Every load path ends here: loadPage passes its page count, while onRetry and onRefresh
        // pass page 1, each with its own request code.
        String url = buildUrl(requestPage);
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug(this, "loadOnline#getParams(1)=" + url);
        }
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<>(url, this,
                FmChannelListBean.class, createParser(), false, code, true).withPriority(priority));
    }
    /**
     * 拼接请求url
     *
     * @param requestPage 请求页
     */
    private String buildUrl(int requestPage) {
        // channelId and the page number fill the configured URL format, with the fixed value
        // "default" between them. For page 2 the format gets (channelId, "default", 2), and a null
        // channelId is formatted as the text "null". UrlUtil.wrapUrl then wraps the result.
        return UrlUtil.wrapUrl(String.format(AppConfig.fmChannelListUrl, channelId, "default", requestPage));
    }
    private ContentParser<FmChannelListBean> createParser() {
        return ApiUrls.fmChannelListParser();
    }
    @Override
    public boolean loadPage(int count, int code) {
        super.loadPage(count, code);
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug(this, "loadPage#pageNo=" + count);
        }
        // Only page 1 during the first load gets code 258; every later page, and page 1 once
        // firstLoad is false, uses 259. For example, count 1 with firstLoad true passes 258, and
        // count 3 passes 259.
        loadData(count, count == 1 && firstLoad ? 258 : 259);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Object item = parent.getItemAtPosition(position);
        // Only station rows open anything; other rows and null items are ignored. The station id
        // goes under "pid" to an fmProgram extension whose statistics refer back to this page.
        if (item != null && item instanceof FmChannelDataListBean) {
            Extension extension = new Extension();
            extension.setType("fmProgram");
            extension.getPageStatisticBean().setRef(StatisticUtil.SpecialPageId.fmmore.toString());
            Bundle bundle = new Bundle();
            bundle.putString("pid", ((FmChannelDataListBean) item).getId());
            ActivityRouter.openExtensionWithChannelBundle(this, extension, 1, null, bundle);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void postExecut(BeanRequest<?, ?, FmChannelListBean> request) {
        // A missing result returns at once. A result whose code is not 200 is set to null but
        // still falls through to the data check, which sets it to null again if its list is null
        // or empty. So only a 200 response with at least one station keeps its result.
        FmChannelListBean item = request.getResult();
        // 实例化网络数据失败
        if (item == null || item.getCode() != 200) {
            request.setResult((FmChannelListBean) null);
            if (item == null) {
                return;
            }
        }
        ArrayList<FmChannelDataListBean> list = item.getData();
        // 判断此次是否确实没有数据
        if (list == null || list.isEmpty()) {
            request.setResult((FmChannelListBean) null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, FmChannelListBean> request) {
        // mListView is nulled in onDestroy. This guard keeps late callbacks from touching views
        // once the activity is finishing or destroyed.
        if (isFinishing() || mListView == null)
            return;
        mListView.stopRefresh();
        // A page-1 result empties the existing items and rebinds and resets the pager before
        // super.loadComplete runs, so page 1 replaces the list instead of appending to it. This
        // covers the first load, refresh and retry. When listItems is already empty, nothing is
        // reset.
        if (getPageNo(request) == 1) {
            if (listItems != null && !listItems.isEmpty()) {
                listItems.clear();
                mListView.bindPager(pager);
                resetPager();
            }
        }
        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, FmChannelListBean> request) {
        // Same guard as loadComplete: once onDestroy has nulled mListView, a late failure returns
        // without logging or calling super.
        if (isFinishing() || mListView == null)
            return;
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug(this, "loadFail:" + request.getParam());
        }
        mListView.stopRefresh();

        super.loadFail(request);
    }

    @Override
    public void onRetry(View view) {
        // Retry calls onOpen on the wrapper, then reloads page 1 with code 258, the same code the
        // first page of the first load uses.
        getLoadableView().onOpen();
        loadData(1, 258);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads page 1 with code 257. loadComplete treats the result as
        // page 1 when the request's page parameter reads 1 or cannot be read.
        loadData(1, 257);
    }
    /**
     * 获取请求的页数，解析失败时为1
     */
    private int getPageNo(BeanRequest request) {
        // The page is read from the request's param, parsed as a URI, as the query value named
        // page. Any failure, such as a null param, no page parameter (parseInt of null throws) or
        // a non-numeric value, is logged and yields 1. A param ending in ?page=3 gives 3.
        int page = 1;
        try {
            Uri uri = Uri.parse(request.getParam().toString());
            page = Integer.parseInt(uri.getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableView;
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The back button is the only view given this listener, so a click always closes the
        // screen through onBackPressed and its slide-out animation.
        onBackPressed();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // fromSplash is set before super.finish, and this method is also reached from swipes
        // through onSwipe.
        StatisticUtil.fromSplash = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onSwipe(int direction) {
        // Only direction value 2 closes the screen; other directions are ignored.
        if (direction == 2) {
            finish();
        }
    }
    @Override
    public void onDestroy() {
        // Listeners are detached and both views are nulled, so the isFinishing and null guards in
        // loadComplete and loadFail stop callbacks that arrive after destruction. release is
        // called on the list before its reference is dropped.
        if (loadableView != null) {
            loadableView.setOnRetryListener(null);
            loadableView.removeAllViews();
            loadableView = null;
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setListViewListener(null);
            mListView.setOnFlingListener(null);
            mListView.release();
            mListView = null;
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
