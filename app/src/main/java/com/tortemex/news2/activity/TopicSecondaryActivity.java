/*
 * Shows a topic subject's pod items as a vertical list under a top bar that carries the subject's
 * title. start keeps the channel in a static field and passes the TopicSubject as an intent extra.
 * initPageStatistic reads that extra into podItems and title, and onCreate builds the RecyclerView
 * and its adapter from those two fields. If the fields are still unset when onCreate runs, the bar
 * gets a null title and the adapter gets null items. The NBS calls around each lifecycle method
 * report timing to the instrumentation agent.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

/**
 * 专辑二级页
 */
@NBSInstrumented
public class TopicSecondaryActivity extends AppBaseActivity {

    /**
     * Static rather than an intent extra, so every instance reads the channel passed to the most
     * recent start call, and it stays null until start has run in this process.
     */
    private static Channel channel;


    private String title;
    private TopicSubject topicSubject;
    private ArrayList<ChannelItemBean> podItems;
    private RecyclerView recyclerView;
    private ChannelRecyclerAdapter adapter;


    /**
     * The TopicSubject must be a type Intent.putExtra accepts, and its key must match the one read
     * back in initPageStatistic.
     */
    public static void start(Context context, Channel channel, TopicSubject topicSubject) {
        TopicSecondaryActivity.channel = channel;
        Intent intent = new Intent(context, TopicSecondaryActivity.class);
        intent.putExtra("topic_subject_bean", topicSubject);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_secondary_activity_layout);
        IfengTop ifengTop = (IfengTop) findViewById(R.id.top);
        // The title is null when no topic extra was found.
        ifengTop.setTextContent(title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(TopicSecondaryActivity.this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // A null animator turns off item change animations for this list.
        recyclerView.setItemAnimator(null);
        adapter = new ChannelRecyclerAdapter(TopicSecondaryActivity.this);
        adapter.setTopLineHidden(true);
        adapter.setItems(podItems);
        // The channel id is optional; without a channel the adapter keeps whatever id it defaults
        // to.
        if(channel != null) {
            adapter.setChannelId(channel.getId());
        }
        recyclerView.setAdapter(adapter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();

        // Uses the same key that start writes, so the two must stay in step.
        topicSubject = (TopicSubject) getExtraValue("topic_subject_bean");

        // A missing extra leaves podItems and title null instead of throwing.
        if(topicSubject != null) {
            podItems = topicSubject.getPodItems();
            title = topicSubject.getTitle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
