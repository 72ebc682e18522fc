/*
 * Runs a video-capture screen that records through a VideoRecorder drawing into a SurfaceView,
 * then lets the user play back, re-record, or return the clip. The recorder is built once in
 * initViews with a quality read beforehand by loadQuality, and every button routes through
 * onClick. Recording state is never stored locally: toggleRecording and updateUi ask
 * recorder.getState() each time. The recorder reports elapsed time, the max-duration limit and
 * errors back through the AudioRecordListener callbacks at the bottom. A screen wake lock is held
 * while the activity is in the foreground.
 */
package com.tortemex.news2.photo_text_live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.PlayVideoActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import unnamed.StatusBarUtil;
import unnamed.AudioRecordListener;
import unnamed.VideoRecorder;

public class VideoRecordActivity extends Activity implements AudioRecordListener, View.OnClickListener {
    private ImageView startButton;
    private ImageView playButton;
    private SurfaceView surfaceView;
    private TextView promptView;
    private View cancelView;
    private View reRecordView;
    private View useVideoView;
    private ViewFlipper viewFlipper;
    private Animation inAnimation;
    private Animation outAnimation;
    private ImageView thumbnailView;
    private View redPointView;
    private TextView timeView;
    /**
     * Stays -1 unless the launching intent picks quality 1 or 2 and the matching preference
     * exists; it is passed unchanged to the VideoRecorder constructor.
     */
    private int quality = -1;
    private DateFormat timeFormat;
    /**
     * Cleared only for the duration of a start or stop call, so onClick ignores the record button
     * while that call is running.
     */
    private boolean canToggle = true;
    private VideoRecorder recorder;
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏
        StatusBarUtil.setStatusBarMode((Activity) this, 1, false);
        if (StatusBarUtil.isStatusBarSupported(this)) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.video_record_bg));
        }
        setContentView(R.layout.video_record_layout);

        //保持屏幕常亮
        PowerManager powerManager = (PowerManager) this.getSystemService("power");
        // SCREEN_DIM_WAKE_LOCK keeps the screen on while recording; the lock is
        // released in onPause, taken again in onResume, and released in onDestroy only if still held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoRecordActivity");
        wakeLock.acquire();
        //加载视频的质量
        loadQuality();
        //初始化
        initViews();
        bindListeners();
    }

    /**
     * 加载视频录制质量设置
     */
    public void loadQuality() {
        int quality = -1;
        try {
            quality = getIntent().getIntExtra("QUALITY", -1);
        } catch (Exception e) {/*ignore*/}
        // A QUALITY extra of 1 reads the "HIGH" key from the "Camera" preferences and 2 reads
        // "LOW". A missing extra gives -1, and any other value leaves the field at its initial -1.
        if (quality == -1) {
            this.quality = -1;
        } else if (quality == 1) {
            this.quality = getSharedPreferences("Camera", MODE_PRIVATE).getInt("HIGH", -1);
        } else if (quality == 2) {
            this.quality = getSharedPreferences("Camera", MODE_PRIVATE).getInt("LOW", -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((this.wakeLock != null) && (!this.wakeLock.isHeld())) {
            this.wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
            this.wakeLock.release();
        }
        // State 2 is the one updateUi shows as recording. Leaving the screen mid-recording
        // releases the recorder and closes the activity instead of resuming later.
        if (recorder.getState() == 2) {
            stopAndFinish();
        }
    }

    private void stopAndFinish() {
        recorder.release();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onDestroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAndFinish();
        if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    public void initViews() {
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        thumbnailView = (ImageView)findViewById(R.id.video_thumbnail);
        timeView = (TextView) findViewById(R.id.time);
        redPointView = findViewById(R.id.red_point);
        promptView = (TextView)findViewById(R.id.prompt_state);
        cancelView = findViewById(R.id.cancel);
        startButton = (ImageView)findViewById(R.id.start);
        reRecordView = findViewById(R.id.re_record);
        playButton = (ImageView)findViewById(R.id.play_video);
        useVideoView = findViewById(R.id.use_video);
        viewFlipper = (ViewFlipper)findViewById(R.id.view_flipper);
        surfaceView = (SurfaceView)findViewById(R.id.surface_view);
        recorder = new VideoRecorder(surfaceView, this, quality);
    }

    private void bindListeners() {
        startButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        useVideoView.setOnClickListener(this);
        reRecordView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Created here, so duration callbacks can only format correctly once bindListeners has
        // run.
        timeFormat = new SimpleDateFormat("mm:ss");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_record:
                // There is no break, so re-record flips the panel and then falls into the start
                // case, still subject to canToggle.
                flipToNext();
                // 切换后继续开始录制
            case R.id.start:
                if (canToggle) {
                    toggleRecording();
                }
                break;
            case R.id.cancel:
                onDestroy();
                break;
            case R.id.play_video:
                playVideo();
                break;
            case R.id.use_video:
                returnResult();
                break;
        }
    }

    private void playVideo() {
        PlayVideoActivity.startVideo(this, recorder.getVideoPath());
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The caller receives both paths as extras together with RESULT_OK.
        intent.putExtra("VIDEO_PATH", recorder.getVideoPath());
        intent.putExtra("THUMBNAIL_PATH", recorder.getThumbnailPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    //点击录像/停止的方法
    private void toggleRecording() {
        // States 1 and 3 start a new recording. Every other state, including recording, is treated
        // as a stop request.
        if ((1 == recorder.getState()) || (3 == recorder.getState())) {
            canToggle = false;
            recorder.startRecording();
            canToggle = true;
        } else {
            canToggle = false;
            recorder.stopRecording();
            canToggle = true;
        }
        // Runs after either branch, so the UI always reflects the state the recorder reports after
        // the call.
        updateUi();
    }

    //更新视图
    private void updateUi() {
        // When not recording, the stopped layout is shown and the thumbnail is fetched. A null
        // bitmap hides the preview, while a non-null one is displayed and saved through the
        // recorder so returnResult can report its path.
        if (2 == recorder.getState()) {
            promptView.setText("点击按钮结束录制");
            redPointView.setVisibility(View.VISIBLE);
            promptView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.INVISIBLE);
            startButton.setImageResource(R.drawable.video_recording);
            thumbnailView.setImageBitmap(null);
        } else {
            promptView.setText("点击按钮开始录像");
            promptView.setVisibility(View.INVISIBLE);
            redPointView.setVisibility(View.INVISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.video_record_normal);

            Bitmap bitmap = recorder.getThumbnail();
            if (bitmap == null) {
                thumbnailView.setVisibility(View.GONE);
            } else {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setImageBitmap(bitmap);
                recorder.saveThumbnail(bitmap);
            }
            // Each stop advances the flipper to the review panel, and re-record advances it again.
            // showNext wraps from the last child back to the first.
            flipToNext();
        }
    }

    //切换到下一层
    private void flipToNext() {
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
        viewFlipper.showNext();
    }

    @Override
    public void onStatusChanged(int percentage) {

    }

    @Override
    public void onDurationChanged(int totalDuration) {
        // The int is boxed and formatted as milliseconds by DateFormat, so 65000 is shown as
        // "01:05".
        timeView.setText(timeFormat.format(totalDuration));
        // Flipping visibility on every duration update makes the red dot blink while recording.
        if (redPointView.getVisibility() == View.INVISIBLE) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onVolumeChanged(double size) {
    }

    @Override
    public void onMaxDurationReached() {
        // When the recorder hits its limit, this reuses the normal stop path, including the UI
        // update and the flip to the review panel.
        toggleRecording();
    }

    @Override
    public void onRecordError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
