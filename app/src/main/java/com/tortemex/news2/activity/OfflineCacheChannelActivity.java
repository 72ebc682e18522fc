/*
 * Shows the cached articles of one channel for offline reading. onCreate reads the channel from
 * the launching intent, builds a ListView backed by the items list, then asks the app's bean
 * loader to load that channel offline. The loader's callbacks either fill items, refresh the
 * adapter and hide the loading view, or show an offline prompt. Tapping a row opens
 * DocDetailActivity in offline mode for that document and marks the row as read. A velocity swipe
 * detector sees touches before normal dispatch, and one swipe direction goes back.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.OfflineChannelItemBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.OffLineLoadContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.OfflineChannelAdapter2;
import unnamed.ChannelItemRenderUtil;
import unnamed.ToastHelper;
import unnamed.OfflineLoadListener;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

@NBSInstrumented
public class OfflineCacheChannelActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, SwipeCallback {
    private ListView listView;
    private Channel channel;
    private LinearLayout loadingLayout;
    /**
     * Shared by the adapter and onItemClick, whose list positions index straight into it; only
     * onLoadFail appends to it.
     */
    private List<OfflineChannelItemBean> items = new ArrayList<>();
    private OfflineChannelAdapter2 adapter;
    private RelativeLayout container;
    private SwipeGestureDetector gestureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_cache_layout);
        // Order matters here. readIntent reads the channel, then initViews builds the list,
        // adapter and loading view. Only after that may loading start, because the load target and
        // its callbacks use them.
        readIntent();
        initViews();
        loadOfflineItems();
        sendPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void sendPageStatistic() {
        Intent intent = getIntent();
        if (intent != null) {
            // The id noid and type other match what onResume sets as the current page.
            statisticPageBean.setId(StatisticUtil.StatisticPageType.noid.toString());
            statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // channel stays null when the intent is missing or has no channel extra; initViews
            // then shows the failure title.
            this.channel = intent.getParcelableExtra("channel");
        }
    }

    private void initViews() {
        // The detector reports swipes back through onSwipe on this activity.
        gestureHelper = SwipeGestureDetector.createVelocityDetector(this);
        IfengTop head = (IfengTop) findViewById(R.id.top);
        if (channel != null) {
            head.setTextContent(channel.getName());
        } else {
            head.setTextContent(getResources().getString(R.string.offline_channel_fail));
        }
        head.findViewById(R.id.right_txt).setVisibility(View.GONE);
        // The list is built in code and added to offline_group. The loading layout is shown now
        // and stays visible until a fail or cancel callback hides it.
        listView = new ListView(this);
        adapter = new OfflineChannelAdapter2(this, items);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        container = (RelativeLayout) findViewById(R.id.offline_group);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        container.addView(listView);

    }

    /**
     * 根据缓存的内容查寻离线的item列表
     */
    private void loadOfflineItems() {
        // The load context wraps a list holding only this channel. The listener must be set before
        // loadOffline, which is the last call and starts the load.
        List<Channel> targetDocList = new ArrayList<>();
        targetDocList.add(channel);
        OffLineLoadContext context = new OffLineLoadContext(targetDocList);
        context.setLoadInfo(new OfflineLoadListener() {

            @Override
            public void onLoadStart(OffLineLoadContext context) {
            }

            @Override
            public void onLoadFail(OffLineLoadContext context) {
                // Cached items arrive through onLoadFail, while onLoadSuccess does nothing. A
                // missing or empty map shows the offline prompt, hides the loading view and
                // returns early.
                Map<Channel, List<ChannelItemBean>> map = context.getChannelItems();
                if (map == null || map.isEmpty()) {
                    ToastHelper.getInstance(OfflineCacheChannelActivity.this).showOfflinePrompt(R.drawable.offline_unload,
                            getResources().getString(R.string.offline_page_toast_title), getResources().getString(R.string.offline_page_toast_content));
                    loadingLayout.setVisibility(View.GONE);
                    return;
                }
                if (map != null) {
                    // Each cached ChannelItemBean becomes an OfflineChannelItemBean with only its
                    // title, comment count and document id copied. Items from every map entry are
                    // appended in the map's iteration order, and a single notifyDataSetChanged
                    // follows the whole loop.
                    for (Map.Entry<Channel, List<ChannelItemBean>> entry : map.entrySet()) {
                        for (ChannelItemBean item : entry.getValue()) {
                            OfflineChannelItemBean offlineItem = new OfflineChannelItemBean();
                            offlineItem.setTitle(item.getTitle());
                            offlineItem.setCommentsall(item.getCommentsall());
                            offlineItem.setDocumentId(item.getDocumentId());
                            items.add(offlineItem);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCancel(OffLineLoadContext context) {
                // Cancelling shows the same offline prompt as an empty result and also hides the
                // loading view.
                ToastHelper.getInstance(OfflineCacheChannelActivity.this).showOfflinePrompt(R.drawable.offline_unload,
                        getResources().getString(R.string.offline_page_toast_title), getResources().getString(R.string.offline_page_toast_content));
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess(OffLineLoadContext context) {
            }
        });
        IfengNewsApp.getBeanLoader().loadOffline(context);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.noid.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event first; if it consumes the event, normal dispatch is skipped
        // and true is returned. Otherwise super handles it, and false is returned only if nothing
        // did. Example: detector false, super true gives true. An IllegalArgumentException from
        // either is caught and reported as unhandled.
        try {
            boolean cancelBubble = true;
            if (gestureHelper != null) {
                cancelBubble = !gestureHelper.onTouchEvent(event);
            }
            if (cancelBubble && !super.dispatchTouchEvent(event)) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public void onSwipe(int direction) {
        // Only direction value 2 acts, going through onBackPressed; other values are ignored.
        if (direction == 2) {
            OfflineCacheChannelActivity.this.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Any call to finish, whatever triggers it, sets the back-pressed flag and plays the
        // slide-out animation after super.finish.
        StatisticUtil.isBackPressed = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // position indexes items directly, since no header views are added to the list.
        String documentId = items.get(position).getDocumentId();
        Intent intent = new Intent(this, DocDetailActivity.class);
        // The detail screen receives the document id and the offline flag.
        intent.putExtra("isOfflineMode", true);
        intent.putExtra("extra.com.ifeng.news2.id", documentId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // After launching, the tapped row's title is marked read and recoloured using the item's
        // title colour for that view's context.
        TextView textView = (TextView) view.findViewById(R.id.channel_left_text);
        ChannelItemRenderUtil.markReadAndColor(textView, documentId, items.get(position).getTitleColor(textView.getContext()));
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
