/*
 * Shows one list of channel items loaded from a URL given in the launch extras. onCreate reads the
 * referring page, records a page view, builds a ListView inside a LoadableViewWrapper and starts a
 * BeanRequest with this activity as its listener. postExecut turns a missing or empty list into a
 * null result. loadComplete refills the list the adapter was given and falls back to the server's
 * channel name for the title. loadFail shows a toast and offers a retry that runs loadData again,
 * and a swipe in direction 2 acts as back.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SplendidListUnits;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.UrlUtil;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.RetryListener;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;
import unnamed.ApiUrls;
import com.tortemex.news2.channel.ChannelNewAdapter;
import unnamed.ChannelItemRenderUtil;

public class SplendidListActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, RequestListener<SplendidListUnits>, RetryListener, SwipeCallback {

    private SwipeGestureDetector gestureHelper;

    private LoadableViewWrapper loadableView;

    private String pageId;

    private String refPage;

    private ChannelNewAdapter adapter;

    private String title;

    private String extensionUrl;

    /**
     * This list is given to the adapter in initView, and loadComplete clears and refills this same
     * object in place, so the field is never reassigned.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<ChannelItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);
        // readIntent must run before runPageStatistics, which reports pageId and refPage.
        // updateTitle and loadData use title and extensionUrl, which only initExtras assigns.
        readIntent();
        runPageStatistics();
        initView();
        updateTitle();
        loadData();
    }

    private void readIntent() {
        // The page id is always the fixed noid type and is not taken from the intent.
        pageId = StatisticUtil.StatisticPageType.noid.toString();
        Intent intent = getIntent();
        if (null != intent) {
            this.refPage = intent.getStringExtra("ifeng.page.attribute.ref");
        }
    }

    private void runPageStatistics() {
        // 页面统计
        PageStatistic page = new PageStatistic.Builder()
                // 当前页面唯一标识
                .addID(pageId)
                // 来源
                .addRef(refPage)
                // 类型
                .addType(StatisticUtil.StatisticPageType.other).builder();
        page.runStatistics();
    }

    @Override
    public void initExtras() {
        super.initExtras();
        extensionUrl = (String) getExtra("extension_url");
        title = (String) getExtra("title");
    }

    public void updateTitle() {
        IfengTop topBar = (IfengTop) findViewById(R.id.ifengtop);
        topBar.setTextContent(title);
    }

    public void initView() {
        gestureHelper = SwipeGestureDetector.createVelocityDetector(this);
        LinearLayout content = (LinearLayout) findViewById(R.id.ll_base_layout);
        ListView listView = new ListView(this);
        loadableView = new LoadableViewWrapper(this, listView);
        loadableView.setOnRetryListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content.addView(loadableView, params);
        adapter = new ChannelNewAdapter(this, null);
        adapter.reset();
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.WHITE);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because || short-circuits, an event that the swipe detector consumes never reaches
        // super.dispatchTouchEvent, so the list does not see it as well.
        if (gestureHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    @Override
    public void onSwipe(int direction) {
        // Only direction value 2 counts as a back gesture; every other direction is ignored.
        if (direction == 2) {
            onBackPressed();
        }
    }

    public void loadData() {
        String url = UrlUtil.buildUrl(extensionUrl);
        BeanRequest req = new BeanRequest<>(url, this, SplendidListUnits.class, ApiUrls.splendidListParser(), false,
                259);
        // The shared loader runs the request, and its results come back to this activity through
        // postExecut, then loadComplete or loadFail.
        IfengNewsApp.getBeanLoader().load(req);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, SplendidListUnits> request) {
        SplendidListUnits data = request.getResult();
        // Null data, a null list and an empty list all become a null result, so the request never
        // carries an empty one.
        if (data == null || data.getData() == null || data.getData().isEmpty()) {
            request.setResult((SplendidListUnits) null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, SplendidListUnits> request) {
        SplendidListUnits data = request.getResult();
        loadableView.showNormal();
        // Clearing before addAll makes each load replace the previous rows, so a retry never
        // duplicates them.
        items.clear();
        items.addAll(data.getData());
        if (!items.isEmpty()) {
            for (ChannelItemBean item : items) {
                if (item != null) {
                    // Each non-null item is stamped with this page's id. Null entries stay in the
                    // list and are only skipped here.
                    item.setPageid(this.pageId);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The title extra takes priority. Only when it is null or empty does the server's channel
        // name become the title, and then the bar is updated a second time.
        if (TextUtils.isEmpty(title)) {
            title = data.getChannelName();
            updateTitle();
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, SplendidListUnits> request) {
        // The toast tells having no connection apart from a reachable server that sent unusable
        // data. In both cases the retry view then replaces the list.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
        } else {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_data,
                    R.string.network_err_data_message);
        }
        loadableView.showRetry();
    }

    @Override
    protected void onResume() {
        // Each time the activity comes to the front, it publishes its page id and the fixed other
        // type as the app-wide current page.
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
    }

    @Override
    public void finish() {
        // The back flag is set before finishing; it is never reset in this class.
        StatisticUtil.isBackPressed = true;
        super.finish();
        // The slide-out transition is applied right after super.finish, so leaving this screen
        // animates toward the right.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // The instanceof test by itself already rejects null. Any position whose item is not a
        // ChannelItemBean is ignored.
        if (object == null || !(object instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean bean = (ChannelItemBean) object;
        final TextView titleView = (TextView) view.findViewById(R.id.channel_left_text);
        // The row's channel_left_text view and the row position go to the shared click handler
        // together with the bean.
        ChannelItemRenderUtil.handleItemClick(this, bean, titleView, null, view, position, null);
    }

    @Override
    public void onRetry(View source) {
        // Loading is shown before the reload so the retry view goes away at once; loadComplete or
        // loadFail replaces it later.
        if (loadableView != null) {
            loadableView.showLoading();
        }
        loadData();
    }
}
