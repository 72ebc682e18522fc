/*
 * Handles QQ login and sharing to QQ through the Tencent SDK. The constructor seeds the SDK
 * instance with the token, openid and expiry saved by an earlier login, so isAvailable can report
 * a live session. bindAccount starts login; LoginListener saves the new credentials,
 * UserInfoListener loads the profile (falling back to a direct HTTP request on error), and
 * fetchUnionId stores the unionid. setContent must come before setCallback, which builds the share
 * listener and sends a webpage, local-image or mini-program share by content type.
 * onActivityResult routes SDK results back to the listener that matches the request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * QQ分享与登录。
 *
 */
public class TencentShare implements SharePlatform {

    Activity activity;
    ShareData content;
    ShareCallback callback;
    protected Tencent tencentApi;
    /**
     * Created anew by each setCallback; onActivityResult forwards share results to it.
     */
    private ShareListener qqShareListener;
    /**
     * Set by login; receives the results for request code 11101.
     */
    private UiListener qqListener;

    public TencentShare(Activity activity) {
        this.activity = activity;
        if (tencentApi == null) {
            tencentApi = initTencent(this.activity.getApplicationContext());
        }
    }

    @Override
    public Boolean isAvailable() {
        return isSessionValid(activity);
    }

    @Override
    public void setCallback(ShareCallback callback) {
        // Reads content, so setContent must have run first. Share types other than "default",
        // "image" and "miniprogram" only replace the listener and send nothing.
        qqShareListener = new ShareListener((ShareResultAction) callback, content.getUrl());
        if ("default".equals(content.getShareType())) {
            shareWebpage();
        } else if ("image".equals(content.getShareType())) {
            shareLocalImage();
        } else if ("miniprogram".equals(content.getShareType())) {
            shareMiniProgram();
        }
    }

    @Override
    public void setContent(ShareData content) {
        new ShareHelper().prepareShareData(this.getName(),content);
        this.content = content;
    }

    @Override
    public ShareData getContent() {
        return content;
    }

    @Override
    public ShareCallback getCallback() {
        return callback;
    }

    @Override
    public void releaseCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
  public void bindAccount(ShareCallback callback, boolean needLogin) {
    				// needLogin is not read; a login is started on every call.
    				login(activity, (ShareResultAction) callback);
		}

	@Override
  public void unbindAccount(ShareCallback callback) {
		clearLoginInfo(activity);
	}

    /**
     * Handles the SDK login result. Error, cancel, or a response missing openid, expires_in or
     * access_token each report onPrepared when a listener is given; a JSONException is only
     * printed.
     */
    class LoginListener implements UiListener {
        Context context;
        ShareResultAction listener;

        LoginListener(Context context, ShareResultAction listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onComplete(Object jsonObject) {
            JSONObject json = (JSONObject) jsonObject;
            if (json.has("openid") && json.has("expires_in") && json.has("access_token")) {
                try {
                    String openid = json.getString("openid");
                    String expires = json.getString("expires_in");
                    String accessToken = json.getString("access_token");
                    json.optString("unionid");
                    // Expiry is stored under "tenqz_expires" and the token and openid under
                    // "tenqq". initTencent reads these same keys, so a later instance restores
                    // this session.
                    ShareLoginStore.saveExpiresTime(context, Long.valueOf(expires), "tenqz_expires");
                    ShareLoginStore.saveAccessToken(context, "tenqq", accessToken, openid);
                    // The SDK instance gets the new credentials before UserInfo is built, because
                    // UserInfo takes its token from getQQToken.
                    tencentApi.setOpenId(openid);
                    tencentApi.setAccessToken(accessToken, expires);
                    UserInfo info = new UserInfo(context, tencentApi.getQQToken());
                    // A prebuilt profile request with the same app id, token and openid.
                    // UserInfoListener uses it only when the SDK profile call fails.
                    String callbackUrl = String.format("https://graph.qq.com/user/get_user_info?oauth_consumer_key=%s&access_token=%s&openid=%s&format=json", "YOUR_QQ_APP_ID", accessToken, openid);
                    info.getUserInfo(new UserInfoListener(context, listener, callbackUrl));
                    // Runs alongside the profile request; its result goes only to storage and
                    // never to the listener.
                    fetchUnionId(accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (listener != null) {
                    listener.onPrepared(context);
                }
            }
        }

        @Override
        public void onError(UiError errorInfo) {
            if (listener != null) {
                listener.onPrepared(context);
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onPrepared(context);
            }
        }
    }

    /**
     * Creates the SDK instance only when none exists, then always pushes the stored credentials
     * into it. The expiry long is passed as its decimal string, so 1234 becomes "1234"; whatever
     * ShareLoginStore returns for missing keys is passed on as-is.
     */
    public Tencent initTencent(Context context) {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        String token = ShareLoginStore.getAccessToken(context, "tenqq");
        String openId = ShareLoginStore.getOpenId(context, "tenqq");
        long expiresTime = ShareLoginStore.getExpiresTime(context, "tenqz_expires");
        tencentApi.setOpenId(openId);
        tencentApi.setAccessToken(token, String.valueOf(expiresTime));
        return tencentApi;
    }

    /**
     * The listener is bound to this instance's activity, while the SDK login runs on the activity
     * argument. The "all" scope is handed to the SDK unchanged.
     */
    public void login(Activity activity, ShareResultAction listener) {
        qqListener = new LoginListener(this.activity, listener);
        tencentApi.login(activity, "all", qqListener);
    }

    @NBSInstrumented
    class UserInfoListener implements UiListener {
        private Context context;
        private ShareResultAction listener;
        private String callbackUrl;

        public UserInfoListener(Context context, ShareResultAction listener, String callbackUrl) {
            this.listener = listener;
            this.context = context;
            this.callbackUrl = callbackUrl;
        }

        @Override
        public void onComplete(Object response) {
            JSONObject userInfo = (JSONObject) response;
            try {
                String username = "";
                String headUrl = "";
                if (userInfo.has("nickname"))
                    username = userInfo.getString("nickname");
                if (userInfo.has("figureurl_2"))
                    headUrl = userInfo.getString("figureurl_2");
                ShareLoginStore.saveUserInfo(context, "tenqq", username, headUrl);
                if (userInfo != null && !TextUtils.isEmpty(!(userInfo instanceof JSONObject) ? userInfo.toString() : NBSJSONObjectInstrumentation.toString(userInfo))) {
                    ShareLoginStore.saveUserInfoJson(context, !(userInfo instanceof JSONObject) ? userInfo.toString() : NBSJSONObjectInstrumentation.toString(userInfo), "tenqq");
                }
                if (listener != null) {
                    listener.onShareFinished(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError errorInfo) {
            // Falls back to requesting callbackUrl directly on a background thread.
            fetchUserInfo(context, listener, callbackUrl);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * call.execute blocks, which is why the request runs on its own thread. This saves the same
     * two fields as UserInfoListener but not the raw JSON. Listener calls are posted to the UI
     * thread and happen only when context is an Activity. An exception from the request reports
     * onPrepared, while a JSONException while reading fields is only printed.
     */
    private static void fetchUserInfo(final Context context, final ShareResultAction listener, final String callbackUrl) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(callbackUrl).build();
                    okhttp3.Call call = HttpClientManager.getInstance().getClient().newCall(request);
                    okhttp3.Response response = call.execute();
                    String responseBody = response.body().string();
                    JSONObject userInfo = NBSJSONObjectInstrumentation.init(responseBody);
                    try {
                        String username = "";
                        String headUrl = "";
                        if (userInfo.has("nickname"))
                            username = userInfo.getString("nickname");
                        if (userInfo.has("figureurl_2"))
                            headUrl = userInfo.getString("figureurl_2");
                        ShareLoginStore.saveUserInfo(context, "tenqq", username, headUrl);

                        if (context instanceof Activity && listener != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onShareFinished(context);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    if (listener != null && context instanceof Activity) {
                        e.printStackTrace();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPrepared(context);
                            }
                        });
                    }
                }
            }
        };
        t.start();
    }

    public void clearLoginInfo(Activity activity) {
        // Without a network connection only a toast is shown, and the stored login stays in place.
        if (!NetworkUtils.isNetworkConnected()) {
            showToast("网络连接错误");
            return;
        }
        if (tencentApi != null) {
            // The SDK logout comes first; then the stored expiry, the "tenqq" user entry and the
            // cookies are cleared.
            tencentApi.logout(activity);
        }
        ShareLoginStore.clearPreferences(activity, "tenqz_expires");
        ShareLoginStore.clearUser(activity, "tenqq");
        ShareImageUtil.clearCookies(activity);
    }

    public boolean isSessionValid(Context context) {
        // The context argument is not read; the answer comes from the SDK instance's own session
        // state.
        return tencentApi.isSessionValid();
    }

    public void showToast(String message) {
        SafeToast.showShortToastText(activity, message);
    }

    /**
     * The thumbnail falls back to the mini-program default image. The content's extra text is
     * appended as the aid value of the page path, so extra text "123" gives
     * "pages/new/new?aid=123".
     */
    private void shareMiniProgram() {
        Bundle params = new Bundle();
        putImageUrl(params, true);
        params.putInt("req_type", 7);
        params.putString("title", content.getTitle());
        params.putString("targetUrl", content.getUrl());
        params.putString("summary", content.getContent());
        params.putString("appName", ResUtil.getString(R.string.share_type));
        params.putString("mini_program_appid", "YOUR_QQ_MINI_PROGRAM_APP_ID");
        params.putString("mini_program_path", "pages/new/new?aid=" + content.getExtraText());
        params.putString("mini_program_type", "3");
        tencentApi.shareToQQ(activity, params, qqShareListener);
    }

    /**
     * With an empty or null thumbnail, a fixed default image is used. When ImageUrlUtil2.isWebpUrl
     * accepts the URL, ".webp" and then any remaining "webp" are removed, so "pic.jpg.webp"
     * becomes "pic.jpg".
     */
    private void putImageUrl(Bundle params, boolean isMiniProgram) {
        String thumbUrl = content.getThumbUrl();
        if (TextUtils.isEmpty(thumbUrl)) {
            if (isMiniProgram)
                params.putString("imageUrl", "https://img.example/share/mini_program_default.jpg");
            else
                params.putString("imageUrl", "https://img.example/share/default_icon.png");
        } else {
            params.putString("imageUrl", ImageUrlUtil2.isWebpUrl(thumbUrl) ? thumbUrl.replace(".webp", "").replace("webp", "") : thumbUrl);
        }

    }

    /**
     * Sends a webpage share with the title, target URL, summary and app name string. When no
     * thumbnail is set, the non-mini-program default image is used.
     */
    private void shareWebpage() {
        Bundle params = new Bundle();
        putImageUrl(params, false);
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("targetUrl", content.getUrl());
        params.putString("summary", content.getContent());
        params.putString("appName", ResUtil.getString(R.string.share_type));
        tencentApi.shareToQQ(activity, params, qqShareListener);
    }

    /**
     * The thumbnail bitmap is written to a file and shared by its local path. When saving returns
     * null, nothing is sent and the callback field, which only releaseCallback sets, gets
     * onSuccess.
     */
    private void shareLocalImage() {
        Bundle params = new Bundle();
        String imageUrl = ShareImageUtil.saveBitmapToFile(content.getThumbnail());
        if (imageUrl != null) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imageUrl);
            params.putString("appName", ResUtil.getString(R.string.share_type));
            tencentApi.shareToQQ(activity, params, qqShareListener);
        } else {
            callback.onSuccess();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results (10103) and login results (11101) go to separate listeners, and any other
        // request code is ignored. A listener is still null if setCallback or login has not run
        // yet.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Requests the openid and unionid lookup, then parses the raw string by splitting on colons
     * and quotes rather than as JSON. For a body starting {"error":..., the first segment {"error"
     * splits on quotes into "{" and "error", so the last piece is "error" and nothing is saved.
     * Otherwise the text after the last colon, such as "U1"}, splits into "", "U1" and "}", and
     * index 1 is saved as the unionid. Any exception is caught and ignored, and a load failure
     * does nothing.
     */
    private void fetchUnionId(String access_token) {                                                      // 获取QQ的unionid
        String uri = "https://graph.qq.com/oauth2.0/me?access_token=" + access_token + "&unionid=1";
        IfengNewsApp.getBeanLoader().load(new BeanRequest(uri, new LoadListener<String>() {

            @Override
            public void loadComplete(BeanRequest<?, ?, String> loader) {
               try
               {
                   String result = loader.getResult();
                   String[] array = result.split(":");
                   String[] openidArray = array[0].split("\"");
                   String openid = openidArray[openidArray.length - 1];
                   if ("error".equals(openid)) {
                       return;
                   } else {
                       String unionId = array[array.length - 1].split("\"")[1];
                       ShareLoginStore.saveUnionId(activity, "tenqq", unionId);
                   }
               }
               catch(Exception e){
               
               }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> loader) {

            }

            @Override
            public void postExecut(BeanRequest<?, ?, String> loader) {

            }
        }, String.class, ApiUrls.rawStringParser(), 257));
    }

    @Override
    public String getName() {
        return "tenqq";
    }

    /**
     * Reports SDK share results on the UI thread. Cancellation posts an empty task, so the
     * callback hears nothing.
     */
    class ShareListener implements UiListener {
        ShareResultAction listener;

        public ShareListener(ShareResultAction listener, String url) {
            this.listener = listener;
        }

        @Override
        public void onCancel() {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onComplete(Object response) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onDataReady(content);

                }
            });
        }

        @Override
        public void onError(UiError errInfo) {
            // Error -6 is always treated as a cancel, and -5 is treated the same way but only for
            // mini-program shares. A -5 on a "default" share therefore goes to notifyFailure.
            if (errInfo.errorCode == -6 || ("miniprogram".equals(content.getShareType()) && errInfo.errorCode == -5))
            {
                activity.runOnUiThread(this::notifyCancel);
            } else {
                activity.runOnUiThread(this::notifyFailure);
            }
        }

        private void notifyCancel() {
            listener.onFinish();
        }

        /**
         * Failures reach the listener as onSuccess.
         */
        private void notifyFailure() {
            listener.onSuccess();
        }
    }
}
