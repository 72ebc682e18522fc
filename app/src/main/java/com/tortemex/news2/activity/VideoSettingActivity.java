/*
 * Video settings screen with an auto-play switch, a preview-mute switch, and rows that open the
 * play-next and playback-speed sub-screens. In onCreate, initViews sets both switches from stored
 * values and wires the click handlers. onResume refreshes the play-next and speed summaries each
 * time the screen becomes visible, so choices made in a sub-screen appear on return. Switch taps
 * record a statistic and store "1" or "0" through PreferenceUtil. The mute row is shown only while
 * auto-play is on and AppConfig.videoPreviewVolumeEnabled is true.
 */
package com.tortemex.news2.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.PreferenceUtil;
import unnamed.SwipeCallback;
import unnamed.VideoMuteSettings;
import unnamed.VideoUtils;

@NBSInstrumented
public class VideoSettingActivity extends AppBaseActivity implements View.OnClickListener, SwipeCallback {

    private RelativeLayout listPlayNextRow;

    private TextView listPlayNextText;

    private RelativeLayout volumePreviewRow;

    private RelativeLayout speedRow;

    private CheckBox autoPlaySwitch;

    private CheckBox volumeSwitch;

    private TextView speedText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Views must be found here before onResume runs showListPlayNextSetting and showSpeedSetting, which write
     * to listPlayNextText and speedText.
     */
    private void initViews() {

        listPlayNextRow = (RelativeLayout) findViewById(R.id.video_list_play_next_status_rlv);
        volumePreviewRow = (RelativeLayout) findViewById(R.id.video_preview_volume_status_rlv);
        speedRow = (RelativeLayout) findViewById(R.id.video_play_speed_rlv);

        autoPlaySwitch = (CheckBox) findViewById(R.id.video_auto_play_switch);
        volumeSwitch = (CheckBox) findViewById(R.id.video_preview_volume_switch);
        listPlayNextText = (TextView) findViewById(R.id.video_list_play_next_status_tv);
        speedText = (TextView) findViewById(R.id.video_play_speed);

        autoPlaySwitch.setChecked(isAutoPlayEnabled());
        // The mute switch gets its starting state from VideoMuteSettings, while taps store the new
        // state under "video_preview_mute".
        volumeSwitch.setChecked(VideoMuteSettings.getInstance().readMutePreference(this));
        // The mute row depends on auto-play, so it is hidden from the start whenever auto-play is
        // off.
        volumePreviewRow.setVisibility(isVolumePreviewEnabled() ? View.VISIBLE : View.GONE);

        listPlayNextRow.setOnClickListener(this);
        speedRow.setOnClickListener(this);
        autoPlaySwitch.setOnClickListener(this);
        volumeSwitch.setOnClickListener(this);

        // The speed row becomes visible only on Marshmallow or later; on older versions it keeps
        // the visibility the layout gives it.
        if(VideoUtils.isMarshmallowOrLater()) {
            speedRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // These run on every resume, not only once, so they pick up values saved by the
        // sub-screens opened from this one.
        showListPlayNextSetting();
        showSpeedSetting();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.video_list_play_next_status_rlv:
                // Opens the play-next sub-screen by handing ActivityRouter an Extension with this
                // type string.
                Extension extension = new Extension();
                extension.setType("videoListPlayNextSetting");
                ActivityRouter.openExtensionWithChannel(this, extension, 1, null);
                break;
            case R.id.video_play_speed_rlv:
                // Same routing as the row above, with the speed screen's type.
                Extension extensionPlaySpeed = new Extension();
                extensionPlaySpeed.setType("videoSpeedSetting");
                ActivityRouter.openExtensionWithChannel(this, extensionPlaySpeed, 1, null);
                break;
            case R.id.video_auto_play_switch:
                // 自动播放
                ActionStatistic.newActionStatistic().addType(autoPlaySwitch.isChecked() ?
                        StatisticUtil.StatisticRecordAction.autoplay_on : StatisticUtil.StatisticRecordAction.autoplay_off)
                        .builder().runStatistics();
                PreferenceUtil.putString(this, "video_preview_auto_play",
                        autoPlaySwitch.isChecked() ? "1" : "0");
                // Checked again after the store, so isVolumePreviewEnabled sees the new value;
                // turning auto-play off stores "0", and the mute row is hidden right away.
                volumePreviewRow.setVisibility(isVolumePreviewEnabled() ? View.VISIBLE : View.GONE);
                break;
            case R.id.video_preview_volume_switch:
                // 预览静音播放
                ActionStatistic.newActionStatistic().addType(volumeSwitch.isChecked() ?
                        StatisticUtil.StatisticRecordAction.mute_on : StatisticUtil.StatisticRecordAction.mute_off)
                        .builder().runStatistics();
                // Stored as the strings "1" and "0", in the same format the auto-play switch uses.
                PreferenceUtil.putString(this, "video_preview_mute",
                        volumeSwitch.isChecked() ? "1" : "0");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBackPressed() {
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

    private void showListPlayNextSetting() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Same key and ONLY_WIFI default as the sub-screen, so both screens agree when nothing is
        // saved; an unknown value leaves the text unchanged.
        String listPlayNextSetting = sharedPreferences.getString("video_list_play_next_status", VideoListPlayNextSettingActivity.VideoListPlayNextStatus.ONLY_WIFI.toString());
        if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.WIFI_AND_4G.toString(), listPlayNextSetting)) {
            listPlayNextText.setText(getResources().getString(R.string.video_list_play_next_wifi_and_4g));
        } else if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.ONLY_WIFI.toString(), listPlayNextSetting)) {
            listPlayNextText.setText(getResources().getString(R.string.video_list_play_next_only_wifi));
        } else if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.NEVER.toString(), listPlayNextSetting)) {
            listPlayNextText.setText(getResources().getString(R.string.video_list_play_next_never));
        }
    }

    private void showSpeedSetting() {
        // Guards against being called before initViews has found the view.
        if (speedText != null) {
            // Exact float comparisons work here because 0.75, 1.25, 1.5 and 2 are exactly
            // representable; for example 1.5f gives speed_higher, while any other value such as
            // 1.75f keeps the speed_standard text set just below.
            float speedRate = PreferenceUtil.getFloat(this, "video_speed", 1f);
            String speedTxt = getString(R.string.speed_standard);
            if(speedRate == 2f) {
                speedTxt = getString(R.string.speed_super);
            }else if(speedRate == 1.5f) {
                speedTxt = getString(R.string.speed_higher);
            }else if(speedRate == 1.25f) {
                speedTxt = getString(R.string.speed_high);

            }else if(speedRate == 1f) {
                speedTxt = getString(R.string.speed_standard);
            }else if(speedRate == 0.75f) {
                speedTxt = getString(R.string.speed_low);
            }
            speedText.setText(speedTxt);
        }
    }

    private boolean isAutoPlayEnabled() {
        // The default is "1", so auto-play counts as on until the user turns it off.
        return "1".equals(PreferenceUtil.getString(this, "video_preview_auto_play", "1"));
    }

    private boolean isVolumePreviewEnabled() {
        // Both conditions must hold; with the config flag off, the mute row never shows, whatever
        // the auto-play setting.
        return isAutoPlayEnabled() && AppConfig.videoPreviewVolumeEnabled;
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
