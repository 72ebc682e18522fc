/*
 * Hosts a WebFragment for ad pages and records a page statistic for them. initPageStatistic reads
 * the intent extras into fields (ad JSON, URL, title, channel, toolbar and ad flags); registerTask
 * and unregisterTask, both run from onCreate, read those fields to fill the statistic bean and to
 * build the fragment's arguments. The remaining overrides wrap lifecycle steps with tracing
 * instrumentation, pass permission results to the fragment, report a task on resume, and on Back
 * send launch or redirect-home intents to a channel or tab.
 */
package com.tortemex.news2.advertise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.fragment.WebFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import org.json.JSONObject;

import unnamed.ActivityRouter;
import unnamed.DeviceUtil2;
import unnamed.PushActionFilter;
import unnamed.PushIntentFactory;
import unnamed.ShareReporter;
import unnamed.TextUtil;

/**
 *广告webView页面
 */
@NBSInstrumented
public class AdDetailActivity extends BaseFragmentActivity {
    private WebFragment webFragment;
    private String articleType;
    private String channelId;
    private String webTopTitle;
    private String content;
    private boolean showTopBar;
    private String userCenterKey;
    /**
     * Parsed from the "web_ad_data" extra; when it is present, a fixed page address takes the
     * place of the URL extra.
     */
    private JSONObject adData = null;

    private Channel channel;

    private boolean immersive = false;

    /**
     * Starts empty; registerTask and the fragment arguments read it, so it must be set before
     * onCreate runs those steps.
     */
    private String webUrl = "";
    private boolean isAdUrl = false;
    private String webAdData = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_view);
        // Order matters: registerTask fills statisticPageBean's ref and rnum, and unregisterTask
        // copies them into the fragment's bean.
        registerTask();
        unregisterTask();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        try {
            webAdData = getIntent().getStringExtra("web_ad_data");
            if (!TextUtils.isEmpty(webAdData)) {
                adData = NBSJSONObjectInstrumentation.init(webAdData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure adData is reset to null so the URL extra is used instead.
            adData = null;
        }
        try {
            if (adData != null) {
                // With ad data present, a fixed page is loaded instead of the URL extra; the raw
                // JSON still goes to the fragment as web_ad_data.
                webUrl = "http://www.news.example/t/show1.html";
            } else {
                webUrl = (String) getExtraValue("URL");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Example: a URL containing "?immersion=true" turns on immersive mode, which later lets
        // the content draw behind the system bars.
        if (!TextUtils.isEmpty(webUrl) && TextUtils.equals(Uri.parse(webUrl).getQueryParameter("immersion"), "true")) {
            immersive = true;
        }
        webTopTitle = (String) getExtraValue("web_top_title");
        content = (String) getExtraValue("content");
        articleType = (String) getExtraValue("extra.com.ifeng.news2.article_type");
        if (getIntent() != null) {
            channel = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
            channelId = channel != null ? channel.getId() : "";
            // The toolbar defaults to shown unless the extra or the URL says otherwise.
            showTopBar = shouldShowToolbar(webUrl, ((Boolean) getIntentExtra("is_show_toolbar", true)));
            if (getIntent().getExtras() != null) {
                // The flag defaults to true when extras exist but lack the key, and stays false
                // when there are no extras.
                isAdUrl = getIntent().getExtras().getBoolean("extra.com.ifeng.extra_url_isad", true);
            }
            userCenterKey = getIntent().getStringExtra("com.tortemex.news.user_center.key");
        }
    }

    /**
     * Example: any URL containing "isFull=1" hides the toolbar, whatever the extra says.
     */
    private boolean shouldShowToolbar(String webUrl, boolean isShow) {
        if (!TextUtils.isEmpty(webUrl) && webUrl.contains("isFull=1")) {
            return false;
        }
        return isShow;
    }

    private void registerTask() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String action = intent.getAction() != null ? intent.getAction() : "";
        // Defaults come from the inherited pageBean and statisticPageBean; the URL-derived id may
        // be replaced below.
        String ref = pageBean.getRef();
        String id = TextUtil.getIdFromUrl(webUrl);
        String webTypeStaId = intent.getStringExtra("WEB_TYPE_STATISTIC_ID");
        String rnum = statisticPageBean.getRnum();
        String showType = pageBean.getShowtype();
        String refType = pageBean.getReftype();
        String recomToken = pageBean.getRecomToken();
        String src = pageBean.getSrc();
        String tag = pageBean.getTag();
        StatisticUtil.StatisticPageType pageType;
        pageType = StatisticUtil.StatisticPageType.other;
        // The initial "other" is always overwritten: a shoppdnew channel keeps "other" and every
        // other case gets "ad".
        if (channel != null
                && "shoppdnew".equalsIgnoreCase(channel.getId())) {
            pageType = StatisticUtil.StatisticPageType.other;
        } else {
            pageType = StatisticUtil.StatisticPageType.ad;
        }
        // A push action forces the ad type and saves a push record; the local-channel action uses
        // the ts page id; the user-center action maps known keys to special ids, and an unmatched
        // key keeps the URL id.
        switch (action) {
            case "action.com.ifeng.news2.push": {
                pageType = StatisticUtil.StatisticPageType.ad;
                ref = pageBean.getRef();
                savePushRecord(webUrl);
                break;
            }
            case "com.tortemex.intent.LOCAL_CHANNEL": {
                id = StatisticUtil.SpecialPageId.ts.toString();
                break;
            }
            case "action.com.ifeng.news2.from_user_center": {
                if ("com.tortemex.news.user_center.activity".equals(userCenterKey)) {
                    id = StatisticUtil.SpecialPageId.my_activity.toString();
                } else if ("com.tortemex.news.user_center.account".equals(userCenterKey)) {
                    id = StatisticUtil.SpecialPageId.my_package.toString();
                } else if ("com.tortemex.news.user_center.bought".equals(userCenterKey)) {
                    id = StatisticUtil.SpecialPageId.my_bought.toString();
                } else if ("\u6211\u7684\u4e66\u67b6".equals(userCenterKey)){
                    id = StatisticUtil.SpecialPageId.my_book.toString();
                }
                break;
            }
            default: {
                break;
            }
        }
        // An empty ref falls back to the channel id, which is "" when no channel was passed.
        ref = (TextUtils.isEmpty(ref) ? channelId : ref);
        // 带 needpage=1 的页面不在此处统计
        boolean isNeedPage = webUrl == null || webUrl.contains("needpage=1");
        // Also returns when webUrl is null, so no statistic starts and the bean keeps its
        // inherited ref and rnum.
        if (isNeedPage) {
            return;
        }

        // Example: tag "abc" and rnum "3" give "abc_3"; if either is empty, rnum is left as is.
        rnum = (!TextUtils.isEmpty(rnum) && !TextUtils.isEmpty(tag) ? tag + "_" + rnum : rnum);

        statisticPageBean.setId(id);
        statisticPageBean.setWebTypeStaId(webTypeStaId);
        statisticPageBean.setRef(ref);
        statisticPageBean.setType(pageType.toString());
        statisticPageBean.setRecomToken(recomToken);
        statisticPageBean.setShowtype(showType);
        statisticPageBean.setReftype(refType);
        statisticPageBean.setRnum(rnum);
        statisticPageBean.setSrc(src);

        PageStatistic.newPageStatistic()
                .addPageStatisticBean(statisticPageBean)
                .start();
    }

    private void unregisterTask() {

        // Argument keys are the ones WebFragment reads; webAdData is passed even when it is null.
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra.com.ifeng.news2.channel", channel);
        // A fresh bean carrying only ref and rnum goes to the fragment, not the activity's own
        // bean.
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setRef(statisticPageBean.getRef());
        pageStatisticBean.setRnum(statisticPageBean.getRnum());
        arguments.putSerializable("action.com.ifeng.new2.page.statistic.bean", pageStatisticBean);
        arguments.putString("com.tortemex.news.web_fragment.WEB_URL", webUrl);
        arguments.putString("com.tortemex.news.web_fragment.WEB_TOP_TITLE", webTopTitle);
        arguments.putBoolean("com.tortemex.news.web_fragment.WEB_TOP_IMMERSION", immersive);
        arguments.putBoolean("com.tortemex.news.web_fragment.SHOW_TOP_BAR", showTopBar);
        arguments.putBoolean("extra.com.ifeng.extra_url_isad", isAdUrl);
        arguments.putString("web_ad_data", webAdData);

        FrameLayout contentView = findViewById(R.id.web_content);
        // Immersive pages draw behind the system bars; the others are padded to fit them.
        if (immersive) {
            contentView.setFitsSystemWindows(false);
        } else {
            contentView.setFitsSystemWindows(true);
        }

        webFragment = (WebFragment) Fragment.instantiate(this, WebFragment.class.getName(), arguments);
        webFragment.setWebViewListener(new WebFragment.WebViewListener() {
            @Override
            public void onWebViewReady(@NonNull WebView view) {
            }

            @Override
            public boolean shouldOverrideUrl(@NonNull WebView view, String url) {
                return false;
            }

            @Override
            public void onWebViewPageFinished(@NonNull WebView view, String url) {
                // Only for user-center launches: after each page finishes, the fragment's script
                // constants run in this order.
                if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
                    view.loadUrl(WebFragment.SHARE_TITLE_SCRIPT);
                    view.loadUrl(WebFragment.SHARE_DESC_SCRIPT);
                    view.loadUrl(WebFragment.SHARE_URL_SCRIPT);
                    view.loadUrl(WebFragment.SHARE_THUMB_SCRIPT);
                    view.loadUrl(WebFragment.DEFAULT_TITLE_SCRIPT);
                    view.loadUrl(WebFragment.SET_USER_CENTER_SCRIPT);
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.web_content, webFragment);
        // Allowing state loss keeps the commit from throwing if state was already saved, at the
        // cost of the transaction possibly being lost.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to the fragment first, then to the activity's own handling.
        if(null != webFragment){
            webFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // Reports with code 13 only when both the push and reporting checks pass for the
        // application.
        if (PushIntentFactory.isPushActivated(getApplication())&& DeviceUtil2.isReportEnabled(getApplication())) {
            ShareReporter.reportTask(AdDetailActivity.this,13,"");
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onFollowNumChanged() {
        // Clears the fragment's web history.
        if (webFragment != null) {
            webFragment.clearHistory();
        }
    }

    @Override
    public void onBackPressed() {
        // onBackPressed returning true means the fragment consumed Back. Otherwise launch or
        // redirect-home intents open a channel or tab before this activity finishes.
        if(!webFragment.onBackPressed()){
            if(getIntent() != null && (PushActionFilter.isLaunchAction(getIntent().getAction())
                    || getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))){
                ActivityRouter.openChannelOrTab(this, getIntent(), null);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation hook runs before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * The object an ad page's script reaches as "ifeng"; it belongs to the page's activity.
     */
    public static class JsInterface {
        /**
         * Holds the activity passed in; the class declares no methods of its own.
         */
        private final AdDetailActivity activity;

        public JsInterface(AdDetailActivity activity) {
            this.activity = activity;
        }
    }
}
