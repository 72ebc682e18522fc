/*
 * Process-wide holder of the single SharePlatform in use, chosen by name and created through
 * ShareHelper.createPlatform. Callers select a platform first, then call share to store the
 * content and result callback on it. Later calls route SDK responses, activity results and account
 * binding to that same platform. destroy drops the singleton and recycles the current thumbnail
 * bitmap.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 分享管理工具类
 */
public class ShareManager {

    private static ShareManager instance = null;
    private SharePlatform platform;
    /**
     * The old share module's current parameters (target handler and action); ShareReceiver
     * reads whatever was set up last.
     */
    private static ShareParams shareParams;

    private ShareManager(){
    }

    /**
     * Created on first use; after destroy, the next call builds a fresh manager with no platform.
     */
    public static ShareManager getInstance(){
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void setPlatform(String platformName, Activity activity){
        if (TextUtils.isEmpty(platformName)) return;
        // A new platform is built only when the name changes; repeating the same name keeps the
        // existing one, along with the activity it was created with. An unknown name leaves the
        // platform null.
        if (platform == null || !platformName.equals(platform.getName())) {
            ShareHelper helper = new ShareHelper();
            SharePlatform platform = helper.createPlatform(platformName, activity);
            this.platform = platform;
        }
    }

    public static ShareParams getShareParams() {
        return shareParams;
    }

    public static void setShareParams(ShareParams params) {
        shareParams = params;
    }

    /**
     * The listener of the Sina platform in use, told by the web sign-in (SinaAuthorityActivity)
     * how it ended; null when no Sina share is set up.
     */
    public static ShareCallback getSinaAuthHandler() {
        ShareManager manager = instance;
        // Reads the static instance without creating it, so it returns null before getInstance or
        // after destroy.
        if (manager != null && manager.platform instanceof SinaShare) {
            return manager.platform.getCallback();
        }
        return null;
    }

    /**
     * Drops the platform without recycling its thumbnail, unlike destroy.
     */
    public void releasePlatform() {
        if (platform != null) {
            platform = null;
        }
    }

    public void share(ShareData data, ShareCallback listener) {
        // Does nothing while no platform is selected; otherwise it stores the content, then
        // releases and sets the same listener, in that order.
        if (platform == null) return;
        platform.setContent(data);
        platform.releaseCallback(listener);
        platform.setCallback(listener);
    }

    /**
     * sina
     */

    public void registerSinaHandler(WbShareHandler handler){
        if (platform instanceof SinaShare) {
            ((SinaShare)platform).setShareHandler(handler);
        }
    }

    public void destroy(){
        if (instance != null) {
            instance = null;
            if (platform != null) {
                ShareData content = platform.getContent();
                // A recycled bitmap can no longer be drawn, so a screenshot shared through this
                // manager is unusable after destroy.
                if (content != null && content.getThumbnail() != null) {
                    content.getThumbnail().recycle();
                }
                platform = null;
            }
        }
    }

    public ShareData getShareData() {
        if (platform != null) {
            return platform.getContent();
        }
        return null;
    }

    public String getPlatformName(){
        if (platform != null){
            return platform.getName();
        }
        return null;
    }

    public void attachListener(ShareResultAction listener){
        if (platform != null){
            platform.bindAccount(listener, false);
        }
    }

    /**
     * 解除账号绑定
     */
    public void bindListener(ShareResultAction listener) {
        if (platform != null) {
            platform.unbindAccount(listener);
        }
    }

    public ShareResultAction getListener(){
        SharePlatform share = platform;
        // Casts the stored callback, so this expects the listener given to share to be a
        // ShareResultAction.
        return share != null ? (ShareResultAction)share.getCallback() : null;
    }

    public boolean isReady() {
        if (platform != null) {
            return platform.isAvailable();
        }
        return false;
    }

    /**
     * 微信分享回调
     */
    public void onWechatResponse(BaseResp resp) {
        if(platform instanceof WechatShare){
            ((WechatShare)platform).onAuthResponse(resp);
        }
    }

    /**
     * 接受分享类回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SinaShare, TencentShare and QZoneShare platforms receive activity results; any
        // other platform, or none, ignores them.
        if (platform instanceof SinaShare) {
            ((SinaShare)platform).handleActivityResult(requestCode, resultCode, data);
        } else if (platform instanceof TencentShare) {
            ((TencentShare)platform).onActivityResult(requestCode, resultCode, data);
        } else if (platform instanceof QZoneShare) {
            ((QZoneShare)platform).onActivityResult(requestCode, resultCode, data);
        }
    }
}
