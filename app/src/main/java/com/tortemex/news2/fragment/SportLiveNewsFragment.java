/*
 * Shows a paged list of instant news for one sport-live channel, taking the channel id from the
 * hosting SportLiveNewActivity. Requests for a page are built from a URL template. The callbacks
 * parse the page number back out of the request URL, so page 1 replaces the items and later pages
 * have duplicates removed. postExecute drops titleless entries and turns empty responses into null
 * results before the load callbacks run. onRefresh and pullDownRefresh check cache age before
 * reloading. loadFail either shows an empty list, retries through pullDownRefresh or falls back to
 * the base failure handling.
 */
package com.tortemex.news2.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContentParser;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import com.tortemex.news2.channel.ChannelNewAdapter;
import unnamed.UrlUtil;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.AppLog;

/**
 * 新比分的即时新闻栏目的视图
 *
 */
@NBSInstrumented
public class SportLiveNewsFragment extends IfengListLoadableFragment<ChannelListUnits>
        implements View.OnClickListener, PageListViewWithHeader.ListViewListener {
    /**
     * Read once in init from the host activity and substituted into every page URL.
     */
    private String channelId;
    /** The list's text while it is empty. */
    private String emptyHint;
    private ChannelList channelList;

    private ChannelNewAdapter adapter;

    private LoadableViewWrapper loadableView;
    /**
     * Last parsed response. loadComplete and postExecute reassign it and read its first unit's
     * items.
     */
    private ChannelListUnits listUnits = new ChannelListUnits();
    /**
     * Handed to the adapter as its item list. It is cleared when page 1 loads.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<ChannelItemBean>();

    /**
     * Created without an explicit looper, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building views in onCreate lets onCreateView just return the existing wrapper.
        init();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The wrapper is reused, so it must leave any old parent before it is returned again. No
        // request starts here; loading comes from onLoadMore, onRefresh, pullDownRefresh or
        // onRetry.
        if (loadableView.getParent() != null) {
            ((ViewGroup) loadableView.getParent()).removeView(loadableView);
        }

        return loadableView;
    }

    /**
     * 初始化加载数据
     */
    public void init() {
        // The cast requires the host to be a SportLiveNewActivity; any other host throws
        // ClassCastException.
        channelId = ((SportLiveNewActivity)getActivity()).channelId;
        emptyHint = getString(R.string.empty_text_common);
        // The list must exist before initViews, which wraps it in the loadable view.
        channelList = new ChannelList(getActivity(), null, 0);
        initViews();
    }

    protected void initViews() {
        loadableView = new LoadableViewWrapper(getActivity(), channelList);
        adapter = new ChannelNewAdapter(getActivity(), null);
        adapter.setItems(items);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.have_no_data_layout, null);
        // AdapterView.setEmptyView only toggles a view's visibility and does not add it. The empty
        // layout is therefore placed in the list's parent when that parent is a ViewGroup.
        if (channelList.getParent() instanceof ViewGroup) {
            ((ViewGroup) channelList.getParent()).addView(v);
        }
        channelList.setEmptyView(v);
        channelList.setAdapter(adapter);
        channelList.setDataProvider(getPager());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);

        loadableView.setOnRetryListener(this);
    }

    private String buildUrl(int pageNum) {
        // The channel id fills the template, and the page is appended. Page 2 yields the formatted
        // URL plus "&page=2" before context parameters are added.
        String url = String.format(AppConfig.sportLiveNewsUrl, channelId);
        url += "&page=" + pageNum;
        return UrlUtil.buildWithContext(getActivity(), url);
    }

    /**
     * Any missing or unreadable page parameter is caught here, so the method returns 0 and never
     * throws. For "...&page=3" it returns 3.
     */
    private int parsePageNumber(String url) throws Exception {
        int pageNum = 0;
        try {
            Uri parseUri = Uri.parse(url);
            String pageNum_str = parseUri.getQueryParameter("page");
            pageNum = Integer.parseInt(pageNum_str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pageNum;
    }

    private ContentParser<ChannelListUnits> createParser() {
        return ApiUrls.channelListParser();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public Class<ChannelListUnits> getBeanClass() {
        return ChannelListUnits.class;
    }



    public void loadFirstPage() {
        // Base paging state is reset before page 1 is requested, so the pager starts counting
        // again.
        resetLoadState();
        String url = buildUrl(1);
        if (AppLog.debug)
            AppLog.log(this, "loadOnline#getParams(1)=" + url);
        BeanRequest request = new BeanRequest(url, this, ChannelListUnits.class, createParser(), false, 257);
        getLoader().startLoading(request.setTag(requestTag));
    }

    @Override
    public void onRefresh() {
        String url = buildUrl(1);
        if (AppLog.debug)
            AppLog.log(this, "onRefresh#param=" + url);

        // A cached page 1 younger than refreshInterval skips the request. The indicator stops at
        // once, and the list is redrawn 500 ms later.
        if (!IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(url, AppConfig.refreshInterval)) {
            channelList.stopRefresh();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 500);
            return;
        }
        loadFirstPage();
    }

    private void loadNewsPage(int pageNo, int loadtag) {
        String url = buildUrl(pageNo);
        if (AppLog.debug)
            AppLog.log(this, "doLoading#getParams(pageNo)=" + url + " flag="
                    + loadtag);
        BeanRequest request = new BeanRequest(url, this, ChannelListUnits.class, createParser(), refreshing, loadtag);
        getLoader().startLoading(request.setTag(requestTag));
    }

    @Override
    public boolean onLoadMore(int what, int pageNo) {
        super.onLoadMore(what, pageNo);
        // forceLoad lets later offline refresh attempts still send requests.
        forceLoad = true;
        int loadTag;
        // A page-1 load during a refresh gets tag 256, which loadFail treats as a retry case.
        // Every other load gets 259. The page loaded is the one given in what.
        if (what == 1 && refreshing) {
            loadTag = 256;
        } else {
            loadTag = 259;
        }
        loadNewsPage(what, loadTag);
        return false;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        if (!isAdded() || getActivity() == null)
            return;
        int pageNum = 1;
        try {
            // The default of 1 is replaced by the parsed value. A URL without a page parameter
            // yields 0, which runs neither branch below.
            pageNum = parsePageNumber(request.getParam().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listUnits = request.getResult();
        if (AppLog.debug)
            AppLog.log(this, "loadComplete#ChannelListUnits="
                    + listUnits);

        if (pageNum > 1) {
            // Later pages drop entries already present in items, so overlapping pages do not show
            // a row twice.
            removeDuplicates(items, listUnits.get(0).getItem());
        }

        // Page 1 clears items and resets paging before super.loadComplete runs, so the first page
        // starts a fresh list.
        if (pageNum == 1) {
            channelList.setEmptyHint(emptyHint);
            items.clear();
            channelList.stopRefresh();
            resetLoadState();
        }
        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        if (!isAdded())
            return;
        if (AppLog.debug)
            AppLog.log(this, "loadFail:" + request.getParam());
        int pageNum = 1;
        try {
            pageNum = parsePageNumber(request.getParam().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A page-1 failure while online shows the normal view with an empty list, so the empty
        // view appears instead of a retry screen.
        if (pageNum == 1 && NetworkUtils.isNetworkAvailable()) {
            getLoadableView().showNormal();
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        } else {
            // A tag-256 failure retries with force. For example, offline: forceLoad becomes true,
            // and pullDownRefresh(true) then passes the network check and the cache check and
            // calls loadNewsPage(1, 258).
            if (request.getLoadTag() == 256) {
                forceLoad = true;
                pullDownRefresh(true);
            }else {
                super.loadFail(request);
                channelList.stopRefresh();
            }
        }
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableView;
    }

    @Override
    public void pullDownRefresh(boolean clearFirst) {
        if (AppLog.debug)
            AppLog.log(this, "pullDownRefresh:" + clearFirst);

        // A forced refresh shows the pull indicator at once and scrolls to the top.
        if (clearFirst) {
            channelList.startRefresh();
            channelList.setSelection(0);
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkAvailable() && forceLoad == false)
                        return;

                    String url = buildUrl(1);
                    // A refresh that is not forced is dropped while the cached page 1 is younger
                    // than refreshInterval.
                    if (!clearFirst
                            && !IfengNewsApp.getInstance().getRequestQueue()
                            .getCache().isExpired(url, AppConfig.refreshInterval))
                        return;

                    if (NetworkUtils.isNetworkAvailable()) {
                        // Online, an ongoing refresh just reloads page 1 with tag 259. Otherwise
                        // the indicator starts and loadFirstPage resets paging. Offline with
                        // forceLoad, tag 258 is used.
                        if (refreshing) {
                            loadNewsPage(1, 259);
                        } else {
                            channelList.startRefresh();
                            loadFirstPage();
                        }
                    } else {
                        loadNewsPage(1, 258);
                    }

                } catch (Exception e) {
                }
            }
        }, 300);
    }

    @Override
    public void postExecute(BeanRequest<?, ?, ChannelListUnits> request) {
        // Responses from load source 513 are checked item by item. Other sources are only rejected
        // when they are missing, of the wrong type or empty.
        if (request.getLoadSource() == 513) {
            int pageNum = 1;
            try {
                pageNum = parsePageNumber(request.getParam().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            listUnits = request.getResult();
            if (listUnits == null || listUnits.size() < 1) {
                request.setResult((ChannelListUnits) null);
                return;
            }
            removeEmptyItems(listUnits.get(0).getItem());
            // After filtering, the condition holds exactly when the first unit has no items,
            // whatever the page. Page 2 with 0 items becomes null; page 1 with 5 items is kept.
            if ((listUnits.get(0).getItem().size() == 0 || pageNum == 1)
                    && listUnits.get(0).getItem().size() < 1) {
                request.setResult((ChannelListUnits) null);
                return;
            }
            super.postExecute(request);
        } else {
            // Non-null results of another type are nulled as well, so the load callbacks only
            // receive ChannelListUnits.
            if (request.getResult() != null
                    && request.getResult() instanceof ChannelListUnits) {
                listUnits = request.getResult();
                if (listUnits != null && listUnits.isEmpty()) {
                    request.setResult((ChannelListUnits) null);
                    return;
                }
            } else {
                request.setResult((ChannelListUnits) null);
                return;
            }
        }
    }

    /**
     * 删除list中title为空的项
     */
    private void removeEmptyItems(List<ChannelItemBean> items) {
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException. TextUtils.isEmpty treats both null and ""
        // as empty.
        for (Iterator<ChannelItemBean> it = items.iterator(); it.hasNext(); ) {
            ChannelItemBean bean = it.next();
            if (TextUtils.isEmpty(bean.getTitle())) {
                it.remove();
            }
        }
    }
    @Override
    public void onRetry(View view) {
        // forceLoad lets the refresh request run even without a network, and passing true also
        // skips the cache check.
        forceLoad = true;
        getLoadableView().showLoading();
        pullDownRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are cleared so the list and wrapper hold no references back to this fragment
        // after destruction.
        if (channelList != null) {
            channelList.setListViewListener(null);
        }

        if (loadableView != null) {
            loadableView.setOnRetryListener(null);
        }
    }
}
