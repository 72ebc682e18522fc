/*
 * Shows recommended content as an expandable list whose groups stay open, loaded from a URL in the
 * launch extras. onCreate reads the channel id, records a page view, builds the list, wraps it in
 * a LoadableViewWrapper, sets up the top bar and requests the data. The groups map is shared with
 * ExpandableChannelAdapter. postExecut strips empty groups from the response, and loadComplete
 * copies the rest into the map, stamps each item with the page id and expands every group. A child
 * tap either opens SplendidListActivity for a feature channel or goes to the shared item handler,
 * and onDestroy clears the wrapper, map and adapter.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SplendidRecommendData;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import unnamed.UrlUtil;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.RetryListener;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;
import unnamed.ApiUrls;
import unnamed.ExpandableChannelAdapter;
import unnamed.ChannelItemRenderUtil;

public class SplendidRecommendActivity extends AppBaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, RequestListener<SplendidRecommendData>, RetryListener, SwipeCallback {

    private SwipeGestureDetector gestureHelper;

    private ExpandableListView listView;

    private LoadableViewWrapper loadableView;

    private String pageId;

    private String channelId;

    private ExpandableChannelAdapter adapter;

    private String extensionUrl;

    /**
     * This map is given to the adapter when it is built and is refilled in place by loadComplete.
     * onDestroy sets it to null, and the null check in loadComplete guards against that.
     */
    private HashMap<String, ArrayList<ChannelItemBean>> groups = new HashMap<String, ArrayList<ChannelItemBean>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);
        // readChannel must come before runPageStatistics, which reports channelId as the referrer.
        // initListView must come before initLoadableView, which wraps listView and would otherwise
        // get null.
        readChannel();
        runPageStatistics();
        initListView();
        initLoadableView();
        initTopBar();
        loadData();
    }

    private void readChannel() {
        // The page id is always the fixed rexcell type.
        pageId = StatisticUtil.StatisticPageType.rexcell.toString();
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            Parcelable parcelable = bundle.getParcelable("extra.com.ifeng.news2.channel");
            // channelId stays null unless the extra is a Channel; the instanceof check already
            // excludes null.
            if (parcelable != null && parcelable instanceof Channel) {
                channelId = ((Channel) parcelable).getId();
            }
        }
    }

    private void runPageStatistics() {
        // 页面统计
        Intent intent = getIntent();
        // A missing show type or source extra is reported as an empty string, not null.
        String showType = intent.getStringExtra("extra.com.ifeng.news.showtype");
        String src = intent.getStringExtra("ifeng.page.attribute.src");
        String xtoken = intent.getStringExtra("extra.com.ifeng.news2.xtoken");
        PageStatistic page = new PageStatistic.Builder()
                // 当前页面唯一标识
                .addID(pageId)
                // 来源
                .addRef(channelId)
                .addXtoken(xtoken)
                .addShowType(TextUtils.isEmpty(showType) ? "" : showType)
                // 源网页
                .addSrc(!TextUtils.isEmpty(src) ? src : "")
                // 类型
                .addType(StatisticUtil.StatisticPageType.other).builder();
        page.runStatistics();

    }

    private void initLoadableView() {
        LinearLayout content = (LinearLayout) findViewById(R.id.ll_base_layout);
        loadableView = new LoadableViewWrapper(this, listView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content.addView(loadableView, params);
        loadableView.setOnRetryListener(this);
    }

    private void initListView() {
        gestureHelper = SwipeGestureDetector.createVelocityDetector(this);
        adapter = new ExpandableChannelAdapter(this, groups);
        listView = new ExpandableListView(this);
        // Passing null removes the group indicator, since groups are never left collapsed.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnChildClickListener(this);
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // Any collapse is undone at once by expanding the same group again, so every group
                // stays open.
                listView.expandGroup(groupPosition);
            }
        });
    }

    private void initTopBar() {
        IfengTop topBar = (IfengTop) findViewById(R.id.ifengtop);
        topBar.setTextContent(getString(R.string.splendid_recommend));
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onTextClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                // The back button adds the slide-out transition here because this class's finish
                // override does not apply one.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    @Override
    public void initExtras() {
        super.initExtras();
        extensionUrl = (String) getExtra("extension_url");
    }

    public void loadData() {
        // Without an extension URL no request is made and the failure path runs directly. loadFail
        // never reads its argument, so null is accepted.
        if (TextUtils.isEmpty(extensionUrl)) {
            loadFail(null);
        } else {
            String url = UrlUtil.buildUrl(extensionUrl);
            BeanRequest req = new BeanRequest<>(url, this, SplendidRecommendData.class, ApiUrls.splendidRecommendParser(), false,
                    257);
            IfengNewsApp.getBeanLoader().load(req);
        }
    }

    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
    }

    public void expandAllGroups() {
        // The count comes from the adapter, so this has to run after notifyDataSetChanged for
        // newly loaded groups to be expanded.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    public void openListPage(String url, String title) {
        // These extras use the keys SplendidListActivity reads: extension_url and title become its
        // URL and title, and the ref key, which its readIntent reports as the referring page,
        // carries this page's id.
        Intent intent = new Intent(this, SplendidListActivity.class);
        intent.putExtra("extension_url", url);
        intent.putExtra("title", title);
        intent.putExtra("ifeng.page.attribute.ref", pageId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    @Override
    public void onSwipe(int direction) {
        if (direction == 2) {
            onBackPressed();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ChannelItemBean item = adapter.getChannelItem(groupPosition, childPosition);
        // A featureChannel item opens a nested list, using the item's URL and its channel name as
        // the title. Every other type goes to the shared item click handler.
        if ("featureChannel".equals(item.getType())) {
            openListPage(item.getUrl(), item.getChannelName());
        } else {
            ChannelItemRenderUtil.handleItemClick(this, item, (TextView) v.findViewById(R.id.channel_left_text), null, v, childPosition, null);
        }
        // Returning true marks every child click as handled.
        return true;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, SplendidRecommendData> request) {
        SplendidRecommendData data = request.getResult();
        if (data == null) {
            request.setResult((SplendidRecommendData) null);
        } else {
            HashMap<String, ArrayList<ChannelItemBean>> recommendData = data.getData();
            // drop empty groups through the iterator so the map can be changed while walking it
            Iterator<String> keys = recommendData.keySet().iterator();
            while (keys.hasNext()) {
                ArrayList<ChannelItemBean> members = recommendData.get(keys.next());
                // A group whose list is null or empty is dropped. For example, {A:[x,y], B:[]}
                // becomes {A:[x,y]}.
                if (members == null || members.isEmpty()) {
                    keys.remove();
                }
            }
            // If no group is left, the result is set to null, so an all-empty response is treated
            // like a missing one.
            if (recommendData.isEmpty()) {
                request.setResult((SplendidRecommendData) null);
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, SplendidRecommendData> request) {
        if (loadableView != null) {
            loadableView.showNormal();
        }
        // groups is null only after onDestroy, so a response that arrives then does not touch the
        // views.
        if (groups != null) {
            // Clearing first makes each load replace the previous groups instead of merging with
            // them.
            groups.clear();
            SplendidRecommendData data = request.getResult();
            groups.putAll(data.getData());
            if (!groups.isEmpty()) {
                Set<String> keys = groups.keySet();
                for (String key : keys) {
                    // Items under a null or empty key are not stamped with the page id, but they
                    // remain in the map.
                    if (!TextUtils.isEmpty(key)) {
                        ArrayList<ChannelItemBean> items = groups.get(key);
                        if (items != null && !items.isEmpty()) {
                            int size = items.size();
                            ChannelItemBean item = null;
                            for (int i = 0; i < size; i++) {
                                item = items.get(i);
                                if (item != null) {
                                    item.setPageid(this.pageId);
                                }
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            expandAllGroups();
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, SplendidRecommendData> request) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_data, R.string.network_err_data_message);
        }
        // The retry view appears only when no groups are shown yet, so a failed reload leaves the
        // earlier content visible.
        if (loadableView != null && groups.isEmpty()) {
            loadableView.showRetry();
        }
    }

    @Override
    public void onRetry(View source) {
        if (loadableView != null) {
            loadableView.showLoading();
        }
        loadData();
    }

    @Override
    public void finish() {
        // No transition is applied here. The top bar's back handler adds its own after calling
        // finish.
        StatisticUtil.isBackPressed = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (loadableView != null) {
            // Each field is set to null after it is released. The null checks on loadableView and
            // groups in the load callbacks and onRetry keep a late callback from using them.
            loadableView.removeAllViews();
            loadableView = null;
        }
        if (groups != null) {
            groups.clear();
            groups = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }
}
