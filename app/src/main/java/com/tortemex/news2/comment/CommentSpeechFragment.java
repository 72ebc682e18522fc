/*
 * Runs voice input for comments on a shared SpeechRecognizer: one button starts recording when
 * idle or stopped and stops it while recording, with a state field deciding which. onCreateView
 * binds the button, volume meters and labels, and configures the recognizer with a VoiceCallback.
 * Recording state, recognized text, volume levels and errors come back through that callback. Both
 * the button path and the callback path update the same state field and views, and forward start,
 * result and stop events to an optional SpeechListener. onDestroy releases the recognizer.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.LeftVolumeView;
import com.tortemex.news2.widget.VolumeView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.qq.wx.voice.recognizer.VoiceRecordState;

import unnamed.AppLog;
import unnamed.RecognitionResult;
import unnamed.SpeechRecognizer;
import unnamed.SpeechRecognizerCallback;

@NBSInstrumented
public class CommentSpeechFragment extends Fragment{
    //语音输入的状态
    //空闲状态
    public static final int SPEECH_IDLE = 0;
    //录制状态
    public static final int SPEECH_RECORDING = 1;
    //停止状态
    public static final int SPEECH_STOPPED = 2;
    //正在取消
    public static final int SPEECH_CANCELED = 3;

    private ImageView startButton;
    private VolumeView rightVolume;
    private LeftVolumeView leftVolume;
    private TextView toastText, speechText;
    /**
     * Created with the fragment, so the same object is registered each time initRecognizer runs
     * from onCreateView.
     */
    private VoiceCallback callback = new VoiceCallback();
    /**
     * Starts as SPEECH_IDLE (0); both the tap handler and VoiceCallback write it, and
     * onStartClicked and onResult read it to decide what to do.
     */
    private int state = 0;
    private SpeechListener listener;
    /**
     * 语音输入状态监听
     */
    public interface SpeechListener{
        /**
         * Called only after startRecording returns a non-negative value and the views have
         * switched to recording.
         */
        void onStart();
        /**
         * 语音输入结果信息
         */
        void onResult(String result);
        /**
         * Called from both stopSpeech and resetViews, so it fires after a user stop, a completed
         * recording, an error or a finished cancel.
         */
        void onStop();
    }

    /**
     * The listener is read at each event with a null check, so it may be set or cleared at any
     * time, including mid-recording.
     */
    public void setListener(SpeechListener listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.comment.CommentSpeechFragment", container);
        View v = inflater.inflate(R.layout.comment_speech_layout, container, false);
        startButton = (ImageView) v.findViewById(R.id.start_speech);
        // A tap while the state is SPEECH_CANCELED is ignored until the Canceled callback returns
        // the state to idle.
        startButton.setOnClickListener(view -> onStartClicked(view));
        rightVolume = (VolumeView) v.findViewById(R.id.right_volume);
        leftVolume = (LeftVolumeView) v.findViewById(R.id.left_volume);
        toastText = (TextView) v.findViewById(R.id.txt_speech_toast);
        speechText = (TextView) v.findViewById(R.id.txt_speech);
        // Runs on every onCreateView, so a rebuilt view applies the callback and settings again
        // and calls init again.
        initRecognizer();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.comment.CommentSpeechFragment");
        return v;
    }

    private void onStartClicked(View view){
        switch (state){
            case SPEECH_IDLE:
            case SPEECH_STOPPED:
                startSpeech();
                break;
            case SPEECH_RECORDING:
                stopSpeech();
                break;
        }
    }

    private void stopSpeech(){
        // The recognizer is told to stop before the state and views change. The views return to
        // the idle look while the state becomes SPEECH_STOPPED, and a tap from that state starts a
        // new recording.
        SpeechRecognizer.getInstance().stopRecording();
        state = SPEECH_STOPPED;
        startButton.setImageResource(R.drawable.speech_init);
        toastText.setVisibility(View.INVISIBLE);
        rightVolume.setVisibility(View.GONE);
        leftVolume.setVisibility(View.GONE);
        // getActivity is null once the fragment is detached; then only the label update is
        // skipped, and the other view changes still run.
        if(getActivity() != null) {
            speechText.setText(getActivity().getResources().getString(R.string.click_speech_input));
        }
        if(listener != null){
            listener.onStop();
        }
    }

    private void resetViews(){
        // Same view reset as stopSpeech but without stopping the recognizer or changing state;
        // used once a cancel has already finished.
        startButton.setImageResource(R.drawable.speech_init);
        toastText.setVisibility(View.INVISIBLE);
        rightVolume.setVisibility(View.GONE);
        leftVolume.setVisibility(View.GONE);
        if(getActivity() != null) {
            speechText.setText(getActivity().getResources().getString(R.string.click_speech_input));
        }
        if(listener != null){
            listener.onStop();
        }
    }

    private void startSpeech(){
        // A negative return means recording did not start, so the state and views stay unchanged.
        int ret = SpeechRecognizer.getInstance().startRecording();
        if(ret < 0){
            return;
        }
        startButton.setImageResource(R.drawable.speeching);
        // The state changes only on success, so after a failed start the next tap tries to start
        // again from the same state.
        this.state = SPEECH_RECORDING;
        rightVolume.setVisibility(View.VISIBLE);
        leftVolume.setVisibility(View.VISIBLE);
        toastText.setVisibility(View.VISIBLE);
        if(getActivity() != null) {
            speechText.setText(getActivity().getResources().getString(R.string.click_pause_speech_input));
        }
        if(listener != null){
            listener.onStart();
        }
    }

    /**
     * Both the maximum duration and the silence timeout get 60*1000 = 60000, which the silence
     * note gives as milliseconds, one minute.
     */
    private void initRecognizer(){
        // The recognizer is a shared instance, so this fragment's callback and settings replace
        // any earlier ones, and onDestroy releases the instance for every user.
        SpeechRecognizer.getInstance().setCallback(callback);
        //设置最长录音时间
        SpeechRecognizer.getInstance().setMaxDuration(60*1000);
        //设置是否开启语音自动断句
        SpeechRecognizer.getInstance().setVadEnabled(true);
        //设置是否启动标点符号
        SpeechRecognizer.getInstance().setPunctuationEnabled(false);
        //设置模式
        SpeechRecognizer.getInstance().setMode(1);
        //设置静音超时时间 毫秒
        SpeechRecognizer.getInstance().setSilenceTimeout(60*1000);
        // A negative init result is not handled, so a later startRecording failure is the only
        // sign of it.
        int ret = SpeechRecognizer.getInstance().init(getActivity(), "YOUR_WX_APP_ID");
        if(ret < 0){
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.comment.CommentSpeechFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.tortemex.news2.comment.CommentSpeechFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpeechRecognizer.getInstance().release();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.comment.CommentSpeechFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.comment.CommentSpeechFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * An inner class, so its methods reach the fragment's views and listener. The
     * onRecordStateChanged parameter named state hides the field, which is why the field is
     * written as CommentSpeechFragment.this.state.
     */
    class VoiceCallback implements SpeechRecognizerCallback{

        @Override
        public void onRecordStateChanged(VoiceRecordState state) {
            AppLog.log("CommentSpeechFragment", "on Get Voice Record State:" + state.toString());
            //开始录音
            if(state == VoiceRecordState.Recording){
                // Only the state is set here; startSpeech has already switched the views when
                // startRecording succeeded.
                CommentSpeechFragment.this.state = SPEECH_RECORDING;
            }
            //录音结束
            if(state == VoiceRecordState.Complete){
                CommentSpeechFragment.this.state = SPEECH_STOPPED;
                // stopSpeech sets SPEECH_STOPPED again and calls stopRecording after recording has
                // already completed, then notifies the listener's onStop.
                stopSpeech();
            }
            //正在取消录音
            if(state == VoiceRecordState.Canceling){
                // Only the button image reverts here; the volume views, toast and label stay as
                // they were until Canceled calls resetViews.
                CommentSpeechFragment.this.state = SPEECH_CANCELED;
                startButton.setImageResource(R.drawable.speech_init);
            }

            //取消录音
            if(state == VoiceRecordState.Canceled){
                // The state goes to idle rather than SPEECH_STOPPED, but either one lets the next
                // tap start recording; resetViews then restores the views and calls onStop.
                CommentSpeechFragment.this.state = SPEECH_IDLE;
                resetViews();
            }
        }

        @Override
        public void onResult(RecognitionResult result) {
            //语音输入结果回调
            AppLog.log("CommentSpeechFragment", "On Get Result" + result.text);
            // Results are passed on while recording or after a stop, so text that arrives after a
            // cancel is dropped.
            if(listener != null && (state == SPEECH_RECORDING || state == SPEECH_STOPPED)){
                listener.onResult(result.text);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            //语音音量变化
            AppLog.log("CommentSpeechFragment", "on Volume Changed " + volume);
            // The setters run only when the level changes, which avoids redundant redraws on
            // repeated values.
            if (rightVolume.getProgress() != volume) {
                rightVolume.setProcess(volume);
            }
            if (leftVolume.getProgress() != volume) {
                leftVolume.setProcess(volume);
            }
        }

        /**
         * Raw audio chunks are not used; only the recognized text, volume and state reach the
         * fragment.
         */
        @Override
        public void onAudioData(byte[] bytes, String s) {

        }

        /**
         * The error code is only logged, so every error is handled the same way.
         */
        @Override
        public void onError(int errorCode) {
            //语音错误信息
            AppLog.log("CommentSpeechFragment", "on Get Error " + errorCode);
            // Any error ends the session the same way as a user stop, including the listener's
            // onStop.
            stopSpeech();
        }
    }
}
