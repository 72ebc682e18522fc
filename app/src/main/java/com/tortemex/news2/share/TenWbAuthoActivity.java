/*
 * Shows a web authorization page in a WebView and keeps a non-cancelable progress dialog up while
 * it loads. The URL and a share flag come from the launching intent's extras. When the web page's
 * redirect reaches handleRedirectUrl, the access_token portion of the URL goes to a background
 * TokenFetchTask together with the stored token. Static accessors take the activity as an argument
 * and expose its private flags, context and dialog dismissal to code holding a reference to it,
 * such as the callback and WebView client built with it.
 */
package com.tortemex.news2.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import unnamed.AccessToken;
import unnamed.TokenStore;
import unnamed.AuthCallback;
import unnamed.AuthWebViewClient;
import unnamed.TokenFetchTask;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;
import unnamed.RequestExecutor;
import unnamed.ShareRequest;

public class TenWbAuthoActivity extends Activity {
    private WebView webView;
    private ProgressDialog progressDialog;
    private String authUrl;
    /**
     * Set to true only through markAuthorized; nothing in this class resets it.
     */
    private boolean authorized = false;
    private Context hostContext;
    private RelativeLayout rootLayout;
    private boolean loading = false;
    /**
     * Filled from the "isShare" extra; Bundle.getBoolean returns false when that key is absent.
     */
    private boolean shareMode = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ac_ten_auth);
        // Checked before any view setup, so on failure webView and rootLayout stay null and
        // onDestroy skips its teardown.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(this).showControl(R.drawable.ic_toast_fail, R.string.notification_api_book_insert_no_network, R.string.toast_no_network);
            finish();
            return;
        }
        hostContext = this;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String url = extras.getString("authUrl");
        shareMode = extras.getBoolean("isShare");
        if (!TextUtils.isEmpty(url)) {
            authUrl = url;
        }
        rootLayout = (RelativeLayout) findViewById(R.id.ten_auth_root);
        webView = (WebView) findViewById(R.id.ten_auth_browser);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthWebViewClient(this, (byte) 0));
        // Passing true also clears disk cache files, so the authorization page is fetched fresh.
        webView.clearCache(true);
        webView.requestFocus();
        webView.loadUrl(authUrl);
        if (progressDialog == null && !isFinishing()) {
            progressDialog = new ProgressDialog(this);
        }
        // The user cannot dismiss the dialog by back key or touch; it closes only through
        // dismissProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();
    }

    /**
     * Wraps the content in a ShareRequest and executes it with the "json" format, routing the
     * result to an AuthCallback bound to this activity.
     */
    public static void startAuthRequest(TenWbAuthoActivity ba, String content) {
        ShareRequest shareRequest = new ShareRequest(content);
        RequestExecutor execute = new RequestExecutor(shareRequest);
        AuthCallback tencentCallBack = new AuthCallback(ba);
        execute.execute(ba, "json", tencentCallBack);
    }

    public static boolean isAuthorized(TenWbAuthoActivity ba) {
        return ba.authorized;
    }

    /**
     * Always returns true, the value just stored.
     */
    public static boolean markAuthorized(TenWbAuthoActivity ba) {
        ba.authorized = true;
        return ba.authorized;
    }

    public static void hideProgress(TenWbAuthoActivity ba) {
        ba.dismissProgressDialog();
    }

    public static boolean isLoading(TenWbAuthoActivity ba) {
        return ba.loading;
    }

    /**
     * Returns the value just stored, so callers can set and test in one expression.
     */
    public static boolean setLoading(TenWbAuthoActivity ba, boolean flag) {
        ba.loading = flag;
        return ba.loading;
    }

    public static boolean isShareMode(TenWbAuthoActivity ba) {
        return ba.shareMode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This branch closes the screen only when the page has history to go back to; otherwise
        // the back key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            if (webView == null || !webView.canGoBack() || rootLayout == null) {
                return true;
            }
            // Dismissal must come before finish, because dismissProgressDialog does nothing once
            // isFinishing is true.
            dismissProgressDialog();
            finish();
            // An enter animation of 0 means none; the closing screen slides out to the right.
            overridePendingTransition(0, R.anim.ks_push_right_out);
        }
        // Reached in every case except the early return above, including right after finishing.
        return super.onKeyDown(keyCode, event);
    }

    public static void openEditShare(TenWbAuthoActivity ba) {
        ba.startActivity(new Intent(ba, EditShareActivity.class));
    }

    public static Context getHostContext(TenWbAuthoActivity ba) {
        return ba.hostContext;
    }

    // Hands the part of the redirect URL starting at "access_token=" to a background task
    public final void handleRedirectUrl(WebView webview, String url) {
        if (webview != null) {
            // For "cb#access_token=abc&expires_in=60" this yields
            // "access_token=abc&expires_in=60"; if the marker is absent, indexOf gives -1 and
            // substring throws.
            String accessToken = url.substring(url.indexOf("access_token="));
            // The returned instance is discarded; the stored token is then read through the static
            // getter.
            TokenStore.getInstance();
            AccessToken access = TokenStore.getAccessToken();
            TokenFetchTask tfTask = new TokenFetchTask(this, accessToken, access);
            // The task's inputs come through its constructor, so it runs with no parameters.
            String params[] = new String[0];
            tfTask.execute(params);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is destroyed; the teardown is skipped
        // when onCreate finished early and left the views null.
        if (webView != null && rootLayout != null) {
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
