/*
 * Runs the complaint and feedback screen on top of SubjectActivity's web page and input panel. The
 * page talks back through the grounds bridge to switch the toolbar and to record help or feedback
 * page views, which also sets helpPageActive. A submit turns on dev_mode, starts the shared
 * network diagnose thread once, and stamps send_log. It then schedules a timer that fetches DNS
 * info and starts the error log service. sendCallbackToWeb hands the escaped input to the page's
 * subject_callback function, and onResume reloads the page when the user logged in while away.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.DnsInfoBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.NetworkDiagnoseThread;
import unnamed.JsonUtil;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.IfengLogger;

/**
 * 意见反馈
 */
@NBSInstrumented
public class FeedbackActivity extends SubjectActivity {
    /**
     * Placeholder for each newline of the feedback text in sendCallbackToWeb, so the text stays on
     * one line inside a single-quoted JavaScript argument.
     */
    private final String lineBreakToken = "{breakLine}";

    /** 是否已经登录 */
    private boolean loggedIn = false;
    private EditText userInfoInput;

    /**
     * Drives the repeating log upload scheduled by submitInput; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Starts true, so the first addHelpStatistic call only clears it and records nothing, since
     * listenKeyboardLayout already records the help view on create; later calls record a view each
     * time.
     */
    private boolean skipHelpStatistic = true;
    /**
     * True while the page shows its help part and false after addFeedbackStatistic; onResume turns
     * it into the last URL format argument, 0 for help and 1 for feedback.
     */
    private boolean helpPageActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Records a page view with the help id and type other as soon as the screen is created.
        listenKeyboardLayout();

        topBar.setTitle("投诉");

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void listenKeyboardLayout() {
        statisticPageBean.setId(StatisticUtil.SpecialPageId.help.toString());
        statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarType(4);
        userInfoInput = (EditText) findViewById(R.id.user_info);
        // Login state captured when the views are built; onResume compares it with the current
        // state to detect a login made while the screen was away.
        loggedIn = UserAccountPrefs.getInstanceFor(this).isLoggedIn();
    }

    @Override
    protected void submitInput() {
        super.submitInput();
        // Turns on dev_mode, then starts the diagnose thread only if it has neither finished nor
        // is running, so repeated submits do not start it twice.
        PreferenceUtil.save(activity, "dev_mode", true);
        NetworkDiagnoseThread diagnoseThread = NetworkDiagnoseThread.getInstance(activity);
        if (!diagnoseThread.isFinished() && !diagnoseThread.isRunning()) {
            NetworkDiagnoseThread.getInstance(activity).start();
        }
        // Start of the 30 minute sending window read by the timer task; each submit resets it.
        PreferenceUtil.saveLong(activity, "send_log", System.currentTimeMillis());
        // Runs at once and then every 5 minutes, and sends only while under 30 minutes have passed
        // since send_log. For example, runs at 0 to 25 minutes send, while runs at 30 minutes and
        // later do nothing, though the timer keeps firing until onDestroy.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long start = PreferenceUtil.getLong(activity, "send_log", -1L);
                long end = System.currentTimeMillis();
                long dur = end - start;
                if (dur < 1000 * 60 * 30) {
                    // setPackage keeps the intent inside this app's package.
                    Intent intent = new Intent("com.tortemex.intent.SEND_ERR_LOG");
                    intent.putExtra("type", "feedback_log");
                    intent.setPackage(getPackageName());
                    sendLog(intent);
                }
            }
        }, 0 /* 表示计时器启动后立即执行 */, 1000 * 60 * 5 /* 间隔5min执行 */);
    }

    /**
     * Asks for DNS info first and then starts the log service with the given intent. On failure
     * the service still starts, only without the dnsinfo extra.
     */
    private void sendLog(final Intent intent) {
        IfengNewsApp.getBeanLoader().startLoading(
                new BeanRequest("https://nstool.example", new LoadListener<DnsInfoBean>() {

                    @Override
                    public void postExecut(BeanRequest<?, ?, DnsInfoBean> req) {
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, DnsInfoBean> req) {
                        activity.startService(intent);
                        IfengLogger.log("FeedbackActivity", "sendLog Info");
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, DnsInfoBean> req) {
                        // A completed request without a result starts no service.
                        DnsInfoBean info = req.getResult();
                        if (info != null) {
                            String dnsinfo = JsonUtil.toJson(info);
                            intent.putExtra("dnsinfo", dnsinfo);
                            activity.startService(intent);
                            IfengLogger.log("FeedbackActivity", "sendLog Info");
                        }
                    }
                }, DnsInfoBean.class, ApiUrls.dnsInfoParser(), true, 257));
    }

    /** 接口 */
    public class FeedbackInterface extends SubjectActivity.SubjectInterface {
        /** 根据网页传入的类型切换底部工具栏 */
        @Override
        @JavascriptInterface
        public void setToolBarType(final int type) {
            // Bridge calls arrive off the main thread, so the toolbar change is posted to the UI
            // thread; values other than 1 to 4 change nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (1 == type) {
                        setToolbarType(1);
                    }
                    if (2 == type) {
                        setToolbarType(2);
                    } else if (3 == type) {
                        setToolbarType(3);
                    } else if (4 == type) {
                        setToolbarType(4);
                    }
                }
            });
        }

        @JavascriptInterface
        public void addHelpStatistic() {
            if (FeedbackActivity.this.skipHelpStatistic) {
                FeedbackActivity.this.skipHelpStatistic = false;
                return;
            }
            // Marks the help part active, so a later login reload opens it with argument 0.
            FeedbackActivity.this.helpPageActive = true;
            PageStatisticBean pb = new PageStatisticBean();
            pb.setId(StatisticUtil.SpecialPageId.help.toString());
            pb.setRef(StatisticUtil.SpecialPageId.fbk.toString());
            pb.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(pb).start();
        }

        @JavascriptInterface
        public void addFeedbackStatistic() {
            // From here a login reload in onResume opens the page with argument 1.
            FeedbackActivity.this.helpPageActive = false;
            PageStatisticBean pb = new PageStatisticBean();
            pb.setId(StatisticUtil.SpecialPageId.fbk.toString());
            pb.setRef(StatisticUtil.SpecialPageId.help.toString());
            pb.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(pb).start();
        }
    }

    @Override
    protected void injectThumbScript(WebView webView) {
        // The page reaches this bridge as grounds, which the script in sendCallbackToWeb also
        // calls for sendFailCallback.
        webView.addJavascriptInterface(new FeedbackInterface(), "grounds");
    }

    /** 转义反斜杠和单引号，避免破坏拼接的js字符串 */
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: a'b\c becomes a\'b\\c.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void sendCallbackToWeb(Bundle bundle) {
        // Newlines become the token before escaping, because a raw newline would break the
        // single-quoted JavaScript string.
        String content = escapeJs(bundle.getString("content").replace("\n", lineBreakToken));
        String userInfo = escapeJs(bundle.getString("userinfo"));
        String[] imageUrls = bundle.getStringArray("images");
        String memberId = UserAccountPrefs.getInstanceFor(this).getString("uid");
        String nickName = escapeJs(UserAccountPrefs.getInstanceFor(this).getString("nickname"));
        String thumbnails = UserAccountPrefs.getInstanceFor(this).getString("thumbnails");

        // Builds a javascript: URL that calls subject_callback with eleven quoted arguments in a
        // fixed order, passing the nickname twice and the images as toJsArrayString's text. If the
        // function is missing it calls grounds.sendFailCallback instead, and any thrown error is
        // only logged to the console.
        String javascriptStr = "javascript: try { if(typeof subject_callback=='function') { subject_callback('"
                + memberId
                + "','"
                + nickName
                + "','"
                + nickName
                + "','"
                + content
                + "','"
                + thumbnails
                + "','"
                + toJsArrayString(imageUrls)
                + "','"
                + userInfo
                + "','"
                + inputParam2
                + "','"
                + inputParam3
                + "','"
                + replyName
                + "','" + inputParam5 + "'); } else { grounds.sendFailCallback();}}catch(e){console.log('callback_error');}";
        // The script runs only in the current WebView, and only when the list and that entry
        // exist.
        if (webViews != null && webViews.get(getCurrentWebIndex()) != null) {
            webViews.get(getCurrentWebIndex()).loadUrl(javascriptStr);
        }

        // 清空封面图列表
        this.imageUrls = new ArrayList<String>();
        // Drops the reply target, so the next submission starts without one.
        clearReplyTarget();
    }

    @Override
    protected void applyInputMode(int inputMode) {
        // Mode 4 shows the photo list with the feedback title and hint; every other mode uses the
        // parent's setup.
        if (inputMode == 4) {
            photoList.setVisibility(View.VISIBLE);
            titleView.setText("发表意见");
            commentEditText.setHint("可点击右下角相机图标上传图片");
        } else {
            super.applyInputMode(inputMode);
        }
    }

    @Override
    protected Bundle collectInput() {
        Bundle bundle = super.collectInput();
        // Adds the trimmed contact field under userinfo, the key sendCallbackToWeb reads back.
        bundle.putString("userinfo", userInfoInput.getText().toString().trim());
        return bundle;
    }

    @Override
    protected boolean validateComment(int event) {
        // Event 2 gets only the parent's check; any other event runs the parent check for event 5
        // and then the length rule below.
        if (2 == event) {
            return super.validateComment(2);
        } else {
            // 调用父类的check
            if (!super.validateComment(5)) {
                return false;
            }

            // With no image uploading or attached, trimmed text under 10 characters is refused.
            // For example, "hello" (5) shows the toast and returns false, while one attached image
            // lets it through.
            String content = commentEditText.getText().toString().trim();

            // 如果没有任何照片，并且文字少于10个
            if (0 >= uploadingCount && (null == imageUrls || 0 >= imageUrls.size())
                    && content.length() < 10) {
                ToastHelper.getInstance(activity).showIconTextRes(
                        R.drawable.font_not_less_toast, R.string.toast_feedback_little_content);
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean checkImageLimit() {
        // More than 8 images is refused: 9 fails, 8 passes.
        if (null != imageUrls && 8 < imageUrls.size()) {
            showMessage("超过图片上传上线");
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        // Fires when the user is logged in now but was not when the views were built. It reloads
        // the feedback URL formatted with the member id and the part flag, plus the common
        // parameters.
        if (UserAccountPrefs.getInstanceFor(this).isLoggedIn() && !loggedIn) {
            final String memberId = UserAccountPrefs.getInstanceFor(this).getString("uid");
            final WebView webView = this.webViews.get(getCurrentWebIndex());
            if (this.helpPageActive) {
                webView.loadUrl(UrlUtil.buildUrl(String.format(AppConfig.FEEDBACK_URL, memberId, 0)
                        + "&" + UrlUtil.commonParams()));
            } else {
                webView.loadUrl(UrlUtil.buildUrl(String.format(AppConfig.FEEDBACK_URL, memberId, 1)
                        + "&" + UrlUtil.commonParams()));
            }

            // One second after the reload starts, the back history is cleared.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                }
            }, 1000);
        }
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void resetComment(boolean needClearTips) {
        // The contact field is emptied only when needClearTips is false.
        if (!needClearTips) {
            userInfoInput.setText("");
        }
        super.resetComment(needClearTips);
    }

    @Override
    public void finish() {
        // Every close of this screen sets the shared fromNotification flag to true.
        StatisticUtil.fromNotification = true;
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    @Override
    public void onDestroy() {
        // Stops the repeating log task before the screen goes away.
        timer.cancel();
        super.onDestroy();
    }
}
