/*
 * Shows the signed-in user's subscribed self-media channels as a paged, pull-to-refresh list, with
 * an empty state for guests and for users who subscribe to nothing. onCreate builds the views,
 * then either starts the subscription-list load through SubscriptionManager or syncs first;
 * onSubscriptionsLoaded then starts the load. Each page URL is built from the subscribed column
 * ids in AppConfig and fetched as a BeanRequest. The result is filtered in postExecut,
 * de-duplicated and merged into unitList in loadComplete, and followed by image and document
 * preloading. Returning from an opened channel reloads from the network only when
 * SubscriptionManager.changed is set and an item was clicked.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.WeMediaChannelUnit;
import com.tortemex.news2.bean.WeMediaChannelUnits;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.OnBackClickListener;
import unnamed.RefreshRunnable;
import unnamed.OnEditClickListener;
import unnamed.OnEmptyTextClickListener;
import unnamed.OnEmptyHintClickListener;
import unnamed.ListScrollListener;
import unnamed.LoginCallback;
import unnamed.PreloadRunnable;
import unnamed.DocPreloadCallback;
import unnamed.RefreshRetryRunnable;
import unnamed.WeMediaAdapter;
import unnamed.ChannelItemRenderUtil;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionCallback;
import unnamed.UserAccountPrefs;
import unnamed.RetryListener;
import unnamed.NetworkUtils;
import unnamed.ImageLoader;
import unnamed.BeanRequest;
import unnamed.RequestManager;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import unnamed.AppConfig;
import unnamed.ApiUrls;

/**
 * 我的订阅页
 */
public class MySubscriptionNewActivity extends IfengListLoadableActivity<WeMediaChannelUnits> implements AdapterView.OnItemClickListener, SubscriptionCallback, RetryListener {

    /**
     * Runs the delayed preload, refresh and retry runnables; it is created with the activity, so
     * it posts to the thread that built it.
     */
    private Handler handler = new Handler();

    /**
     * Statistics page id, fixed to the msub page type in onCreate and stamped onto each clicked
     * unit.
     */
    private String pageId;

    /**
     * Referring page taken from the intent extra; finish() compares it against the zmtsub and yz
     * page types.
     */
    private String refPage;

    private Channel channel;

    /**
     * Rows shown by the adapter, handed over once in initViews. Page 1 results clear it first, and
     * empty-state paths clear it and then notify the adapter so that the list shows the empty
     * view.
     */
    private ArrayList<WeMediaChannelUnit> unitList = new ArrayList<WeMediaChannelUnit>();

    /**
     * 列表适配器
     */
    private WeMediaAdapter adapter;

    private LinearLayout rootLayout;

    private LinearLayout emptyLayout;

    private View backView;

    private TextView editView;

    private TextView emptyTextView;

    private TextView emptyHintView;

    private LoadableViewWrapper loadableWrapper;

    /**
     * listview
     */
    private ChannelList channelList;

    /**
     * Result of the latest page request, overwritten by both postExecut and loadComplete.
     */
    private WeMediaChannelUnits pageUnits;

    /**
     * 判断是否加载过
     */
    private boolean loaded = false;

    /**
     * End-of-list footer, added at most once, when a page arrives with fewer than pageSize items.
     */
    private LinearLayout footerLayout;

    /**
     * 标识返回本页时是否需要刷新数据
     */
    private boolean needsReload = false;

    /**
     * Fires a fetch for each unit whose first link has type "doc", each with a DocPreloadCallback
     * bound to the activity and flag 258; nothing runs without a network. The try wraps the whole
     * loop, so a unit with an empty or null link list throws, is logged, and stops the units after
     * it.
     */
    public static void preloadDocs(MySubscriptionNewActivity activity, List<WeMediaChannelUnit> list) {
        try {
            if (NetworkUtils.isNetworkAvailable()) {
                for (WeMediaChannelUnit unit : list) {
                    if ("doc".equals(unit.getLinks().get(0).getType())) {
                        RequestManager.getInstance().execute(new BeanRequest(unit.getLinks().get(0).getUrl(), new DocPreloadCallback(activity),
                                DocUnit.class, ApiUrls.userMessageDocParser(), 258).withContext(activity));
                    }
                }
            }
        } catch (Exception e) {
            Log.w("ifeng", "Exception occurs while preload WeMedia Channel list images", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pageId = StatisticUtil.StatisticPageType.msub.toString();
        refPage = intent.getStringExtra("ifeng.page.attribute.ref");

        PageStatistic.Builder builder = new PageStatistic.Builder();
        // Reports the page view with this page's id, the referrer and the sub page type before any
        // view is built.
        builder.addID(pageId).addRef(refPage).addType(StatisticUtil.StatisticPageType.sub).builder().runStatistics();

        // Inflated with no parent; initViews must run after this, because it inserts into and
        // looks up views in rootLayout.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_subscription_new_activity, null);
        initViews();
        setContentView(rootLayout);
        // Clears the static change flag so only changes made after this page opens trigger the
        // reload in onResume.
        SubscriptionManager.changed = false;

        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            String uid = UserAccountPrefs.getInstance().getString("uid");
            // userLoaded may hold no entry for this uid, and unboxing null would throw, hence both
            // checks. An already loaded uid goes straight to loading; otherwise subscriptions are
            // synced first with a LoginCallback for the uid.
            if (SubscriptionManager.userLoaded.get(uid) != null && SubscriptionManager.userLoaded.get(uid)) {
                loadSubscriptions();
                loadableWrapper.showLoading();
            } else {
                SubscriptionManager.syncSubscriptions(this, new LoginCallback(this, uid));
            }
        } else {
            // Guests see the empty layout with only the hint view shown, and no request is made.
            channelList.setEmptyView(emptyLayout);
            emptyLayout.setVisibility(View.VISIBLE);
            unitList.clear();
            adapter.notifyDataSetChanged();
            loadableWrapper.showNormal();
            emptyTextView.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Marks this page as the current statistics page before the base onResume runs.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.msub.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.sub.toString();
        super.onResume();
        // Reloads only when a subscription changed and an item was opened from this list; both
        // flags are cleared so the reload happens once.
        if (SubscriptionManager.changed && needsReload) {
            SubscriptionManager.changed = false;
            needsReload = false;
            reloadOnline();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels outstanding requests in the app queue tagged with this activity, so results do
        // not arrive while it is paused.
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    public final void initPageStatistic() {
        super.initPageStatistic();
    }

    @Override
    public void finish() {
        // Both referrer types set the same global back-pressed flag; any other referrer leaves it
        // untouched.
        if (StatisticUtil.StatisticPageType.zmtsub.toString().equals(refPage)) {
            StatisticUtil.isBackPressed = true;
        } else if (StatisticUtil.StatisticPageType.yz.toString().equals(refPage)) {
            StatisticUtil.isBackPressed = true;
        }
        super.finish();
        // Plays the exit animation after finishing: the next screen stays while this one slides
        // out to the right.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_right);
    }

    public final void initViews() {
        channelList = new ChannelList(this);
        footerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_subscription_new_footer, null);
        loadableWrapper = new LoadableViewWrapper(this, channelList);
        // Inserted at child index 3 of the inflated layout, so the layout must already hold at
        // least three children or addView throws.
        rootLayout.addView(loadableWrapper, 3, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        backView = rootLayout.findViewById(R.id.setting_back);
        backView.setOnClickListener(new OnBackClickListener(this));
        editView = (TextView) rootLayout.findViewById(R.id.edit_txt);
        editView.setOnClickListener(new OnEditClickListener(this));
        emptyLayout = (LinearLayout) rootLayout.findViewById(R.id.mysub_empty);
        // Hidden until a path that finds no data shows it.
        emptyLayout.setVisibility(View.GONE);
        emptyTextView = (TextView) emptyLayout.findViewById(R.id.mysub_empty_txt);
        emptyHintView = (TextView) emptyLayout.findViewById(R.id.mysub_empty_hint_txt);
        emptyTextView.setOnClickListener(new OnEmptyTextClickListener(this));
        emptyHintView.setOnClickListener(new OnEmptyHintClickListener(this));
        // Registers this activity as the list's listener; onRefresh below is its pull-to-refresh
        // handler.
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(new ListScrollListener(this));
        // Sizes list items from the app's display metrics.
        channelList.initWidths(this, IfengNewsApp.getInstance().getDisplayMetrics());
        loadableWrapper.setOnRetryListener(this);
        adapter = new WeMediaAdapter(this);
        adapter.setItems(unitList);
        channelList.setAdapter(adapter);
        // The base hands each loaded page to its pager; bound to the list, the pager appends the
        // rows to unitList through the adapter and asks for the next page at the list's end.
        channelList.setDataProvider(getPager());
        return;
    }

    private void loadSubscriptions() {
        // The static isLoading flag keeps a second sub-list load from starting while one runs; it
        // is set after the call and is not cleared here.
        if (!SubscriptionManager.isLoading) {
            if (IfengLogger.isEnabled) {
                IfengLogger.d(this, "loadSubList");
            }
            SubscriptionManager.loadSubList(this);
            SubscriptionManager.isLoading = true;
        }
    }

    @Override
    public final boolean loadPage(int pageNo, int count) {
        super.loadPage(pageNo, count);
        requestPage(pageNo, 259);
        return false;
    }

    /**
     * With no subscribed columns the URL is null, so the empty text (not the hint) is shown and no
     * request starts. Otherwise the request follows the base cacheFirst setting and uses the given
     * flag.
     */
    private void requestPage(int pageNo, int id) {
        String url = buildUrl(pageNo);
        if (IfengLogger.isEnabled) {
            IfengLogger.d(this, "getParams:pageNo=" + pageNo + " flag" + id);
        }
        if (TextUtils.isEmpty(url)) {
            channelList.setEmptyView(emptyLayout);
            unitList.clear();
            adapter.notifyDataSetChanged();
            loadableWrapper.showNormal();
            emptyTextView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        } else {
            IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, this, WeMediaChannelUnits.class, ApiUrls.weMediaChannelUnitsParser(), cacheFirst, id));
        }
    }

    private String buildUrl(int pageNo) {
        // Joins the column ids of every subscribed item with commas and drops the trailing comma.
        // For example, subscribed ids 11 and 42 on page 2 give "&cids=11,42&page=2" after the base
        // URL. The result is null when nothing is subscribed.
        StringBuilder idSb = new StringBuilder();
        for (SubscriptionItem item : AppConfig.subscriptionItems) {
            if (item.isSubscribe()) {
                idSb.append(item.getColumnId()).append(",");
            }
        }
        String url = null;
        if (idSb.length() > 0) {
            idSb.deleteCharAt(idSb.length() - 1);
            url = AppConfig.weMediaChannelUrl + "&cids=" + idSb.toString() + "&page=" + pageNo;
            if (IfengLogger.isEnabled) {
                IfengLogger.d(this, "getParams:" + url);
            }
        }
        return url;
    }

    @Override
    public final void postExecut(BeanRequest<?, ?, WeMediaChannelUnits> request) {
        // Only requests flagged 513 are filtered; any other flag returns without calling the base
        // postExecut or touching the result.
        if (request.getFlag() == 513) {
            int pageNo;
            try {
                // The page number comes from the request URL's page parameter; if it cannot be
                // read, page 1 is assumed.
                pageNo = getPageNo(request.getParam().toString());
            } catch (Exception e) {
                e.printStackTrace();
                pageNo = 1;
            }
            pageUnits = request.getResult();
            // A null result, a status other than 1 or a null list sets the result to null before
            // the base sees it.
            if (pageUnits != null && pageUnits.getStatus() == 1 && pageUnits.getList() != null) {
                // 去掉空项和没有名称的项
                Iterator<WeMediaChannelUnit> iterator = pageUnits.getList().iterator();
                while (iterator.hasNext()) {
                    WeMediaChannelUnit unit = iterator.next();
                    if (unit == null || TextUtils.isEmpty(unit.getName())) {
                        iterator.remove();
                    }
                }
                // The first clause implies the second, so the test passes exactly when the
                // filtered list is non-empty; an emptied page has its result set to null instead.
                if (pageUnits.getList().size() != 0 && pageNo != 1 || pageUnits.getList().size() > 0) {
                    super.postExecut(request);
                } else {
                    request.setResult(null);
                }
            } else {
                request.setResult(null);
            }
        }
    }

    private static int getPageNo(String url) {
        // Throws NumberFormatException when the page parameter is missing or not numeric; both
        // callers catch it.
        return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
    }

    @Override
    public final void loadComplete(BeanRequest<?, ?, WeMediaChannelUnits> request) {
        // Defaults to page 1 when the URL has no readable page number, so such a result replaces
        // the list.
        int pageNo = 1;
        try {
            pageNo = getPageNo(request.getParam().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageUnits = request.getResult();
        // For later pages, drops items whose id is empty or already in unitList. For example,
        // unitList ids a and b with a page of b, an empty id and c leaves only c. Only ids already
        // shown are checked, so a repeat inside the same page stays.
        if (pageNo > 1) {
            ArrayList<WeMediaChannelUnit> tempList = pageUnits.getList();
            ArrayList<WeMediaChannelUnit> list = unitList;
            List<String> strList = new ArrayList<String>();
            for (WeMediaChannelUnit unit : list) {
                strList.add(unit.getId());
            }
            // 去掉没有id或已在列表中的项
            for (int i = 0; i < tempList.size(); ) {
                if (!TextUtils.isEmpty(tempList.get(i).getId()) && !strList.contains(tempList.get(i).getId())) {
                    i++;
                } else {
                    // i is not advanced after a removal, because the next item shifts into index
                    // i.
                    tempList.remove(i);
                }
            }
        }
        // Page 1 replaces the list: the footer is reset, the list cleared, the refresh time
        // stamped, the spinner stopped and the pager reset, all before the base handles the
        // result.
        if (pageNo == 1) {
            channelList.resetFooter();
            unitList.clear();
            channelList.setRefreshTime(AppConfig.getCurrentTime());
            channelList.stopRefresh();
            resetPager();
        }
        // The code after this call reads pageUnits.getList() again, so it relies on a non-null
        // result with a non-null list.
        super.loadComplete(request);
        // A page shorter than pageSize means no more pages, so the end footer is added, and only
        // if the list has no footer yet.
        if (pageUnits.getList().size() >= pageSize) {
        } else if (channelList.getFooterViewsCount() == 0) {
            channelList.addFooterView(footerLayout);
        }
        ArrayList<WeMediaChannelUnit> pageDataList = pageUnits.getList();
        preloadImages(pageDataList);
        // Thumbnails are preloaded now; the PreloadRunnable for the same page runs 2 seconds
        // later.
        handler.postDelayed(new PreloadRunnable(this, pageDataList), 2000);
    }

    private void preloadImages(List<WeMediaChannelUnit> dataList) {
        try {
            // Thumbnails are fetched only on Wi-Fi or when the photo mode is VISIBLE_PATTERN;
            // units with an empty thumb are skipped.
            if (NetworkUtils.isWifi()
                    || PhotoModeUtil.getPhotoMode(this) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
                for (WeMediaChannelUnit unit : dataList) {
                    if (!TextUtils.isEmpty(unit.getThumb())) {
                        ImageLoader.getInstance().preload(unit.getThumb(), this);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("ifeng", "Exception occurs while preload WeMedia Channel list images", e);
        }
    }

    @Override
    public final void loadFail(BeanRequest<?, ?, WeMediaChannelUnits> request) {
        super.loadFail(request);
        // With rows already shown, a failure keeps them and only stops the refresh spinner; with
        // none, the empty text is shown.
        if (unitList.size() > 0) {
            loadableWrapper.showNormal();
            channelList.stopRefresh();
        } else {
            channelList.setEmptyView(emptyLayout);
            unitList.clear();
            adapter.notifyDataSetChanged();
            loadableWrapper.showNormal();
            emptyTextView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
            channelList.stopRefresh();
        }
    }

    /**
     * 返回加载状态视图
     */
    @Override
    public final LoadableView getLoadableView() {
        return loadableWrapper;
    }

    /**
     * 下拉刷新
     */
    @Override
    public final void onRefresh() {
        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.d(this, "onRefresh:");
        }
        // If the cached page-1 response is still within refreshInterval, no request is sent and
        // RefreshRetryRunnable runs after 500 ms; otherwise page 1 is fetched from the network.
        if (!IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(url, AppConfig.refreshInterval)) {
            handler.postDelayed(new RefreshRetryRunnable(this), 500);
        } else {
            reloadOnline();
        }
    }

    private void reloadOnline() {
        // Fetches page 1 bypassing the cache (cacheFirst false, flag 259) after clearing loaded
        // and resetting the pager; with no subscriptions it shows the empty text instead.
        loaded = false;
        resetPager();
        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.d(this, "loadOnline:" + url);
        }
        if (TextUtils.isEmpty(url)) {
            channelList.setEmptyView(emptyLayout);
            unitList.clear();
            adapter.notifyDataSetChanged();
            loadableWrapper.showNormal();
            emptyTextView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        } else {
            IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, this, WeMediaChannelUnits.class, ApiUrls.weMediaChannelUnitsParser(), false, 259));
        }
    }

    @Override
    public void onRetry(View v) {
        // Shows the loading state and scrolls to the top, then runs RefreshRunnable after 300 ms.
        loadableWrapper.showLoading();
        if (IfengLogger.isEnabled) {
            IfengLogger.d(this, "onRetry");
        }
        channelList.setSelection(0);
        handler.postDelayed(new RefreshRunnable(this), 300);
    }

    @Override
    public void onDestroy() {
        if (loadableWrapper != null) {
            // Both overloads are cleared: the retry listener and the click listener.
            loadableWrapper.setOnRetryListener((RetryListener) null);
            loadableWrapper.setOnRetryListener((View.OnClickListener) null);
            loadableWrapper.removeAllViews();
        }
        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setListProgress(null);
            channelList.release();
        }
        // Clears the manager's static callback so it no longer refers to this destroyed activity.
        if (SubscriptionManager.callback != null) {
            SubscriptionManager.callback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Set on every click, even on a row that is not a unit, so a subscription change made on
        // the opened page triggers a reload in onResume.
        needsReload = true;
        Object unitObj = adapterView.getItemAtPosition(index);
        // Rows that are not WeMediaChannelUnit are ignored.
        if (unitObj != null && unitObj instanceof WeMediaChannelUnit) {
            WeMediaChannelUnit unit = (WeMediaChannelUnit) unitObj;
            // Stamps the unit with this page's id before the click handler opens it.
            unit.setPageId(pageId);
            TextView titleTxt = (TextView) view.findViewById(R.id.item_title);
            ChannelItemRenderUtil.handleItemClick(this, adapterView.getItemAtPosition(index), titleTxt, channel, view, index, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 103 returning 101 hides the empty view without reloading.
        if (requestCode == 103 && resultCode == 101) {
            if ((channelList.getEmptyView() != null)) {
                channelList.getEmptyView().setVisibility(View.GONE);
            }
        }
        if (data != null) {
            // The changed extra defaults to true, so any returned intent that lacks it also hides
            // the empty view and reloads page 1 from the network.
            boolean result = data.getBooleanExtra("changed", true);
            if (result) {
                if ((channelList.getEmptyView() != null)) {
                    channelList.getEmptyView().setVisibility(View.GONE);
                }
                reloadOnline();
            }
        }
    }

    @Override
    public final void onSubscriptionsLoaded() {
        // SubscriptionCallback entry: hides any empty view, starts the sub-list load and shows the
        // loading state.
        if ((channelList.getEmptyView() != null)) {
            channelList.getEmptyView().setVisibility(View.GONE);
        }
        loadSubscriptions();
        loadableWrapper.showLoading();
    }
}
