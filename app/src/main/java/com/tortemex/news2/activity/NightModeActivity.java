/*
 * Lets the user pick day or night mode by hand, or, on API 29 and up, have the mode follow the
 * system. The follow-system choice is kept in the "mode_night_follow_system" preference, and the
 * current mode is kept in the static AppConfig.nightMode flag. initViews reads both to set the
 * checkbox and the two selection images. onClick either passes a manual pick to selectMode or
 * stores the new follow-system state and reconciles AppConfig with the app's mode or the stored
 * pageMode. Both switchNightMode and toggleNightMode end by finishing this activity and starting a
 * new instance of it with a fade.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.PushActionFilter;
import unnamed.PreferenceUtil;
import unnamed.ToastHelper;
import unnamed.IfengLogger;

/**
 * 日间夜间模式
 *
 * @ClassName: NightModeActivity
 */
@NBSInstrumented
public class NightModeActivity extends AppBaseActivity implements View.OnClickListener {

    private IfengTop topBar;
    private LinearLayout followSystemLayout;
    private LinearLayout dayModeLayout;
    private LinearLayout nightModeLayout;
    /**
     * Checked means the mode follows the system; its clicks are handled in onClick rather than
     * through a checked-change listener.
     */
    private CheckBox nightModeSwitch;
    private ImageView dayModeImage;
    private ImageView nightModeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns as the last
        // step, so the traced span covers layout inflation and view setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_night_mode_layout);
        initViews();
        // pv统计
        sendPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化控件，获取数据
     */
    private void initViews() {
        topBar = (IfengTop) findViewById(R.id.top);
        followSystemLayout = (LinearLayout) findViewById(R.id.layout_night_mode_follow_sys);
        dayModeLayout = (LinearLayout) findViewById(R.id.layout_day_mode_select);
        nightModeLayout = (LinearLayout) findViewById(R.id.layout_night_mode_select);
        nightModeSwitch = (CheckBox) findViewById(R.id.night_mode_switch);
        dayModeImage = (ImageView) findViewById(R.id.img_day_mode_select);
        nightModeImage = (ImageView) findViewById(R.id.img_night_mode_select);
        // The follow-system row keeps its layout default visibility below API 29. isFollowingSystem
        // uses the same bound.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            followSystemLayout.setVisibility(View.VISIBLE);
        }
        // Always false on API 28 and below, whatever the stored preference says, so older devices
        // always get the manual day and night images.
        boolean isChecked = isFollowingSystem();

        updateSelection(isChecked);
        // Only the checkbox and the two mode rows get listeners here; the follow-system row itself
        // is given none.
        nightModeSwitch.setOnClickListener(this);
        dayModeLayout.setOnClickListener(this);
        nightModeLayout.setOnClickListener(this);

        // Only back is handled, finishing with the same slide-out animation used in onBackPressed;
        // right and title clicks do nothing.
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                NightModeActivity.this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTextClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The day row passes false and the night row passes true, so the selectMode argument means
        // "night wanted".
        switch (v.getId()) {
            case R.id.layout_day_mode_select:
                selectMode(false);
                break;
            case R.id.layout_night_mode_select:
                selectMode(true);
                break;
            case R.id.night_mode_switch:
                // The checkbox has already flipped when the click arrives, so isChecked() gives
                // the new state. It is stored before the branches so that isFollowingSystem reads it.
                updateSelection(nightModeSwitch.isChecked());
                PreferenceUtil.putString(this, "mode_night_follow_system", nightModeSwitch.isChecked() ? "follow_system" : "not_follow_system");
                // Turning follow-system on first brings AppConfig.nightMode in line with the app's
                // current night state, toggling if they differ, and only then tells AppCompat to
                // follow the system.
                if (nightModeSwitch.isChecked()) {
                    if (AppConfig.nightMode != IfengNewsApp.getInstance().isNightMode()) {
                        toggleNightMode();
                    }
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    // Turning follow-system off lets the pageMode preference decide: if it
                    // disagrees with AppConfig.nightMode, both images are dimmed and
                    // switchNightMode restarts the screen. In either case openNightMode is then
                    // called with AppConfig.nightMode.
                    if (AppConfig.nightMode != isNightModeStored()) {
                        dayModeImage.setImageResource(R.drawable.day_night_mode_unable);
                        nightModeImage.setImageResource(R.drawable.day_night_mode_unable);
                        switchNightMode(StatisticUtil.StatisticPageType.ys.toString());
                    }
                    IfengNewsApp.getInstance().openNightMode(AppConfig.nightMode);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 跟随系统时不允许手动选择模式
     */
    private void selectMode(boolean checked) {
        // While following the system a tip is shown instead of switching. Otherwise it acts only
        // if the requested mode differs, so tapping the current mode does nothing. Example:
        // nightMode false, night row tapped gives checked true, so the night image is selected,
        // the day image unselected, both rows are disabled and the screen restarts.
        if (isFollowingSystem()) {
            ToastHelper.getInstance(this).showIconTextRes(0, R.string.night_mode_unselected_tip);
        } else if (AppConfig.nightMode != checked) {
            dayModeImage.setImageResource(checked ? R.drawable.day_night_mode_unselected : R.drawable.day_night_mode_selected);
            nightModeImage.setImageResource(checked ? R.drawable.day_night_mode_selected : R.drawable.day_night_mode_unselected);
            // Disabling both rows blocks further taps on this instance while switchNightMode
            // finishes it.
            dayModeLayout.setEnabled(false);
            nightModeLayout.setEnabled(false);
            switchNightMode(StatisticUtil.StatisticPageType.ys.toString());
        }
    }

    /**
     * 更新控件状态
     */
    private void updateSelection(boolean isChecked) {
        // It sets the checkbox itself as well as the images, so callers only pass the desired
        // state. Example: unchecked with nightMode true gives day unselected and night selected;
        // checked greys out both.
        if (isChecked) {
            nightModeSwitch.setChecked(true);
            dayModeImage.setImageResource(R.drawable.day_night_mode_unable);
            nightModeImage.setImageResource(R.drawable.day_night_mode_unable);
        } else {
            nightModeSwitch.setChecked(false);
            dayModeImage.setImageResource(AppConfig.nightMode ? R.drawable.day_night_mode_unselected : R.drawable.day_night_mode_selected);
            nightModeImage.setImageResource(AppConfig.nightMode ? R.drawable.day_night_mode_selected : R.drawable.day_night_mode_unselected);
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // The current page id and type are set before super.onResume and match the ys/set pair
        // sent by sendPageStatistic.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.ys.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.set.toString();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 判断跟随系统设置是否勾选
     */
    private boolean isFollowingSystem() {
        // Both the API bound and the stored string must match; a missing preference defaults to
        // not_follow_system and gives false.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && TextUtils.equals(PreferenceUtil.getString(this, "mode_night_follow_system", "not_follow_system"), "follow_system");
    }

    /**
     * 跟随系统未选中时，判断pageMode是否是夜间模式
     */
    private boolean isNightModeStored() {
        // A missing pageMode defaults to day, so only an explicit night value gives true.
        return TextUtils.equals(PreferenceUtil.getString(this, "pageMode", "day"), "night");
    }

    @Override
    public void switchNightMode(String pageName) {
        // After the base class handles the switch, this screen replaces itself: finish, fade
        // transition, then a new NightModeActivity.
        super.switchNightMode(pageName);
        Intent intent = new Intent(NightModeActivity.this, NightModeActivity.class);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        startActivity(intent);
    }

    private void toggleNightMode() {
        // The chained assignment keeps AppConfig.isNightMode and AppConfig.nightMode equal after
        // the flip.
        AppConfig.isNightMode = AppConfig.nightMode = !AppConfig.nightMode;
        // Only a switch into night is logged, as an action with type ngmode; the toast text is
        // chosen from the new value.
        if (AppConfig.nightMode) {
            StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.action, "type=" +
                    StatisticUtil.StatisticPageType.ngmode);
        }
        ToastHelper.getInstance(this).showIconTextRes(0, AppConfig.nightMode
                ? R.string.night_mode_select_night
                : R.string.night_mode_select_day);
        // 改变夜间模式，置flag位
        AppConfig.nightModeChanged = true;
        // The broadcast follows the flag updates, so AppConfig already holds the new mode when it
        // is sent.
        sendNightModeBroadcast();
        Intent intent = new Intent(NightModeActivity.this, NightModeActivity.class);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        startActivity(intent);

    }

    /**
     * 发送pv统计
     */
    private void sendPageStatistic() {
        // Runs from onCreate, so each restart after a mode switch sends a new page view with id ys
        // and type set.
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.StatisticPageType.ys.toString());
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.set.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    @Override
    public void onBackPressed() {
        // super is not called; after setting the global back-pressed and push-filter flags, the
        // activity finishes itself with the slide-out animation.
        StatisticUtil.isBackPressed = true;
        PushActionFilter.enabled = true;
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        // Runs only in dev mode with logging off. Logging is switched on first, so later destroys
        // schedule nothing while it stays on. The one-shot Timer fires after 3 * 60 * 1000 =
        // 180000 ms, three minutes, and starts this package's service for the SEND_ERR_LOG action
        // with type "log".
        if (IfengLogger.isDevMode && !IfengLogger.isEnabled) {
            IfengLogger.isEnabled = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent sendLogIntent = new Intent("com.tortemex.intent.SEND_ERR_LOG");
                    sendLogIntent.putExtra("type", "log");
                    sendLogIntent.setPackage(getPackageName());
                    startService(sendLogIntent);
                }
            }, 3 * 60 * 1000);
        }
        super.onDestroy();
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
        // Start and stop are reported to the app-state monitor before the super calls.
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
