/*
 * Bridges an article page shown in a WebView with native Android code. The page's JavaScript calls
 * the @JavascriptInterface methods, which run off the UI thread, so most of them switch to it with
 * runOnUiThread before touching views or starting activities. Native code answers by loading
 * "javascript:" URLs into the same view, such as athene.complete, setBodyAd, changeSurveyDivHeight
 * and renderSurveyContentView. Article data comes from the DocUnit and ArticleInfo given at
 * construction, global switches come from AppConfig, and results reach the host through Handler
 * message codes 1, 4 and 6 or by casting to DocDetailActivity or DetailActivity. A layout listener
 * folds long articles by clipping the WebView's wrapper and laying a tap-to-unfold view over it.
 */
package com.tortemex.news2.doc_detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailActivity;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.Meta;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.survey.SurveyStaticExtra;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengWebView;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AppConfig;
import unnamed.ArticleInfo;
import unnamed.ActivityRouter;
import unnamed.ApkDownloader;
import unnamed.ChannelItemRenderUtil;
import unnamed.CateIdEncoder;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.DrawableLoader;
import unnamed.EventActionUtils;
import unnamed.IfengLogger;
import unnamed.ImageDownloadCallback;
import unnamed.ImageLoader;
import unnamed.InfoFlowRecorder;
import com.google.gson.Gson;
import unnamed.LogoGenerator;
import unnamed.NetworkUtils;
import unnamed.SearchTextUtils;
import unnamed.SubscriptionManager;
import unnamed.TextUtil;
import unnamed.ToastHelper;
import unnamed.TopicViewUtils;
import unnamed.UrlUtil;
import unnamed.VoteContainer;

/**
 * Each instance holds state for one article page: the fold flags, the queued image tasks and the
 * one-time download prompt flag.
 */
@NBSInstrumented
public class DetailJsInterface {

    /**
     * 折叠布局
     */
    private transient boolean isUnfoldByClick = false;

    /**
     * Optional view above the WebView; when it is set, setAuthorTitleBottomYDp adds its measured
     * height to the title offset it reports.
     */
    private ViewGroup topAreaWrapper;

    /**
     * Set once the fold has been applied, so the layout listener folds at most once per instance.
     */
    private boolean isAlreadyFold = false;

    /**
     * Runs after layout passes of the WebView. It unregisters itself first and registers again
     * only while folding is still possible but not yet done. It therefore keeps rechecking as the
     * page content grows, and stops once the fold is applied or a precondition fails.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onWebViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Unregistering first means each registration yields at most one check.
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(onWebViewLayoutListener);

            // After the fold has been applied the listener stays unregistered.
            if (isAlreadyFold) {
                return;
            }
            // The activity must still be alive, and the unit, WebView and wrapper must all exist.
            if (mContentView != null && webViewWrapperView != null && (!TopicViewUtils.isActivityGone(mActivity))&&mUnit != null) {
                DocBody docBody = mUnit.getBody();
                if (docBody == null) {
                    return;
                }
                double foldHeightRatio = docBody.getFoldRatio();
                if (!isFoldAllowed()) {
                    return;
                }
                if(foldHeightRatio <= 0){
                    return;
                }
                // Re-registered before measuring, so that if the content is still too short to
                // fold, the next layout pass checks again.
                mContentView.getViewTreeObserver().addOnGlobalLayoutListener(onWebViewLayoutListener);
                // getContentHeight is in CSS pixels; multiplying by getScale gives screen pixels,
                // the same unit as the window height.
                int contentHeightPx = (int) (mContentView.getContentHeight() * mContentView.getScale());
                int windowHeightPx = DensityUtil.getWindowHeight(mActivity);
                // The fold line is a multiple of the window height, e.g. a ratio of 1.5 on a 2000
                // px window puts it at 3000 px.
                double foldHeight = foldHeightRatio * windowHeightPx;
                // foldLimit is also a multiple of the window height: a limit of 3 on a 2000 px
                // window treats any content up to 6000 px as short, and short content is never
                // folded. A limit of zero or below turns this check off.
                boolean isShortArticle = docBody.getFoldLimit() > 0 ? (docBody.getFoldLimit() * windowHeightPx >= contentHeightPx) : false;
                IfengLogger.logDebug("foldWebView", "isShortArticle：" + isShortArticle + "，height：" + contentHeightPx + ",windowHeight:" + windowHeightPx + ",foldHeight:" + foldHeight);
                // Fold only when the content reaches past the fold line.
                if (!isShortArticle && contentHeightPx > foldHeight) {
                    if (!isAlreadyFold) {
                        isAlreadyFold = true;
                        // Share of the content hidden below the fold line, e.g. 5000 px of content
                        // with a 3000 px fold line gives (1 - 0.6) * 100 = 40.
                        int percent = (int) ((1 - (foldHeight / contentHeightPx)) * 100);
                        foldWebView(foldHeight, percent);
                    }
                }
            }
        }
    };

    /**
     * Page state set by the constructor. mHandler belongs to the host and receives message 1
     * (loading mask), 4 (close, after 300 ms) and 6 (survey position).
     */
    private Activity mActivity;
    private DocUnit mUnit;
    private ArticleInfo mPageMessage;
    private IfengWebView mContentView;
    private Handler mHandler;

    /**
     * 正文页fold html placeholder wrapper view
     */
    private ViewGroup webViewWrapperView;

    /**
     * The fold listener is registered here, so the fold check starts as soon as the bridge exists.
     * setTopAreaWrapper can be called later, because only setAuthorTitleBottomYDp uses it.
     */
    public DetailJsInterface(Activity activity, ViewGroup webViewWrapperView,
                             DocUnit unit, ArticleInfo articleinfo, IfengWebView wv, Handler handler) {
        mActivity = activity;
        mUnit = unit;
        mPageMessage = articleinfo;
        mContentView = wv;
        mHandler = handler;
        this.webViewWrapperView = webViewWrapperView;
        addFoldLayoutListenerIfNeed();
    }

    /**
     * Only read by setAuthorTitleBottomYDp.
     */
    public void setTopAreaWrapper(ViewGroup topAreaWrapper) {
        this.topAreaWrapper = topAreaWrapper;
    }

    /**
     * Applies the same preconditions as the listener: live activity, unit, WebView, wrapper, body,
     * fold allowed and a positive ratio. When folding can never happen, nothing is registered.
     */
    private void addFoldLayoutListenerIfNeed() {
        if (TopicViewUtils.isActivityGone(mActivity)) {
            return;
        }
        if (mUnit == null || mContentView == null || webViewWrapperView == null) {
            return;
        }
        DocBody docBody = mUnit.getBody();
        if(docBody == null){
            return;
        }
        double foldHeightRatio = docBody.getFoldRatio();
        if (!isFoldAllowed()) {
            return;
        }
        if(foldHeightRatio <= 0){
            return;
        }

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(onWebViewLayoutListener);
    }

    /**
     * The page reports its height in CSS pixels, which are scaled by the display density, e.g. 300
     * at density 3.0 gives a WebView 900 px tall spanning the full screen width. The change runs
     * on the UI thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mContentView.setLayoutParams(new LinearLayout.LayoutParams(
                        mActivity.getResources()
                                .getDisplayMetrics().widthPixels,
                        (int) (height * mActivity.getResources()
                                .getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Offline here means the host DocDetailActivity reports its comments as offline; any other
     * host always answers false.
     */
    @JavascriptInterface
    public boolean isOfflineMode() {
        return isPageOffLine();
    }

    @JavascriptInterface
    public boolean isWifiNet() {
        return NetworkUtils.isWifi();
    }

    /**
     * size is divided by 1024 and shown with one decimal, e.g. "2048" gives the label "2.0M播放". An
     * empty or null size yields the bare label, and a non-numeric size throws
     * NumberFormatException back to the caller.
     */
    @JavascriptInterface
    public String getVideoSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return "播放";
        } else {

            float number = Float.parseFloat(size)
                    / 1024.0f;
            return String.format("%.1f", number) + "M播放";
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     * Empty numbers are ignored.
     */
    @JavascriptInterface
    public void makeTelephone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            mActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void houseTelephone(String tag, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Single quotes are stripped, so "'12345'" becomes "12345". A call_now action is then
            // logged with the page's tag and the article's static id, before the dialer opens.
            String number = phoneNumber.replace("'", "");
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.call_now.toString())
                    .addId(mUnit.getBody().getStaticId()).addTag(tag).start();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            mActivity.startActivity(intent);
        }
    }

    /**
     * When foldSwitchEnabled is on, folding also needs the global foldAutoEnabled flag, which
     * forceUnfold clears. A manual unfold on this page always blocks folding. Any exception, such
     * as a missing unit or body, counts as not allowed.
     */
    @JavascriptInterface
    public boolean isFoldAllowed() {
        try {
            if (AppConfig.foldSwitchEnabled) {
                return mUnit.getBody().isFoldAllowed() && !isUnfoldByClick && AppConfig.foldAutoEnabled;
            } else {
                return mUnit.getBody().isFoldAllowed() && !isUnfoldByClick;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取是否用户手动展开
     */
    public boolean isUnFold(){
        return isUnfoldByClick;
    }

    /**
     * 强制展开
     */
    public void forceUnfold(){
        // Sets the per-page flag, so isFoldAllowed answers false from now on.
        isUnfoldByClick = true;
        // With the switch on, clearing the global foldAutoEnabled stops automatic folding for
        // every later article as well, not only this one.
        if (AppConfig.foldSwitchEnabled){
            AppConfig.foldAutoEnabled = false;
        }
    }

    /**
     * Called from the fold view's click handler; it unfolds for good and then logs a deploy_docid
     * action.
     */
    public void recordClickUnfold() {
        forceUnfold();

        // Both values stay empty if the body or subscribe data is missing; the try guards only
        // these lookups.
        String id = "";
        String src = "";
        try {
            id = mUnit.getBody().getStaticId();
            // Falls back to the document id when the static id is empty.
            if (TextUtils.isEmpty(id)) {
                id = mUnit.getBody().getDocumentId();
            }
            src = mUnit.getBody().getSubscribe().getCateid();
        } catch (Exception e) {

        }
        ActionStatistic.Builder builder = ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.deploy_docid).addId(id).addSrc(src);
        // An isNativePush value of "1" adds tag t52 to the statistic.
        if(TextUtils.equals("1",mUnit.getBody().getIsNativePush())){
            builder.addTag(StatisticUtil.TagId.t52.toString());
        }
        builder.start();
    }

    @JavascriptInterface
    public String getNewsType() {
        // Returns null, not an empty string, when the meta or its type is missing.
        Meta meta = mUnit.getMeta();
        if (meta != null && !TextUtils.isEmpty(meta.getType())) {
            return meta.getType();
        }
        return null;
    }

    /**
     * While no state is stored, a call with a state other than "0" only stores it in the global
     * AppConfig.loadingMaskState. Once a state is stored, every call sends message 1 to the
     * handler instead. Because the state is global, it stays set for later pages. The WebView is
     * made focusable every time, except when the handler is missing.
     */
    @JavascriptInterface
    public void hideLoadingMask(String state) {

        if (!TextUtils.isEmpty(AppConfig.loadingMaskState)) {
            if (mHandler == null)
                return;
            mHandler.sendEmptyMessage(1);
        } else {
            if (!"0".equals(state)) {
                AppConfig.loadingMaskState = state;
            }
        }
        mContentView.setFocusable(true);
    }

    @JavascriptInterface
    public void webLog(String message) {
        // Page messages go to the info log under the Sdebug tag.
        IfengLogger.logInfo("Sdebug", "Log from JsInterface: " + message);
    }

    /**
     * Returns 0 and shows the network error toast when disconnected, otherwise 1, so the page can
     * branch on a plain number.
     */
    @JavascriptInterface
    public int checkNetWorkState() {
        // 没网了
        if (!NetworkUtils
                .isNetworkConnected()) {

            ToastHelper.getInstance(mActivity).showNetworkError();
            return 0;
        }
        return 1;

    }

    /**
     * 播放视频
     */
    @JavascriptInterface
    public void playVideo(String top, String left, String width, final String url, final String hlsUrl,
                          String liveStream, String columnId, String extraInfo, String tag, String source,
                          String videoName, String introduction) {
        // The values parse in the order width, left, top. A failure keeps the values already
        // parsed and leaves the rest, and the video width, at 0.
        int theTop = 0;
        int theLeft = 0;
        int theWidth = 0;
        int webviewWidth = 0;
        try {
            theWidth = (int) (Float.parseFloat(width));
            theLeft = (int) (Float.parseFloat(left));
            theTop = (int) (Float.parseFloat(top));
            // The player spans the screen minus equal margins on both sides, e.g. a 1080 px screen
            // with left 30 gives 1020.
            webviewWidth = mActivity.getResources().getDisplayMetrics().widthPixels - theLeft * 2;
        } catch (Exception e) {

        }

        final int setTheWidth = theWidth;
        final int setTheLeft = theLeft;
        final int setTheTop = theTop;
        final int setTheWebviewWidth = webviewWidth;
        // extraInfo and tag are stored on the shared ArticleInfo before playback; the player call
        // later reads the tag back from it.
        mPageMessage.setExtraInfo(extraInfo);
        mPageMessage.setTag(tag);
        String realUrl;
        // The HLS address is the first choice when one is given.
        if (!TextUtils.isEmpty(hlsUrl)) {
            realUrl = hlsUrl;
        } else {
            realUrl = url;
        }

        // For on-demand video the HLS address is kept only when wifiOnlyPlay is on and the device
        // is on Wi-Fi; otherwise the plain url wins. For live streams the HLS address is always
        // used, even when it is empty.
        if (!"liveStream".equals(liveStream)) {
            // 仅在开关打开且处于wifi下时优先使用hls地址
            if (!AppConfig.wifiOnlyPlay || !NetworkUtils.isWifi()) {
                realUrl = url;
            }
        } else {
            realUrl = hlsUrl;
        }
        // With no usable address, a toast is shown on the UI thread and no player starts.
        if (TextUtils.isEmpty(realUrl)) {
            final String showCantPlay = "视频暂时不能播放哦";
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextUtil.showShortToastText(mActivity, showCantPlay);
                }
            });
            return;
        }

        final String realVideoUrl = realUrl;
        // The player is driven from the UI thread, because this bridge call arrives on another
        // thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateAndPrepareVideo(setTheWidth, setTheLeft, setTheTop, setTheWebviewWidth, extraInfo,
                        realVideoUrl, videoName, introduction, columnId, tag, source);
            }
        });


    }

    /**
     * Connectivity is checked again here, since this runs later on the UI thread. A missing video
     * name falls back to the article title. The layout numbers go to the WebView's video helper in
     * the order left, width, webview width, top, along with the channel, doc id and recommendation
     * fields from ArticleInfo.
     */
    private void updateAndPrepareVideo(int width, int left, int top, int webviewWidth, String extraInfo,
                                       String realVideoUrl, String theVideoName, String introduction,
                                       String columnId, String tag, String source) {
        if (NetworkUtils
                .isNetworkConnected()) {
            if (!TextUtils.isEmpty(realVideoUrl) && mContentView != null) {

                String videoName = theVideoName;
                if (TextUtils.isEmpty(videoName)) {
                    if (mUnit != null && mUnit.getBody() != null) {
                        videoName = mUnit.getBody().getTitle();
                    }
                }

                mContentView.getDocVideoHelper()
                        .play(left,
                                width,
                                webviewWidth,
                                top,
                                mPageMessage.getChannel(),
                                mPageMessage.getDocId(),
                                extraInfo,
                                realVideoUrl,
                                videoName,
                                introduction,
                                columnId,
                                tag,
                                source,
                                mPageMessage.getTag(),
                                mPageMessage.getSourceType(),
                                mPageMessage.getSubtitle(),
                                false);
            } else {
                TextUtil.showShortToastText(
                        mActivity,
                        "暂时无法播放");
            }
        } else {
            TextUtil.showShortToastText(
                    mActivity,
                    "暂时无法播放");
        }
    }

    /**
     * 初始化正文中的音频布局
     */
    @JavascriptInterface
    public void initAudioLayout(String top, String left, String width,
                                final String audioName, final String id, final String simid, String audioUrl,
                                String wifiAudioUrl, final String docId) {

        // Parsing matches playVideo: values parse in the order width, left, top, a failure keeps
        // those already parsed, and the audio width is the screen width minus twice the left
        // margin.
        int theTop = 0;
        int theLeft = 0;
        int theWidth = 0;
        int audioWidth = 0;
        try {
            theWidth = (int) (Float.parseFloat(width));
            theLeft = (int) (Float.parseFloat(left));
            theTop = (int) (Float.parseFloat(top));
            audioWidth = mActivity.getResources().getDisplayMetrics().widthPixels - (theLeft * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int setTheWidth = theWidth;
        final int setTheLeft = theLeft;
        final int setTheTop = theTop;
        final int setTheAudioWidth = audioWidth;

        final String setAudioUrl;
        // wifiAudioUrl is chosen on Wi-Fi and audioUrl otherwise; the choice is fixed at call
        // time.
        if (NetworkUtils.isWifi()) {
            setAudioUrl = wifiAudioUrl;
        } else {
            setAudioUrl = audioUrl;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContentView != null) {
                    mContentView.getDocAudioHelper().initAudioLayout(docId, setAudioUrl, setTheWidth,
                            setTheLeft, setTheAudioWidth, setTheTop, audioName, id, simid);
                }
            }
        });
    }

    /**
     * Extension data takes priority over the image list. It is URL-decoded as UTF-8: a network URL
     * becomes a web extension, anything else is parsed as Extension JSON and dropped if it has no
     * type. Decoding or parsing errors are printed and nothing opens. Without extension data, a
     * non-empty image list opens the lightbox at position. A pending tap blocks both paths.
     */
    @JavascriptInterface
    public void popupLightbox(final String[] imageUrls, final int position, String extensionData) {
        if (isHasTap()) {
            return;
        }
        if (!TextUtils.isEmpty(extensionData)) {
            try {
                String decoded = URLDecoder.decode(extensionData, "UTF-8");
                Extension extension;
                if (URLUtil.isNetworkUrl(decoded)) {
                    extension = new Extension();
                    extension.setType("web");
                    extension.setUrl(decoded);
                } else {
                    Gson parser = new Gson();
                    // parser is always a Gson, so the parse always goes through
                    // NBSGsonInstrumentation.fromJson.
                    extension = (!(parser instanceof Gson) ? parser.fromJson(decoded, Extension.class)
                            : NBSGsonInstrumentation.fromJson(parser, decoded, Extension.class));
                    if (extension == null || TextUtils.isEmpty(extension.getType())) {
                        return;
                    }
                }
                final Extension target = extension;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityRouter.openExtension(mActivity, target);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imageUrls != null && imageUrls.length > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goToLightBox(imageUrls, position);
                }
            });
        }
    }

    /**
     * For slide-style articles, the activity's own launch intent is reused, redirected to
     * SlideActivity and given the whole DocUnit, so its original extras travel along. Other
     * articles open a popuplightbox extension with the URLs and the index under the key
     * "curerntPosition". Either way the tap flag is set to block repeated navigation.
     */
    private void goToLightBox(String[] imageUrls, int position) {
        if (isSlideStyle()) {
            Intent intent = mActivity.getIntent();
            intent.setClass(mActivity, SlideActivity.class);
            intent.putExtra("slideData", mUnit);
            intent.putExtra("currentPosition", position);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Extension extension = new Extension();
            extension.setType("popuplightbox");
            Bundle bundle = new Bundle();
            bundle.putStringArray("imgUrls", imageUrls);
            bundle.putInt("curerntPosition", position);
            ActivityRouter.startExtension(mActivity, extension, 1, null, 0, bundle, -1,
                    new int[]{R.anim.in_from_translate, 0});
        }
        setHasTap(true);
    }

    /**
     * Slide style needs both a non-empty slide list and non-empty body text.
     */
    private boolean isSlideStyle() {
        List<?> slides = mUnit.getBody().getSlides();
        String text = mUnit.getBody().getText();
        return slides != null && slides.size() > 0 && !TextUtils.isEmpty(text);
    }

    /**
     * Posted to the UI thread to push one image result into the page. Without a load mode,
     * DrawableLoader.showImage receives the data and failure flag as given. With a mode,
     * showImageWithMode is called and true is always passed as the failure flag.
     */
    class ImageLoadTask implements Runnable {
        private String imageKey;
        private String imageData;
        private boolean failed;
        private String loadMode = null;

        public ImageLoadTask(String imageKey, String imageData,
                             boolean failed) {
            super();
            this.imageKey = imageKey;
            this.imageData = imageData;
            this.failed = failed;
        }

        public ImageLoadTask(String imageKey, String imageData,
                             boolean failed, String loadMode) {
            super();
            this.imageKey = imageKey;
            this.imageData = imageData;
            this.failed = failed;
            this.loadMode = loadMode;
        }

        @Override
        public void run() {
            if (mContentView != null) {
                if (loadMode == null)
                    DrawableLoader.showImage(mContentView, imageKey,
                            imageData, failed);
                else
                    DrawableLoader.showImageWithMode(mContentView, imageKey,
                            imageData, true, loadMode);
            }
        }

    }

    /**
     * Arguments of one queued loadImage call; of the two mode strings, only loadModeTemp is stored
     * as the mode.
     */
    class ImageTaskInfo {
        public final String viewId;
        public final String imageUrl;
        public final String loadMode;
        public final boolean autoLoad;

        public ImageTaskInfo(String idTemp, String urlTemp,
                             String loadModes, String loadModeTemp, boolean autoLoad) {
            this.viewId = idTemp;
            this.imageUrl = urlTemp;
            this.loadMode = loadModeTemp;
            this.autoLoad = autoLoad;
        }
    }

    /**
     * Filled by loadImage on the bridge thread and read on the UI thread by startDownload, so it
     * is a concurrent queue. Iterating over it leaves the entries in place.
     */
    private ConcurrentLinkedQueue<ImageTaskInfo> mTasks = new ConcurrentLinkedQueue<ImageTaskInfo>();

    @JavascriptInterface
    public void loadImage(String idTemp, String urlTemp,
                          String loadModes, String loadModeTemp, boolean autoLoad) {
        // Only queues the request; nothing loads until startDownload runs.
        mTasks.add(new ImageTaskInfo(idTemp, urlTemp, loadModes,
                loadModeTemp, autoLoad));
    }

    @JavascriptInterface
    public void loadImageDirectly(final String idTemp,
                                  final String urlTemp, String loadModes, final String loadModeTemp) {
        // Skips the queue and loads at once on the UI thread through loadAndShowImage.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                startLoadImage(idTemp, urlTemp, loadModeTemp);
            }
        });
    }

    /**
     * Runs every queued task on the UI thread, in queue order.
     */
    @JavascriptInterface
    public void startDownload() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                for (ImageTaskInfo info : mTasks) {
                    runImageTask(info);
                }
            }
        });
    }

    /**
     * Decides each image in this order. A missing cache key reports failure. An image already on
     * disk is shown from its local path. No network, or no-image mode without forceLoad, shows the
     * image with a load mode instead of downloading. Offline mode shows either failure or a mode
     * depending on autoLoad. Otherwise the file is downloaded, and the result or the failure is
     * posted back.
     */
    void runImageTask(@NonNull final ImageTaskInfo taskInfo) {
        String key = UrlUtil.toCacheKey(taskInfo.imageUrl);
        if (TextUtils.isEmpty(key)) {
            mActivity.runOnUiThread(new ImageLoadTask(taskInfo.viewId, null, true));
            return;
        }
        String path = DrawableLoader.getLocalPath(key);
        if (!TextUtils.isEmpty(path) && DrawableLoader.hasLocalImage(path)) {
            mActivity.runOnUiThread(new ImageLoadTask(taskInfo.viewId, path, false));
        } else if ((!"forceLoad".equals(taskInfo.loadMode) &&
                (isSetNoImageModeAnd2G3G())) ||
                !NetworkUtils.isNetworkConnected()
                || TextUtils.isEmpty(key)) {
            // The task's own mode is passed on only when connected with autoLoad set; in every
            // other case the mode is "forceLoad".
            mActivity.runOnUiThread(new ImageLoadTask(taskInfo.viewId, key, true,
                    NetworkUtils.isNetworkConnected() && taskInfo.autoLoad ? taskInfo.loadMode : "forceLoad"));
        } else {
            // Offline mode never downloads; the decision uses autoLoad alone.
            if (isOfflineMode()) {
                if (!taskInfo.autoLoad) {
                    mActivity.runOnUiThread(new ImageLoadTask(taskInfo.viewId, null, true));
                } else {
                    mActivity.runOnUiThread(new ImageLoadTask(taskInfo.viewId, key, true,
                            NetworkUtils.isNetworkConnected() && taskInfo.autoLoad ? taskInfo.loadMode : "forceLoad"));
                }
                return;
            }
            // Whatever thread the callback runs on, each result is posted to the UI thread through
            // ImageLoadTask.
            ImageLoader.downloadToFile(key, new ImageDownloadCallback() {
                @Override
                public void onSuccess(String imgData) {
                    mActivity.runOnUiThread(new ImageLoadTask(taskInfo.viewId, imgData, false));
                }

                @Override
                public void onFailure() {
                    mActivity.runOnUiThread(new ImageLoadTask(taskInfo.viewId, null, true));
                }
            });
        }
    }

    /**
     * 判断2g,3g模式下是否自动加载图片
     */
    @JavascriptInterface
    public int is2g3gloadMode() {
        // Maps the boolean to 1 or 0 for the page; with isSetNoImageModeAnd2G3G as written, the
        // answer is always 0.
        if (isSetNoImageModeAnd2G3G()) {
            return 1;
        }
        return 0;
    }

    /**
     * 打开新闻
     */
    @JavascriptInterface
    public void jump(final String type, final String url, final String id,
                     final String simid) {
        // While the host activity's tap flag is set, the call is ignored.
        if(isHasTap()){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JumpToArticle(type, url, id, simid);
            }
        });

    }

    /**
     * "browser" opens the URL through a browsable ACTION_VIEW intent, with component and selector
     * cleared so the data URI alone picks the handler. "web", "webfull" and "ad" open
     * AdDetailActivity with the URL, using id as the title. Any other type leaves the intent with
     * no action or component. The referring document id and the introduction are attached in every
     * case.
     */
    public void JumpToArticle(final String type, final String url, final String id,
                              final String simid) {
        Intent intent = new Intent();
        if ("browser".equals(type)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setData(Uri.parse(url));
        } else if ("webfull".equals(type) || "web".equals(type)
                || "ad".equals(type)) {
            intent.setClass(mActivity, AdDetailActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("title", id);
        }
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setRef(mUnit.getBody().getDocumentId());
        intent.putExtra("action.com.ifeng.new2.page.statistic.bean", pageStatisticBean);
        intent.putExtra("extra.com.ifeng.news2.introduction", mPageMessage.getIntroduction());
        // If the start throws, the method returns before the transition and before the tap flag is
        // set, so the user can tap again.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            return;
        }
        mActivity.overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left);
        setHasTap(true);
    }

    /**
     * Reports failure to the page's pending callback as status 0 in the athene.complete call;
     * errors from loadUrl are ignored.
     */
    private void excuteFailed(final String callBackId) {
        try {
            if (mContentView != null) {
                mContentView.loadUrl("javascript:athene.complete('"
                        + callBackId + "',0)");
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public int getScreenWidth() {
        // The width is in dp, not pixels.
        return DeviceInfoUtils.getScreenWidthDp(this.mActivity);
    }

    /**
     * Marks the center ad as not shown in the global AppConfig, collapses its exposure range to
     * zero and logs an adclose action.
     */
    @JavascriptInterface
    public void setCenterAdHint() {
        AppConfig.centerAdShown = false;
        setAdCenterHeight(0);
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.adclose)
                .builder().runStatistics();
    }

    @JavascriptInterface
    public void setCenterAdPosition(int scrollY) {
        // scrollY arrives in CSS pixels and is scaled by density. After the position moves, the
        // exposure-ready flag is reset to false.
        setAdCenterPosition((int) (scrollY * mActivity.getResources().getDisplayMetrics().density));
        isAdCenterExposure(false);
    }

    @JavascriptInterface
    public void setCenterAdHeight(int height) {
        // Height in CSS pixels converted to screen pixels, e.g. 250 at density 2.0 gives 500.
        setAdCenterHeight((int) (height * mActivity.getResources().getDisplayMetrics().density));
    }

    /**
     * 判断协议是否订阅
     */
    @JavascriptInterface
    public void isSubscribe(final String callBackId) {
        // Answers through athene.complete with status 1 and the subscription state. If the body or
        // subscribe data is missing, the exception is swallowed and the page gets no answer.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSubscribed = SubscriptionManager.isSubscribed(
                            mUnit.getBody().getSubscribe().getCateid(), mUnit.getBody().getSubscribe().getType());
                    mContentView.loadUrl("javascript:athene.complete('"
                            + callBackId + "',1," + isSubscribed + ")");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 协议页获取回调关闭新闻页面
     */
    @JavascriptInterface
    public void windowClose(String type) {
        // Message 4 is sent after 300 ms; without a handler the request is dropped.
        if (mHandler == null)
            return;
        mHandler.sendEmptyMessageDelayed(4, 300);

    }

    /**
     * 协议页完成订阅或取消订阅
     */
    @JavascriptInterface
    public void addSubscribe(final String callBackId) {
        // The current state is read once before the request. The callback uses it to pick the
        // statistic type and reports its opposite as the new state.
        final String cateId = mUnit.getBody().getSubscribe().getCateid();
        final String name = mUnit.getBody().getSubscribe().getCatename();
        final boolean isSubscribed = SubscriptionManager.isSubscribed(cateId,
                mUnit.getBody().getSubscribe().getType());
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {

            @Override
            public void onSuccess() {
                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                builder.addId(CateIdEncoder.encode(cateId))
                        .addRecomToken(mPageMessage.getSourceType())
                        .addSimId(mPageMessage.getSubtitle());
                if (isSubscribed) {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                }

                builder.addPty(StatisticUtil.StatisticPageType.article.toString());
                builder.addSrc(StringUtil.encodeGetParamsByUTF_8(name));
                // The page is told the toggled state, e.g. subscribed before means false after.
                boolean result = !isSubscribed;
                builder.builder().runStatistics();

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mContentView != null) {
                            mContentView.loadUrl("javascript:athene.complete('"
                                    + callBackId + "',1," + result + ")");
                        }
                    }
                });

                // UPDATE_FOLLOWNUM goes out as a local broadcast, so only receivers inside this
                // app get it.
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(mActivity)
                        .sendBroadcast(intent);
            }

            // On failure the page receives no callback.
            @Override
            public void onFailure() {

            }
        };

        // Unsubscribes when already subscribed, otherwise subscribes.
        if (isSubscribed) {
            SubscriptionManager.unsubscribe(cateId, mUnit.getBody().getSubscribe().getType(), callback);
        } else {
            SubscriptionManager.subscribe(mActivity, cateId,
                    true, mUnit.getBody().getSubscribe().getType(), callback);
        }
    }

    /**
     * 获取协议相关信息，打开协议页
     */
    @JavascriptInterface
    public void gotoSubscribe(String type) {
        // Nothing opens when the subscribe data is missing, when forbidJump is "1", or when view
        // is "2".
        DocBody.Subscribe subscribeBean = mUnit.getBody().getSubscribe();
        if (subscribeBean == null) {
            return;
        }
        String jumpForbidden = subscribeBean.getForbidJump();
        if (jumpForbidden != null && jumpForbidden.equals("1")) {
            return;
        }
        if (subscribeBean.getView() != null && TextUtils.equals("2", subscribeBean.getView())) {
            return;
        }
        // "source" pages get the we-media bundle with page_from fixed to "article". Other types
        // also get the category id as the statistic source, page_from from redirectTab, a banner
        // name, and the push and DETAIL_PAGE flags.
        if ("source".equals(subscribeBean.getType())) {
            mActivity.runOnUiThread(() -> {
                // The subscribe data is read again on the UI thread rather than captured from the
                // bridge thread.
                DocBody.Subscribe subscribe = mUnit.getBody().getSubscribe();
                Bundle bundle = new Bundle();
                bundle.putString("ifeng.we.media.type",subscribe.getType());
                bundle.putString("ifeng.we.media.cid",
                        subscribe.getCateid());
                bundle.putString("ifeng.we.media.name",
                        subscribe.getCatename());
                bundle.putString("ifeng.we.media.desc",
                        subscribe.getDescription());
                bundle.putString("ifeng.we.media.page_from","article");
                Extension extension = new Extension();
                extension.setType(subscribe.getType());
                extension.getPageStatisticBean().setRef(mUnit.getBody().getDocumentId());
                ActivityRouter.openExtensionWithChannelBundle(mActivity, extension, 1, null,bundle);
            });

        } else {
            mActivity.runOnUiThread(() -> {
                Extension extension = new Extension();
                DocBody.Subscribe subscribe = mUnit.getBody().getSubscribe();
                extension.setType(subscribe.getType());
                PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                pageStatisticBean.setRef(mUnit.getBody().getDocumentId());
                pageStatisticBean.setSrc(subscribe.getCateid());
                Bundle bundle = new Bundle();
                bundle.putString("ifeng.we.media.type",subscribe.getType());
                bundle.putString("ifeng.we.media.cid",
                        subscribe.getCateid());
                bundle.putString("ifeng.we.media.name",
                        subscribe.getCatename());
                bundle.putString("ifeng.we.media.desc",
                        subscribe.getDescription());
                bundle.putString("ifeng.we.media.page_from",
                        subscribe.getRedirectTab());
                bundle.putString("bannerName", subscribe.getCatename());
                bundle.putString("push","true");
                bundle.putBoolean("DETAIL_PAGE",
                        true);

                ActivityRouter.openExtensionWithChannelBundle(mActivity, extension, 1, null,bundle);
            });
        }
    }

    @JavascriptInterface
    public void goToSlide(final String url) {
        if(isHasTap()){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty-url check runs on the UI thread, after the tap check; an empty url
                // opens nothing and does not set the tap flag.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Extension extension = new Extension();
                extension.setType("slide");
                PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                pageStatisticBean.setRef(mPageMessage.getDocId());
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra.com.ifeng.news2.introduction", mPageMessage.getChannel());
                bundle.putString("extra.com.ifeng.news2.url", url);
                bundle.putString("extra.com.ifeng.news2.article_type", StatisticUtil.ArticleType.SLIDE.getAbbreviation());
                bundle.putBoolean("isRelationClick", true);
                // When a channel id is present, the channel is passed along and its id replaces
                // the doc id as the referrer.
                if (mPageMessage.getChannel() != null && !TextUtils.isEmpty(mPageMessage.getChannel().getId())) {
                    bundle.putParcelable("extra.com.ifeng.news2.channel",
                            mPageMessage.getChannel());
                    pageStatisticBean.setRef(mPageMessage.getChannel().getId());
                }
                int mode;
                // Mode 8 when the current activity was launched by an ACTION_VIEW intent,
                // otherwise mode 1.
                if (Intent.ACTION_VIEW.equals(mActivity.getIntent()
                        .getAction())) {
                    mode = 8;
                } else {
                    mode = 1;
                }
                ActivityRouter.openExtensionWithChannelBundle(mActivity, extension, mode, null, bundle);
                setHasTap(true);
            }
        });


    }

    @JavascriptInterface
    public void centerAdClick() {
       if(isHasTap()){
            return;
        }
        // Opens the ad's link, then reports the click with the ad id, pid, picture mode and
        // document id. Without an item bean nothing happens. The tap flag is checked here but
        // never set.
        mActivity.runOnUiThread(() -> {
            if (mPageMessage.getItemBean() == null) {
                return;
            }
            Extension extension = mPageMessage.getItemBean().getLink();
            ActivityRouter.openExtension(mActivity, extension);
            ChannelItemRenderUtil.reportAdExposureDetail(
                    extension.getAsync_click(), extension,
                    mPageMessage
                            .getItemBean()
                            .getAdId(),
                    mPageMessage
                            .getItemBean()
                            .getPid(),
                    InfoFlowRecorder
                            .getPicMode(
                                    mPageMessage
                                            .getItemBean()
                            ),
                    mUnit.getDocumentIdfromMeta());
        });
    }

    @JavascriptInterface
    public void goToSearch(final String key) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // realWord only feeds the keywd statistic. A key containing '#' loses its first
                // character, and a key longer than 40 characters is cut to its first 40; when both
                // rules apply, the cut to 40 wins.
                String realWord = key;
                if (!TextUtils.isEmpty(realWord)) {
                    if (key.contains("#")) {
                        realWord = key.substring(1);
                    }
                    if (key.length() > 40) {
                        realWord = key.substring(0, 40);
                    }

                }
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.keywd)

                        .addSw(realWord)
                        .addTag(StatisticUtil.TagId.t31.toString())
                        .addRecomToken(mPageMessage.getSourceType())
                        .addSimId(
                                mPageMessage.getSubtitle())
                        .builder().runStatistics();

                // The search drops the first character when the key contains '#', e.g. "#topic"
                // becomes "topic"; other keys, including null, go through unchanged.
                if (key != null && !key.equals("") && key.contains("#")) {
                    String desKey = key.substring(1);
                    SearchTextUtils.openSearch(mActivity, desKey, mPageMessage.getDocId());
                } else {
                    SearchTextUtils.openSearch(mActivity, key, mPageMessage.getDocId());
                }

            }
        });
    }

    @JavascriptInterface
    public void jumpIfengVideoApp(final String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            // Skipped when the activity is finishing, because the dialog and the activity start
            // need a live window.
            if (!mActivity.isFinishing()){
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The installed flag is refreshed before it is read.
                    DeviceInfoUtils.checkNewVideoInstalled();
                    if (DeviceInfoUtils.newVideoInstalled) {

                        new ActionStatistic.Builder()
                                .addType(StatisticUtil.StatisticRecordAction.opvideo)
                                .addRecomToken(mPageMessage.getSourceType())
                                .addSimId(
                                        mPageMessage.getSubtitle())
                                .builder().runStatistics();

                        // The video app is opened through its custom scheme URI; the intent is
                        // started only when something can resolve it.
                        Uri uri = Uri.parse("ifengVideoPlayer://video/" + videoId
                                + "/ifengnews");
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        if (DeviceUtil2.canResolveIntent(intent)) {
                            mActivity.startActivity(intent);
                        }
                    } else {
                        // The download prompt is offered until the user accepts it: choosing yes
                        // clears the flag for this instance, while no leaves it set, so the prompt
                        // can appear again.
                        if (canDownLoadVideoApp) {
                            DialogHelper.showTwoButtonDialog(mActivity, "下载提示",
                                    IfengNewsApp.getInstance().getString(R.string.ifeng_video_app_load_dialog_title), "是", "否", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            canDownLoadVideoApp = false;
                                            // The download address comes from the article's first
                                            // video.
                                            downLoadApp(mUnit
                                                    .getBody()
                                                    .getVideos()
                                                    .get(0)
                                                    .getAndroid_downloadurl());

                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    });

                        }
                    }
                }
            });
            }
        }

    }

    /**
     * Cleared once the user accepts the download prompt.
     */
    private boolean canDownLoadVideoApp = true;

    /**
     * Empty URLs are ignored; otherwise a download statistic is logged and the APK download starts
     * under a fixed display name.
     */
    private void downLoadApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.download)
                .builder().runStatistics();
        new ApkDownloader().downloadApk(false,mActivity, url, "凤凰视频客户端", null, null,null);
    }

    @JavascriptInterface
    public void getBodyAdImage(String url) {
        // Moves the download start to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getBodyAdImageNative(url);
            }
        });

    }

    /**
     * On success the page receives the downloaded image data, on failure the literal string
     * "none".
     */
    public void getBodyAdImageNative(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.downloadToFile(url,
                new ImageDownloadCallback() {

                    public void onSuccess(String imgData) {
                        setBodyAdImage(imgData);
                    }

                    @Override
                    public void onFailure() {
                        setBodyAdImage("none");
                    }
                });
    }

    private void setBodyAdImage(final String imgUrl) {
        // Empty values are dropped; the value is placed inside single quotes in the setBodyAd
        // call.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        mContentView.loadUrl("javascript:setBodyAd('"
                + imgUrl + "')");
    }

    @JavascriptInterface
    public void bodyAdClick(String url, String title) {
        bodyAdActClick(url, title);
    }

    @JavascriptInterface
    public void houseLink(String url){
        // Opens the URL as a web extension in mode 1; unlike bodyAdActClick, it adds no statistic
        // and no title.
        if(!TextUtils.isEmpty(url)){
            Extension extension = new Extension();
            extension.setType("web");
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            ActivityRouter.openExtensionWithChannelBundle(mActivity, extension, 1, null,bundle);
        }
    }

    /**
     * Logs a ckad click, then opens the URL as a web extension in mode 6 with the current doc id
     * as the referrer.
     */
    private void bodyAdActClick(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.ckad)
                .builder().runStatistics();
        Extension extension = new Extension();
        extension.setType("web");
        extension.getPageStatisticBean().setRef(mPageMessage.getDocId());
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("title", title);
        ActivityRouter.openExtensionWithChannelBundle(mActivity, extension, 6, null,bundle);
    }

    @JavascriptInterface
    public boolean isChannelHasBodyAd() {
        // A body ad is offered only for the korea channel or for any channel whose id contains
        // "loc".
        Channel channel = mPageMessage.getChannel();
        if (channel == null) {
            return false;
        }
        if (ChannelId.korea.toString().equals(channel.getId())) {
            return true;
        }
        if (!TextUtils.isEmpty(channel.getId()) && channel.getId().contains("loc")) {
            return true;
        }
        return false;
    }


    /**
     * 判断页面是否为夜间模式
     */
    @JavascriptInterface
    public boolean isNightMode() {
        return AppConfig.nightModeOn;
    }

    /**
     * Only DocDetailActivity carries the offline state; in any other host the bridge reports
     * online.
     */
    private boolean isPageOffLine() {
        if (mActivity instanceof DocDetailActivity) {
            return ((DocDetailActivity) mActivity).isCommentOffline();
        }
        return false;
    }

    /**
     * In any host other than DocDetailActivity, taps are never blocked.
     */
    private boolean isHasTap() {
        if (mActivity instanceof DocDetailActivity) {
            return ((DocDetailActivity) mActivity).hasTap();
        }
        return false;
    }

    /**
     * The tap flag is stored in the activity through setResumedFlag.
     */
    private void setHasTap(boolean isHasTap) {
        if (mActivity instanceof DocDetailActivity) {
            ((DocDetailActivity) mActivity).setResumedFlag(isHasTap);
        }
    }

    /**
     * Held apart from the channel inside ArticleInfo, which is the one the bridge methods read.
     */
    private Channel mChannel;

    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    /**
     * Center ad geometry is forwarded only when the host is a DetailActivity; the same holds for
     * the two methods below.
     */
    public void setAdCenterHeight(int height) {
        if (mActivity instanceof DetailActivity) {
            ((DetailActivity) mActivity).setAdExposureRange(height);
        }
    }

    public void setAdCenterPosition(int top) {
        if (mActivity instanceof DetailActivity) {
            ((DetailActivity) mActivity).setAdExposureTop(top);
        }
    }

    public void isAdCenterExposure(boolean exposed) {
        if (mActivity instanceof DetailActivity) {
            ((DetailActivity) mActivity).setAdExposeReady(exposed);
        }
    }

    private void startLoadImage(final String idTemp,
                                final String urlTemp, final String loadModeTemp) {

        // Uses this instance's own unit and WebView.
        loadAndShowImage(idTemp, urlTemp, mUnit, mContentView, loadModeTemp);
    }

    /**
     * 加载图片 并且在webview显示出来
     *
     * @param id       用于显示
     */
    private void loadAndShowImage(final String id, String url,
                                  final DocUnit unit, WebView webView, String loadMode) {

        // URLs are logged only in dev mode.
        if (IfengLogger.isDevMode) {
            IfengLogger.logError(mActivity, "loadAndShowImage:" + url);
        }
        // If preparing the document's image storage throws, nothing is loaded.
        try {
            DrawableLoader.prepareDocImages(unit.getDocumentIdfromMeta());
        } catch (Exception e) {
            if (IfengLogger.isDevMode) {
                IfengLogger.logError(mActivity, "loadAndShowImage:" + e);
            }
            return;
        }
        String key = null;
        String path = null;
        // Network URLs map to a cache key and a local file path. Other non-empty values, except
        // the literal "undefined", become a cached logo path.
        if (URLUtil.isNetworkUrl(url)) {
            key = UrlUtil.toCacheKey(url);
            if (TextUtils.isEmpty(key)) {
                return;
            }
            path = DrawableLoader.getLocalPath(key);
        } else {
            if (!TextUtils.isEmpty(url) && !"undefined".equals(url)) {
                path = LogoGenerator.getInstance().cacheLogo(url);
            }
        }
        // A local path wins. Without one, the image is shown with a mode instead of being
        // downloaded when there is no network, or when no-image mode or offline mode applies
        // without forceLoad. "forceLoad" is passed when disconnected.
        if (!TextUtils.isEmpty(path)) {
            DrawableLoader.showImage(webView, id, path, false);
        } else if ((!"forceLoad".equals(loadMode) &&
                (isSetNoImageModeAnd2G3G() || isOfflineMode()))
                || !NetworkUtils.isNetworkConnected()) {
            DrawableLoader.showImageWithMode(webView, id, key, true,
                    NetworkUtils.isNetworkConnected() ? loadMode : "forceLoad");
        } else {
            // Download results go through imageLoaderCallback, which needs the document id to
            // attach the image.
            ImageLoader.downloadToFile(key,
                    new ImageDownloadCallback() {

                        public void onSuccess(String imgData) {
                            imageLoaderCallback(imgData, false,
                                    unit.getDocumentIdfromMeta(), id);
                        }

                        @Override
                        public void onFailure() {
                            imageLoaderCallback(null, true,
                                    unit.getDocumentIdfromMeta(), id);
                        }
                    });
        }
    }

    private void imageLoaderCallback(String imgData, boolean failed,
                                     String docId, String id) {
        // Ignored when the WebView is gone or the document id is empty.
        if (mContentView == null || TextUtils.isEmpty(docId))
            return;
        DrawableLoader.notifyImageLoaded(mContentView, id,
                imgData, failed, docId);
    }

    public boolean isSetNoImageModeAnd2G3G() {
        // Always false, so every check that calls it takes its other branch.
        return false;
    }

    @JavascriptInterface
    public void goToSearchTheme(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                // Every '#' is removed before searching, e.g. "#topic#" becomes "topic".
                name = name.replace("#", "");
            } catch (Exception e) {
            }

            goToSearch(name);
        }
    }

    @JavascriptInterface
    public void setAuthorTitleBottomYDp(final int dp) {
        // dp is converted to pixels. With a top area wrapper, the work is posted to it so its
        // measured height can be added, e.g. 100 dp at density 3 plus a 200 px wrapper gives 500.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mActivity instanceof DocDetailActivity) {
                if (topAreaWrapper == null) {
                    ((DocDetailActivity) mActivity).setTitleBottomY(DensityUtil.dpToPx(dp));
                } else {
                    topAreaWrapper.post(new Runnable() {
                        @Override
                        public void run() {
                            ((DocDetailActivity) mActivity).setTitleBottomY(DensityUtil.dpToPx(dp) + topAreaWrapper.getHeight());
                        }
                    });
                }
            }
        }
    }

    public void showEventImg(final String url, final String eventId,
                             final String eventName, final int index, final String eventUrl) {
        // Downloads the event image and, on success, calls showBottomEventImg with the image data,
        // event id, name, index and URL, each inside single quotes; failures are silent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.downloadToFile(url,
                new ImageDownloadCallback() {

                    public void onSuccess(String imgData) {
                        if (!TextUtils.isEmpty(imgData) && mContentView != null) {
                            mContentView
                                    .loadUrl("javascript:showBottomEventImg('"
                                            + imgData
                                            + "','"
                                            + eventId
                                            + "','"
                                            + eventName
                                            + "','" + index + "','" + eventUrl + "')");
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    @JavascriptInterface
    public void onEventImgClick(String eventId, String eventName,
                                int index, String eventUrl) {
        // The link handling is left entirely to EventActionUtils.
        EventActionUtils.openEventLink(eventId, eventName, index, eventUrl);
    }

    /**
     * 投票加载完成通知
     */
    public void docSurveyFinishLoad(final int top, final int height) {
        IfengLogger.logDebug("Survey", "docSurveyFinishLoad,offSetY:" + top + ",height:" + height);
        // A negative offset or a missing handler drops the notice; otherwise message 6 carries top
        // in arg1 and height in arg2.
        if (mHandler == null || top < 0)
            return;
        Message message = new Message();
        message.what = 6;
        message.arg1 = top;
        message.arg2 = height;
        mHandler.sendMessage(message);
    }

    /**
     * 分享划词划线内容
     */
    @JavascriptInterface
    public void getSelectedText(String content, String position) {
        // Needs a handler plus non-empty content and position; the sharing itself is done only by
        // DocDetailActivity.
        if (mHandler == null || TextUtils.isEmpty(position)
                || TextUtils.isEmpty(content)) {
            return;
        }
        Activity activity = this.mActivity;
        if (activity != null && activity instanceof DocDetailActivity) {
            ((DocDetailActivity) activity).shareSelectedText(content, position, true);
        }
    }

    /**
     * Surveys render one at a time. The page asks for index n, and every path here, including
     * every early exit, ends by asking the page for index n + 1 through renderNextSurveyView.
     */
    @JavascriptInterface
    public void addSurveyViewToWebView(final int top, final String position, final int index) {
        if (top < 0 || index < 0 || mContentView == null || TextUtils.isEmpty(position)) {
            renderNextSurveyView(index);
            return;
        }
        // index counts into the body's survey list; an index past its end is skipped.
        final List<SurveyList> surveyLists = mUnit.getBody().getSurveylist();
        if (index >= surveyLists.size()) {
            renderNextSurveyView(index);
            return;
        }

        final SurveyList surveyList =
                surveyLists.get(index);
        // Surveys without info or result data are skipped.
        if (surveyList == null
                || surveyList.getSurveyinfo() == null
                || surveyList.getResult() == null) {
            renderNextSurveyView(index);
            return;
        }

        mActivity.runOnUiThread(() -> {

            // The vote view is built on the UI thread and placed in a full-width frame added
            // directly to the WebView.
            final VoteContainer voteContainer = new VoteContainer(mActivity, 1);
            View surveyView = voteContainer.getRootView();
            voteContainer.bindSurvey(surveyList);
            if (surveyView == null) {
                renderNextSurveyView(index);
                return;
            }

            if (mPageMessage != null) {
                SurveyStaticExtra staticExtra = new SurveyStaticExtra();
                staticExtra.setRecomToken(mPageMessage.getSourceType());
                staticExtra.setSimid(mPageMessage.getSubtitle());
                voteContainer.setStaticExtra(staticExtra);
            }
            final FrameLayout surveyContainer =
                    new FrameLayout(mActivity);
            surveyContainer.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            mContentView.addView(surveyContainer);
            surveyContainer.addView(surveyView);
            // Posted so the frame has been measured. Its height goes to the page in dp to resize
            // the div named by position, e.g. 600 px at density 3 gives 200.
            surveyContainer.post(() -> {
                int viewHeight = DensityUtil.pxToDp(surveyContainer.getHeight());
                if (viewHeight < 0)
                    viewHeight = 0;
                mContentView.loadUrl("javascript:changeSurveyDivHeight("
                        + viewHeight + ",'" + position + "')");
                // The frame is then moved to top. Only the first survey reports its position and
                // height to the host.
                surveyContainer.setY(top);
                renderNextSurveyView(index);
                if (index == 0) {
                    docSurveyFinishLoad(top, surveyContainer.getHeight());
                }
            });
            IfengLogger.logDebug("Survey", "addSurveyViewToWebView");
        });

    }

    /**
     * Asks the page for currentIndex + 1 on the UI thread.
     */
    private void renderNextSurveyView(int currentIndex) {
        mActivity.runOnUiThread(() -> {
            if (mContentView != null) {
                mContentView.loadUrl("javascript:renderSurveyContentView("
                        + (currentIndex + 1) + ")");
            }
        });
    }

    /**
     * 折叠webView
     *
     * @param foldHeightPx 要折叠的高度
     * @param percent      折叠的高度占currentHeight的百分比
     */
    public void foldWebView(final double foldHeightPx, final int percent) {
        IfengLogger.logDebug("foldWebView", "foldHeight:" + foldHeightPx + "px,percent:" + percent);
        // A zero or negative height does nothing. percent is only logged, because the tip text is
        // computed later.
        if (webViewWrapperView == null || mActivity == null || foldHeightPx <= 0) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            ViewGroup.LayoutParams wrapperParams = webViewWrapperView.getLayoutParams();
            // Clipping the wrapper to the fold height hides the rest of the WebView.
            wrapperParams.height = (int) foldHeightPx;
            webViewWrapperView.setLayoutParams(wrapperParams);
            //添加FoldView
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            final View foldView = inflater.inflate(R.layout.layout_doc_fold_view, webViewWrapperView, false);
            if (foldView != null) {
                // Starts invisible, so it is never seen at the top of the wrapper before it is
                // measured.
                foldView.setVisibility(View.INVISIBLE);
                webViewWrapperView.addView(foldView);
                // Once measured, it is pinned to the bottom of the clipped area, e.g. a 150 px
                // view under a 3000 px fold sits at y 2850.
                foldView.post(() -> {
                    int viewHeightPx = foldView.getHeight();
                    double yPx = foldHeightPx - viewHeightPx;
                    foldView.setY((float) yPx);
                    foldView.setVisibility(View.VISIBLE);
                    IfengLogger.logDebug("foldWebView", "foldView height:" + viewHeightPx + "Y:" + yPx);
                });
                // A tap removes the fold view, grows the wrapper to the full current content
                // height and records the unfold, which also stops further automatic folding.
                foldView.setOnClickListener(v -> {
                    webViewWrapperView.removeView(foldView);
                    int contentHeightPx = (int) (mContentView.getContentHeight() * mContentView.getScale());
                    ViewGroup.LayoutParams params = webViewWrapperView.getLayoutParams();
                    params.height = contentHeightPx;
                    webViewWrapperView.setLayoutParams(params);
                    recordClickUnfold();
                });
                TextView tv = (TextView) foldView.findViewById(R.id.fold_tip);
                // After 500 ms the tip is computed again from the content height at that moment,
                // since the page may have grown. With a 3000 px fold and 6000 px of content it
                // reads 50%. A share of zero or less leaves the layout's own text.
                tv.postDelayed(() -> {
                    int currentHeight = (int) (mContentView.getContentHeight() * mContentView.getScale());
                    int percent1 = (int) ((1 - (foldHeightPx / currentHeight)) * 100);
                    if (percent1 > 0) {
                        tv.setText("加载剩余" + percent1 + "%");
                        IfengLogger.logDebug("foldWebView", "reset tip：加载剩余" + percent1 + "%");
                    }
                }, 500);
            }
        });
    }


}
