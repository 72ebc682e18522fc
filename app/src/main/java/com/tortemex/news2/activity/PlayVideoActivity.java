/*
 * Plays one video full screen, optionally preceded by pre-roll ads, and reports the watched time
 * when the screen closes. playFromIntent reads the extras and picks a URL: HD on Wi-Fi when the
 * config allows, otherwise the normal URL, or an m3u8 path signed with a server timestamp.
 * loadAdsAndPlay may first fetch the ad-unit config, cached in the static AppConfig.videoAdUnit,
 * and then the ad list. playUrl plays queued ads in advPlayer one at a time and then the main
 * video in standardPlayer. Each player's completion calls back into playUrl, so adIndex,
 * adDataList, videoUrl and the pendingPlay/isResumed pair are shared across these callbacks.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.ivideo.IVideoPlayerAdv;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.util.Md5JniUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.VideoParams;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.DeviceUtil2;

@NBSInstrumented
public class PlayVideoActivity extends AppBaseActivity implements
        IVideoPlayer.OnCompletionListener {

    /**
     * Static, so it counts ad requests across all instances of this activity in the process; each
     * ad URL sends the current value as mCount and then increments it.
     */
    private static int requestCount = 1;
    private String videoUrl;
    private String m3u8Path;
    private String rtspPath;
    private String normalUrl;
    private String hdUrl;
    private String columnId;
    private String videoId;
    private String contentId;

    private IVideoPlayerStandard standardPlayer;
    private IVideoPlayerAdv advPlayer;
    /**
     * Position of the next ad to play in adDataList; only playUrl advances it.
     */
    private int adIndex = 0;
    /**
     * Starts true so a play triggered during onCreate runs immediately; onPause clears it and
     * onResume sets it again.
     */
    private boolean isResumed = true;
    /**
     * Set when playUrl is called while paused; onResume then retries with videoUrl.
     */
    private boolean pendingPlay = false;
    /**
     * After playFromIntent, 255 takes the m3u8 signing path and 254 takes the HD/normal URL
     * choice; other values fall back to the intent's data URI.
     */
    private int playType = -1;
    /**
     * When true, finish skips the play-time statistic.
     */
    private boolean statDisabled = false;
    private boolean isLoaded = false;
    /**
     * Makes the ad-unit config request happen at most once per activity instance.
     */
    private boolean adRequested = false;
    /**
     * Ordered play queue built by collectAdData; adDataMap holds the ad-list response keyed by ad
     * id.
     */
    private ArrayList<VideoAdData> adDataList = new ArrayList<>();
    private HashMap<String, VideoAdData> adDataMap = new HashMap<>();
    /**
     * Sent as mDuration in the ad request's CUSTOM parameter.
     */
    private long playDuration = 0;

    private long playTime = 0;

    /**
     * Set when the main video first starts; zero means it never started, and finish then reports
     * nothing.
     */
    private long startTime = 0;

    private long endTime = 0;

    /**
     * Sent as mOpenFirst; "1" only on this instance's first ad request, then "0".
     */
    private String openFirst = "1";
    private boolean isCached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        pageType = 0;
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoview);

        standardPlayer = (IVideoPlayerStandard) findViewById(R.id.video);
        advPlayer = (IVideoPlayerAdv) findViewById(R.id.video_ad);
        // Both players report to onPlayerCompletion, which tells ad from main video by its isAd
        // flag.
        standardPlayer.setOnCompletionListener(this);
        advPlayer.setOnCompletionListener(this);

        playFromIntent();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Routes through the extension mechanism with play_type 254, so the started activity's
     * playFromIntent takes the direct-URL branch using normalUrl; always returns true.
     */
    public static boolean startVideo(Context context, String path) {
        Extension extension = new Extension();
        extension.setType("video");
        Bundle bundle = new Bundle();
        bundle.putString("normalUrl", path);
        bundle.putInt("play_type", 254);
        ActivityRouter.startExtension(context, extension, 1, null, 0, bundle, 65536, null);
        return true;
    }

    /**
     * 播放逻辑段落
     */
    private boolean playUrl(String url) {
        // Returns true only when an ad or the main video was started; a false return while paused
        // still leaves the play deferred.
        if (!isResumed) {
            pendingPlay = true;
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Ads run before the main URL until the queue is used up. Example with two ads: the first
        // call plays ad 0 and preloads ad 1 (adIndex 1). The next completion plays ad 1 and
        // preloads the main URL (adIndex 2). The third call plays the main video.
        if (adDataList != null && adDataList.size() > 0 && adIndex < adDataList.size()) {
            VideoAdData data = adDataList.get(adIndex);

            // An entry with no URL does not advance adIndex; this call plays the main video
            // instead.
            if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                advPlayer.setVisibility(View.VISIBLE);
                advPlayer.startAdPlay(data.getUrl(), 2, "");
                advPlayer.setAdInfo("", "", data);
                advPlayer.onPlayClick();
                adIndex++;
                if (adIndex < adDataList.size()) { //缓冲下一个广告
                    advPlayer.setNextVideo(adDataList.get(adIndex).getUrl());
                } else {//缓冲正文
                    advPlayer.setNextVideo(url);
                }
                return true;
            }
        }
        // Refuses to restart the video already loaded in standardPlayer; after a final ad, this
        // false return with no deferral makes onPlayerCompletion close the screen.
        if (!TextUtils.isEmpty(standardPlayer.getUrl()) && standardPlayer.getUrl().equals(url)) {
            return false;
        }

        advPlayer.setVisibility(View.GONE);


        // A vid is attached only when the intent supplied an id; otherwise null params are passed.
        VideoParams videoParams = null;
        if (!TextUtils.isEmpty(contentId)) {
            videoParams = new VideoParams();
            videoParams.setVid(contentId);
        }
        standardPlayer.setVideoUrl(url, videoParams, 2, "");
        standardPlayer.setStatistics(getVideoKey(), "", "", "", "", "", "", null);
        standardPlayer.onPlayClick();
        // Only the first start is timed, so a replay does not reset the reported duration.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return true;
    }


    /**
     * Appends ad data in the order of the config's head/news id list, so playback order follows
     * the config rather than the response.
     */
    private void collectAdData() {
        if (AppConfig.videoAdUnit == null) {
            return;
        }
        ArrayList<String> list = getHeadAdUnitIds();
        for (String id : list) {
            if (adDataMap.get(id) != null) {
                adDataList.add(adDataMap.get(id));
            }
        }
    }

    public void playFromIntent() {
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // videoId and contentId both come from the "id" extra; videoId feeds statistics
                // and contentId the player's VideoParams.
                videoId = bundle.getString("id");
                playType = bundle.getInt("play_type");
                m3u8Path = bundle.getString("m3u8_video_path");
                rtspPath = bundle.getString("rtsp_video_path");
                hdUrl = bundle.getString("hdUrl");
                normalUrl = bundle.getString("normalUrl");
                // An empty normalUrl falls back to the "path" extra.
                if (TextUtils.isEmpty(normalUrl)) {
                    normalUrl = bundle.getString("path");
                }

                columnId = bundle.getString("columnId");
                contentId = bundle.getString("id");
                isCached = bundle.getBoolean("iscached", false);

                // Type 0 is resolved from the paths. Example: both m3u8 and rtsp empty gives 254.
                // Only rtsp set gives 255, and with no m3u8 that case falls through to the data
                // URI below.
                if (playType == 0) {
                    if ((TextUtils.isEmpty(m3u8Path)) && (TextUtils.isEmpty(rtspPath))) {
                        playType = 254;
                    } else {
                        playType = 255;
                    }
                }
                // Returns early because the signed URL arrives asynchronously; without the return,
                // the empty videoUrl would trigger the data-URI fallback.
                if (playType == 255) {
                    if (!TextUtils.isEmpty(m3u8Path)) {
                        loadPlayUrl(this, m3u8Path);
                        return;
                    }
                } else if (playType == 254) {
                    // HD is used only with the config flag on and a Wi-Fi connection; a missing HD
                    // URL falls back to normalUrl.
                    if (AppConfig.hdOnWifiEnabled && NetworkUtils.isWifi()) {
                        if (!TextUtils.isEmpty(hdUrl)) {
                            videoUrl = hdUrl;
                            loadAdsAndPlay(videoUrl, columnId);
                        } else if (!TextUtils.isEmpty(normalUrl)) {
                            videoUrl = normalUrl;
                            loadAdsAndPlay(videoUrl, columnId);
                        } else {
                            logDebug("视频暂时不能播放哦");
                            finish();
                        }
                    } else {
                        if (!TextUtils.isEmpty(normalUrl)) {
                            videoUrl = normalUrl;
                            loadAdsAndPlay(videoUrl, columnId);
                        } else {
                            logDebug("视频暂时不能播放哦");
                            finish();
                        }
                    }
                }
                // Any branch that set no URL plays the intent's data URI; a null URI throws here
                // and lands in the catch below.
                if (TextUtils.isEmpty(videoUrl)) {
                    videoUrl = getIntent().getData().toString();
                    loadAdsAndPlay(videoUrl, columnId);
                }
            } else {
                videoUrl = getIntent().getData().toString();
                loadAdsAndPlay(videoUrl, columnId);
            }
        } catch (Exception e) {
            logDebug("播放失败");
            if (getIntent() != null && getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
                ActivityRouter.openChannelOrTab(this, getIntent(), null);
            }
            finish();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        isResumed = true;
        // Replays a play that was deferred while the activity was paused.
        if (pendingPlay) {
            pendingPlay = false;
            playUrl(videoUrl);
        }
        // Registered here and unregistered in onPause, so the receiver exists only while the
        // activity is in the foreground.
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        IVideoPlayer.unregisterVolumeReceiver(this);
        IVideoPlayer.pauseCurrent();
    }

    @Override
    public void finish() {
        // Reports only when the main video started and an id is known. Example: start at 10,000 ms
        // and finish at 25,500 ms gives playTime 15,500 ms, which formatSeconds turns into the
        // pdur value.
        if (startTime != 0 && !TextUtils.isEmpty(videoId) && !statDisabled) {
            endTime = System.currentTimeMillis();
            playTime = endTime - startTime;
            if (standardPlayer != null) {
                standardPlayer.getDuration();
            }
            VStatistic.newVStatistic()
                    .addVid(videoId)
                    .addPdur(StatisticUtil.formatSeconds(playTime))
                    .addVdur("")
                    .addYn("yes")
                    .start();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player is stopped before finish(), and finish() records the statistic.
        IVideoPlayer.stopCurrent();
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Offline, this only logs; the screen stays open with nothing playing.
     */
    private void loadPlayUrl(Context context, final String url) {
        if (NetworkUtils.isNetworkConnected()) {
            IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(
                            AppConfig.timestampUrl, new LoadListener<Integer>() {

                        @Override
                        public void postExecut(
                                BeanRequest<?, ?, Integer> request) {
                            // postExecut clears the result when the timestamp is missing, -1 or
                            // the URL is empty, before loadComplete reads it.
                            Integer wh = request.getResult();
                            if (wh == null || wh == -1) {
                                request.setResult((Integer) null);
                            }
                            if (TextUtils.isEmpty(url)) {
                                request.setResult((Integer) null);
                            }

                        }

                        @Override
                        public void loadComplete(
                                BeanRequest<?, ?, Integer> request) {
                            Integer wh = request.getResult();
                            // The signed URL goes into both videoUrl and m3u8Path, so a deferred
                            // play in onResume and a playUrl from onPlayerCompletion both use the
                            // signed form.
                            String mUrl = Md5JniUtils.signUrl(url, wh, 0);
                            videoUrl = mUrl;
                            m3u8Path = mUrl;
                            playUrl(videoUrl);
                        }

                        @Override
                        public void loadFail(
                                BeanRequest<?, ?, Integer> request) {
                            logDebug("暂时无法播放");
                        }
                    }, String.class, ApiUrls.timestampParser(),
                            257)
            );
        } else {
            logDebug("暂时无法播放");
        }
    }

    /**
     * Without a column id no ads are requested and the video plays at once.
     */
    private void loadAdsAndPlay(final String url, final String columnId) {
        if (TextUtils.isEmpty(columnId)) {
            playUrl(url);
            return;
        }
        // With no cached ad-unit config, the first call fetches it and plays from that request's
        // callback. A second call while the fetch is still running returns without playing.
        if (AppConfig.videoAdUnit == null) {
            if (!adRequested) {
                adRequested = true;
                loadAdUnitAndPlay(url, columnId);
            }
            return;
        }

        // Cleared so a repeated call does not stack ads from an earlier response.
        adDataMap.clear();
        adDataList.clear();
        ArrayList<String> adList = getHeadAdUnitIds();
        String idString = "";
        // Joins ids with commas, for example ["a","b","c"] becomes "a,b,c".
        for (int i = 0; i < adList.size(); i++) {
            idString += adList.get(i);
            if (i < adList.size() - 1) {
                idString += ",";
            }
        }

        String adUrl = buildAdRequestUrl(idString, columnId);

        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(
                        UrlUtil.prepareUrl(adUrl), new LoadListener<ArrayList<VideoAdUnit>>() {
                    @Override
                    public void postExecut(
                            BeanRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                    }

                    @Override
                    public void loadComplete(
                            BeanRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                        // The response is indexed by ad id; collectAdData later reorders it to the
                        // config's id list.
                        ArrayList<VideoAdUnit> adList = request.getResult();
                        if (adList != null && adList.size() > 0) {
                            for (int i = 0; i < adList.size(); i++) {
                                adDataMap.put(adList.get(i).getAdID(), adList.get(i).getData());
                            }
                        }

                        if (!adDataMap.isEmpty()) {
                            // collectAdData appends in the order of the unit's id list, not the
                            // response order; ids without data are left out.
                            collectAdData();
                        }

                        // Plays whether or not any ads were found; with an empty queue playUrl
                        // goes straight to the main video.
                        playUrl(url);
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                        // A failed ad request clears the queue so only the main video plays.
                        adDataMap.clear();
                        adDataList.clear();
                        playUrl(url);
                    }
                }, ArrayList.class, ApiUrls.videoAdListParser(), 257)
        );
    }

    /**
     * Fetches the ad-unit config once and stores it in the static AppConfig.videoAdUnit, which
     * other instances then reuse.
     */
    private void loadAdUnitAndPlay(final String url, final String columnId) {
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(
                UrlUtil.prepareUrl(AppConfig.videoAdUnitUrl), new LoadListener<VideoAdUnit>() {

            @Override
            public void postExecut(BeanRequest<?, ?, VideoAdUnit> request) {
                // A unit missing its data, interface URL or ad-unit ids has its result nulled
                // before loadComplete sees it.
                if (request.getResult() != null) {
                    VideoAdData data = request.getResult().getData();
                    if (data == null || TextUtils.isEmpty(data.getInterFace()) || data.getADUNITID() == null) {
                        request.setResult((VideoAdUnit) null);
                    }
                } else {
                    request.setResult((VideoAdUnit) null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, VideoAdUnit> request) {
                // When the stored unit is non-null, the repeated loadAdsAndPlay builds the ad-list
                // request; adRequested keeps it from fetching the config again.
                AppConfig.videoAdUnit = request.getResult();
                loadAdsAndPlay(url, columnId);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, VideoAdUnit> request) {
                adDataMap.clear();
                adDataList.clear();
                playUrl(url);
            }
        }, VideoAdUnit.class, ApiUrls.videoAdUnitParser(), 257)
        );
    }

    private ArrayList<String> getHeadAdUnitIds() {
        ArrayList<String> adList;
        try {
            // Any null link in this chain yields an empty list, so callers get no ads instead of a
            // crash.
            adList = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getNews();
        } catch (NullPointerException e) {
            adList = new ArrayList<String>();
        }
        return adList;
    }

    private String buildAdRequestUrl(String adId, String columnId) {
        // The four %s slots take the comma-joined ad ids, the c timestamp, the device id as FID,
        // and the URL-encoded CUSTOM string.
        String reqUrl = AppConfig.videoAdUnit.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
        String custom = "mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s";
        // Example for the first request of a process with videoId "42":
        // "mFrom=column&mOpenFirst=1&mCount=1&mVid=video_42&mDuration=0". The column id is then
        // appended as &mColumn.
        custom = String.format(custom, "column", openFirst, requestCount++, getVideoKey(), playDuration);
        if ("1".equals(openFirst)) {
            openFirst = "0";
        }
        if (columnId != null) {
            custom += String.format("&mColumn=%s", columnId);
        }
        // If encoding throws, CUSTOM is sent empty.
        String customEncoder = "";
        try {
            customEncoder = URLEncoder.encode(custom, "utf-8");
        } catch (Exception e) {
        }
        return String.format(reqUrl, adId, System.currentTimeMillis(), DeviceUtil2.getDeviceId(this), customEncoder);
    }

    private String getVideoKey() {
        // A null videoId yields "video_null".
        return "video_" + videoId;
    }

    @Override
    public void onPlayerCompletion(boolean isAd) {
        // After an ad, playUrl starts the next ad or the main video. If it starts nothing and
        // nothing is deferred, the screen closes.
        if (isAd) {
            if (!playUrl(videoUrl) && !pendingPlay) {
                onBackPressed();
            }
        } else {
            // The main video ending always closes the screen, through onBackPressed, so the
            // statistic is reported.
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Paired with the stopped notification in onStop, so the tracing agent sees the activity's
        // visible span.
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
