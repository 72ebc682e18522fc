/*
 * Shows a two-pane screen: a left list of subscription categories and a right list of the
 * subscriptions in the selected category, loaded page by page. onCreate starts the category
 * request, and its loadComplete stores the result, builds both lists and loads the first
 * category's subscriptions. Tapping a category reloads the right list from page 1, and scrolling
 * the right list to its bottom fetches and appends the next page. pageNumber, pageTotal,
 * selectCategoryPosition and move are shared by the click, scroll and load callbacks. Follow
 * changes set isChanged, and finish returns it to the caller as the "changed" extra.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ColumBaseBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SubscriptionList;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.SubscriptionCategoryAdapter;
import unnamed.DeviceInfoUtils;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.CacheLifecycle;

/**
 * Receives its own category-list callbacks as the loadable activity, right-list scroll events for
 * paging, and follow toggles from the subscription adapter.
 */
@NBSInstrumented
public class ColumSubscriptionsListActivity extends IfengLoadableActivity<ColumBaseBean> implements AbsListView.OnScrollListener, SubscriptionCategoryAdapter.OnFollowChangedListener {
    /**
     * Right-hand list of subscriptions; both it and subAdapter stay null until the first category
     * load completes and initViews runs.
     */
    private ListView subListView;
    /**
     * Referrer read from pageStatisticBean in loadData, before initViews passes it to the
     * subscription adapter.
     */
    private String refPage;
    private String statisticId;

    private SubscriptionCategoryAdapter subAdapter;
    private SubscriptionList subscriptionList = null;

    /**
     * Value from DeviceInfoUtils computed from the top bar's height in initViews and handed to the
     * subscription adapter.
     */
    private int leftTop;
    private LinearLayout newsListFooter;
    /**
     * Index into subscriptionList's list; used both for highlighting the left rows and for finding
     * the category id when the next page is fetched.
     */
    private int selectCategoryPosition = 0;

    private LoadableViewWrapper wrapper;

    /**
     * Set by follow toggles or by a "changed" result from request 102, and returned by finish.
     */
    private boolean isChanged = false;

    /**
     * Current page of the right list, starting at 1; both URL builders read it, so the category
     * URL also carries whatever page the right list has reached.
     */
    private int pageNumber = 1;
    /**
     * Total page count reported by the latest first-page load of a category.
     */
    private int pageTotal = 0;
    /**
     * Becomes true once the right list scrolls past its first row, and is reset on every category
     * tap; the "no more" footer is added on scroll only when it is true.
     */
    private boolean move = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ifeng_colum_subscription_channel_layout, null);

        // Content goes into the wrapper, which addLoadableView places inside the root layout's
        // flipper, so setContentView must come before addLoadableView.
        wrapper = new LoadableViewWrapper(this, LayoutInflater.from(this.context).inflate(R.layout.ifeng_column_subscription_channel_layout_content, null));
        wrapper.setOnRetryListener(this);

        setContentView(rootView);
        addLoadableView();

        // Views are not built here; initViews runs only after the category response arrives in
        // loadComplete.
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @SuppressLint("CutPasteId")
    private void initViews() {
        // initViews can run again after a reload (request 101 or retry), so the selection is reset
        // to the first category, matching the first category that loadComplete loads.
        selectCategoryPosition = 0;
        IfengTop topBar = (IfengTop) this.findViewById(R.id.top);
        topBar.setTitleBold();
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onTextClick() {
                // do nothing
            }

            @Override
            public void onRightClick() {
                // do nothing
            }

            @Override
            public void onBackClick() {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        newsListFooter = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.list_have_no_more, null);
        ListView leftListView = (ListView) this.findViewById(R.id.list1);
        leftListView.setDivider(null);
        subListView = (ListView) this.findViewById(R.id.list2);
        subListView.setDivider(null);
        CategoryAdapter adapter = new CategoryAdapter();
        leftTop = DeviceInfoUtils.getVisibleRowCount(this, findViewById(R.id.top).getHeight());
        leftListView.setAdapter(adapter);
        leftListView.setVerticalScrollBarEnabled(false);

        // refPage is already set, because loadData runs before any response reaches loadComplete.
        subAdapter = new SubscriptionCategoryAdapter(context, leftTop, refPage, this);
        subAdapter.setItems(new ArrayList<SubscriptionCategoryInfo>());

        subListView.setItemsCanFocus(false);
        subListView.setOnScrollListener(this);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Highlighting changes only for a new position, but the reload below runs on every
                // tap, so tapping the selected category reloads its page 1.
                if (selectCategoryPosition != position) {
                    highlightItem(parent, view);
                    selectCategoryPosition = position;
                }
                move = false;

                // Footer is taken off before reloading; the subscription loadComplete adds it
                // back.
                if (subListView != null && subListView.getFooterViewsCount() > 0) {
                    subListView.removeFooterView(newsListFooter);
                }
                SubscriptionCategoryInfo categoryClicked = (SubscriptionCategoryInfo) parent.getItemAtPosition(position);
                // Only a null id is skipped here, whereas the first-category load in loadComplete
                // also skips empty ids.
                if (categoryClicked.getId() != null) {
                    pageNumber = 1;
                    loadSubCategories(categoryClicked.getId());
                }
                NBSActionInstrumentation.onItemClickExit();
            }

            private void highlightItem(AdapterView<?> parent, View view) {
                // Recolors only the row views currently attached to the list; rows bound later get
                // the same colors from CategoryAdapter.getView through selectCategoryPosition.
                if (view == null) return;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ((TextView) parent.getChildAt(i).findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.day_4D4D4D_night_A6A6AD));
                    parent.getChildAt(i).setBackgroundResource(R.color.day_F5F5F5_night_2E2E33);
                }
                ((TextView) view.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.day_F54343_night_D33939));
                view.setBackgroundResource(R.color.day_FFFFFF_night_222226);
            }
        });

        subListView.setOnItemClickListener((parent, v, position, id) -> {
            onCategoryItemClick(parent, v, position, id);
        });

        sendPageStatistic();
    }

    private void onCategoryItemClick(AdapterView parent, View v, int position, long id) {
        // Opens the tapped subscription's link after setting its statistic ref to this page's id,
        // so the opened page reports this list as its referrer.
        SubscriptionCategoryInfo categoryInfo = (SubscriptionCategoryInfo) parent.getItemAtPosition(position);
        if (categoryInfo != null) {
            Extension ext = categoryInfo.getLink();
            Bundle bundle = new Bundle();
            // getLink is dereferenced without a null check, so each listed subscription is
            // expected to carry a link.
            ext.getPageStatisticBean().setRef(statisticId);
            ActivityRouter.openExtensionWithChannelBundle(this, ext, 0, null, bundle);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public void addLoadableView() {
        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.wm_viewFlipper);
        // Index 0 puts the wrapper first among the flipper's children.
        viewFlipper.addView(wrapper, 0);
    }

    private void sendPageStatistic() {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(statisticId);
        bean.setRef(refPage);
        bean.setType(StatisticUtil.StatisticPageType.sub.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // Global statistic tags are reset on every resume, and the adapter is redrawn so rows
        // rebind from their current data.
        StatisticUtil.referrer = StatisticUtil.StatisticPageType.originallist.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.sub.toString();
        if (subAdapter != null) {
            subAdapter.notifyDataSetChanged();
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels requests filed under this activity, so no load callback fires while the screen
        // is paused.
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
    }

    private void loadData() {// 加载分类列表数据
        String url = buildCategoryUrl();
        // The category request always passes type 259, while the subscription loads below pick 258
        // or 259 depending on the cache.
        BeanRequest request = new BeanRequest(url, this, ColumBaseBean.class, ApiUrls.columnBaseParser(), 259);
        IfengNewsApp.getBeanLoader().startLoading(request.setCacheable(true));
        getIntent();
        // refPage comes from the inherited pageStatisticBean, and statisticId is fixed to the
        // originallist page type.
        refPage = pageStatisticBean.getRef();
        statisticId = StatisticUtil.StatisticPageType.originallist.toString();// id为originallist
    }

    private void loadSubCategories(String categoryId) {// 加载频道左边分类下的数据列表
        String url = buildSubCategoryUrl(categoryId);
        // Type stays 258 unless the request queue's cache already holds this exact URL (category
        // and page), in which case 259 is used.
        int type = 258;
        if (IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(url)) {
            type = 259;
        }

        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, new LoadListener<ColumBaseBean>() {

            @Override
            public void postExecut(BeanRequest<?, ?, ColumBaseBean> request) {
                ColumBaseBean columbaseBean = request.getResult();
                SubscriptionList items = columbaseBean.getData();
                // An empty or missing page is turned into a null result here, because loadComplete
                // below reads getData() and getList() without null checks.
                if (items == null || items.getList() == null || items.getList().size() == 0) {
                    request.setResult((ColumBaseBean) null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, ColumBaseBean> request) {
                ColumBaseBean columbaseBean = request.getResult();
                // pageTotal is overwritten with the total of the category just loaded, so paging
                // limits follow the current category.
                pageTotal = columbaseBean.getData().getTotal_page();
                subAdapter.setItems(columbaseBean.getData().getList());
                // The footer is added before setAdapter, because older ListView versions accept
                // footers only before an adapter is set; setAdapter also rebinds the list from the
                // top.
                if (subListView.getFooterViewsCount() == 0) {
                    subListView.addFooterView(newsListFooter);
                }
                subListView.setAdapter(subAdapter);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, ColumBaseBean> request) {
                // do nothing
            }
        }, ColumBaseBean.class, ApiUrls.columnBaseParser(), type).setCacheable(true));
    }

    private void loadMoreCategories(String categoryId) {
        String url = buildSubCategoryUrl(categoryId);
        int type = 258;
        if (IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(url)) {
            type = 259;
        }

        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, new LoadListener<ColumBaseBean>() {

            @Override
            public void postExecut(BeanRequest<?, ?, ColumBaseBean> request) {
                ColumBaseBean columbaseBean = request.getResult();
                SubscriptionList items = columbaseBean.getData();
                if (items == null || items.getList() == null || items.getList().size() == 0) {
                    request.setResult((ColumBaseBean) null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, ColumBaseBean> request) {
                ColumBaseBean columbaseBean = request.getResult();
                // Appends to the adapter's own item list in place, and only when it already holds
                // items, so a page arriving after the list was cleared is dropped.
                if (subAdapter != null && !subAdapter.isEmpty()) {
                    subAdapter.getItems().addAll(columbaseBean.getData().getList());
                    subAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, ColumBaseBean> request) {
                // do nothing
            }
        }, ColumBaseBean.class, ApiUrls.columnBaseParser(), type).setCacheable(true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 101/101 result reloads the whole category list, which rebuilds the views through
        // loadComplete.
        if (requestCode == 101) {
            if (resultCode == 101) {
                loadData();
            }
        }

        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data != null) {
                // A missing "changed" extra counts as true, so any RESULT_OK from request 102
                // without the extra marks a change.
                boolean changed = data.getBooleanExtra("changed", true);
                if (changed) {
                    isChanged = true;
                    if (subAdapter != null) {
                        subAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the retry listener and empties the wrapper once the activity is destroyed.
        wrapper.setOnRetryListener(null);
        wrapper.removeAllViews();
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return wrapper;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ColumBaseBean> request) {
        // Category-list callback: a missing request, result or data is routed to loadFail rather
        // than building views.
        if (request == null || request.getResult() == null || request.getResult().getData() == null) {
            loadFail(request);
        } else {
            // subscriptionList must be set before initViews, because CategoryAdapter reads it on
            // every getCount and getItem.
            this.subscriptionList = request.getResult().getData();
            super.loadComplete(request);
            initViews();
            // 加载第一个分类
            if (subscriptionList != null) {
                List<SubscriptionCategoryInfo> categotyList = subscriptionList.getList();
                // The first category is loaded only when the list is non-empty and its first entry
                // has a non-empty id; otherwise the right list stays empty.
                if (categotyList != null && !categotyList.isEmpty() && categotyList.get(0) != null && !TextUtils.isEmpty(categotyList.get(0).getId())) {
                    pageNumber = 1;
                    loadSubCategories(categotyList.get(0).getId());
                }
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ColumBaseBean> request) {
        super.loadFail(request);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ColumBaseBean> request) {
        // A null result is left null, and only a non-null one goes to the superclass.
        if (request.getResult() == null) {
            request.setResult((ColumBaseBean) null);
        } else {
            super.postExecut(request);
        }
    }

    @Override
    public void onRetry(View v) {
        // The loading state is shown before the category request restarts.
        wrapper.showLoading();
        loadData();
    }

    @Override
    public void finish() {
        // Returns isChanged to the caller as "changed" with RESULT_OK on every finish, including
        // the top bar's back action.
        Intent intent = new Intent();
        intent.putExtra("changed", isChanged);
        this.setResult(RESULT_OK, intent);
        StatisticUtil.fromShortcut = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onFollowChanged() {
        // Called by SubscriptionCategoryAdapter when a subscription is toggled.
        isChanged = true;
    }

    private String buildSubCategoryUrl(String id) {
        // Example: with id "7" and pageNumber 2 this gives subscriptionListUrl +
        // "sbType=column&pid=7&page=2&pagesize=20", then passed through UrlUtil.buildUrl; pages
        // hold 20 entries.
        String url = AppConfig.subscriptionListUrl + "sbType=column&pid=" + id + "&page=" + pageNumber + "&pagesize=20";
        return UrlUtil.buildUrl(url);
    }

    private String buildCategoryUrl() {
        // Uses the shared pageNumber as well, with type=column instead of sbType.
        String url = AppConfig.subscriptionCategoryUrl + "type=column&page=" + pageNumber + "&pagesize=20";
        return UrlUtil.buildUrl(url);
    }


    // for the left category list
    public class CategoryAdapter extends BaseAdapter {
        /**
         * Replaced by the activity's live category list on each getCount and getItem call; it is
         * never filled on its own.
         */
        ArrayList<SubscriptionCategoryInfo> items = new ArrayList<SubscriptionCategoryInfo>();

        public CategoryAdapter() {
        }

        @Override
        public int getCount() {
            // The count is the size of subscriptionList's list, or 0 when that list is null;
            // subscriptionList itself is non-null because the adapter is set only after
            // loadComplete stores it.
            items = getCategories();
            return (items != null) ? subscriptionList.getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            items = getCategories();
            if (items != null) {
                return subscriptionList.getList().get(position);
            }
            return null;
        }

        private ArrayList<SubscriptionCategoryInfo> getCategories() {
            return subscriptionList.getList() != null ? subscriptionList.getList() : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                v = LayoutInflater.from(ColumSubscriptionsListActivity.this.context).inflate(R.layout.ifeng_column_subscription_detail_name_item, null);
            } else {
                v = convertView;
            }
            // Row colors follow selectCategoryPosition with the same resources as highlightItem,
            // so recycled rows show the right highlight.
            if (getItem(position) != null) {
                ((TextView) v.findViewById(R.id.channel_name)).setText(((SubscriptionCategoryInfo) getItem(position)).getName());
            }
            if (selectCategoryPosition == position) {
                ((TextView) v.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.day_F54343_night_D33939));
                v.setBackgroundResource(R.color.day_FFFFFF_night_222226);
            } else {
                ((TextView) v.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.day_4D4D4D_night_A6A6AD));
                v.setBackgroundResource(R.color.day_F5F5F5_night_2E2E33);
            }
            return v;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer view, so the check passes when the last row or the footer
        // is visible.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {// 滚动到底部
            // Example: with pageTotal 3, reaching the bottom on page 1 fetches page 2, and on page
            // 2 fetches page 3; at page 3 only the footer may be added.
            if (pageNumber < pageTotal) {// 如果没到尾页
                pageNumber++;
                // The category id comes from selectCategoryPosition, so the next page always
                // belongs to the highlighted category.
                loadMoreCategories(subscriptionList.getList().get(selectCategoryPosition).getId());
            } else if (subListView.getFooterViewsCount() == 0 && move) {
                subListView.addFooterView(newsListFooter);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll past the first row marks the list as moved until the next category tap.
        if (firstVisibleItem > 0) {
            move = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the NBS instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, start and stop are wrapped by NBS instrumentation calls around the normal
        // lifecycle.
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
