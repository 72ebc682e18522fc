/*
 * Drives a login screen with three interchangeable panels: an SMS-code phone login, an
 * account-and-password login with an optional captcha and third-party buttons, and a one-click
 * login that relies on an operator token. The loginMode field selects which panel updateLoginMode
 * shows, the header links move between modes, and the presence of a one-click token decides
 * whether that mode can be reached at all. Each panel ends in a network request whose result
 * reaches onLoginResult or finishLogin, which save the user, run shared refreshes, may open
 * BindActivity, and close the activity with result 101. One-click token callbacks are handed to
 * the handler as messages 110 and 111, and onDestroy discards any still queued.
 */
package com.tortemex.news2.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.selvozo.linkaccount.callback.TokenResult;

import com.tortemex.flaover.FlavorsFactory;
import com.tortemex.flaover.activity.ActivityFlavorsInterface;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.ThirdAccountLoginBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserInfoBean;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ClearEditText;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.AccountUtil;
import unnamed.AppSingleton;
import unnamed.BeanRequest;
import unnamed.ChannelSync;
import unnamed.ClickThrottle;
import unnamed.CollectionManager;
import unnamed.DensityUtil;
import unnamed.DeviceUtil2;
import unnamed.ImageLoadListener;
import unnamed.IfengLogger;
import com.google.gson.Gson;
import unnamed.JsonUtil;
import unnamed.KeyboardUtil;
import unnamed.LinkedMeLoginUtils;
import unnamed.LinkedMeTokenListener;
import unnamed.LoadListener;
import unnamed.LocationHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionUtil;
import unnamed.PhoneCheckCallback;
import unnamed.PreferenceUtil;
import unnamed.PrivacyDialogHelper;
import unnamed.ProgressDialogHelper;
import unnamed.ShareManager;
import unnamed.ShareReporter;
import unnamed.SmsCodeController;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.UrlUtil;
import unnamed.UserAccountManager;
import unnamed.UserAccountPrefs;
import unnamed.UserMessageManager;

/**
 * Hosts the three LoginPanel implementations as inner classes so they can reach the activity's
 * shared state: deviceInfo, pendingAccount, loginMode and the login-result helpers. Clicks on the
 * screen-level header views come through this class's onClick, while each panel registers itself
 * as the listener for its own controls.
 */
@NBSInstrumented
public class AccountLoginActivity extends AppBaseActivity implements View.OnClickListener {

    // 定义输入模式（手机快捷 / 密码登录 / 一键登录）
    private final int modePhone = 1;
    private final int modePassword = 2;
    private final int modeLinkme = 3;

    /**
     * userInfo and deviceInfo are rebuilt by registerTask and unregisterTask during onCreate;
     * deviceInfo is later handed to the account-login dialog and to BindActivity, so it has to
     * carry the encoded si value and any location before a login starts.
     */
    private UserInfoBean userInfo;
    private UserDeviceInfo deviceInfo;

    private View backButton, weiboAccountView, tenqzAccountView, weixinAccountView;
    private TextView forgotPasswordView, changeModeView, linkmeChangeView, accountPwLoginView;
    /**
     * defaultPanel is assigned only in onCreate, and only as an AccountPanel, with simplePanel as
     * a PhonePanel; that is why onClick and onActivityResult cast defaultPanel without a type
     * check.
     */
    private LoginPanel defaultPanel, simplePanel;
    private QuickLoginPanel linkmePanel;
    private RelativeLayout contentLayout;

    // 一键登录回调
    private LinkedMeTokenListener linkAccountHelper;
    private Dialog progressDialog;
    private LinearLayout containerLayout;

    /**
     * Starts in phone mode; initQuickLogin may switch it to modeLinkme before the first
     * updateLoginMode call, and the header-link branches of onClick move between the three values
     * afterwards.
     */
    private int loginMode = modePhone;
    private ActivityFlavorsInterface flavorsInterface;
    /**
     * Starts as the login_account extra read in initPageStatistic, is replaced by the phone number
     * once an SMS request is answered, and serves as the fallback username in resolveUsername and
     * as the last argument of the collect parameter in loginWithAccount.
     */
    private String pendingAccount;

    /**
     * Receives one-click results from the LinkedMeTokenListener callbacks, so panel and mode
     * updates run on this handler's thread rather than the callback's. Message 110 is posted only
     * by a successful onOneClickResult and 111 only by a successful onAuthResult.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only codes 110 and 111 are handled; any other message is ignored.
            switch (msg.what) {
                case 110:
                    // The token is stored both on the panel, whose show reads its mobile number
                    // and operator type, and in LinkedMeLoginUtils; once stored, the one-click
                    // mode becomes reachable and is selected at once.
                    TokenResult tokenResult = (TokenResult) msg.obj;
                    linkmePanel.setTokenResult(tokenResult);
                    LinkedMeLoginUtils.setTokenResult(tokenResult);
                    loginMode = modeLinkme;
                    updateLoginMode();
                    break;
                case 111:
                    TokenResult tokenResultAuth = (TokenResult) msg.obj;
                    // operatorName was set by onAuthResult just before this message was posted, so
                    // the request built by linkedMeLogin pairs the access token with the operator
                    // of the same result.
                    linkmePanel.linkedMeLogin(tokenResultAuth.getAccessToken(), linkmePanel.getOperatorName());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The panels must exist before registerTask, which calls init on two of them, and init must
     * run before initViews binds views, because AccountPanel.bindView writes the account prefill
     * that its init reads from the intent. Page statistics and flavor hooks run once the views are
     * in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after every setup step, so the measured
        // create time covers layout, panels, statistics and flavor hooks.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);
        defaultPanel = new AccountPanel();
        simplePanel = new PhonePanel();
        linkmePanel = new QuickLoginPanel();
        registerTask();
        initViews();
        onFollowNumChanged();
        initFlavors(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * pendingAccount is seeded from the same login_account extra that AccountPanel.init reads, so
     * the SMS path has a fallback username even before any code has been sent.
     */
    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        pendingAccount = (String) getExtraValue("action.com.ifeng.news2.login_account");
    }

    /**
     * Looks up the flavor-specific hook object for AppConfig.flavorName; when the factory returns
     * null the activity runs without flavor callbacks, and onDestroy applies the same null check.
     */
    private void initFlavors(Bundle savedInstanceState) {
        flavorsInterface = FlavorsFactory.getLoginActivityFlavorsInterface(AppConfig.flavorName);
        if (flavorsInterface != null) {
            flavorsInterface.onCreate(this, savedInstanceState);
        }
    }

    /**
     * Tags the page statistic with the lgp page id and the other type, then starts it.
     */
    private void onFollowNumChanged() {
        statisticPageBean.setId(StatisticUtil.StatisticPageType.lgp.toString());
        statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    /**
     * The panels' init calls run first, unregisterTask then replaces both userInfo and deviceInfo
     * with fresh objects, and only after that are coordinates written; fillLocation must stay
     * after unregisterTask or its values would land on a replaced object. Location is read only
     * when every location permission is already granted, and nothing is requested from here.
     */
    private void registerTask() {
        userInfo = new UserInfoBean();
        deviceInfo = AccountUtil.getDeviceInfo(this);
        defaultPanel.init();
        simplePanel.init();
        unregisterTask();
        if (PermissionUtil.hasAllPermissions(this, PermissionUtil.LOCATION_PERMISSIONS)) {
            fillLocation();
        }
    }

    /**
     * Builds the device payload sent with logins: statid and commid are "-1", IMEI comes from
     * DeviceUtil2, SIM, IMSI, language and device are blank, and the MAC address goes onto
     * deviceInfo. The whole userInfo is then serialised to JSON and URL-encoded into si.
     */
    private void unregisterTask() {
        userInfo = new UserInfoBean();
        userInfo.setStatid("-1");
        userInfo.setCommid("-1");
        deviceInfo = new UserDeviceInfo();
        userInfo.setIMEI(DeviceUtil2.getImei(this));
        userInfo.setSIM("");
        userInfo.setIMSI("");
        userInfo.setLang("");
        userInfo.setDevice("");
        String mac = DeviceUtil2.getMacAddress(activity);
        deviceInfo.setMacAddress(mac);
        deviceInfo.setUserInfo(userInfo);
        // The JSON is taken after every field is set, so later changes to userInfo would not be
        // reflected in si.
        String userInfoJson = JsonUtil.toJson(userInfo);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch does not
            // run in practice; if it did, si would stay unset.
            deviceInfo.setSi(URLEncoder.encode(userInfoJson, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every header view to this activity's onClick and gives each panel its own root layout.
     * The account_content listener swallows taps on the content area, since onClick returns for it
     * without acting.
     */
    private void initViews() {
        getWindow().setBackgroundDrawableResource(R.drawable.grey_color);
        weiboAccountView = findViewById(R.id.weibo_account);
        tenqzAccountView = findViewById(R.id.tenqz_account);
        weixinAccountView = findViewById(R.id.weixin_account);
        backButton = findViewById(R.id.back);
        forgotPasswordView = (TextView) this.findViewById(R.id.ul_forgot_password);
        forgotPasswordView.setOnClickListener(this);
        changeModeView = (TextView) this.findViewById(R.id.tv_change_mode);
        changeModeView.setOnClickListener(this);
        linkmeChangeView = (TextView) this.findViewById(R.id.phone_linkme_change);
        linkmeChangeView.setOnClickListener(this);
        accountPwLoginView = (TextView) this.findViewById(R.id.account_pw_login);
        accountPwLoginView.setOnClickListener(this);
        this.findViewById(R.id.account_content).setOnClickListener(this);
        backButton.setOnClickListener(this);
        weiboAccountView.setOnClickListener(this);
        tenqzAccountView.setOnClickListener(this);
        weixinAccountView.setOnClickListener(this);
        // Each panel is bound to its own container, though AccountPanel looks most of its views up
        // on the whole activity rather than inside this root.
        defaultPanel.bindView(this.findViewById(R.id.login_default));
        simplePanel.bindView(this.findViewById(R.id.login_simple));
        linkmePanel.bindView(this.findViewById(R.id.login_linkme_layout));
        containerLayout = (LinearLayout) this.findViewById(R.id.login_container);
        contentLayout = (RelativeLayout) this.findViewById(R.id.account_content);

        initQuickLogin();
        updateLoginMode();
    }

    /**
     * 初始化一键登录
     */
    private void initQuickLogin() {
        // When one-click login is disabled no listener is registered and linkmePanel keeps a null
        // token; updateLoginMode then hides every link that leads to modeLinkme.
        if (!LinkedMeLoginUtils.isEnabled()) {
            return;
        }
        linkAccountHelper = new LinkedMeTokenListener(new LinkedMeTokenListener.TokenCallback() {
            @Override
            public void onOneClickResult(boolean isSuccess, TokenResult result, String info) {
                IfengLogger.logDebug("LinkAccount", "isSuccess:"+isSuccess+"  info :"+info);
                // Statistics record every pre-fetch outcome, but only a success posts message 110;
                // a failure leaves the screen in its current mode.
                LinkedMeLoginUtils.recordStatistic(isSuccess);
                if (isSuccess) {
                    Message message = new Message();
                    message.what = 110;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onAuthResult(boolean isSuccess, TokenResult result, String info) {
                IfengLogger.logDebug("LinkAccount", "isSuccess:"+isSuccess+" info :"+info);
                if (isSuccess) {
                    Message message = new Message();
                    // The operator name is mapped from the result's operator type before posting,
                    // so the handler can pass it together with the access token.
                    linkmePanel.setOperatorName(LinkedMeLoginUtils.mapOperatorCode(result.getOperatorType()));
                    message.what = 111;
                    message.obj = result;
                    handler.sendMessage(message);
                } else {
                    //隐藏加载动画
                    linkmePanel.hideLoading();
                    // A failed authorisation stops the spinner started by the quick-login button
                    // and shows the shared one-click error, without posting any message.
                    LinkedMeLoginUtils.showLoginError(AccountLoginActivity.this);
                }
            }
        });
        LinkedMeLoginUtils.setTokenResultListener(linkAccountHelper);
        // A non-null preLogin result selects quick-login mode before updateLoginMode runs at the
        // end of initViews. That makes it the first panel shown.
        if (LinkedMeLoginUtils.preLogin() != null) {
            // The stored token is read back from LinkedMeLoginUtils rather than taken from the
            // preLogin return value.
            linkmePanel.setTokenResult(LinkedMeLoginUtils.getTokenResult());
            loginMode = modeLinkme;
        }
    }

    /**
     * 根据当前登录方式切换界面
     */
    private void updateLoginMode() {
        // Each case hides the other two panels before showing its own, then sets the four header
        // links. Links leading to modeLinkme appear only when linkmePanel holds a token. Example
        // without a token: phone mode shows only the password link; password mode shows
        // forgot-password and the SMS link, so the only way out is back to phone mode.
        switch (loginMode) {
            case modePhone:
                defaultPanel.hide();
                linkmePanel.hide();
                simplePanel.show(true);
                forgotPasswordView.setVisibility(View.GONE);
                changeModeView.setVisibility(View.GONE);
                // In phone mode this link offers one-click login, and in modeLinkme the same view
                // reads change_phone and leads back here, matching the phone_linkme_change branch
                // of onClick.
                if (linkmePanel.getTokenResult() != null) {
                    linkmeChangeView.setText(R.string.linkedme_login);
                    linkmeChangeView.setVisibility(View.VISIBLE);
                } else {
                    linkmeChangeView.setVisibility(View.GONE);
                }
                accountPwLoginView.setText(R.string.account_passoword_login);
                accountPwLoginView.setVisibility(View.VISIBLE);
                break;
            case modePassword:
                simplePanel.hide();
                linkmePanel.hide();
                defaultPanel.show(true);
                forgotPasswordView.setVisibility(View.VISIBLE);
                changeModeView.setVisibility(View.VISIBLE);
                changeModeView.setText(R.string.phone_sms_login);
                linkmeChangeView.setVisibility(View.GONE);
                // The same view is relabelled per mode: in password mode it leads to one-click
                // login, while in the other two modes it leads to password login, matching the
                // account_pw_login branch of onClick.
                if (linkmePanel.getTokenResult() != null) {
                    accountPwLoginView.setText(R.string.linkedme_login);
                    accountPwLoginView.setVisibility(View.VISIBLE);
                } else {
                    accountPwLoginView.setVisibility(View.GONE);
                }
                break;
            case modeLinkme:
                simplePanel.hide();
                defaultPanel.hide();
                linkmePanel.show(true);
                forgotPasswordView.setVisibility(View.GONE);
                changeModeView.setVisibility(View.GONE);
                linkmeChangeView.setText(R.string.change_phone);
                linkmeChangeView.setVisibility(View.VISIBLE);
                accountPwLoginView.setText(R.string.account_passoword_login);
                accountPwLoginView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Copies the saved latitude into X and longitude into Y of deviceInfo; with no saved location
     * both stay unset.
     */
    private void fillLocation() {
        IfengLocation ifengLocation = LocationHelper.getInstance().getSavedLocation();
        if (ifengLocation != null) {
            String x = String.valueOf(ifengLocation.getLatitude());
            String y = String.valueOf(ifengLocation.getLongitude());
            deviceInfo.setX(x);
            deviceInfo.setY(y);
        }
    }

    /**
     * Third-party buttons start an AccountPanel login of the matching type and set a pty value,
     * which is recorded as a btnbind action after the switch. Branches that return early call
     * onClickEventExit themselves, so each path exits the click instrumentation exactly once. Mode
     * links change loginMode and rerun updateLoginMode.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        String pty = null;
        switch (view.getId()) {
            case R.id.weibo_account:
                ((AccountPanel)defaultPanel).login(UserLogin.LoginType.SinaMicroBlog);
                pty = StatisticUtil.ActionPty.swb.toString();
                break;
            case R.id.tenqz_account:
                ((AccountPanel)defaultPanel).login(UserLogin.LoginType.TenQQ);
                pty = StatisticUtil.ActionPty.qq.toString();
                break;
            case R.id.weixin_account:
                ((AccountPanel)defaultPanel).login(UserLogin.LoginType.Wechat);
                pty = StatisticUtil.ActionPty.wxgf.toString();
                break;
            case R.id.ul_forgot_password:
                openAdDetail();
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.forget_password)
                        .builder().runStatistics();
                break;
            // This link is visible only in password mode, where it switches to phone mode; from
            // any other mode it just redraws.
            case R.id.tv_change_mode:
                if (loginMode == modePassword) {
                    loginMode = modePhone;
                }
                updateLoginMode();
                NBSActionInstrumentation.onClickEventExit();
                return;
            // From password mode this goes to one-click mode, from either other mode to password
            // mode. Because the link is hidden in password mode when no token exists, the
            // one-click target is reached here only with a token.
            case R.id.account_pw_login:
                if (loginMode == modePassword) {
                    loginMode = modeLinkme;
                } else {
                    loginMode = modePassword;
                }
                updateLoginMode();
                break;
            // Swaps phone and one-click modes; in password mode this link is hidden and the branch
            // leaves loginMode unchanged.
            case R.id.phone_linkme_change:
                if (loginMode == modePhone) {
                    loginMode = modeLinkme;
                } else if (loginMode == modeLinkme) {
                    loginMode = modePhone;
                }
                updateLoginMode();
                break;
            // Back goes through onBackPressed, so the toolbar button and the system back key share
            // the keyboard reset and the delayed finish.
            case R.id.back:
                this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                return;
            case R.id.account_content:
                NBSActionInstrumentation.onClickEventExit();
                return;
            default:break;
        }
        // pty is set only by the three third-party buttons, so only those record a btnbind action
        // here.
        if (!TextUtils.isEmpty(pty)) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.btnbind)
                    .addPty(pty).builder().runStatistics();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Opens the forgot-password page at AppConfig.an in AdDetailActivity, flagged as not an ad and
     * allowed to resize the window.
     */
    private void openAdDetail() {
        Intent intent = new Intent(this, AdDetailActivity.class);
        intent.putExtra("URL", AppConfig.an);
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        intent.putExtra("WINDOW_RESIZE", true);
        startActivity(intent);
    }

    /**
     * Hides the password panel's keyboards, then finishes 80 ms later with a left-to-right slide.
     * The base back handling is not called; closing happens only through the posted runnable.
     */
    @Override
    public void onBackPressed() {
        defaultPanel.reset();
        // A new Handler is used for the delay instead of the handler field, so releaseCallbacks in
        // onDestroy does not remove the pending finish.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountLoginActivity.this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }, 80);
    }

    /**
     * Shared end of the SMS, account-password and registered one-click logins. User info is saved
     * and the app-wide refreshes run first; an account without a bound phone then goes to
     * BindActivity and this activity stays open, otherwise finishLogin closes it. isFromUsercenter
     * is true only from the SMS path, where it adds report task 11.
     */
    private void onLoginResult(UserLoginBean bean, boolean isFromUsercenter) {
        AccountUtil.saveUserInfo(bean.getUserinfo());
        onLoginSideEffects();
        if (!bean.isAccountPhoneBinded()) {
            BindActivity.start(this, deviceInfo);
        } else {
            finishLogin(isFromUsercenter);
        }
        // checkUnikey runs on both branches, after BindActivity has been started or finish has
        // been requested.
        StatisticUtil.checkUnikey(this);
    }

    /**
     * Runs the refreshes every login path needs: URL state, channel download, offline messages,
     * the app singleton's login hook and subscriptions. The login.state broadcast goes out whether
     * saving subscriptions succeeds or fails, so receivers hear about the login either way.
     */
    private void onLoginSideEffects() {
        UrlUtil.refresh(IfengNewsApp.getInstance());
        ChannelSync.downloadChannels(true);
        UserMessageManager.getInstance().loadOfflineMessages();
        AppSingleton.getInstance().onLogin();
        SubscriptionManager.refreshSubscriptions();
        SubscriptionManager.saveSubscriptions(this, new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.setAction("com.tortemex.news2.login.state");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
                Intent intent = new Intent();
                intent.setAction("com.tortemex.news2.login.state");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Result code 101 is set before finish so the caller receives it. Report task 2 runs for every
     * completed login, task 11 only when the flag is set, and local collections are merged with
     * server data before the activity closes.
     */
    private void finishLogin(boolean isFromUsercenter) {
        setResult(101);
        ToastHelper.getInstance(this).showMessage(getResources().getString(R.string.login_success));
        ShareReporter.reportTask(IfengNewsApp.getInstance(), 2, "");
        if (isFromUsercenter) {
            ShareReporter.reportTask(this, 11, "");
        }
        CollectionManager.getInstance().mergeServerData();
        finish();
    }

    /**
     * Request code 200 carries a picked account back to the password panel and 300 carries the
     * outcome of binding; other codes are ignored after the base class has seen them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                ((AccountPanel)defaultPanel).onAccountPickResult(data, resultCode);
                break;
            case 300:
                ((AccountPanel)defaultPanel).onBindResult(data, resultCode);
                break;
            default:break;
        }
    }

    /**
     * Dismisses both waiting dialogs, tears down ShareManager and the flavor hooks, then discards
     * queued 110 and 111 messages and detaches the token listener before the base class destroys
     * the activity, so queued token results do not reach the panels of a destroyed screen.
     */
    @Override
    public void onDestroy() {
        ProgressDialogHelper.getInstance().dismiss();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ShareManager.getInstance().destroy();
        if (flavorsInterface != null) {
            flavorsInterface.onDestroy();
        }
        releaseCallbacks();
        super.onDestroy();
    }

    /**
     * removeCallbacksAndMessages(null) clears every queued message and runnable on this handler;
     * the listener reference in LinkedMeLoginUtils is set to null so it no longer points at this
     * activity.
     */
    private void releaseCallbacks() {
        handler.removeCallbacksAndMessages(null);
        LinkedMeLoginUtils.setTokenResultListener(null);
        linkAccountHelper = null;
    }

    /**
     * Sets one of two static flags in StatisticUtil before closing: fromNotification when the
     * page's ref equals the yz page type, fromUserCenter otherwise. The delayed back action,
     * finishLogin and onBindResult all close through here.
     */
    @Override
    public void finish() {
        if(StatisticUtil.StatisticPageType.yz.toString().equals(pageBean.getRef())) {
            StatisticUtil.fromNotification = true;
        } else {
            StatisticUtil.fromUserCenter = true;
        }
        super.finish();
    }

    /**
     * Called with the type returned from binding; each of the three third-party types is mapped to
     * its register variant and a new login starts with it. Any other type shows the network-error
     * toast.
     */
    public void onThirdPartyLogin(UserLogin.LoginType loginType) {
        switch (loginType) {
            case Wechat:
                startLogin(UserLogin.LoginType.newWechatRegister);
                break;
            case SinaMicroBlog:
                startLogin(UserLogin.LoginType.newSinaMicroBlogRegister);
                break;
            case TenQQ:
                startLogin(UserLogin.LoginType.newTenQQRegister);
                break;
            default:
                showNetworkError();
                break;
        }
    }

    /**
     * Returns before showing any dialog when the activity is already closing. Unlike the account
     * panel's login, this passes no phone or device info. Only onError and onLoginSuccess act; the
     * other callbacks are empty.
     */
    private void startLogin(UserLogin.LoginType loginType) {
        if (isFinishing()) {
            return;
        }
        ProgressDialogHelper.getInstance().show(this, getString(R.string.login_wating));
        ProgressDialogHelper.getInstance().showDialog();
        UserLogin.createLoginDialog(this)
                .setLoginType(loginType)
                .setPhone(null)
                .setDeviceInfo(null)
                .setCallback(new UserLogin.LoginCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String obj) {
                        ProgressDialogHelper.getInstance().dismiss();
                        showNetworkError();
                    }

                    @Override
                    public void onResult(Object obj) {
                    }

                    @Override
                    public void onAccountReady(UserAccountCallbackUnit unit) {
                    }

                    // Saves the user and runs the shared refreshes itself, then closes with
                    // finishLogin(false), so the bound-phone check of onLoginResult is not applied
                    // on this path.
                    @Override
                    public void onLoginSuccess(UserLoginBean userloginBean, UserAccountCallbackUnit userName) {
                        ProgressDialogHelper.getInstance().dismiss();
                        AccountUtil.saveUserInfo(userloginBean.getUserinfo());
                        onLoginSideEffects();
                        finishLogin(false);
                    }

                    @Override
                    public void onLoginTypeSelected(UserLogin.LoginType loginType) {
                    }

                    @Override
                    public void onRegisterSelected(UserLogin.LoginType type) {
                    }
                }).login();
    }

    /**
     * The toast text reads "network error, please try again later".
     */
    private void showNetworkError() {
        showToast("网络错误，请稍后重试");
    }

    /**
     * Shakes a view horizontally between -10 and 10 pixels: each pass takes 50 ms and repeatCount
     * 4 adds four reversed passes, so the shake lasts 5 × 50 = 250 ms. Both panels call it to draw
     * attention to an error label.
     */
    public void shakeView(TextView textView) {
        // Arguments are fromX, toX, fromY and toY relative to the view, so the movement is
        // horizontal only.
        TranslateAnimation translateAnimation = new TranslateAnimation(-10, 10, 0, 0);
        translateAnimation.setDuration(50);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        textView.startAnimation(translateAnimation);
    }

    /**
     * The key, restart, resume, start and stop overrides only wrap the base calls with NBS
     * instrumentation, keeping the begin calls before super and the end calls after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
     * Contract shared by the three panels: registerTask calls init on the phone and account panels
     * before bindView attaches views, updateLoginMode drives show and hide, and onBackPressed
     * calls reset on the account panel only.
     */
    interface LoginPanel {
        void init();
        void bindView(View root);
        /**
         * Every call in this activity passes true; PhonePanel uses the flag to decide whether to
         * open the keyboard, while the other two panels ignore it.
         */
        void show(boolean keepInput);
        void hide();
        void reset();
    }

    /**
     * Handles SMS-code login: the phone number gates the send-code link, SmsCodeController sends
     * the code and reports back through onSmsResult, a 60-second countdown blocks resending, and
     * the login button checks the phone, posts phone and code, and hands the returned account JSON
     * to loginWithAccount.
     */
    @NBSInstrumented
    class PhonePanel implements View.OnClickListener, SmsCodeController.SmsCallback, LoginPanel {
        private View rootView;
        private EditText phoneInput, smsCodeInput;
        private TextView getSmsCodeView, passwordHintError, phoneHintError;
        private ImageView clearPhoneIcon, clearSmsIcon;
        private View phoneLine, smsLine;
        private TextView loginButton;
        private boolean panelVisible = false;
        private CountdownTask countdownTask = null;
        /**
         * -1 means no countdown has run yet; startCountdown sets 60 and CountdownTask counts down
         * to 0. The phone watcher and the send click both require this to be 0 or less before they
         * enable or send.
         */
        private int countdownSeconds = -1;
        /**
         * Tick length in milliseconds; 60 ticks of 1000 ms give the one-minute resend lock.
         */
        private int countdownInterval = 1000;
        /**
         * Created together with the panel in onCreate, so countdown ticks are posted to the thread
         * that built the activity.
         */
        private Handler countdownHandler = new Handler();

        /**
         * Null until init runs; sendSms creates it on demand when it is still missing.
         */
        private SmsCodeController captchaDialog;

        /**
         * Each run lowers the counter by one and either reschedules itself with the remaining
         * seconds in the label or, at zero, restores the plain resend label, its colour and the
         * enabled state. Example: starting from 60, the first tick one second later shows
         * "重新发送(59)" (resend, 59) and the sixtieth tick re-enables the link.
         */
        class CountdownTask implements Runnable {

            @Override
            public void run() {
                if (null == AccountLoginActivity.this) {
                    return;
                }
                // The decrement comes first, so the last countdown label shown is "重新发送(1)" before
                // the zero state.
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    getSmsCodeView.setText("重新发送");
                    getSmsCodeView.setEnabled(true);
                    getSmsCodeView.setTextColor(getResources().getColor(R.color.day_212223_night_CFCFD1));
                } else {
                    getSmsCodeView.setText("重新发送" + "(" + countdownSeconds + ")");
                    countdownHandler.postDelayed(this, countdownInterval);
                    getSmsCodeView.setTextColor(getResources().getColor(R.color.day_9E9E9E_night_626266));
                }
            }
        }

        /**
         * The first tick is posted before the counter is set to 60; it only runs a full interval
         * later, by which time the counter already holds 60.
         */
        private void startCountdown() {
            countdownTask = new CountdownTask();
            countdownHandler.postDelayed(countdownTask, countdownInterval);
            countdownSeconds = 60;
        }

        /**
         * Binds the SMS panel's views and listeners. The send-code link starts disabled; the phone
         * watcher enables it when the input is exactly 11 characters and no countdown is running.
         * Both text watchers also clear their field's error and recompute whether the login button
         * is enabled.
         */
        @Override
        public void bindView(View root) {
            this.rootView = root;
            phoneInput = (EditText) root.findViewById(R.id.edt_login_nopasswd_phone);
            smsCodeInput = (EditText) root.findViewById(R.id.edit_login_nopasswd_smscode);
            getSmsCodeView = (TextView) root.findViewById(R.id.tv_login_nopasswd_getSmscode);
            clearPhoneIcon = (ImageView) root.findViewById(R.id.img_login_clear_phone);
            clearSmsIcon = (ImageView) root.findViewById(R.id.img_account_smscode_clear);
            phoneHintError = (TextView) root.findViewById(R.id.account_hint_error);
            passwordHintError = (TextView) root.findViewById(R.id.account_hint_error_passwd);
            phoneLine = root.findViewById(R.id.phone_line);
            smsLine = root.findViewById(R.id.smdcode_line);
            loginButton = (TextView) root.findViewById(R.id.btn_account_phone_num_login);
            getSmsCodeView.setOnClickListener(this);
            clearPhoneIcon.setOnClickListener(this);
            clearSmsIcon.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            // Button text colour follows the night-theme flag as read at bind time.
            loginButton.setTextColor(AppConfig.nightThemeOn ? getResources().getColorStateList(R.color.login_activity_text_night_selector) : getResources().getColorStateList(R.color.white));
            getSmsCodeView.setEnabled(false);
            // Clear icons show only for the focused field and only while it has text; losing focus
            // hides the icon.
            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String phone = phoneInput.getText().toString();
                        toggleClearIcon(clearPhoneIcon, phone);
                    } else {
                        clearPhoneIcon.setVisibility(View.INVISIBLE);
                    }
                }
            });
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    toggleClearIcon(clearPhoneIcon, editable.toString());
                    // A length check only: any 11-character text enables the link, and
                    // validatePhone does the real format check when the link is tapped. The
                    // countdown test keeps the link disabled while a resend is locked.
                    if (editable.toString().length() != 11) {
                        getSmsCodeView.setEnabled(false);
                        getSmsCodeView.setTextColor(getResources().getColor(R.color.day_9E9E9E_night_626266));
                    } else if (countdownSeconds <= 0) {
                        getSmsCodeView.setEnabled(true);
                        getSmsCodeView.setTextColor(getResources().getColor(R.color.day_212223_night_CFCFD1));
                    }
                    hideError(phoneHintError, phoneLine);
                    loginButton.setEnabled(isInputValid());
                }
            });
            smsCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    toggleClearIcon(clearSmsIcon, editable.toString());
                    hideError(passwordHintError, smsLine);
                    loginButton.setEnabled(isInputValid());
                }
            });
            smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String code = smsCodeInput.getText().toString();
                        toggleClearIcon(clearSmsIcon, code);
                    } else {
                        clearSmsIcon.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        /**
         * Hides with INVISIBLE rather than GONE, so the icon keeps its space in the layout.
         */
        private void toggleClearIcon(ImageView icon, String text) {
            if (TextUtils.isEmpty(text)) {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The controller receives this panel as its SmsCallback, which is how onSmsResult and
         * onRetryNeeded are reached.
         */
        @Override
        public void init() {
            captchaDialog = new SmsCodeController(AccountLoginActivity.this, this);
        }

        @Override
        public void hide() {
            panelVisible = false;
            rootView.setVisibility(View.GONE);
        }

        /**
         * Shows the panel and prefills the last phone saved after a successful SMS login. With
         * keepInput true the keyboard is left alone and the cursor goes to the end of the
         * prefilled number; with false the keyboard opens on the phone field when nothing is
         * saved, or on the code field when a number was filled in.
         */
        @Override
        public void show(boolean keepInput) {
            panelVisible = true;
            rootView.setVisibility(View.VISIBLE);
            String account = PreferenceUtil.getLastPhone(AccountLoginActivity.this);
            if (TextUtils.isEmpty(account)) {
                if (!keepInput) {
                    KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this, phoneInput, true);
                }
            } else {
                phoneInput.setText(account);
                if (!keepInput) {
                    KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this, smsCodeInput, true);
                } else {
                    phoneInput.setSelection(account.length());
                }
            }
        }

        /**
         * Called by SmsCodeController after a send attempt. An empty phone field makes it return
         * with nothing updated, not even the send link. Otherwise the current number becomes
         * pendingAccount whether or not the send succeeded; success moves the keyboard to the code
         * field and starts the 60-second lock, failure re-enables the link and shows any non-empty
         * message under the phone field.
         */
        @Override
        public void onSmsResult(boolean success, String errMsg, int t) {
            String account = phoneInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                return;
            }
            pendingAccount = account;
            if (success) {
                KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this, smsCodeInput, true);
                getSmsCodeView.setEnabled(false);
                clearPhoneIcon.setVisibility(View.GONE);
                startCountdown();
                hideError(phoneHintError, phoneLine);
            } else {
                getSmsCodeView.setEnabled(true);
                if (!TextUtils.isEmpty(errMsg)) {
                    showError(errMsg, phoneHintError, phoneLine);
                }
            }
        }

        /**
         * Re-enables the send link so the user can request a code again.
         */
        @Override
        public void onRetryNeeded() {
            getSmsCodeView.setEnabled(true);
        }

        /**
         * Reads the phone text once per click. The login button validates the number and then
         * starts the check-and-login request; the send link also requires that no countdown is
         * running and disables itself before sending, blocking a second tap while the request is
         * pending.
         */
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            final String phone = phoneInput.getText().toString();
            switch (view.getId()) {
                case R.id.btn_account_phone_num_login:
                    // The login button only validates the phone here; the code field is checked
                    // for emptiness through the button's enabled state, set by isInputValid.
                    if (validatePhone(phone)) {
                        requestSmsCode();
                    }
                    break;
                case R.id.img_login_clear_phone:
                    phoneInput.setText("");
                    break;
                case R.id.tv_login_nopasswd_getSmscode:
                    if (validatePhone(phone) && countdownSeconds <= 0) {
                        getSmsCodeView.setEnabled(false);
                        sendSms(phone);
                        ActionStatistic.newActionStatistic()
                                .addId(StatisticUtil.StatisticPageType.lgp.toString())
                                .addType(StatisticUtil.StatisticRecordAction.btnvc).builder().runStatistics();
                    }
                    break;
                case R.id.img_account_smscode_clear:
                    smsCodeInput.setText("");
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * Asks UserAccountManager to check the phone through AppConfig.phoneCheckUrlFormat. A
         * success message posts the phone and the current code through passwordLogin; an error
         * message shows the privacy dialog, whose confirm button posts the same login. The
         * remaining callbacks do nothing.
         */
        private void requestSmsCode(){
            final String phone = phoneInput.getText().toString();
            UserAccountManager.getInstance().sendRequest(1,String.format(AppConfig.phoneCheckUrlFormat,phone), new PhoneCheckCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {

                }

                // The code is read from the field when the check answers, not when the button was
                // tapped; the retry button likewise reads it again when it is pressed.
                @Override
                public void onSuccessMessage(String response) {
                    passwordLogin(phone,smsCodeInput.getText().toString());
                }

                @Override
                public void onError(Object o) {

                }

                @Override
                public void onErrorMessage(String response) {
                    View.OnClickListener onClickRetry = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            passwordLogin(phone,smsCodeInput.getText().toString());
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    };
                    PrivacyDialogHelper.showUserPrivacyDialog(AccountLoginActivity.this, onClickRetry, null);
                }
            },UserAccountCallbackUnit.class);
        }

        /**
         * Creates the controller if init has not run yet. When an image code is required the
         * dialog takes over and the send link is re-enabled at once, since no SMS has been
         * requested yet; otherwise the SMS request goes out directly and the link stays disabled
         * until onSmsResult or onRetryNeeded.
         */
        private void sendSms(String account) {
            if (captchaDialog == null) {
                init();
            }
            if (captchaDialog.isGraphCodeNeeded()) {
                captchaDialog.setPhone(account);
                captchaDialog.showGraphCodeDialog();
                getSmsCodeView.setEnabled(true);
            } else {
                captchaDialog.requestSmsCode(account);
            }
        }

        /**
         * Empty input and an invalid mobile number show different messages under the phone field
         * ("phone number cannot be empty", "enter a valid phone number"). A valid number only
         * hides the label and leaves the underline colour as it was.
         */
        private boolean validatePhone(String phone) {
            if (TextUtils.isEmpty(phone)) {
                showError("手机号不能为空", phoneHintError, phoneLine);
                return false;
            } else if (!StringUtil.isValuedChineseCellPhoneNumber(phone)) {
                showError("请输入有效手机号", phoneHintError, phoneLine);
                return false;
            }
            phoneHintError.setVisibility(View.INVISIBLE);
            return true;
        }

        /**
         * Shared error display: shows the text, shakes the label and turns the underline to the
         * error colour; hideError reverses both the label and the colour.
         */
        private void showError(String text, TextView errorView, View line) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(text);
            AccountLoginActivity.this.shakeView(errorView);
            line.setBackgroundColor(getResources().getColor(R.color.day_80F54343_night_D33939));
        }

        private void hideError(TextView errorView, View line) {
            errorView.setVisibility(View.INVISIBLE);
            line.setBackgroundColor(getResources().getColor(R.color.day_EEEEEE_night_313133));
        }

        /**
         * Handles the SMS-login response as raw JSON. code 1 means success: the phone is saved for
         * the next prefill and the whole response is parsed as account data. Any other code shows
         * the server message, or "登录失败" (login failed) when it is empty, under the code field. A
         * missing code or message key throws JSONException, which is only printed, so nothing is
         * shown; a failed request likewise shows nothing.
         */
        private LoadListener<String> smsCallback = new LoadListener<String>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, String> request) {
                try {
                    final JSONObject json = NBSJSONObjectInstrumentation.init(request.getResult());
                    int result = json.getInt("code");
                    if (result == 1) {
                        PreferenceUtil.saveLastPhone(AccountLoginActivity.this,phoneInput.getText().toString());
                        onAccountJson(request.getResult(), true);
                    } else {
                        String message = json.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            message = "登录失败";
                        }
                        showError(message, passwordHintError, smsLine);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> request) {
            }

            @Override
            public void postExecut(BeanRequest<?, ?, String> request) {
            }
        };

        /**
         * Posts the phone as u and the SMS code as cert to AppConfig.smsCodeLoginUrl; the answer
         * arrives in smsCallback. The btnbind action with pty pw is recorded as soon as the
         * request is queued, before any result.
         */
        public void passwordLogin(String phone, String smsCode) {
            final Map<String, String> mPostParam = new HashMap<>();
            mPostParam.put("u", phone);
            mPostParam.put("cert", smsCode);
            IfengNewsApp.getBeanLoader().load(new BeanRequest<>(AppConfig.smsCodeLoginUrl, smsCallback,
                    String.class, ApiUrls.rawStringParser(), false, 257, true)
                    .setPostRequest(true).setPostParams(mPostParam));
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.btnbind)
                    .addPty(StatisticUtil.ActionPty.pw.toString()).builder().runStatistics();
        }

        public void onAccountJson(String content, boolean reportStat) {
            Gson parser = new Gson();
            // parser is always a Gson here, so the NBSGsonInstrumentation branch is the one
            // that runs.
            final UserAccountCallbackUnit accountResult = (!(parser instanceof Gson)
                    ? parser.fromJson(content, UserAccountCallbackUnit.class)
                    : NBSGsonInstrumentation.fromJson(parser, content, UserAccountCallbackUnit.class));
            // The flag passed here reaches onLoginResult as isFromUsercenter.
            loginWithAccount(accountResult, reportStat);
        }

        /**
         * Exchanges the account result for an app login. A null result returns silently. The guid
         * and token go into the URL built by AccountUtil.buildLoginUrl together with display name,
         * avatar and username, while the collect parameter and the optional introduction travel as
         * POST fields. A completed load goes to onLoginResult; a failure is only logged.
         */
        public void loginWithAccount(UserAccountCallbackUnit accountResult, final boolean reportStat) {
            if (null == accountResult) {
                return;
            }
            // getData is read without a check here, so the result must carry data.
            final String unikey = accountResult.getData().getGuid();
            final String nickname = resolveNickname(accountResult);
            final String userIcon = resolveAvatar(accountResult);
            final String username = resolveUsername(accountResult);
            final String nicknameStatus = accountResult.getData().getNicknameStatus();
            final String introduction = accountResult.getData().getUserDesc();
            Map<String, String> dataMap = new HashMap<>();
            // pendingAccount is the phone of the last answered SMS request, or the login_account
            // extra if no SMS answer has arrived.
            String dataStr = AccountUtil.buildCollectParam("ifeng_sso", "", userIcon, nicknameStatus, pendingAccount);
            dataMap.put("collect", dataStr);
            // An empty introduction is left out of the POST fields rather than sent blank.
            if (!TextUtils.isEmpty(introduction))
                dataMap.put("introduction", introduction);

            LoadListener<UserLoginBean> loadListener = new LoadListener<UserLoginBean>() {
                @Override
                public void loadComplete(BeanRequest<?, ?, UserLoginBean> request) {
                    onLoginResult(request.getResult(), reportStat);
                }

                @Override
                public void loadFail(BeanRequest<?, ?, UserLoginBean> request) {
                    IfengLogger.logError("tag", "onErr ----");
                }

                @Override
                public void postExecut(BeanRequest<?, ?, UserLoginBean> request) {
                }
            };
            // The server token from the account result goes into the login URL next to the guid.
            String url = AccountUtil.buildLoginUrl(AccountLoginActivity.this, unikey, accountResult.getData().getToken(), nickname, userIcon, username);
            BeanRequest<?, ?, UserLoginBean> beanRequest = new BeanRequest<>(url, loadListener, UserLoginBean.class, ApiUrls.userLoginParser(), 257, false);
            beanRequest.setPostRequest(true);
            beanRequest.setPostParams(dataMap);
            IfengNewsApp.getBeanLoader().load(beanRequest);
        }

        /**
         * Falls back when the server nickname is empty: the base label "手机用户" (mobile user) gets
         * the first four characters of the mobile number appended when the number is longer than
         * four. Example: mobile "13812345678" gives "手机用户1381"; a null or four-character mobile
         * gives just "手机用户".
         */
        String resolveNickname(UserAccountCallbackUnit accountResult) {
            String nickname = accountResult.getData().getNickname();
            if (TextUtils.isEmpty(nickname)) {
                String mobile = accountResult.getData().getMobile();
                nickname = "手机用户";
                // The length test guards the substring call; a mobile of four characters or fewer
                // gets no suffix.
                if (mobile != null && mobile.length() > 4) {
                    nickname = "手机用户" + mobile.substring(0, 4);
                }
                if (TextUtils.isEmpty(nickname)) {
                    nickname = getResources().getString(R.string.no_nickname);
                }
            }
            return nickname;
        }

        /**
         * URL-decodes the image address as UTF-8; an empty address or a decoding error leaves the
         * avatar as an empty string.
         */
        private String resolveAvatar(UserAccountCallbackUnit accountResult) {
            String userIcon = "";
            final String headimg = accountResult.getData().getImage();
            try {
                if (!TextUtils.isEmpty(headimg)) {
                    userIcon = URLDecoder.decode(headimg, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userIcon;
        }

        /**
         * Uses the server username when present and falls back to pendingAccount.
         */
        private String resolveUsername(UserAccountCallbackUnit accountResult) {
            String mobile = accountResult.getData().getUsername();
            return TextUtils.isEmpty(mobile) ? pendingAccount : mobile;
        }

        /**
         * Checks only that both fields are non-empty; the phone format is checked on click by
         * validatePhone, and the code is not format-checked at all.
         */
        private boolean isInputValid() {
            if (null == phoneInput || null == smsCodeInput){
                return false;
            }
            String phoneNum = phoneInput.getText().toString();
            String smsCode = smsCodeInput.getText().toString();

            return !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsCode);
        }

        @Override
        public void reset() {
        }
    }

    /**
     * Handles account-and-password login plus the third-party buttons. Input is validated locally,
     * then handed to a UserLogin dialog whose callbacks drive the waiting dialog, the captcha
     * module, the error labels and the final onLoginResult call. Results from the account picker
     * and BindActivity also arrive here through onActivityResult.
     */
    @NBSInstrumented
    class AccountPanel implements View.OnClickListener, TextView.OnEditorActionListener, LoginPanel {
        private View rootView;
        private ClearEditText accountInput, captchaInput;
        private EditText passwordInput;
        private CheckBox passwordEyeBox;
        private ImageView clearPasswordIcon;
        private TextView loginButton, passwordHintError, accountHintError;
        private ImageView captchaIcon;
        private View captchaModule, passwordLine, mailLine;
        private TextView changeCaptchaView;
        /**
         * Filled by init from the login_account intent extra; bindView writes it into the account
         * field, but a saved last account read later in bindView replaces it.
         */
        private String accountPrefill;
        private boolean passwordPanelVisible = false;

        /**
         * Most views are looked up on the whole activity rather than on root, so the first match
         * in the activity layout is used; only the eye checkbox and the password clear icon come
         * from root. The captcha module starts hidden and the login button disabled until both
         * account and password have text.
         */
        @Override
        public void bindView(View root) {
            this.rootView = root;
            accountInput = (ClearEditText) AccountLoginActivity.this.findViewById(R.id.ul_input_user_account);
            passwordInput = (EditText) AccountLoginActivity.this.findViewById(R.id.ul_input_user_password);
            captchaInput = (ClearEditText) AccountLoginActivity.this.findViewById(R.id.ul_input_captcha);
            captchaIcon = (ImageView) AccountLoginActivity.this.findViewById(R.id.ul_captcha_icon);
            changeCaptchaView = (TextView) AccountLoginActivity.this.findViewById(R.id.ul_change_captcha);
            captchaModule = AccountLoginActivity.this.findViewById(R.id.ul_captcha_module);
            passwordLine = AccountLoginActivity.this.findViewById(R.id.password_line);
            mailLine = AccountLoginActivity.this.findViewById(R.id.mail_line);
            loginButton = (TextView) AccountLoginActivity.this.findViewById(R.id.ul_button_login);
            passwordHintError = (TextView) AccountLoginActivity.this.findViewById(R.id.password_hint_error);
            accountHintError = (TextView) AccountLoginActivity.this.findViewById(R.id.account_hint_error);
            loginButton.setTextColor(AppConfig.nightThemeOn ? getResources().getColorStateList(R.color.login_activity_text_night_selector) : getResources().getColorStateList(R.color.white));
            // Written before the text watchers below are attached, so this prefill does not
            // trigger updateLoginButton or hideAccountError.
            if (!TextUtils.isEmpty(accountPrefill)) {
                accountInput.setText(accountPrefill);
            }
            // Hidden until a login result asks for an auth code; validateInput reads this
            // visibility to decide whether the captcha is required.
            captchaModule.setVisibility(View.GONE);
            changeCaptchaView.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            accountInput.setOnEditorActionListener(this);
            passwordInput.setOnEditorActionListener(this);
            captchaInput.setOnEditorActionListener(this);
            passwordEyeBox = (CheckBox) root.findViewById(R.id.passwd_eye);
            clearPasswordIcon = (ImageView) root.findViewById(R.id.img_default_clear_passwd);
            loginButton.setEnabled(false);
            passwordEyeBox.setOnClickListener(this);
            clearPasswordIcon.setOnClickListener(this);
            accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateLoginButton();
                    hideAccountError();
                }
            });
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!TextUtils.isEmpty(editable)) {
                        clearPasswordIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordIcon.setVisibility(View.INVISIBLE);
                    }
                    updateLoginButton();
                    hidePasswordError();
                }
            });
            // One delete drawable, 14 dp square, is shared by the account and captcha fields.
            Drawable clearDrawable = AccountLoginActivity.this.getResources().getDrawable(R.drawable.account_edit_del);
            clearDrawable.setBounds(0, 0, DensityUtil.dp2px(14), DensityUtil.dp2px(14));
            accountInput.setClearDrawable(clearDrawable);
            captchaInput.setClearDrawable(clearDrawable);
            // A captcha image is requested at bind time while the module is still hidden; the
            // refresh link and errors with a visible captcha request new ones.
            loadCaptcha(captchaIcon);
            String lastName = PreferenceUtil.getLastAccount(AccountLoginActivity.this);
            if (!TextUtils.isEmpty(lastName)) {
                accountInput.setText(lastName);
            }
        }

        /**
         * Enables login only when both account and password are non-empty; the captcha is checked
         * later by validateInput.
         */
        private void updateLoginButton() {
            if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(accountInput.getText())) {
                loginButton.setEnabled(false);
            }else{
                loginButton.setEnabled(true);
            }
        }

        @Override
        public void init() {
            // init runs before bindView, so the prefill is already available when bindView writes
            // the account field.
            accountPrefill = AccountLoginActivity.this.getIntent().getStringExtra("action.com.ifeng.news2.login_account");
        }

        @Override
        public void hide() {
            passwordPanelVisible = false;
            rootView.setVisibility(View.GONE);
        }

        /**
         * keepInput is ignored; the keyboard opens on the password field when an account is
         * already filled in, else on the account field.
         */
        @Override
        public void show(boolean keepInput) {
            passwordPanelVisible = true;
            rootView.setVisibility(View.VISIBLE);
            // 如果已填写手机号，自动激活密码
            final String phone = accountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this, passwordInput, true);
            } else {
                KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this, accountInput, true);
            }
        }

        /**
         * Requests the keyboard hidden for all three inputs; onBackPressed calls this before its
         * delayed finish.
         */
        @Override
        public void reset() {
            KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this.activity, captchaInput, false);
            KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this.activity, accountInput, false);
            KeyboardUtil.setKeyboardVisible(AccountLoginActivity.this.activity, passwordInput, false);
        }

        /**
         * The eye checkbox switches between plain and masked password and then puts the cursor at
         * the end of the text. The login button logs in with the Ifeng type only after
         * validateInput passes, recording a btnbind action.
         */
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.img_default_clear_passwd:
                    passwordInput.setText("");
                    break;
                case R.id.passwd_eye:
                    if (passwordEyeBox.isChecked()) {
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    break;
                case R.id.ul_change_captcha:
                    loadCaptcha(captchaIcon);
                    break;
                case R.id.ul_button_login:
                    if (validateInput()) {
                        login(UserLogin.LoginType.Ifeng);
                        ActionStatistic.newActionStatistic()
                                .addType(StatisticUtil.StatisticRecordAction.btnbind).builder().runStatistics();
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * Only result code 201 with data fills the account field, and the password field is
         * emptied along with it.
         */
        public void onAccountPickResult(Intent data, int resultCode) {
            // Any other result code, including RESULT_CANCELED, leaves both fields unchanged.
            if (resultCode != 201) {
                return;
            }
            if (data != null) {
                String name = data.getStringExtra("user_account_name");
                accountInput.setText(name);
                passwordInput.setText(null);
            }
        }

        /**
         * NEXT on the account or password field marks the next field as selected rather than
         * moving focus. DONE on the password or captcha field runs the same validation and login
         * as the button. Returning false lets the default handling of the IME action continue.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                switch (v.getId()) {
                    case R.id.ul_input_user_account:
                        passwordInput.setSelected(true);
                        break;
                    case R.id.ul_input_user_password:
                        captchaInput.setSelected(true);
                        break;
                }
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                switch (v.getId()) {
                    case R.id.ul_input_captcha:
                    case R.id.ul_input_user_password:
                        if (validateInput()) {
                            login(UserLogin.LoginType.Ifeng);
                            ActionStatistic.newActionStatistic()
                                    .addType(StatisticUtil.StatisticRecordAction.btnbind).builder().runStatistics();
                        }
                        break;
                }
            }
            return false;
        }

        /**
         * Loads the captcha image from AppConfig.captchaImageUrl into the given view; the drawable
         * is applied only when the view is visible and the drawable is not null, so a failed load
         * keeps the old image.
         */
        private void loadCaptcha(ImageView imageView) {
            UserAccountManager.getInstance().loadImage(0, AppConfig.captchaImageUrl, imageView, new ImageLoadListener() {
                @Override
                public void onLoadStart(ImageView view) {
                }

                @Override
                public void onLoadSuccess(ImageView view, BitmapDrawable drawable) {
                    if (view.getVisibility() == View.VISIBLE && drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onLoadFailed(ImageView view) {
                }
            });
        }

        /**
         * Reads the three inputs and starts a UserLogin dialog with them and deviceInfo;
         * third-party types receive the same field values. The callbacks split the outcome:
         * onCancel shows the waiting dialog, onError reports under the password field, onResult
         * reveals the captcha when the server asks for it, onLoginTypeSelected hands over to
         * BindActivity, and onLoginSuccess finishes through onLoginResult.
         */
        public void login(final UserLogin.LoginType loginType) {
            final String username = accountInput.getText().toString();
            final String password = passwordInput.getText().toString();
            final String captcha = captchaInput.getText().toString();
            // Only the account login records btnlogin here; third-party clicks are recorded by the
            // activity's onClick instead.
            if (loginType == UserLogin.LoginType.Ifeng) {
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.btnlogin).builder().runStatistics();
            }
            UserLogin.createLoginDialog(AccountLoginActivity.this).setLoginType(loginType).setPhone(username).setVerifyCode(password).setGraphCode(captcha).setDeviceInfo(deviceInfo).setCallback(new UserLogin.LoginCallback() {
                        // This callback shows the waiting dialog, unless the activity is already
                        // finishing.
                        @Override
                        public void onCancel() {
                            if (isFinishing()) {
                                return;
                            }
                            ProgressDialogHelper.getInstance().show(AccountLoginActivity.this, getResources().getString(R.string.login_wating));
                            ProgressDialogHelper.getInstance().showDialog();
                        }

                        @Override
                        public void onError(String msg) {
                            ProgressDialogHelper.getInstance().dismiss();
                            if (!TextUtils.isEmpty(msg)) {
                                // For account logins with a visible captcha field, a new captcha
                                // is loaded after any error that carries a message; an empty
                                // message only dismisses the dialog and shows nothing.
                                if (loginType == UserLogin.LoginType.Ifeng && captchaInput.getVisibility() == View.VISIBLE) {
                                    loadCaptcha(captchaIcon);
                                }
                                showPasswordError(msg);
                            }
                        }

                        @Override
                        public void onResult(Object obj) {
                            if (loginType == UserLogin.LoginType.Ifeng) {
                                if (obj != null && obj instanceof UserAccountCallbackUnit) {
                                    UserAccountCallbackUnit accountResult = (UserAccountCallbackUnit) obj;
                                    // The captcha module becomes visible when the server marks the
                                    // result as needing an auth code; from then on validateInput
                                    // requires and checks the captcha.
                                    if (accountResult.getData() != null && accountResult.getData().isAuthcode()) {
                                        captchaModule.setVisibility(View.VISIBLE);
                                    }
                                    ProgressDialogHelper.getInstance().dismiss();
                                }
                            }
                        }

                        // Maps a login type to its statistics label; unlisted types give null, and
                        // then no record is written.
                        private String getStatisticTypeName(UserLogin.LoginType type) {
                            if (type == UserLogin.LoginType.SinaMicroBlog) {
                                return "swb";
                            } else if (type == UserLogin.LoginType.TenQQ) {
                                return "qzone";
                            } else if (type == UserLogin.LoginType.Wechat) {
                                return "wct";
                            } else if (type == UserLogin.LoginType.Huawei) {
                                return "huawei";
                            } else if (type == UserLogin.LoginType.Ifeng) {
                                return "ifeng";
                            }
                            return null;
                        }

                        @Override
                        public void onLoginTypeSelected(UserLogin.LoginType type) {
                            ProgressDialogHelper.getInstance().dismiss();
                            // The statistic uses the type this login started with, while
                            // BindActivity receives the type chosen in the callback.
                            String typeName = getStatisticTypeName(loginType);
                            if (!TextUtils.isEmpty(typeName)) {
                                StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.login, "type=" + typeName);
                            }
                            BindActivity.start(AccountLoginActivity.this, deviceInfo, true, type);
                        }

                        @Override
                        public void onRegisterSelected(UserLogin.LoginType type) {
                            ProgressDialogHelper.getInstance().dismiss();
                        }

                        @Override
                        public void onAccountReady(UserAccountCallbackUnit userAccountCallbackUnit) {
                        }

                        @Override
                        public void onLoginSuccess(UserLoginBean userloginBean, UserAccountCallbackUnit userName) {
                            // The account text is saved for the next prefill before the shared
                            // login handling runs.
                            PreferenceUtil.saveLastAccount(AccountLoginActivity.this, accountInput.getText().toString());
                            ProgressDialogHelper.getInstance().dismiss();
                            String typeName = getStatisticTypeName(loginType);
                            if (!TextUtils.isEmpty(typeName)) {
                                StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.login, "type=" + typeName);
                            }
                            AccountLoginActivity.this.onLoginResult(userloginBean, false);
                        }

                    }).login();
        }

        /**
         * showAccountError and showPasswordError also dismiss the waiting dialog, so an error
         * shown through them closes it as well.
         */
        private void showAccountError(String text) {
            ProgressDialogHelper.getInstance().dismiss();
            accountHintError.setVisibility(View.VISIBLE);
            accountHintError.setText(text);
            AccountLoginActivity.this.shakeView(accountHintError);
            mailLine.setBackgroundColor(getResources().getColor(R.color.day_80F54343_night_D33939));
        }

        private void hideAccountError() {
            accountHintError.setVisibility(View.INVISIBLE);
            mailLine.setBackgroundColor(getResources().getColor(R.color.day_EEEEEE_night_313133));
        }

        private void showPasswordError(String text) {
            ProgressDialogHelper.getInstance().dismiss();
            passwordHintError.setVisibility(View.VISIBLE);
            passwordHintError.setText(text);
            AccountLoginActivity.this.shakeView(passwordHintError);
            passwordLine.setBackgroundColor(getResources().getColor(R.color.day_80F54343_night_D33939));
        }

        private void hidePasswordError() {
            passwordHintError.setVisibility(View.INVISIBLE);
            passwordLine.setBackgroundColor(getResources().getColor(R.color.day_EEEEEE_night_313133));
        }

        /**
         * Result 302 with data starts a third-party register login for the returned type. Any
         * other result completes the login when UserAccountPrefs already reports a logged-in user,
         * and otherwise just closes the activity.
         */
        public void onBindResult(Intent data, int resultCode) {
            if (resultCode == 302 && data != null) {
                onThirdPartyLogin((UserLogin.LoginType) data.getSerializableExtra("bind_new_third_party_name"));
            } else {
                // Reached for every result other than 302 with data, including a bind screen
                // closed without an outcome.
                if (UserAccountPrefs.getInstance().isLoggedIn()) {
                    finishLogin(false);
                } else {
                    AccountLoginActivity.this.finish();
                }
            }
        }

        /**
         * Checks run in a fixed order and stop at the first failure: network, empty account, empty
         * password, trimmed password length from 6 to 20, empty captcha when shown, then email
         * format for accounts containing "@" or mobile format for the rest. After that the
         * untrimmed password, and a shown captcha, must consist only of characters from '!' to
         * '}'.
         */
        private boolean validateInput() {
            // With no network a toast is shown and no field error is set.
            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(AccountLoginActivity.this).showNetworkError();
                return false;
            }
            final String account = accountInput.getText().toString();
            final String password = passwordInput.getText().toString();
            String captcha = captchaInput.getText().toString();
            boolean isCaptchaVisible = captchaModule.getVisibility() == View.VISIBLE;
            if (TextUtils.isEmpty(account)) {
                showAccountError("账号不能为空");
                return false;
            } else if (TextUtils.isEmpty(password)) {
                showPasswordError("密码不能为空");
                return false;
            } else if((password.trim().length() < 6 || password.trim().length() > 20)){
                showPasswordError("密码格式不正确");
                return false;
            } else if (isCaptchaVisible && TextUtils.isEmpty(captcha)) {
                showPasswordError("验证码不能为空");
                return false;
            } else if (account.contains("@")) {
                // Accounts containing "@" are checked only as email and skip the mobile-number
                // check.
                if (!StringUtil.isValuedEmailStr(account)) {
                    showAccountError("邮箱地址格式不对");
                    return false;
                }
            } else if (!StringUtil.isValuedChineseCellPhoneNumber(account)) {
                showAccountError("请输入有效手机号");
                return false;
            }
            // The class covers printable ASCII from '!' (0x21) to '}' (0x7d); space and '~' (0x7e)
            // are excluded, so "pass word" and "pass~word" are both rejected.
            Pattern asciiRegex = Pattern.compile("[\\x21-\\x7d]+");
            boolean asciiMatch = asciiRegex.matcher(password).matches();
            if (!asciiMatch) {
                showPasswordError("密码格式不正确");
                return false;
            } else if (isCaptchaVisible) {
                if (!asciiRegex.matcher(captcha).matches()) {
                    showPasswordError("验证码格式不正确");
                    return false;
                }
            }
            // On success the keyboard is hidden with the account field's window token before the
            // login dialog starts.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            return true;
        }

    }

    /**
     * Handles one-click login. A stored token lets show display the number and the operator
     * protocol; the login button requires the agreement checkbox and asks LinkedMeLoginUtils for a
     * login token, whose result returns through handler message 111 into linkedMeLogin. The server
     * then reports whether the number is registered: registered numbers log in through
     * registeredLogin, others first see the privacy dialog and go through quickLogin.
     */
    @NBSInstrumented
    class QuickLoginPanel implements View.OnClickListener, LoginPanel {
        private TextView linkedMePhoneView, operatorView, linkmeLoginTextView, protocolView;
        private View rootView;
        private boolean visible;
        private CheckBox agreeCheckBox;
        private ImageView loadingView;
        private LinearLayout quickLoginLayout;
        private RelativeLayout quickLoginButton;

        /**
         * tokenResult decides whether this panel can be shown and whether the header links offer
         * one-click login; operatorName is set from the token's operator type in show and again
         * before message 111 is posted.
         */
        private TokenResult tokenResult;
        private String operatorName;

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public TokenResult getTokenResult() {
            return tokenResult;
        }

        public void setTokenResult(TokenResult tokenResult) {
            this.tokenResult = tokenResult;
        }

        /**
         * Opens the operator protocol for the current operatorName; updateDrawState removes the
         * link underline.
         */
        private ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                LinkedMeLoginUtils.openProtocol(operatorName, AccountLoginActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        @Override
        public void bindView(View root) {
            this.rootView = root;
            quickLoginLayout = (LinearLayout) rootView.findViewById(R.id.quickLoginLayout);
            linkedMePhoneView = (TextView) rootView.findViewById(R.id.linkedMePhone);
            linkmeLoginTextView = (TextView) rootView.findViewById(R.id.linkedmeLoginText);
            operatorView = (TextView) rootView.findViewById(R.id.operator);
            agreeCheckBox = (CheckBox) rootView.findViewById(R.id.check_box);
            protocolView = (TextView) rootView.findViewById(R.id.protocol);
            quickLoginButton = (RelativeLayout) rootView.findViewById(R.id.txt_login_btn_quick);
            loadingView = (ImageView) rootView.findViewById(R.id.linkdeme_login_loading);
            rootView.findViewById(R.id.txt_login_btn_quick).setOnClickListener(this);
            // The login button, number and label share the checkbox's selected state, so their
            // selectors reflect whether the user agreed.
            agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    quickLoginButton.setSelected(isChecked);
                    linkedMePhoneView.setSelected(isChecked);
                    linkmeLoginTextView.setSelected(isChecked);
                }
            });
        }

        @Override
        public void init() {

        }

        @Override
        public void hide() {
            visible = false;
            rootView.setVisibility(View.GONE);
        }

        /**
         * Returns before becoming visible when no token is stored. With a token but an empty
         * mobile the panel turns visible but keeps its previous number, operator and protocol
         * text. Otherwise it fills the number, derives operatorName, sets the protocol texts and
         * theme drawables, and makes the protocol tail clickable.
         */
        @Override
        public void show(boolean keepInput) {
            if (null == this.tokenResult){
                return;
            }
            visible = true;
            rootView.setVisibility(View.VISIBLE);
            String mobile = this.tokenResult.getMobile();
            if (TextUtils.isEmpty(mobile)) {
                return;
            }
            linkedMePhoneView.setVisibility(View.VISIBLE);
            linkedMePhoneView.setText(mobile);
            // Derived again on every show from the stored token, overwriting any earlier value
            // with the mapping of this token's operator type.
            operatorName = LinkedMeLoginUtils.mapOperatorCode(this.tokenResult.getOperatorType());
            operatorView.setTextColor(getResources().getColor(R.color.day_9E9E9E_night_626266));
            protocolView.setTextColor(getResources().getColor(R.color.day_9E9E9E_night_626266));
            LinkedMeLoginUtils.setProtocolText(operatorName, operatorView, protocolView);
            quickLoginButton.setBackgroundResource(AppConfig.nightThemeOn ? R.drawable.linkedme_login_night_selector : R.drawable.linkedme_login_selector);
            quickLoginButton.setSelected(agreeCheckBox.isChecked());
            linkmeLoginTextView.setTextColor(AppConfig.nightThemeOn ? getResources().getColorStateList(R.color.linkedme_login_text_night_selector) : getResources().getColorStateList(R.color.white));
            linkmeLoginTextView.setSelected(agreeCheckBox.isChecked());
            agreeCheckBox.setButtonDrawable(AppConfig.nightThemeOn ? R.drawable.linkedme_login_night_checkbox_selector : R.drawable.linkedme_login_checkbox_selector);
            String protocolStr = protocolView.getText().toString();
            // The clickable and coloured spans run from the first "《" to the end of the text. If
            // the text has no "《", indexOf gives -1, setSpan throws, the exception is printed and
            // the text is set without a link.
            int firstPosition = protocolStr.indexOf("《");
            SpannableString spannableString = new SpannableString(protocolStr);
            try {
                spannableString.setSpan(protocolSpan, firstPosition, protocolStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new UnderlineSpan() {

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.day_4D4D4D_night_A6A6AD));
                        ds.setUnderlineText(false);
                    }
                }, firstPosition, protocolStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
            protocolView.setMovementMethod(LinkMovementMethod.getInstance());
            protocolView.setText(spannableString);
        }

        @Override
        public void reset() {
        }

        /**
         * Rapid repeat clicks are dropped by ClickThrottle. Without the agreement checked, a toast
         * asks the user to agree and nothing else happens; otherwise the spinner starts and a
         * login token is requested, with the result arriving later in onAuthResult.
         */
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (ClickThrottle.isRapidClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (view.getId()) {
                case R.id.txt_login_btn_quick:
                    //一键登录按钮
                    if (!agreeCheckBox.isChecked()) {
                        SafeToast.showShortToastText(AccountLoginActivity.this, getString(R.string.agree_txt));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    showLoading();
                    // The token comes back through the listener registered in initQuickLogin, not
                    // as a return value.
                    LinkedMeLoginUtils.getLoginToken();
                    ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.onequick).start();
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * Sends the access token and operator to the URL built by buildLinkedTokenUrl. The spinner
         * stops on any completion; a null result is handled as a failure and shows the error. A
         * registered number logs in directly, an unregistered one first goes through the privacy
         * dialog, and a result without data does nothing more.
         */
        private void linkedMeLogin(final String securityPhone, final String operator) {
            final String url = LinkedMeLoginUtils.buildLinkedTokenUrl(securityPhone, operator);
            BeanRequest<?, ?, ThirdAccountLoginBean> beanRequest = new BeanRequest<>(url, new LoadListener<ThirdAccountLoginBean>() {
                @Override
                public void loadComplete(BeanRequest<?, ?, ThirdAccountLoginBean> request) {
                    IfengLogger.logDebug("LinkedMeLoginUtils", "linkedMeLogin loadComplete");
                    hideLoading();
                    if (request != null && request.getResult() != null) {
                        ThirdAccountLoginBean linkedMeBean = request.getResult();
                        if (linkedMeBean != null && linkedMeBean.getData() != null) {
                            // isRegistered on the response data chooses between direct login and
                            // the privacy dialog.
                            if (linkedMeBean.getData().isRegistered()) {
                                registeredLogin(linkedMeBean);
                            } else {
                                showLoginDialog(linkedMeBean);
                            }
                        }
                    } else {
                        loadFail(request);
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, ThirdAccountLoginBean> request) {
                    IfengLogger.logError("LinkedMeLoginUtils", "linkedMeLogin loadFail");
                    hideLoading();
                    LinkedMeLoginUtils.showLoginError(AccountLoginActivity.this);
                }

                @Override
                public void postExecut(BeanRequest<?, ?, ThirdAccountLoginBean> request) {
                    IfengLogger.logDebug("LinkedMeLoginUtils", "linkedMeLogin postExecut");
                }
            }, ThirdAccountLoginBean.class, ApiUrls.linkedMeParser(), 257);
            IfengNewsApp.getBeanLoader().load(beanRequest);
        }

        //弹出用户隐私协议dialog
        private void showLoginDialog(final ThirdAccountLoginBean linkedMeBean) {
            // Confirming the dialog runs quickLogin with the same bean; cancelling only stops the
            // spinner.
            View.OnClickListener onClickLogin = v -> onQuickLoginClick(linkedMeBean, v);
            View.OnClickListener onClickCancel = v -> onDialogCancel(v);
            PrivacyDialogHelper.showUserPrivacyDialog(AccountLoginActivity.this, onClickLogin, onClickCancel);
        }

        private void onQuickLoginClick(ThirdAccountLoginBean linkedMeBean, View v) {
            quickLogin(linkedMeBean);
        }

        private void onDialogCancel(View v) {
            hideLoading();
        }

        /**
         * Both spinner helpers return quietly while loadingView is still null, that is before
         * bindView has run.
         */
        private void showLoading() {
            if (null == loadingView) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            Animation loadingAnimation = AnimationUtils.loadAnimation(AccountLoginActivity.this, R.anim.anim_linkedme_login_loading);
            loadingView.startAnimation(loadingAnimation);
        }

        private void hideLoading() {
            if (null == loadingView) {
                return;
            }
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }

        /**
         * Sends the bean's data through LinkedMeLoginUtils.sendLinkedToken; success stops the
         * spinner and enters onLoginResult like the other logins, failure stops it and shows the
         * shared one-click error.
         */
        private void registeredLogin(final ThirdAccountLoginBean linkedMeBean) {
            LinkedMeLoginUtils.sendLinkedToken(linkedMeBean.getData(), AccountLoginActivity.this, new LinkedMeLoginUtils.LoginCallback() {

                @Override
                public void onLoginSuccess(UserLoginBean userloginBean) {
                    IfengLogger.logDebug("LinkedMeLoginUtils", "linkedMeLoginSuccess onSendSuccess");
                    hideLoading();
                    onLoginResult(userloginBean, false);
                }

                @Override
                public void onLoginFail() {
                    hideLoading();
                    LinkedMeLoginUtils.showLoginError(AccountLoginActivity.this);
                }
            });
        }

        /**
         * 拼装请求参数
         *
         * @param linkedMeBean
         */
        private void quickLogin(final ThirdAccountLoginBean linkedMeBean) {
            // Exchanges the credential from the unregistered-number response for a new bean
            // through the URL built by buildCredentialUrl, then logs in with registeredLogin.
            String credential = linkedMeBean.getData().getCredential();
            String url = LinkedMeLoginUtils.buildCredentialUrl(credential);
            BeanRequest<?, ?, ThirdAccountLoginBean> beanRequest = new BeanRequest<>(url, new LoadListener<ThirdAccountLoginBean>() {

                @Override
                public void loadComplete(BeanRequest<?, ?, ThirdAccountLoginBean> request) {
                    IfengLogger.logDebug("LinkedMeLoginUtils", "linkedMeQuickLogin loadComplete");
                    // Only a non-null result continues; this listener does not stop the spinner
                    // itself and leaves that to registeredLogin.
                    if (request != null && request.getResult() != null) {
                        ThirdAccountLoginBean linkedMeBean = request.getResult();
                        if (linkedMeBean != null) {
                            registeredLogin(linkedMeBean);
                        }
                    } else {
                        loadFail(request);
                    }
                }

                // A failure here is only logged, so no message reaches the user.
                @Override
                public void loadFail(BeanRequest<?, ?, ThirdAccountLoginBean> request) {
                    IfengLogger.logError("LinkedMeLoginUtils", "linkedMeQuickLogin loadFail");
                }

                @Override
                public void postExecut(BeanRequest<?, ?, ThirdAccountLoginBean> request) {
                    IfengLogger.logDebug("LinkedMeLoginUtils", "linkedMeQuickLogin postExecut");
                }
            }, ThirdAccountLoginBean.class, ApiUrls.linkedMeParser(), 257);
            IfengNewsApp.getBeanLoader().load(beanRequest);
        }
    }
}
