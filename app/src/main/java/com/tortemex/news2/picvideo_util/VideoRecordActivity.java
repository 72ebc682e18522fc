/*
 * Runs a full-screen video capture screen built around a VideoRecorder bound to the SurfaceView.
 * onCreate takes a dim screen wake lock, reads the quality, then builds views and listeners. That
 * order matters: initViews builds the recorder from the loaded quality, and setListeners creates
 * the time format that the duration callback uses. The start button toggles recording based on the
 * recorder's state, and each stop flips the ViewFlipper to its next child, where the user can
 * play, re-record or use the clip. Using it returns the video and thumbnail paths with RESULT_OK,
 * while cancel and back return RESULT_CANCELED.
 */
package com.tortemex.news2.picvideo_util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import unnamed.AudioRecordListener;
import unnamed.SafeToast;
import unnamed.VideoRecorder;

@NBSInstrumented
public class VideoRecordActivity extends Activity implements View.OnClickListener, AudioRecordListener {

    private ImageView thumbnailView, startButton, playButton;
    private TextView timeView, promptView;
    private SurfaceView surfaceView;
    private ViewFlipper flipper;
    private View cancelButton, redPoint, reRecordButton, useButton;

    private Animation pushInAnim, pushOutAnim;
    private PowerManager.WakeLock wakeLock;

    private VideoRecorder recorder;
    private DateFormat timeFormat;
    private int quality = -1;
    /**
     * Cleared around each start or stop call in toggleRecording; while it is false, start and
     * re-record taps do not toggle.
     */
    private boolean clickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_record_layout);

        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // Held for the activity's lifetime and released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoRecordActivity");
        wakeLock.acquire();

        loadQuality();
        this.initViews();
        this.setListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * An intent QUALITY of 1 reads int "HIGH" from the "Camera" preferences, and 2 reads "LOW". A
     * missing extra, -1 or a failed read keeps -1, and any other code such as 3 matches no branch
     * and leaves the field at its initial -1. A missing preference key also yields -1.
     */
    public void loadQuality() {
        int quality = -1;

        try {
            quality = this.getIntent().getIntExtra("QUALITY", -1);
        } catch (Exception e) {

        }

        if (quality == -1) {
            this.quality = -1;
        } else if (quality == 1) {
            this.quality = this.getSharedPreferences("Camera", MODE_PRIVATE).getInt("HIGH", -1);
        } else if (quality == 2) {
            this.quality = this.getSharedPreferences("Camera", MODE_PRIVATE).getInt("LOW", -1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // state 2: recording in progress
        if (recorder.getState() == 2) {
            // Leaving the screen during a recording releases the recorder and closes the activity
            // instead of keeping the capture going.
            stopAndFinish();
        }
    }

    private void stopAndFinish() {
        recorder.release();
        VideoRecordActivity.this.finish();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Reports a cancelled result before the default back handling finishes the activity;
        // onDestroy then releases the recorder and wake lock.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.stopAndFinish();
        // The recorder is released first through stopAndFinish; nulling the lock afterwards keeps
        // a later check from releasing it again.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void initViews() {
        pushInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        pushOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);

        thumbnailView = (ImageView) this.findViewById(R.id.video_thumbnail);
        timeView = (TextView) this.findViewById(R.id.time);
        redPoint = this.findViewById(R.id.red_point);
        promptView = (TextView) this.findViewById(R.id.prompt_state);
        cancelButton = this.findViewById(R.id.cancel);
        startButton = (ImageView) this.findViewById(R.id.start);
        reRecordButton = this.findViewById(R.id.re_record);
        playButton=(ImageView)this.findViewById(R.id.play_video);

        useButton = this.findViewById(R.id.use_video);
        flipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        surfaceView = (SurfaceView) this.findViewById(R.id.surface_view);
        recorder = new VideoRecorder(surfaceView, this, quality);
    }

    private void setListeners() {
        startButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
        reRecordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // setListeners must run before recording starts, since onDurationChanged formats every
        // tick with this format.
        timeFormat = new SimpleDateFormat("mm:ss");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.start:
                if (clickable)
                    toggleRecording();
                break;

            case R.id.cancel:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;

            case R.id.re_record:
                // Flips back from the child shown after the last stop before toggling; if that
                // starts a new take, updateRecordingUi sees state 2 and does not flip again.
                flipView();
                if (clickable)
                    toggleRecording();
                break;

            case R.id.use_video:
                returnResult();
                break;
            case R.id.play_video:
                openPlayer();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    private void openPlayer() {
        PlayVideoActivity.startVideo(this,recorder.getVideoPath());

    }

    private void returnResult() {
        Intent intent = new Intent();
        // The caller reads the result under the keys "VIDEO_PATH" and "THUMBNAIL_PATH".
        intent.putExtra("VIDEO_PATH",recorder.getVideoPath());
        intent.putExtra("THUMBNAIL_PATH",recorder.getThumbnailPath());
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void toggleRecording() {
        // Recorder states 1 and 3 start a new recording. Any other state (2, recording) leads to
        // a stop.
        if (1 == recorder.getState() || 3 == recorder.getState()) {
            clickable = false;
            recorder.startRecording();
            clickable = true;
        } else {
            clickable = false;
            recorder.stopRecording();
            clickable = true;
        }

        updateRecordingUi();
    }

    private void updateRecordingUi() {
        // State 2 shows the recording prompt and red point, hides cancel and clears the old
        // thumbnail; any other state restores the idle controls and moves to the next flipper
        // child.
        if (2 == recorder.getState()) {
            promptView.setText("点击按钮结束录制");
            redPoint.setVisibility(View.VISIBLE);
            promptView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            startButton.setImageResource(R.drawable.video_recording);
            thumbnailView.setImageBitmap(null);
        } else {
            promptView.setText("点击按钮开始录像");
            promptView.setVisibility(View.INVISIBLE);
            redPoint.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.video_record_normal);

            Bitmap thumbnail = recorder.getThumbnail();

            // With no thumbnail the image is hidden, but the flip below still happens.
            if (thumbnail == null) {
                thumbnailView.setVisibility(View.GONE);
            } else {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setImageBitmap(thumbnail);
                recorder.saveThumbnail(thumbnail);
            }

            flipView();
        }
    }

    /**
     * showNext moves one child forward and wraps after the last, so the flips from stop and from
     * re-record move the flipper through its children in turn.
     */
    private void flipView() {
        flipper.setInAnimation(pushInAnim);
        flipper.setOutAnimation(pushOutAnim);
        flipper.showNext();
    }

    @Override
    public void onRecordError(String errorString) {
        SafeToast.showShortToastText(this, errorString);
    }

    @Override
    public void onRecordFailed(String errorString) {
        SafeToast.showShortToastText(this, errorString);
    }

    @Override
    public void onVolumeChanged(double currentVolume) {
    }

    @Override
    public void onDurationChanged(int currentDuration) {
        // DateFormat.format treats a Number as milliseconds since the epoch, so "mm:ss" shows its
        // minute and second; 65000 gives 01:05 when the default zone's offset is whole hours. The
        // red point then toggles on each tick, so it blinks.
        timeView.setText(timeFormat.format(currentDuration));
        if (redPoint.getVisibility() == View.INVISIBLE) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMaxDurationReached() {
        // At the length limit the recorder is normally in state 2, so this toggle stops it and
        // updates the screen like a manual stop.
        toggleRecording();
    }

    @Override
    public void onStatusChanged(int flag) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
