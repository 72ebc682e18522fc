/*
 * Shows one splash-screen ad, either an H5 page, an image or a video read from the ad's cached
 * folder, then runs a countdown and reports the outcome to a ResultCallback. onCreate reads the ad
 * and its type from the arguments, and onCreateView calls initAdViews, which picks a loader by
 * that type. Each loader, once its content is ready, records exposure, sets adLink and starts the
 * countdown, whose handler ticks once a second until notifyFinish. Ad clicks, and links opened by
 * the page's JavaScript bridge, hand off through the callback's onFinish. The callback must be set
 * before the view is created.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.SplashAdAction;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdDownloadHelper;
import unnamed.AdExposureTracker;
import unnamed.AdFileDownloader;
import unnamed.AdIdTracker;
import unnamed.ActivityRouter;
import unnamed.ChannelItemRenderUtil;
import unnamed.DensityUtil;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.ResultCallback;
import unnamed.SplashAdHelper;
import unnamed.SplashBroadcasts;
import unnamed.SplashImageLoader;
import unnamed.TopicViewUtils;
import unnamed.UrlUtil;
import unnamed.VibrateUtil;
import unnamed.WebAdManager;

/**
 * Fragment for the splash ad; it implements View.OnClickListener so every clickable ad view and
 * the skip button share onClick.
 */
@NBSInstrumented
public class SplashWebAdFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout adContentLayout;
    private RelativeLayout logoLayout;
    private ImageView topLogoImage;
    private WebView webView;
    private GalleryListRecyclingImageView adImageView;
    private Button adDetailButton;
    private LinearLayout skipLayout;
    private TextView skipSecondsText;
    private TextView skipDeviceText;
    private TextView splashAdIcon;
    private VideoView videoView;
    /**
     * Time of the last accepted click in wall-clock ms, shared by onAdClicked and openAdDetail so
     * a tap that reaches both within 500 ms opens only once.
     */
    private long lastClickTime;
    /**
     * Raw ad type string from the arguments ("image", "newh5zip", "linkageh5", "playvideo",
     * "fullimage", "fullvideo"); any other value makes initAdViews report the ad and finish.
     */
    private String adType;
    private ResultCallback splashCallback;
    /**
     * Read from the COVER_STORY_TAG argument: 4 fixes the countdown at 2 seconds, and only 0 lets
     * notifyFinish report true.
     */
    private int coverStoryTag;
    /**
     * Click target for the native click paths; loaders copy it from adData once content is shown,
     * and it stays null until then, so an early click only finishes the splash.
     */
    private Extension adLink;
    private SplashCoverUnit adData;
    private AdClickPositionRecorder clickPositionRecorder;
    /**
     * Built by loadFloatVideo for linkage H5 ads; being non-null is one of the conditions for
     * notifyFinish to report true.
     */
    private ChannelItemBean floatVideoItem;
    /**
     * Used only to locate index.html inside the unpacked H5 package folder.
     */
    private AdFileDownloader h5PackageManager = null;
    /**
     * Seconds left on the countdown, decremented by the handler; onVideoPrepared compares it with
     * totalSeconds to tell a first prepare from a later one.
     */
    private int remainingSeconds = 0;
    /**
     * Whole seconds of the current countdown, set by startCountDown as milliseconds / 1000.
     */
    private int totalSeconds;
    private View rootView;
    /**
     * Extras passed along when a click opens the link through openExtensionWithBundle;
     * recordAdExposure fills "web_ad_data" here for web-engine ads.
     */
    private Bundle adExtras = new Bundle() ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are read before onCreateView, which depends on adData, adType and
        // coverStoryTag being set.
        readArguments(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.SplashWebAdFragment", container);
        rootView = inflater.inflate(R.layout.fragment_splash_layout, container, false);
        // initAdViews runs before the view is returned, so the loaders may call back (and finish)
        // while the fragment is still being attached.
        initAdViews(rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.SplashWebAdFragment");
        return rootView;

    }

    private void readArguments(Bundle bundle) {

        if (bundle == null) {
            return;
        }
        // All three values come from the fragment's argument bundle; a missing bundle leaves the
        // fields at their defaults.
        adData = (SplashCoverUnit) bundle.getSerializable("splash_web_ad_data");
        adType = bundle.getString("splash_web_ad_type", "");
        coverStoryTag = bundle.getInt("COVER_STORY_TAG", 0);

    }

    private void initAdViews(View rootView) {

        // With no ad data and no cover story the splash is dismissed at once, but only when a
        // callback has already been set through setSplashCallback.
        if (coverStoryTag == 0 && adData == null && splashCallback != null) {
            splashCallback.onResult(false);
            return;
        }
        h5PackageManager = new AdFileDownloader();
        clickPositionRecorder = new AdClickPositionRecorder();
        adContentLayout = rootView.findViewById(R.id.rl_ad_content);
        splashAdIcon = rootView.findViewById(R.id.splash_ad_icon);
        topLogoImage = rootView.findViewById(R.id.iv_top_logo_for_fullsrceen);
        logoLayout = rootView.findViewById(R.id.splash_logo_layout);
        adDetailButton = rootView.findViewById(R.id.btn_ad_detail);
        skipLayout = rootView.findViewById(R.id.skip_layout);
        skipSecondsText = rootView.findViewById(R.id.skip_seconds);
        skipDeviceText = rootView.findViewById(R.id.skip_device);
        adDetailButton.setOnClickListener(this);
        skipLayout.setOnClickListener(this);

        // Maps the type string to a code for the switch below: 0 and 1 are H5, 2 and 4 images, 3
        // and 5 videos, the full-screen forms being 4 and 5.
        int adType;
        switch (this.adType) {
            case "image":
                adType = 2;
                break;
            case "newh5zip":
                adType = 0;
                break;
            case "linkageh5":
                adType = 1;
                break;
            case "playvideo":
                adType = 3;
                break;
            case "fullimage":
                adType = 4;
                break;
            case "fullvideo":
                adType = 5;
                break;
            default:
                adType = -1;
                break;
        }

        switch (adType) {
            // H5 ads hide the top logo and show the bottom logo bar; the WebView stub is inflated
            // on demand.
            case 0:
            case 1:
                topLogoImage.setVisibility(View.GONE);
                logoLayout.setVisibility(View.VISIBLE);
                View hostH5 = TopicViewUtils.findOrInflateView(rootView, R.id.splash_ad_img_h5_vs, R.id.splash_h5_container);
                if (hostH5 != null) {
                    webView = hostH5.findViewById(R.id.wv_splash_ad);
                    View clickView = rootView.findViewById(R.id.h5_click_cover);
                    setupWebView(webView);
                    // Loading is posted to the WebView's queue so it starts after the current
                    // layout pass rather than inside onCreateView.
                    webView.post(() -> loadH5Delayed(clickView));
                    // The touch recorder is attached before any click, so a later click carries
                    // the touch coordinates to adLink.
                    clickPositionRecorder.recordTouchXY(webView);
                    webView.setOnClickListener(this);
                    clickView.setOnClickListener(this);
                }
                break;
            case 2:
                topLogoImage.setVisibility(View.GONE);
                logoLayout.setVisibility(View.VISIBLE);
                // Standard image ad: content sits above the bottom logo bar; loadImageAd gets
                // false so it applies that layout.
                GalleryListRecyclingImageView imageViewStub = (GalleryListRecyclingImageView) TopicViewUtils.findOrInflateView(rootView, R.id.splash_ad_img_vs, R.id.img_splash_ad);
                if (imageViewStub != null) {
                    loadImageAd(imageViewStub, false);
                    clickPositionRecorder.recordTouchXY(imageViewStub);
                    imageViewStub.setOnClickListener(this);
                }
                break;
            case 3:
                topLogoImage.setVisibility(View.GONE);
                logoLayout.setVisibility(View.VISIBLE);
                // Framed video ad; the cover view takes the clicks, while the VideoView itself has
                // no click listener.
                View videoHostView = TopicViewUtils.findOrInflateView(rootView, R.id.splash_ad_img_video_vs, R.id.splash_video_container);
                if (videoHostView != null) {
                    videoView = videoHostView.findViewById(R.id.splash_ad_vv);
                    View videoClickView = rootView.findViewById(R.id.video_click_cover);
                    loadVideoAd(false);
                    clickPositionRecorder.recordTouchXY(videoView);
                    videoClickView.setOnClickListener(this);
                }
                break;
            case 4:
                // Full-screen variants swap which logo is visible: the top logo over the ad
                // instead of the bottom bar.
                topLogoImage.setVisibility(View.VISIBLE);
                logoLayout.setVisibility(View.GONE);
                GalleryListRecyclingImageView fullImgViewStub = (GalleryListRecyclingImageView) TopicViewUtils.findOrInflateView(rootView, R.id.splash_ad_img_vs, R.id.img_splash_ad);
                if (fullImgViewStub != null) {
                    loadImageAd(fullImgViewStub, true);
                    clickPositionRecorder.recordTouchXY(fullImgViewStub);
                    fullImgViewStub.setOnClickListener(this);
                }
                break;
            case 5:
                topLogoImage.setVisibility(View.VISIBLE);
                logoLayout.setVisibility(View.GONE);
                View fullVideoHostView = TopicViewUtils.findOrInflateView(rootView, R.id.splash_ad_img_video_vs, R.id.splash_video_container);
                if (fullVideoHostView != null) {
                    videoView = fullVideoHostView.findViewById(R.id.splash_ad_vv);
                    View fullVideoClickView = rootView.findViewById(R.id.video_click_cover);
                    loadVideoAd(true);
                    clickPositionRecorder.recordTouchXY(videoView);
                    fullVideoClickView.setOnClickListener(this);
                }
                break;
            default:
                // Unknown types are reported to the ad helper and the splash ends with
                // onResult(false).
                SplashAdHelper.reportSplashAd(getContext(), adData);
                finishSplash();
                break;
        }
        // Runs for every type, including the unknown-type branch.
        adjustTopMargins();

    }

    /**
     * Target of the post from initAdViews; it only forwards to loadH5Ad with the cover view.
     */
    private void loadH5Delayed(View clickView) {

        loadH5Ad(clickView);

    }

    /**
     * Shows either the default or a special logo in the bottom logo bar; the choice is left to
     * SplashAdHelper.showLogo.
     */
    private void updateIfengLogo() {

        if (rootView == null) {
            return;
        }
        View parent = rootView.findViewById(R.id.splash_logo_layout);
        ImageView imageView = rootView.findViewById(R.id.img_default_ifeng_logo);
        ImageView imageViewStub = rootView.findViewById(R.id.special_ifeng_logo);
        SplashAdHelper.showLogo(getContext(), imageViewStub, imageView, parent);

    }

    /**
     * Only notched devices change: the skip button and the top logo move down to 5 px below the
     * status bar so the notch does not cover them.
     */
    private void adjustTopMargins() {

        if(getActivity()==null){
            return;
        }
        // Any failure in reading device info or casting layout params is logged and the default
        // margins are kept.
        try{
            if (!DeviceInfoUtils.hasNotch(getActivity())) {
                return;
            }
            int statusBarHeight = DeviceInfoUtils.getStatusBarDimenHeight(IfengNewsApp.getInstance());
            RelativeLayout.LayoutParams skipLayoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
            skipLayoutParams.topMargin = statusBarHeight + 5;
            skipLayout.setLayoutParams(skipLayoutParams);
            RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) topLogoImage.getLayoutParams();
            logoParams.topMargin = skipLayoutParams.topMargin;
            topLogoImage.setLayoutParams(logoParams);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows an image ad for "image" or "fullimage"; it prefers the cached detail image in the ad's
     * folder and falls back to downloading adData's detail image URL.
     */
    private void loadImageAd(GalleryListRecyclingImageView imageViewStub, boolean isFullScreen) {

        // A detached fragment or missing view ends with notifyFinish(false), which also cancels
        // any countdown.
        if (TopicViewUtils.isFragmentGone(this) || imageViewStub == null) {
            notifyFinish(false);
            return;
        }
        // The cached type, not the requested one, decides; if the cache holds another kind of ad
        // the splash just finishes.
        String cachedAdType = SplashAdHelper.getCachedAdType(adData);
        if (TextUtils.equals(cachedAdType, "image") || TextUtils.equals(cachedAdType, "fullimage")) {
            boolean needDownload = false;
            String imagePath;
            File imageDir = new File(SplashAdHelper.getSplashAdDir());
            // The ad's folder is the splash ad directory plus the ad ID; a null ad action here
            // throws.
            File detailImageFile = SplashAdHelper.findDetailImage(new File(imageDir, adData.getAdAction().getAdId()));
            String detailImagePath = null;
            if (detailImageFile != null && detailImageFile.exists()) {
              detailImagePath = detailImageFile.getAbsolutePath();
                IfengLogger.logDebug( "splash ad","load image ad from file");
            }
            imagePath = detailImagePath;
            // No local file means the image must come from the server URL, and needDownload tells
            // the loader to fetch it.
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = adData.getDetailImage();
                needDownload = true;
                IfengLogger.logDebug( "splash ad","load image ad from server");
            }
            if (!TextUtils.isEmpty(imagePath)) {
                // In framed mode the content layout is placed above the logo bar so the image does
                // not overlap it.
                if (!isFullScreen) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.splash_logo_layout);
                    adContentLayout.setLayoutParams(layoutParams);
                }
                SplashImageLoader.loadImage(needDownload, detailImageFile, adData.getDetailImage(),
                        imageViewStub, new SplashImageLoader.LoadCallback() {
                            @Override
                            public void onLoadSuccess() {
                                // Countdown, controls and exposure all wait for a successful load,
                                // so a failed image is never counted as shown.
                                prepareCountDown(adData.getDuration());
                                if (!isFullScreen) {
                                    updateIfengLogo();
                                }
                                // Image ads keep the detail button invisible; clicks go through
                                // the image view itself.
                                adDetailButton.setVisibility(View.INVISIBLE);
                                skipLayout.setVisibility(View.VISIBLE);
                                setAdTag(splashAdIcon, adData.getAdvert_source());
                                adLink = adData.getLink();
                                if (adLink != null && !TextUtils.isEmpty(adLink.getUrl())) {
                                    // The document ID is parsed from the link URL before any click
                                    // can use adLink.
                                    adLink.setDocumentId(UrlUtil.parseDocumentId(adLink.getUrl()));
                                }
                                recordAdExposure();
                            }

                            @Override
                            public void onLoadFail() {
                                // The failure may arrive off the main thread, so the finish is
                                // posted to the activity's UI thread, and only while the activity
                                // is alive.
                                SplashAdHelper.reportSplashAd(getContext(), adData);
                                FragmentActivity activity = getActivity();
                                if (!TopicViewUtils.isActivityGone(activity)) {
                                    activity.runOnUiThread(this::finishSplash);
                                }
                                SplashAdHelper.logLoadFail("load image fail");
                            }

                            // Forwards to the fragment's finishSplash, because a bare call inside
                            // this callback would resolve to this method.
                            private void finishSplash() {
                                SplashWebAdFragment.this.finishSplash();
                            }
                        });
            } else {
                finishSplash();
            }

        } else {
            finishSplash();
        }

    }

    /**
     * Dismisses with onResult(false) without cancelling the countdown; notifyFinish is the path
     * that cancels it.
     */
    private void finishSplash() {

        if (splashCallback != null) {
            splashCallback.onResult(false);
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(WebView webView) {

        // JavaScript is needed for the H5 package and the "ground" bridge; wide viewport with
        // overview mode fits the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Compatibility mode lets the page, loaded from a file URL, still load some insecure
            // resources on Lollipop and later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes LocalJsInterface to the page as the global "ground".
        webView.addJavascriptInterface(new LocalJsInterface(), "ground");
        webView.getSettings().setSavePassword(false);
        // On API levels below 17 these system-added bridges are removed, since on those versions
        // any public method of a bridge object can be reached from script.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Methods the H5 page calls through window.ground; WebView runs them on a background thread,
     * so the ones that touch views post to countDownHandler, which runs on the thread that created
     * the fragment.
     */
    public class LocalJsInterface {

        @JavascriptInterface
        public void NewsOpen(String url) {

            IfengLogger.logDebug( "splash ad","go page from h5: " + url);
            // Opening is posted so openAdDetail and startActivity run on the handler's thread and
            // not on the bridge thread.
            countDownHandler.post(() -> openAdPage(url));

        }

        private void openAdPage(String url) {

            openAdDetail(url);

        }

        @JavascriptInterface
        public void NewsVibrate(int time) {

         // Vibration asked for by the page is capped at 5000 ms; values below that pass through
         // unchanged.
         if (time > 5000) {
                time = 5000;
            }
            VibrateUtil.vibrate(IfengNewsApp.getInstance(), time);

        }

        @JavascriptInterface
        public void NewsStoryStop(int seconds) {

            // Lets the page reset the countdown: zero or negative is ignored, values above 15 are
            // capped at 15 seconds, and others are converted to ms, so 8 becomes 8000 and then an
            // 8-second countdown.
            if (seconds <= 0) {
                return;
            }
            if (seconds > 15) {
                seconds = 15000;
            } else {
                seconds = seconds * 1000;
            }
            // A separate effectively final copy is needed for the lambda, since the parameter was
            // reassigned.
            int finalSeconds1 = seconds;
            countDownHandler.post(() -> startCountDown(finalSeconds1));

        }
    }

    /**
     * Loads a cached H5 package ("newh5zip" or "linkageh5") from index.html in the ad's folder;
     * the countdown starts only when the page first finishes.
     */
    private void loadH5Ad(View clickCoverView) {

        if (TopicViewUtils.isFragmentGone(this)) {
            finishSplash();
            return;
        }
        if (webView == null) {
            finishSplash();
            return;
        }
        String cachedAdType = SplashAdHelper.getCachedAdType(adData);
        if (TextUtils.equals(cachedAdType, "newh5zip") || TextUtils.equals(cachedAdType, "linkageh5")) {
            File imageDir = new File(SplashAdHelper.getSplashAdDir());
            File hostDir = new File(imageDir, adData.getAdAction().getAdId());
            File indexImg = h5PackageManager.findIndexHtml(hostDir);
            // A package without index.html is treated as missing; the splash ends without
            // exposure.
            if (indexImg == null) {
                adDetailButton.setVisibility(View.INVISIBLE);
                notifyFinish(false);
                return;
            }
            // For H5 ads exposure is recorded before the page loads, unlike image ads, which wait
            // for a successful load.
            recordAdExposure();
            // The WebView stays invisible until onPageFinished, so a half-rendered page is never
            // shown.
            webView.setVisibility(View.INVISIBLE);
            webView.getSettings().setBuiltInZoomControls(false);
            // The post runs after this method returns, so the WebViewClient set below is already
            // in place when loading starts.
            webView.post(() -> loadLocalUrl(indexImg));
            NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                    // onPageFinished can fire more than once per load; the pageFinished flag makes
                    // the setup and countdown run only the first time.
                    if (pageFinished) {
                        return;
                    }
                    pageFinished = true;
                    // isShowInfo decides only whether the detail button is visible; the click
                    // cover is removed either way so taps reach the page.
                    if (adData.isShowInfo()) {
                        adDetailButton.setVisibility(View.VISIBLE);
                        clickCoverView.setVisibility(View.GONE);
                    } else {
                        adDetailButton.setVisibility(View.INVISIBLE);
                        clickCoverView.setVisibility(View.GONE);
                    }
                    skipLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    prepareCountDown(adData.getDuration());
                    setAdTag(splashAdIcon, adData.getAdvert_source());
                }
            });
            adLink = adData.getLink();
            if (adLink != null && !TextUtils.isEmpty(adLink.getUrl())) {
                adLink.setDocumentId(UrlUtil.parseDocumentId(adLink.getUrl()));
            }
            // Only linkage H5 ads build the float video item, and loadFloatVideo runs after adLink
            // is set, which it requires.
            if (TextUtils.equals(cachedAdType, "linkageh5")) {
                loadFloatVideo(adData);
            }
        } else {
            finishSplash();
        }

    }

    /**
     * Loads index.html as a file URL; an exception while loading ends the splash.
     */
    private void loadLocalUrl(File indexImg) {

        try {
            webView.loadUrl("file:///" + indexImg.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            finishSplash();
        }

    }

    /**
     * Set once the first onPageFinished has run; never reset, since each fragment shows one page.
     */
    private boolean pageFinished = false;

    /**
     * Plays a cached "playvideo" or "fullvideo" file scaled to cover its area; it needs the
     * video's pixel size from a frame and the window size, and ends the splash if either is
     * missing.
     */
    private void loadVideoAd(boolean isFullScreen) {

        if (TopicViewUtils.isFragmentGone(this)) {
            finishSplash();
            return;
        }
        if (videoView == null) {
            finishSplash();
            return;
        }
        String cachedAdType = SplashAdHelper.getCachedAdType(adData);
        if (TextUtils.equals(cachedAdType, "playvideo") || TextUtils.equals(cachedAdType, "fullvideo")) {
            File imageDir = new File(SplashAdHelper.getSplashAdDir());
            File hostDir = new File(imageDir, adData.getAdAction().getAdId());
            File videoFile = SplashAdHelper.findVideoFile(hostDir);
            int wVideo = 0, hVideo = 0;
            if (videoFile != null && videoFile.exists()) {
                // Exposure is recorded as soon as the file exists, before the size check, so a
                // later size failure still counts as shown.
                recordAdExposure();
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoFile.getAbsolutePath());
                    // The frame's bitmap width and height stand in for the video's size; if
                    // reading throws, both stay 0 and the splash ends below.
                    Bitmap bitmap = retriever.getFrameAtTime();
                    if (bitmap != null) {
                        wVideo = bitmap.getWidth();
                        hVideo = bitmap.getHeight();
                        IfengLogger.logDebug("splash ad","wVideo:" + wVideo + ",hVideo:" + hVideo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int windowWidth = DensityUtil.getScreenWidth(getContext());
                int windowHeight = SplashAdHelper.getUsableHeight(getActivity());
                IfengLogger.logDebug("splash ad","windowWidth:" + windowWidth + ",windowHeight:" + windowHeight);
                if (wVideo > 0 && hVideo > 0 && windowHeight > 0) {
                    // Content stays invisible until onVideoPrepared shows it, so no unscaled first
                    // frame is seen.
                    adContentLayout.setVisibility(View.INVISIBLE);
                    if (isFullScreen) {
                        fitVideoToWindow(videoView, wVideo, hVideo, windowWidth, windowHeight);
                    } else {
                        // A framed ad whose data is not full screen loses 156 dp of height to the
                        // logo bar below it; e.g. a 2000 px usable height at 3x density leaves
                        // 2000 - 468 = 1532 px.
                        if (!adData.isFullScreen()) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            layoutParams.addRule(RelativeLayout.ABOVE, R.id.splash_logo_layout);
                            adContentLayout.setLayoutParams(layoutParams);
                            int availableHeight = windowHeight - DensityUtil.dip2px(156.0F);
                            fitVideoToWindow(videoView, wVideo, hVideo, windowWidth, availableHeight);
                            updateIfengLogo();
                        } else {
                            fitVideoToWindow(videoView, wVideo, hVideo, windowWidth, windowHeight);
                        }
                    }
                    // The prepare and error listeners are set before setVideoPath so neither
                    // callback is missed.
                    videoView.setOnPreparedListener(this::onVideoPrepared);
                    videoView.setOnErrorListener(this::onVideoError);
                    videoView.setVideoPath(videoFile.getAbsolutePath());
                    videoView.start();
                } else {
                    IfengLogger.logDebug("splash ad","get video/window  size fail");
                    finishSplash();
                }
            } else {
                finishSplash();
            }
        } else {
            finishSplash();
        }

    }

    /**
     * Runs when the video is ready; a first prepare starts the countdown, while a prepare with the
     * countdown already running resumes playback at the elapsed point.
     */
    private void onVideoPrepared(MediaPlayer mp) {

        // 静音播放
        mp.setVolume(0, 0);

        // 倒计时已开始时，继续播放并跳到已播放的位置
        if (remainingSeconds > 0 && totalSeconds > 0 && totalSeconds >= remainingSeconds) {
            if (!videoView.isPlaying()) {
                try {
                    videoView.start();
                    int totalDuration = mp.getDuration();
                    // Elapsed time in ms; e.g. total 5 and remaining 3 gives 2000, used only when
                    // it lies strictly inside the video's duration.
                    int seekTime = (totalSeconds - remainingSeconds) * 1000;
                    if (seekTime > 0 && seekTime < totalDuration) {
                        videoView.seekTo(seekTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns here so the countdown is not restarted from its full length.
            return;
        }
        adContentLayout.setVisibility(View.VISIBLE);
        skipLayout.setVisibility(View.VISIBLE);
        // The countdown starts only once the video can play.
        prepareCountDown(adData.getDuration());
        setAdTag(splashAdIcon, adData.getAdvert_source());
        adLink = adData.getLink();
        if (adLink != null && !TextUtils.isEmpty(adLink.getUrl())) {
            adLink.setDocumentId(UrlUtil.parseDocumentId(adLink.getUrl()));
        }

    }

    /**
     * Any playback error ends the splash; returning false means this listener does not mark the
     * error as handled.
     */
    private boolean onVideoError(MediaPlayer mp, int what, int extra) {

        finishSplash();
        return false;

    }

    /**
     * For linkage H5 ads, builds a channel item for the ad's list video and broadcasts it; the
     * "dont_show_splash_ad_float_video_view" argument turns this off.
     */
    private void loadFloatVideo(@NonNull SplashCoverUnit splashCoverUnit) {

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("dont_show_splash_ad_float_video_view")) {
            return;
        }
        File dir = new File(SplashAdHelper.getSplashAdDir());
        File hostDir = new File(dir, adData.getAdAction().getAdId());
        File videoFile = new File(hostDir, "listVideoUrl.mp4");
        File imageFile = new File(hostDir, "listVideoImg.jpg");
        File h5Dir = new File(hostDir, "h5");
        // The float video item is built only when the ad has a link and the video, its thumbnail
        // and the h5 folder are all in the ad's folder. Without it, notifyFinish can never report
        // true.
        if (adLink != null && videoFile.exists() && imageFile.exists() && h5Dir.exists()) {
            floatVideoItem = new ChannelItemBean();
            floatVideoItem.setAd(true);
            floatVideoItem.setType("ad");
            floatVideoItem.setThumbnail(imageFile.getAbsolutePath());
            SplashAdAction adAction = splashCoverUnit.getAdAction();
            if (adAction != null) {
                floatVideoItem.setAdId(adAction.getAdId());
                // The position ID and the async click URLs go on only when the ad action exists;
                // the style view "video_splash_ad" marks the item for that renderer.
                floatVideoItem.setPid(adData.getAdPositionId());
                floatVideoItem.setAsync_click(adAction.getAsync_click());
            }
            ChannelStyle channelStyle = new ChannelStyle();
            channelStyle.setView("video_splash_ad");
            floatVideoItem.setStyle(channelStyle);
            // adLink is non-null here. loadH5Ad sets it just before this call and the check above
            // skips the item without it.
            adLink.setMp4(videoFile.getAbsolutePath());
            floatVideoItem.setLink(adLink);
            // The item leaves this fragment only through this broadcast; the fragment keeps its
            // own reference for notifyFinish.
            SplashBroadcasts.sendVideoAdData(floatVideoItem);
            IfengLogger.logDebug( "splash ad","load splash video ad data success");
        }

    }

    /**
     * Opens a URL asked for by the H5 page in AdDetailActivity, with the same 500 ms debounce as
     * onAdClicked; an empty URL still updates lastClickTime.
     */
    private void openAdDetail(String url) {

        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(getActivity(), AdDetailActivity.class);
        if (adData.isWebviewAdEngine()){
            JSONObject adJson = buildAdJson(adData,false);
            // buildAdJson always returns a non-null JSONObject, so the instanceof test holds and
            // the string comes from NBSJSONObjectInstrumentation.toString.
            intent.putExtra("web_ad_data", !(adJson instanceof JSONObject)?adJson.toString():NBSJSONObjectInstrumentation.toString(adJson));
        }
        intent.putExtra("URL", url);
        startActivity(intent);
        // After launching, the callback's onFinish ends the splash and the countdown is cancelled
        // so it cannot also fire onResult.
        if (splashCallback != null) {
            splashCallback.onFinish();
        }
        cancelCountDown();
        if (adData != null) {
            // Ads not on the web engine report the click here through their async click URLs;
            // web-engine ads were registered with WebAdManager instead.
            if (adData.getAdAction() != null && !adData.isWebviewAdEngine()) {
                ChannelItemRenderUtil.reportAdExposureDetail(adData.getAdAction().getAsync_click(), null, adData.getAdAction().getAdId(), adData.getAdPositionId(), null, null);
            }
        }

    }

    /**
     * Drives the countdown with message 1000, one per second; e.g. a 3-second count shows 3, then
     * 2, then 1 (and sends the pre-end animation broadcast), then 0 and calls notifyFinish(false).
     */
    private Handler countDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1000:
                    // Covers a tick that arrives when the count is already at zero.
                    if (remainingSeconds <= 0) {
                        cancelCountDown();
                        notifyFinish(false);
                    } else {
                        remainingSeconds--;
                        skipSecondsText.setText(remainingSeconds + "");
                        if (remainingSeconds <= 0) {
                            cancelCountDown();
                            notifyFinish(false);
                        } else {
                            // Sent once with one second left, and only while the fragment is
                            // attached.
                            if (remainingSeconds == 1 && isAdded()) {
                                SplashBroadcasts.sendAnimPreEnd();
                            }
                            // Each tick schedules the next one, so the chain stops as soon as no
                            // message is re-sent or cancelCountDown removes it.
                            countDownHandler.sendEmptyMessageDelayed(1000, 1000);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unmarked as handled; the Handler has no
            // handleMessage override, so nothing else runs.
            return false;
        }
    });

    /**
     * Clamps the ad's duration in ms: cover story tag 4 always gets 2000; otherwise zero or
     * negative becomes 3000 and anything over 5000 becomes 5000. 4500 passes through and gives 4
     * seconds; 800 gives 0 seconds and ends at once.
     */
    private void prepareCountDown(int duration) {

        if (coverStoryTag == 4) {
            duration = 2000;
        } else {
            if (duration <= 0) {
                duration = 3000;
            }
            if (duration > 5000) {
                duration = 5000;
            }
        }
        startCountDown(duration);

    }

    private void startCountDown(int milliseconds) {

        IfengLogger.logDebug( "splash ad","startCountDown:" + milliseconds);
        // Integer division drops the fraction, so 1999 ms counts as 1 second and under 1000 ms as
        // none.
        totalSeconds = milliseconds / 1000;
        if (totalSeconds <= 0) {
            // A zero-length countdown finishes at once as if by the user, so the float video
            // result cannot be true.
            notifyFinish(true);
        } else {
            skipDeviceText.setVisibility(View.VISIBLE);
            skipSecondsText.setVisibility(View.VISIBLE);
            skipSecondsText.setText(totalSeconds + "");
            remainingSeconds = totalSeconds;
            // Any pending tick is removed first so only one tick chain runs, which matters when
            // NewsStoryStop restarts the count.
            cancelCountDown();
            countDownHandler.sendEmptyMessageDelayed(1000, 1000);
        }

    }

    private void cancelCountDown() {

        if (countDownHandler != null) {
            countDownHandler.removeMessages(1000);
        }

    }

    /**
     * Tag "1" shows the promotion label and "2" the real-promotion label; other non-empty values
     * besides "0" show the view with the text it already holds.
     */
    private void setAdTag(TextView adTagText, String tag) {

        if (adTagText == null) {
            return;
        }
        if (TextUtils.isEmpty(tag) || "0".equals(tag)) {
            return;
        }
        if ("1".equals(tag)) {
            adTagText.setText(R.string.txt_promotion);
        } else if ("2".equals(tag)) {
            adTagText.setText(R.string.txt_real_promotion);
        }
        adTagText.setVisibility(View.VISIBLE);
        adTagText.bringToFront();

    }

    /**
     * Handles a native click on the ad: with no link URL it just finishes, otherwise it fills link
     * fields from the ad action and hands the link to handleLinkClick.
     */
    private void onAdClicked() {

        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        if (adLink == null || TextUtils.isEmpty(adLink.getUrl())) {
            notifyFinish(false);
        } else {
            adLink.setAdClickPositionRecorder(clickPositionRecorder);
            // Mini-program links need the user name and path from the ad action before
            // ActivityRouter can open them.
            if (TextUtils.equals(adLink.getType(), "WeChatMiniProgram") && adData.getAdAction() != null) {
                adLink.setUserName(adData.getAdAction().getUserName());
                adLink.setPath(adData.getAdAction().getPath());
            }
            // Tencent downloads need the async click and download-completed URLs on the link.
            if (new AdDownloadHelper().isTencentDownload(adLink) && adData.getAdAction() != null) {
                adLink.setAsync_click(adData.getAdAction().getAsync_click());
                adLink.setAsync_downloadCompletedurl(adData.getAdAction().getAsync_downloadCompletedurl());
            }
            handleLinkClick(adLink);
            if (adLink != null && adData != null) {
                // Click exposure uses the ad ID and position ID; getAdAction is called here
                // without a null check.
                AdClickExposure.newAdClickExposure().addDocID(adData.getAdAction().getAdId()).addPosition(adData.getAdPositionId()).start();
            }
        }
        if (adData != null) {
            // Ads not on the web engine also report the click through their async click URLs, even
            // when the link was missing.
            if (adData.getAdAction() != null && !adData.isWebviewAdEngine()){
                ChannelItemRenderUtil.reportAdExposure(adData.getAdAction().getAsync_click(), (Extension) null);
            }
        }

    }

    /**
     * Tries the link handlers in order (download, deep link, mini program, in-app extension) and
     * stops at the first that succeeds; if none does, the splash finishes with false.
     */
    private void handleLinkClick(Extension adLink) {

        // A handled download returns before cancelCountDown, so the countdown keeps running and
        // the splash still ends on time.
        if (new AdDownloadHelper().handleDownload(getContext(), adLink)) {
            return;
        }
        cancelCountDown();
        if (ActivityRouter.openDeepLink(getContext(), adLink)) {
            JSONObject adJson = buildAdJson(adData, false);
            String adJsonStr = !(adJson instanceof JSONObject)?adJson.toString():NBSJSONObjectInstrumentation.toString(adJson);
            // Web-engine ads opened outside the app are registered with WebAdManager; the second
            // argument is true on both external paths.
            if (!TextUtils.isEmpty(adJsonStr)&& adData.isWebviewAdEngine()) {
                WebAdManager.getInstance().addAdvert(adJsonStr,true);
            }
            if (splashCallback != null) {
                splashCallback.onFinish();
            }
        } else if (ActivityRouter.tryOpenMiniProgram(getContext(), adLink)){
            JSONObject adJson = buildAdJson(adData, false);
            String adJsonStr = !(adJson instanceof JSONObject)?adJson.toString():NBSJSONObjectInstrumentation.toString(adJson);
            if (!TextUtils.isEmpty(adJsonStr)&& adData.isWebviewAdEngine()) {
                WebAdManager.getInstance().addAdvert(adJsonStr,true);
            }
            if (splashCallback != null) {
                splashCallback.onFinish();
            }
        } else if (ActivityRouter.openExtensionWithBundle(getContext(), adLink, adExtras)) {
            if (splashCallback != null) {
                splashCallback.onFinish();
            }
        } else {
            finishSplash();
        }

    }

    /**
     * Cancels the countdown and reports true only when the countdown ran out rather than the user
     * skipping, the OS is Lollipop or later, there is no cover story tag, and loadFloatVideo built
     * its item. A linkage H5 ad with all its files that counts down gives true; pressing skip
     * always gives false.
     */
    private void notifyFinish(boolean byUser) {

        cancelCountDown();
        if (splashCallback != null) {
            splashCallback.onResult(!byUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && coverStoryTag == 0 && floatVideoItem != null);
        }

    }

    /**
     * Must be called before onCreateView, since initAdViews and every loader report through this
     * callback.
     */
    public void setSplashCallback(ResultCallback splashCallback) {

        this.splashCallback = splashCallback;

    }

    /**
     * Frees everything the fragment started: removing all handler messages and callbacks also
     * drops pending ticks and bridge calls posted by the page.
     */
    private void releaseResources() {

        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // The WebView is stopped, stripped of JavaScript and history, blanked and destroyed
            // before it is detached from its parent.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            removeFromParent(webView);
        }
        // Listeners are cleared after stopping so no prepare or error callback reaches the
        // fragment being torn down.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnErrorListener(null);
            removeFromParent(videoView);
        }
        if (adImageView != null) {
            adImageView.setImageDrawable(null);
        }

    }

    /**
     * The parent is cast to ViewGroup; removing the view lets its container drop the reference.
     */
    private void removeFromParent(View view) {

        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) parent;
        viewGroup.removeView(view);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Starts the splash service and the startup task when the fragment is destroyed, before
        // its views are released.
        SplashAdHelper.startSplashService(getActivity());
        SplashAdHelper.triggerStartupTask();
        releaseResources();

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view,this);
        // The ad image, WebView, covers and detail button all count as ad clicks; skip_layout
        // records an "adjump" statistic and finishes as a user action.
        switch (view.getId()) {
            case R.id.btn_ad_detail:
            case R.id.img_splash_ad:
            case R.id.wv_splash_ad:
            case R.id.video_click_cover:
            case R.id.h5_click_cover:
                IfengLogger.logDebug( "splash ad","go page from native.");
                onAdClicked();
                break;
            case R.id.skip_layout:
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.adjump).builder().runStatistics();
                notifyFinish(true);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Scales the view to cover the area while keeping the video's aspect ratio, then centers it
     * with equal negative margins so the overflow is cropped evenly. Video 500x1000 in a 1000x1800
     * area: ratios 2.0 and 1.8, max 2.0, size 1000x2000, so the view overflows 100 px above and
     * below.
     */
    private void fitVideoToWindow(View view, int wVideo, int hVideo, int windowWidth, int windowHeight) {

        if (view == null) {
            return;
        }
        if (hVideo <= 0 || wVideo <= 0) {
            return;
        }
        float widthRatio = windowWidth / (float) wVideo;
        float heightRatio = windowHeight / (float) hVideo;
        // Taking the larger ratio fills both dimensions; the smaller would leave bars.
        float maxRatio = Math.max(widthRatio, heightRatio);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // One extra dp on each side hides a possible seam from the float-to-int truncation.
        layoutParams.width = (int) (wVideo * maxRatio) + DensityUtil.dip2px(1.0F);
        layoutParams.height = (int) (hVideo * maxRatio) + DensityUtil.dip2px(1.0F);
        layoutParams.leftMargin = -((layoutParams.width - windowWidth) / 2);
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.topMargin = -((layoutParams.height - windowHeight) / 2);
        layoutParams.bottomMargin = layoutParams.topMargin;
        view.setLayoutParams(layoutParams);

    }
    /**
     * Records that the ad was shown: web-engine ads store their JSON for the bundle and
     * WebAdManager and start an AdExposure, while others go through reportAdImpression.
     */
    private  void recordAdExposure(){
        if (adData.isWebviewAdEngine()){
            // buildAdJson is called several times here, each producing a new object; the stored
            // string has no image or impression URLs because isAd is false.
            adExtras.putString("web_ad_data",!(buildAdJson(adData,false) instanceof JSONObject)?buildAdJson(adData,false).toString():NBSJSONObjectInstrumentation.toString(buildAdJson(adData,false)));
            // WebAdManager gets the full form, with image and impression URLs.
            WebAdManager.getInstance().addAdvertObject(buildAdJson(adData,true));
            String docId = null;
            // Position ID "10000112" is used unless the ad has a position ID other than empty or
            // "0".
            String pageId = "10000112";
            String startTime = null;
            if (adData != null) {
                SplashAdAction adAction = adData.getAdAction();
                if (!TextUtils.isEmpty(adData.getAdPositionId()) && !"0".equals(adData.getAdPositionId())) {
                    pageId = adData.getAdPositionId();
                }
                if (adAction != null) {
                    startTime = adAction.getAdStartTime();
                    docId = adAction.getAdId();
                }
            }
            // The ad ID is removed from the record util's channel IDs when that ID is allowed.
            if(IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(docId)) {
                IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(docId);
            }
            AdExposure.newAdExposure().addDocID(docId).addPosition(pageId).addStartTime(startTime).start();
        }else {
            reportAdImpression(adData);
        }
    }
    /**
     * Reports an impression for ads not on the web engine; with no usable ad ID (empty or "0") it
     * falls back to SplashAdHelper.reportSplashAd.
     */
    private void reportAdImpression(SplashCoverUnit adData) {

        String docId = null;
        String pageId = "10000112";
        String startTime = null;
        ArrayList<String> pvUrls = null;
        if (adData != null) {
            SplashAdAction adAction = adData.getAdAction();
            if (!TextUtils.isEmpty(adData.getAdPositionId()) && !"0".equals(adData.getAdPositionId())) {
                pageId = adData.getAdPositionId();
            }
            if (adAction != null) {
                startTime = adAction.getAdStartTime();
                docId = adAction.getAdId();
                pvUrls = adAction.getPvurl();
            }
        }
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            SplashAdHelper.reportSplashAd(getContext(), adData);
        } else {
            // Removing before adding records the ID as shown only once.
            AdIdTracker.getInstance().removeShown(docId);
            AdIdTracker.getInstance().addShown(docId);
            // Sends the ad's PV URLs with its ID, position and start time.
            AdExposureTracker.reportAdExposureAt(docId, pageId, pvUrls, startTime);
        }

    }
    /**
     * Builds the JSON the web ad engine uses, with keys clkURL, hrefURL, imgURL, impURL and text;
     * if the data, its link or its ad action is null, the object is empty. With isAd false, imgURL
     * and impURL are empty arrays.
     */
    public JSONObject buildAdJson(SplashCoverUnit data, boolean isAd){
        JSONObject result= new JSONObject();
        try {
            if (data!=null&&data.getLink()!=null&&data.getAdAction()!= null){
                JSONArray clickMonitor = new JSONArray();
                // A null async click list yields an empty clkURL array.
                if (data.getAdAction().getAsync_click()!=null){
                    for (String url : data.getAdAction().getAsync_click()) {
                        clickMonitor.put(url);
                    }
                }
                result.put("clkURL",clickMonitor);
                result.put("hrefURL",data.getLink().getUrl());//点击链接
                JSONArray image = new JSONArray();
                if (isAd){
                    image.put(data.getDetailImage());//广告图片url列表
                }
                result.put("imgURL",image);
                JSONArray exposureMonitor = new JSONArray();
                if (isAd&&data.getAdAction().getPvurl()!=null){
                    for (String url : data.getAdAction().getPvurl()) {
                        exposureMonitor.put(url);
                    }
                }
                result.put("impURL",exposureMonitor);               //展现监测
                result.put("text","");
            }

        }catch (Exception e){
            // A failing put is logged and whatever was added so far is returned.
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public void onPause() {
        // NBS session hooks wrap each lifecycle call; the framework method runs between them.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.fragment.SplashWebAdFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.SplashWebAdFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.SplashWebAdFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SplashWebAdFragment");
    }
}
