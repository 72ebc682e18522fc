/*
 * Shows a page with five playback-speed rows (2.0, 1.5, 1.25, 1.0 and 0.75) and stores the chosen
 * speed as a float through PreferenceUtil under the key "video_speed". onCreate inflates the
 * layout and binds the views in initViews. initSpeed then reads the stored speed and marks its row
 * by making that row's icon visible. A row click reports a statistic for its speed, then saveSpeed
 * updates the icons and writes the preference. A back press or a fling on the wrapper closes the
 * page with a slide animation, and the lifecycle overrides wrap the superclass calls with NBS
 * tracing hooks.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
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
import unnamed.PreferenceUtil;
import unnamed.SwipeCallback;

/**
 * 播放速度设置页
 */
@NBSInstrumented
public class VideoSpeedSettingActivity extends AppBaseActivity implements View.OnClickListener, SwipeCallback {
    /**
     * 视频倍速设置
     */
    private View supperRow;
    /**
     * Each speed has a clickable row, a check icon and a label; the row is the click target and
     * the icon is the selection marker.
     */
    private View higherRow;
    private View highRow;
    private View standardRow;
    private View lowRow;
    /**
     * For a recognised speed, showSpeedIcon leaves exactly one of these icons VISIBLE and sets the
     * other four to GONE.
     */
    private ImageView supperIcon;
    private ImageView higherIcon;
    private ImageView highIcon;
    private ImageView standardIcon;
    private ImageView lowIcon;
    private TextView supperText;
    private TextView higherText;
    private TextView higherTextAlt;
    private TextView standardText;
    private TextView lowText;
    /**
     * Root layout that reports flings back to this activity through SwipeCallback.onSwipe.
     */
    private RelativeLayoutWithFlingDetector speedSettingWrapper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns after setup, so
        // the traced span covers the whole creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only finds views in the
        // inflated content. initSpeed must follow initViews, because showSpeedIcon uses the icon
        // fields.
        setContentView(R.layout.video_speed_setting);
        initViews();
        initSpeed();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        speedSettingWrapper = (RelativeLayoutWithFlingDetector) findViewById(R.id.speed_setting_wrapper);
        speedSettingWrapper.setOnFlingListener(this);
        supperRow = findViewById(R.id.video_speed_supper_rlv);
        higherRow = findViewById(R.id.video_speed_higher_rlv);
        highRow = findViewById(R.id.video_speed_high_rlv);
        standardRow = findViewById(R.id.video_speed_standard_rlv);
        lowRow = findViewById(R.id.video_speed_low_rlv);
        supperText = (TextView) findViewById(R.id.txt_video_speed_supper);
        higherText = (TextView) findViewById(R.id.txt_video_speed_higher);
        higherTextAlt = (TextView) findViewById(R.id.txt_video_speed_higher);
        standardText = (TextView) findViewById(R.id.txt_video_speed_standard);
        lowText = (TextView) findViewById(R.id.txt_video_speed_low);
        supperIcon = (ImageView) findViewById(R.id.img_video_speed_supper);
        higherIcon = (ImageView) findViewById(R.id.img_video_speed_higher);
        highIcon = (ImageView) findViewById(R.id.img_video_speed_high);
        standardIcon = (ImageView) findViewById(R.id.img_video_speed_standard);
        lowIcon = (ImageView) findViewById(R.id.img_video_speed_low);
        // Only the five rows get this listener; onClick maps each row id to its speed.
        supperRow.setOnClickListener(this);
        higherRow.setOnClickListener(this);
        highRow.setOnClickListener(this);
        standardRow.setOnClickListener(this);
        lowRow.setOnClickListener(this);
    }

    private void initSpeed() {
        // When nothing is stored, the default of 1f marks the standard row on a first visit.
        float savedSpeed = PreferenceUtil.getFloat(this, "video_speed", 1f);
        showSpeedIcon(savedSpeed);
    }

    /**
     * Matches with exact float equality. All five values are exactly representable as binary
     * floats, so a value saved from these same literals compares equal. Any other value matches no
     * branch and leaves the icons as they were.
     */
    private void showSpeedIcon(float speed){
        if (speed == 2.0f){
            supperIcon.setVisibility(View.VISIBLE);
            higherIcon.setVisibility(View.GONE);
            highIcon.setVisibility(View.GONE);
            standardIcon.setVisibility(View.GONE);
            lowIcon.setVisibility(View.GONE);
        } else if (speed == 1.5f){
            supperIcon.setVisibility(View.GONE);
            higherIcon.setVisibility(View.VISIBLE);
            highIcon.setVisibility(View.GONE);
            standardIcon.setVisibility(View.GONE);
            lowIcon.setVisibility(View.GONE);
        } else if (speed == 1.25f){
            supperIcon.setVisibility(View.GONE);
            higherIcon.setVisibility(View.GONE);
            highIcon.setVisibility(View.VISIBLE);
            standardIcon.setVisibility(View.GONE);
            lowIcon.setVisibility(View.GONE);
        } else if (speed == 1f){
            supperIcon.setVisibility(View.GONE);
            higherIcon.setVisibility(View.GONE);
            highIcon.setVisibility(View.GONE);
            standardIcon.setVisibility(View.VISIBLE);
            lowIcon.setVisibility(View.GONE);
        } else if (speed == 0.75f){
            supperIcon.setVisibility(View.GONE);
            higherIcon.setVisibility(View.GONE);
            highIcon.setVisibility(View.GONE);
            standardIcon.setVisibility(View.GONE);
            lowIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int resId = v.getId();
        switch (resId) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.video_speed_supper_rlv:
                // The statistic is reported before the speed is saved, and both calls get the same
                // literal.
                reportSpeedStatistic(2.0f);
                saveSpeed(2.0f);
                break;
            case R.id.video_speed_higher_rlv:
                reportSpeedStatistic(1.5f);
                saveSpeed(1.5f);
                break;
            case R.id.video_speed_high_rlv:
                reportSpeedStatistic(1.25f);
                saveSpeed(1.25f);
                break;
            case R.id.video_speed_standard_rlv:
                reportSpeedStatistic(1.0f);
                saveSpeed(1.0f);
                break;
            case R.id.video_speed_low_rlv:
                reportSpeedStatistic(0.75f);
                saveSpeed(0.75f);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void saveSpeed(float speed){
        // The icons are updated first, then the value is persisted under the key that initSpeed
        // reads on the next visit.
        showSpeedIcon(speed);
        PreferenceUtil.putFloat(this, "video_speed", speed);
    }

    private void reportSpeedStatistic(float speed){
        // The type string is the speed record action, then "_", then Java's float text, then "x".
        // For example, 1.25f gives "_1.25x" and 1.0f gives "_1.0x", because Float.toString keeps
        // the ".0".
        ActionStatistic.newActionStatistic().addId(StatisticUtil.ActionId.ys.toString()).addType(StatisticUtil.StatisticRecordAction.speed.toString() + "_" + speed + "x")
                .builder().runStatistics();
    }

    @Override
    public void onBackPressed() {
        // The two static flags are set before finish, and super.onBackPressed is not called;
        // finish closes the page directly.
        StatisticUtil.fromUserCenter = true;
        PushActionFilter.enabled = true;
        finish();
        // overridePendingTransition is called right after finish, so the closing transition uses
        // these two animations instead of the default one.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onSwipe(int direction) {
        // Only the direction value 2 closes the page; every other value is ignored.
        if (direction == 2) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The remaining lifecycle overrides only bracket the superclass call with NBS hooks. Begin
     * hooks run before super and end hooks run after it, so the measured span includes the base
     * class work.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
