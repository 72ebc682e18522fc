package android.widget.code;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.doc_detail.DetailJsInterface;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AdExposureTracker;
import unnamed.AdIdTracker;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ArticleInfo;
import unnamed.BeanRequest;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.LoadListener;
import unnamed.NetworkUtils;
import unnamed.RequestListener;
import unnamed.ShareDialog;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.WechatResultHandler;
import unnamed.ResizeRunnable;
import unnamed.LoadAdv01Runnable;
import unnamed.LoadCenterAdRunnable;
import unnamed.IsSubscribeRunnable;
import unnamed.GotoSubscribeRunnable;
import unnamed.GoToSurveyRunnable;
import unnamed.GoToSlideRunnable;
import unnamed.SubmitVoteDataRunnable;
import unnamed.ShareVoteDataRunnable;
import unnamed.GetSurveyDataRunnable;
import unnamed.GoToSearchRunnable;
import unnamed.GoToSearchDetailRunnable;
import unnamed.JumpIfengVideoAppRunnable;
import unnamed.ReloadRunnable;
import unnamed.HideLoadingMaskRunnable;
import unnamed.PlayVideoRunnable;
import unnamed.PopupLightboxRunnable;
import unnamed.LoadImageDirectlyRunnable;
import unnamed.StartDownloadRunnable;
import unnamed.HotCommentsRunnable;
import unnamed.JumpRunnable;
import unnamed.LoadImageTask;

/**
 * 文章页的旧版本（AppConfig.useDetailCopy 时头条焦点图打开它）：按 id 取文章（DocUnit），用 assets 里的文章模板
 * 在 WebView 里显示正文（"datas" 为正文，"subscribe" 为关注信息，"ifeng" 为本页的 JsInterface）。
 * 网页通过 JsInterface 回调本页：图片、广告位、投票与调查、关注、分享、视频、热门评论等；
 * 与新版文章页相同的动作交给新版的 DetailJsInterface。网页要的数据通过 athene.complete(回调 id, 1, 数据) 交回。
 */
public class DetailCopyActivity extends FunctionActivity {

    public DetailCopyActivity me = this;
    public ToastHelper statusView;
    public IfengWebView webView;
    public boolean commentsDisabled;
    public boolean offlineMode;
    public boolean pageClosed;
    public boolean voteSubmitting;
    public long lastVideoPlayTime;
    /**
     * 正文中间广告位在网页里的位置（px），网页滚到这里时中间广告算作曝光
     */
    public int centerAdPosition;

    private View loadingMask;
    private DocUnit detailData;
    private Channel channel;
    private String documentId;
    private String pageRef;
    private DetailJsInterface bridge;
    private boolean centerAdExposed;
    private final ArrayList<LoadImageTask> imageTasks = new ArrayList<LoadImageTask>();
    private final CommentsManager commentsManager = new CommentsManager();

    /**
     * 新版 DetailJsInterface 的消息：1 隐藏加载遮罩，2 打开网页里点的链接，4 关闭页面
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideLoadingMask();
            } else if (msg.what == 2 && msg.obj instanceof String) {
                ActivityRouter.openWebUrl(DetailCopyActivity.this, (String) msg.obj);
            } else if (msg.what == 4) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = ToastHelper.getInstance(this);
        FrameLayout root = new FrameLayout(this);
        webView = new IfengWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingMask = new ProgressBar(this);
        root.addView(loadingMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateCenterAdLayout(DetailCopyActivity.this, true);
            }
        });
        loadData();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        documentId = intent.getStringExtra("extra.com.ifeng.news2.id");
        if (TextUtils.isEmpty(documentId)) {
            documentId = intent.getStringExtra("id");
        }
        channel = intent.getParcelableExtra("extra.com.ifeng.news2.channel");
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        offlineMode = intent.getBooleanExtra("isOfflineMode", false);
    }

    @Override
    protected void onDestroy() {
        pageClosed = true;
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 取文章：离线时读缓存，否则请求文章地址
     */
    private void loadData() {
        loadingMask.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(documentId)) {
            showLoadFailed();
            return;
        }
        if (offlineMode) {
            DocUnit unit = IfengNewsApp.getBeanLoader().getDocUnit(documentId);
            if (unit != null && unit.getBody() != null) {
                onDataLoaded(unit);
            } else {
                showLoadFailed();
            }
            return;
        }
        String url = documentId.startsWith("http") ? documentId : String.format(AppConfig.DOC_LINK_FORMAT, documentId);
        BeanRequest<String, Object, DocUnit> request = new BeanRequest<String, Object, DocUnit>(UrlUtil.build(this, url),
                new RequestListener<DocUnit>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, DocUnit> beanRequest) {
                        DocUnit unit = beanRequest.getResult();
                        if (pageClosed) {
                            return;
                        }
                        if (unit == null || unit.getBody() == null) {
                            showLoadFailed();
                        } else {
                            onDataLoaded(unit);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, DocUnit> beanRequest) {
                        if (!pageClosed) {
                            showLoadFailed();
                        }
                    }
                }, DocUnit.class, ApiUrls.userMessageDocParser(), 259);
        IfengNewsApp.getBeanLoader().submit(request);
    }

    private void onDataLoaded(DocUnit unit) {
        detailData = unit;
        // "1" 为不允许评论
        commentsDisabled = "1".equals(unit.getBody().getAllowComment());
        ArticleInfo articleInfo = new ArticleInfo();
        articleInfo.setChannel(channel);
        articleInfo.setDocId(unit.getDocumentIdfromMeta());
        articleInfo.setReferrer(pageRef);
        bridge = new DetailJsInterface(this, null, unit, articleInfo, webView, handler);
        renderDocument();
    }

    /**
     * 把文章交给网页模板显示（重新加载时也走这里）
     */
    public void renderDocument() {
        if (detailData == null || webView == null) {
            return;
        }
        webView.addJavascriptInterface(new JsInterface(this), "ifeng");
        webView.addJavascriptInterface(detailData.getBody(), "datas");
        if (detailData.getBody().getSubscribe() != null) {
            webView.addJavascriptInterface(detailData.getBody().getSubscribe(), "subscribe");
        }
        webView.loadUrl(AppConfig.nightMode ? "file:///android_asset/detail_page_night.html"
                : "file:///android_asset/detail_page.html");
    }

    private void showLoadFailed() {
        loadingMask.setVisibility(View.GONE);
        statusView.show(R.drawable.no_network_icon, R.string.network_not_available, R.string.network_not_available_tip);
    }

    public void hideLoadingMask() {
        loadingMask.setVisibility(View.GONE);
        webView.setFocusable(true);
    }

    /**
     * 新版文章页的 JS 接口，做与旧版相同的动作（幻灯、搜索、视频、大图、图片加载、关注页）
     */
    public DetailJsInterface getBridge() {
        return bridge;
    }

    /**
     * 把结果交回网页：athene.complete(回调 id, 1, 数据)
     */
    public void completeJs(String callbackId, String data) {
        if (webView != null && !pageClosed) {
            webView.loadUrl("javascript:athene.complete('" + callbackId + "',1," + data + ")");
        }
    }

    /**
     * 取网页要的数据（投票、调查的配置地址），原样交回网页；回调 id 为该地址
     */
    public void loadPageData(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BeanRequest<String, Object, String> request = new BeanRequest<String, Object, String>(UrlUtil.build(this, url),
                new RequestListener<String>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> beanRequest) {
                        if (!TextUtils.isEmpty(beanRequest.getResult())) {
                            completeJs(url, beanRequest.getResult());
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> beanRequest) {
                        completeJs(url, "null");
                    }
                }, String.class, ApiUrls.stringParser(), 258);
        IfengNewsApp.getBeanLoader().submit(request);
    }

    /**
     * 运行网页交来的广告位脚本，并记下这条广告已展示（曝光统计按它发送）
     */
    public void runAdScript(String advScript, String advId) {
        if (!TextUtils.isEmpty(advId)) {
            AdIdTracker.getInstance().addShown(advId);
        }
        if (!TextUtils.isEmpty(advScript) && webView != null && !pageClosed) {
            webView.loadUrl("javascript:" + advScript);
        }
    }

    public void resizeWebView(float height) {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = (int) (height * getResources().getDisplayMetrics().density);
        webView.setLayoutParams(params);
    }

    /**
     * 正文广告图：文章的正文广告（DocAdData.articleAdData）的图，由新版接口下载后交给网页
     */
    public void loadBodyAdImage(String positionType) {
        ChannelItemBean ad = getBodyAd();
        if (ad != null && bridge != null) {
            bridge.getBodyAdImage(ad.getThumbnail());
        }
    }

    /**
     * 点击正文广告：上报点击，打开广告链接
     */
    public void onBodyAdClick(String jsonInfo, String weMediaJsonInfo) {
        ChannelItemBean ad = getBodyAd();
        if (ad == null || ad.getLink() == null) {
            return;
        }
        AdExposureTracker.reportClick(ad.getAdId(), ad.getPid(), ad.getAsync_click());
        ActivityRouter.openExtension(this, ad.getLink());
    }

    private ChannelItemBean getBodyAd() {
        if (detailData == null || detailData.getBody() == null || detailData.getBody().getAdData() == null) {
            return null;
        }
        return detailData.getBody().getAdData().getArticleAdData();
    }

    /**
     * 点击调查广告：打开文章第一个调查
     */
    public void onSurveyAdClick() {
        if (detailData == null || detailData.getBody() == null) {
            return;
        }
        List<SurveyList> surveys = detailData.getBody().getSurveylist();
        if (surveys != null && !surveys.isEmpty() && surveys.get(0).getVoteLink() != null) {
            ActivityRouter.openExtension(this, surveys.get(0).getVoteLink());
        }
    }

    /**
     * 热门评论：取文章评论的第一页，把最热的评论交回网页（回调 id "getHotComments"）
     */
    public void loadHotComments() {
        if (detailData == null || TextUtils.isEmpty(detailData.getBody().getCommentsUrl())) {
            return;
        }
        commentsManager.loadComments(detailData.getBody().getCommentsUrl(), 1, new LoadListener<CommentsData>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, CommentsData> beanRequest) {
                CommentsData data = beanRequest.getResult();
                if (data != null && data.getComments() != null) {
                    completeJs("getHotComments", new Gson().toJson(data.getComments().getHottest()));
                }
            }

            @Override
            public void postExecut(BeanRequest<?, ?, CommentsData> beanRequest) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentsData> beanRequest) {
            }
        }, false);
    }

    public boolean isNetwork2g3g() {
        return NetworkUtils.isMobileConnected() && NetworkUtils.isBelow4G();
    }

    public String getShareTitle() {
        DocBody body = detailData == null ? null : detailData.getBody();
        if (body == null) {
            return "";
        }
        return TextUtils.isEmpty(body.getShareTitle()) ? body.getTitle() : body.getShareTitle();
    }

    public String getShareContent() {
        DocBody body = detailData == null ? null : detailData.getBody();
        return body == null ? "" : body.getSharesummary();
    }

    public ArrayList<String> getShareImageUrl() {
        ArrayList<String> urls = new ArrayList<String>();
        if (detailData != null && detailData.getBody() != null && !TextUtils.isEmpty(detailData.getBody().getThumbnail())) {
            urls.add(detailData.getBody().getThumbnail());
        }
        return urls;
    }

    /**
     * 分享地址：文章的分享地址，没有时用 wap 地址
     *
     * @param type 分享的入口（3 为网页里的分享按钮）
     */
    public String getShareUrl(int type) {
        DocBody body = detailData == null ? null : detailData.getBody();
        if (body == null) {
            return "";
        }
        return TextUtils.isEmpty(body.getShareurl()) ? body.getWapurl() : body.getShareurl();
    }

    public static DocUnit getDetailData(DetailCopyActivity activity) {
        return activity.detailData;
    }

    public static String getPageRef(DetailCopyActivity activity) {
        return activity.pageRef;
    }

    public static Channel getChannel(DetailCopyActivity activity) {
        return activity.channel;
    }

    public static ArrayList<LoadImageTask> getImageTasks(DetailCopyActivity activity) {
        return activity.imageTasks;
    }

    public static void reloadData(DetailCopyActivity activity) {
        activity.loadData();
    }

    public static void setVoteSubmitting(DetailCopyActivity activity, boolean submitting) {
        activity.voteSubmitting = submitting;
    }

    /**
     * 中间广告的位置变了或网页滚动了：中间广告位进入屏幕时发一次曝光
     *
     * @param scrolled 是否由滚动引起
     */
    public static void updateCenterAdLayout(DetailCopyActivity activity, boolean scrolled) {
        if (activity.centerAdExposed || activity.centerAdPosition <= 0 || activity.webView == null) {
            return;
        }
        if (activity.webView.getScrollY() + activity.webView.getHeight() >= activity.centerAdPosition) {
            activity.centerAdExposed = true;
            ChannelItemBean ad = activity.detailData == null || activity.detailData.getBody().getAdData() == null ? null
                    : activity.detailData.getBody().getAdData().getBigImgAdData();
            if (ad != null) {
                StatisticUtil.sendAdPv(ad.getAdId(), ad.getPid(), ad.getPvurls());
            }
        }
    }

    /**
     * 关注或取消关注文章来源的结果交回网页：回调 id 为网页给的，数据为现在是否已关注
     */
    public static class SubscribeCallback implements SubscriptionManager.SubscribeCallback {

        private final JsInterface jsInterface;
        private final boolean wasSubscribed;
        private final String callback;

        public SubscribeCallback(JsInterface jsInterface, String cateId, boolean wasSubscribed, String callback) {
            this.jsInterface = jsInterface;
            this.wasSubscribed = wasSubscribed;
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            jsInterface.activity.completeJs(callback, String.valueOf(!wasSubscribed));
        }

        @Override
        public void onFailure() {
            jsInterface.activity.completeJs(callback, String.valueOf(wasSubscribed));
        }
    }

    public static class JsInterface {
        public final DetailCopyActivity activity;
    
        JsInterface(DetailCopyActivity detailCopyActivity) {
            super();
            this.activity = detailCopyActivity;
        }
    
        @JavascriptInterface
        public void addSubscribe(String callback) {
            if (UserAccountPrefs.getInstanceFor(this.activity.me).isLoggedIn() && UserAccountPrefs.getInstanceFor(this.activity.me).getString("uid") != null) {
                String cateid = DetailCopyActivity.getDetailData(this.activity).getBody().getSubscribe().getCateid();
                boolean issubscribe = SubscriptionManager.isSubscribed(cateid);
                SubscribeCallback subscribeCallback = new SubscribeCallback(this, cateid, issubscribe, callback);
                if (issubscribe) {
                    SubscriptionManager.unsubscribe(cateid, DetailCopyActivity.getDetailData(this.activity).getBody().getSubscribe().getType(), subscribeCallback);
                } else {
                    SubscriptionManager.subscribe(this.activity, cateid, true, DetailCopyActivity.getDetailData(this.activity).getBody().getSubscribe().getType(), subscribeCallback);
                }
            } else {
                Intent loginIntent = new Intent(this.activity.me, AccountLoginActivity.class);
                loginIntent.putExtra("UserCenter", false);
                loginIntent.putExtra("ifeng.page.attribute.ref", DetailCopyActivity.getPageRef(this.activity));
                this.activity.overridePendingTransition(2130968603, 2130968610);
                this.activity.startActivityForResult(loginIntent, 101);
            }
        }
    
        @JavascriptInterface
        public void bodyAdClick(String jsonInfo, String weMediaJsonInfo) {
            this.activity.onBodyAdClick(jsonInfo, weMediaJsonInfo);
        }
    
        @JavascriptInterface
        public int checkNetWorkState() {
            if (NetworkUtils.isNetworkAvailable()) {
                return 1;
            }
            this.activity.statusView.show(2130839139, 2131165411, 2131165410);
            return 0;
        }

        @JavascriptInterface
        public void getBodyAdImage(String positionType) {
            this.activity.loadBodyAdImage(positionType);
        }

        @JavascriptInterface
        public void getHotComments(String userBtnPosInfo, String vouchOpeningPosInfo, String vouchContentPosInfo) {
            if (!this.activity.commentsDisabled) {
                if (this.activity.offlineMode) {
                    new Handler(this.activity.getMainLooper()).postDelayed(new HotCommentsRunnable(this), 1000);
                } else {
                    this.activity.loadHotComments();
                }
            }
        }
    
        @JavascriptInterface
        public void getSurveyData(String configUrl) {
            this.activity.runOnUiThread(new GetSurveyDataRunnable(this, configUrl));
        }
    
        @JavascriptInterface
        public void getVoteData(String configUrl) {
            this.activity.runOnUiThread(new GetSurveyDataRunnable(this, configUrl));
        }
    
        @JavascriptInterface
        public void gotoSubscribe() {
            this.activity.runOnUiThread(new GotoSubscribeRunnable(this));
        }
    
        @JavascriptInterface
        public void goToSearch(String jsonArray) {
            this.activity.runOnUiThread(new GoToSearchRunnable(this, jsonArray));
        }
    
        @JavascriptInterface
        public void goToSearchDetail(String thumnail) {
            this.activity.runOnUiThread(new GoToSearchDetailRunnable(this, thumnail));
        }
    
        @JavascriptInterface
        public void goToSlide(String imgurls) {
            if (!this.activity.pageClosed) {
                this.activity.runOnUiThread(new GoToSlideRunnable(this, imgurls));
            }
        }
    
        @JavascriptInterface
        public void goToSurvey(String configData) {
            if (!this.activity.pageClosed) {
                this.activity.runOnUiThread(new GoToSurveyRunnable(this, configData));
            }
        }
    
        @JavascriptInterface
        public void hideLoadingMask(String url) {
            this.activity.runOnUiThread(new HideLoadingMaskRunnable(this, url));
        }
    
        @JavascriptInterface
        public boolean isChannelHasBodyAd() {
            return DetailCopyActivity.getChannel(this.activity) != null && ChannelUtils.ChannelId.korea.toString().equals(DetailCopyActivity.getChannel(this.activity).getId());
        }
    
        @JavascriptInterface
        public void isSubscribe(String configUrl) {
            this.activity.runOnUiThread(new IsSubscribeRunnable(this, configUrl, SubscriptionManager.isSubscribed(DetailCopyActivity.getDetailData(this.activity).getBody().getSubscribe().getCateid())));
        }
    
        @JavascriptInterface
        public boolean isIfengVideoAppInstalled() {
            return DeviceInfoUtils.newVideoInstalled;
        }
    
        @JavascriptInterface
        public boolean isOfflineMode() {
            return this.activity.offlineMode;
        }
    
        @JavascriptInterface
        public int is2g3gloadMode() {
            return this.activity.isNetwork2g3g() ? 1 : 0;
        }
    
        @JavascriptInterface
        public void jump(String url, String adurl, String width, String height) {
            if (!this.activity.pageClosed) {
                this.activity.runOnUiThread(new JumpRunnable(this, url, adurl, width, height));
            }
        }
    
        @JavascriptInterface
        public void jumpIfengVideoApp(String videoId) {
            if (!TextUtils.isEmpty(videoId) && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new JumpIfengVideoAppRunnable(this, videoId));
            }
        }
    
        @JavascriptInterface
        public void loadAdv01(String advScript, String advid) {
            this.activity.runOnUiThread(new LoadAdv01Runnable(this, advScript, advid));
        }
    
        @JavascriptInterface
        public void loadAdv02(String advScript, String advid) {
            this.activity.runOnUiThread(new LoadAdv01Runnable(this, advScript, advid));
        }
    
        @JavascriptInterface
        public void loadAdv2(String advScript, String advid) {
            this.activity.runOnUiThread(new LoadAdv01Runnable(this, advScript, advid));
        }
    
        @JavascriptInterface
        public void loadCenterAD(String advScript, String advid) {
            if (AppConfig.showCenterAd) {
                this.activity.runOnUiThread(new LoadCenterAdRunnable(this, advScript, advid));
            }
        }

        @JavascriptInterface
        public void loadImage(String thumnail, String width, String onclick, String advid, boolean gif) {
            DetailCopyActivity.getImageTasks(this.activity).add(new LoadImageTask(this.activity, thumnail, width, onclick, advid, gif));
        }

        @JavascriptInterface
        public void loadImageDirectly(String thumnail, String width, String onclick, String advid) {
            this.activity.runOnUiThread(new LoadImageDirectlyRunnable(this, thumnail, width, advid));
        }
    
        @JavascriptInterface
        public void makeTelephone(String telephone) {
            if (!TextUtils.isEmpty(telephone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                this.activity.startActivity(intent);
            }
        }
    
        @JavascriptInterface
        public void playVideo(String thumnail, String videoPositionLeft, String videoPositionTop, String videoUrl, String liveStreamUrl, String videoType, String scrollFlag, String showAllFlag) {
            String url;
            String playUrl;
            int y = 0;
            int x = 0;
            int width = 0;
            int height = 0;
            try {
                y = (int)Float.parseFloat(videoPositionTop);
                x = (int)Float.parseFloat(videoPositionLeft);
                width = (int)Float.parseFloat(thumnail);
                height = this.activity.getResources().getDisplayMetrics().widthPixels - x * 2;
            }
            catch (Exception ex) {}
            if (TextUtils.isEmpty(liveStreamUrl)) {
                url = videoUrl;
            }
            else {
                url = liveStreamUrl;
            }
            if ("liveStream".equals(videoType)) {
                playUrl = liveStreamUrl;
            }
            else if (AppConfig.preferStreamUrl && NetworkUtils.isWifi()) {
                playUrl = url;
            }
            else {
                playUrl = videoUrl;
            }
            if (TextUtils.isEmpty(playUrl)) {
                this.activity.showMessage("视频暂时不能播放哦");
            }
            else {
                this.activity.runOnUiThread(new PlayVideoRunnable(this, playUrl, y, x, width, height));
                this.activity.lastVideoPlayTime = System.currentTimeMillis();
            }
        }

        @JavascriptInterface
        public void popupLightbox(String[] urls, int index) {
            if (!this.activity.pageClosed) {
                this.activity.runOnUiThread(new PopupLightboxRunnable(this, urls, index));
            }
        }

        @JavascriptInterface
        public void reload(String str) {
            if (DetailCopyActivity.getDetailData(this.activity) != null) {
                this.activity.runOnUiThread(new ReloadRunnable(this));
            } else {
                DetailCopyActivity.reloadData(this.activity);
            }
        }

        @JavascriptInterface
        public void resize(float height) {
            this.activity.runOnUiThread(new ResizeRunnable(this, height));
        }
    
        @JavascriptInterface
        public void setCenterAdHint() {
            AppConfig.showCenterAd = false;
        }
    
        @JavascriptInterface
        public void setCenterAdPosition(int top) {
            this.activity.centerAdPosition = (int)(top * this.activity.getResources().getDisplayMetrics().density);
            DetailCopyActivity.updateCenterAdLayout(this.activity, false);
        }
    
        @JavascriptInterface
        public void shareDetail(int flag) {
            String shareId = DetailCopyActivity.getDetailData(this.activity).getMeta().getDocumentId();
            ShareDialog shareDialog = new ShareDialog(this.activity, new WechatResultHandler(this.activity), this.activity.getShareTitle(), this.activity.getShareContent(), this.activity.getShareUrl(3), this.activity.getShareImageUrl(), shareId, StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other);
            String from = this.activity.getIntent().getStringExtra("ifeng.page.attribute.src");
            switch(flag) {
                case 3: {
                    shareDialog.showShareDialog(this.activity);
                    break;

                }
                case 1: {
                    shareDialog.shareToWeixin(true, new String[] { StatisticUtil.TagId.t13.toString(), from });
                    break;
                }
                case 2: {
                    shareDialog.shareToWeixin(false, new String[] {StatisticUtil.TagId.t13.toString(), from});
                    break;
                }
            }
        }

        @JavascriptInterface
        public void shareVoteData(String voteData) {
            this.activity.runOnUiThread(new ShareVoteDataRunnable(this, voteData));
        }
    
        @JavascriptInterface
        public void showCommentsView(String param) {
        }
    
        @JavascriptInterface
        public void startDownload() {
            this.activity.runOnUiThread(new StartDownloadRunnable(this));
        }
    
        @JavascriptInterface
        public void submitVoteData(String voteid, String type, String param) {
            if (!this.activity.voteSubmitting) {
                DetailCopyActivity.setVoteSubmitting(this.activity, true);
                this.activity.runOnUiThread(new SubmitVoteDataRunnable(this, voteid, type, param));
            }
        }
    
        @JavascriptInterface
        public void surveyAdClick() {
            this.activity.onSurveyAdClick();
        }
    
        @JavascriptInterface
        public void tipSupport() {
            Toast.makeText(this.activity, "你已经支持过了", Toast.LENGTH_SHORT).show();
        }
    
        @JavascriptInterface
        public void webLog(String message) {
            IfengLogger.logInfo("Sdebug", "Log from JsInterface: " + message);
        }
    }
}
