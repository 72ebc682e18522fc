/*
 * Shares content to a WeChat chat session through the WeChat open SDK: plain text, webpages,
 * videos, mini-programs and images. It also runs the OAuth login that stores tokens and profile
 * data through ShareLoginStore. setContent must come before setCallback, because setCallback does
 * the sending and reads shareData. Login begins in bindAccount and startLogin, which send a
 * SendAuth request. The SDK's reply must be handed to onAuthResponse, which chains
 * fetchAccessToken, possibly refreshAccessToken, and fetchUserInfo as asynchronous BeanRequests.
 * Those steps report through the shared callback field, set by bindAccount or releaseCallback,
 * using onPrepared for failure and onShareFinished once the profile is saved.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.share.wechat.WeChatBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WechatShare implements SharePlatform{
    /**
     * Holds the last sendReq result and is reset at the start of each setCallback. On the default
     * path with a URL it is assigned later, inside the download callback, so right after
     * setCallback returns it can still read false.
     */
    boolean success = false;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Log tag used by the debug lines in shareMiniProgram.
     */
    private static final String TAG = "bfn";

    Activity activity;
    ShareData shareData;
    ShareResultAction callback;
    /**
     * Created in the constructor. startLogin recreates it if it is null.
     */
    IWXAPI api;

    /**
     * A new instance's api field is null before this body runs, so the check always passes and a
     * fresh IWXAPI is created for this activity.
     */
    public WechatShare(Activity activity){
        this.activity = activity;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        }
    }

    @Override
    public String getName() {
        return "wxchat";
    }

    /**
     * Reads only persisted state. It is true when a stored access token and getOpenId's value (the
     * stored refresh token) are both non-null and the "wechat_refresh_expires" time has not
     * passed. It does not check whether WeChat is installed.
     */
    @Override
    public Boolean isAvailable() {
        if(getAccessToken() != null && getOpenId() != null && !ShareLoginStore.isExpired(activity, "wechat_refresh_expires")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Despite the name, this performs the share. setContent must have been called first, since
     * shareData is dereferenced without a null check. If WeChat is missing or reports an API level
     * below TIMELINE_SUPPORTED_VERSION, only onFinish is called. Share type "default" sends a
     * mini-program or a webpage when there is a URL, and plain text otherwise. Type "image" sends
     * the thumbnail bitmap. Any other type sends nothing and calls no callback method.
     */
    @Override
    public void setCallback(ShareCallback callback) {
        if (callback == null) {
            return;
        }
        // Copied into a final local so the anonymous download callback below can read it.
        final String url = shareData.getUrl();
        success = false;
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION){

            if("default".equals(shareData.getShareType())){
                if(!TextUtils.isEmpty(url)){
                    // The download finishes asynchronously. Both outcomes run the same send, so a
                    // failed thumbnail download still shares, and the thumbnail is fetched again
                    // by URL inside shareWebpage or shareMiniProgram.
                    ImageLoader.downloadToFile(shareData.getThumbUrl(), new ImageDownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            if(shareData.miniProgramEnabled) {
                                success = shareMiniProgram();
                            } else {
                                success = shareWebpage(url, shareData.getContent(), shareData.getTitle(), shareData.getThumbUrl());
                                if (!success) {
                                    callback.onSuccess();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            if(shareData.miniProgramEnabled) {
                                success = shareMiniProgram();
                            } else {
                                success = shareWebpage(url, shareData.getContent(), shareData.getTitle(), shareData.getThumbUrl());
                                if (!success) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    });
                }else{
                    // An empty content string makes shareText return false without contacting the
                    // SDK.
                    success = shareText(shareData.getContent());
                }
            }else if("image".equals(shareData.getShareType())){
                if(shareData.getThumbnail() != null){
                    success = shareImage(shareData.getThumbnail());
                }
                if(!success){
                    callback.onSuccess();
                }
            }

        } else {
            // Reached when WeChat is not installed or its supported API is below
            // TIMELINE_SUPPORTED_VERSION, the same gate startLogin uses.
            callback.onFinish();
        }
    }

    /**
     * prepareShareData is given this platform's name ("wxchat") before the object is kept. The
     * same object is stored, and later share calls read it.
     */
    @Override
    public void setContent(ShareData data) {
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

    /**
     * Stores the given callback as the current one rather than clearing it. The cast throws
     * ClassCastException for any ShareCallback that is not a ShareResultAction.
     */
    @Override
    public void releaseCallback(ShareCallback callback) {
        this.callback = (ShareResultAction)callback;
    }

    /**
     * Stores the callback so the asynchronous login steps can report to it, then always starts the
     * login request.
     */
    @Override
    public void bindAccount(ShareCallback callback, boolean needStartLoginIfFailed) {
        this.callback = (ShareResultAction)callback;
        startLogin(activity,this.callback);
    }

    /**
     * Only clears the stored WeChat login data. The passed callback is not called.
     */
    @Override
    public void unbindAccount(ShareCallback callback) {
        clearLogin();
    }

    /**
     * The same string serves as both the text object and the message description. The result is
     * the SDK's sendReq return value.
     */
    private boolean shareText(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil.appendTimestamp("text");
        req.message = msg;
        // Every send in this class targets WXSceneSession, a single chat conversation, so no path
        // posts to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Video articles are sent as a WXVideoObject through shareVideo with the same four arguments.
     * Everything else is sent as a webpage link, with thumbnail bytes built from imageurl.
     */
    private boolean shareWebpage(String url, String content, String title, String imageurl) {
        if(BaseShareUtil.ArticleType.video.equals(shareData.getArticleType())) {
            return shareVideo(url,content,title,imageurl);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            msg.thumbData = ShareImageUtil.getThumbnailBytesFromUrl(imageurl, activity);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ShareImageUtil.appendTimestamp("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            return api.sendReq(req);
        }
    }

    private boolean shareVideo(String url, String content, String title, String imageurl) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = content;
        msg.thumbData = ShareImageUtil.getThumbnailBytesFromUrl(imageurl, activity);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil.appendTimestamp("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Everything is read from shareData. webpageUrl is set only when the URL is non-empty.
     * AppConfig supplies the mini-program user name and whether the preview or release build is
     * opened. The path falls back to "pages/index/index". Title and description are copied only
     * when non-empty. For video articles the thumbnail is built with createPlayBitmapBytes,
     * otherwise with getUnthumbnailBytes.
     */
    private boolean shareMiniProgram() {
        if (shareData == null) {
            return false;
        }
        String url = shareData.getUrl();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        if (!TextUtils.isEmpty(url)) {
            miniProgramObj.webpageUrl = url;
        }

        miniProgramObj.userName = AppConfig.miniProgramUserName;
        if (AppConfig.miniProgramPreview) {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }
        IfengLogger.logDebug(TAG, "userName is " + AppConfig.miniProgramUserName);
        IfengLogger.logDebug(TAG, "data.getMiniProgramPath() is " + shareData.getMiniProgramPath());
        if (shareData != null && !TextUtils.isEmpty(shareData.getMiniProgramPath())) {
            miniProgramObj.path = shareData.getMiniProgramPath();
        } else {
            miniProgramObj.path = "pages/index/index";
        }

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        String title = shareData.getTitle();
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        String content = shareData.getContent();
        if (!TextUtils.isEmpty(content)) {
            msg.description = content;
        }
        String imageurl = shareData.getThumbUrl();
        if (!TextUtils.isEmpty(imageurl)) {
            if (BaseShareUtil.ArticleType.video.equals(shareData.getArticleType())) {
                msg.thumbData = ShareImageUtil.createPlayBitmapBytes(imageurl, activity);
            } else {
                msg.thumbData = ShareImageUtil.getUnthumbnailBytes(imageurl, activity);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the same "webpage" transaction prefix as shareWebpage and shareImage.
        req.transaction = ShareImageUtil.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Minimum value of getWXAppSupportAPI required before any share or login request is sent.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * The bitmap passed in supplies only the thumbnail bytes. The full image is shareData's
     * thumbnail, saved to a file and sent by path. The webpage object given to the constructor is
     * replaced two lines later by the image object, so the message carries the image.
     */
    private boolean shareImage(Bitmap bmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        String imageLocalUrl = ShareImageUtil.saveBitmapToFile(shareData.getThumbnail());
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.thumbData = ShareImageUtil.getThumbnailBytes(bmp,activity);
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imageLocalUrl);
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    // 授权登录
    public String getAccessToken() {
        // Reads the token saved under "wxchat" by saveAccessToken in the token callbacks below.
        return ShareLoginStore.getAccessToken(activity, "wxchat");
    }

    /**
     * The SendAuth request asks for the snsapi_userinfo scope. Its state is the first 10
     * characters of a random UUID, for example "1b4e28ba-2". The answer arrives asynchronously and
     * must be routed to onAuthResponse. When WeChat is unavailable the user gets a toast and
     * actionFinal.onPrepared is called, so actionFinal must be non-null in that case.
     */
    public void startLogin(final Activity activity, final ShareResultAction actionFinal) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        }
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = UUID.randomUUID().toString().substring(0, 10);
            api.sendReq(req);
        } else {
            SafeToast.showShortToastRes(activity,R.string.weixin_uninstall_login_fail);
            actionFinal.onPrepared(activity);
        }
    }

    /**
     * Only SendAuth.Resp is handled, and other response types are ignored. A non-empty code is
     * saved, the progress dialog is suppressed, and the token exchange starts. An empty code is
     * reported through onPrepared, if a callback is set.
     */
    public void onAuthResponse(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp response = (SendAuth.Resp) baseResp;
            String code = response.code;
            if (!TextUtils.isEmpty(code)) {
                ShareLoginStore.saveCode(activity, "wxchat", code);
                ProgressDialogHelper.getInstance().setSuppressed(true);
                fetchAccessToken(code);
            } else {
                if (callback != null) {
                    callback.onPrepared(activity);
                }
            }
        }
    }

    /**
     * Exchanges the authorization code for tokens. postExecut clears the result when the
     * response's errcode is nonzero. loadFail reports through onPrepared, the same signal used for
     * an empty code.
     */
    private void fetchAccessToken(String code) {
        BeanRequest<?, ?, WeChatBean> beanRequest = new BeanRequest(
                accessTokenUrl(code),
                new LoadListener<WeChatBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, WeChatBean> bean) {
                        if (bean.getResult().getErrcode() != 0) {
                            bean.setResult(null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, WeChatBean> bean) {
                        WeChatBean weChatBean = bean.getResult();
                        String accessToken = weChatBean.getAccess_token();
                        String openId = weChatBean.getOpenid();
                        String unionId = weChatBean.getUnionid();
                        String refreshToken = weChatBean.getRefresh_token();
                        int expiresTime = weChatBean.getExpires_in();

                        // expires_in is saved and then checked at once. If the token counts as
                        // expired and there is no refresh token, the result is cleared and the
                        // handler stops. If a refresh token exists, refreshAccessToken starts, but
                        // this handler keeps going too, so both paths may store tokens and fetch
                        // the profile.
                        ShareLoginStore.saveExpiresTime(activity, expiresTime, "wechat_expires");
                        boolean isExpired = ShareLoginStore.isExpired(activity, "wechat_expires");
                        if (isExpired) {
                            if (TextUtils.isEmpty(refreshToken)) {
                                bean.setResult(null);
                                return;
                            } else {
                                refreshAccessToken(refreshToken);
                            }
                        }
                        // The refresh token gets its own expiry key, "wechat_refresh_expires",
                        // which isAvailable checks.
                        if (!TextUtils.isEmpty(refreshToken)) {
                            ShareLoginStore.saveWechatRefreshToken(activity, refreshToken);
                            //refresh_token的有效期为30天，当refresh_token失效之后，需要用户重新授权
                            ShareLoginStore.saveExpiresTime(activity, 2592000000L, "wechat_refresh_expires");
                        }
                        // Tokens are stored only when both the access token and the openid are
                        // non-empty. The union id is saved alongside them, and then the profile
                        // request starts.
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                            ShareLoginStore.saveAccessToken(activity, "wxchat", accessToken, openId);
                            ShareLoginStore.saveUnionId(activity, "wxchat", unionId);
                            fetchUserInfo(accessToken, openId);
                        } else {
                            bean.setResult(null);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, WeChatBean> bean) {
                        if (callback != null) {
                            callback.onPrepared(activity);
                        }
                    }

                }, WeChatBean.class, getBeanParser(), false, 257, false);
        IfengNewsApp.getBeanLoader().load((BeanRequest) beanRequest);
    }

    /**
     * Requests a new access token with the app id and the refresh token only. The old
     * "wechat_expires" entry is cleared before the new expiry is written. Storage and the
     * follow-up profile fetch match fetchAccessToken.
     */
    private void refreshAccessToken(String refreshToken) {
        BeanRequest<?, ?, WeChatBean> beanRequest = new BeanRequest(
                refreshTokenUrl(refreshToken),
                new LoadListener<WeChatBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, WeChatBean> bean) {
                        if (bean.getResult().getErrcode() != 0) {
                            bean.setResult(null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, WeChatBean> bean) {
                        WeChatBean beanMyInfo = bean.getResult();
                        int expiresTime = beanMyInfo.getExpires_in();
                        String accessToken = beanMyInfo.getAccess_token();
                        String openId = beanMyInfo.getOpenid();
                        String refreshToken = beanMyInfo.getRefresh_token();
                        String unionId = beanMyInfo.getUnionid();
                        ShareLoginStore.clearPreferences(activity, "wechat_expires");
                        ShareLoginStore.saveExpiresTime(activity, expiresTime, "wechat_expires");
                        if (!TextUtils.isEmpty(refreshToken)) {
                            ShareLoginStore.saveWechatRefreshToken(activity, refreshToken);
                            //refresh_token的有效期为30天，当refresh_token失效之后，需要用户重新授权
                            ShareLoginStore.saveExpiresTime(activity, 2592000000L, "wechat_refresh_expires");
                        }
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                            ShareLoginStore.saveAccessToken(activity, "wxchat", accessToken, openId);
                            ShareLoginStore.saveUnionId(activity, "wxchat", unionId);
                            fetchUserInfo(accessToken, openId);
                        } else {
                            bean.setResult(null);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, WeChatBean> bean) {
                        if (callback != null) {
                            callback.onPrepared(activity);
                        }
                    }

                }, WeChatBean.class, getBeanParser(), false, 257, false);
        IfengNewsApp.getBeanLoader().load((BeanRequest) beanRequest);
    }

    /**
     * postExecut also clears a null result, as well as one with a nonzero errcode. On success the
     * profile is saved and onShareFinished is called only when the nickname or the avatar URL is
     * non-empty. If both are empty, nothing is saved and no callback is called.
     */
    private void fetchUserInfo(String accessToken, String openId) {
        BeanRequest<?, ?, WeChatBean> beanRequest = new BeanRequest(
                userInfoUrl(accessToken, openId),
                new LoadListener<WeChatBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, WeChatBean> bean) {
                        WeChatBean weChatBean = bean.getResult();
                        if (weChatBean == null) {
                            bean.setResult(null);
                        } else {
                            if (weChatBean.getErrcode() != 0) {
                                bean.setResult(null);
                            }
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, WeChatBean> bean) {
                        WeChatBean weChatBean = bean.getResult();
                        String nickName = weChatBean.getNickname();
                        String avatar = weChatBean.getHeadimgurl();
                        if (!TextUtils.isEmpty(nickName) || !TextUtils.isEmpty(avatar)) {
                            ShareLoginStore.saveUserInfo(activity, "wxchat", nickName, avatar);
                            if(callback != null) {
                                callback.onShareFinished(activity);
                            }
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, WeChatBean> bean) {
                        if (callback != null) {
                            callback.onPrepared(activity);
                        }
                    }

                }, WeChatBean.class, getBeanParser(), false, 257, false);

        IfengNewsApp.getBeanLoader().load((BeanRequest) beanRequest);
    }

    public String getOpenId() {
        // Returns the stored refresh token, not the openid saved by saveAccessToken. isAvailable
        // relies on this value.
        return ShareLoginStore.getWechatRefreshToken(activity);
    }

    /**
     * 用 openId 获取用户信息
     * @param accessToken: 调用凭证
     * @param openId: 普通用户的标识，对当前开发者帐号唯一
     **/
    private String userInfoUrl(String accessToken, String openId) {
        // Arguments are inserted as given. For example, access token "abc" and openid "xyz" give
        // "...?access_token=abc&openid=xyz".
        return String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                accessToken, openId);
    }

    private String refreshTokenUrl(String refreshToken) {
        /**
         * access_token 是用于获取用户信息的调用凭证
         * 它的时效性没有 refresh_token 长
         * 这里是为了重新获取 access_token
         * */
        return String.format("https://api.weixin.qq.com/sns/oauth2/" +
                        "refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                WX_APP_ID, refreshToken);
    }

    /**
     * The only request here that sends WX_SECRET. It uses grant_type authorization_code with the
     * code from onAuthResponse.
     */
    private String accessTokenUrl(String code) {
        return String.format("https://api.weixin.qq.com/sns/oauth2/" +
                        "access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                WX_APP_ID, WX_SECRET, code);
    }

    public void clearLogin() {
        // Clears the user data stored under the "wxchat" key. unbindAccount calls this.
        ShareLoginStore.clearUser(activity, "wxchat");
    }

    private ContentParser<WeChatBean> getBeanParser() {
        // Used as the response parser by all three token and profile requests.
        return ApiUrls.weChatParser();
    }
}
