package android.widget.code;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.share.BaseShareUtil$ArticleType;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.TagId;

import unnamed.AppConfig;
import unnamed.ShareDialog;
import unnamed.ShareListener;
import unnamed.VideoAppInfo;
import unnamed.SubscriptionManager;
import unnamed.UserAccountPrefs;
import unnamed.NetworkUtils;
import unnamed.LogUtil;
import unnamed.ResizeRunnable;
import unnamed.LoadAdv01Runnable;
import unnamed.LoadAdv02Runnable;
import unnamed.LoadAdv2Runnable;
import unnamed.LoadCenterAdRunnable;
import unnamed.IsSubscribeRunnable;
import unnamed.SubscribeCallback;
import unnamed.GotoSubscribeRunnable;
import unnamed.GoToSurveyRunnable;
import unnamed.GoToSlideRunnable;
import unnamed.GetVoteDataRunnable;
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

public class DetailCopyActivity$JsInterface {
    public final DetailCopyActivity this$0;
    
    DetailCopyActivity$JsInterface(DetailCopyActivity detailCopyActivity) {
        super();
        this.this$0 = detailCopyActivity;
    }
    
    @JavascriptInterface
    public void addSubscribe(String callback) {
        if (UserAccountPrefs.getInstanceFor(this.this$0.me).isLoggedIn() && UserAccountPrefs.getInstanceFor(this.this$0.me).getString("uid") != null) {
            String cateid = DetailCopyActivity.getDetailData(this.this$0).getBody().getSubscribe().getCateid();
            boolean issubscribe = SubscriptionManager.isSubscribed(cateid);
            SubscribeCallback subscribeCallback = new SubscribeCallback(this, cateid, issubscribe, callback);
            if (issubscribe) {
                SubscriptionManager.unsubscribe(cateid, true, DetailCopyActivity.getDetailData(this.this$0).getBody().getSubscribe().getType(), subscribeCallback);
            } else {
                SubscriptionManager.subscribe(cateid, true, DetailCopyActivity.getDetailData(this.this$0).getBody().getSubscribe().getType(), subscribeCallback);
            }
        } else {
            Intent loginIntent = new Intent(this.this$0.me, AccountLoginActivity.class);
            loginIntent.putExtra("UserCenter", false);
            loginIntent.putExtra("ifeng.page.attribute.ref", DetailCopyActivity.getPageRef(this.this$0));
            this.this$0.overridePendingTransition(2130968603, 2130968610);
            this.this$0.startActivityForResult(loginIntent, 101);
        }
    }
    
    @JavascriptInterface
    public void bodyAdClick(String jsonInfo, String weMediaJsonInfo) {
        DetailCopyActivity.access$4300(this.this$0, jsonInfo, weMediaJsonInfo);
    }
    
    @JavascriptInterface
    public int checkNetWorkState() {
        if (NetworkUtils.isNetworkAvailable()) {
            return 1;
        }
        this.this$0.statusView.show(2130839139, 2131165411, 2131165410);
        return 0;
    }

    @JavascriptInterface
    public void getBodyAdImage(String positionType) {
        this.this$0.loadBodyAdImage(positionType);
    }

    @JavascriptInterface
    public void getHotComments(String userBtnPosInfo, String vouchOpeningPosInfo, String vouchContentPosInfo) {
        if (!this.this$0.commentsDisabled) {
            if (this.this$0.offlineMode) {
                new Handler(this.this$0.getMainLooper()).postDelayed(new HotCommentsRunnable(this), 1000);
            } else {
                this.this$0.loadHotComments();
            }
        }
    }
    
    @JavascriptInterface
    public void getSurveyData(String configUrl) {
        this.this$0.runOnUiThread(new GetSurveyDataRunnable(this, configUrl));
    }
    
    @JavascriptInterface
    public void getVoteData(String configUrl) {
        this.this$0.runOnUiThread(new GetVoteDataRunnable(this, configUrl));
    }
    
    @JavascriptInterface
    public void gotoSubscribe() {
        this.this$0.runOnUiThread(new GotoSubscribeRunnable(this));
    }
    
    @JavascriptInterface
    public void goToSearch(String jsonArray) {
        this.this$0.runOnUiThread(new GoToSearchRunnable(this, jsonArray));
    }
    
    @JavascriptInterface
    public void goToSearchDetail(String thumnail) {
        this.this$0.runOnUiThread(new GoToSearchDetailRunnable(this, thumnail));
    }
    
    @JavascriptInterface
    public void goToSlide(String imgurls) {
        if (!this.this$0.pageClosed) {
            this.this$0.runOnUiThread(new GoToSlideRunnable(this, imgurls));
        }
    }
    
    @JavascriptInterface
    public void goToSurvey(String configData) {
        if (!this.this$0.pageClosed) {
            this.this$0.runOnUiThread(new GoToSurveyRunnable(this, configData));
        }
    }
    
    @JavascriptInterface
    public void hideLoadingMask(String url) {
        this.this$0.runOnUiThread(new HideLoadingMaskRunnable(this, url));
    }
    
    @JavascriptInterface
    public boolean isChannelHasBodyAd() {
        return DetailCopyActivity.getChannel(this.this$0) != null && ChannelUtils.ChannelId.korea.toString().equals(DetailCopyActivity.getChannel(this.this$0).getId());
    }
    
    @JavascriptInterface
    public void isSubscribe(String configUrl) {
        this.this$0.runOnUiThread(new IsSubscribeRunnable(this, configUrl, SubscriptionManager.isSubscribed(DetailCopyActivity.getDetailData(this.this$0).getBody().getSubscribe().getCateid())));
    }
    
    @JavascriptInterface
    public boolean isIfengVideoAppInstalled() {
        return VideoAppInfo.installed;
    }
    
    @JavascriptInterface
    public boolean isOfflineMode() {
        return this.this$0.offlineMode;
    }
    
    @JavascriptInterface
    public int is2g3gloadMode() {
        return this.this$0.isNetwork2g3g() ? 1 : 0;
    }
    
    @JavascriptInterface
    public void jump(String url, String adurl, String width, String height) {
        if (!this.this$0.pageClosed) {
            this.this$0.runOnUiThread(new JumpRunnable(this, url, adurl, width, height));
        }
    }
    
    @JavascriptInterface
    public void jumpIfengVideoApp(String str) {
        if (!TextUtils.isEmpty(str) && !this.this$0.isFinishing()) {
            this.this$0.runOnUiThread(new JumpIfengVideoAppRunnable(this, str));
        }
    }
    
    @JavascriptInterface
    public void loadAdv01(String advScript, String advid) {
        this.this$0.runOnUiThread(new LoadAdv01Runnable(this, advScript, advid));
    }
    
    @JavascriptInterface
    public void loadAdv02(String advScript, String advid) {
        this.this$0.runOnUiThread(new LoadAdv02Runnable(this, advScript, advid));
    }
    
    @JavascriptInterface
    public void loadAdv2(String advScript, String advid) {
        this.this$0.runOnUiThread(new LoadAdv2Runnable(this, advScript, advid));
    }
    
    @JavascriptInterface
    public void loadCenterAD(String advScript, String advid) {
        if (AppConfig.showCenterAd) {
            this.this$0.runOnUiThread(new LoadCenterAdRunnable(this, advScript, advid));
        }
    }

    @JavascriptInterface
    public void loadImage(String thumnail, String width, String onclick, String advid, boolean gif) {
        DetailCopyActivity.getImageTasks(this.this$0).add(new LoadImageTask(this.this$0, thumnail, width, onclick, advid, gif));
    }

    @JavascriptInterface
    public void loadImageDirectly(String thumnail, String width, String onclick, String advid) {
        this.this$0.runOnUiThread(new LoadImageDirectlyRunnable(this, thumnail, width, advid));
    }
    
    @JavascriptInterface
    public void makeTelephone(String telephone) {
        if (!TextUtils.isEmpty(telephone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
            this.this$0.startActivity(intent);
        }
    }
    
    @JavascriptInterface
    public void playVideo(String thumnail, String videoPositionLeft, String videoPositionTop, String videoUrl, String liveStreamUrl, String videoType, String scrollFlag, String showAllFlag) {
        String url;
        String liveStreamUrl3;
        int y = 0;
        int x = 0;
        int width = 0;
        int height = 0;
        try {
            y = (int)Float.parseFloat(videoPositionTop);
            x = (int)Float.parseFloat(videoPositionLeft);
            width = (int)Float.parseFloat(thumnail);
            height = this.this$0.getResources().getDisplayMetrics().widthPixels - x * 2;
        }
        catch (Exception ex) {}
        if (TextUtils.isEmpty(liveStreamUrl)) {
            url = videoUrl;
        }
        else {
            url = liveStreamUrl;
        }
        if ("liveStream".equals(videoType)) {
            liveStreamUrl3 = liveStreamUrl;
        }
        else if (AppConfig.preferStreamUrl && NetworkUtils.isWifi()) {
            liveStreamUrl3 = url;
        }
        else {
            liveStreamUrl3 = videoUrl;
        }
        if (TextUtils.isEmpty(liveStreamUrl3)) {
            this.this$0.showMessage("视频暂时不能播放哦");
        }
        else {
            this.this$0.runOnUiThread(new PlayVideoRunnable(this, liveStreamUrl3, y, x, width, height));
            this.this$0.lastVideoPlayTime = System.currentTimeMillis();
        }
    }

    @JavascriptInterface
    public void popupLightbox(String[] urls, int index) {
        if (!this.this$0.pageClosed) {
            this.this$0.runOnUiThread(new PopupLightboxRunnable(this, urls, index));
        }
    }

    @JavascriptInterface
    public void reload(String str) {
        if (DetailCopyActivity.getDetailData(this.this$0) != null) {
            this.this$0.runOnUiThread(new ReloadRunnable(this));
        } else {
            DetailCopyActivity.reloadData(this.this$0);
        }
    }

    @JavascriptInterface
    public void resize(float i) {
        this.this$0.runOnUiThread(new ResizeRunnable(this, i));
    }
    
    @JavascriptInterface
    public void setCenterAdHint() {
        AppConfig.showCenterAd = false;
    }
    
    @JavascriptInterface
    public void setCenterAdPosition(int top) {
        this.this$0.centerAdPosition = (int)(top * this.this$0.getResources().getDisplayMetrics().density);
        DetailCopyActivity.updateCenterAdLayout(this.this$0, false);
    }
    
    @JavascriptInterface
    public void shareDetail(int flag) {
        String shareId = DetailCopyActivity.getDetailData(this.this$0).getMeta().getDocumentId();
        ShareDialog shareDialog = new ShareDialog(this.this$0, new ShareListener(this.this$0), this.this$0.getShareTitle(), this.this$0.getShareContent(), this.this$0.getShareImageUrl(), DetailCopyActivity.access$4100(this.this$0, 3), shareId, StatisticUtil.StatisticPageType.article, BaseShareUtil$ArticleType.other);
        String from = this.this$0.getIntent().getStringExtra("ifeng.page.attribute.src");
        switch(flag) {
            case 3: {
                shareDialog.show(new String[] { StatisticUtil.TagId.t13.toString(), from });
                break;

            }
            case 1: {
                shareDialog.share(true, new String[] { StatisticUtil.TagId.t13.toString(), from });
                break;
            }
            case 2: {
                shareDialog.share(false, new String[] {StatisticUtil.TagId.t13.toString(), from});
                break;
            }
        }
    }

    @JavascriptInterface
    public void shareVoteData(String voteData) {
        this.this$0.runOnUiThread(new ShareVoteDataRunnable(this, voteData));
    }
    
    @JavascriptInterface
    public void showCommentsView(String param) {
    }
    
    @JavascriptInterface
    public void startDownload() {
        this.this$0.runOnUiThread(new StartDownloadRunnable(this));
    }
    
    @JavascriptInterface
    public void submitVoteData(String voteid, String type, String param) {
        if (!this.this$0.voteSubmitting) {
            DetailCopyActivity.setVoteSubmitting(this.this$0, true);
            this.this$0.runOnUiThread(new SubmitVoteDataRunnable(this, voteid, type, param));
        }
    }
    
    @JavascriptInterface
    public void surveyAdClick() {
        this.this$0.onSurveyAdClick();
    }
    
    @JavascriptInterface
    public void tipSupport() {
        Toast.makeText(this.this$0, "你已经支持过了", 0).show();
    }
    
    @JavascriptInterface
    public void webLog(String str) {
        LogUtil.debug("Sdebug", "Log from JsInterface: " + str);
    }
}
