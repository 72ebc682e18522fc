/*
 * Plays video ads on top of IVideoPlayer. Before playback it shows a thumbnail and duration, while
 * the ad starts a loading view, and then a bottom bar with detail, skip, volume and fullscreen
 * controls. setUiWitStateAndScreen maps play states to three visibility presets, reports the ad
 * exposure, and starts or stops a countdown. The countdown is a one-second Timer that posts to
 * progressHandler, which reads the remaining time from the shared VideoPlayer and rewrites the
 * skip label. Starting or resuming away from Wi-Fi asks for confirmation unless
 * isMobileDataAllowed is already true; file URLs start without that check.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.handmark.pulltorefresh.library.internal.GifView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivePlayerStack;
import unnamed.ChannelItemRenderUtil;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.VideoPlayer;
import unnamed.VideoUtils;

@NBSInstrumented
public class IVideoPlayerAdv extends IVideoPlayer {

    /**
     * This is the message the countdown posts to progressHandler, and stopCountdown removes
     * pending messages by this value.
     */
    private static final int UPDATE_REMAIN_TIME = 101;

    public TextView videoTimeView;
    private ImageView volumeView;
    public TextView titleView;

    private TextView skipButton;

    private TextView adDetailButton;

    public GifView loadingView;

    public GalleryListRecyclingImageView thumbView;

    /**
     * Holds the exposure links and click-through URL and is passed on to a full-window player.
     * When it is null, nothing is reported and no detail page opens.
     */
    private VideoAdData adData; // 视频广告数据
    /**
     * This is non-null only while a countdown runs, which stops startCountdown from creating a
     * second timer.
     */
    private Timer progressTimer;

    /**
     * Handler() binds to the looper of the thread that constructs the view, so the Timer thread
     * reaches the skip label only through messages handled here.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                // 2: 播放中
                if (playState != 2) {
                    return;
                }

                long totalTime = VideoPlayer.getInstance().mediaPlayer.ifengPlayerGetVideoLength();
                long currentShowTime = VideoPlayer.getInstance().mediaPlayer.ifengPlayerGetCurrentShowTime();
                // The cast applies to the difference before the integer division by 1000. For
                // example, 15000 and 3200 give 11800 / 1000 = 11. Results of 1000 or more, or of 0
                // or less, leave the label unchanged.
                int trueTime = (int) (totalTime - currentShowTime) / 1000;
                if (trueTime >= 1000 || trueTime <= 0) {
                    return;
                }
                updateSkipText(trueTime);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        ;
    };

    public IVideoPlayerAdv(Context context) {
        super(context);
    }

    public IVideoPlayerAdv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoPlayerAdv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置广告元素
     *
     * @param screenShot 视频预览图
     * @param videoTime  视频时长
     * @param adData     广告数据{@link VideoAdData}
     */
    public void setAdInfo(String screenShot, String videoTime, VideoAdData adData) {

        // The thumbnail is always shown. An empty screenShot falls back to the default drawable,
        // while an empty videoTime leaves the duration view as it was.
        thumbView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(screenShot)) {
            thumbView.setImageUrl(screenShot);
        } else {
            thumbView.setImageResource(R.drawable.video_list_item_default);
        }

        if (!TextUtils.isEmpty(videoTime)) {
            videoTimeView.setVisibility(VISIBLE);
            videoTimeView.setText(videoTime);
        }
        this.adData = adData;
    }

    @Override
    public void setFullWindowInfo(IVideoPlayer player) {
        // Only another ad player receives the ad data. The nulls give its thumbnail the default
        // image just before it is hidden.
        if (player instanceof IVideoPlayerAdv) {
            IVideoPlayerAdv p = (IVideoPlayerAdv) player;
            p.setAdInfo(null, null, adData);
            p.thumbView.setVisibility(View.GONE);
        }
    }

    /**
     * 开始播放广告视频
     *
     * @param videoUrl    广告视频url
     * @param screenType  屏幕方向, 2为横屏, 0为竖屏
     * @param videoSource 广告视频来源
     */
    public boolean startAdPlay(String videoUrl, int screenType, String videoSource) {
        this.playerType = 101;
        if (super.setVideoUrl(videoUrl, null, screenType, videoSource)){
            titleView.setText(videoSource);

            // The title and icon change only when setVideoUrl returns true. screenType values
            // other than 2 and 0 leave the fullscreen icon unchanged.
            if (screenType == 2) {
                fullscreenButton.setImageResource(R.drawable.video_ad_landscape_screen);
            } else if (screenType == 0) {
                fullscreenButton.setImageResource(R.drawable.video_ad_portrait_screen);
            }
            return true;
        }else{

            return false;
        }
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        // These lookups need the views of getLayoutId's layout to exist, so they run after
        // super.initViews. The volume icon then starts out matching the current music-stream
        // volume.
        thumbView = (GalleryListRecyclingImageView) findViewById(R.id.thumb);
        thumbView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        videoTimeView = (TextView) findViewById(R.id.video_time);
        loadingView = (GifView) findViewById(R.id.loading);
        volumeView = (ImageView) findViewById(R.id.volume);
        skipButton = (TextView) findViewById(R.id.skip_button);
        adDetailButton = (TextView) findViewById(R.id.ad_detail_button);
        volumeView.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        adDetailButton.setOnClickListener(this);

        if (audioManager != null) {
            updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);

        // Switches on playState as it stands after the superclass call. State 1 reports exposure
        // every time it is reached. State 2 starts the countdown. States 6 and 7 stop it. States
        // 0, 3 and 5 leave the timer alone.
        switch (this.playState) {
            case 0:
                showIdleState();
                break;
            case 1:
                showAdState();
                // 展示广告监测代码
                reportAdEvent(adData);
                break;
            case 2:
                showEndState();
                startCountdown();
                break;
            case 3:
                showIdleState();
                break;
            case 5:
                showEndState();
                break;
            case 6:
                showIdleState();
                stopCountdown();
                break;
            case 7:
                showIdleState();
                stopCountdown();
                break;
            default:
                break;
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.ivideo_layout_adv;
    }

    private void showIdleState() {
        // 显示标题、开始按钮和预览图
        applyViewVisibility(VISIBLE, VISIBLE, GONE, VISIBLE, GONE);
    }

    private void showAdState() {
        // 只显示loading
        applyViewVisibility(GONE, GONE, VISIBLE, GONE, GONE);
    }

    private void showEndState() {
        // 只显示底部操作栏
        applyViewVisibility(GONE, GONE, GONE, GONE, VISIBLE);
    }

    /**
     * 处理各view的visibility
     */
    private void applyViewVisibility(int titleViewType, int startViewType, int loadingViewType,
                                     int adTimeViewType, int bottomBarType) {

        titleView.setVisibility(titleViewType);
        // Every preset change also refreshes the volume icon from the current stream volume.
        onVolumeChanged();

        startButton.setVisibility(startViewType);
        if (adTimeViewType == VISIBLE) {  // 控制thumb和尺寸的展示与隐藏
            thumbView.setVisibility(VISIBLE);
            videoTimeView.setVisibility(VISIBLE);
        } else {
            thumbView.setVisibility(GONE);
            videoTimeView.setVisibility(GONE);
        }
        loadingView.setVisibility(loadingViewType);

        adDetailButton.setVisibility(bottomBarType);
        skipButton.setVisibility(bottomBarType);
        volumeView.setVisibility(bottomBarType);
        fullscreenButton.setVisibility(bottomBarType);
    }

    public void updateVolumeIcon(int volume) {
        if (volume > 0) {
            volumeView.setImageResource(R.drawable.ad_sound_open);
        } else {
            volumeView.setImageResource(R.drawable.ad_sound_close);
        }
    }

    @Override
    public void onClick(View v) {

        // Instrumentation enter and exit wrap the whole handler, and super.onClick runs before the
        // ad-specific cases.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.volume:
                if (audioManager != null) {
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Toggles mute. Muting saves the current volume under "volume" in the "volume"
                    // preferences. Unmuting restores it and raises anything below 1, including the
                    // default of 1 for a missing entry, to 1. Example: 7 is saved and set to 0,
                    // and the next click restores 7.
                    if (volume <= 0) {
                        SharedPreferences voiceOption = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE);
                        int lastVoice = voiceOption.getInt("volume", 1);
                        if (lastVoice <= 1) {
                            lastVoice = 1;
                        }

                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVoice, 0);
                    } else {
                        SharedPreferences voiceOption = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE);
                        SharedPreferences.Editor voiceEditor = voiceOption.edit();
                        voiceEditor.putInt("volume", volume);
                        voiceEditor.apply();

                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }
                break;
            case R.id.skip_button:
                // 停止所有视频播放
                ActivePlayerStack.releaseAll(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onPlayerCompletion(true);
                }
                break;
            // A click on the video surface opens the same detail page as the detail button.
            case R.id.surface_container:
            case R.id.ad_detail_button:
                if (adData != null) {
                    openAdDetail(adData.getClick());
                }
                break;
            case R.id.thumb:
                togglePlayback();
                break;
            default:
                break;
        }

        NBSActionInstrumentation.onClickEventExit();
    }


    private void openAdDetail(String url) {
        // Empty URLs are ignored. The activity is started from the Activity found for this view's
        // context, and the URL goes in the "URL" extra.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(VideoUtils.findActivity(getContext()), AdDetailActivity.class);
        intent.putExtra("URL", url);
        VideoUtils.findActivity(getContext()).startActivity(intent);
    }

    @Override
    public void startPlayback() {
        // Local file URLs and Wi-Fi connections start at once. Anything else goes through
        // checkNetworkAndPlay.
        if (videoUrl.startsWith("file")) {
            prepareVideo();
        } else if (NetworkUtils.isWifi()) {
            prepareVideo();
        } else {
            checkNetworkAndPlay();
        }
    }

    @Override
    public void resumePlayback() {
        // Resumes right away on Wi-Fi or once mobile data is allowed. Otherwise it shows a network
        // error when offline, or asks for confirmation; the positive button records consent and
        // resumes in state 2.
        if (NetworkUtils.isWifi() || isMobileDataAllowed) {
            VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
            setUiWitStateAndScreen(2);
        } else {
            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(getContext()).showNetworkError();
            } else if (isMobileDataAllowed) {
                new SafeToast(getContext()).showShortRes(R.string.video_toast_allow_play);
                VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
                setUiWitStateAndScreen(2);
            } else {
                DialogHelper.showTwoButtonDialog(getContext(),
                        getContext().getResources().getString(R.string.video_dialog_title),
                        getContext().getResources().getString(R.string.video_dialog_play_or_not),
                        getContext().getResources().getString(R.string.video_dialog_positive),
                        getContext().getResources().getString(R.string.video_dialog_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isMobileDataAllowed = true;
                                VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
                                setUiWitStateAndScreen(2);
                            }
                        }, null);
            }
        }
    }

    @Override
    public long getVideoDuration() {

        // The duration comes from the shared VideoPlayer's media player, not from this view.
        return VideoPlayer.getInstance().mediaPlayer.ifengPlayerGetVideoLength();
    }

    @Override
    public void onVolumeChanged() {
        if (audioManager != null) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            updateVolumeIcon(volume);
        }
    }

    /**
     * 播放下一条视频
     *
     * @param videoUrl
     */
    public void setNextVideo(String videoUrl) {
        // Queues the next URL with the ad player type 101 and no second argument.
        super.setPendingVideo(videoUrl, null, 101);
    }

    public void checkNetworkAndPlay() {
        // Same consent flow as resumePlayback, but it ends in prepareVideo. Once consent is given,
        // later starts show a short toast instead of the dialog.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getContext()).showNetworkError();
        } else if (isMobileDataAllowed) {
            new SafeToast(getContext()).showShortRes(R.string.video_toast_allow_play);
            prepareVideo();
        } else {
            DialogHelper.showTwoButtonDialog(getContext(),
                    getContext().getResources().getString(R.string.video_dialog_title),
                    getContext().getResources().getString(R.string.video_dialog_play_or_not),
                    getContext().getResources().getString(R.string.video_dialog_positive),
                    getContext().getResources().getString(R.string.video_dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isMobileDataAllowed = true;
                            prepareVideo();
                        }
                    }, null);
        }
    }

    public void startCountdown() {
        // Does nothing while a timer exists. The task fires immediately and then every 1000 ms on
        // the Timer's own thread, so the label updates as soon as state 2 is entered.
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    progressHandler.obtainMessage(UPDATE_REMAIN_TIME).sendToTarget();
                }
            }, 0, 1000);
        }
    }

    public void stopCountdown() {

        if (progressTimer != null) {
            // A cancelled Timer cannot be rescheduled, so it is dropped and startCountdown creates
            // a new one. Queued ticks are removed too, so no late update reaches the label.
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressHandler != null) {
            progressHandler.removeMessages(UPDATE_REMAIN_TIME);
        }
    }

    private void updateSkipText(int remainTime) {
        // The count is padded to two digits, so 5 shows as 05. The span colours the two-character
        // prefix white.
        String text = "跳过" + String.format("%02d", remainTime) + "s";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.WHITE);
        builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        skipButton.setText(builder);
    }

    /**
     * 上报广告展示的监测链接
     *
     * @param adInfo
     */
    private void reportAdEvent(VideoAdData adInfo) {
        // Nothing is reported without ad data or an event log. Otherwise the event log's start
        // value goes to reportAdExposure.
        if (adInfo == null) {
            return;
        }

        if (adInfo.getEventlog() != null) {
            ChannelItemRenderUtil.reportAdExposure(adInfo.getEventlog().getStart(), (Extension) null);
        }
    }
}
