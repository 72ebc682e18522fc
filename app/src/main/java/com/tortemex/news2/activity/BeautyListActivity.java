/*
 * Shows a paged list of picture-set items for one type id, which launch passes in the intent
 * together with a display name and a show type. onCreate takes those values from saved state, lets
 * any intent extras replace them, builds a title bar above a ChannelList wrapped in a
 * LoadableViewWrapper, and loads the first page. Each page request carries the page number and,
 * after page 1, the creation timestamp of the last item the adapter holds. postExecut drops items
 * that fail isBeanValue, stamps the show type on the rest, and treats an empty page as no result.
 * Every touch passes through a swipe detector first, and a swipe of type 2 finishes the screen
 * with a slide-out animation.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.BeautyListBean;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import com.tortemex.news2.channel.BeautyChannelAdapter;
import unnamed.ChannelItemRenderUtil;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.RetryListener;
import unnamed.CacheLifecycle;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

/**
 * @ClassName BeautyListActivity
 * @Description [美女频道二级页面]
 */

@NBSInstrumented
public class BeautyListActivity extends IfengListLoadableActivity<BeautyListBean>
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RetryListener, SwipeCallback {

    //美女图集的TypeId类型
    private String typeId;
    //美女图集的名称，作为标题显示
    private String typeName;
    /**
     * Link type copied onto every kept item in filterInvalidItems when it is non-empty; it is
     * saved and restored under the same keys as typeId and typeName.
     */
    private String showType;

    private LinearLayout rootLayout;
    private IfengTop topBar;
    private ChannelList channelList;
    private LoadableViewWrapper loadableWrapper;
    private BeautyChannelAdapter adapter;
    private SwipeGestureDetector swipeHelper;
    /**
     * The list handed to the adapter in initChannelList, before any page has loaded.
     */
    private ArrayList<BeautyItemBean> beautyItems = new ArrayList<BeautyItemBean>();


    /** 启动美女图集二级页面
     *
     * @param current
     *            当前的上下文
     * @param typeId
     *            栏目的id
     * @param typeName
     *            栏目的名称
     * @param showType
     *            列表展示的方式
     */
    public static void launch(final Context current, final String typeId, final String typeName, String showType) {
        // The three values go under type_id_key, type_name_key and show_type_key, the same keys
        // that onSaveInstanceState writes and onCreate reads back. The slide-in transition is
        // applied only when current is an Activity, because overridePendingTransition exists only
        // on Activity.
        Intent intent = new Intent(current, BeautyListActivity.class);
        Bundle s = new Bundle();
        s.putString("type_id_key", typeId);
        s.putString("type_name_key", typeName);
        s.putString("show_type_key", showType);
        intent.putExtras(s);
        current.startActivity(intent);
        if (current instanceof Activity) {
            ((Activity) current).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Saved state is read first, then readIntentExtras runs, so intent extras win whenever the
     * intent has any. initViews creates the adapter, list and loadable wrapper before loadData
     * starts the first request.
     */
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            typeId = savedInstanceState.getString("type_id_key");
            typeName = savedInstanceState.getString("type_name_key");
            showType = savedInstanceState.getString("show_type_key");
        }
        readIntentExtras();
        initViews();
        // The first page; the list asks for the next ones when it reaches its end.
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * When the intent has no extras, the fields keep what onCreate restored. When extras exist,
     * any key that is absent sets its field to null.
     */
    private void readIntentExtras() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            typeId = arguments.getString("type_id_key");
            typeName = arguments.getString("type_name_key");
            showType = arguments.getString("show_type_key");
        }
    }


    /**
     * The layout is inflated with no parent, filled, and only then set as the content view. The
     * wrapper is added as the root layout's last child with match-parent width and height. The
     * swipe detector must exist before any touch arrives, because dispatchTouchEvent calls it
     * without a null check.
     */
    private void initViews() {
        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.beauty_list_act_layout, null);
        topBar = (IfengTop) rootLayout.findViewById(R.id.beauty_top);
        // typeName may be null here if neither saved state nor the extras supplied it.
        topBar.setTextContent(typeName);
        initChannelList();
        loadableWrapper = new LoadableViewWrapper(this, channelList);
        loadableWrapper.setOnRetryListener(this);
        rootLayout.addView(loadableWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        swipeHelper = SwipeGestureDetector.createVelocityDetector(this);
        setContentView(rootLayout);
    }

    /**
     * The adapter gets a Channel whose id is the lady channel id; onItemClick builds an equal
     * Channel for click handling. Paging is driven by the provider from the inherited
     * getDataProvider.
     */
    private void initChannelList() {
        channelList = new ChannelList(this);
        Channel channel = new Channel();
        channel.setId(ChannelId.lady.toString());
        adapter = new BeautyChannelAdapter(this, channel);
        adapter.setItems(beautyItems);
        channelList.setAdapter(adapter);
        // Pull-to-refresh is off; new pages come only through the data provider and loadPage.
        channelList.setPullRefreshEnable(false);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        channelList.setDataProvider(getDataProvider());
    }

    /**
     * Writes the same three keys that launch uses, so onCreate can read them back after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type_id_key", typeId);
        outState.putString("type_name_key", typeName);
        outState.putString("show_type_key", showType);
    }

    /**
     * The inherited loadPage runs before the request is built. The request names this activity as
     * its listener, uses the list parser and the inherited cacheFirst flag, and has normal
     * priority. This method returns false on every call.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        super.loadPage(page, pageSize);
        String url = buildListUrl(page);
        getLoader().startLoading(new BeanRequest(url, this, BeautyListBean.class,
                ApiUrls.beautyListParser(),
                this.cacheFirst, 259)
                .setPriority(Request.Priority.NORMAL));

        return false;
    }

    /**
     * Example: page 1 gives createTimeSecs 0. Page 3 with 20 loaded items takes the timestamp of
     * the item at index 19. The type id, page and timestamp fill BEAUTY_LIST_URL in that order
     * before the URL is encoded.
     */
    private String buildListUrl(int page) {
        long createTimeSecs = 0L;
        if (adapter != null && page != 1) {  //加载后续页时，带上已加载的最后一项的CreateTimeSecs，即时间戳
            int count = adapter.getCount();
            if (count > 0) {
                BeautyItemBean latestLoadedItem = adapter.getItem(count - 1);
                if (latestLoadedItem != null) {
                    createTimeSecs = latestLoadedItem.getCreateTimeSecs();
                }
            }
        }
        return UrlUtil.encode(String.format(AppConfig.BEAUTY_LIST_URL, typeId, page, createTimeSecs));
    }

    /**
     * Only a page that still has items after filtering reaches super.postExecut. Filtering runs
     * before the emptiness check, so if all 5 items on a page fail isBeanValue, the list ends
     * empty and the result is set to null, just as for a missing result.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, BeautyListBean> request) {
        BeautyListBean listBean = request.getResult();
        if (listBean == null) {
            request.setResult((BeautyListBean) null);
            return;
        }

        List<BeautyItemBean> warps = listBean.getBeautyListItems();
        filterInvalidItems(warps); //将beautyItem中未获取到图片资源的item清除
        if (warps == null || warps.isEmpty()) {
            request.setResult((BeautyListBean) null);
            return;
        }

        super.postExecut(request);
    }

    /**
     * Removes items from the list it is given, using the iterator so that removal during the loop
     * is allowed. A removed item is set to null so that the show-type step below skips it.
     */
    private void filterInvalidItems(List<BeautyItemBean> warps) {
        if (warps == null || warps.isEmpty()) {
            return;
        }

        Iterator<BeautyItemBean> iterator = warps.iterator();
        while (iterator.hasNext()) {
            BeautyItemBean item = iterator.next();
            if (!item.isBeanValue()) {  //将beautyItem中未获取到图片资源的item清除
                iterator.remove();
                item = null;
            }

            if (item != null
                    && !TextUtils.isEmpty(showType)) {
                item.setLinkType(showType);
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, BeautyListBean> request) {
        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, BeautyListBean> request) {
        super.loadFail(request);
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
    }


    /**
     * Both scroll callbacks are registered in initChannelList and do nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Returns the wrapper created in initViews; it is null until initViews has run.
     */
    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    /**
     * The clicked object is fetched from the parent by position. No title view and no ad position
     * recorder are passed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);

        Channel channel = new Channel();
        channel.setId(ChannelId.lady.toString());
        ChannelItemRenderUtil.handleItemClick(this, parent.getItemAtPosition(position),
                (TextView) null, channel, view, position, (AdClickPositionRecorder) null);

        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * finish here is the override below, so leaving with the back key also sets the flag and plays
     * the slide-out animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the swipe detector reports that it consumed the event, the event is not passed on to
     * the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return swipeHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Only type 2 closes the screen; every other swipe type is ignored.
     */
    @Override
    public void onSwipe(int type) {
        if (type == 2) {
            finish();
        }
    }

    /**
     * StatisticUtil.fromMainTab is set before the activity finishes. The transition is set after
     * super.finish so that it replaces the default exit animation.
     */
    @Override
    public void finish() {
        StatisticUtil.fromMainTab = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override brackets the super call with the instrumentation begin and end
     * calls.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
