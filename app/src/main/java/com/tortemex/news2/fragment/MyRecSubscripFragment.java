/*
 * A fragment that lists the signed-in user's subscriptions in a pull-to-refresh list and fills it
 * with recommended subscriptions. onCreate builds the list, the adapter and a header row through
 * initViews, and onCreateView starts the first load of the user's own pages. When a page of those
 * succeeds with fewer than two pages in total, or when the first page fails, loadCategoryPage
 * appends recommended rows, dropping any the user already follows. Both request paths share
 * categoryList, the page counters, the loading flag and the clearOnLoad flag. A main-thread
 * Handler runs delayed refreshes, and onDestroy cancels them.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.adapter.MySubListAdapter;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.MySubscriptionBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.DefaultRetryPolicy;
import unnamed.LoadableView;
import unnamed.LoadListener;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.SubscriptionManager;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * Serves as its own request listener for the user's subscription pages, and as the scroll, click,
 * pull-refresh and follow-toggle listener for the list it builds.
 */
@NBSInstrumented
public class MyRecSubscripFragment extends IfengListLoadableFragment<MySubscriptionBean> implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MySubListAdapter.RecSubsToggleInterface,
        PageListViewWithHeader.ListViewListener {
    /**
     * Single adapter for both the user's subscription rows and the recommendation rows. It is
     * handed categoryList, the list this fragment clears in resetState, loadComplete and loadFail.
     */
    private MySubListAdapter categoryAdapter;
    private ArrayList<SubscriptionCategoryInfo> categoryList = new ArrayList<>();
    private ChannelList channelList;
    private LoadableViewWrapper loadableWrapper;
    /**
     * Set by the pull-refresh paths so that the next successful subscription page clears
     * categoryList before its rows are added. It is reset there, on a later-page failure, and in
     * both recommendation callbacks.
     */
    boolean clearOnLoad = false;
    /**
     * recPage and recTotalPages page through the user's subscriptions, and categoryPage and
     * categoryTotalPages page through the recommendations. The totals start at 1 so the first page
     * is always requested. Each loader returns without a request once its page number passes its
     * total.
     */
    private int categoryPage = 1, categoryTotalPages = 1, recPage = 1, recTotalPages = 1;
    private String recTitle = "";
    /**
     * Keeps onScroll from starting another page while a request is outstanding. It is set before a
     * request and cleared in each completion or failure callback.
     */
    private boolean loading = false;
    /**
     * Bound to the main looper, so refreshList and the delayed runnables below touch the views on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, and refreshList needs the
            // activity.
            if (getActivity() == null)
                return;
            refreshList(false);
        }
    };
    /**
     * Zero until the first onResume. After that it records when this fragment last reloaded
     * because SubscriptionManager reported a change.
     */
    private long lastRefreshTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built here rather than in onCreateView, so one wrapper and list survive view
        // recreation and are reused.
        initViews();
        clearOnLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The reused wrapper may still belong to the previous container. Android throws if a view
        // that already has a parent is added to another, so it is detached first.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        loadableWrapper.showLoading();
        // Each view creation clears the list and asks for the first page of subscriptions again.
        reload();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadableWrapper.setLayoutParams(params);
        return loadableWrapper;
    }
    @Override
    public void initViews() {
        super.initViews();
        // Runs before the adapter exists on the first call, which is why resetState checks
        // categoryAdapter for null.
        resetState();

        channelList = new ChannelList(getActivity());
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
        channelList.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The wrapper supplies the loading, content and retry states that the load callbacks
        // switch between.
        loadableWrapper = new LoadableViewWrapper(getActivity(), channelList);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        loadableWrapper.setOnRetryListener(this);

        categoryAdapter = new MySubListAdapter(this.getActivity());
        categoryAdapter.setItems(categoryList);
        categoryAdapter.setSubsToggleInterface(this);
        channelList.setAdapter(categoryAdapter);

        // Header row that opens the full subscription catalogue.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_subscription_more_layout,
                null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(getActivity(), SubscriptionsListActivity.class);
                intent.putExtra("ifeng.page.attribute.ref",
                        StatisticUtil.StatisticPageType.msub.toString());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The header is added as non-selectable, so tapping it runs only its own click listener
        // and not onItemClick.
        channelList.addHeaderView(view, null, false);
        channelList.setHeaderDividersEnabled(false);
        channelList.setFooterDividersEnabled(false);
        channelList.setPullLoadEnable(true);
        channelList.setTriggerMode(0);

        // A logged-in user with a uid has SubscriptionManager load the subscriptions. Otherwise
        // the loading state is replaced by content at once.
        if (UserAccountPrefs.getInstance().isLoggedIn()
                && UserAccountPrefs.getInstance().getString("uid") != null) {
            channelList.setVisibility(View.VISIBLE);
            SubscriptionManager.loadSubscriptions(getActivity());
        } else {
            loadableWrapper.showContent();
            channelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts all four page counters back to 1 and empties categoryList, so the next load starts from
     * page 1 of both sources.
     */
    private void resetState() {
        categoryPage = 1;
        categoryTotalPages = 1;
        recPage = 1;
        recTotalPages = 1;
        // On an empty list the clear and its emptiness check are skipped.
        if (categoryList != null && categoryList.size() > 0) {
            categoryList.clear();
        }
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void reload() {
        resetState();
        loadRecPage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRefreshOnResume();
    }

    /**
     * The first resume only records the time. A later resume reloads when
     * SubscriptionManager.lastUpdateTime is newer; for example, with a lastRefreshTime of 1000 and
     * a lastUpdateTime of 1500, it reloads and stores the current time.
     */
    private void checkRefreshOnResume() {
        long now = System.currentTimeMillis();
        if (lastRefreshTime == 0) {
            lastRefreshTime = now;
            return;
        }
        if (SubscriptionManager.lastUpdateTime > lastRefreshTime) {
            lastRefreshTime = now;
            reload();
        }
    }

    /**
     * The page is recorded before the range check, so with recTotalPages 3 a call for page 4 sets
     * recPage to 4 and sends nothing. Results come back to this fragment's postExecut,
     * loadComplete and loadFail.
     */
    private void loadRecPage(int page) {
        loading = true;
        this.recPage = page;
        if (recPage > recTotalPages) {
            return;
        }
        String url = buildRecUrl(page);
        BeanRequest request = new BeanRequest<>(url, this, MySubscriptionBean.class,
                new ApiUrls.GsonBeanParser<>(MySubscriptionBean.class), 257);
        // The request is marked cacheable, and onRefresh and refreshList consult the cache by the
        // page-1 URL from buildRecUrl.
        request.setCacheable(true);
        IfengLogger.debug(MyRecSubscripFragment.class.getSimpleName(), "LoadContext:" + request);
        getLoader().load(request);

    }

    private String buildRecUrl(int page) {
        // Page and size are appended after UrlUtil.build, and the size comes from the inherited
        // pageSize field.
        return UrlUtil.build(AppConfig.MY_SUBSCRIPTION_URL) + "&page=" + page + "&pagesize=" + pageSize;
    }

    private String buildCategoryUrl(int page) {
        // Unlike buildRecUrl, the query goes inside UrlUtil.build and the page size is fixed at
        // 20.
        return UrlUtil.build(AppConfig.RECOMMEND_SUBSCRIPTION_URL + "?parentid=0&page=" + page + "&pagesize=20");
    }

    @Override
    public Class<MySubscriptionBean> getBeanClass() {
        return MySubscriptionBean.class;
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    /**
     * Rows of adapter type 0 have their update badge and new marker cleared first. The row is then
     * routed by its type string, and only the "zhibo" branch accepts rows of adapter type 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // parent.getAdapter() returns the header-wrapping adapter, so getItem maps the position
        // past the header row.
        SubscriptionCategoryInfo subscriptionCategoryInfo = (SubscriptionCategoryInfo) parent.getAdapter()
                .getItem(position);
        if (subscriptionCategoryInfo == null) {
            // The instrumentation exit is called on this early return as well as at the end.
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        if (subscriptionCategoryInfo.getAdapterType() == 0) {
            // The count is reset both in the bean and on the visible badge, so a rebind does not
            // bring it back.
            subscriptionCategoryInfo.setArtUpdateNum("0");
            final TextView txtDocNum = (TextView) view.findViewById(R.id.txt_doc_num);
            txtDocNum.setText("0");
            txtDocNum.setVisibility(View.GONE);

            // Only items SubscriptionManager still lists as updated set hasNewSubscription and are
            // removed from that list.
            if (SubscriptionManager.getUpdatedItem(subscriptionCategoryInfo.getFollowid()) != null) {
                view.findViewById(R.id.img_subs_new).setVisibility(View.GONE);
                SubscriptionManager.hasNewSubscription = true;
                SubscriptionManager.removeUpdatedItem(subscriptionCategoryInfo.getFollowid());
            }
        }
            // Source rows open the detail screen with type, id, name and description.
            if (subscriptionCategoryInfo.getAdapterType() != 2 && "source".equals(subscriptionCategoryInfo.getType())) {
                Intent intent = new Intent(getActivity(), SubscriptionDetailNewActivity.class);
                intent.putExtra("ifeng.we.media.type", subscriptionCategoryInfo.getType());
                intent.putExtra("ifeng.we.media.cid", subscriptionCategoryInfo.getId());
                intent.putExtra("ifeng.we.media.name", subscriptionCategoryInfo.getName());
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.msub.toString());
                intent.putExtra("ifeng.we.media.desc", subscriptionCategoryInfo.getDesc());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            } else if (subscriptionCategoryInfo.getAdapterType() != 2 && "fm".equals(subscriptionCategoryInfo.getType())) {
                Intent intent = new Intent(getActivity(), FmAlbumActivity.class);
                intent.putExtra("pid", subscriptionCategoryInfo.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);

            } else if (subscriptionCategoryInfo.getAdapterType() != 2 && "user".equals(subscriptionCategoryInfo.getType())) {
                UserMainActivity.openUserMain(getActivity(), subscriptionCategoryInfo.getId(),
                        StatisticUtil.StatisticPageType.msub.toString());
            } else if ("zhibo".equals(subscriptionCategoryInfo.getType())) {
                Intent adActivityIntent = new Intent(getActivity(),
                        AdDetailActivity.class);
                adActivityIntent.putExtra("URL", subscriptionCategoryInfo.getFollow_url());
                adActivityIntent.putExtra("is_show_toolbar", false);
                adActivityIntent.putExtra("extra.com.ifeng.extra_url_isad", false);
                startActivity(adActivityIntent);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            } else if (subscriptionCategoryInfo.getAdapterType() != 2 && "zz".equals(subscriptionCategoryInfo.getType())) {
                Intent adActivityIntent = new Intent(getActivity(),
                        AdDetailActivity.class);
                adActivityIntent.putExtra("URL", subscriptionCategoryInfo.getFollow_url());
                startActivity(adActivityIntent);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            } else if (subscriptionCategoryInfo.getAdapterType() != 2) {
                Intent intent = new Intent(getActivity(),
                        SubscriptionDetailNewActivity.class);
                intent.putExtra("ifeng.we.media.cid", subscriptionCategoryInfo.getId());
                intent.putExtra("ifeng.page.attribute.ref",
                        StatisticUtil.StatisticPageType.msub.toString());
                intent.putExtra("ifeng.page.attribute.src", subscriptionCategoryInfo.getId());
                intent.putExtra("bannerName", subscriptionCategoryInfo.getName());
                intent.putExtra("ifeng.we.media.name", subscriptionCategoryInfo.getName());
                intent.putExtra("push", subscriptionCategoryInfo.getPush());
                intent.putExtra("ifeng.we.media.desc", subscriptionCategoryInfo.getDesc());
                intent.setAction("ifeng.news.action.ifenghot");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Replaces an empty or missing data list with a null result before the completion callbacks
     * run.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, MySubscriptionBean> request) {
        MySubscriptionBean bean = request.getResult();
        if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
            request.setResult((MySubscriptionBean) null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, MySubscriptionBean> request) {
        // Cleared before the detached check, so a late response cannot leave paging blocked.
        loading = false;
        if (getActivity() == null || !isAdded())
            return;
        if (clearOnLoad) {
            categoryList.clear();
            // On a later page the footer spinner is stopped here, as the list is cleared for the
            // new rows.
            if (recPage > 1) {
                channelList.stopLoading();
            }
            clearOnLoad = false;
        }
        MySubscriptionBean bean = request.getResult();
        // The result is read without a null check, relying on postExecut having handled empty data.
        recTotalPages = bean.getRecSubchannelInfoDate().getTotalPage();
        categoryAdapter.onDataLoaded(bean.getData());
        categoryAdapter.notifyDataSetChanged();
        // Runs after the adapter update, so the base class sees the list already holding this
        // page's rows.
        super.loadComplete(request);


        // When all subscriptions fit on one page, recommendations follow under this title. With
        // more pages, onScroll keeps loading the user's own pages instead.
        if (recTotalPages < 2) {
            recTitle = "为您推荐";
            loadCategoryPage(1, 257);
        } else {
            loadableWrapper.showContent();
            channelList.stopLoading();
        }
    }

    /**
     * A later-page failure only stops the footer. A first-page failure empties the list and falls
     * back to recommendations, under a heading saying the subscription list is empty.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, MySubscriptionBean> request) {
        loading = false;
        if (getActivity() == null || !isAdded())
            return;
        categoryAdapter.notifyDataSetChanged();
        if (recPage > 1) {
            channelList.stopLoading();
            clearOnLoad = false;
        } else if (recPage == 1) {
            if (categoryList != null && categoryList.size() > 0) {
                categoryList.clear();
            }
            recTitle = "您的订阅列表为空,为您推荐";
            loadCategoryPage(1, 257);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Estimates the screen number at seven rows per screen; for example, firstVisibleItem 15
        // gives 15 / 7 + 1 = 3, which is reported to statistics.
        scrollPage = firstVisibleItem / 7 + 1;
        StatisticUtil.reportUpScreen(null,
                StatisticUtil.StatisticPageType.msub.toString(), scrollPage);

        // Load the next page once the list is close to its end
        if ((view.getLastVisiblePosition() == view.getCount() - 3)) {
            if (!loading) {
                // A multi-page subscription list keeps paging itself. Otherwise the next
                // recommendation page is requested with cache mode 259.
                if (recTotalPages > 1) {
                    loadRecPage(recPage + 1);
                } else {
                    loadCategoryPage(categoryPage + 1, 259);
                }
            }
        }
    }

    /**
     * The variable named cached holds the isExpired result. A page-1 URL that has not expired only
     * stops the refresh indicator after 500 ms, with no request; an expired one reloads page 1 and
     * replaces the list.
     */
    @Override
    public void onRefresh() {
        String url = buildRecUrl(1);
        IfengLogger.debug(this, "onRefresh");
        boolean cached = IfengNewsApp.getInstance().getRequestQueue().getCache()
                .isExpired(url, AppConfig.REFRESH_EXPIRE_TIME);
        if (!cached) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelList.stopLoading();
                    categoryAdapter.notifyDataSetChanged();
                }
            }, 500);
        } else {
            clearOnLoad = true;
            loadRecPage(1);
        }
    }


    public void refreshList(final boolean scrollToTop) {
        // A finishing activity would have its views touched by the delayed runnable.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (scrollToTop) {
            channelList.setSelection(0);
        }
        // Reload the first page after a short delay when online or when a load is forced
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Offline, nothing happens unless the inherited forceLoad flag is set.
                    if (!NetworkUtils.isNetworkAvailable() && !forceLoad) {
                        return;
                    }
                    String key = buildRecUrl(1);
                    // Reloads only on an explicit scroll-to-top or when the cache reports that the
                    // page-1 URL needs refreshing.
                    if (scrollToTop || IfengNewsApp.getInstance().getRequestQueue().getCache().needsRefresh(key)) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            // During a retry, page 1 is loaded without the refresh header and
                            // without clearOnLoad.
                            if (isDoingRetry) {
                                loadRecPage(1);
                            } else {
                                // A normal online refresh shows the header and sets clearOnLoad so
                                // the new page replaces the list.
                                channelList.startRefresh();
                                clearOnLoad = true;
                                loadRecPage(1);
                            }
                        } else {
                            // Reached only offline with forceLoad set.
                            loadRecPage(1);
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
        }, 300);

    }

    /**
     * Public entry that also jumps the list to its first row before reloading.
     */
    public void scrollToTopAndRefresh() {
        refreshList(true);
    }

    /**
     * A recommended subscription was followed or dropped on its row: the handler refreshes the
     * list (without scrolling), so the change shows in the user's part.
     */
    @Override
    public void toggleOnClick() {
        // handleMessage ignores the message code, so any message leads to refreshList(false).
        handler.sendEmptyMessage(0);
    }

    /**
     * Mirrors loadRecPage: the page is recorded and loading is set even when the page is past
     * categoryTotalPages and nothing is sent.
     */
    private void loadCategoryPage(int page, int cacheMode) {
        categoryPage = page;
        loading = true;
        if (categoryPage > categoryTotalPages) {
            return;
        }
        String url = buildCategoryUrl(page);
        BeanRequest request = new BeanRequest<>(
                url, new LoadListener<MySubscriptionBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, MySubscriptionBean> request) {
                MySubscriptionBean bean = request.getResult();
                ArrayList<SubscriptionCategoryInfo> data = bean == null ? null : bean.getData();
                if (data == null || data.size() == 0) {
                    request.setResult((MySubscriptionBean) null);
                    return;
                } else {
                    // The total is taken before filtering, so paging follows the server's page
                    // count even when rows are dropped.
                    categoryTotalPages = bean.getRecSubchannelInfoDate()
                            .getTotalPage();
                    // Drop recommendations the user already subscribes to
                    HashMap<String, SubscriptionItem> subItemMap = new HashMap<>();
                    // Subscriptions are keyed by column id, and a recommendation is dropped when
                    // its followid or its id matches a key.
                    for (SubscriptionItem subIt : AppConfig.subscriptionItems) {
                        subItemMap.put(subIt.getColumnId(), subIt);
                    }
                    for (Iterator<SubscriptionCategoryInfo> iterator = data
                            .iterator(); iterator.hasNext(); ) {
                        SubscriptionCategoryInfo subInfo = iterator.next();
                        if (subItemMap.containsKey(subInfo.getFollowid()) || subItemMap.containsKey(subInfo.getId())) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while looping.
                            iterator.remove();
                        } else {
                            subInfo.setAdapterType("recsubs");
                        }
                    }
                    // A page whose rows were all already followed becomes a null result; for
                    // example, three rows with two followed leaves one row, while three followed
                    // leaves none.
                    if (data.isEmpty()) {
                        request.setResult((MySubscriptionBean) null);
                    }
                }
            }

            @Override
            public void loadComplete(
                    BeanRequest<?, ?, MySubscriptionBean> request) {
                loading = false;
                clearOnLoad = false;
                if (getActivity() == null || !isAdded())
                    return;
                // Only the first recommendation page gets a title row, at index 0, holding the
                // recTitle set by the subscription callbacks.
                if (categoryPage == 1) {
                    SubscriptionCategoryInfo subscriptionCategoryInfo = new SubscriptionCategoryInfo();
                    subscriptionCategoryInfo.setCateTile(recTitle);
                    subscriptionCategoryInfo.setAdapterType("title");
                    request.getResult().getData().add(0, subscriptionCategoryInfo);
                }
                loadableWrapper.showContent();
                channelList.stopLoading();
                categoryAdapter.notifyDataSetChanged();
                categoryAdapter.onDataLoaded(request.getResult().getData());
                // Ends a retry started through the retry view, so later refreshes show the refresh
                // header again.
                if (isDoingRetry) {
                    isDoingRetry = false;
                }
            }

            @Override
            public void loadFail(
                    BeanRequest<?, ?, MySubscriptionBean> request) {
                loading = false;
                clearOnLoad = false;
                if (getActivity() == null || !isAdded())
                    return;
                channelList.stopLoading();
                // The retry view replaces the list only when nothing is shown, so rows already
                // present stay visible.
                if (categoryList.size() == 0) {
                    loadableWrapper.showRetry();
                }
            }
        }, MySubscriptionBean.class, new ApiUrls.GsonBeanParser<>(MySubscriptionBean.class), false,
                cacheMode).setRequestConfig(new DefaultRetryPolicy(2500, 0, 1.0f));
        // Sent through the same loader as the subscription pages, with its own anonymous listener.
        getLoader().load(request);
    }

    @Override
    public void onDestroy() {
        // The list is released and dropped before the handler is cleared, and the fragment is
        // destroyed last.
        if (channelList != null) {
            channelList.release();
            channelList = null;
        }
        if (handler != null) {
            // A null token removes every pending runnable and message, so no delayed refresh runs
            // against the released list.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRetry(View v) {
        // Resets the counters and list after the base retry handling, then goes through
        // refreshList so its network and cache checks apply.
        super.onRetry(v);
        resetState();
        refreshList(false);
    }

}
