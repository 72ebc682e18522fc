/*
 * Shows a shop web page inside a WebFragment and turns special URLs from that page into native
 * actions. onCreate inflates the layout, then registerTask builds the fragment, attaches a
 * listener, adds login parameters to the URL and commits the fragment; unregisterTask then may
 * send a page statistic. registerTask reads url and flag, which initPageStatistic fills from the
 * intent extras. The listener sets up the WebView and handles URLs: login and share paths, new
 * shop pages opened with request code 1000, closing with result code 2, and APK downloads.
 * onActivityResult reacts to request 1000 by refreshing the page or loading the fragment's default
 * URL again.
 */
package com.tortemex.news2.advertise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.WebFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import java.net.URL;

import unnamed.ActivityRouter;
import unnamed.UserAccountPrefs;

@NBSInstrumented
public class MallDetailActivity extends BaseFragmentActivity {

    /**
     * The static field is shared by all instances, so the suffix is added once to the first
     * WebView's default user agent and never stacked on later pages.
     */
    private static String userAgent;
    private WebFragment webFragment;
    private String url = "";
    private String topTitle;
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_shopping);
        registerTask();
        unregisterTask();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        url = (String) getExtraValue("URL");
        topTitle = (String) getExtraValue("web_top_title");
        flag = (String) getExtraValue("FLAG");
    }

    private void registerTask() {
        Bundle bundle = new Bundle();
        // The bundle starts out empty; the URL, title and ref keys are put into this same bundle
        // further down, before the transaction commits.
        webFragment = (WebFragment) Fragment.instantiate(this, WebFragment.class.getName(), bundle);
        webFragment.setWebViewListener(new WebFragment.WebViewListener() {
            @Override
            public void onWebViewReady(@NonNull WebView mWebView) {
                WebSettings settings = mWebView.getSettings();
                // 允许保存cookie
                CookieManager.getInstance().setAcceptCookie(true);
                // 允许支持多窗口
                settings.setSupportMultipleWindows(true);
                mWebView.setLongClickable(true);
                mWebView.setScrollbarFadingEnabled(true);
                mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                if (userAgent == null) {
                    userAgent = settings.getUserAgentString() + " Duiba/1.0.7";
                }
                settings.setUserAgentString(userAgent);
            }

            @Override
            public boolean shouldOverrideUrl(@NonNull WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    // The order of the checks matters. "dbbackrefresh" and "dbbackrootrefresh"
                    // both contain "dbback", so they must be tested before the generic back
                    // branch, or they would finish without setting a result.
                    if ("from_shop".equals(flag) || isDuibaHost(url)) {
                        if ("/client/dblogin".equals(uri.getPath())) {
                            Extension extension = new Extension();
                            extension.setType("login");
                            // Request code 101 is not handled in onActivityResult, so nothing is
                            // done here when the login returns.
                            ActivityRouter.startExtension(MallDetailActivity.this, extension, 0, null, 101, null, -1, null);
                            return true;
                        } else if ("/client/dbshare".equals(uri.getPath())) {
                            String content = uri.getQueryParameter("content");
                            if (webFragment != null && !TextUtils.isEmpty(content)) {
                                //格式为 title|description|url|thumb
                                String[] split = content.split("\\|");
                                if (split.length == 4) {
                                    String title = split[0];
                                    String description = split[1];
                                    String shareUrl = split[2];
                                    String thumb = split[3];
                                    webFragment.setShareInfo(title, shareUrl, thumb, description, null);
                                } else {
                                    webFragment.setShareEnabled(0);
                                }
                            }
                            // Returns true even when content is empty, so the share URL itself
                            // never loads.
                            return true;
                        } else if (url.contains("dbnewopen")) {
                            // The marker is replaced with "none" so the child page does not
                            // trigger this branch again. Request 1000 routes the child's result
                            // back to onActivityResult.
                            url = url.replace("dbnewopen", "none");
                            Extension extension = new Extension();
                            extension.setType("mall");
                            Bundle mBundle = new Bundle();
                            mBundle.putString("URL", url);
                            mBundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                            mBundle.putString("FLAG", "from_shop");
                            ActivityRouter.startExtension(MallDetailActivity.this, extension, 6, null, 1000, mBundle, -1, null);
                            return true;
                        } else if (url.contains("dbbackrefresh")) {
                            url = url.replace("dbbackrefresh", "none");
                            Intent intent = new Intent();
                            intent.putExtra("URL", url);
                            // Result code 2 makes a parent opened with request 1000 call
                            // reloadWeb.
                            setResult(2, intent);
                            finish();
                            return true;
                        } else if (url.contains("dbbackrootrefresh")) {
                            setResult(2);
                            finish();
                            return true;
                        } else if (url.contains("dbbackroot") || url.contains("dbback")) {
                            finish();
                            return true;
                        } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                            //下载apk
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        } else if (url.contains("autologin")) {
                            // Only the result code is set; control then reaches return false, so
                            // the WebView still loads this URL itself.
                            setResult(2);
                        }
                    } else {
                        // 非兑吧页面在新的商城页中打开
                        Extension extension = new Extension();
                        // The new page gets FLAG "from_shop", so every URL that page loads gets
                        // the special handling above, whatever its host.
                        extension.setType("mall");
                        Bundle mBundle = new Bundle();
                        mBundle.putString("URL", url);
                        mBundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                        mBundle.putString("FLAG", "from_shop");
                        ActivityRouter.openExtensionWithChannelBundle(MallDetailActivity.this, extension, 6, null, mBundle);
                        return true;
                    }
                }
                return false;
            }

            // Runs on every finished page and loads the four share scripts defined in WebFragment,
            // so share data is read again after each navigation.
            @Override
            public void onWebViewPageFinished(@NonNull WebView webView, String url) {
                // 兑吧H5提供的分享功能
                webView.loadUrl(WebFragment.SHARE_TITLE_SCRIPT);
                webView.loadUrl(WebFragment.SHARE_DESC_SCRIPT);
                webView.loadUrl(WebFragment.SHARE_URL_SCRIPT);
                webView.loadUrl(WebFragment.SHARE_THUMB_SCRIPT);
            }
        });


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String urlRaw = getIntent().getStringExtra("URL");
        if (UserAccountPrefs.getInstance().isLoggedIn() && (!"from_shop".equals(flag) || isDuibaHost(url))) {
            String uid = UserAccountPrefs.getInstance().getString("uid");
            String token = UserAccountPrefs.getInstance().getString("token");
            StringBuffer sb = new StringBuffer("");
            sb.append("guid=" + uid);
            sb.append("&token=" + token);
            if (!TextUtils.isEmpty(urlRaw) && urlRaw.contains("?")) {
                url = url + "&" + sb;
            } else {
                url = url + "?" + sb;
            }
        }
        // The fragment reads the final URL, which may include the login parameters, from this key.
        bundle.putString("com.tortemex.news.web_fragment.WEB_URL", url);
        bundle.putString("com.tortemex.news.web_fragment.WEB_TOP_TITLE", topTitle);
        bundle.putString("com.tortemex.news.web_fragment.PAGE_REF ", pageBean.getRef());


        ft.replace(R.id.fragment_container, webFragment);
        // Unlike commit, this does not throw if the activity state has already been saved, but the
        // transaction can be lost if that state is later restored.
        ft.commitAllowingStateLoss();


    }

    /**
     * Any host containing the substring passes, such as a subdomain. A URL that cannot be parsed
     * leaves host empty and returns false.
     */
    private boolean isDuibaHost(String url) {
        String host = "";
        try {
            URL jurl = new URL(url);
            host = jurl.getHost();
        } catch (Exception e) {
        }
        return !TextUtils.isEmpty(host) && host.contains("duiba");
    }

    private void unregisterTask() {

        Intent intent = getIntent();


        // The statistic is recorded only when url does not contain "needpage=1".
        boolean isFromSetting = url != null && !url.contains("needpage=1");

        if (intent != null && isFromSetting) {
            String ref = StatisticUtil.StatisticPageType.scml.toString();
            String type = StatisticUtil.StatisticPageType.set.toString();
            // Nothing is recorded when there is no ref and the source is either empty or the
            // my-account action.
            if (TextUtils.isEmpty(pageBean.getRef()) && (TextUtils.equals(pageBean.getSrc(), StatisticUtil.StatisticRecordAction.myaccount.toString()) || TextUtils.isEmpty(pageBean.getSrc()))) {
                return;
            }
            String src = pageBean.getRef();
            statisticPageBean.setId(ref);
            statisticPageBean.setType(type);
            statisticPageBean.setRef(src);
            PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
        }
    }

    @Override
    public void onResume() {
        // The instrumentation begin call comes before super and the end call after it, so the
        // measurement covers the superclass lifecycle work; the other lifecycle overrides follow
        // the same pattern.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    //webView 刷新逻辑
    private void reloadWeb() {
        if (webFragment != null) {
            webFragment.refresh();
        }
    }

    private void updateWeb() {
        if (webFragment != null) {
            webFragment.loadDefaultUrl();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 comes only from the "dbnewopen" branch. Result 2 refreshes the current
        // page, result 3 loads the fragment's default URL again, and any other result is ignored.
        if (requestCode == 1000) {
            if (resultCode == 2) {
                reloadWeb();
            } else if (resultCode == 3) {
                updateWeb();
            }
        }
    }

    //webView 返回回退逻辑
    @Override
    public void onBackPressed() {
        // The fragment handles back first; the activity closes only when the fragment returns
        // false.
        if (!webFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
