/*
 * Sends a WeChat mini program card into a chat and starts the WeChat login, with no share of its
 * own for webpages, text or images. setContent stores the prepared ShareData, then setCallback
 * checks the WeChat install, loads the thumbnail and, on either outcome, builds and sends the card
 * from shareData and AppConfig. isAvailable, getAccessToken and getOpenId read login state from
 * ShareLoginStore. The constructor creates the IWXAPI that every send uses.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.share.BaseShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Sends a WeChat mini program card into a chat. Login state is read from and cleared under the
 * same "wxchat" keys as WechatShare, so both report the same availability.
 */
public class WechatMiniProgramShare implements SharePlatform {
    /**
     * Reset at the start of each share and assigned inside the image callback, so it is still
     * false when setCallback returns.
     */
    boolean success = false;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String TAG = "bfp";

    Activity activity;
    ShareData shareData;
    ShareResultAction callback;
    IWXAPI api;

    public WechatMiniProgramShare(Activity activity){
        this.activity = activity;
        // api has no initializer, so this branch runs for every new instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        }
    }

    @Override
    public String getName() {
        // This name is passed only to prepareShareData. Stored tokens are still looked up under
        // "wxchat".
        return "wxprogram";
    }

    @Override
    public Boolean isAvailable() {
        // getOpenId returns the refresh token, so this needs a stored access token and refresh
        // token and an unexpired "wechat_refresh_expires"; "wechat_expires" is not checked.
        if(getAccessToken() != null && getOpenId() != null && !ShareLoginStore.isExpired(activity, "wechat_refresh_expires")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * setContent must run first. The argument is not checked for null. Only the "default" share
     * type sends anything.
     */
    @Override
    public void setCallback(ShareCallback callback) {
        // The URL is copied into a final local before the asynchronous load so the callbacks can
        // use it.
        final String url = shareData.getUrl();
        success = false;
        // Sharing needs WeChat installed and reporting an API level of at least
        // TIMELINE_SUPPORTED_VERSION; otherwise only onFinish fires.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION){

            // Other share types also fire no callback.
            if("default".equals(shareData.getShareType())){
                // Both outcomes of the thumbnail load send the card. A false send is reported
                // through callback.onSuccess.
                ImageLoader.downloadToFile(shareData.getThumbUrl(), new ImageDownloadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        // The downloaded path is not used; shareMiniProgram reads the thumbnail
                        // again from its URL.
                        success = shareMiniProgram(url, shareData.getContent(), shareData.getTitle(), shareData.getThumbUrl());
                        if (!success) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        success = shareMiniProgram(url, shareData.getContent(), shareData.getTitle(), shareData.getThumbUrl());
                        if (!success) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        } else {
            // Uses the callback argument; the callback field is not touched by this method.
            callback.onFinish();
        }
    }

    @Override
    public void setContent(ShareData data) {
        // prepareShareData sees "wxprogram" before the data is stored.
        ShareHelper helper = new ShareHelper();
        helper.prepareShareData(getName(),data);
        this.shareData = data;
    }

    @Override
    public ShareData getContent() {
        return this.shareData;
    }

    @Override
    public ShareCallback getCallback() {
        return this.callback;
    }

    @Override
    public void releaseCallback(ShareCallback callback) {
        // The cast needs a ShareResultAction; any other ShareCallback throws ClassCastException.
        this.callback = (ShareResultAction)callback;
    }

    @Override
    public void bindAccount(ShareCallback callback, boolean needStartLoginIfFailed) {
        this.callback = (ShareResultAction)callback;
        // Only the failure path in startLogin reports back, through this stored callback's
        // onPrepared.
        startLogin(activity,this.callback);
    }

    @Override
    public void unbindAccount(ShareCallback callback) {
        // The callback argument is not used.
        clearLogin();
    }

    /**
     * Takes url, content, title and thumbnail as arguments and sets webpageUrl even when url is
     * empty. The path and article type still come from shareData, so shareData must be set.
     */
    private boolean shareMiniProgram(String url, String content, String title, String imageurl) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;

        miniProgramObj.userName = AppConfig.miniProgramUserName;
        // AppConfig.miniProgramPreview picks the preview build instead of the release build.
        if (AppConfig.miniProgramPreview) {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }
        IfengLogger.logDebug(TAG, "userName is " + AppConfig.miniProgramUserName);
        IfengLogger.logDebug(TAG, "data.getMiniProgramPath() is " + shareData.getMiniProgramPath());
        // An empty or missing mini program path falls back to "pages/index/index".
        if (shareData != null && !TextUtils.isEmpty(shareData.getMiniProgramPath())) {
            miniProgramObj.path = shareData.getMiniProgramPath();
        } else {
            miniProgramObj.path = "pages/index/index";
        }

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(content)) {
            msg.description = content;
        }
        if (!TextUtils.isEmpty(imageurl)) {
            // Video articles get thumbnail bytes from createPlayBitmapBytes; other articles use
            // getUnthumbnailBytes.
            if (BaseShareUtil.ArticleType.video.equals(shareData.getArticleType())) {
                msg.thumbData = ShareImageUtil.createPlayBitmapBytes(imageurl, activity);
            } else {
                msg.thumbData = ShareImageUtil.getUnthumbnailBytes(imageurl, activity);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction label is "webpage" with a timestamp added, the same label WechatShare
        // uses for its cards.
        req.transaction = ShareImageUtil.appendTimestamp("webpage");
        req.message = msg;
        // WXSceneSession sends into a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The boolean from sendReq becomes success in setCallback.
        return api.sendReq(req);
    }

    /**
     * Must match WechatShare's value, or the two platforms disagree on which WeChat installs
     * qualify.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    // 授权登录
    public String getAccessToken() {
        // The access token is read under "wxchat", not under this platform's "wxprogram" name.
        return ShareLoginStore.getAccessToken(activity, "wxchat");
    }

    public void startLogin(final Activity activity, final ShareResultAction actionFinal) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        }
        // Login needs the same install and API level check as sharing.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for access to the user's profile.
            req.scope = "snsapi_userinfo";
            req.state = UUID.randomUUID().toString().substring(0, 10);
            api.sendReq(req);
        } else {
            // The toast and onPrepared together report that WeChat is missing or too old.
            SafeToast.showShortToastRes(activity,R.string.weixin_uninstall_login_fail);
            actionFinal.onPrepared(activity);
        }
    }

    public String getOpenId() {
        // Returns the stored refresh token, which isAvailable uses as its second presence check.
        return ShareLoginStore.getWechatRefreshToken(activity);
    }

    public void clearLogin() {
        // Clears the shared "wxchat" login entry.
        ShareLoginStore.clearUser(activity, "wxchat");
    }
}
