/*
 * Shows a location-based feed of posts with a location header, sort tabs, a floating publish
 * button and a "new messages" banner. Page 1 needs coordinates. When the static coordinates are
 * empty, loadPage goes through checkLocationPermission and loadWithLocation. If no coordinates are
 * stored yet, the location listener takes one fix, stores it and requests page 1. postExecute
 * validates and filters each feed response, and loadComplete merges it into the shared feeds list,
 * refreshes the header and builds the sort tabs once. After page 1 arrives, refreshHandler polls
 * every 30 seconds with the server time it returned, and shows the banner when new posts exist.
 * The public static location fields are shared by every instance and can be set by other classes;
 * onResume reloads when locationChanged is set.
 */
package com.tortemex.news2.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.LocationSelectedActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.FreshNewsAdapter;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.FreshNewsFeedData;
import com.tortemex.news2.bean.FreshNewsLocation;
import com.tortemex.news2.bean.FreshNewsSort;
import com.tortemex.news2.bean.NewMessageStateBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.FreshNewsFilterManager;
import unnamed.LocationHelper;
import unnamed.IfengLogger;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.LoadableView;

/*
 *发现页面。
 */
@NBSInstrumented
public class FreshNewsFragment extends IfengListLoadableFragment<FreshNewsBean> implements View.OnClickListener,
        AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener,
        PageListViewWithHeader.ListViewListener {

	/**
	 * Log tag used only by the debug output in removeDuplicateFeeds.
	 */
	private final String tag = "FreshNewsFragment";
	
    /**
     * Read and cleared in onResume. When true, the header is redrawn from locationName and
     * todayTrend and page 1 is reloaded.
     */
    public static boolean locationChanged = false;//标识位置是否变换
    /**
     * Static location shared by all instances. hasNoLocation is true only when both coordinates
     * are empty, and buildFeedUrl turns any null here into an empty string.
     */
    public static String locationName;
    public static String latitude;
    public static String longitude;

    //热点计数
    public static String todayTrend = "";
    /**
     * Read from the fragment arguments in onCreate. Its id feeds the adapter and statistics, and
     * its API is the URL base; when it is null, buildFeedUrl returns an empty URL.
     */
    private Channel channel;
    /**
     * Keyed by the sort position parsed as an int, which is also the RadioButton id, so
     * onCheckedChanged can map a checked id back to its sort.
     */
    private Map<Integer, FreshNewsSort> sortMap = new HashMap<Integer, FreshNewsSort>();

    private LoadableViewWrapper loadableWrapper;
    private RelativeLayout dataView;
    private RelativeLayout dataLayout;
    private View permissionLayout;
    private RelativeLayout locationInfoLayout;//新鲜事的位置明细框内
    private RelativeLayout sortLayout;
    private RelativeLayout locationSubLayout;//按钮下滑后的新鲜事的位置框
    private ImageView locationIcon;
    private View locationSwitch;
    private TextView locationTitle, locationSubTitle, trendText;
    private RadioGroup sortGroup;
    /**
     * Sent as the sort= parameter. It stays empty until the sort tabs are built, then takes the
     * first sort and later the checked one.
     */
    private String currentSort = "";
    /**
     * Set once tabs are built, so later responses never rebuild them. It stays false when a
     * response carried no sorts.
     */
    private boolean sortsLoaded = false;
    private LinearLayout locationHeader;  //新鲜事的位置区域的总布局
    private ChannelList listView;     //所有内容，listview
    private FreshNewsAdapter adapter;    //发现新鲜事的适配器
    /**
     * Written only by checkLocationPermission on API 23 and above.
     */
    private boolean hasLocationPermission = false;
    /**
     * True only during a finger-driven scroll, so onScroll hides the publish button then but not
     * during a fling.
     */
    private boolean isScrolling = false;
    private View issueView;     //悬浮按钮
    private View newMessageLayout;    //收到最新消息，显示的布局
    /**
     * Taken from the feed payload in postExecute and persisted under "hide_user". It is 0 when the
     * payload is missing.
     */
    private int shield;  //是否隐藏用户信息
    /**
     * The same list object is handed to the adapter. Page 1 clears it, and later pages are
     * deduplicated against it.
     */
    private ArrayList<FreshNewsFeed> feeds = new ArrayList<FreshNewsFeed>();
    /**
     * Server time from the last page 1. While it is empty, checkNewMessages sends no request.
     */
    private String currentTime;    //上一次本地保存的时间，用于最新消息
    /**
     * Message 1 drives new-message polling. Each run first removes any other pending message 1, so
     * extra sends from onResume and loadComplete collapse into one 30-second chain; onPause
     * removes it.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshHandler.removeMessages(1);
                    checkNewMessages();
                    // 30 * 1000 ms, i.e. the next check comes 30 seconds later.
                    refreshHandler.sendEmptyMessageDelayed(1, 30 * 1000L);
                    break;
            }
        }
    };
    /**
     * Handles the single location fix started by loadWithLocation. On every path it requests page
     * 1 and stops the location helper, so it never loads twice for one start.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Without a fix, page 1 is still requested using whatever static coordinates already
            // hold.
            if (null == location) {
                IfengNewsApp.getBeanLoader().startLoading(feedRequest(buildFeedUrl(1), 259));
                LocationHelper.getInstance().stop();
                return;
            }
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());

            // A coordinate equal to Double.MIN_VALUE counts as no fix, and both values are then
            // sent as empty strings.
            if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                lat = "";
                lng = "";
            }
            //街景地址，或者街道地址。
            String look = location.getBuildingName();
            // A building name is preferred, with the street as fallback.
            if (TextUtils.isEmpty(look)) {
                look = location.getStreet();
            }
            latitude = lat;
            longitude = lng;
            locationName = look;
            // A missing name becomes "" in the static field, while saveLocation below still
            // receives look as it is.
            if (TextUtils.isEmpty(look)) {
                locationName = "";
            }
            saveLocation(lng, lat, look);
            // A name cached for these exact coordinates takes precedence and is written into both
            // header titles.
            String loc = IfengNewsApp.getInstance().getRequestQueue().getCacheManager().getLocationName(lng, lat);
            if (!TextUtils.isEmpty(loc)) {
                locationName = loc;
                locationTitle.setText(locationName);
                locationSubTitle.setText(locationName);
            }

            IfengNewsApp.getBeanLoader().startLoading(feedRequest(buildFeedUrl(1), 259));
            LocationHelper.getInstance().stop();
        }
    };
    private Handler delayHandler = new Handler();
    public boolean hasNoLocation() {
        return TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude);
    }

    /**
     * 移除重复的数据
     */
    public void removeDuplicateFeeds(ArrayList<FreshNewsFeed> comments, ArrayList<FreshNewsFeed> ComList) {
        // Removes from comments every item whose guid appears in ComList, leaving ComList
        // unchanged. For example, ComList guids {a, b} and comments [b, c, a] leave comments as
        // [c].
        HashSet<String> gs = new HashSet<String>();
        for (FreshNewsFeed comment : ComList) {
            gs.add(comment.getGuid());
        }
        for (int i = 0; i < comments.size(); i++) {
            IfengLogger.debug(tag, " - " + comments.get(i).getGuid());
            if (gs.contains(comments.get(i).getGuid())) {
                // Stepping i back re-checks the element that the removal shifted into slot i.
                comments.remove(i);
                i--;
            }
        }
        gs.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter list is loaded before any feed arrives, so that isAllowed in postExecute has
        // data to check against.
        FreshNewsFilterManager.getInstance().loadFilterList();
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(container.getContext(), R.layout.fresh_news_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 only matters with result code 101, which adds login credit.
        switch (requestCode) {
            case 101:
                if (resultCode == 101) {
                    UserCreditManager.addLoginCredit(getContext());
                }
                break;
        }
        // Request code 1 comes from startLogin(1) on the publish button, so a login that succeeded
        // continues to the publish page.
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            switch (requestCode) {
                case 1:
                    startIssue();
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (locationChanged) {
            locationChanged = false;
            // The loading state shows while page 1 reloads for the newly chosen location.
            loadableWrapper.showLoading();
            String tsText = String.format(getResources().getString(R.string.location_today_trend_format),
                    "" + todayTrend);
            trendText.setText(tsText);
            locationTitle.setText(locationName);
            refreshData();
        }
        // Polling restarts on each resume, and the handler's removeMessages keeps it to one chain.
        refreshHandler.sendEmptyMessageDelayed(1, 30 * 1000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // No new-message checks run while the fragment is paused.
        refreshHandler.removeMessages(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        	// Any playing video stops when the fragment is hidden.
        	IVideoPlayer.stopCurrent();
        }
    }


    @Override
    public Class<FreshNewsBean> getGenericType() {
        return FreshNewsBean.class;
    }

    @Override
    public TopBarHidePlaceHolder getTopBarPlaceHolder() {
        // Before initViews has run, the parent's placeholder is used.
        return listView != null ? listView.getPlaceHolderHeaderView() : super.getTopBarPlaceHolder();
    }

/*
 * 初始化控件
 * */
    private void initViews(View v) {
        // Builds the view tree once. The data view sits inside a LoadableViewWrapper that switches
        // between loading, normal and retry states, and the list gets a location header, the
        // shared adapter and this fragment as scroll and refresh listener.
        dataLayout = (RelativeLayout) v.findViewById(R.id.fresh_news_data_layout);
        dataView = (RelativeLayout) View.inflate(getContext(), R.layout.fresh_news_data_layout, null);
        loadableWrapper = new LoadableViewWrapper(getActivity(), dataView, 1, true);
        loadableWrapper.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadableWrapper.showLoading();
                // Retry goes back through the location-aware load instead of requesting a page
                // directly.
                loadWithLocation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dataLayout.addView(loadableWrapper);
        // Layout params exist only after addView, so the wrapper is widened to fill dataLayout
        // here.
        ViewGroup.LayoutParams lps = loadableWrapper.getLayoutParams();
        lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lps.height = ViewGroup.LayoutParams.MATCH_PARENT;

        permissionLayout = v.findViewById(R.id.need_set_permission_layout);
        v.findViewById(R.id.permission_setting_btn).setOnClickListener(this);

        newMessageLayout = v.findViewById(R.id.new_message_layout);
        newMessageLayout.setOnClickListener(this);

        // The adapter shares the feeds list, so changes made in loadComplete show through it.
        adapter = new FreshNewsAdapter(getActivity(), 3, channel.getId());
        adapter.setStatisticTag("freshl");
        adapter.setItems(feeds);

        listView = (ChannelList) v.findViewById(R.id.fresh_news_list_view);

        locationHeader = (LinearLayout) View.inflate(getContext(), R.layout.fresh_news_location_layout, null);
        locationInfoLayout = (RelativeLayout) locationHeader.findViewById(R.id.location_info_layout);
        locationIcon = (ImageView) locationHeader.findViewById(R.id.location_icon);
        locationSwitch = locationHeader.findViewById(R.id.location_switch);
        locationTitle = (TextView) locationHeader.findViewById(R.id.location_title);
        trendText = (TextView) locationHeader.findViewById(R.id.nearly_states);
        sortLayout = (RelativeLayout) locationHeader.findViewById(R.id.sort_layout);
        sortGroup = (RadioGroup) locationHeader.findViewById(R.id.sort_group);
        sortGroup.setOnCheckedChangeListener(this);
        // The header's bottom edge is what onScroll measures to fade the floating location bar.
        listView.addHeaderView(locationHeader);

        locationSubLayout = (RelativeLayout) v.findViewById(R.id.location_sub_layout);//位置和热点的浮动小框
        // The floating bar stays visible but fully transparent until onScroll raises its alpha.
        locationSubLayout.setVisibility(View.VISIBLE);
        locationSubLayout.setAlpha(0f);
        locationSubTitle = (TextView) v.findViewById(R.id.location_sub_title);

        issueView = v.findViewById(R.id.issue);

        locationInfoLayout.setOnClickListener(this);
        locationSubLayout.setOnClickListener(this);
        issueView.setOnClickListener(this);

        listView.setTopBarController(topBarController);
        listView.setTriggerMode(0);
        listView.setListViewListener(this);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);

    }

    /**
     * 更新顶部排序按钮
     */
    private void updateSortButtons(List<FreshNewsSort> sorts) {
        // Builds one RadioButton per non-null sort, with the first one checked and stored as
        // currentSort. A null or empty list hides the row and leaves sortsLoaded false, so a later
        // response can try again.
        if (sorts != null && sorts.size() > 0) {
            sortLayout.setVisibility(View.VISIBLE);
            sortGroup.removeAllViews();
            for (int i = 0; i < sorts.size(); i++) {
                FreshNewsSort sort = sorts.get(i);
                if (sort != null) {
                    sortMap.put(Integer.valueOf(sort.getPosition()), sort);
                    RadioButton rb = (RadioButton) View.inflate(getContext(), R.layout.fresh_news_sort_button, null);
                    if (i == 0) {
                        currentSort = sort.getSort();
                        rb.setChecked(true);
                    }
                    // The position must be a numeric string, since Integer.parseInt throws
                    // otherwise. The value doubles as the view id.
                    rb.setId(Integer.parseInt(sort.getPosition()));
                    rb.setText(sort.getName());
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMargins(getResources().getDimensionPixelSize(R.dimen.fresh_news_sort_button_margin_left), 0, 0, 0);
                    sortGroup.addView(rb, lp);
                }
            }
            sortsLoaded = true;
        } else {
            sortLayout.setVisibility(View.GONE);
        }
    }

    /*
    * RadioGroup的监听接口，实现接口点击选中操作
    * */

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks up the checked sort, reloads page 1 with its sort value, and logs the sort's
        // static id with the channel id.
        FreshNewsSort sort = sortMap.get(checkedId);
        currentSort = sort.getSort();
        refreshData();
        // 统计

        new ActionStatistic.Builder().addId(channel.getId()).addTypeStr(sort.getStaticId()).builder().runStatistics();
    }


    @Override
    public void postExecute(BeanRequest<?, ?, FreshNewsBean> request) {   //校验数据，并过滤掉不显示的内容
        // A response passes only with code "200" and msg "OK". Otherwise the request result is
        // cleared, but the local bean is still used below for shield and filtering.
        FreshNewsBean bean = request.getResult();
        if (bean == null || !"200".equals(bean.getCode()) || !"OK".equals(bean.getMsg())) {
            request.setResult(null);
        }

        if (bean != null && bean.getFreshNewsData() != null) {
            // Stored whether or not the response was valid, and falls back to 0 when there is no
            // payload.
            shield = bean.getFreshNewsData().getShield();
        } else {
            shield = 0;
        }
        PreferenceUtil.putInt(IfengNewsApp.getInstance(), "hide_user", shield);

        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            for (int i = 0; i < bean.getData().size(); i++) {
                FreshNewsFeedData freshNewsData = bean.getData().get(i).getData();
                if (freshNewsData != null) {
                    if (!FreshNewsFilterManager.getInstance().isAllowed(freshNewsData.getComment_id())) {
                        // remove(i--) keeps the index on the element shifted into place. Items
                        // with null data are always kept.
                        bean.getData().remove(i--);
                    }
                }
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, FreshNewsBean> request) {
        // A result arriving after the fragment is detached is ignored.
        if (!isAdded()) {
            return;
        }
        // Page 1 replaces the list and records the server time, which new-message polling compares
        // against. Later pages drop items already shown, so they do not appear twice. A page served
        // without its payload has neither and is taken as an empty page.
        if (request.getResult().getFreshNewsData() != null) {
            if (request.getResult().getFreshNewsData().getFeeds().getCurrent_page() == 1) {
                feeds.clear();
                currentTime = request.getResult().getFreshNewsData().getFeeds().getCurrent_time();
                // A page that arrives after onPause starts no poll: onResume starts it again.
                if (isResumed()) {
                    refreshHandler.sendEmptyMessageDelayed(1, 30 * 1000L);
                }
            } else {
                removeDuplicateFeeds(request.getResult().getFreshNewsData().getFeeds().getList(), feeds);
            }
        }
        // Each item's comment list is reversed before the parent class handles the result.
        reverseComments(request.getResult().getData());

        // The parent's loadComplete runs only after page 1 has cleared the list and later pages
        // have dropped duplicates.
        super.loadComplete(request);
        if (request.getResult().getFreshNewsData() != null) {
            updateLocation(request.getResult().getFreshNewsData().getLocation());
        }
        loadableWrapper.showNormal();

        // Sort tabs come from the first response that succeeds in building them.
        if (!sortsLoaded && request.getResult() != null && request.getResult().getFreshNewsData() != null) {
            updateSortButtons(request.getResult().getFreshNewsData().getSorts());
        }
        // Every completed load ends the pull-to-refresh indicator.
        listView.stopRefresh();

    }

    /**
     * Reverses each item's comment relation list in place; for example, [c1, c2, c3] becomes [c3,
     * c2, c1]. A null or empty list, and items without data or relations, are left as they are.
     */
    private void reverseComments(List<FreshNewsFeed> list) {    //反转评论列表list
        if (list == null || list.isEmpty()) {
            return;
        }
        for (FreshNewsFeed feeds : list) {
            	if( feeds.getData() != null && feeds.getData().getComment_relation() != null){
                Collections.reverse(feeds.getData().getComment_relation());
            }
        }
    }


    @Override
    public void loadFail(BeanRequest<?, ?, FreshNewsBean> request) {
        super.loadFail(request);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Click instrumentation wraps the dispatch on view id.
        switch (v.getId()) {
            case R.id.permission_setting_btn:
                onLocationPermissionClick();
                break;
            // Both location views open the location picker, and the statistic is sent only when a
            // channel exists.
            case R.id.location_sub_layout:
            case R.id.location_info_layout:
                if (channel != null) {
                    // 统计
                    new ActionStatistic.Builder().addId(channel.getId()).
                            addType(StatisticUtil.StatisticRecordAction.cgloc).builder().runStatistics();
                }
                Intent it = new Intent(getActivity(), LocationSelectedActivity.class);
                startActivity(it);
                break;
            case R.id.issue:
                // When not logged in, login is started with request code 1, which onActivityResult
                // turns into startIssue on success.
                if (UserAccountPrefs.getInstance().isLoggedIn()) {
                    startIssue();
                } else {
                    startLogin(1);
                }
                break;
            case R.id.new_message_layout:
                //点击最新消息，重新加载第一页
                refreshData();
                // refreshData has already hidden the banner and requested page 1; this only shows
                // the refresh indicator.
                listView.startRefresh();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /*
    * 启动发布页面*/
    private void startIssue() {
        // Opens the publish page in AdDetailActivity, passing the publish action and the URL
        // extra, then logs a publish statistic for the channel.
        final String url = AppConfig.PUBLISH_FRESH_NEWS_URL;
        Intent intent = new Intent(getActivity(), AdDetailActivity.class);
        intent.setAction("com.tortemex.news2.action.publish_freshnews");
        intent.putExtra("URL", url);//发布页面的地址
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // 统计

        new ActionStatistic.Builder().addId(channel.getId()).
                addType(StatisticUtil.StatisticRecordAction.newth_po).builder().runStatistics();
    }

    /*
    * 启动登录视图
    * */
    private void startLogin(int requestFreshNews) {
        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
        intent.setClass(getActivity(), AccountLoginActivity.class);
        // The result comes back to onActivityResult under the code given here.
        startActivityForResult(intent, requestFreshNews);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 更新位置
     */
    private void updateLocation(FreshNewsLocation loc) {
        // Applies the server's view of the location. Coordinates and todayTrend are always
        // overwritten, while the name and both titles change only when the server sends a
        // non-empty name. It does nothing when there is no location or the fragment is detached.
        if (loc == null || getActivity() == null) {
            return;
        }
        // Kept in the static field so that onResume can redraw the trend line after a location
        // change.
        todayTrend = "" + loc.getTodaytrend();
        latitude = loc.getLat();
        longitude = loc.getLon();

        //热点的内容
        String tsText = String.format(getResources().getString(R.string.location_today_trend_format),
                "" + loc.getTodaytrend());
        trendText.setText(tsText);

        if (!TextUtils.isEmpty(loc.getName())) {
            locationTitle.setText(loc.getName());
            locationSubTitle.setText(loc.getName());
            locationName = loc.getName();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page.
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /*
    * 检查定位权限
    * */
    private void checkLocationPermission() {
        // On API 23 and above, fine location must be granted at runtime: a grant shows the data
        // and loads, and a refusal shows the permission layout instead. Older versions load
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasLocationPermission = getContext().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (hasLocationPermission) {
                dataLayout.setVisibility(View.VISIBLE);
                permissionLayout.setVisibility(View.GONE);
                loadWithLocation();
            } else {
                permissionLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        } else {
            loadWithLocation();
        }
    }

    /**
     * With both coordinates known, it fills the titles and requests page 1 at once. Otherwise it
     * starts location, and locationListener requests page 1 when a fix, or a null, arrives.
     */
    private void loadWithLocation() {
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            locationTitle.setText(locationName);
            locationSubTitle.setText(locationName);
            IfengNewsApp.getBeanLoader().startLoading(feedRequest(buildFeedUrl(1), 259));
        } else {
            LocationHelper.getInstance().registerListener(locationListener);
            LocationHelper.getInstance().start();
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // The wrapper shows loading again before the location-aware load restarts.
        getLoadableView().showLoading();
        loadWithLocation();
    }

    @Override
    public boolean loadPage(int position, int taskType) {
        // Page 1 with no stored coordinates goes through the permission check. Any other page, or
        // page 1 with known coordinates, is requested directly. It always returns false.
        super.loadPage(position, taskType);
        if (position == 1 && hasNoLocation()) {
            checkLocationPermission();
        } else {
            IfengNewsApp.getBeanLoader().startLoading(feedRequest(buildFeedUrl(position), 259));
        }
        return false;
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }


    /**
     * 最新消息点击事件
     * 这里的判断 是进入页面的时候 和 点击的时候，都是同样的请求方式
     */
    public void refreshData() {
        // Resets the pager and page state, hides the banner, requests page 1 with the current sort
        // and location, and records an active refresh.
        if (getPager() != null) {
            getPager().reset();
        }

        newMessageLayout.setVisibility(View.GONE);//发现新消息

        resetPageState();

        IfengNewsApp.getBeanLoader().startLoading(feedRequest(buildFeedUrl(1), 259));
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fresh_new).builder().runStatistics();
        recordRefreshStatistic(false);
    }


    private void checkNewMessages() {
        // No server time exists before the first page 1, so there is nothing to compare against;
        // only the refresh indicator is stopped.
        if (TextUtils.isEmpty(currentTime)) {
            listView.stopRefresh();
        } else {
            IfengNewsApp.getInstance();
            IfengNewsApp.getBeanLoader().startLoading(newMessageRequest(currentTime));
        }
    }

    /**
     * Fills the URL template with longitude, latitude and currentTime in that order, then appends
     * the common parameters.
     */
    private BeanRequest<String, LoadListener<NewMessageStateBean>, NewMessageStateBean> newMessageRequest(String currentTime) {
        String url = String.format(AppConfig.FRESH_NEWS_NEW_MESSAGE_URL,
                longitude,
                latitude, currentTime);
        url = UrlUtil.appendParams(url);

        return new BeanRequest<String, LoadListener<NewMessageStateBean>, NewMessageStateBean>(url,
                new LoadListener<NewMessageStateBean>() {

                    @Override
                    public void postExecut(BeanRequest<?, ?, NewMessageStateBean> request) {
                        NewMessageStateBean bean = request.getResult();
                        // The response counts only with a date object, code "200" and msg "OK";
                        // otherwise it is cleared.
                        if (bean == null || bean.getDate() == null || !"200".equals(bean.getCode()) || !"OK".equals(bean.getMsg())) request.setResult(null);
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, NewMessageStateBean> request) {//最新消息的红点
                        NewMessageStateBean bean = request.getResult();
                        // The banner appears only when the list is not refreshing and at least one
                        // new post exists. Nothing here hides it; refreshData and pullDownRefresh
                        // do.
                        if (!listView.isRefreshing()) {
                            if (bean.getDate().getNewNum() >= 1) {
                                newMessageLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, NewMessageStateBean> request) {

                    }
                }, NewMessageStateBean.class, new ApiUrls.GsonBeanParser<>(NewMessageStateBean.class), 259);
    }


    /**
     * This fragment is the listener, so postExecute, loadComplete and loadFail above handle the
     * result.
     */
    private BeanRequest<String, LoadListener<FreshNewsBean>, FreshNewsBean> feedRequest(String url, int priority) {
        return new BeanRequest<String,
                LoadListener<FreshNewsBean>, FreshNewsBean>(url,
                this, FreshNewsBean.class, new ApiUrls.GsonBeanParser<>(FreshNewsBean.class), priority);
    }

    /**
     * Replaces null static location fields with "" as a side effect, URL-encodes the name and
     * appends the common parameters. For example, page 2 with lon "116.3", lat "39.9" and empty
     * sort gives api + "?lon=116.3&lat=39.9&location=<encoded name>&page=2&sort=".
     */
    private String buildFeedUrl(int page) {
        String url;
        if (channel == null) {
            url = "";
        } else {
            if (TextUtils.isEmpty(latitude)) {
                latitude = "";
            }
            if (TextUtils.isEmpty(longitude)) {
                longitude = "";
            }
            if (TextUtils.isEmpty(locationName)) {
                locationName = "";
            }
            url = channel.getApi() + String.format("?lon=%s&lat=%s&location=%s&page=%s&sort=%s", longitude, latitude,
                    StatisticUtil.urlEncode(locationName), page + "", currentSort);
            url = UrlUtil.appendParams(url);
        }
        return url;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                // A fling does not count as a touch scroll, so it never hides the button.
                isScrolling = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
            case SCROLL_STATE_IDLE:
                isScrolling = false;
                // The publish button fades back in once scrolling stops.
                showIssueButton();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IVideoPlayer.onListScroll();
        // Two list rows count as one screen: first visible row 0 gives 1, and row 5 gives 3.
        scrollPage = firstVisibleItem / 2 + 1;
        if (channel != null) {
            StatisticUtil.reportUpScreen(channel, channel.getId(), scrollPage);
        }

        if (isScrolling) {
            hideIssueButton();
        }

        // 根据头部的位置计算透明度
        int pullHeight = locationHeader.getBottom() - sortLayout.getMeasuredHeight() - locationSubLayout.getMeasuredHeight();
        float alfa = (float) (pullHeight) / locationSubLayout.getMeasuredHeight();
        if (alfa > 1f) {
            alfa = 1f;
        } else if (alfa < 0f) {
            alfa = 0f;
        }
        locationIcon.setAlpha(alfa);
        locationSwitch.setAlpha(alfa);
        locationSubLayout.setAlpha(1f - alfa);

    }

    private void showIssueButton() {
        // A 300 ms fade of the button's alpha to fully visible.
        ObjectAnimator oa = ObjectAnimator.ofFloat(issueView, "alpha", 1f);
        oa.setDuration(300);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.start();
    }

    private void hideIssueButton() {
        // The same 300 ms fade, down to transparent.
        ObjectAnimator oa = ObjectAnimator.ofFloat(issueView, "alpha", 0f);
        oa.setDuration(300);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.start();

    }

    @Override
    public void pullDownRefresh(final boolean refresh) {
        if (listView != null) {
            if(newMessageLayout != null){
                newMessageLayout.setVisibility(View.GONE);
            }
            if (refresh) {
                listView.startRefresh();
                listView.setSelection(0);
            }
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (NetworkUtils.isNetworkAvailable() || forceRefresh) {
                            if (channel != null) {
                                final String url = buildFeedUrl(1);
                                if (refresh || IfengNewsApp.getInstance().getRequestQueue().getCacheManager().isExpired(url)) {
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        // The first load goes through the permission and location
                                        // check; later ones request page 1 directly.
                                        if (firstLoad) {
                                            checkLocationPermission();
                                        } else {
                                            listView.startRefresh();
                                            IfengNewsApp.getBeanLoader().startLoading(feedRequest(buildFeedUrl(1), 257));
                                        }
                                    } else {
                                        // Without a network, this path is reached only through
                                        // forceRefresh.
                                        IfengNewsApp.getBeanLoader().startLoading(feedRequest(buildFeedUrl(1), 258));
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, 300);

        }
    }

    @Override
    public void recordRefreshStatistic(boolean auto) {
        // Automatic refreshes are recorded as auto, and user refreshes as active.
        if (auto) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    /**
     * Persists the fix to the "loc_file" preferences, applied asynchronously, and is skipped when
     * the fragment is detached.
     */
    private void saveLocation(String lng, String lat, String name) {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("loc_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loc_lat", lat);
        editor.putString("loc_lng", lng);
        editor.putString("loc_name", name);
        editor.apply();
    }

    private void onLocationPermissionClick() {
        // first stays true until requestLocationPermission stores the flag. After that, the system
        // dialog is used only when the system offers a rationale; otherwise the app's settings
        // page is opened.
        boolean first = !PreferenceUtil.getBoolean(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION + "_first", false);
        if (first || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocationPermission();
        } else {
            openAppSettings();
        }
    }

    private void requestLocationPermission() {
        String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // Request code 100 is the one matched in onRequestPermissionsResult.
        requestPermissions(permission, 100);

        PreferenceUtil.put(getActivity(), permission[0] + "_first", Boolean.valueOf(true));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // The result re-runs the permission check, which reads the current grant state
                // rather than grantResults.
                checkLocationPermission();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests for this fragment are cancelled before it is destroyed.
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
