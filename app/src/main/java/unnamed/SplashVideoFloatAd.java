/*
 * Shows a muted floating video ad on the main screen, driven by broadcasts sent during the
 * splash-to-main handoff. The data broadcast stores the ad and copies its local video to a temp
 * file on a background thread. Animation-finished shows the container and plays the temp copy or
 * the original. Pre-end hides the container and, after layout, broadcasts its screen position and
 * size with the thumbnail. release() tears everything down while the container is visible, and is
 * reached from the close button, a click, completion, an error, a 15 second timer or a close
 * broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.File;

public class SplashVideoFloatAd {

    private View container;
    private VideoView videoView;
    private ChannelItemBean adData;
    private Fragment fragment;
    /**
     * Bound to the main looper so the 15 second auto-release runs on the UI thread; release()
     * clears everything queued on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered in the constructor and unregistered in release(); each action handles one stage
     * of the splash handoff.
     */
    private BroadcastReceiver splashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case "com.tortemex.news2.splashToMain.data_send": {
                    // A missing extra leaves any earlier adData in place, and no temp copy is
                    // started.
                    ChannelItemBean intentAdData = (ChannelItemBean) intent.getSerializableExtra("intent_extra_splash_video_ad_data");
                    if (intentAdData != null) {
                        adData = intentAdData;
                        prepareTempVideo();
                    }
                    IfengLogger.logDebug("splash ad", "DATA_SEND");
                    break;
                }
                case "com.tortemex.news2.splashToMain.anim.finished": {
                    if (!isDataError()) {
                        // The container is made visible before playVideo because release(), which
                        // playVideo calls when no file exists, acts only on a visible container.
                        container.setVisibility(View.VISIBLE);
                        playVideo();
                    }
                    IfengLogger.logDebug("splash ad", "ANIM_FINISHED");
                    break;
                }
                case "com.tortemex.news2.splashToMain.anim.pre_end": {
                    if (!isDataError()) {
                        // INVISIBLE rather than GONE keeps the view laid out so it can still be
                        // measured; release() ignores an invisible container.
                        container.setVisibility(View.INVISIBLE);
                        // Here this is the receiver, whose flyToTarget measures the container once
                        // layout has run.
                        LayoutCallbacks.runAfterLayout(container, this::flyToTarget);
                    }
                    IfengLogger.logDebug("splash ad", "SPLASH_AD_PRE_END");
                    break;
                }
                case "com.tortemex.news2.splashToMain.anim.close_float_video_ad": {
                    release();
                    break;
                }
            }
        }

        // Reads the container's on-screen top-left corner and size and sends them with the ad
        // thumbnail in a splash animation broadcast; e.g. a container at (0, 1200) sized 1080x600
        // sends those four numbers.
        private void flyToTarget() {
            final int[] loc = new int[2];
            container.getLocationOnScreen(loc);
            final int startX = loc[0];
            final int startY = loc[1];
            final int targetWidth = container.getWidth();
            final int targetHeight = container.getHeight();
            SplashBroadcasts.sendSplashAnimBroadcast(startX, startY, targetWidth, targetHeight, adData.getThumbnail());
        }
    };

    /**
     * Written by the background copy and read by playVideo; it stays null if the copy failed or
     * has not finished, and then the original file is played.
     */
    private File tempVideoFile;


    /**
     * Returns early, without registering the receiver or click listeners, if the container or its
     * video_target view is missing; such an instance never reacts to broadcasts.
     */
    public SplashVideoFloatAd(View container, Fragment fragment, Channel channel) {
        this.container = container;
        this.fragment = fragment;
        if (this.container == null) return;

        videoView = container.findViewById(R.id.video_target);
        if (videoView == null) return;

        SplashBroadcasts.registerSplashReceivers(this.container.getContext(), splashReceiver);

        View btnClose = container.findViewById(R.id.img_close_splash_ad_float_layer);
        if (btnClose != null) {
            btnClose.setOnClickListener(this::onCloseClicked);
        }

        // The recorder tracks touches on the video view so the click handler can attach the touch
        // position to the ad link.
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(videoView);
        this.container.setOnClickListener(v -> onAdClicked(recorder, channel, v));
    }

    private void onCloseClicked(View v) {
        release();
    }

    /**
     * Click statistics are always sent first; then a download-type link may end the click here,
     * otherwise the exposure is reported, the link opened and the ad released.
     */
    private void onAdClicked(AdClickPositionRecorder recorder, Channel channel, View v) {
        if (isDataError()) {
            return;
        }

        // 设置广点击位置
        if (adData.getLink() != null) {
            adData.getLink().setAdClickPositionRecorder(recorder);
        }

        // 点击统计
        AdClickExposure.newAdClickExposure()
                .addChannelStatistic(channel == null ? "" : channel.getId())
                .addDocID(adData.getAdId())
                .addPosition(adData.getPid())
                .start();

        // 点击跳转
        AdDownloadHelper adDownloadHelper = new AdDownloadHelper();
        Context context = videoView.getContext();
        // When this returns true the click ends here, with no exposure report, navigation or
        // release.
        boolean cancelNav = adDownloadHelper.handleDownload(context, adData.getLink());
        if (cancelNav) return;

        ChannelItemRenderUtil.reportAdExposure(adData.getAsync_click(), adData.getLink());
        ActivityRouter.openExtension(context, adData.getLink());
        release();
    }

    private void playVideo() {
        if (isDataError()) {
            return;
        }

        // 优先使用临时视频文件，不存在时使用原始视频文件
        File file = tempVideoFile;
        // Falls back to the original when the temp copy is absent, e.g. still being copied or
        // deleted after an earlier completion; with neither present the ad is released.
        if (file == null || !file.exists()) {
            file = getVideoFile();
            if (file == null || !file.exists()) {
                release();
                return;
            }
        }

        IfengLogger.logDebug("splash ad",
                "SplashLinkVideoFloatAd load video path:" + file.getAbsolutePath());
        videoView.setOnErrorListener(this::onVideoError);
        // Volume 0 on both channels keeps the ad silent.
        videoView.setOnPreparedListener(SplashVideoFloatAd::muteVideo);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        videoView.setVideoPath(file.getAbsolutePath());
        videoView.start();

        // Caps display at 15 seconds regardless of video length; release() removes this callback
        // if playback ends sooner.
        mainHandler.postDelayed(this::release, 15 * 1000);
    }

    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        release();
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        return true;
    }

    private static void muteVideo(MediaPlayer player) {
        player.setVolume(0, 0);
    }

    private void onVideoCompletion(MediaPlayer player) {
        if (tempVideoFile != null) {
            // Deletes the temp copy after one full play; the original video file is kept.
            tempVideoFile.delete();
            IfengLogger.logDebug("splash ad",
                    "SplashLinkVideoFloatAd delete tempVideoFile");
        }
        // 播放完成，关闭
        release();
    }

    public void release() {
        // Only a visible container is torn down, so calls after it is set GONE, or while it is
        // INVISIBLE, do nothing.
        if (container == null || container.getVisibility() != View.VISIBLE) return;

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnErrorListener(null);

            // The view reference is cleared only when the view could be removed from a ViewGroup;
            // once it is null, isDataError reports true and no further playback or clicks happen.
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).removeView(videoView);
                videoView = null;
            }
        }

        // Cancels the pending 15 second release and anything else posted to this handler.
        mainHandler.removeCallbacksAndMessages(null);

        SplashBroadcasts.unregisterSplashReceiver(container.getContext(), splashReceiver);
        container.setVisibility(View.GONE);

        IfengLogger.logDebug("splash ad",
                "SplashLinkVideoFloatAd is destroyed");
    }

    /**
     * Requires the fragment to still be added and the original video file to exist, even when a
     * temp copy exists.
     */
    public boolean isDataError() {
        if (container == null || adData == null || videoView == null
                || fragment == null || !fragment.isAdded() || getVideoFile() == null) {
            IfengLogger.logDebug("splash ad",
                    "SplashLinkVideoFloatAd data is error");
            return true;
        }
        return false;
    }

    /**
     * The link's mp4 value is treated as a local file path; returns null unless that file
     * currently exists.
     */
    private File getVideoFile() {
        if (adData == null) {
            return null;
        }
        Extension ext = adData.getLink();
        if (ext == null) {
            return null;
        }
        String path = ext.getMp4();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return !file.exists() ? null : file;
    }

    private void prepareTempVideo() {
        File videoFile = getVideoFile();
        if (videoFile == null || !videoFile.exists()) {
            return;
        }

        // Copies off the main thread on AsyncTask's shared pool, in parallel with other tasks.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> copyToTempFile(videoFile));
    }

    private void copyToTempFile(File videoFile) {
        try {
            String tempDir = IfengNewsApp.getInstance().getCacheDir().getPath();
            if (TextUtils.isEmpty(tempDir)) return;

            // A fixed name in the app cache dir, so each run replaces the previous copy.
            File temp = new File(tempDir, "temp_splash_video");
            if (temp.exists()) {
                temp.delete();
            }
            FileUtils2.copyFile(videoFile.getAbsolutePath(), temp.getAbsolutePath());
            if (temp.exists()) {
                // Set only when the copy exists; any exception is swallowed and playback falls
                // back to the original.
                tempVideoFile = temp;
                IfengLogger.logDebug("splash ad",
                        "SplashLinkVideoFloatAd create tempVideoFile :" + temp.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
