/*
 * Shows a channel's corner advertisement in one of two image modes, a configured ad or an
 * emoji-rain ad, plus a separate H5 overlay that loads an ad page into a WebView. loadConfigAdv
 * and loadEmojiRainAdv fill the shared adData, channel and emojiRainMode fields and load the
 * picture through the image loader; once the picture is ready, they wire up the close button and
 * the image click. loadWebAdv starts the overlay page and reports its exposure. Page events go to
 * a Handler that shows the overlay when loading finishes, then closes it after the ad's duration
 * or on an error. Clicks and closes go out through ContentClickListener, and config-ad close times
 * are kept in preferences so canShowAgain can throttle redisplay.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.LowerRightAdDataBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.view.TouchWebView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;

import unnamed.AdExposureTracker;
import unnamed.AdIdTracker;
import unnamed.AppConfig;
import unnamed.ChannelItemRenderUtil;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import com.bumptech.glide.request.target.Target;
import unnamed.InfoFlowRecorder;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtil;
import unnamed.WebAdManager;

/**
 * 频道广告布局，支持配置广告、表情雨广告以及H5浮层广告.
 */
@NBSInstrumented
public class IfengAdsLayout extends RelativeLayout implements View.OnClickListener {
    private String logTag = IfengAdsLayout.class.getSimpleName();

    /**
     * Display time of the H5 overlay in milliseconds, taken from the web ad in loadWebAdv; a
     * negative value schedules no timeout after the page loads.
     */
    private long webAdDurationMillis = 0;

    @SuppressWarnings("deprecation")
    private TouchWebView webView = null;
    /**
     * Set once a page has finished loading; touches count as ad clicks only after this is true.
     */
    private boolean pageLoaded = false;
    /**
     * Marks a touch on the loaded page; notifyWebAdClicked clears it and loadWebAdv resets it for
     * each new ad, and shouldOverrideUrlLoading reports a click instead of navigating while it is
     * set.
     */
    private boolean webTouched = false;

    private RelativeLayout adsLayout;
    private ImageView adImage;
    private ImageView closeButton;
    private RelativeLayout h5Layer;     //展示H5广告的浮层

    //普通广告数据
    private LowerRightAdDataBean adData;
    private Channel channel;

    /**
     * Decides what closing does: in emoji mode the listener's onAdClosed is called, otherwise the
     * close time is stored for canShowAgain.
     */
    private boolean emojiRainMode = false;  //emoji广告模式
    /**
     * Source item of the current emoji ad; its link supplies the click-reporting URLs.
     */
    private ChannelItemBean emojiRainItem;
    /**
     * Item handed to onWebAdClicked; set only by loadWebAdv after the URL check passes.
     */
    private ChannelItemBean webAdItem;

    private ContentClickListener contentClickListener;

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending auto-close before a new ad
     * is shown or the timer is restarted.
     */
    private final Runnable autoCloseRunnable = this::closeAds;

    /**
     * Called by each constructor: inflates the layout, binds the views and click handlers, and
     * configures the WebView, so client and settings are in place before any loadWebAdv call.
     */
    private void init(Context context) {

        inflate(context, R.layout.widget_headline_ads, this);

        adsLayout = findViewById(R.id.layout_xiaoyang);

        closeButton = findViewById(R.id.img_close_ads);
        // The close buttons share this class's onClick, which dispatches on the view id.
        closeButton.setOnClickListener(this);

        adImage = (ImageView) findViewById(R.id.img_ads_detail);
        // This listener falls to the default branch of onClick; refreshAdState or bindEmojiClick
        // replace it once an image has loaded.
        adImage.setOnClickListener(this);

        h5Layer = findViewById(R.id.layout_h5layer);
        ImageView closeH5Layer = findViewById(R.id.img_close_h5layer);
        closeH5Layer.setOnClickListener(this);

        webView = (TouchWebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        setupWebSettings();
        removeUnsafeJavascriptInterfaces();

        // A touch counts only after the page has loaded; it sets webTouched and reports the click
        // through notifyWebAdClicked, which clears the flag again.
        webView.setOnTouchWebViewListener(new TouchWebView.OnTouchWebViewListener() {
            @Override
            public void onTouched() {
                if (pageLoaded) {
                    webTouched = true;
                    notifyWebAdClicked();
                }
            }
        });

        IfengLogger.logDebug(logTag, "init success.");
    }

    @SuppressWarnings("deprecation")
    private void setupWebSettings() {
        WebSettings settings = webView.getSettings();
        // Mixed content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // The cache path is set only when the cache directory is available.
        if (getContext().getCacheDir() != null)
            settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        if (NetworkUtils.isNetworkConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);//有网络时使用默认缓存策略
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//无网络则从缓存中获取
        }
    }

    @SuppressLint("NewApi")
    private void removeUnsafeJavascriptInterfaces() {
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Passes page events to the handler: a finished load posts message 1 to show the overlay, and
     * a resource error posts message 2 to close it.
     */
    private final WebViewClient webViewClient = new NBSWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Message 1 shows the overlay and starts its timeout; setting pageLoaded lets touches
            // count as clicks from now on.
            handler.sendEmptyMessage(1);
            pageLoaded = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            IfengLogger.logDebug(logTag, "shouldOverrideUrlLoading url is " + url);
            if (webTouched) {
                notifyWebAdClicked();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            IfengLogger.logDebug(logTag, "onReceivedError ");
            view.stopLoading();
            handler.sendEmptyMessage(2);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so the page load fails instead of going
            // on.
            handler.cancel();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://页面加载完成，显示浮层
                    AppConfig.isH5LayerShowing = true;
                    h5Layer.setVisibility(View.VISIBLE);
                    //广告停留时间控制
                    if (webAdDurationMillis >= 0) {
                        removeMessages(2);
                        Message webAdTimeOut = Message.obtain();
                        webAdTimeOut.what = 2;
                        sendMessageDelayed(webAdTimeOut, webAdDurationMillis);
                    }
                    break;
                case 2:
                    closeH5Layer();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Runs when the config ad image is ready: shows the close button only when the data allows
     * closing, restarts the auto-close timer and routes image clicks to onConfigAdClicked; with
     * null adData it does nothing.
     */
    private void refreshAdState() {
        IfengLogger.logDebug(logTag, "updateCloseStateAndListener");
        if (adData == null) return;

        boolean adIsClosed = adData.isAdIsClosed();
        long adShowTimeByLong = adData.getAdShowTimeByLong();

        if (adIsClosed) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        //指定让广告消失的时间,单位毫秒
        handler.removeCallbacks(autoCloseRunnable);
        if (adShowTimeByLong >= 0)
            handler.postDelayed(autoCloseRunnable, adShowTimeByLong);

        // The listener reads adData at click time, so a later load changes what is reported.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (contentClickListener != null) {
                    contentClickListener.onConfigAdClicked(adData);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 广告图片被清空，处于解绑状态.
     */
    public void clearAdImage() {
        if (adImage != null) adImage.setImageDrawable(null);
    }

    public boolean isAdsShowing() {
        // Looks only at the inner ad container; the visibility of this view itself is not
        // considered.
        return adsLayout != null && adsLayout.getVisibility() == VISIBLE;
    }

    public RelativeLayout getAdsLayout() {
        return adsLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.img_close_ads:
                IfengLogger.logDebug(logTag, "onclick-" + adData);
                if (adData != null) {
                    ActionStatistic.newActionStatistic().addType(adData.getStaticId() + "_x").start();
                }
                closeAds();
                if (!emojiRainMode) {
                    // The stored time is what canShowAgain later adds the again-interval to.
                    recordAdShowTime();
                } else {
                    if (contentClickListener != null) {
                        contentClickListener.onAdClosed();
                    }
                }
                break;
            case R.id.img_close_h5layer:
                closeH5Layer();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 关闭广告.
     */
    private void closeAds() {
        // Also run by the auto-close timer: clears the image, hides the close button and the
        // container, while this view's own visibility is left unchanged and no close time is
        // saved.
        IfengLogger.logDebug(logTag, "closeAds");
        clearAdImage();
        closeButton.setVisibility(View.GONE);
        if (isAdsShowing())
            adsLayout.setVisibility(View.GONE);
    }

    public int getAdsWidth() {
        // Returns 0 until the image has been laid out.
        return adImage.getWidth();
    }

    /**
     * All three constructors run init, so views are bound whichever one the inflater uses.
     */
    public IfengAdsLayout(Context context) {
        super(context);
        init(context);
    }

    public IfengAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IfengAdsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * h5流媒体广告关闭
     */
    public void closeH5Layer() {
        // Does nothing unless the overlay is visible; hides it and clears the global showing flag,
        // while the WebView keeps its page.
        IfengLogger.logDebug(logTag, "closeH5Ads");
        if (h5Layer != null && h5Layer.getVisibility() == VISIBLE) {
            handler.removeCallbacksAndMessages(1);
            handler.removeCallbacksAndMessages(2);
            h5Layer.setVisibility(View.GONE);
            AppConfig.isH5LayerShowing = false;
        }
    }

    /**
     * Callbacks to the host: web overlay clicks, corner-ad clicks from both config and emoji modes
     * through onConfigAdClicked, and closes in emoji mode.
     */
    public interface ContentClickListener {
        void onWebAdClicked(ChannelItemBean data);

        void onConfigAdClicked(LowerRightAdDataBean adData);

        void onAdClosed();
    }


    public void cancelEmojiRainAdv() {
        // Drops the current ad data and channel, leaves emoji mode and hides the ad; emojiRainItem
        // is kept, so a later click can rebuild the data from it.
        IfengLogger.logDebug(logTag, "cancleEmojiRainAdv");
        adData = null;
        channel = null;
        emojiRainMode = false;
        closeAds();
    }

    public void loadEmojiRainAdv(final ChannelItemBean data, final Channel channel, final boolean ignoreCloseState) {
        // Shows the emoji ad at once, without the canShowAgain check; the close button and click
        // handler are bound only when the image loads.
        IfengLogger.logDebug(logTag, "loadAndShowEmojiRainAdv-" + data + "/" + (channel != null ? channel.getId() : null));

        // Set before the channel check, so a null channel still replaces the previous ad data
        // while nothing is shown.
        this.adData = convertToAdData(data);
        this.channel = channel;
        this.emojiRainMode = true;
        this.emojiRainItem = data;
        if (null == this.channel) {
            return;
        }
        handler.removeCallbacks(autoCloseRunnable);
        final String img;
        // For emoji ads both URLs are the item's thumbnail, so the low-RAM choice yields the same
        // image.
        if (DeviceInfoUtils.isLowRamDevice(getContext())) {
            img = adData.getAdLowImgUrl();
        } else {
            img = adData.getAdHighImgUrl();
        }

        setVisibility(VISIBLE);
        adsLayout.setVisibility(View.VISIBLE);
        adImage.setVisibility(View.VISIBLE);
        // Returning false lets the image loader place the drawable into adImage itself.
        ImageLoader.load(new ImageLoadOption.Builder(adImage.getContext(), img).setImageView(adImage).build(), new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                bindEmojiClick();
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
    }

    private void bindEmojiClick() {
        // Shows the close button and replaces the image click handler; the link is captured now,
        // at image-load time.
        if (this.emojiRainItem == null) {
            return;
        }
        closeButton.setVisibility(View.VISIBLE);

        final Extension link = emojiRainItem.getLink();
        new AdClickPositionRecorder().recordTouchXY(adImage);
        adImage.setOnClickListener(view -> onEmojiAdClick(link, view));
    }

    private void onEmojiAdClick(Extension extension, View view) {
        // Reports the async click URLs only when the link has some and the item is not served by
        // the webview ad engine, then passes ad data to the listener, rebuilding it from
        // emojiRainItem if it was cleared.
        if (this.emojiRainItem == null) {
            return;
        }
        if (extension != null && !extension.getAsync_click().isEmpty() && !emojiRainItem.isWebviewAdEngine()) {
            ArrayList<String> clickUrls = emojiRainItem.getLink().getAsync_click();
            String adId = emojiRainItem.getAdId();
            String pid = emojiRainItem.getPid();
            String picMode = InfoFlowRecorder.getPicMode(emojiRainItem);
            // The channel id falls back to an empty string when the channel has been cleared.
            ChannelItemRenderUtil.reportAdExposureDetail(clickUrls, extension, adId, pid, picMode, channel != null ? channel.getId() : "");
        }

        if (contentClickListener != null) {
            if (adData == null) {
                adData = convertToAdData(emojiRainItem);
            }
            contentClickListener.onConfigAdClicked(adData);
        }
    }

    @NonNull
    private LowerRightAdDataBean convertToAdData(ChannelItemBean data) {
        LowerRightAdDataBean adData = new LowerRightAdDataBean();
        adData.setAdHighImgUrl(data.getThumbnail());
        adData.setAdLowImgUrl(data.getThumbnail());
        adData.setLink(data.getLink());
        adData.setAdEngine(data.getAdEngine());
        return adData;
    }

    public void loadConfigAdv(final LowerRightAdDataBean configAdData,
                              final Channel channel) {

        IfengLogger.logDebug(logTag, "loadAndShowConfigAdv-" + configAdData + "/" + (channel != null ? channel.getId() : null));

        this.adData = configAdData;
        this.channel = channel;
        this.emojiRainMode = false;

        if ((null == this.channel)
                || (null == this.adData)) return;

        // Example: closed at time T with an again-interval of 3600000 ms, the ad is skipped until
        // T plus one hour.
        if (!canShowAgain(getContext(), channel.getId(), this.adData)) return;

        final String img;
        if (DeviceInfoUtils.isLowRamDevice(getContext())) {
            img = adData.getAdLowImgUrl();
        } else {
            img = adData.getAdHighImgUrl();
        }

        handler.removeCallbacks(autoCloseRunnable);
        setVisibility(VISIBLE);

        // When the show flag is off, this view becomes visible but the container and image stay
        // hidden.
        if (adData.isAdIsShow()) {
            adsLayout.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.VISIBLE);

            ImageLoader.load(new ImageLoadOption.Builder(adImage.getContext(), img).setImageView(adImage).build(), new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    refreshAdState();
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Webview-engine ads are registered with the web ad manager whether or not the image
            // loads.
            if (configAdData.isWebviewAdEngine()) {
                WebAdManager.getInstance().addAdvertObject(configAdData.getWebAdData(true));
            }

        } else {
            adsLayout.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
        }

    }

    public void loadWebAdv(ChannelItemBean webAdData, final Channel channel) {
        // Items without a valid URL are ignored; the overlay itself appears only when the page
        // finishes loading.
        if (!isValidWebAd(webAdData)) return;

        this.webAdItem = webAdData;
        this.channel = channel;
        webTouched = false;
        String url = webAdData.getLink().getUrl();
        webAdDurationMillis = webAdData.getWebAdvDurationTimeMillis();
        // A "full" float type fills the parent, any other type uses the fixed dimension; without a
        // style the overlay keeps its previous height.
        if (webAdData.getStyle() != null) {
            if ("full".equals(webAdData.getStyle().getFloatType())) {
                h5Layer.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                h5Layer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.h5_float_view_height);
            }
            h5Layer.invalidate();
        }
        setVisibility(VISIBLE);
        webView.loadUrl(url);

        // Exposure is reported as soon as the load starts, not when the page finishes.
        if (webAdData.isWebviewAdEngine()) {
            webAdData.setAd(true);
            WebAdManager.getInstance().addAdvertObject(webAdData.getWebAdData(true));
            String docId = webAdData.getAdId();
            String pid = webAdData.getPid();
            if (IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(docId)) {
                IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(docId);
            }
            AdExposure.newAdExposure().addDocID(docId)
                    .addPosition(pid)
                    .addChannelStatistic(channel != null ? channel.getId() : "")
                    .addShowType(InfoFlowRecorder.getPicMode(webAdData))
                    .start();
        } else {
            // Other ads are marked shown and reported with their page-view URLs.
            String docId = webAdData.getAdId();
            String pid = webAdData.getPid();
            ArrayList<String> pvurls = webAdItem.getLink().getPvurl();
            AdIdTracker.getInstance().addShown(docId);
            AdExposureTracker.reportAdExposure(docId, pid, pvurls, channel, InfoFlowRecorder.getPicMode(webAdData));
        }
    }


    private boolean isValidWebAd(ChannelItemBean webAd) {
        // URLUtil.isValidUrl needs a recognised scheme, and a null link or URL fails the check.
        return webAd != null && webAd.getLink() != null && URLUtil.isValidUrl(webAd.getLink().getUrl());
    }

    public void destroy() {
        // Clears the image, empties the overlay, destroys the WebView and drops the listener; this
        // view must not be loaded again afterwards.
        IfengLogger.logDebug(logTag, "onDestroy");
        clearAdImage();

        if (h5Layer != null) {
            h5Layer.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        setOnContentClickListener(null);

    }

    public void setOnContentClickListener(ContentClickListener listener) {
        this.contentClickListener = listener;
    }


    public void recordAdShowTime() {
        // Saves the current time only when a channel, link and high-res image URL are all present.
        long curTime = System.currentTimeMillis();
        if (channel != null && adData.getLink() != null && adData.getAdHighImgUrl() != null)
            saveAdShowTime(getContext(), channel.getId(), adData.getAdHighImgUrl(), curTime);
    }

    public void saveAdShowTime(Context context, String channelId, String key, long showTime) {
        String lastShowTimeSaveKey;
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(key)) {
            return;
        }
        // The key is plain concatenation, so channel "c1" and image "x.png" give "c1x.png"; an
        // empty channel id or image key saves nothing.
        lastShowTimeSaveKey = channelId + key;
        PreferenceUtil.putLong(context, lastShowTimeSaveKey, showTime);
    }

    public long getAdShowTime(Context context, String channelId, String key) {
        String lastShowTimeSaveKey = channelId + key;
        // Returns 0 when nothing has been stored, so a first display is allowed when the interval
        // has passed since time 0.
        return PreferenceUtil.getLong(context, lastShowTimeSaveKey, 0L);
    }

    public boolean canShowAgain(Context context, String channelId, LowerRightAdDataBean adDatas) {
        // Adds the ad's again-interval to the stored close time and compares the sum with now:
        // closed at 10000 with interval 5000, the result stays false until 15000.
        String lastShowTimeSaveKey = "";
        if (null != adDatas && !TextUtils.isEmpty(adDatas.getAdHighImgUrl())) {
            lastShowTimeSaveKey = adDatas.getAdHighImgUrl();
        }
        long showAgainTime = 0;
        if (null != adDatas) {
            showAgainTime = adDatas.getAgainTimeByLong();
        }
        long lastShowTime = getAdShowTime(context, channelId, lastShowTimeSaveKey);
        lastShowTime = lastShowTime + showAgainTime;
        boolean can = System.currentTimeMillis() >= lastShowTime;
        IfengLogger.logDebug(logTag, "canChannelFloatShowAgain is " + can);
        return can;
    }


    private void notifyWebAdClicked() {
        // Reports only when a listener and a web ad are present, and clears webTouched in every
        // case.
        if (contentClickListener != null && webAdItem != null) {
            contentClickListener.onWebAdClicked(webAdItem);
        }
        webTouched = false;
    }
}
