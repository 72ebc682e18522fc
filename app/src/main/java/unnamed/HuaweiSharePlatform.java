/*
 * Implements SharePlatform for account binding and an availability check; the content and callback
 * accessors are empty or return null. Binding checks the network, then hands off to a
 * flavor-specific share interface chosen by AppConfig.flavor. That interface reports back through
 * the private handler, and its message code 2 routes to onLoginResult. onLoginResult stores the
 * token and user info, then calls the ShareResultAction saved by bindAccount, so bindAccount must
 * run before a login result arrives.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.flaover.FlavorsFactory;
import com.tortemex.flaover.share.ShareFlavorsInterface;
import com.tortemex.news2.IfengNewsApp;

import java.util.HashMap;

public class HuaweiSharePlatform implements SharePlatform {
    private ShareFlavorsInterface shareFlavors;
    private ShareResultAction shareCallback;
    private Activity activity;

    /**
     * The handler field is initialized before this constructor body runs, so it is non-null when
     * handed to the flavor interface.
     */
    public HuaweiSharePlatform(Activity activity) {
        this.activity = activity;
        this.shareFlavors = FlavorsFactory.getShareFlavorsInterface(AppConfig.flavor);
        this.shareFlavors.handler(this.handler);
    }

    @Override
    public String getName() {
        return "huawei";
    }

    @Override
    public void setCallback(ShareCallback callback) {
    }

    @Override
    public void setContent(ShareData data) {
    }

    @Override
    public ShareData getContent() {
        return null;
    }

    @Override
    public ShareCallback getCallback() {
        return null;
    }

    @Override
    public void releaseCallback(ShareCallback callback) {
    }

    /**
     * True only when a token and an open id are both stored under this platform's key.
     */
    @Override
    public Boolean isAvailable() {
        IfengNewsApp app = IfengNewsApp.getInstance();

        return ShareLoginStore.getAccessToken(app, "huawei") != null
                && ShareLoginStore.getOpenId(app, "huawei") != null;
    }

    @Override
    public void bindAccount(ShareCallback callback, boolean bindFlag) {
        // The cast needs a ShareResultAction; any other ShareCallback throws ClassCastException.
        // Without a network, the callback is told it is prepared and no bind starts.
        this.shareCallback = (ShareResultAction) callback;
        Activity currentActivity = this.activity;
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(currentActivity).showNetworkError();
            this.shareCallback.onPrepared(currentActivity);
            return;
        }
        if (this.shareFlavors != null) {
            this.shareFlavors.bind(this.activity, bindFlag);
        }
    }

    @Override
    public void unbindAccount(ShareCallback callback) {
        if (this.shareFlavors != null) {
            this.shareFlavors.unbind();
        }
        // Stored user data and cookies are cleared even when no flavor interface exists.
        ShareLoginStore.clearUser(this.activity, "huawei");
        new ShareImageUtil();
        ShareImageUtil.clearCookies(this.activity);
        SafeToast.showShortToastText(this.activity, "已取消绑定华为账号");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    HuaweiSharePlatform.this.onLoginResult(message.obj);
                    break;
            }
        }
    };

    /**
     * Accepts a null or HashMap result; any other type is ignored and fires no callback. A null or
     * empty map, or one missing userID or accesstoken, ends in onPrepared. Otherwise, the token,
     * id, name and picture are saved and onShareFinished is called.
     */
    private void onLoginResult(Object result) {
        if ((result == null) || ((result instanceof HashMap))) {
            HashMap map = (HashMap) result;
            if (map == null || map.isEmpty()) {
                this.shareCallback.onPrepared(this.activity);
                return;
            }
            String userId = (String) map.get("userID");
            String accessToken = (String) map.get("accesstoken");
            String userName = (String) map.get("userName");
            String headPictureUrl = (String) map.get("headPictureURL");
            if ((TextUtils.isEmpty(userId)) || (TextUtils.isEmpty(accessToken))) {
                this.shareCallback.onPrepared(this.activity);
                return;
            }
            ShareLoginStore.saveAccessToken(this.activity, "huawei", accessToken, userId);
            ShareLoginStore.saveUserInfo(this.activity, "huawei", userName, headPictureUrl);
            this.shareCallback.onShareFinished(this.activity);
        }
    }
}
