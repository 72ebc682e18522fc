/*
 * Lists the FM listening history held by the AudioListenedStore singleton, and lets the user
 * replay an entry or clear the whole history. onCreate builds the layout in code, wraps a plain
 * ListView in an FmLoadableViewWrapper and binds the adapter to an empty list. Every onResume then
 * loads the real records, rebinds them, and decides whether the clear button shows and whether the
 * wrapper shows its empty state. Touch events pass through a velocity-based swipe detector before
 * normal dispatch, and a swipe in direction 2 acts as a back press.
 */
package com.tortemex.news2.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.videoview.FmLoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.FmHistoryAdapter;
import unnamed.AudioListenedStore;
import unnamed.DialogHelper;
import unnamed.ActivityRouter;
import unnamed.RetryListener;
import unnamed.SwipeGestureDetector;
import unnamed.IfengLogger;
import unnamed.SwipeCallback;

@NBSInstrumented
public class FmHistoryActivity extends AppBaseActivity implements SwipeCallback, PageListViewWithHeader.ListViewListener{
    private ListView listView;
    private TextView clearButton;
    /**
     * Starts as an empty list in initList. It is replaced by the store's history on each resume
     * and on retry, and emptied when the user confirms clearing.
     */
    private List<AudioRecordItem> records;
    private LoadableViewWrapper loadableView;
    private FmHistoryAdapter adapter;
    /**
     * Created in onCreate right after the layout; dispatchTouchEvent consults it for every touch
     * event.
     */
    private SwipeGestureDetector touchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initLayout must run first, because initList uses clearButton, listView and
        // loadableView, which it creates.
        initLayout();
        initList();
        this.touchHelper = SwipeGestureDetector.createVelocityDetector(this);
        this.sendPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initList() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The confirmation dialog appears only when the store reports a non-empty history;
                // otherwise the click does nothing beyond the instrumentation calls.
                if (!AudioListenedStore.getInstance().isHistoryEmpty()) {
                    IfengLogger.logDebug("fm_history", "clear button clicked");
                    DialogHelper.showTwoButtonDialog(FmHistoryActivity.this,
                            "清空播放历史", "", "清空", "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming clears the store first, then the in-memory list.
                                    // It then rebinds the adapter, refreshes the wrapper's state
                                    // and hides the button while keeping its space: INVISIBLE
                                    // here, whereas onResume uses GONE.
                                    AudioListenedStore.getInstance().clearHistory();
                                    records.clear();
                                    adapter.setItems(records);
                                    listView.setAdapter(adapter);
                                    loadableView.updateState();
                                    clearButton.setVisibility(View.INVISIBLE);
                                }
                            }, null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // An empty list is bound here so the adapter exists, and the empty state is set, before
        // onResume loads the real history.
        records = new ArrayList<>();
        adapter = new FmHistoryAdapter(this);
        adapter.setItems(records);
        listView.setAdapter(adapter);
        updateEmptyState();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                AudioRecordItem record = (AudioRecordItem) parent.getItemAtPosition(position);
                // A null row returns early but still calls onItemClickExit, so every enter call is
                // matched by an exit.
                if (record == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // The program id, the last listened audio id and its stored position travel under
                // the fm.detail keys to an fmplay extension, whose statistics refer back to this
                // history page.
                String programId = record.getProgramId();
                String audioId = record.getLastListenedAudioId();
                long startPos = record.getLastListenPosition();
                Extension extension = new Extension();
                extension.setType("fmplay");
                extension.getPageStatisticBean().setRef(StatisticUtil.SpecialPageId.fmhis.toString());
                Bundle bundle = new Bundle();
                bundle.putString("fm.detail.PROGRAM_ID", programId);
                bundle.putString("fm.detail.PLAYING_ID", audioId);
                bundle.putLong("fm.detail.START_POSITION", startPos);
                ActivityRouter.openExtensionWithChannelBundle(FmHistoryActivity.this,
                        extension, 1, null, bundle);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The root is inflated without a parent and becomes the content view only at the end,
        // after the list wrapper has been added to it.
        LinearLayout H = (LinearLayout) inflater.inflate(R.layout.fm_history_activity_layout, null);
        this.clearButton = (TextView) H.findViewById(R.id.right_txt);
        // The clear button's text colour follows the night-mode flag as read once at creation.
        if (AppConfig.isNightMode) {
            this.clearButton.setTextColor(Color.GRAY);
        } else {
            this.clearButton.setTextColor(Color.BLACK);
        }

        // The list view is made in code with no divider and placed inside an
        // FmLoadableViewWrapper. That wrapper is what gets added, filling fm_history_linearlayout.
        this.listView = new ListView(this);
        this.listView.setDivider(null);
        this.loadableView = new FmLoadableViewWrapper(this, listView);
        this.loadableView.setOnRetryListener(new RetryListener() {

            @Override
            public void onRetry(View v) {
                loadableView.updateState();
                records = AudioListenedStore.getInstance().getListenedHistory();
            }
        });
        LinearLayout linearL = (LinearLayout) H.findViewById(R.id.fm_history_linearlayout);
        linearL.addView(this.loadableView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(H);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        StatisticUtil.referrer = StatisticUtil.SpecialPageId.fmhis.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.fmpg.toString();
        super.onResume();
        // The old list is cleared, records is pointed at a fresh history from the store, and the
        // adapter is rebound with it on every resume.
        this.records.clear();
        this.records = AudioListenedStore.getInstance().getListenedHistory();
        adapter.setItems(records);
        this.listView.setAdapter(adapter);
        // The clear button shows only when there is history; with none it is GONE and takes no
        // space.
        if (records.size() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.clearButton.setVisibility(View.GONE);
        }
        updateEmptyState();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    private void updateEmptyState() {
        // With records present, the loading view is hidden. With none, the wrapper updates its
        // state and gets a click listener that updates it again. Each empty call installs a new
        // listener, replacing the previous one.
        if (records.size() > 0) {
            this.loadableView.hideLoading();
        } else {
            this.loadableView.updateState();
            this.loadableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    loadableView.updateState();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close of this screen sets fromSplash and plays the slide-out-to-right transition.
        StatisticUtil.fromSplash = true;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    @Override
    public void onSwipe(int direction) {
        if (direction == 2) {
            // A swipe in direction 2 goes through onBackPressed rather than calling finish
            // directly; other directions are ignored.
            onBackPressed();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe detector sees each event first. If it handles the event, true is returned and
        // the views never receive it; otherwise the event goes to normal dispatch, whose result is
        // returned. An IllegalArgumentException from either step is caught, and the event is
        // reported as not consumed.
        boolean consumed = true;
        try {
            boolean handled = this.touchHelper.onTouchEvent(ev);
            if (!handled) {
                consumed = super.dispatchTouchEvent(ev);
                if (!consumed) {
                    return false;
                }
                return true;
            }
        } catch (IllegalArgumentException ex) {
            consumed = false;
        }
        return consumed;
    }
    protected void sendPageStatistic() {
        // Page statistics use the fmhis id with type other, while onResume sets the static source
        // tag to fmpg.
        statisticPageBean.setId(StatisticUtil.SpecialPageId.fmhis.toString());
        statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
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
    /**
     * Required by the list view listener interface; this screen performs no refresh.
     */
    @Override
    public void onRefresh() {
    }
}
