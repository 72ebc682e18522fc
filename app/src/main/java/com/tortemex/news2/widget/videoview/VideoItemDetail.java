/*
 * Runs an inline video player placed over an anchor view inside a container. It can play ad clips
 * from a list before the main URL, switch between small and full screen, and overlay live comments
 * (danmaku) that it polls from a server. Playback requests pass through videoHandler messages: 100
 * sets a path and 200 stops. The MediaPlayer callbacks onPrepared, onCompletion and onError then
 * choose what follows: the next ad, the main video, the host's next item, or closing. isActive
 * gates most public calls; playWithAds and playVideo set it, and closePlayer clears it. Play time
 * is summed between onStart and onPause or onStop and written as StatisticUtil records, while
 * danmaku settings live in the default SharedPreferences and are applied to the DanmakuContext.
 */
package com.tortemex.news2.widget.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.AddDanmakuBean;
import com.tortemex.news2.bean.LiveDanmakuBean;
import com.tortemex.news2.bean.LiveDataBean;
import com.tortemex.news2.bean.LiveItemBean;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.VideoItemMediaController;
import unnamed.LoadListener;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;

import unnamed.SafeToast;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.DanmakuDataParser;
import unnamed.DialogHelper;
import unnamed.UrlUtil;
import unnamed.VideoStatisticManager;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;

/**
 * Listens to its own VideoItemView for prepare, error, completion and status events, to its
 * controller and to the ad controller. Each player callback therefore runs for ad clips and for
 * the main video alike, and has to branch on inAdPlayback.
 */
public class VideoItemDetail implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, VideoItemMediaController.VideoControllerCallback, VideoItemMediaController.OnResumeClickListener, VideoItemView.VideoStatusListener, VideoViewAdvController.IVideoAdvControllerCallback {
    private static final String logTag = VideoItemDetail.class.getSimpleName();
    private Activity activity;
    private ViewGroup container;
    public MyRelativeLayout rootLayout;
    public VideoItemView videoView;
    private View bufferView;
    private ImageView startButton;
    private View smallPlayButton;
    private VideoItemMediaController mediaController;
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser danmakuParser;
    /**
     * Assigned by each getDanmaku* call, and the saveDanmaku* methods use it as it stands, so a
     * getter must have run before any save.
     */
    private SharedPreferences sp;
    /**
     * Built in the constructor without an explicit Looper, so its messages run on the thread that
     * created this object; it queues setVideoPath and stopPlayback requests.
     */
    private Handler videoHandler;

    /**
     * True from playWithAds or playVideo until closePlayer; while false, onPrepared,
     * setScreenMode, startPlayback and pausePlayback return without doing anything.
     */
    private boolean isActive;
    /**
     * When false, onPrepared pauses the prepared clip and opens showMobileDataDialog instead of
     * starting it.
     */
    private boolean autoPlay = true;

    /**
     * Size the player was last laid out at; onPrepared passes these values to layoutVideo so the
     * new clip fits the current small or full-screen size.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Margins of the small-screen position, restored by setScreenMode when the player leaves full
     * screen.
     */
    private int originLeft;
    private int originTop;
    /**
     * Hold the last non-zero size the player reported; onPrepared leaves them unchanged when the
     * player reports 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Set by the controller's pause, by pausePlayback and by an offline IO error; onPrepared reads
     * it to resume at seekPosition and then clears it.
     */
    private boolean pausedByUser;
    private int duration;

    /**
     * Read by startPlayback and onPrepared. False means the clip is prepared but left paused,
     * after which onPrepared sets it back to true.
     */
    private boolean autoStart = true;
    private boolean isHls = false;
    private boolean danmakuEnabled = false;
    private boolean danmakuShown = false;
    private boolean isLive;
    private String videoUrl;
    private String videoId;
    private String articleId;
    private String title;
    private String liveTimestamp;
    /**
     * True while clips from adList play in place of videoUrl; onCompletion, onError, onPrepared
     * and onStart all branch on it.
     */
    private boolean inAdPlayback = false;
    /**
     * Position in adList of the ad clip currently queued or playing.
     */
    private int adIndex = 0;
    /**
     * Toggled by the ad sound button; onPrepared clears it when a main-video clip is prepared, so
     * muting carries only across ad clips.
     */
    private boolean muted = false;
    private ArrayList<VideoAdData> adList;
    private VideoViewAdvController advController;
    private View adView;
    private String refer;
    private View anchorView;
    private boolean controllerEnabled = true;
    /**
     * lastVideoId and seekPosition together let onPrepared resume at a saved position when the
     * same videoId is prepared again after a pause.
     */
    private String lastVideoId;
    private int seekPosition;
    private boolean orderMode;
    /**
     * Asked on main-video completion whether a next item exists and, when a video starts, whether
     * the controller may show its reminder.
     */
    private VideoAutoPlayListener autoPlayListener;
    /**
     * Snapshot taken by savePlayingState and read by resumeIfWasPlaying.
     */
    private boolean wasPlaying;
    
    // 统计所需字段
    private long playedMillis = 0;
    /**
     * Start time in milliseconds of the open play span, or 0 when no span is open; recordPlayTime
     * closes the span into playedMillis.
     */
    private long playStartMillis = 0;
    private long playEndMillis = 0;
    private long sessionStartTime;
    /**
     * Set in onStart. A duration report is sent only while it is true, and the error paths record
     * a failed play only while it is false.
     */
    private boolean playStarted = false;

    // 是否已缓存
    private boolean cached = false;
    // 直播弹幕id
    private ArrayList<String> shownDanmakuIds = new ArrayList<String>();
    /**
     * Id the server returned for the last comment sent from here; addLiveDanmakus stops at that
     * id.
     */
    private String lastSentId = "";

    /**
     * Assigned only by playVideo, so after playWithAds alone it keeps its previous value, which is
     * 0 at first.
     */
    private int popupHeight = 0;

    /**
     * Player handed to the most recent onPrepared; updateVolume applies the mute state to it.
     */
    private MediaPlayer currentPlayer;
    private VideoItemView.VideoStatusChangeListener statusListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Static, so one answer applies to every instance. Both confirmation dialogs set it, and the
     * start button checks it.
     */
    public static boolean allowMobilePlay = false;

    /**
     * Polls live comments on the main looper. Message 11 loads once and posts itself again after
     * 5000 ms, so polling continues until hideDanmaku, pauseDanmaku or releaseDanmaku removes
     * message 11.
     */
    @SuppressLint("HandlerLeak")
    protected Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载视频弹幕
                case 11:
                    loadDanmaku();
                    sendEmptyMessageDelayed(11, 5000);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Optional tag from the three-argument constructor, appended to statistics records as $type.
     */
    private String videoType;

    /**
     * Lets the host chain playback. When the main video completes, playNext runs only if hasNext
     * returns true and Wi-Fi is connected.
     */
    public interface VideoAutoPlayListener {
        public void playNext();
        public boolean hasNext();
    }

    /**
     * Queues message 100 with the URL in the bundle under "url"; the handler skips an empty URL.
     */
    public void requestVideoPath(String url) {
        Message msg = videoHandler.obtainMessage();
        msg.what = 100;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        msg.setData(bundle);
        videoHandler.sendMessage(msg);
    }

    /**
     * Queues message 200, so the stop runs after messages already waiting on videoHandler.
     */
    private void stopPlaybackAsync() {
        videoHandler.sendEmptyMessage(200);
    }

    /**
     * Inflates the player layout into container and wires the controller, the danmaku view and the
     * video view's listeners. Views are looked up in the whole container, so the first view with
     * each id is the one used.
     */
    public VideoItemDetail(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        rootLayout = (MyRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.video_item_view, null);
        container.addView(rootLayout);
        videoView = (VideoItemView) container.findViewById(R.id.vv_wcp_guide);
        rootLayout.setVideoItemView(videoView);
        bufferView = container.findViewById(R.id.bufferProgress);
        startButton = (ImageView) container.findViewById(R.id.video_controller_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached video starts at once, without any network check.
                if (cached) {
                    startPlayback(true);
                } else {
                    // Network types 2, 3 and 4 need allowMobilePlay. Without it, a dialog asks and
                    // stores the answer in that static flag.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastHelper.getInstance(activity).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                    } else if (NetworkUtils.getNetworkType() == 2 || NetworkUtils.getNetworkType() == 3 || NetworkUtils.getNetworkType() == 4) {
                        if (allowMobilePlay) {
                            new SafeToast(activity).show(R.string.video_toast_allow_play);
                                startPlayback(true);
                            }else{
                                DialogHelper.showTwoButtonDialog(activity, activity.getResources()
                                                .getString(R.string.video_dialog_title), activity
                                                .getResources()
                                                .getString(R.string.video_dialog_play_or_not),
                                        activity.getResources().getString(
                                                R.string.video_dialog_positive),
                                        activity.getResources().getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                allowMobilePlay = true;
                                                startPlayback(true);
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                allowMobilePlay = false;
                                            }
                                        });
                            }
                    } else {
                        startPlayback(true);
                    }
                }
            }
        });
        smallPlayButton = container.findViewById(R.id.small_video_play);
        smallPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback and hides this button; setControllerEnabled(false) shows it
                // again when playback is paused.
                startPlayback(true);
                v.setVisibility(View.GONE);
            }
        });

        mediaController = (VideoItemMediaController) container.findViewById(R.id.vv_controller);
        mediaController.setVideoControllerCallback(this);
        danmakuView = (DanmakuView) container.findViewById(R.id.sv_danmaku);
        // Once the danmaku view has prepared its parser and context, drawing starts right away.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                Log.d(logTag, "danmaku prepared");
                danmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });

        mediaController.setMediaPlayer(videoView);
        this.activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mediaController.setOnResumeClickListener(this);
        mediaController.setControllerVisibilityListener(new VideoItemMediaController.ControllerVisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
        // Showing and hiding comments also starts and stops the polling timer; the context is
        // built on the first show.
        mediaController.setOnDanmakuControllerListener(new VideoItemMediaController.DanmakuControllerListener() {
            @Override
            public void onDanmakuShown() {
                danmakuShown = true;
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.opendan).builder().runStatistics();
                if (danmakuContext == null) {
                    initDanmaku();
                }
                showDanmaku();
            }

            @Override
            public void onDanmakuHidden() {
                danmakuShown = false;
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.closedan).builder().runStatistics();
                hideDanmaku();
            }

            // Pausing and resuming from the controller also pauses and resumes comment drawing and
            // polling.
            @Override
            public void onPaused() {
                pausedByUser = true;
                pauseDanmaku();
            }

            @Override
            public void onPlaying() {
                pausedByUser = false;
                resumeDanmaku();
            }
        });
        mediaController.setOnDanmakuSettingListener(new VideoItemMediaController.DanmakuSettingListener() {
            @Override
            public void onSettingClick() {
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.setdan).builder().runStatistics();
                showDanmakuSettings();
            }
        });
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVideoStatusChangeListener(this);
        // Pending 100 and 200 messages are removed before the current one is handled. Of several
        // requests queued together, only the one handled first takes effect.
        videoHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                removeMessages(100);
                removeMessages(200);
                switch (msg.what) {
                    case 100:
                        String url = (String)msg.getData().get("url");
                        if(!TextUtils.isEmpty(url)){
                            videoView.setVideoPath(url);
                        }
                        break;
                    case 200:
                        videoView.stopPlayback();
                        break;
                }
            }
        };
    }

    public VideoItemDetail(Activity activity, ViewGroup container, String tag) {
       this(activity, container);
        this.videoType = tag;
    }

    /**
     * Plays the first ad from adList, if there is one, before url, with the player sized over
     * anchorView. An empty url only shows a toast. A running session is ended through onStop
     * first, so its play time is reported.
     */
    public void playWithAds(String url, View anchorView, String videoId, String type, ArrayList<VideoAdData> adList, String refer) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "暂时无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isActive) {
            onStop();
        }

        // adIndex restarts at 0 for each call, so the ad session begins with the first ad in the
        // list.
        adIndex = 0;
        this.refer = refer;
        playStarted = false;
        this.anchorView = anchorView;
        videoUrl = url;
        isHls = isM3u8Url(url);

        this.videoId = TextUtils.isEmpty(videoId) ? "" : videoId;
        // Only one parent level is added to the anchor's offset; for example, an anchor at left 10
        // inside a parent at left 20 gives 30.
        int left = this.anchorView.getLeft() + ((View)this.anchorView.getParent()).getLeft();
        int top = this.anchorView.getTop() + ((View)this.anchorView.getParent()).getTop();
        int width = this.anchorView.getWidth();
        int height = this.anchorView.getHeight();

        if (!isActive) {
            isActive = true;
        }
        if (rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        }

        // The root layout takes the anchor's size and place. The same values are kept as the
        // small-screen layout that setScreenMode restores later.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        params.width = width;
        layoutWidth = width;
        params.height = height;
        layoutHeight = height;
        params.leftMargin = left;
        originLeft = left;
        params.topMargin = top;
        originTop = top;
        rootLayout.setLayoutParams(params);

        bufferView.setVisibility(View.VISIBLE);
        mediaController.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        mediaController.setMediaPlayer(videoView);
        mediaController.setSeekBarVisibility(!isHls);
        if (autoPlayListener != null) {
            mediaController.setAllowReminder(autoPlayListener.hasNext());
        }
        if (videoView != null && videoView.getHolder() != null) {
            SurfaceHolder holder = videoView.getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setFormat(PixelFormat.OPAQUE);
        }
        this.adList = adList;
        // With ads, url is replaced by the first ad's URL, and each start tracking URL is pinged
        // on its own thread before the clip is queued.
        if (this.adList != null && this.adList.size() > 0 && adIndex < this.adList.size()) {
            VideoAdData adData = this.adList.get(adIndex);
            url = adData.getUrl();
            if (adData.getEventlog() != null) {
                ArrayList<String> startList = adData.getEventlog().getStart();
                for (int i = 0; i < startList.size(); i++) {
                    pingUrl(startList.get(i));
                }
            }
            inAdPlayback = true;
        }

        // The ad controller and its overlay are created once and added to rootLayout; later calls
        // reuse them.
        if (advController == null) {
            advController = new VideoViewAdvController(LayoutInflater.from(activity));
            advController.setCallback(this);
            adView = advController.getView();
            rootLayout.addView(adView);
        }

        // A null or empty list ends any ad session left from before and hides the ad overlay.
        if (this.adList == null || this.adList.size() <= 0) {
            inAdPlayback = false;
            adView.setVisibility(View.INVISIBLE);
        }

        // Whichever URL was chosen, ad or main, is queued here, so onPrepared later receives that
        // clip.
        requestVideoPath(url);
        AudioPlayService.sendStopCommand();
        startButton.setVisibility(View.GONE);
        reportStatistic(type, this.videoId);
        // Below Ice Cream Sandwich the player goes straight to landscape and shows the
        // small-screen icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((ImageView) mediaController.findViewById(R.id.all_screen)).setImageResource(R.drawable.detail_play_smallscreen);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Opens a connection to url on a new thread with a 5000 ms connect timeout, logs the response
     * code and disconnects. Exceptions are printed and dropped, and an empty url starts no thread.
     */
    private void pingUrl(final String url) {
        if (!TextUtils.isEmpty(url))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection huc = null;
                    try {
                        huc = (HttpURLConnection) new URL(url).openConnection();
                        huc.setConnectTimeout(5000);
                        huc.connect();
                        Log.v("VideoItemDetail", "start result :" + huc.getResponseCode());
                        huc.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
    }

    
    /**
     * Plays url directly, without ads, and stops any ad session still in progress and hides its
     * overlay. Unlike playWithAds, it also sets popupHeight, refreshes danmaku visibility and
     * reports an empty type.
     */
    public void playVideo(String url,  View anchorView, String videoId, String refer) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "暂时无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isActive) {
            onStop();
        }
        if (inAdPlayback) {
            advController.stop();
            inAdPlayback = false;
            adView.setVisibility(View.GONE);
        }
        
        if (autoPlayListener != null) {
            mediaController.setAllowReminder(autoPlayListener.hasNext());
        }
        
        playStarted = false;
        this.anchorView = anchorView;
        videoUrl = url;
        isHls = isM3u8Url(url);

        this.videoId = TextUtils.isEmpty(videoId) ? "" : videoId;
        this.refer = refer;
        // Same position rule as in playWithAds: the anchor's offset plus its direct parent's
        // offset.
        int left = this.anchorView.getLeft() + ((View)this.anchorView.getParent()).getLeft();
        int top = this.anchorView.getTop() + ((View)this.anchorView.getParent()).getTop();
        int width = this.anchorView.getWidth();
        int height = this.anchorView.getHeight();

        if (!isActive) {
            isActive = true;
        }
        
        if (rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        params.width = width;
        layoutWidth = width;
        params.height = height;
        layoutHeight = height;
        params.leftMargin = left;
        originLeft = left;
        params.topMargin = top;
        originTop = top;
        // popupHeight is later used as the height of the danmaku settings popup in portrait, which
        // opens at the top and reaches down to the player's bottom edge.
        // Example: height 400 and top 100 give 500.
        popupHeight = height + top;
        rootLayout.setLayoutParams(params);

        bufferView.setVisibility(View.VISIBLE);
        mediaController.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        mediaController.setMediaPlayer(videoView);
        mediaController.setSeekBarVisibility(!isHls);
        // Danmaku visibility depends on danmakuEnabled and on the isHls value just derived from
        // url.
        updateDanmakuVisibility();

        if (videoView != null && videoView.getHolder() != null) {
            SurfaceHolder holder = videoView.getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setFormat(PixelFormat.OPAQUE);
        }
        
        requestVideoPath(url);
        AudioPlayService.sendStopCommand();
        reportStatistic("", this.videoId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((ImageView) mediaController.findViewById(R.id.all_screen)).setImageResource(R.drawable.detail_play_smallscreen);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Records a view of videoId under the current refer and the given type.
     */
    private void reportStatistic(String type, String videoId) {
            VideoStatisticManager.getInstance().record(refer, type, videoId);
    }
    
    private void setChannelListVisibility(int visibility) {
        View channellist = findChannelList();
        
        if (channellist != null) {
            channellist.setVisibility(visibility);
        }
    }
    
    /**
     * Looks up the channel list by id first, then by the tag "TAG_CHANNELLIST"; it returns null
     * when neither lookup finds it.
     */
    private View findChannelList() {
        View channellist = container.findViewById(R.id.videolistchannelfgmt_list_id);
        
        if (channellist == null) {
            channellist = container.findViewWithTag("TAG_CHANNELLIST");
        }
        
        return channellist;
    }

    /**
     * Mode 2 means full screen. Any other value restores the small layout from anchorView and the
     * saved margins. Does nothing while inactive.
     */
    public void setScreenMode(int screenMode) {
        if (!isActive) {
            return;
        }
        
        View channellist = findChannelList();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        if (screenMode == 2) {
            if (channellist != null) {
                channellist.setVisibility(View.GONE);
            }
            
            if (mediaController != null) {
                // In full screen the comment button shows only for enabled, shown danmaku on a
                // live HLS stream.
                mediaController.setCommentVisibility(danmakuEnabled && isHls && danmakuShown && isLive);
            }
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // The display's height becomes the player's width and its width the height; for
            // example, metrics of 1080 by 1920 give a 1920-wide, 1080-high player.
            params.width = displayMetrics.heightPixels;
            params.height = displayMetrics.widthPixels;
            params.leftMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = 0;
            // Full screen hides the status bar and lets the layout extend past the window limits;
            // the small-screen branch clears both flags.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            if (channellist != null) {
                channellist.setVisibility(View.VISIBLE);
            }
            
            if (mediaController != null) {
                mediaController.setCommentVisibility(false);
            }
            
            // The size comes from anchorView again, so an anchor resized since playback began
            // changes the restored size.
            params.width = anchorView.getWidth();
            params.height = anchorView.getHeight();
            params.leftMargin = originLeft;
            params.topMargin = originTop;
            // Below Ice Cream Sandwich, leaving full screen pauses the video, hides the player and
            // sets the saved top margin to 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                videoView.pause();
                rootLayout.setVisibility(View.INVISIBLE);
                originTop = 0;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The saved size is used by later onPrepared calls to lay out the next clip.
        layoutHeight = params.height;
        layoutWidth = params.width;

        rootLayout.setLayoutParams(params);
        videoView.layoutVideo(videoHeight, videoWidth, params.height, params.width);
    }

    /**
     * Moves the player without resizing it and makes the new margins the ones restored after full
     * screen. The bottom margin is set to the negative of the video height.
     */
    public void setPosition(int leftMargin, int topMargin) {
        if (rootLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.leftMargin = leftMargin;
            originLeft = leftMargin;
            params.topMargin = topMargin;
            originTop = topMargin;
            params.bottomMargin = -videoHeight;

            rootLayout.setLayoutParams(params);
        }
    }

    /**
     * Same as setPosition, but it also sets the size and lays the video out again for that size.
     */
    public void setLayout(int leftMargin, int topMargin, int width, int height) {
        if (rootLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            params.leftMargin = leftMargin;
            originLeft = leftMargin;
            params.topMargin = topMargin;
            originTop = topMargin;
            params.bottomMargin = -videoHeight;

            rootLayout.setLayoutParams(params);
            videoView.layoutVideo(videoHeight, videoWidth, params.height, params.width);
        }
    }
    
    /**
     * Switches the surface format to transparent and then back to opaque; playNextAd calls it
     * after changing the source.
     */
    public void resetSurface() {
        SurfaceHolder holder = videoView.getHolder();
        if (holder != null) {
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setFormat(PixelFormat.OPAQUE);
        }
    }

    /**
     * Ends the session. It returns to portrait if landscape was requested, queues a stop, hides
     * the player, shows the channel list again and clears isActive, so a late onPrepared is
     * ignored.
     */
    public void closePlayer() {
        if (rootLayout != null) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            stopPlaybackAsync();
            rootLayout.setVisibility(View.INVISIBLE);
            setChannelListVisibility(View.VISIBLE);
            isActive = false;
            mediaController.setAllowReminder(false);
            videoView.setVisibility(View.GONE);
        }
    }
    
    public VideoItemMediaController getMediaController() {
        return mediaController;
    }

    /**
     * For ads, moves to the next ad or, after the last one, queues videoUrl. For the main video,
     * leaves landscape and either plays the host's next item or closes. With two ads, finishing
     * index 0 queues ad 1; finishing index 1 gives 1 + 1 >= 2, so the main video is queued.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (inAdPlayback) {
            advController.stop();
            if (adIndex + 1 >= adList.size()) {
                inAdPlayback = false;
                adView.setVisibility(View.GONE);
                adIndex = 0;
            } else {
                adIndex++;
                String url = adList.get(adIndex).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    requestVideoPath(url);
                }
            }
            if (!inAdPlayback) {
                requestVideoPath(videoUrl);
            }
        } else {

            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (NetworkUtils.isWifiConnected() && autoPlayListener != null && autoPlayListener.hasNext()) {
                autoPlayListener.playNext();
            } else {
                closePlayer();
            }
            // The status listener hears only completions of the main video, not of ads.
            if (statusListener != null) {
                statusListener.onCompletion(mp);
            }
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * An ad error skips to the next ad, an HLS error retries the same URL, and other errors branch
     * on extra; other extra values do nothing here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (inAdPlayback) {
            playNextAd();
        } else if (isHls) {
            requestVideoPath(videoUrl);
        } else {
            // A timeout closes the player, and it records a failed play only if playback never
            // started.
            if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                closePlayer();
                if (!playStarted) {
                    reportPlayResult("no");
                }
                new SafeToast(activity).show(R.string.video_time_out);
            } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastHelper.getInstance(activity).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                    // With no network, the position is estimated from the buffered share. For
                    // example, 40 percent of a 200000 ms video gives 80000 ms. pausedByUser lets
                    // onPrepared seek there when videoId matches lastVideoId.
                    seekPosition = videoView.getBufferPercentage() * duration / 100;
                    pausedByUser = true;
                    if (this.mediaController != null) {
                        this.mediaController.updatePlayPauseButton();
                        this.mediaController.setProgressValues(seekPosition, duration);
                        if (controllerEnabled) {
                            this.mediaController.show();
                        }
                        // The controller is shown with the estimated progress and given videoUrl
                        // before the player is reset.
                        this.mediaController.setUrl(videoUrl);
                    }
                    mp.reset();
                } else {
                    // An IO error while a network exists ends the session the same way a timeout
                    // does, but with the general play error toast.
                    closePlayer();
                    if (!playStarted) {
                        reportPlayResult("no");
                    }
                    new SafeToast(activity).show(R.string.play_error);
                }
            }
        }
        return true;
    }

    /**
     * Applies a newly prepared clip. It records the size and duration, lays the video out, hides
     * the buffer spinner, may seek, then starts, pauses or asks, and shows the controller only for
     * the main video. Ignored once closePlayer has run.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!isActive) {
            return;
        }

        if (inAdPlayback) {
            adView.setVisibility(View.VISIBLE);
        } else {
            // Mute is cleared as soon as a main-video clip is prepared.
            if (muted) {
                muted = false;
            }
        }

        currentPlayer = mp;
        if (advController != null) {
            advController.setMediaPlayer(mp);
        }

        // A reported width or height of 0, as from a clip without video, keeps the previous size.
        if (mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {
            videoHeight = mp.getVideoHeight();
            videoWidth = mp.getVideoWidth();
        }
        duration = mp.getDuration();

        videoView.layoutVideo(videoHeight, videoWidth, layoutHeight, layoutWidth);
        mediaController.updatePlayPauseButton();
        bufferView.setVisibility(View.GONE);
        // pausedByUser is cleared further down, so this seek applies to this preparation only.
        if (pausedByUser && videoId.equals(lastVideoId)) {
            videoView.seekTo(seekPosition);
        }
        // autoStart set to false works once: the clip pauses here and the flag is reset, so the
        // next clip starts.
        if (autoPlay) {
            if (autoStart) {
                videoView.start();
                if (mediaController != null) {
                    mediaController.updatePlayPauseButton();
                }
            } else {
                videoView.pause();
                if (mediaController != null) {
                    mediaController.updatePlayPauseButton();
                }
                autoStart = true;
            }
        } else {
            // With autoPlay off, the clip is paused and the mobile-data dialog decides whether it
            // resumes.
            showMobileDataDialog();
        }
        pausedByUser = false;
        if (controllerEnabled && !inAdPlayback) {
            mediaController.setVisibility(View.VISIBLE);
            mediaController.show();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        // Volume is applied last so the current mute state reaches the newly prepared player.
        updateVolume();
    }

    /**
     * Takes effect only when the host activity is IfengTabMainActivity; it does nothing otherwise.
     */
    public void setTabMenuVisible(int visible){
    	if(activity!=null &&(activity instanceof IfengTabMainActivity)){
    		IfengTabMainActivity tabActivity=(IfengTabMainActivity)activity;
    		tabActivity.setTabMenuShowOrHide(visible);
    	}
    }
    /**
     * Requests landscape, enlarges the player with mode 2, and hides both the tab menu and the
     * "tabnews" fragment's menu. Casts activity to FragmentActivity, so the host must be one.
     */
    @Override
    public void onFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mediaController.setOnControllerClick(true);
        setScreenMode(2);
        setTabMenuVisible(View.GONE);
        FragmentManager mgr=((FragmentActivity)activity).getSupportFragmentManager();
        Fragment f=mgr.findFragmentByTag("tabnews");
        if(f instanceof IfengNewsFragment){
        	((IfengNewsFragment)f).setMenuVisibility(View.GONE);
        	((IfengNewsFragment)f).setVideoFullScreen(true);
        }
    }

    /**
     * Reverses onFullScreen: portrait, small layout with mode 1, and the tab and fragment menus
     * shown again.
     */
    @Override
    public void onSmallScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mediaController.setOnControllerClick(false);
        setScreenMode(1);
        setTabMenuVisible(View.VISIBLE);
        FragmentManager mgr=((FragmentActivity)activity).getSupportFragmentManager();
        Fragment f=mgr.findFragmentByTag("tabnews");
        if(f instanceof IfengNewsFragment){
        	((IfengNewsFragment)f).setMenuVisibility(View.VISIBLE);
        	((IfengNewsFragment)f).setVideoFullScreen(false);
        }
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Turns autoplay off. A clip already playing is paused and the dialog shown now; a clip not
     * yet prepared asks in onPrepared instead.
     */
    public void onAutoPlayBlocked() {
        this.autoPlay = false;
        if (isVideoPlaying()) {
            showMobileDataDialog();
        }
    }
    
    /**
     * Pauses and asks whether to keep playing. Yes sets allowMobilePlay and autoPlay and resumes;
     * No only clears allowMobilePlay and leaves the video paused.
     */
    private void showMobileDataDialog() {
        this.videoView.pause();
        if (this.mediaController!=null) {
            this.mediaController.updatePlayPauseButton();
            if(!this.mediaController.isControllerShowing() && controllerEnabled){
            	this.mediaController.show();
            }
        }
        DialogHelper.showTwoButtonDialog(activity, activity.getResources().getString(R.string.video_dialog_title), 
                activity.getResources().getString(R.string.video_dialog_play_or_not), 
                activity.getResources().getString(R.string.video_dialog_positive), 
                activity.getResources().getString(R.string.video_dialog_negative), 
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowMobilePlay = true;
                        autoPlay = true;
                        videoView.start();
                        if (mediaController != null) {
                            if (mediaController.isControllerShowing()) {
                                mediaController.hide();
                            }
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowMobilePlay = false;
                    }
                });
    }

    /**
     * ----------------------------------------------------------------------------------------------- 以下是视频统计相关方法
     */
    private void recordPlayTime(boolean recordResult) {
        // Closes the open span into playedMillis; for example, a start at 1000 and an end at 6000
        // add 5000 ms. With recordResult, a started play is reported and the flag cleared, so it
        // is reported only once.
        if (playStartMillis != 0) {
            playEndMillis = System.currentTimeMillis();
            this.playedMillis += playEndMillis - playStartMillis;
            playStartMillis = 0;
        }
        if (playStarted && recordResult) {
            reportPlayDuration(playedMillis);
            playStarted = false;
        }
    }

    /**
     * Writes a v record with zero duration and the given yn value, with $type and $ptype=order
     * appended when they apply. Nothing is written for an empty videoId.
     */
    private void reportPlayResult(String playResult) {
        if (!TextUtils.isEmpty(videoId) && sessionStartTime != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append("vid=").append(videoId).append("$ref=").append(refer).append("$pdur=").append(StatisticUtil.formatDuration(0)).append("$yn=").append(playResult);
            if (!TextUtils.isEmpty(videoType)) {
                sb.append("$type=").append(videoType);
            }
            if (orderMode) {
                sb.append("$ptype=order");
            }
            StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.v, sb.toString());
        }

    }

    /**
     * Writes the same record with yn=yes and the summed duration; playedMillis is reset only when
     * a record is written.
     */
    private void reportPlayDuration(long duration) {
        if (!TextUtils.isEmpty(videoId) && duration != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append("vid=").append(videoId).append("$ref=").append(refer).append("$pdur=").append(StatisticUtil.formatDuration(duration)).append("$yn=yes");
            if (!TextUtils.isEmpty(videoType)) {
                sb.append("$type=").append(videoType);
            }
            if (orderMode) {
                sb.append("$ptype=order");
            }
            StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.v, sb.toString());
            playedMillis = 0;
        }
    }

    /**
     * The play span is closed without a report. The large start button shows only when the
     * controller is enabled.
     */
    @Override
    public void onPause() {
        if (statusListener != null) {
            statusListener.videoPause();
        }

        recordPlayTime(false);
        if (controllerEnabled) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both play buttons are hidden as soon as playback resumes.
     */
    @Override
    public void onResume() {
        if (statusListener != null) {
            statusListener.videoResume();
        }

        startButton.setVisibility(View.GONE);
        setSmallPlayVisibility(View.GONE);
    }

    @Override
    public void screenFullstate() {

    }

    @Override
    public void screenNormalState() {

    }

    /**
     * Starts the ad controller during an ad session, otherwise stops any ad controller left over,
     * and then opens a new play span.
     */
    @Override
    public void onStart() {
        if (statusListener != null) {
            statusListener.videoStart();
        }

        if (inAdPlayback) {
            advController.start();
        } else if (advController != null) {
            advController.stop();
        }

        playStarted = true;
        playStartMillis = System.currentTimeMillis();
        startButton.setVisibility(View.GONE);
        setSmallPlayVisibility(View.GONE);
    }

    /**
     * Closes the span and reports the total if play had started; playWithAds and playVideo call it
     * before switching videos.
     */
    @Override
    public void onStop() {
        if (statusListener != null) {
            statusListener.videoStop();
        }

        recordPlayTime(true);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Hides the controller when it is showing, otherwise makes it visible and shows it.
     */
    public void toggleController() {
        if (mediaController != null) {
            if (mediaController.isControllerShowing()) {
                mediaController.hide();
            } else {
                mediaController.setVisibility(View.VISIBLE);
                mediaController.show();
            }
        }
    }

    /**
     * Only state 1 has an effect; it sets the controller's screen state to 0.
     */
    public void setScreenState(int state) {
        if (state == 1) {
            mediaController.setScreenWithState(0);
        }
    }

    public void setStatusChangeListener(VideoItemView.VideoStatusChangeListener l) {
        statusListener = l;
    }

    /**
     * Overrides the URL-based detection and hides the seek bar for HLS. playWithAds and playVideo
     * set isHls again from the URL, so this must be called after them.
     */
    public void setHlsMode(boolean hls) {
        isHls = hls;
        mediaController.setSeekBarVisibility(!isHls);
    }

    public void setDanmakuEnabled(boolean dEnabled) {
        danmakuEnabled = dEnabled;
    }

    /**
     * The danmaku view shows only when comments are enabled and the stream is HLS; the
     * controller's live controls follow the same rule and isLive.
     */
    private void updateDanmakuVisibility() {
        if (danmakuView != null) {
            danmakuView.setVisibility(danmakuEnabled && isHls ? View.VISIBLE : View.GONE);
        }
        if (mediaController != null) {
            mediaController.setLiveVisibility(danmakuEnabled && isHls, isLive);
        }
    }

    /**
     * Type 1 marks a live article. articleId is used both to poll and to send comments.
     */
    public void setArticleInfo(String aid, int type) {
        articleId = aid;
        isLive = (type == 1);
    }

    public void setOrderMode(boolean orderMode) {
        this.orderMode = orderMode;
    }

    /**
     * Both play buttons are reset first. If playback is paused and not buffering, the large start
     * button shows when enabled, and the small play button when disabled.
     */
    public void setControllerEnabled(boolean enabled) {
        controllerEnabled = enabled;
        setSmallPlayVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        mediaController.setControllerVisibility(View.VISIBLE);
        if (enabled) {
            if (pausedByUser && bufferView.getVisibility() == View.GONE) {
                startButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (pausedByUser && bufferView.getVisibility() == View.GONE) {
                smallPlayButton.setVisibility(View.VISIBLE);
            }
            mediaController.setControllerVisibility(View.GONE);
        }
    }

    public void setSmallPlayVisibility(int visibility) {
        smallPlayButton.setVisibility(visibility);
    }

    public boolean isPaused() {
        return pausedByUser;
    }

    /**
     * True for any URL that contains ".m3u8" anywhere, including in a query string.
     */
    private boolean isM3u8Url(String url) {
        return !TextUtils.isEmpty(url) && url.contains(".m3u8");
    }

    /**
     * Called on an ad error and on skip. It moves to the next ad or falls through to videoUrl, as
     * in onCompletion's ad branch. It also hides the ad overlay until onPrepared shows it for the
     * next ad, shows the buffer spinner and the channel list, and resets the surface.
     */
    private void playNextAd() {
        advController.stop();
        if (adIndex + 1 >= adList.size()) {
            inAdPlayback = false;
            adView.setVisibility(View.GONE);
            adIndex = 0;
        } else {
            adIndex++;
            String url = adList.get(adIndex).getUrl();
            if (!TextUtils.isEmpty(url)) {
                requestVideoPath(url);
            }
        }
        if (!inAdPlayback) {
            requestVideoPath(videoUrl);
        }
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        bufferView.setVisibility(View.VISIBLE);

        setChannelListVisibility(View.VISIBLE);
        
        resetSurface();
    }

    /**
     * Sets both channels to 0 when muted and to 1 otherwise; does nothing before the first
     * onPrepared.
     */
    public void updateVolume() {
        if (currentPlayer != null) {
            float volume = muted ? 0f : 1f;
            currentPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Flips the mute flag, swaps the button icon to match, and applies the new volume at once.
     */
    @Override
    public void onSoundClicked(View v) {
        ImageView iv = (ImageView) v;
        muted = !muted;
        int id = muted ? R.drawable.ad_sound_close : R.drawable.ad_sound_open;
        iv.setImageDrawable(activity.getResources().getDrawable(id));
        updateVolume();
    }

    /**
     * The direction is chosen from the requested orientation, not from the current layout.
     */
    @Override
    public void onFullscreenClicked(View v) {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            switchToSmallScreen((ImageView) v);
        } else {
            switchToFullScreen((ImageView) v);
        }
    }

    public void switchToSmallScreen(ImageView v) {
        v.setImageResource(R.drawable.detail_play_fullscreen);
        onSmallScreen();
    }

    public void switchToFullScreen(ImageView v) {
        v.setImageResource(R.drawable.detail_play_smallscreen);
        onFullScreen();
    }

    /**
     * A skip is handled the same way as an ad error.
     */
    @Override
    public void onSkipClicked() {
        playNextAd();
    }

    @Override
    public void onResumeClick() {
    }

    /**
     * Opens the current ad's click URL in AdDetailActivity under the extra "URL"; it reads adList
     * at adIndex, so it depends on an ad session.
     */
    @Override
    public void onDetailClicked() {
        Intent intent = new Intent();
        intent.setClass(activity, AdDetailActivity.class);
        String adUrl = adList.get(adIndex).getClick();
        intent.putExtra("URL", adUrl);
        activity.startActivity(intent);
    }
    
    /**
     * Sets what onPrepared compares against: a matching videoId resumes at seekPosition after a
     * user pause.
     */
    public void setVideoIdAndPosition(String videoId, int seekPosition) {
        this.lastVideoId = videoId;
        this.seekPosition = seekPosition;
    }

    /**
     * Returns 0 when there is no video view.
     */
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    /**
     * Whether the player offers full screen by default: its full-screen button shows (true) or
     * not, as hideAllScreenButton hides it.
     */
    public void setFullScreenDefault(boolean fullScreen) {
        View allscreen = mediaController != null ? mediaController.findViewById(R.id.all_screen) : null;
        if (allscreen != null) {
            allscreen.setVisibility(fullScreen ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Unlike setFullScreenDefault, it looks the button up without a null check, so the controller
     * and the button must exist.
     */
    public void hideAllScreenButton() {
        View allscreen = mediaController.findViewById(R.id.all_screen);
        allscreen.setVisibility(View.INVISIBLE);
    }
    
    public void setAutoPlayListener(VideoAutoPlayListener l) {
        autoPlayListener = l;
    }

    /**
     * Stored for sendDanmaku's title parameter and shown on the controller.
     */
    public void setTitle(String title) {
        this.title = title;
        mediaController.setTitle(title);
    }

    /**
     * 弹幕设置弹窗
     * */
    @SuppressWarnings("deprecation")
    private void showDanmakuSettings() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.popup_danmaku_setting, null);
        RadioGroup danmakuPositionGroup = (RadioGroup) view.findViewById(R.id.position_danmaku);
        RadioButton topModeButton = (RadioButton) view.findViewById(R.id.top_mode);
        RadioButton bottomModeButton = (RadioButton) view.findViewById(R.id.bottom_mode);
        RadioButton allModeButton = (RadioButton) view.findViewById(R.id.all_mode);
        RadioGroup danmakuSizeGroup = (RadioGroup) view.findViewById(R.id.textsize_danmaku);
        RadioButton smallSizeButton = (RadioButton) view.findViewById(R.id.small_size);
        RadioButton midSizeButton = (RadioButton) view.findViewById(R.id.mid_size);
        RadioButton largeSizeButton = (RadioButton) view.findViewById(R.id.large_size);
        final TextView tvSpeed = (TextView) view.findViewById(R.id.show_speed);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.speed_seekbar);

        // The activity theme follows AppConfig.isNightMode each time the popup opens.
        if (AppConfig.isNightMode) {
            activity.setTheme(R.style.nightTheme);
        } else {
            activity.setTheme(R.style.dayTheme);
        }

        final PopupWindow mPopupWindow;
        
        // Radio buttons are preset from saved preferences; a saved value outside 1 to 3, or
        // outside 22, 26 and 30, leaves none checked.
        final int posMode = getDanmakuPosMode();
        if (posMode == 1) {
            topModeButton.setChecked(true);
        } else if (posMode == 2) {
            bottomModeButton.setChecked(true);
        } else if (posMode == 3) {
            allModeButton.setChecked(true);
        }
        
        final int textSize = getDanmakuTextSize();
        if (textSize == 22) {
            smallSizeButton.setChecked(true);
        } else if (textSize == 26) {
            midSizeButton.setChecked(true);
        } else if (textSize == 30) {
            largeSizeButton.setChecked(true);
        }
        
        int speed = getDanmakuSpeed();
        tvSpeed.setText(speed + "s");
        // Progress is (speed - 4) * 10, the inverse of progress / 10 + 4 below; the default of 7 s
        // gives 30.
        seekBar.setProgress((speed - 4) * 10);
        
        // Each choice is saved, then read back and applied to the danmaku view's layout at once.
        danmakuPositionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.top_mode:
                    saveDanmakuPosMode(1);
                    break;
                case R.id.bottom_mode:
                    saveDanmakuPosMode(2);
                    break;
                case R.id.all_mode:
                    saveDanmakuPosMode(3);
                    break;

                default:
                    break;
                }
                // Size changes feed setDanmakuTextScale, so the text-size setting actually changes the
                // context value set there.
                setDanmakuPosition(getDanmakuPosMode());
            }
        });
        // Sizes 22, 26 and 30 become scales 0.6, 0.8 and 1.0 in setDanmakuTextScale.
        danmakuSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.small_size:
                    saveDanmakuTextSize(22);
                    break;
                case R.id.mid_size:
                    saveDanmakuTextSize(26);
                    break;
                case R.id.large_size:
                    saveDanmakuTextSize(30);
                    break;

                default:
                    break;
                }
                setDanmakuTextScale(getDanmakuTextSize());
            }
        });
        // The speed is saved on every progress change but applied to the context only when the
        // drag ends. For example, progress 25 gives 25 / 10 + 4 = 6 s under integer division.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setDanmakuScrollSpeed(getDanmakuSpeed());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                int speed = progress / 10 + 4;
                tvSpeed.setText(speed + "s");
                saveDanmakuSpeed(speed);
            }
        });
        
        // In portrait the popup spans popupHeight, and in landscape the full height; any other
        // requested orientation leaves the height at 0.
        int height = 0;
        
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            height = popupHeight;
        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.popup_anim_style);
        // The activity window is dimmed to 0.7 alpha while the popup is open and restored to 1
        // when it is dismissed.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
                mPopupWindow.dismiss();
            }
        });

        // The popup is anchored at the top right of rootLayout's window.
        mPopupWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    /**
     * Reads the saved position mode, 1 when unset, and caches the preferences in sp for the save
     * methods.
     */
    private int getDanmakuPosMode() {
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getInt("posMode_danmaku", 1);
    }

    private void saveDanmakuPosMode(int posMode) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("posMode_danmaku", posMode);
        editor.apply();
    }
    
    /**
     * Reads the saved text size, 26 when unset, and caches sp as the other getters do.
     */
    private int getDanmakuTextSize() {
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getInt("textSize_danmaku", 26);
    }
    
    private void saveDanmakuTextSize(int textSize) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("textSize_danmaku", textSize);
        editor.apply();
    }
    
    /**
     * Reads the saved scroll speed in seconds, 7 when unset, and caches sp.
     */
    private int getDanmakuSpeed() {
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getInt("scrollSpeed_danmaku", 7);
    }

    private void saveDanmakuSpeed(int scrollSpeed) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("scrollSpeed_danmaku", scrollSpeed);
        editor.apply();
    }

    /**
     * Fetches comments for articleId. After a response, the server's t value is appended as &t= so
     * the next poll continues from it. Failures are ignored, and the next scheduled poll simply
     * runs.
     */
    private void loadDanmaku() {
        String danmakuFormat = String.format(AppConfig.LIVE_DANMAKU_URL, articleId);
        String urlStr = danmakuFormat;
        if (!TextUtils.isEmpty(liveTimestamp)) {
            urlStr += "&t=" + liveTimestamp;
        }
        BeanRequest liveRequest = new BeanRequest<>(UrlUtil.build(urlStr), new LoadListener<LiveDanmakuBean>() {

            @Override
            public void postExecut(BeanRequest<?, ?, LiveDanmakuBean> bq) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, LiveDanmakuBean> bq) {
                LiveDanmakuBean liveDanmakuBean = bq.getResult();
                if (liveDanmakuBean != null) {
                    liveTimestamp = liveDanmakuBean.getT();
                    JSONArray jsonArray = liveDanmakuBean.getData();
                    if (jsonArray != null) {
                        addLiveDanmakus(jsonArray);
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, LiveDanmakuBean> bq) {
            }
        }, LiveDanmakuBean.class, new ApiUrls.GsonBeanParser<>(LiveDanmakuBean.class), 257);
        IfengNewsApp.getBeanLoader().startLoading(liveRequest);
    }

    /**
     * Builds the DanmakuContext with line and overlap limits for the type keys shown, applies the
     * saved position, size and speed, and prepares the view; the view's prepared callback then
     * starts drawing.
     */
    private void initDanmaku() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 4);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // 除了弹幕内容，其余的进行初始化
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(0, new float[]{})
                .a(false)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        
        setDanmakuPosition(getDanmakuPosMode());
        setDanmakuTextScale(getDanmakuTextSize());
        setDanmakuScrollSpeed(getDanmakuSpeed());
        if (danmakuParser == null) {
            // The parser is built from empty data, so the view starts with no comments, and items
            // arrive later through addDanmaku.
            danmakuParser = createDanmakuParser("");
        }
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);
    }
    
    /**
     * Goes through the parsed items in order and skips ids already shown. At the id this client
     * last sent it stops, so that comment, already drawn locally, and the items after it are not
     * added in this pass.
     */
    private void addLiveDanmakus(JSONArray contentArray) {
        LiveDataBean liveDataBean = new LiveDataBean();
        ArrayList<LiveItemBean> items = liveDataBean.parse(contentArray);

        for (int i = 0; i < items.size(); i++) {
            LiveItemBean item = items.get(i);
            // 遇到自己刚发送的弹幕时停止
            if (lastSentId.equals(item.getId())) {
                break;
            }
            if (!shownDanmakuIds.contains(item.getId())) {
                // The offset spaces items one second apart from the current time. Example: index
                // 2 gives +2000 ms.
                addDanmaku(item, false, i);
                shownDanmakuIds.add(item.getId());
            }
        }
    }

    /**
     * Loads _data through the library loader and hands its data source to a DanmakuDataParser; on
     * IllegalDataException the parser is returned without data.
     */
    private BaseDanmakuParser createDanmakuParser(String _data) {
        DanmakuDataParser parser = new DanmakuDataParser();
        try {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.b);
            loader.load(new ByteArrayInputStream(_data.getBytes()));
            parser.load(loader.getDataSource());
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * The view is half the player's height; for example, a 600-pixel-high player gives a 300-pixel
     * band at the top, at the bottom or centred.
     */
    private void setDanmakuPosition(int posMode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        RelativeLayout.LayoutParams danmakuParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.height / 2);
        if (posMode == 1) {
            danmakuParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else if (posMode == 2) {
            danmakuParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else if (posMode == 3) {
            danmakuParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        danmakuView.setLayoutParams(danmakuParam);
    }
    
    /**
     * Scale is 0.6 + (size - 22) * 0.05; for example, 26 gives 0.8. Nothing happens before
     * initDanmaku.
     */
    private void setDanmakuTextScale(int textSize) {
        if (danmakuContext != null) {
            danmakuContext.a(0.6F + (textSize - 22) * 0.05F);
        }
    }
    
    /**
     * Value is 1.2 + (speed - 4) * 0.2; for example, 4 gives 1.2 and the default 7 gives 1.8.
     */
    private void setDanmakuScrollSpeed(int scrollSpeed) {
        if (danmakuContext != null) {
            danmakuContext.b(1.2F + (scrollSpeed - 4) * 0.2F);
        }
    }

    /**
     * Posts a comment only while comments are shown. On success the returned id is kept in
     * lastSentId and the comment is drawn locally; other codes show the server's message, and
     * failures are silent.
     */
    public void sendDanmaku(final String content) {

        if (danmakuShown) {
            HashMap<String, String> params = new HashMap<>();
            params.put("article_id", articleId);
            params.put("title", title);
            params.put("url", videoUrl);

            // Content longer than 80 characters is cut to its first 79 plus "..."; for example,
            // 100 characters become 82.
            if (content.length() > 80) {
                params.put("content", content.substring(0, 79) + "...");
            } else {
                params.put("content", content);
            }

            params.put("offset", "0");
            params.put("app", "android");
            params.put("color", "0xf6f6f6");
            params.put("fontsize", "26");
            params.put("type", "realtime");
            params.put("direction", "1");
            params.put("position", "0");
            params.put("ext1", "");
            params.put("ext2", "");
            params.put("ext3", "");

            BeanRequest addDanmaku = new BeanRequest<>(AppConfig.ADD_DANMAKU_URL, new LoadListener<AddDanmakuBean>() {
                @Override
                public void postExecut(BeanRequest<?, ?, AddDanmakuBean> bq) {

                }

                @Override
                public void loadComplete(BeanRequest<?, ?, AddDanmakuBean> bq) {
                    AddDanmakuBean bean = bq.getResult();
                    if (bean != null) {
                        // Code 1 means accepted, and the data field then holds the new comment's
                        // id.
                        if (bean.getCode() == 1) {
                            lastSentId = bean.getData();
                            LiveItemBean item = new LiveItemBean();
                            item.setContent(content);
                            addDanmaku(item, true, 0);
                        } else {
                            Toast.makeText(activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, AddDanmakuBean> bq) {

                }
            }, AddDanmakuBean.class, new ApiUrls.GsonBeanParser<>(AddDanmakuBean.class), 257);
            addDanmaku.setParams(params).setUseCache(false).setPost(true);
            IfengNewsApp.getBeanLoader().startLoading(addDanmaku);
        }
    }

    /**
     * Returns early when the view or the context is missing, as it is before the first show or
     * after releaseDanmaku.
     */
    private void addDanmaku(LiveItemBean item, boolean isSelfDmk, int offset) {
        if (danmakuView == null || danmakuContext == null) {
            return;
        }

        BaseDanmaku danmaku = danmakuContext.u.a(1);
        if (danmaku != null) {
            String content = item.getContent();
            // Text longer than 40 characters is cut to its first 39 plus "...".
            danmaku.b = content.length() > 40 ? content.substring(0, 39) + "..." : content;
            if (isSelfDmk) {
                danmaku.e = 0xf54343;
            } else {
                // The item colour drops its first two characters and gains a '#'; for example,
                // "0xf6f6f6" becomes "#f6f6f6".
                danmaku.e = Color.parseColor("#" + item.getColor().substring(2, item.getColor().length()));
            }
            // Derived from display density as 26 × (density − 0.6); for example, a density of 3.0
            // gives 62.4.
            danmaku.j = (26.0F * (danmakuParser.getDisplayer().getDensity() - 0.6F));
            danmaku.l = 10;
            danmaku.m = 1;
            danmaku.w = isHls;
            danmaku.d(danmakuView.getCurrentTime() + offset * 1000);
            danmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Shows the prepared view if it is hidden and starts the polling chain with message 11.
     */
    public void showDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && !danmakuView.isShown()) {
            danmakuView.show();
        }
        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Hides the view and removes any pending poll, which ends the polling chain.
     */
    public void hideDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isShown()) {
            danmakuView.hide();
        }
        if (timerHandler != null) {
            timerHandler.removeMessages(11);
        }
    }

    /**
     * Polling restarts only while the user has comments shown, not just because playback resumed.
     */
    public void resumeDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        if (danmakuShown && timerHandler != null) {
            timerHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Pauses drawing and removes any pending poll until resumeDanmaku.
     */
    public void pauseDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
        if (timerHandler != null) {
            timerHandler.removeMessages(11);
        }
    }

    /**
     * After this, addDanmaku returns early and polling cannot restart, because both fields are
     * null.
     */
    public void releaseDanmaku() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (timerHandler != null) {
            timerHandler.removeMessages(11);
            timerHandler = null;
        }
    }

    /**
     * A cached video lets the start button skip the network checks; the controller is told as
     * well.
     */
    public void setCached(boolean cached) {
        this.cached = cached;
        if(mediaController != null) {
            mediaController.setIsCached(cached);
        }
    }

    /**
     * Restarts playback only if savePlayingState saw it playing.
     */
    public void resumeIfWasPlaying() {
        if (videoView != null && wasPlaying) {
            startPlayback(true);
        }
    }

    /**
     * Records whether the video was playing, then pauses it and saves the position through
     * pausePlayback.
     */
    public void savePlayingState() {
        wasPlaying = isVideoPlaying();
        pausePlayback();
    }

    /**
     * Stops and suspends the view, clears its URI and detaches every listener this class set.
     */
    public void releasePlayer() {
        if (videoView != null) {
            // The player is released and its listeners detached whether it is playing, paused
            // or idle.
            videoView.stopPlayback();
            videoView.suspend();
            videoView.setVideoURI(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setVideoStatusChangeListener(null);
        }
    }

    /**
     * Acts only while active and not already playing. The buffer spinner stays visible if start
     * does not take effect at once. With autoStart false, a start that takes effect is paused
     * again, and onPrepared applies the same flag later.
     */
    public void startPlayback(boolean autoStart) {
        if (isActive && !videoView.isPlaying()) {
            this.autoStart = autoStart;
            bufferView.setVisibility(View.VISIBLE);
            videoView.start();
            if (videoView.isPlaying()) {
                pausedByUser = false;
                bufferView.setVisibility(View.GONE);
                if (!this.autoStart) {
                    videoView.pause();
                }
            }
            if (mediaController != null) {
                mediaController.updatePlayPauseButton();
            }
            videoView.setVisibility(View.VISIBLE);
            if (mediaController != null) {
                mediaController.hide();
            }
        }
    }

    /**
     * Saves the current position in seekPosition and marks the pause as user-made, so onPrepared
     * can resume there.
     */
    public void pausePlayback() {
        if (isActive) {
            seekPosition = videoView.getCurrentPosition();
            pausedByUser = true;
            videoView.pause();
        }
    }
}
