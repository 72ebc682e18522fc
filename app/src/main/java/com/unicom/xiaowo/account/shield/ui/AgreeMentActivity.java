/*
 * Shows an agreement page in a WebView, built either from a host layout whose ids come from
 * UiIdProvider or from the SDK's own named resources styled by AuthUiConfig. onCreate fetches both
 * configs from SdkManager2, sets the content view, then runs initViews to find, style and wire the
 * views and initWebView to configure and load the URL from the "web_intent" extra. The back button
 * and the Back key both step back through WebView history and finish the activity once there is
 * none. onStart and onResume apply bar colours and UI config, and onDestroy detaches and destroys
 * the WebView.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import unnamed.ActivityHelper;
import unnamed.AuthUiConfig;
import unnamed.DensityUtil2;
import unnamed.FeatureSwitch;
import unnamed.LogUtil;
import unnamed.ResourceResolver;
import unnamed.SdkManager2;
import unnamed.UiIdProvider;

@NBSInstrumented
public class AgreeMentActivity extends Activity {

    private Context context;
    private WebView webView;
    private View backButton;
    private RelativeLayout bgLayout;

    /**
     * Read once at construction; when true, onCreate and initViews use the host layout and its two
     * ids instead of the named SDK resources.
     */
    private boolean useCustomLayout = FeatureSwitch.getSecondFlag();
    private AuthUiConfig uiConfig;
    private UiIdProvider sdkConfig;

    /**
     * Must run after setContentView, since every lookup searches the current content view; any
     * failure, such as a missing id causing a null dereference, finishes the activity.
     */
    private void initViews() {
        try {
            // The host layout path only looks up the back button and WebView and applies none of
            // the styling below.
            if (useCustomLayout) {
                backButton = findViewById(sdkConfig.getBackButtonId());
                webView = (WebView) findViewById(sdkConfig.getWebViewId());
            } else {
                bgLayout = (RelativeLayout) findViewById(ResourceResolver.getId(context, "unicom_one_login_web_bg_layout"));
                bgLayout.setBackgroundResource(ResourceResolver.getDrawable(context, uiConfig.getBgImage2()));

                TextView titleView = (TextView) findViewById(ResourceResolver.getId(context, "unicom_one_login_nav_title"));
                // When getAgreementChecked is true the title comes from config, otherwise from the
                // "web_title_name" intent extra.
                if (uiConfig.getAgreementChecked()) {
                    titleView.setText(uiConfig.getTermsText());
                } else {
                    titleView.setText(getIntent().getStringExtra("web_title_name"));
                }
                titleView.setTextColor(uiConfig.getLoadingTint());
                titleView.setTextSize(uiConfig.getTitleSize());

                RelativeLayout nav_loyout = (RelativeLayout) findViewById(ResourceResolver.getId(context, "unicom_one_login_nav_layout"));
                // The nav bar is either hidden entirely or coloured and resized, with its height
                // converted from dp.
                if (uiConfig.getSwitchVisible()) {
                    nav_loyout.setVisibility(View.GONE);
                } else {
                    nav_loyout.setBackgroundColor(uiConfig.getNavColor());
                    if (uiConfig.getNavBackVisible()) {
                        // Alpha 0 keeps the bar's size and layout but makes its colour fully
                        // transparent.
                        nav_loyout.getBackground().setAlpha(0);
                    }
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) nav_loyout.getLayoutParams();
                    params2.height = DensityUtil2.dpToPx(uiConfig.getSwitchTop());
                    nav_loyout.setLayoutParams(params2);
                }

                backButton = (ImageButton) findViewById(ResourceResolver.getId(context, "unicom_one_login_nav_iv"));
                // A colour of 0 is fully transparent, so only the icon set below is visible.
                backButton.setBackgroundColor(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                // Width, height and left margin are config values in dp converted to pixels.
                params.width = DensityUtil2.dpToPx(uiConfig.getSloganY());
                params.height = DensityUtil2.dpToPx(uiConfig.getSloganWidth());
                params.leftMargin = DensityUtil2.dpToPx(uiConfig.getNavWidth());
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                backButton.setLayoutParams(params);
                ((ImageButton) backButton).setImageResource(ResourceResolver.getDrawable(context, uiConfig.getBackIcon()));

                webView = (WebView) findViewById(ResourceResolver.getId(context, "unicom_one_login_web"));
                webView.setBackgroundColor(0);
            }

            // The listener reads the webView field at click time, so it sees the null set by
            // onDestroy.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    try {
                        if (webView != null) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } catch (Exception exception) {
                        finish();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } catch (Exception error) {
            LogUtil.logError(error.getMessage());
            finish();
        }
    }


    /**
     * Requires initViews to have assigned webView; a null view throws at getSettings and finishes
     * the activity.
     */
    private void initWebView() {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true); // 支持JS

            webSettings.setAllowFileAccess(false); // 禁止访问文件数据
            webSettings.setAllowContentAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);

            webView.setWebChromeClient(new WebChromeClient());

            WebView tempWebView = webView;
            NBSWebViewClient webViewClient = new NBSWebViewClient() {
                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                    handler.cancel(); // 证书错误时停止加载
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView userSystemAuthenticatorView, String url) {
                    return super.shouldOverrideUrlLoading(userSystemAuthenticatorView, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            };

            // tempWebView is declared as WebView, so this test is true for any non-null view and
            // the client is installed through NBSWebLoadInstrument.
            if (!(tempWebView instanceof WebView)) {
                tempWebView.setWebViewClient(webViewClient);
            } else {

                NBSWebLoadInstrument.setWebViewClient(tempWebView, webViewClient);
            }
            String loadURL = getIntent().getStringExtra("web_intent");
            webView.loadUrl(loadURL);

        } catch (Exception e) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent bars are requested before the content view is set; onStart may later replace
        // them with solid colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        context = this;

        try {
            // Both configs are needed before setContentView because the host layout id comes from
            // sdkConfig and initViews styles views from uiConfig.
            sdkConfig = SdkManager2.instance().getSdkConfig();
            uiConfig = SdkManager2.instance().getUiConfig();
            if (useCustomLayout) {
                setContentView(sdkConfig.getLayoutId());
            } else {
                setContentView(ResourceResolver.getLayout(context, "unicom_activity_one_login_web"));
            }
            // Order matters: initWebView uses the webView that initViews finds.
            initViews();
            initWebView();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // 把web_view关闭
            ViewGroup group = (ViewGroup) webView.getParent();
            if (group != null) {
                group.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            // If setup failed and webView is null, the resulting exception is swallowed so
            // super.onDestroy still runs.
            webView = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back first goes one step back in WebView history while there is one.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            // Only the first Back event finishes, so a held key does not call finish repeatedly;
            // the method returns true for every key, so the activity consumes all keys, not only
            // Back.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            }
            return true;
        } catch (Exception e) {
            // The framework default handles the key only when the code above throws.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the config is applied again after the activity returns to the
        // foreground.
        ActivityHelper.applyUiConfig(this, uiConfig, sdkConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // A nonzero colour swaps translucency for a solid status bar; 0 leaves the
                // translucent bar requested above.
                if (uiConfig.getDotX() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(uiConfig.getDotX());
                }
                // The navigation bar follows the same rule with its own colour value.
                if (uiConfig.getSloganY2() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().setNavigationBarColor(uiConfig.getSloganY2());
                }
            }
            // setSystemUiVisibility replaces all system UI flags, so choosing
            // SYSTEM_UI_FLAG_VISIBLE also clears any light status bar flag set earlier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (uiConfig.getDotHidden()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception exception) {
        }
    }
}
