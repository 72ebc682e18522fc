/*
 * Builds the bottom input bar of a live page, where a ViewSwitcher swaps between a record button
 * and a keyboard panel, and press-and-hold on the audio area records a voice comment. onTouch
 * drives a recording: ACTION_DOWN checks the login and starts an AmrRecorder, ACTION_MOVE switches
 * between send and cancel by how far the finger has moved up, and ACTION_UP or ACTION_CANCEL
 * either stops quietly or calls finishRecording. The recorder calls back into onVolumeChanged,
 * onRecordTooShort, onTimeRemaining and onMaxDurationReached, which share sendOnRelease,
 * recordEnabled and one lazily built prompt dialog with the touch handler. A finished file gets an
 * .amr suffix and goes to the hosting PhotoTextNewActivity with a statistics report.
 */
package com.tortemex.news2.sport_live_new.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

import unnamed.AppConfig;
import unnamed.AmrRecorder;
import unnamed.SafeToast;
import unnamed.UserAccountPrefs;
import unnamed.AudioRecordListener;
import unnamed.CommentCallback;
import unnamed.WindowUtil;

@NBSInstrumented
public class SportLiveToolView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, AudioRecordListener {
    private Context mContext;
    private ViewSwitcher recordStateSwitcher;
    private ViewSwitcher bottomSwitcher;
    private View recordUi;
    private View keyboardUi;
    private View audioStateLayout;
    private TextView recordText;
    private ImageView audioImage;
    private ImageView dialogImage;
    private TextView dialogText;
    /**
     * Last volume icon picked by onVolumeChanged; showRecordDialog(1) reads it, so the send prompt
     * shows the latest level.
     */
    private int volumeIconRes = R.drawable.recording_volume_1;
    // 录音的时候跳出来的框
    private Dialog recordDialog = null;
    /**
     * Finger Y at ACTION_DOWN in this view's coordinates; ACTION_MOVE measures the upward drag
     * against it.
     */
    private int pressY = 0;
    // 录音结束后是否发送
    private boolean sendOnRelease = true;
    /**
     * Cleared by onMaxDurationReached after the recording has already been finished, so the later
     * release or move neither stops nor sends again; every ACTION_DOWN sets it back to true.
     */
    private boolean recordEnabled = true;
    /**
     * A new recorder is made on each press; finishRecording and the cancel path both use the one
     * from the latest ACTION_DOWN.
     */
    private AmrRecorder recorder = null;
    /**
     * documentId and channel only feed reportRecordStatistic; they come from the setters below and
     * may be null.
     */
    private String documentId;
    private Channel channel;

    /**
     * Closes the prompt when a message arrives; onRecordTooShort posts message 0 with a 300 ms
     * delay, and ACTION_DOWN removes it so a pending close cannot hit the prompt of a new
     * recording.
     */
    private Handler dismissHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
            return true;
        }
    });

    public SportLiveToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportLiveToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflates the layout straight into this view, so findViews can look up its children
        // afterwards.
        LayoutInflater.from(context).inflate(R.layout.layout_sport_live_tool, this);
        findViews();
        setClickListeners();
    }

    private void findViews() {
        recordUi = findViewById(R.id.ifeng_live_bottom_record_ui);
        keyboardUi = findViewById(R.id.ifeng_live_bottom_keyboard_ui);
        audioStateLayout = findViewById(R.id.layout_audio_state);
        recordText = (TextView) findViewById(R.id.ifeng_live_bottom_record);
        audioImage = (ImageView) findViewById(R.id.img_audio);
        // The recording indicator stays hidden until a press starts; resetRecordView hides it
        // again.
        audioImage.setVisibility(View.GONE);
        recordStateSwitcher = (ViewSwitcher) findViewById(R.id.record_state_switcher);
        bottomSwitcher = (ViewSwitcher) findViewById(R.id.ifeng_bottom_switcher);
    }

    private void setClickListeners() {
        recordUi.setOnClickListener(this);
        keyboardUi.setOnClickListener(this);
        audioStateLayout.setOnClickListener(this);
        audioStateLayout.setOnTouchListener(this);
    }

    public View getSoundRecordView() {
        return recordUi;
    }

    @Override
    public void onTimeRemaining(int time) {
        // The recorder reports milliseconds and integer division truncates, so 9500 ms shows as 9
        // seconds.
        int left = time / 1000;
        SafeToast.showToast(mContext, "剩余录音时间" + "  ：" + left + "秒");
    }

    @Override
    public void onRecordTooShort(String filePath) {
        // Shows the too-short warning and closes it 300 ms later through dismissHandler.
        showRecordDialog(2);
        dismissHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * 获取录制音量，设置音量图标
     */
    @Override
    public void onVolumeChanged(double volume) {
        // Maps the level to one of fourteen icons: below 600 gives the first, above 12000 the
        // last, and 2500 falls in the 2000 to 3000 band and picks the eighth. A value exactly on a
        // boundary, such as 600 or 1000, matches no branch and keeps the previous icon.
        if (volume < 600.0) {
            volumeIconRes = R.drawable.recording_volume_1;
        } else if (volume > 600.0 && volume < 1000) {
            volumeIconRes = R.drawable.recording_volume_2;
        } else if (volume > 1000.0 && volume < 1200) {
            volumeIconRes = R.drawable.recording_volume_3;
        } else if (volume > 1200.0 && volume < 1400) {
            volumeIconRes = R.drawable.recording_volume_4;
        } else if (volume > 1400.0 && volume < 1600) {
            volumeIconRes = R.drawable.recording_volume_5;
        } else if (volume > 1600.0 && volume < 1800) {
            volumeIconRes = R.drawable.recording_volume_6;
        } else if (volume > 1800.0 && volume < 2000) {
            volumeIconRes = R.drawable.recording_volume_7;
        } else if (volume > 2000.0 && volume < 3000) {
            volumeIconRes = R.drawable.recording_volume_8;
        } else if (volume > 3000.0 && volume < 4000) {
            volumeIconRes = R.drawable.recording_volume_9;
        } else if (volume > 4000.0 && volume < 6000) {
            volumeIconRes = R.drawable.recording_volume_10;
        } else if (volume > 6000.0 && volume < 8000) {
            volumeIconRes = R.drawable.recording_volume_11;
        } else if (volume > 8000.0 && volume < 10000) {
            volumeIconRes = R.drawable.recording_volume_12;
        } else if (volume > 10000.0 && volume < 12000) {
            volumeIconRes = R.drawable.recording_volume_13;
        } else if (volume > 12000.0) {
            volumeIconRes = R.drawable.recording_volume_14;
        }
        // In cancel mode the prompt keeps the cancel hint instead of being redrawn with the volume
        // icon.
        if (!sendOnRelease) return;
        showRecordDialog(1);
    }

    /**
     * 发送语音消息点击监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A user counts as logged in only if isLoggedIn is true and a uid is stored; every
                // branch of this handler repeats that test.
                if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
                    recorder = new AmrRecorder(this);
                    recorder.startRecording();

                    // Order matters: the stale delayed close is dropped and both flags are reset
                    // before the finger can move.
                    dismissHandler.removeMessages(0);
                    sendOnRelease = true;
                    recordEnabled = true;
                    pressY = (int) event.getY();

                    if (AppConfig.nightMode) {
                        audioStateLayout.setBackgroundResource(R.drawable.record_press);
                    } else {
                        audioStateLayout.setBackgroundResource(R.drawable.record_press);
                    }
                    recordText.setText("松开结束");
                    recordText.setTextColor(0xFF6B6B6B);
                    audioImage.setVisibility(View.VISIBLE);
                } else {
                    // For a logged-out user the bar goes back to idle and the login screen opens;
                    // the cast requires the context to be a PhotoTextNewActivity, or it throws
                    // ClassCastException.
                    resetRecordView();
                    Intent intent = new Intent((PhotoTextNewActivity) mContext, AccountLoginActivity.class);
                    mContext.startActivity(intent);
                    ((PhotoTextNewActivity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
                    // The prompt is closed before the recordEnabled check, so it also closes after
                    // the maximum duration already ended the recording.
                    if (recordDialog != null && recordDialog.isShowing()) {
                        recordDialog.dismiss();
                    }
                    if (!recordEnabled) break;
                    // The cancel path stops the recorder and ignores the returned path, so nothing
                    // is sent.
                    if (!sendOnRelease) {
                        recorder.stopRecording();
                        resetRecordView();
                    } else {
                        finishRecording();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!UserAccountPrefs.getInstance().isLoggedIn() || UserAccountPrefs.getInstance().getString("uid") == null) {
                    return true;
                }
                if (!recordEnabled) return true;

                // Uses a gap between the two thresholds: with a press at y=300, moving to 240 (60
                // up) switches to cancel, moving back to 290 (10 up) returns to send, and 270 (30
                // up) keeps whatever mode was last set.
                float y = event.getY();
                if (pressY - y > 50) {
                    sendOnRelease = false;
                    showRecordDialog(0);
                }
                if (pressY - y < 20) {
                    sendOnRelease = true;
                    showRecordDialog(1);
                    return true;
                }
                break;
        }
        return true;
    }

    /**
     * Puts the bar back in its idle look: state switcher on child 0, indicator hidden, default
     * label and black text on the unpressed background; any exception is swallowed.
     */
    public void resetRecordView() {
        try {
            recordStateSwitcher.setDisplayedChild(0);
            audioImage.setVisibility(View.GONE);
            recordText.setText("我来说两句");
            recordText.setTextColor(0xFF000000);
            audioStateLayout.setBackgroundResource(R.drawable.record_unpress);
        } catch (Exception ignored) {}
    }

    private void finishRecording() {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        // An empty or null path from stopRecording means there is nothing to send, and the bar
        // resets.
        String filePath = recorder.stopRecording();
        if (TextUtils.isEmpty(filePath)) {
            resetRecordView();
        } else {
            // Child 1 of the state switcher stays visible while the comment is sent; the duration
            // is in whole seconds, so 4700 ms is sent as "4".
            recordStateSwitcher.setDisplayedChild(1);
            int duration = recorder.getElapsedMillis() / 1000;
            sendVoice(renameToAmr(filePath), String.valueOf(duration));
        }
    }

    /**
     * Appends ".amr" to the whole file name, so /dir/rec becomes /dir/rec.amr; the new path is
     * returned whatever renameTo reports.
     */
    private String renameToAmr(String wavFilePath) {
        File file = new File(wavFilePath);
        File renamedFile = new File(file.getParent(), file.getName() + ".amr");
        file.renameTo(renamedFile);
        return renamedFile.getAbsolutePath();
    }

    /**
     * 执行发送语音的方法
     */
    private void sendVoice(String filePath, String duration) {
        // Only a PhotoTextNewActivity host can send; with any other context nothing is reported or
        // sent.
        if (mContext instanceof PhotoTextNewActivity) {
            reportRecordStatistic(); //上报录音数据统计
            final PhotoTextNewActivity photoActivity = (PhotoTextNewActivity) mContext;
            photoActivity.sendAudioComment(filePath, duration, new CommentCallback() {
                @Override
                public void onPublishSuccess(CommentCallback.Action result) {
                    // Callbacks may arrive after the page starts closing, so both branches act
                    // only while the activity is not finishing.
                    if (photoActivity != null && !photoActivity.isFinishing()) {
                        photoActivity.onPublishSuccess(result);
                        resetRecordView();
                    }
                }

                @Override
                public void onPublishFailed(CommentCallback.Action result) {
                    if (photoActivity != null && !photoActivity.isFinishing()) {
                        // On failure the result's own action runs; the bar is reset only on
                        // success.
                        result.execute();
                    }
                }
            });
        }
    }

    /**
     * 录音Dialog
     */
    void showRecordDialog(int operation) {
        // The dialog is built once and reused; its height and the text width are both half the
        // screen width from AppConfig.
        if (recordDialog == null) {
            recordDialog = new Dialog(mContext, R.style.upgrade_dialog);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppConfig.screenWidth / 2);
            recordDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.record_dialog, null), params);
            dialogImage = (ImageView) recordDialog.findViewById(R.id.record_dialog_img);
            dialogText = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppConfig.screenWidth / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialogText.setLayoutParams(lp);
        }
        // Operation 0 shows the cancel hint, 1 the current volume icon with the send hint, 2 the
        // too-short warning; any other value keeps the previous content.
        switch (operation) {
            case 0:
                dialogImage.setImageResource(R.drawable.cancel_record_icon);
                dialogText.setText("向上滑动可取消录音");
                break;
            case 1:
                dialogImage.setImageResource(volumeIconRes);
                dialogText.setText("松开发送录音");
                break;
            case 2:
                dialogImage.setImageResource(R.drawable.recording_warn_icon);
                dialogText.setText("录音时间太短");
                break;
        }
        // The prompt cannot be dismissed by the user, so only the code paths above close it.
        recordDialog.setCancelable(false);
        recordDialog.setCanceledOnTouchOutside(false);
        WindowUtil.showDialogSafely(recordDialog);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The two panels swap the switcher: tapping the record area shows child 1, tapping the
        // keyboard area shows child 0.
        if (v.getId() == R.id.ifeng_live_bottom_record_ui) {
            bottomSwitcher.setDisplayedChild(1);
        } else if (v.getId() == R.id.ifeng_live_bottom_keyboard_ui) {
            bottomSwitcher.setDisplayedChild(0);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onVoiceResultReceived(String result) {}

    @Override
    public void onVoiceStateChanged(int state) {}

    @Override
    public void onMaxDurationReached() {
        // The flag is cleared first so the release that follows does nothing; the recording is
        // finished and sent right away.
        recordEnabled = false;
        finishRecording();
    }

    /**
     * 录音上报统计
     */
    private void reportRecordStatistic() {
        Context context = getContext();
        if (context instanceof PhotoTextNewActivity) {

            // The action type is reply when the activity is replying, otherwise follow; a missing
            // channel sends a null channel id.
            StatisticUtil.StatisticRecordAction pageType = ((PhotoTextNewActivity) context).isReplying()
                    ? StatisticUtil.StatisticRecordAction.reply : StatisticUtil.StatisticRecordAction.follow;

            String channelId = channel != null ? channel.getId() : null;
            new ActionStatistic.Builder()
                    .addType(pageType)
                    .addCh(channelId)
                    .addId(documentId)
                    .builder()
                    .runStatistics();
        }
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

}
