/*
 * Settings screen with one switch that turns lock-screen reading on or off. The switch starts from
 * the stored "lock_screen_read" flag, which is false when never saved. Each click registers or
 * unregisters the lock-screen receiver to match the new state, reports a yes/no action statistic,
 * and stores both the new flag and a "lock_screen_is_click" marker. A page statistic with the
 * lock-screen page id is sent once from onCreate.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.PreferenceUtil;
import unnamed.ReceiverManager;

/**
 * 锁屏设置Activity.
 */
@NBSInstrumented
public class LockScreenSettingActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * 锁屏开关.
     */
	private CheckBox lockScreenSwitch;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lock_screen);
        initViews();
        sendPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void sendPageStatistic() {
        statisticPageBean.setId(StatisticUtil.SpecialPageId.lockscreen.toString());
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(statisticPageBean)
                .start();
    }

    private void reportLockAction(String yn) {
		ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.lockread)
				.addYn(yn)
				.builder()
				.runStatistics();
	}

	private void initViews() {
		lockScreenSwitch = (CheckBox) findViewById(R.id.switch_open_lock_screen);
		// A click listener rather than a checked-change listener, so the setChecked call in
		// showSavedSwitchState does not trigger a save or a receiver change.
		lockScreenSwitch.setOnClickListener(this);
        showSavedSwitchState();
    }

	private void showSavedSwitchState() {
        boolean read = isLockScreenRead();
        lockScreenSwitch.setChecked(read);
	}

	@Override
	public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
		case R.id.switch_open_lock_screen: {
            // A CheckBox has already toggled itself when its click listener runs, so isChecked is
            // the state the user just chose.
            boolean on = lockScreenSwitch.isChecked();
			if (on) {
				ReceiverManager.getInstance(this).registerLockScreen();
			} else {
				ReceiverManager.getInstance(this).unregisterLockScreen();
			}
			saveLockScreenSetting(on);
			break;
		}

		default:
			break;
		}
        NBSActionInstrumentation.onClickEventExit();
    }

	@Override
	public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

	@Override
	public void onBackPressed() {
        this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    private void saveLockScreenSetting(boolean on) {
		if (on) {
			reportLockAction("yes");
		} else {
			reportLockAction("no");
		}
		// Written after the receiver change, so the next opening of this screen shows the last
		// choice. lock_screen_is_click becomes true on any click, whichever way the switch went.
		PreferenceUtil.putValue(activity, "lock_screen_read", Boolean.valueOf(on));
		PreferenceUtil.putValue(activity, "lock_screen_is_click", Boolean.valueOf(true));
	}

    private boolean isLockScreenRead() {
        // Same key and false default that the switch shows on open.
        return PreferenceUtil.getBoolean(activity, "lock_screen_read", false);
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
