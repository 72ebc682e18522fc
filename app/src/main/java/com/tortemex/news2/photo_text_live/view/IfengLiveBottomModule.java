/*
 * The bottom input bar of the interactive live page. It switches between a keyboard mode and a
 * hold-to-talk mode, records audio for as long as the press lasts, and uploads the clip through
 * the hosting PhotoTextNewActivity. A press by a logged-in user creates an AmrRecorder with this
 * view as its listener. Sliding up cancels the clip, and releasing the finger or reaching the
 * maximum duration either drops the clip or passes it to finishRecording. finishRecording renames
 * the file and hands it to the activity. The touch handler and the recorder callbacks share
 * canSend and recordEnabled, and both reset on each press. A floating dialog, created once and
 * reused, shows the cancel, send or too-short prompt.
 */
package com.tortemex.news2.photo_text_live.view;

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

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewBean;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

import unnamed.UserAccountPrefs;
import unnamed.AppConfig;
import unnamed.AmrRecorder;
import unnamed.WindowUtil;
import unnamed.AudioRecordListener;
import unnamed.SafeToast;
import unnamed.CommentCallback;

/***
 * 互动直播底部发布信息区域
 * */
@NBSInstrumented
public class IfengLiveBottomModule extends RelativeLayout implements
        View.OnClickListener, View.OnTouchListener, AudioRecordListener {

    private View recordUiView;//话筒
    private View keyboardUiView;//键盘
    private View audioStateLayout;
    private TextView recordText;
    private ImageView audioImage;
    private TextView uploadingStateText;
    private ViewSwitcher recordStateSwitcher;
    private ViewSwitcher bottomSwitcher;//话筒跟键盘切换的ViewSwitcher
    private Context context;
    private Dialog recordDialog = null;
    private TextView recordDialogText;//发送录音提示
    private TextView recordTimeText;//录音时间
    private ImageView recordDialogImage;//发送录音提示下的图标
    /**
     * The Y position of the ACTION_DOWN event inside this view. Each ACTION_MOVE measures how far
     * the finger has slid up from it.
     */
    private int touchStartY = 0;
    /**
     * Cleared when the finger slides more than 50 px up and restored when it comes back within 20
     * px. On release it decides whether the clip is uploaded or only stopped.
     */
    private boolean canSend = true;//是否可以发送
    /**
     * Reset to true on every press and set false by onMaxDurationReached, so the rest of that
     * gesture does nothing.
     */
    private boolean recordEnabled = true;
    /**
     * A new recorder is made for each press by a logged-in user. The field stays null until the
     * first such press.
     */
    private AmrRecorder recorder = null;
    private View replyInfoLayout;
    private TextView replyUserNameText;
    private ImageView cancelReplyImage;
    private String documentId;
    private Channel channel;
    /**
     * Message 0 closes the record dialog. It is posted 300 ms after a too-short recording, and
     * removed on the next press so a late dismiss cannot close the dialog of the new recording.
     */
    private Handler dismissHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
            return true;
        }

    });

    public IfengLiveBottomModule(Context context, AttributeSet atts) {
        super(context, atts);
        initView(context);
    }

    public IfengLiveBottomModule(Context context, AttributeSet atts, int style) {
        super(context, atts, style);
        initView(context);
    }

    /**
     * Keeps the context because the login redirect, upload and reply methods all cast it to
     * PhotoTextNewActivity.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.live_bottom_layout, this);
        initViews();
        // Runs after initViews, because the listeners are set on the views that initViews looks
        // up.
        bindListeners();
    }

    private void initViews() {
        recordUiView = findViewById(R.id.ifeng_live_bottom_record_ui);
        keyboardUiView = findViewById(R.id.ifeng_live_bottom_keyboard_ui);
        audioStateLayout = findViewById(R.id.layout_audio_state);
        recordText = (TextView) findViewById(R.id.ifeng_live_bottom_record);
        audioImage = (ImageView) findViewById(R.id.img_audio);
        // Hidden until the first call to showPressHint or showRecordingPressed makes it visible.
        audioImage.setVisibility(View.GONE);
        uploadingStateText = (TextView) findViewById(R.id.txt_record_uploading_state);
        // Child 1 is shown by showRecordingHint while an upload is pending, and child 0 is shown
        // by showIdle.
        recordStateSwitcher = (ViewSwitcher) findViewById(R.id.record_state_switcher);

        // onClick shows child 1 when the microphone view is tapped and child 0 when the keyboard
        // view is tapped.
        bottomSwitcher = (ViewSwitcher) findViewById(R.id.ifeng_bottom_switcher);
        replyInfoLayout = findViewById(R.id.layout_reply_info);
        replyUserNameText = (TextView) findViewById(R.id.txt_reply_user_name);
        cancelReplyImage = (ImageView) findViewById(R.id.img_cancel_record_reply);
    }

    private void bindListeners() {
        recordUiView.setOnClickListener(this);
        keyboardUiView.setOnClickListener(this);
        audioStateLayout.setOnClickListener(this);
        audioStateLayout.setOnTouchListener(this);
        cancelReplyImage.setOnClickListener(this);
    }

    public View getSoundRecordView() {
        return recordUiView;
    }

    @Override
    public void onDurationChanged(int currentTimeInMilli) {
        // Converts milliseconds to whole seconds, so 4500 is shown as 4'. The label exists only
        // after showRecordDialog has built the dialog, which is why the null check is needed.
        if (recordTimeText != null)
            recordTimeText.setText(Math.max(0, currentTimeInMilli / 1000) + "'");
    }

    @Override
    public void onTimeRemaining(int leftTime) {
        // The remaining time is shown in whole seconds, so 9800 ms is shown as 9.
        SafeToast.showToast(context, "剩余录音时间  ：" + leftTime / 1000 + "秒");
    }

    @Override
    public void onRecordTooShort(String absPath) {
        // Shows the warning form of the dialog and closes it 300 ms later through dismissHandler.
        showRecordDialog(2);
        dismissHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onRecordSaved(String absPath) {

    }

    @Override
    public void onVolumeChanged(double soundLevel) {
        // While the clip is marked for cancel, the cancel prompt is left in place. Otherwise each
        // volume update shows the send prompt, and this is what first opens the dialog after a
        // press.
        if (!canSend)
            return;
        showRecordDialog(1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, so the whole gesture from down to up is delivered here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording needs both a login and a non-null uid, and each action checks this
                // again.
                if (UserAccountPrefs.getInstance().isLoggedIn() && (UserAccountPrefs.getInstance().getString("uid") != null)) {
                    recorder = new AmrRecorder(this);
                    recorder.startRecording();
                    // Drops any pending dismiss left over from an earlier too-short recording.
                    dismissHandler.removeMessages(0);
                    canSend = true;
                    recordEnabled = true;
                    touchStartY = (int) event.getY();
                    showRecordingPressed();
                } else {
                    showIdle();
                    // Requires the context to be a PhotoTextNewActivity, because it is cast here
                    // for the login screen and its transition.
                    Intent intent = new Intent((PhotoTextNewActivity) context, AccountLoginActivity.class);
                    context.startActivity(intent);
                    ((PhotoTextNewActivity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (UserAccountPrefs.getInstance().isLoggedIn() && (UserAccountPrefs.getInstance().getString("uid") != null)) {
                    // After onMaxDurationReached the clip is already sent or dropped, so moves are
                    // ignored until the next press.
                    if (!recordEnabled)
                        break;
                    float y = event.getY();
                    // A positive difference means the finger moved up. With a start of 400, y =
                    // 340 gives 60 and cancels the clip, and y = 385 gives 15 and re-arms it.
                    // Differences from 20 to 50 keep the previous state.
                    if (touchStartY - y > 50) {
                        canSend = false;
                        showRecordDialog(0);
                    }
                    if (touchStartY - y < 20) {
                        canSend = true;
                        showRecordDialog(1);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (UserAccountPrefs.getInstance().isLoggedIn() && (UserAccountPrefs.getInstance().getString("uid") != null)) {
                    if (recordDialog != null && recordDialog.isShowing())
                        recordDialog.dismiss();
                    // The recorder was already stopped when the maximum duration was reached, so it
                    // must not be stopped again here.
                    if (!recordEnabled)
                        break;
                    // A cancelled clip is stopped and its path ignored, so nothing is uploaded and
                    // the press hint returns.
                    if (!canSend) {
                        recorder.stopRecording();
                        showPressHint();
                        break;
                    }
                    finishRecording();
                }
                break;
        }
        return true;
    }

    public void showIdle() {
        recordStateSwitcher.setDisplayedChild(0);
        showPressHint();
    }

    private void showPressHint() {
        // Restores the idle look of the press area, with the day or night background, the hint
        // text and the microphone icon.
        if (AppConfig.isNightMode)
            audioStateLayout.setBackgroundResource(R.drawable.live_record_ui_selector_normal_night);
        else
            audioStateLayout.setBackgroundResource(R.drawable.live_record_ui_selector_normal_day);
        audioImage.setVisibility(View.VISIBLE);
        recordText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_9A9A9A_night_737886));
        recordText.setText("按住说话");
    }

    /**
     * Shows the uploading state while the clip is being sent. This stays until showIdle runs after
     * a successful publish.
     */
    private void showRecordingHint() {
        recordStateSwitcher.setDisplayedChild(1);
        if (AppConfig.isNightMode)
            uploadingStateText.setBackgroundResource(R.drawable.live_record_ui_selector_pressed_night);
        else
            uploadingStateText.setBackgroundResource(R.drawable.live_record_ui_selector_pressed_day);
        recordText.setText("松开结束");
        if (AppConfig.isNightMode)
            uploadingStateText.setTextColor(0xff737886);
        else
            uploadingStateText.setTextColor(0xff6B6B6B);
    }

    private void showRecordingPressed() {
        if (AppConfig.isNightMode)
            audioStateLayout.setBackgroundResource(R.drawable.live_record_ui_selector_pressed_night);
        else
            audioStateLayout.setBackgroundResource(R.drawable.live_record_ui_selector_pressed_day);
        recordText.setText("松开结束");
        if (AppConfig.isNightMode)
            recordText.setTextColor(0xff737886);
        else
            recordText.setTextColor(0xff6B6B6B);
        audioImage.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from a release or from onMaxDurationReached. An empty path from stopRecording means
     * there is nothing to send, so only the hint is reset.
     */
    private void finishRecording() {
        if (recordDialog != null && recordDialog.isShowing())
            recordDialog.dismiss();
        String audioPath = recorder.stopRecording();
        if (TextUtils.isEmpty(audioPath)) {
            showPressHint();
            return;
        } else {
            showRecordingHint();
            // The length is sent in whole seconds, so 12700 ms is sent as "12".
            int size = recorder.getElapsedMillis() / 1000;
            uploadAudio(renameToAmr(audioPath), String.valueOf(size));
        }
    }

    /**
     * Appends .amr to the file name, so /x/rec1 becomes /x/rec1.amr. The new path is returned
     * whatever renameTo reports.
     */
    private String renameToAmr(String audioPath) {
        File file = new File(audioPath);
        File amrFile = new File(file.getParent(), file.getName() + ".amr");
        file.renameTo(amrFile);
        return amrFile.getAbsolutePath();
    }

    private void uploadAudio(String audioPath, String length) {
        // Uploads only when the view is hosted by PhotoTextNewActivity.
        if (!(context instanceof PhotoTextNewActivity)) {
            return;
        }
        sendRecordStatistic();
        PhotoTextNewActivity liveActivity = (PhotoTextNewActivity) context;
        // The callbacks act only while the activity is not finishing. On success the activity is
        // told, the bar returns to idle and the reply banner is cleared. On failure the action
        // passed with the failure is run.
        liveActivity.sendAudioComment(audioPath, length, new CommentCallback() {

            @Override
            public void onPublishSuccess(CommentCallback.Action params) {
                if (null != liveActivity && !liveActivity.isFinishing()) {
                    liveActivity.onPublishSuccess(params);
                    showIdle();
                    setReplyBean(null);
                }
            }

            @Override
            public void onPublishFailed(CommentCallback.Action params) {
                if (null != liveActivity && !liveActivity.isFinishing()) {
                    params.execute();
                }
            }
        });

    }

    /**
     * 显示录音提示框
     *
     * @param type 0为取消，1为正常，2为说话时间太短
     */
    void showRecordDialog(int type) {
        // Built once on first use and reused afterwards. Its height is five-twelfths of the screen
        // width, so 1080 px gives 450, and the text gets the same width.
        if (recordDialog == null) {
            recordDialog = new Dialog(context, R.style.upgrade_dialog);
            View dialogView = View.inflate(context, R.layout.record_dialog, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    AppConfig.screenWidth * 5 / 12);
            recordDialog.setContentView(dialogView, params);
            recordDialogImage = (ImageView) recordDialog.findViewById(R.id.record_dialog_img);
            recordDialogText = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
            recordTimeText = (TextView) recordDialog.findViewById(R.id.record_time_seconds);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    AppConfig.screenWidth * 5 / 12,
                    LayoutParams.WRAP_CONTENT);
            recordDialogText.setLayoutParams(lparams);
        }
        // A type other than 0, 1 or 2 keeps the previous image and text, but the dialog is still
        // shown.
        if (type == 0) {
            if (AppConfig.isNightMode)
                recordDialogImage.setImageResource(R.drawable.tag_live_cancel_recod_night);
            else
                recordDialogImage.setImageResource(R.drawable.tag_live_cancel_recod_day);
            recordDialogText.setText("上滑取消发送");

        } else if (type == 1) {
            if (AppConfig.isNightMode)
                recordDialogImage.setImageResource(R.drawable.tag_live_recod_big_night);
            else
                recordDialogImage.setImageResource(R.drawable.tag_live_recod_big_day);
            recordDialogText.setText("松开发送录音");
        } else if (type == 2) {
            if (AppConfig.isNightMode)
                recordDialogImage.setImageResource(R.drawable.recording_warn_icon_night);
            else
                recordDialogImage.setImageResource(R.drawable.recording_warn_icon_day);
            recordDialogText.setText("说话时间太短");
        }
        // Not cancelable by the back key or by an outside tap, so only this class closes it.
        recordDialog.setCancelable(false);
        recordDialog.setCanceledOnTouchOutside(false);
        WindowUtil.showDialogSafely(recordDialog);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Voice mode keeps the reply banner only while the activity reports a reply. Keyboard mode
        // always hides the banner and opens the keyboard when a reply is pending. The cancel icon
        // also clears the reply in the activity.
        if (v.getId() == R.id.ifeng_live_bottom_record_ui) {
            bottomSwitcher.setDisplayedChild(1);
            showIdle();
            if (!isReplying()) {
                setReplyBean(null);
            }
        } else if (v.getId() == R.id.ifeng_live_bottom_keyboard_ui) {
            bottomSwitcher.setDisplayedChild(0);
            setReplyBean(null);
            if (isReplying()) {
                toggleKeyboard();
            }
        } else if (v.getId() == R.id.img_cancel_record_reply) {
            setReplyBean(null);
            cancelReply();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void cancelReply() {
        if (context instanceof PhotoTextNewActivity) {
            ((PhotoTextNewActivity) context).clearReply();
        }

    }

    /**
     * Returns false when the host is not PhotoTextNewActivity.
     */
    private boolean isReplying() {
        if (context instanceof PhotoTextNewActivity) {
            return ((PhotoTextNewActivity) context).isReplying();
        }
        return false;
    }

    /**
     * Switches to voice mode with the banner naming the author being replied to.
     */
    public void showReply(PhotoTextNewBean commentsBean) {
        bottomSwitcher.setDisplayedChild(1);
        setReplyBean(commentsBean);
        showIdle();
    }

    private void toggleKeyboard() {
        if (context instanceof PhotoTextNewActivity) {
            ((PhotoTextNewActivity) context).showCommentKeyboard();
        }
    }

    /**
     * A non-null bean shows its host name in the banner through a format string. A null bean
     * clears the text and hides the banner.
     */
    private void setReplyBean(PhotoTextNewBean replyBean) {
        if (replyBean != null) {
            replyInfoLayout.setVisibility(View.VISIBLE);
            replyUserNameText.setText(String.format(context.getString(R.string.txt_live_reply_user_name), replyBean.getHost_name()));
        } else {
            replyUserNameText.setText(null);
            replyInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMaxDurationReached() {
        // Blocks the rest of this gesture, then sends what was recorded so far unless the clip
        // was cancelled.
        recordEnabled = false;
        // Uses the same drop-or-send rule as ACTION_UP, checked against the canSend value at the
        // moment the limit is hit.
        if (!canSend) {
            recorder.stopRecording();
            showPressHint();
            return;
        }
        finishRecording();
    }

    private void sendRecordStatistic() {
        Context context = getContext();
        if (context instanceof PhotoTextNewActivity) {
            StatisticUtil.StatisticRecordAction recordAction;
            // The action is counted as a reply when the activity has a reply bean, and as a follow
            // otherwise. The channel id is null when no channel was set.
            if (((PhotoTextNewActivity) context).hasReplyBean()) {
                recordAction = StatisticUtil.StatisticRecordAction.reply;
            } else {
                recordAction = StatisticUtil.StatisticRecordAction.follow;
            }
            String ch = channel != null ? channel.getId() : null;
            new ActionStatistic.Builder()
                    .addType(recordAction)
                    .addCh(ch)
                    .addId(documentId)
                    .builder()
                    .runStatistics();
        }
    }

    /**
     * Used only by sendRecordStatistic. It must be set before an upload for the id to be counted.
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
