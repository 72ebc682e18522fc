/*
 * Settings screen with switches for binding sina and tenqq accounts and for the share-reminder
 * preference. Each account switch mirrors the shared ShareManager: syncBindState points the
 * manager at a platform and copies isReady into the box. This runs on creation, on resume and
 * after each bind result. Clicks on an account switch go to onAccountToggle, which registers a
 * ShareResultAction with the manager, while the reminder switch writes straight to preferences.
 * The back key, the back view and a swipe in direction 2 all leave with a slide-out animation.
 */
package com.tortemex.news2.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.RelativeLayoutWithFlingDetector;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.ShareResultAction;
import unnamed.ShareManager;
import unnamed.PreferenceUtil;
import unnamed.IfengLogger;
import unnamed.SwipeCallback;

@NBSInstrumented
public class ShareBindActivity extends AppBaseActivity implements View.OnClickListener, SwipeCallback {

    private RelativeLayoutWithFlingDetector bindWrapper;
    private CheckBox sinaBindSwitch, qqBindSwitch, shareReminderSwitch;
    /**
     * syncBindState and onAccountToggle change this manager's current platform, so every state
     * read must follow its own setPlatform call.
     */
    private ShareManager bindManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName() );
        super.onCreate(savedInstanceState);
        // The layout must be set before registerTask, whose findViewById calls need the views, and
        // bindManager must be set first too, since registerTask syncs the switches through it.
        setContentView(R.layout.account_bind);
        bindManager = ShareManager.getInstance();
        registerTask();
        onFollowNumChanged();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Fills the inherited statisticPageBean with a noid id, ref ys and the set page type, then
     * starts a page-statistic record for this screen.
     */
    private void onFollowNumChanged() {
        // 统计信息 #[ys]
        statisticPageBean.setId(StatisticUtil.StatisticPageType.noid.toString());
        statisticPageBean.setRef("ys");
        statisticPageBean.setType(StatisticUtil.StatisticPageType.set.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    private void registerTask() {
        bindWrapper = (RelativeLayoutWithFlingDetector) findViewById(R.id.account_bind_wrapper);
        bindWrapper.setOnFlingListener(this);
        sinaBindSwitch = (CheckBox) findViewById(R.id.switch_sina_bind);
        qqBindSwitch = (CheckBox) findViewById(R.id.switch_qq_bind);
        shareReminderSwitch = (CheckBox) findViewById(R.id.switch_share_reminder);
        sinaBindSwitch.setOnClickListener(this);
        qqBindSwitch.setOnClickListener(this);
        shareReminderSwitch.setOnClickListener(this);
        refreshBindState();
        // The reminder switch starts from the saved preference and is checked when none has been
        // saved yet.
        shareReminderSwitch.setChecked(unregisterTask());
    }

    @Override
    public void onDestroy() {
        ShareManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the global fromUserCenter flag before leaving, then closes with a left-to-right
        // slide.
        StatisticUtil.fromUserCenter = true;
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName() );
        super.onResume();
        // Re-reads both bind states, since binding may have changed while another screen was in
        // front.
        refreshBindState();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back: {
                onBackPressed();
                break;
            }
            // A CheckBox has already toggled itself when this click arrives, so onAccountToggle
            // sees the new value.
            case R.id.switch_sina_bind:
                onAccountToggle("sina", sinaBindSwitch);
                break;
            case R.id.switch_qq_bind:
                onAccountToggle("tenqq", qqBindSwitch);
                break;
            case R.id.switch_share_reminder:
                saveShareReminder(shareReminderSwitch.isChecked());
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void saveShareReminder(boolean isChecked) {
        PreferenceUtil.save(activity, "share_reminder", Boolean.valueOf(isChecked));
    }

    private boolean unregisterTask() {
        return PreferenceUtil.getBoolean(activity, "share_reminder", true);
    }

    private void refreshBindState() {
        syncBindState("sina", sinaBindSwitch);
        syncBindState("tenqq", qqBindSwitch);
    }

    /**
     * The box's state after the click picks the path. Unchecked passes an action with no overrides
     * to bindListener. Checked passes one to attachListener that re-syncs the switches and then
     * shows a success notice from onShareFinished or a failure notice from onPrepared. Both paths
     * set the platform first so the listener applies to it.
     */
    private void onAccountToggle(String platform, final CheckBox accountCheckBox) {
        if (IfengLogger.isDevMode)
            IfengLogger.logTrace(getClass(), "accountsOnClick:" + platform);
        if (!accountCheckBox.isChecked()) {
            ShareManager manager = ShareManager.getInstance();
            manager.setPlatform(platform, ShareBindActivity.this);
            manager.bindListener(new ShareResultAction(ShareBindActivity.this, platform) { });
        } else {
            ShareManager manager = ShareManager.getInstance();
            manager.setPlatform(platform, ShareBindActivity.this);
            manager.attachListener(new ShareResultAction(ShareBindActivity.this, platform) {
                @Override
                public void onShareFinished(Context context) {
                    super.onShareFinished(context);
                    refreshBindState();
                    ShareBindActivity.this.notifier.showIconTextRes(R.drawable.bind_success_toast, R.string.ifeng_binding_success);
                }

                @Override
                public void onPrepared(Context context) {
                    super.onPrepared(context);
                    refreshBindState();
                    ShareBindActivity.this.notifier.showIconTextRes(R.drawable.bind_fail_toast, R.string.ifeng_binding_failure);
                }
            });
        }
    }

    /**
     * setPlatform must come first because isReady answers for the platform set last; the sina and
     * tenqq reads therefore run one after the other on the same manager.
     */
    private void syncBindState(String platform, CheckBox bindSwitch) {
        bindManager.setPlatform(platform, ShareBindActivity.this);
        bindSwitch.setChecked(bindManager.isReady());
    }

    /**
     * Only direction 2 is handled; any other swipe direction is ignored.
     */
    @Override
    public void onSwipe(int direction) {
        if (direction == 2)
            onBackPressed();
    }

    /**
     * This and the lifecycle overrides below only add monitoring hooks around the super call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName() );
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
