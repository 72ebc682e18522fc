/*
 * Runs the Sina Weibo web login: onCreate checks the network, loads the authorize URL from
 * SinaAuthConfig into a WebView and shows a progress dialog. handleRedirect takes the part of a
 * redirect URL after '#' and passes it, with the handler from ShareManager, to a SinaAuthTask.
 * handleAuthResponse parses those parameters, stores the token, uid, expiry and profile name and
 * image, and sets the authorized and loginDone flags. The static methods give other classes access
 * to the private dialog, the flags and the share-editor launch.
 */
package com.tortemex.news2.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortemex.news2.R;

import unnamed.NetworkUtils;
import unnamed.ShareLoginStore;
import unnamed.ShareManager;
import unnamed.SinaAccessToken;
import unnamed.SinaAuthConfig;
import unnamed.ShareCallback;
import unnamed.SinaAuthTask;
import unnamed.SinaAuthWebViewClient;
import unnamed.SinaSession;
import unnamed.SinaUserApi;
import unnamed.ToastHelper;
import unnamed.UrlUtil;

public class SinaAuthorityActivity extends Activity {

    private ProgressDialog progressDialog ;// 进度条
    private Activity activity = null; // 页面变量
    private RelativeLayout container;
    private WebView webView; // WebView对象，用于新浪微博登录
    /**
     * Starts true, so isAuthorized reports success until handleAuthResponse sees an error or a
     * missing field; loginDone only becomes true at the end of a fully parsed response.
     */
    private boolean authorized = true; // 记录是否授权成功
    private String url; // 新浪微博登录url
    private boolean loginDone = false;
    private boolean isShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_sinaauth);
        boolean networkConn = NetworkUtils.isNetworkAvailable();
        if(!networkConn) {
            ToastHelper.getInstance(this).showControl(R.drawable.toast_msg_fail, R.string.network_not_available, R.string.network_not_available_tip);
            finish();
            return;
        }
        activity = this;
        new SinaAuthConfig();
        String authUrl = SinaAuthConfig.getAuthorizeUrl();
        // Read from the launching intent and exposed through isShareMode; startEditShare opens
        // EditShareActivity from this activity.
        isShare = getIntent().getBooleanExtra("isShare",false);
        // When the configured URL is empty, url keeps its current value, which is null on a fresh
        // instance.
        if(!TextUtils.isEmpty(authUrl)){
            this.url = authUrl;
        }
        container = (RelativeLayout) findViewById(R.id.webview_sinaauth_container);
        webView = (WebView)findViewById(R.id.webview_sinaauth_1);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置Web视图
        webView.setWebViewClient(new SinaAuthWebViewClient(this, (byte) 0));
        // Passing true also clears the cache files on disk, so the authorize page is fetched again
        // instead of being replayed from an earlier load.
        webView.clearCache(true);
        webView.loadUrl(url);
        // The dialog is non-cancelable, so it stays up until dismissProgressDialog or
        // onBackPressed closes it.
        createProgressDialog("请稍候...").show();
    }

    public final void handleRedirect(WebView view, String url) {
        if (view != null) {
            // 截取参数串
            String pars = url.substring(url.indexOf("#") + 1);
            ShareManager.getInstance();
            ShareCallback mSsoHandler = ShareManager.getSinaAuthHandler();
            // 在后台任务中处理授权参数
            new SinaAuthTask(this, pars, mSsoHandler).execute(new String[0]);
        }
    }

    private Dialog createProgressDialog(String message) {
        // One dialog is created and reused, and later calls only replace its message; cancel by
        // back key and by outside touch are both turned off.
        if (progressDialog == null && !isFinishing()) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    private void dismissProgress() {
        // Only dismisses a dialog that is still showing, and skips it once the activity is
        // finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is closed before finish() so it does not stay attached to a window that is
        // going away; 0 means no enter animation for the screen underneath.
        dismissProgress();
        finish();
        overridePendingTransition(0, R.anim.exit_to_right);

    }

    public final void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its container before destroy() so it is no longer in the
        // view tree when it is released.
        if (webView != null && container != null) {
            container.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    public static Dialog showProgressDialog(SinaAuthorityActivity sinaAuthorityActivity, String message) {
        return sinaAuthorityActivity.createProgressDialog(message);
    }

    public static boolean isLoginDone(SinaAuthorityActivity sinaAuthorityActivity) {
        return sinaAuthorityActivity.loginDone;
    }

    public static void dismissProgressDialog(SinaAuthorityActivity sinaAuthorityActivity) {
        sinaAuthorityActivity.dismissProgress();
    }

    public static void handleAuthResponse(SinaAuthorityActivity sinaAuthorityActivity,String fragment){
        String defValue = "";
        // Turns the fragment's key=value pairs into a Bundle; a key that is absent reads back as
        // null below.
        final Bundle values = UrlUtil.parse(fragment);
        String error = values.getString("error");
        String errorCode = values.getString("error_code");
        // Failure is recorded only when both error and error_code are present; otherwise a missing
        // token, uid or expiry is caught by the check below.
        if (error != null && errorCode != null) {
            sinaAuthorityActivity.authorized = false;
            return;
        }
        String accessToken = values.getString("access_token");
        String uid = values.getString("uid");
        String expiresIn = values.getString("expires_in");

        // If any of the three fields is null or empty, authorized becomes false and nothing is
        // stored.
        if(TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)){
            sinaAuthorityActivity.authorized = false;
            return;
        }

        // The token goes into the session and the stored login before the profile lookup, so a
        // failed lookup still leaves the user logged in.
        SinaAccessToken token = new SinaAccessToken(accessToken, SinaSession.getAppKey());
        token.setExpiresIn(expiresIn);
        SinaSession.getInstance().setAccessToken(token);
        ShareLoginStore.saveAccessToken(sinaAuthorityActivity.activity,"sina",accessToken,uid);
        String userInfo = SinaUserApi.fetchUserInfo(sinaAuthorityActivity, uid, token);
        //使用查询用户信息接口获取用户名称及Icon
        String screen_name = defValue;
        String profile_image_url = defValue;
        // An empty or null response keeps both values as "", and if the image parse throws, a
        // screen name parsed just before it is still kept.
        if (userInfo != null && userInfo.length() != 0) {
            try {
                screen_name = SinaUserApi.parseScreenName(userInfo);
                profile_image_url = SinaUserApi.parseProfileImageUrl(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // expires_in must be a plain number; Long.valueOf throws NumberFormatException for
        // anything else, and at this point the token has already been stored.
        ShareLoginStore.saveExpiresTime(sinaAuthorityActivity.activity,Long.valueOf(expiresIn).longValue(),"sina_expires");
        ShareLoginStore.saveUserInfo(sinaAuthorityActivity.activity,"sina",screen_name,profile_image_url);
        // Set last, so callers that see loginDone true know the token, expiry and user info have
        // all been saved.
        sinaAuthorityActivity.authorized = true;
        sinaAuthorityActivity.loginDone = true;

    }

    public static boolean isAuthorized(SinaAuthorityActivity sinaAuthorityActivity) {
        return sinaAuthorityActivity.authorized;
    }

    public static boolean isShareMode(SinaAuthorityActivity sinaAuthorityActivity){
        return  sinaAuthorityActivity.isShare;
    }

    public static void startEditShare(SinaAuthorityActivity sinaAuthorityActivity) {
        Intent editShareIntent = new Intent(sinaAuthorityActivity, EditShareActivity.class);
        sinaAuthorityActivity.startActivity(editShareIntent);
    }

}
