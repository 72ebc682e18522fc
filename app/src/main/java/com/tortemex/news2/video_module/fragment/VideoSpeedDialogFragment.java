/*
 * Shows a bottom dialog with five speed rows and a cancel row, and reports the chosen playback
 * speed. onCreate reads the current speed and the video id from the arguments, and onCreateView
 * then highlights the row for that speed. onResume places the window along the bottom edge at full
 * screen width. A click turns the row id into a speed, records an action statistic, hands the
 * speed to the listener and stores it for the video, then dismisses the dialog.
 */
package com.tortemex.news2.video_module.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.DeviceInfoUtils;
import unnamed.VideoUtils;

/**
 * Bottom dialog for picking a playback speed of 0.75, 1, 1.25, 1.5 or 2.
 */
@NBSInstrumented
public class VideoSpeedDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The five option rows. onClick maps supper to 2, higher to 1.5, high to 1.25, standard to 1
     * and low to 0.75.
     */
    private TextView supperSpeedText;
    private TextView higherSpeedText;
    private TextView highSpeedText;
    private TextView standardSpeedText;
    private TextView lowSpeedText;
    /**
     * Null until setOnSpeedSelectedListener is called. Without it, a pick is still recorded but
     * neither passed on nor saved.
     */
    private OnSpeedSelectedListener speedListener;
    /**
     * The argument read in onCreate replaces this default whenever arguments exist, and
     * newInstance always sets them.
     */
    private float speed = 1.0f;
    /**
     * Key for VideoUtils.putSpeed. It stays null when the arguments hold no "video_id_speed"
     * string.
     */
    private String videoId;

    /**
     * The bundle starts empty, so onCreate always finds arguments. A caller puts "speed" and
     * "video_id_speed" into getArguments() before the fragment is created.
     */
    public static VideoSpeedDialogFragment newInstance() {
        Bundle args = new Bundle();

        VideoSpeedDialogFragment fragment = new VideoSpeedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog in the shareDialogTheme style. Its content is the view returned by
        // onCreateView, which DialogFragment installs into this dialog.
        return new Dialog(getContext(), R.style.shareDialogTheme);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getFloat gives 0 when "speed" was not put. 0 matches no option, so no row is
            // highlighted.
            speed = getArguments().getFloat("speed");
            // Bundle.getString returns null when the key is absent.
            videoId = getArguments().getString("video_id_speed");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment", container);
        View view = inflater.inflate(R.layout.dialog_video_speed, container);
        // 初始化变量
        supperSpeedText = (TextView) view.findViewById(R.id.txt_dialog_video_speed_supper);
        higherSpeedText = (TextView) view.findViewById(R.id.txt_dialog_video_speed_higher);
        highSpeedText = (TextView) view.findViewById(R.id.txt_dialog_video_speed_high);
        standardSpeedText = (TextView) view.findViewById(R.id.txt_dialog_video_speed_standard);
        lowSpeedText = (TextView) view.findViewById(R.id.txt_dialog_video_speed_low);
        TextView dlgCancel = (TextView) view.findViewById(R.id.dlg_cancel);
        // set click
        supperSpeedText.setOnClickListener(this);
        higherSpeedText.setOnClickListener(this);
        highSpeedText.setOnClickListener(this);
        standardSpeedText.setOnClickListener(this);
        lowSpeedText.setOnClickListener(this);
        dlgCancel.setOnClickListener(this);

        //选中当前速度
        highlightSelectedSpeed();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment");
        super.onResume();
        //自定义弹框动画从下到上
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.CommentDialogAnimation;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        // The window is changed after super.onResume, once the dialog has a window. It takes the
        // full screen width, wrap-content height and sits at the bottom.
        window.setLayout(DeviceInfoUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment");
    }

    /**
     * Colors at most one row and leaves the others with their layout color. A speed such as 0
     * matches no branch, so nothing changes.
     */
    private void highlightSelectedSpeed() {
        // ContextCompat.getColor needs a context. Once the fragment is detached, the method
        // returns without coloring any row.
        if (getContext() == null) {
            return;
        }
        // Exact float comparison works because every option is exact in binary. -1 also highlights
        // the standard row.
        if (speed == 2f) {
            supperSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
        } else if (speed == 1.5f) {
            higherSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
        } else if (speed == 1.25f) {
            highSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
        } else if (speed == 1f) {
            standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
        } else if (speed == 0.75f) {
            lowSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
        } else if (speed == -1f) {
            standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
        }
    }
    
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // An instance that is already added is dismissed first, so it can be shown again. Any
            // exception from showing is only printed.
            if (isAdded()) {
                // dismissAllowingStateLoss does not throw when the host's state is already saved,
                // so this step is safe to run late.
                dismissAllowingStateLoss();
            }
            super.show(manager, tag);
        } catch(Exception e) {
            e.printStackTrace();
        }
     
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Stays -1 for cancel or an unknown view, so the check below skips recording and the
        // listener.
        float selectedSpeed = -1;
        // Only the five row ids set a speed. The cancel id dismisses at once and leaves the speed
        // at -1.
        switch (v.getId()) {
            case R.id.txt_dialog_video_speed_supper:
                selectedSpeed = 2f;
                break;
            case R.id.txt_dialog_video_speed_higher:
                selectedSpeed = 1.5f;
                break;
            case R.id.txt_dialog_video_speed_high:
                selectedSpeed = 1.25f;
                break;
            case R.id.txt_dialog_video_speed_standard:
                selectedSpeed = 1.0f;
                break;
            case R.id.txt_dialog_video_speed_low:
                selectedSpeed = 0.75f;
                break;
            case R.id.dlg_cancel:
                dismiss();
                break;
        }
        // Example: tapping the 1.5 row records "_1.5x". If a listener is set,
        // onSpeedSelected(1.5f) is called and 1.5 is saved for videoId.
        if(selectedSpeed > 0){
            //记录操作
            recordSpeedAction(selectedSpeed);
            // The speed is saved for videoId only when a listener is set.
            if(speedListener != null){
                speedListener.onSpeedSelected(selectedSpeed);
                // Runs after the listener returns, so the stored value matches what the listener
                // was given.
                VideoUtils.putSpeed(videoId,selectedSpeed);
            }
        }
        // Every click ends by dismissing the dialog.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Set this before a click to receive the choice. A later call replaces the earlier listener.
     */
    public void setOnSpeedSelectedListener(OnSpeedSelectedListener listener){
        this.speedListener = listener;
    }

    /**
     * Receives the positive speed picked in the dialog. It is never called for cancel.
     */
    public interface OnSpeedSelectedListener{
        void onSpeedSelected(float speed);
    }



    private void recordSpeedAction(float value){
        // The action type ends in the speed, e.g. 1.5 gives "_1.5x" and 2 gives "_2.0x".
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.speed.toString() +"_"+ value+"x")
                .builder().runStatistics();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment");
    }
}
