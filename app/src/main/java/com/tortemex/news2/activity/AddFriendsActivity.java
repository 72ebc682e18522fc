/*
 * Shows a list of recommended people to follow, headed by a tip row. Each load builds a URL from
 * the saved location, the current page and a size, and fetches it asynchronously. Every page
 * received is appended to recommandList, and the adapter's item list is then rebuilt from it.
 * Tapping a row or its secondary control opens that user's page and remembers the row, so onResume
 * can redraw it if it is still on screen. The add control follows or unfollows when logged in and
 * opens login otherwise; the top-right control opens a share dialog, and a swipe gesture can go
 * back.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AddFriendsItem;
import com.tortemex.news2.bean.AddFriendsRecommendWraper;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AddFriendsAdapter;
import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ListAdapterConfig;
import unnamed.LoadListener;
import unnamed.BeanRequest;
import unnamed.LocationHelper;
import unnamed.OnDataLoadListener;
import unnamed.SubscriptionManager;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

/**
 * 添加好友界面
 */
@NBSInstrumented
public class AddFriendsActivity extends AppBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AddFriendsAdapter.AddFriendsActionListener,
        OnDataLoadListener<List<AddFriendsItem>>, SwipeCallback {

    /**
     * Does not start the activity itself: it builds an Extension of type "add_friends" carrying
     * the referrer and hands it to ActivityRouter.
     */
    public static void launch(Activity context, String ref) {
        Extension extension = new Extension();
        extension.setType("add_friends");
        extension.getPageStatisticBean().setRef(ref);
        ActivityRouter.openExtensionWithChannel(context, extension, 1, null);
    }

    /**
     * Handed to the adapter in initViews, so notifyIfVisible rebuilds this same list in place
     * rather than replacing it; index 0 holds the tip row.
     */
    private ArrayList<AddFriendsItem> items = new ArrayList<>();
    private ImageView back;
    private TextView add;
    private LinearLayout container;
    private ChannelList listViewAdduser;
    private LoadableViewWrapper loadView;
    private AddFriendsAdapter myAdapter;
    protected String pageId;
    private SwipeGestureDetector swipeDetector;
    /**
     * Starts at 1 and is pre-incremented only after a successful load, so the next loadMore asks
     * for the following page, while a failed load leaves it unchanged and a retry asks for the
     * same page.
     */
    protected int pageIndex = 1;
    /**
     * Passed as the page-size argument of both dispatchResult and notifyPageResult.
     */
    public int pageSize = Integer.MAX_VALUE;
    private List<Map<String, String>> categoryIdList = new ArrayList<>();
    /**
     * Only appended to in the code shown here, so it holds every page received since the activity
     * was created.
     */
    private List<AddFriendsItem> recommandList = new ArrayList<>();
    private boolean isRefreshAble = true;
    /**
     * -1 means no row is pending; set when a user page is opened and consumed in onResume.
     */
    private int mNotifyPos = -1;

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs after super.onResume so that, on return from a user page, the row that was opened
        // is redrawn with any relationship change.
        notifyPendingPosition();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriends_layout);
        initViews();
        // Reads pageId, which initPageStatistic sets.
        sendPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        pageId = StatisticUtil.SpecialPageId.newth_tjhy.toString();
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.img_back_follow_fans);
        add = (TextView) findViewById(R.id.img_right_add_frends);
        container = (LinearLayout) findViewById(R.id.adduser_content_container);
        back.setOnClickListener(this);
        add.setOnClickListener(this);

        // The list is built in code and wrapped in LoadableViewWrapper, and the wrapper is what
        // goes into the container, so loading and failure states cover the list area.
        listViewAdduser = new ChannelList(this);
        loadView = new LoadableViewWrapper(this, listViewAdduser);
        loadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(loadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        myAdapter = new AddFriendsAdapter(this);
        myAdapter.setItems(items);
        myAdapter.setActionListener(this);
        listViewAdduser.setAdapter(myAdapter);
        listViewAdduser.setOnItemClickListener(this);
        listViewAdduser.setPullRefreshEnable(false);
        // The pager from getPager is built with this activity, which implements
        // OnDataLoadListener, as its listener.
        listViewAdduser.setDataProvider(getPager());
        listViewAdduser.setTriggerMode(0);
        listViewAdduser.setPullRefreshEnable(false);

        // Fed every touch in dispatchTouchEvent; results arrive through onSwipe.
        swipeDetector = SwipeGestureDetector.createVelocityDetector(this);
    }

    private void sendPageStatistic() {
        statisticPageBean.setId(pageId);
        statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Two separate checks, not else-if: back is matched by id, add by reference.
        if (v.getId() == R.id.img_back_follow_fans) {
            finish();
        }
        if (v == add) {
            onShare();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        if (items != null && items.size() > position + 1) {
            AddFriendsItem item = items.get(position);
            // Only rows whose adapter type is 1 open a user page; the guid is turned into a string
            // for the call.
            if (item != null && item.getAdapterItemType() == 1) {
                // Recorded before leaving so notifyPendingPosition can redraw this row on return.
                setPendingPosition(position);
                UserMainActivity.openUserMain(this, item.getGuid() + "", pageId);
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    public ListAdapterConfig listLoader;

    /**
     * Created lazily and kept in listLoader, so initViews and the load callbacks share one
     * instance.
     */
    public ListAdapterConfig<List<AddFriendsItem>> getPager() {
        if (listLoader == null) {
            listLoader = new ListAdapterConfig<>(this, 10);
        }
        return listLoader;
    }

    @Override
    public boolean loadMore(int start, int size) {
        loadRecommandList(pageIndex, size);
        return false;
    }

    private void loadRecommandList(int pageIndex, int size) {
        LocationHelper locationHelper = new LocationHelper();
        IfengLocation loc = locationHelper.getSavedLocation();
        // With no saved location an empty IfengLocation is used, so the URL still carries lon and
        // lat with that object's defaults.
        if (loc == null) {
            loc = new IfengLocation();
        }
        // Example: pageIndex 2 and size 10 append "&page=2&size=10" after the lon and lat
        // parameters.
        String url = UrlUtil.buildUrl(AppConfig.ADD_FRIENDS_RECOMMEND_URL) +
                "&lon=" + loc.getLongitude() + "&lat=" + loc.getLatitude() +
                "&page=" + pageIndex + "&size=" + size;
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, recommendCallback,
                AddFriendsRecommendWraper.class,
                ApiUrls.addFriendsRecommendParser(), false, 257, true));
    }

    LoadListener<AddFriendsRecommendWraper> recommendCallback = new LoadListener<AddFriendsRecommendWraper>() {
        @Override
        public void postExecut(BeanRequest<?, ?, AddFriendsRecommendWraper> request) {
            AddFriendsRecommendWraper wraper = request.getResult();
            if (wraper != null && wraper.getCode() != 200) {
                request.setResult(null);
            }
        }

        @Override
        public void loadComplete(BeanRequest<?, ?, AddFriendsRecommendWraper> request) {
            // The request is asynchronous and can finish after the activity is closing; views are
            // then left untouched.
            if (AddFriendsActivity.this.isFinishing()) {
                return;
            }

            AddFriendsRecommendWraper result = request.getResult();
            AddFriendsRecommendWraper.DataWraper wraper = result != null ? result.getData() : null;
            if (wraper == null) {
                loadFail(request);
                return;
            }
            // pageIndex is incremented before the dispatch, so after page 1 arrives the pager is
            // given 2 and the next loadMore requests page 2. A null recommands list is still
            // dispatched but adds nothing.
            getPager().dispatchResult(256, ++pageIndex, pageSize, wraper.recommands);
            if (wraper.recommands != null) {
                addRecommendItems(wraper.recommands);
            }
            // Despite its name this always rebuilds the rows and hides the loading view.
            notifyIfVisible();
        }

        @Override
        public void loadFail(BeanRequest<?, ?, AddFriendsRecommendWraper> request) {
            if (AddFriendsActivity.this.isFinishing()) {
                return;
            }
            // Reports the current, unchanged pageIndex with no data, then lets the wrapper update
            // its state.
            getPager().notifyPageResult(4096, pageIndex, pageSize, null);
            loadView.updateState();
        }
    };

    private void addRecommendItems(List<AddFriendsItem> recommands) {
        recommandList.addAll(recommands);
    }

    private void notifyIfVisible() {
        // Rebuilt whole because recommandList holds all pages: after two pages of 10 the list has
        // 21 rows, the tip row plus 20 people.
        items.clear();
        AddFriendsItem item = new AddFriendsItem();
        item.setNativeTypeTip("值得推荐的人");
        items.add(item);

        items.addAll(recommandList);

        myAdapter.notifyDataSetChanged();

        loadView.hideLoading();
    }


    @Override
    protected void onShare() {
        // Only the URL, title, content and document id of this bean reach the dialog; the page
        // type it carries is not forwarded.
        ShareBean shareInfo = new ShareBean(getString(R.string.add_friends_invite_share_download_url),
                getString(R.string.add_friends_invite_share_title),
                getString(R.string.add_friends_invite_share_content),
                null,
                StatisticUtil.StatisticPageType.newth_tjhy.toString());

        // Offline, a network-error toast is shown instead of the dialog.
        if (NetworkUtils.isNetworkConnected()) {
            new ShareDialog(this, new WechatResultHandler(this), shareInfo.getShareUrl(), shareInfo.getTitle(),
                    shareInfo.getContent(),
                    null, shareInfo.getDocumentId(), StatisticUtil.StatisticPageType.other, BaseShareUtil.ArticleType.other)
                    .showShareDialog(this);
        } else {
            ToastHelper.getInstance(this).showNetworkError();
        }
    }

    @Override
    public void onAddClicked(int position, final AddFriendsItem item, ImageView button) {
        // Not logged in: the login page is opened with request code 101 instead of changing any
        // subscription.
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            if (TextUtils.isEmpty(item.getGuid() + "")) {
                return;
            }
            // The current subscription state picks the direction, so each tap toggles. The
            // button's loading animation starts before the request, and both callbacks end by
            // notifying the adapter so the row is redrawn.
            boolean isSub = SubscriptionManager.isSubscribed(item.getGuid() + "", "user");
            SubscriptionManager.showLoadingAnim(button, true);
            if (!isSub) {
                SubscriptionManager.subscribe(this, item.getGuid() + "",
                        true, "user", new FollowCallback(item));
            } else {
                SubscriptionManager.unsubscribe(item.getGuid()+"",
                        "user", new UnfollowCallback(item));
            }

        } else {
            Extension extension = new Extension();
            extension.setType("login");
            extension.getPageStatisticBean().setRef("");
            ActivityRouter.openExtensionWithCodeChannel(this, extension, 1, null, 101);
        }
    }

    @Override
    public void onSecondaryClicked(int position, AddFriendsItem item, ImageView imageView) {
        // A guid of 0 is treated as no user, and nothing opens.
        if (item != null && item.getGuid() != 0) {
            setPendingPosition(position);
            UserMainActivity.openUserMain(this, item.getGuid() + "", pageId);
        }
    }

    /**
     * On success sets relate from the item's hasSubscribeMe value: 0 gives 1, anything else gives
     * 2. On failure it only notifies the adapter, leaving relate unchanged.
     */
    class FollowCallback implements SubscriptionManager.SubscribeCallback {
        private AddFriendsItem item;

        private FollowCallback(AddFriendsItem item) {
            this.item = item;
        }

        @Override
        public void onSuccess() {
            if (item.getHasSubscribeMe() == 0) {
                item.setRelate(1);
            } else {
                item.setRelate(2);
            }
            myAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure() {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success resets relate to 0; on failure it only notifies the adapter.
     */
    class UnfollowCallback implements SubscriptionManager.SubscribeCallback {
        private AddFriendsItem item;

        private UnfollowCallback(AddFriendsItem item) {
            this.item = item;
        }

        @Override
        public void onSuccess() {
            item.setRelate(0);
            myAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure() {
            myAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each touch first; when it consumes one, the event is not passed on to
        // the views.
        if (swipeDetector != null && swipeDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSwipe(int direction) {
        // Only direction 2 acts; other directions are ignored.
        if (direction == 2) {
            onBackPressed();
        }
    }

    private void setPendingPosition(int position) {
        mNotifyPos = position;
    }


    // 返回时若上次点击的条目仍可见则刷新列表
    private void notifyPendingPosition() {
        if (mNotifyPos != -1) {
            // If the list is not built yet, the pending position is kept for a later resume.
            if (null != listViewAdduser) {
                int fp = listViewAdduser.getFirstVisiblePosition();
                int lp = listViewAdduser.getLastVisiblePosition();
                int pos = mNotifyPos;
                // Example: first visible 3, last visible 9, pending 5 redraws the list; pending 12
                // does not. Either way the position is then cleared.
                if (pos >= fp && pos <= lp) {
                    myAdapter.notifyDataSetChanged();
                }
                mNotifyPos = -1;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
     protected void onRestart() {
	    NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());     
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
     }

    @Override
    public void onStart() {
	    NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
	    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
