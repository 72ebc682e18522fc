/*
 * Lets the user choose when list videos play the next item: on Wi-Fi and 4G, only on Wi-Fi, or
 * never. The choice is stored in the default SharedPreferences under "video_list_play_next_status"
 * as the enum constant's name, and ONLY_WIFI is used when nothing is saved; VideoSettingActivity
 * reads the same key for its summary. onCreate finds the views, then reads the saved value and
 * shows the check icon on the matching row. A row tap moves the icon, saves the new value and
 * records a statistic. Back and a swipe in direction 2 both close the screen through
 * onBackPressed.
 */
package com.tortemex.news2.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.RelativeLayoutWithFlingDetector;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.PushActionFilter;
import unnamed.SwipeCallback;

@NBSInstrumented
public class VideoListPlayNextSettingActivity extends AppBaseActivity implements View.OnClickListener, SwipeCallback {

    /**
     * Passes swipe gestures to onSwipe through the SwipeCallback listener.
     */
    private RelativeLayoutWithFlingDetector flingLayout;

    private View wifiAnd4gRow;

    private TextView wifiAnd4gText;

    private ImageView wifiAnd4gIcon;

    private View onlyWifiRow;

    private TextView onlyWifiText;

    private ImageView onlyWifiIcon;

    private View neverRow;

    private TextView neverText;

    private ImageView neverIcon;


    /**
     * Assigned in showSavedStatus during onCreate; saveStatus depends on it, so it must be set
     * before any row can be tapped.
     */
    private SharedPreferences preferences;

    /**
     * toString() of a constant returns its name, for example "WIFI_AND_4G", and that string is
     * what gets stored; renaming a constant would make earlier saved values match no branch.
     */
    public enum VideoListPlayNextStatus {
        WIFI_AND_4G, ONLY_WIFI, NEVER
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_play_next_setting);
        // Must run before showSavedStatus, because updateStatusView writes to the icon views looked
        // up here.
        initViews();
        showSavedStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        flingLayout = (RelativeLayoutWithFlingDetector) findViewById(R.id.account_bind_wrapper);
        flingLayout.setOnFlingListener(this);

        wifiAnd4gRow = findViewById(R.id.video_list_play_next_wifi_and_4g_rlv);
        wifiAnd4gText = (TextView) findViewById(R.id.video_list_play_next_wifi_and_4g_tv);
        wifiAnd4gIcon = (ImageView) findViewById(R.id.video_list_play_next_wifi_and_4g_img);

        onlyWifiRow = findViewById(R.id.video_list_play_next_only_wifi_rlv);
        onlyWifiText = (TextView) findViewById(R.id.video_list_play_next_only_wifi_tv);
        onlyWifiIcon = (ImageView) findViewById(R.id.video_list_play_next_only_wifi_img);

        neverRow = findViewById(R.id.video_list_play_next_never_rlv);
        neverText = (TextView) findViewById(R.id.video_list_play_next_never_tv);
        neverIcon = (ImageView) findViewById(R.id.video_list_play_next_never_img);

        wifiAnd4gRow.setOnClickListener(this);
        onlyWifiRow.setOnClickListener(this);
        neverRow.setOnClickListener(this);
    }

    private void showSavedStatus() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key falls back to ONLY_WIFI, so the Wi-Fi-only row is checked on first launch.
        String videoListPlayNextStatus = preferences.getString("video_list_play_next_status", VideoListPlayNextStatus.ONLY_WIFI.toString());
        updateStatusView(videoListPlayNextStatus);
    }

    /**
     * Shows exactly one icon for a known value; an unknown string matches no branch and leaves the
     * icons as the layout set them.
     */
    private void updateStatusView(String videoListPlayNextStatus) {
        if (VideoListPlayNextStatus.WIFI_AND_4G.toString().equals(videoListPlayNextStatus)) {
            wifiAnd4gIcon.setVisibility(View.VISIBLE);
            onlyWifiIcon.setVisibility(View.GONE);
            neverIcon.setVisibility(View.GONE);
        } else if (VideoListPlayNextStatus.ONLY_WIFI.toString().equals(videoListPlayNextStatus)) {
            onlyWifiIcon.setVisibility(View.VISIBLE);
            wifiAnd4gIcon.setVisibility(View.GONE);
            neverIcon.setVisibility(View.GONE);
        } else if (VideoListPlayNextStatus.NEVER.toString().equals(videoListPlayNextStatus)) {
            neverIcon.setVisibility(View.VISIBLE);
            wifiAnd4gIcon.setVisibility(View.GONE);
            onlyWifiIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.video_list_play_next_wifi_and_4g_rlv:
                // For example, tapping the first row shows wifiAnd4gIcon, hides the other two
                // icons, saves "WIFI_AND_4G" and records wifi_4g.
                selectStatus(wifiAnd4gIcon, VideoListPlayNextStatus.WIFI_AND_4G.toString());
                recordStatistic(StatisticUtil.StatisticRecordAction.wifi_4g.toString());
                break;
            case R.id.video_list_play_next_only_wifi_rlv:
                selectStatus(onlyWifiIcon, VideoListPlayNextStatus.ONLY_WIFI.toString());
                recordStatistic(StatisticUtil.StatisticRecordAction.wifi.toString());
                break;
            case R.id.video_list_play_next_never_rlv:
                selectStatus(neverIcon, VideoListPlayNextStatus.NEVER.toString());
                recordStatistic(StatisticUtil.StatisticRecordAction.never.toString());
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void recordStatistic(String item) {
        // Builds an action statistic whose type is the given action name and sends it at once.
        new ActionStatistic.Builder().addType(item).builder().runStatistics();
    }

    private void selectStatus(View statusIcon, String status) {
        // Updates the icons before saving, so the screen reflects the choice right away.
        updateStatusView(status);
        saveStatus(status);
    }

    private void saveStatus(String status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_list_play_next_status", status);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // VideoSettingActivity's onResume sees the new value when the user returns.
        editor.apply();
    }


    @Override
    public void onBackPressed() {
        // Sets two static flags before closing; swipe-back goes through this method too, so both
        // exits set them.
        StatisticUtil.fromUserCenter = true;
        PushActionFilter.enabled = true;
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onSwipe(int swipeDirection) {
        switch (swipeDirection) {
            // Only direction 2 closes the screen; every other direction is ignored.
            case 2:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
