/*
 * Shows a two-pane browser of subscription categories and their subscriptions, plus a keyword
 * search over subscriptions that appears in the same screen. onCreate builds the search bar and a
 * ViewFlipper whose child 0 is the category browser, child 1 an empty-result view and child 2 the
 * search results, then requests the top-level category list. When that request completes,
 * initViews wires both lists and the first category's page 1 is fetched into the right list;
 * reaching the end of either list requests the next page, 20 items at a time. Page numbers live in
 * fields that the URL builders read, so each caller sets the page before building a URL. finish
 * returns whether any follow state changed, under the "changed" extra.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SearchSubList;
import com.tortemex.news2.bean.SubSearchCategoryInfo;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SubscriptionList;
import com.tortemex.news2.bean.statistics.ActionStatistic;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.DeviceInfoUtils;
import unnamed.LoadListener;
import unnamed.SubSearchAdapter;
import unnamed.SubscriptionCategoryAdapter;
import unnamed.UrlUtil;

/**
 * Serves as the scroll listener of the right-hand subscription list and as the follow-change
 * callback handed to both result adapters.
 */
@NBSInstrumented
public class SubscriptionsListActivity extends IfengLoadableActivity<SubscriptionList>
        implements AbsListView.OnScrollListener, SubscriptionCategoryAdapter.OnFollowChangedListener {

    /**
     * Category list from the top-level request; null until the first load completes, read directly
     * by SubscriptionsAdapter and by the paging code at selectedPosition.
     */
    private SubscriptionList subscriptionList = null;
    /**
     * Adapter of the right-hand list: its items are replaced when a category loads and extended
     * when a further page loads.
     */
    private SubscriptionCategoryAdapter categoryAdapter;
    private LoadableViewWrapper loadableWrapper;
    private ListView categoryListView;
    private ListView subscriptionListView;
    private LinearLayout rootLayout;
    private String refSource;
    private IfengTop topBar;
    /**
     * Adapter of the left-hand category list; it holds no copy and reads subscriptionList on every
     * call.
     */
    private SubscriptionsAdapter categoryListAdapter;
    /**
     * Value from DeviceInfoUtils.getVisibleRowCount for the top bar's height; it is passed to both
     * result adapters, and left-list rows use it minus 40 as their height.
     */
    private int itemHeight;
    /**
     * Index of the highlighted category; getView paints by it, and right-list paging uses it to
     * pick the category id of the next page.
     */
    private int selectedPosition = 0;
    /**
     * Set by follow changes in the adapters or by a child screen's result, and returned by finish.
     */
    private boolean subscriptionChanged = false;
    /**
     * Page of the selected category, read by buildCategoryUrl, so it has to be set before that URL
     * is built; totalPages below is its upper bound from the last category response.
     */
    private int currentPage = 1;
    private int totalPages = 0;
    private int categoryRequestCount = 0;
    /**
     * Becomes true once the right list's first visible item is past 0, so the "no more" footer is
     * added only after a real scroll.
     */
    private boolean categoryScrolled = false;
    /**
     * One footer view shared by the right list and the search result list; each list removes it
     * before using it again.
     */
    private LinearLayout footerView;

    /**
     * Search paging state, the same pattern as the category paging but read by buildSearchUrl.
     */
    private int searchCurrentPage = 1;
    private int searchTotalPages = 0;
    private int searchPendingCount = 0;
    /**
     * Raised by one for each new search; a response whose captured value differs is dropped, so a
     * fast typist only sees the latest keyword's results.
     */
    private int searchGeneration = 0;
    private boolean searchScrolled = false;

    private ViewSwitcher searchActionSwitcher;
    private InputMethodManager inputMethodManager;
    private EditText searchEdit;
    private String searchKeyword;
    private ListView searchResultListView;
    private SubscriptionsListActivity.SearchClickListener searchClickListener;
    private ViewFlipper viewFlipper;
    private LinearLayout searchLoadingWrapper;
    private SubSearchAdapter searchResultAdapter;
    private ImageView subscriptionDivider;
    private int categoryBasePage = 1;
    private int searchBasePage = 1;
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());//性能检测
        super.onCreate(savedInstanceState);
        // The root layout becomes the content view, while the content layout is wrapped in a
        // LoadableViewWrapper that initSearchViews later puts into the flipper as child 0.
        rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.ifeng_subscription_channel_layout, null);
        loadableWrapper = new LoadableViewWrapper(this, LayoutInflater.from(activity).inflate(
                R.layout.ifeng_subscription_channel_layout_content, null));
        loadableWrapper.setOnRetryListener(this);
        setContentView(rootLayout);
        // initSearchBar assigns viewFlipper, which initSearchViews uses right away, so these two
        // calls cannot swap order.
        initSearchBar();
        initSearchViews();

        // The activity itself is the listener of this request, so the answer arrives in postExecut
        // and then loadComplete or loadFail below.
        loadSubscriptions();
        NBSAppInstrumentation.activityCreateEndIns();//性能检测
    }

    /**
     * Runs from loadComplete after each successful top-level load, including after retry and after
     * a result of 101, so it rebuilds adapters and listeners and resets the selection to the first
     * category.
     */
    private void initViews() {
        selectedPosition = 0;
        topBar = (IfengTop) findViewById(R.id.top);
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

            }

            @Override
            public void onTextClick() {
            }

        });
        footerView = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.list_have_no_more, null);

        categoryListView = (ListView) findViewById(R.id.list1);
        categoryListView.setDivider(null);
        subscriptionListView = (ListView) findViewById(R.id.list2);
        subscriptionListView.setDivider(null);
        categoryListAdapter = new SubscriptionsAdapter();
        itemHeight = DeviceInfoUtils.getVisibleRowCount(this, findViewById(R.id.top).getHeight());
        categoryListView.setAdapter(categoryListAdapter);
        categoryListView.setVerticalScrollBarEnabled(false);
        categoryAdapter = new SubscriptionCategoryAdapter(activity, itemHeight, refSource, this);
        // Starts empty; the first category's items come from the loadCategory call made after
        // initViews.
        categoryAdapter.setItems(new ArrayList<>());
        subscriptionListView.setItemsCanFocus(false); //设置是否可以获取焦点
        subscriptionListView.setOnScrollListener(this);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NBSActionInstrumentation.onItemClickEnter(view, position, this);//列表页点击检测;


                // Repaints only when another row is tapped, but tapping the selected row still
                // reloads its page 1.
                if (selectedPosition != position) {
                    updateCategoryHighlight(parent, view);
                    selectedPosition = position;
                }
                // Clearing the scroll flag and the footer lets the new category start without the
                // "no more" row.
                categoryScrolled = false;
                if (subscriptionListView != null && subscriptionListView.getFooterViewsCount() > 0) {
                    subscriptionListView.removeFooterView(footerView);
                }
                SubscriptionCategoryInfo category = (SubscriptionCategoryInfo) parent
                        .getItemAtPosition(position);
                // A category with a null id is highlighted but nothing is loaded for it.
                if (category.getId() != null) {
                    currentPage = 1;
                    loadCategory(category.getId());
                }
                NBSActionInstrumentation.onItemClickExit();//列表页点击检测;

            }

            // Resets every visible row to the normal color with no arrow and then paints the
            // tapped row; rows off screen get their look from getView through selectedPosition,
            // which the caller sets right after this.
            private void updateCategoryHighlight(AdapterView<?> parent, View view) {
                if (view != null) {
                    // getChildCount covers only the rows on screen, not the whole adapter.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (AppConfig.nightMode) {
                            ((TextView) parent.getChildAt(i).findViewById(R.id.channel_name))
                                    .setTextColor(getResources().getColor(
                                            R.color.channel_list_title_night_color));
                        } else {
                            ((TextView) parent.getChildAt(i).findViewById(R.id.channel_name))
                                    .setTextColor(getResources().getColor(
                                            R.color.channel_list_title_color));
                        }
                        parent.getChildAt(i).findViewById(R.id.subscription_arror).setBackgroundDrawable(null);
                    }

                    ((TextView) view.findViewById(R.id.channel_name)).setTextColor(getResources()
                            .getColor(R.color.day_F54343_night_D33939));


                    if (AppConfig.nightMode) {
                        view.findViewById(R.id.subscription_arror).setBackgroundResource(
                                R.drawable.subscription_arror_night);
                    } else {
                        view.findViewById(R.id.subscription_arror).setBackgroundResource(
                                R.drawable.subscription_arror);
                    }
                }
            }

        });
        subscriptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);//列表页点击检测;

                // getItemAtPosition gives null for the footer row added with addFooterView(View),
                // so the null check makes footer taps do nothing.
                SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) parent.getItemAtPosition(position);
                if (info != null) {
                    // Routes by item type: "fm" opens an fmProgram extension with the id as pid,
                    // "user" opens the user page, "zhibo" opens a web extension on the follow URL
                    // without toolbar, and any other type opens an extension of that type with the
                    // media bundle.
                    if ("fm".equals(info.getType())) {
                        Extension extension = new Extension();
                        extension.setType("fmProgram");
                        Bundle fmEx = new Bundle();
                        fmEx.putString("pid", info.getId());
                        ActivityRouter.startExtension(SubscriptionsListActivity.this, extension, 1, null, 102, fmEx, -1, null);
                    } else if ("user".equals(info.getType())) {//用户个人主页
                        // This branch and the "zhibo" one call the exit hook themselves before
                        // returning early, so each path calls it once.
                        UserMainActivity.openUserMain(SubscriptionsListActivity.this, info.getId(), refSource);
                        NBSActionInstrumentation.onItemClickExit();//列表页点击检测;
                        return;
                    } else if ("zhibo".equals(info.getType())) {
                        Extension extension = new Extension();
                        extension.setType("web");
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", info.getFollow_url());
                        bundle.putBoolean("is_show_toolbar", false);
                        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                        ActivityRouter.openExtensionWithChannelBundle(SubscriptionsListActivity.this, extension, 1, null, bundle);
                        NBSActionInstrumentation.onItemClickExit();//列表页点击检测;
                        return;
                    } else {
                        // Passes 102, the value onActivityResult checks as request code, so a
                        // "changed" result from this screen can mark the list as changed.
                        Extension extension = new Extension();
                        extension.setType(info.getType());
                        PageStatisticBean statbean = extension.getPageStatisticBean();
                        // Falls back to "guess" when refSource is empty; refSource is assigned in
                        // loadSubscriptions.
                        statbean.setRef(!TextUtils.isEmpty(refSource) ? refSource : "guess");
                        statbean.setSrc(info.getId());
                        Bundle guessYouLike = new Bundle();
                        guessYouLike.putString("ifeng.we.media.cid", info.getId());
                        guessYouLike.putString("ifeng.we.media.type", info.getType());
                        guessYouLike.putString("ifeng.we.media.name", info.getName());
                        guessYouLike.putString("push", info.getPush());
                        guessYouLike.putString("ifeng.we.media.desc", info.getDesc());
                        // Unlike the search result path, this bundle also carries an empty
                        // page_from value.
                        guessYouLike.putString("ifeng.we.media.page_from", "");
                        ActivityRouter.startExtension(SubscriptionsListActivity.this, extension, 13, null, 102, guessYouLike, -1, null);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();//列表页点击检测;

            }
        });
        sendPageStatistic();
    }

    private void initSearchViews() {
        // Fixes the flipper's order: 0 is the category browser, 1 the empty view (inflated below)
        // and 2 the results; every setDisplayedChild call relies on these indices.
        viewFlipper.addView(loadableWrapper, 0);
        subscriptionDivider = (ImageView) findViewById(R.id.subscription_item_divider);
        subscriptionDivider.setVisibility(View.VISIBLE);

        View noResultView = LayoutInflater.from(activity).inflate(R.layout.wm_layout_empty, null);
        viewFlipper.addView(noResultView, 1);
        View resultView = LayoutInflater.from(activity).inflate(R.layout.wm_search_result, null);
        viewFlipper.addView(resultView, 2);


        // The search result list has the same end-of-list paging as the right list, with its own
        // page fields and scroll flag.
        searchResultListView = (ListView) resultView.findViewById(R.id.list_search_result);
        searchResultListView.setDivider(null);
        searchResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //滑动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Runs when the last visible position equals count - 1; e.g. 20 rows on page 1
                    // of 3 leaves the last visible index 19, so page 2 is requested, while on the
                    // last page only the footer is added.
                    if (searchCurrentPage < searchTotalPages) {
                        searchCurrentPage++;
                        loadMoreSearchResults(searchKeyword);
                    } else {
                        if (searchResultListView.getFooterViewsCount() == 0 && searchScrolled) {
                            searchResultListView.addFooterView(footerView);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Marks that the result list has scrolled past its first row, which lets the
                // footer be added.
                if (firstVisibleItem > 0) {
                    searchScrolled = true;
                }
            }

        });
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);//列表页点击检测;

                // Search items use cateid, catename, notification and description where
                // subscription items use id, name, push and desc; "fm" is the only special type
                // here.
                SubSearchCategoryInfo info = (SubSearchCategoryInfo) parent.getItemAtPosition(position);
                if (info != null) {
                    if ("fm".equals(info.getType())) {
                        Extension extension = new Extension();
                        extension.setType("fmProgram");
                        Bundle fmEx = new Bundle();
                        fmEx.putString("pid", info.getCateid());
                        ActivityRouter.startExtension(SubscriptionsListActivity.this, extension, 1, null, 102, fmEx, -1, null);
                    } else {
                        Extension extension = new Extension();
                        extension.setType(info.getType());
                        PageStatisticBean statbean = extension.getPageStatisticBean();
                        statbean.setRef(!TextUtils.isEmpty(refSource) ? refSource : "guess");
                        statbean.setSrc(info.getCateid());
                        Bundle guessYouLike = new Bundle();
                        guessYouLike.putString("ifeng.we.media.cid", info.getCateid());
                        guessYouLike.putString("ifeng.we.media.type", info.getType());
                        guessYouLike.putString("ifeng.we.media.name", info.getCatename());
                        guessYouLike.putString("push", info.getNotification());
                        guessYouLike.putString("ifeng.we.media.desc", info.getDescription());
                        ActivityRouter.startExtension(SubscriptionsListActivity.this, extension, 13, null, 102, guessYouLike, -1, null);
                    }

                }
                NBSActionInstrumentation.onItemClickExit();//列表页点击检测;

            }
        });

        searchLoadingWrapper = (LinearLayout) findViewById(R.id.wm_loading_wrapper);

        // Computed again here because this runs in onCreate, before initViews; the search adapter
        // is created once and reused for every search.
        itemHeight = DeviceInfoUtils.getVisibleRowCount(this, findViewById(R.id.top).getHeight());
        searchResultAdapter = new SubSearchAdapter(activity, itemHeight, refSource, this);
    }

    public void initSearchBar() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit = (EditText) findViewById(R.id.wm_search_edit);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final ImageView clearButton = (ImageView) findViewById(R.id.wm_clear_action);
        searchActionSwitcher = (ViewSwitcher) findViewById(R.id.wm_action_swich);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reads the keyword kept by the text watcher, not the view's text; the IME search
                // key with an empty keyword just shows the category browser.
                boolean emptyQ = TextUtils.isEmpty(searchKeyword);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!emptyQ) {
                        searchSubscriptions(searchKeyword);
                    } else {
                        viewFlipper.setDisplayedChild(0);
                    }
                }
                // Returning false leaves the editor action to the platform's default handling as
                // well.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a fresh search, so several requests can be in flight and
                // searchGeneration decides which one may update the screen.
                searchKeyword = s.toString();
                boolean emptyQ = TextUtils.isEmpty(s);
                int visibility = emptyQ ? View.GONE : View.VISIBLE;
                // Only toggles the clear button when its visibility actually changes.
                if (clearButton.getVisibility() != visibility) {
                    clearButton.setVisibility(visibility);
                }
                if (!emptyQ) {
                    searchSubscriptions(searchKeyword);
                } else {
                    viewFlipper.setDisplayedChild(0);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchClickListener = new SearchClickListener();
        findViewById(R.id.wm_back_search).setOnClickListener(searchClickListener);
        findViewById(R.id.wm_search_action).setOnClickListener(searchClickListener);
        clearButton.setOnClickListener(searchClickListener);
        // Assigned last; the listeners above use viewFlipper only when they fire, and
        // initSearchViews needs this assignment before it runs.
        viewFlipper = (ViewFlipper) findViewById(R.id.wm_viewFlipper);
    }

    /**
     * Uses the base class's statisticPageBean with refSource as id; runs from initViews, so once
     * per successful top-level load.
     */
    private void sendPageStatistic() {
        statisticPageBean.setId(refSource);
        statisticPageBean.setType(StatisticUtil.StatisticPageType.sub.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());//性能检测
        // The static referrer and source tag are set before super.onResume, so code that reads
        // them during resume sees this page's values.
        StatisticUtil.referrer = StatisticUtil.StatisticPageType.dl.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.sub.toString();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();//性能检测
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes this activity to cancelRequests on the app's request queue when the screen
        // pauses.
        IfengNewsApp.getInstance().getRequestQueue().cancelRequests(this);
    }

    /**
     * 加载订阅分类数据
     */
    private void loadSubscriptions() {
        // Asks for pid "0", the top-level category list, with whatever currentPage holds at that
        // moment, since loadSubscriptions does not reset it.
        String url = buildCategoryUrl("0");
        IfengNewsApp.getBeanLoader().load(new BeanRequest(url, this, SubscriptionList.class, ApiUrls.subscriptionListParser(),
                259));
        getIntent();
        refSource = StatisticUtil.StatisticPageType.dl.toString();
    }

    private void loadCategory(String categoryId) {
        String url = buildCategoryUrl(categoryId);
        // 已缓存时使用缓存方式加载
        int type = IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(url) ? 259 : 258;
        // The request mode is 259 when the URL is already in the queue's cache and 258 otherwise.
        IfengNewsApp.getBeanLoader().load(new BeanRequest(
                url, new LoadListener<SubscriptionList>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, SubscriptionList> request) {
                // totalPages from this response bounds the paging in onScrollStateChanged.
                totalPages = request.getResult().getTotal_page();
                categoryAdapter.setItems(request.getResult().getList());
                // The footer goes in before setAdapter; some platform versions accept
                // addFooterView only before an adapter is set, and setAdapter also puts the list
                // back at its top.
                if (subscriptionListView.getFooterViewsCount() == 0) {
                    subscriptionListView.addFooterView(footerView);
                }

                subscriptionListView.setAdapter(categoryAdapter);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SubscriptionList> request) {
            }

            @Override
            public void postExecut(BeanRequest<?, ?, SubscriptionList> request) {
                SubscriptionList result = request.getResult();
                // A result whose status is not "1", or whose list is null or empty, is replaced
                // with null.
                if (result == null || !"1".equals(result.getStatus()) || result.getList() == null || result.getList().size() == 0) {
                    request.setResult((SubscriptionList) null);
                }
            }
        }, SubscriptionList.class, ApiUrls.subscriptionListParser(), type
        ));
    }

    private void loadMoreCategory(String categoryId) {
        String url = buildCategoryUrl(categoryId);
        // 已缓存时使用缓存方式加载
        int type = IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(url) ? 259 : 258;
        IfengNewsApp.getBeanLoader().load(new BeanRequest(
                url, new LoadListener<SubscriptionList>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, SubscriptionList> request) {
                // A further page is appended only when the adapter already holds items; the new
                // list is added to the same list the adapter holds.
                if (categoryAdapter != null && !categoryAdapter.isEmpty()) {
                    categoryAdapter.getItems().addAll(request.getResult().getList());
                    categoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SubscriptionList> request) {
            }

            @Override
            public void postExecut(BeanRequest<?, ?, SubscriptionList> request) {
                SubscriptionList result = request.getResult();
                if (result == null || !"1".equals(result.getStatus()) || result.getList() == null || result.getList().size() == 0) {
                    request.setResult((SubscriptionList) null);
                }
            }
        }, SubscriptionList.class, ApiUrls.subscriptionListParser(), type
        ));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 101/101 result reloads the whole category list from the start.
        if (requestCode == 101 && resultCode == 101) {
            loadSubscriptions();
        }
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing "changed" extra counts as true, so any RESULT_OK with data marks
                    // the list changed and refreshes the right list.
                    boolean changed = data.getBooleanExtra("changed", true);
                    if (changed) {
                        subscriptionChanged = true;
                        if (categoryAdapter != null) {
                            categoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the retry listener and clears the wrapper's children when the activity is
        // destroyed.
        loadableWrapper.setOnRetryListener(null);
        loadableWrapper.removeAllViews();

    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, SubscriptionList> request) {
        // Empties the previous list object before the reference is replaced, so nothing keeps
        // showing the old categories.
        if (subscriptionList != null && subscriptionList.getList() != null) {
            subscriptionList.getList().clear();
        }
        subscriptionList = request.getResult();
        super.loadComplete(request);
        // Views are wired only after subscriptionList is set, because the left adapter reads it
        // directly.
        initViews();
        // Opens page 1 of the first category when its id is non-empty, matching the
        // selectedPosition of 0 that initViews just set; an empty list loads nothing on the right.
        if (subscriptionList != null) {
            List<SubscriptionCategoryInfo> categoryInfos = subscriptionList.getList();
            if (categoryInfos != null && !categoryInfos.isEmpty()) {
                SubscriptionCategoryInfo categoryInfo = categoryInfos.get(0);
                if (categoryInfo != null && !TextUtils.isEmpty(categoryInfo.getId())) {
                    currentPage = 1;
                    loadCategory(categoryInfo.getId());
                }
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, SubscriptionList> request) {
        super.loadFail(request);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, SubscriptionList> request) {
        SubscriptionList result = request.getResult();
        // Only a status of "1" goes on to the base class; an empty list is allowed here, unlike in
        // the category loads.
        if (result == null || !"1".equals(result.getStatus())) {
            request.setResult((SubscriptionList) null);
        } else {
            super.postExecut(request);
        }
    }

    @Override
    public void onRetry(View retry) {
        // Shows the loading state and reissues the top-level request, whose completion rebuilds
        // the views.
        loadableWrapper.showLoading();
        loadSubscriptions();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // The caller always gets RESULT_OK, with "changed" telling whether any follow state
        // changed during this visit.
        data.putExtra("changed", subscriptionChanged);
        setResult(RESULT_OK, data);
        // The static StatisticUtil flags are set before the activity finishes.
        StatisticUtil.fromHotAction = true;
        StatisticUtil.fromShortcut = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onFollowChanged() {
        // Called by the adapters when a follow toggles; the flag only ever goes from false to true
        // here.
        subscriptionChanged = true;
    }

    /**
     * Handles the back, clear and search buttons of the search bar.
     */
    @NBSInstrumented
    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);//列表页点击检测;


            switch (v.getId()) {
                // Back and clear both empty the field; setText(null) fires the text watcher with
                // empty text, which also shows the category browser.
                case R.id.wm_back_search:
                case R.id.wm_clear_action:
                    searchKeyword = null;
                    searchEdit.setText(null);
                    if (viewFlipper.getDisplayedChild() != 0) {
                        viewFlipper.setDisplayedChild(0);
                    }
                    break;
                // With a null keyword, buildSearchUrl returns "" and the request is sent with that
                // URL.
                case R.id.wm_search_action:
                    searchSubscriptions(searchKeyword);
                    break;
                default:
                    break;
            }

            NBSActionInstrumentation.onClickEventExit();//列表页点击检测;
        }

    }


    private void searchSubscriptions(String wrd) {
        // A new search starts from page 1 with no known page count and the list hidden behind the
        // loading view until the response arrives.
        searchCurrentPage = 1;
        searchTotalPages = 0;
        searchPendingCount = 0;
        searchScrolled = false;
        searchLoadingWrapper.setVisibility(View.VISIBLE);
        searchResultListView.setVisibility(View.GONE);
        String url = buildSearchUrl(wrd);
        // Captured so the callbacks below can tell whether a newer search has started since this
        // one.
        final int generation = ++searchGeneration;


        IfengNewsApp.getBeanLoader().load(new BeanRequest(url, new LoadListener<SearchSubList>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, SearchSubList> request) {
                // The statistic is sent for every response, stale ones included, and uses the "k"
                // query parameter of the request's own URL rather than the current text.
                String keyword = "";
                try {
                    keyword = extractSearchKeyword(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendSearchStatistic(request.getResult() != null, keyword);
                // A stale response stops here and leaves the screen to the newest search.
                if (generation != searchGeneration) {
                    return;
                }

                searchLoadingWrapper.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.VISIBLE);
                try {
                    // If totalpage is missing or not a number, searchTotalPages stays 0 and no
                    // further pages are requested.
                    searchTotalPages = Integer.parseInt(request.getResult().getTotalpage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replaces the old results, then sets the adapter again and drops any footer from
                // a previous search before showing child 2.
                searchResultAdapter.setItems(request.getResult().getData());
                searchLoadingWrapper.setVisibility(View.GONE);
                if (searchResultListView != null && searchResultAdapter != null) {
                    searchResultListView.setVisibility(View.VISIBLE);
                    searchResultListView.setAdapter(searchResultAdapter);
                    if (searchResultListView.getFooterViewsCount() > 0) {
                        searchResultListView.removeFooterView(footerView);
                    }

                    if (viewFlipper.getDisplayedChild() != 2) {
                        viewFlipper.setDisplayedChild(2);
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SearchSubList> request) {
                // Only the current search switches to the empty view; the "no" statistic is still
                // sent for stale failures.
                if (generation == searchGeneration && viewFlipper.getDisplayedChild() != 1) {
                    viewFlipper.setDisplayedChild(1);
                }
                String keyword = "";
                try {
                    keyword = extractSearchKeyword(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendSearchStatistic(false, keyword);
            }

            @Override
            public void postExecut(BeanRequest<?, ?, SearchSubList> request) {
                SearchSubList result = request.getResult();
                // A result with no data becomes null, so an empty search leads to the empty-result
                // path.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    request.setResult((SearchSubList) null);
                }
            }
        }, SearchSubList.class, ApiUrls.searchSubListParser(), 257));

    }

    /**
     * Uses the searchCurrentPage already advanced by the scroll listener.
     */
    private void loadMoreSearchResults(String wrd) {
        String url = buildSearchUrl(wrd);
        IfengNewsApp.getBeanLoader().load(new BeanRequest(url, new LoadListener<SearchSubList>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, SearchSubList> request) {
                // Appends only to a non-empty adapter, the same rule as the category paging.
                if (searchResultAdapter != null && !searchResultAdapter.isEmpty()) {
                    searchResultAdapter.getItems().addAll(request.getResult().getData());
                    searchResultAdapter.notifyDataSetChanged();
                }

                // Brings the results back to the front if another child was showing.
                if (viewFlipper.getDisplayedChild() != 2) {
                    viewFlipper.setDisplayedChild(2);
                }

            }

            @Override
            public void loadFail(BeanRequest<?, ?, SearchSubList> request) {
            }

            @Override
            public void postExecut(BeanRequest<?, ?, SearchSubList> request) {
                SearchSubList result = request.getResult();
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    request.setResult((SearchSubList) null);
                }
            }
        }, SearchSubList.class, ApiUrls.searchSubListParser(), 257));
    }

    private String buildCategoryUrl(String categoryId) {
        // Reads currentPage at call time with a fixed page size of 20; e.g. categoryId "5" on page
        // 2 gives the prefix plus "pid=5&page=2&pagesize=20".
        String url = AppConfig.categoryUrlPrefix + "pid=" + categoryId + "&page=" + currentPage + "&pagesize=20";
        return UrlUtil.toFullUrl(url);
    }

    private String buildSearchUrl(String wrd) {
        try {
            // The keyword is form-encoded as UTF-8, so "a b" becomes "a+b", then formatted with
            // the page as text and a page size of 20.
            String url = String.format(AppConfig.searchUrlFormat, URLEncoder.encode(wrd, "UTF-8"), searchCurrentPage + "", 20);
            return UrlUtil.toFullUrl(url);
        } catch (Exception e) {
            // 关键词编码或格式化失败时返回空地址
        }
        // Reached only when encoding or formatting throws, for instance with a null keyword.
        return "";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging for the right list: at its end with pages left, currentPage rises first and then
        // the next page of the selected category is requested; e.g. totalPages 3 and currentPage 1
        // requests page 2.
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if (currentPage < totalPages) {
                currentPage++;
                loadMoreCategory(subscriptionList.getList().get(selectedPosition).getId());
            } else {
                // On the last page the footer is added once, and only after the list has actually
                // scrolled.
                if (subscriptionListView.getFooterViewsCount() == 0 && categoryScrolled) {
                    subscriptionListView.addFooterView(footerView);
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Any scroll that moves the first visible row past 0 arms the footer rule above.
        if (firstVisibleItem > 0) {
            categoryScrolled = true;
        }

    }

    /**
     * Feeds the left list straight from subscriptionList, so replacing that field shows up at the
     * next layout pass or notify without copying the data.
     */
    public class SubscriptionsAdapter extends BaseAdapter {

        /**
         * Reassigned on each getCount or getItem call to the current list, or to null when the
         * list field is null.
         */
        ArrayList<SubscriptionCategoryInfo> subscriptionAdapterList = new ArrayList<SubscriptionCategoryInfo>();

        private ArrayList<SubscriptionCategoryInfo> getCategories() {
            if (subscriptionList.getList() != null) {
                return subscriptionList.getList();
            }
            return null;
        }

        @Override
        public int getCount() {
            // The count is the current category list's size, 0 when that list is null.
            subscriptionAdapterList = getCategories();
            if (subscriptionAdapterList != null) {
                return subscriptionList.getList().size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            subscriptionAdapterList = getCategories();
            if (subscriptionAdapterList != null) {
                return subscriptionList.getList().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since the items carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            // Reuses a recycled row when possible; new rows get a fixed height of itemHeight minus
            // 40.
            if (convertView == null) {
                item = LayoutInflater.from(activity).inflate(R.layout.ifeng_subscription_detail_name_item, null);
                item.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, itemHeight - 40));
            } else {
                item = convertView;
            }
            if (getItem(position) != null) {
                ((TextView) item.findViewById(R.id.channel_name)).setText(((SubscriptionCategoryInfo) getItem(position)).getName());
            }
            // Paints the selected row and the others with the same colors and arrow drawables as
            // updateCategoryHighlight, so recycled rows stay consistent after scrolling.
            if (selectedPosition == position) {
                ((TextView) item.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.day_F54343_night_D33939));
                if (AppConfig.nightMode) {
                    item.findViewById(R.id.subscription_arror).setBackgroundResource(
                            R.drawable.subscription_arror_night);
                } else {
                    item.findViewById(R.id.subscription_arror).setBackgroundResource(
                            R.drawable.subscription_arror);
                }
            } else {
                if (AppConfig.nightMode) {
                    ((TextView) item.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.channel_list_title_night_color));
                } else {
                    ((TextView) item.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.channel_list_title_color));
                }
                item.findViewById(R.id.subscription_arror).setBackgroundDrawable(null);
            }

            return item;

        }

    }

    private void sendSearchStatistic(boolean hasResult, String keyword) {
        // Keywords longer than 40 characters are cut; a 50-character keyword sends only its first
        // 40.
        if (!TextUtils.isEmpty(keyword) && keyword.length() > 40) {
            keyword = keyword.substring(0, 40);
        }
        // The same search action is recorded with "no" or "yes" depending on hasResult, which is
        // false for failures and for results emptied in postExecut.
        if (!hasResult) {
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.searchzmt).addSw(keyword).addYn("no").builder().runStatistics();
        } else {
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.searchzmt).addSw(keyword).addYn("yes").builder().runStatistics();

        }

    }

    private String extractSearchKeyword(String url) throws Exception {
        // Returns the decoded "k" query parameter, or null when the URL has none; callers catch
        // any exception and keep "" instead.
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("k");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the instrumentation before default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());//列表页点击检测;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Wraps super.onRestart between begin and end instrumentation calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());//性能检测
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();//性能检测
    }

    @Override
    public void onStart() {
        // The start and stop states are reported to the instrumentation's state monitor before the
        // base class runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();//性能检测
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
