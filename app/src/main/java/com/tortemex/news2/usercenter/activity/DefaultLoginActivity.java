/*
 * Runs the login screen, where a user signs in with an account (an email or a phone number) and a
 * password, sometimes with a captcha, or through one of three third-party buttons. onCreate sets
 * the theme and reads the intent extras. It fills deviceInfo either at once or after the runtime
 * permission answer, then binds the views and starts the statistics and flavor hooks. Every login
 * goes through performLogin, which hands the inputs and deviceInfo to a UserLogin dialog and
 * reacts in its callback: it shows the captcha, saves the user, refreshes app state and
 * subscriptions, then routes to phone binding, a jump dialog or navigateAfterLogin. Results from
 * the screens it opens come back through onActivityResult.
 */
package com.tortemex.news2.usercenter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.flaover.FlavorsFactory;
import com.tortemex.flaover.activity.ActivityFlavorsInterface;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.UserInfoEditActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountInfoUnit;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserInfoBean;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppSingleton;
import unnamed.ShareManager;
import unnamed.ImageLoadListener;
import unnamed.AppConfigLoader;
import unnamed.ProgressDialogHelper;
import unnamed.DialogHelper;
import unnamed.LocationHelper;
import unnamed.UserAccountManager;
import unnamed.AccountUtil;
import unnamed.UrlUtil;
import unnamed.KeyboardUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.DeviceUtil2;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ShareReporter;

public class DefaultLoginActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {


    /**
     * Both outcomes of the subscription refresh started in refreshAfterLogin send the same
     * login-state broadcast, so receivers learn of the login whether or not the subscriptions
     * loaded.
     */
    private SubscriptionUtil.LoadDataOnlineCallback loadCallback = new SubscriptionUtil.LoadDataOnlineCallback() {
        @Override
        public void loadComplete() {
            // 发起登录状态的广播
            Intent intent = new Intent();
            intent.setAction("com.tortemex.news2.login.state");
            sendBroadcast(intent);
        }

        @Override
        public void loadFail() {
            // 发起登录状态的广播
            Intent intent = new Intent();
            intent.setAction("com.tortemex.news2.login.state");
            sendBroadcast(intent);
        }
    };
    /**
     * Created by initData or initDeviceInfo; only initDeviceInfo fills its fields and serializes
     * it into deviceInfo.
     */
    private UserInfoBean userInfo;
    /**
     * Statistics ref from the intent; finish also uses it to choose which StatisticUtil flag to
     * set.
     */
    private String pageRef;
    private UserAccountInfoUnit accountInfo;
    private ClearEditText userAccountInput, passwordInput, captchaInput;
    private ImageView captchaIcon;
    private TextView loginButton, changeCaptchaText, forgotPasswordText, rightText;
    /**
     * Passed to every UserLogin, register and binding call. It is built by initData from
     * AccountUtil or by initDeviceInfo, and updateLocation adds coordinates to it.
     */
    private UserDeviceInfo deviceInfo;
    private ToastHelper promptToast;
    /**
     * accountName pre-fills the account field in bindViews; when pendingAccount is non-empty,
     * onResume checks it.
     */
    private String pendingAccount, accountName;
    private View backButton, weiboAccount, tenqzAccount, weixinAccount, captchaModule;
    /**
     * Optional hooks from FlavorsFactory; may be null, so each use checks it.
     */
    private ActivityFlavorsInterface activityFlavors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so the inflated layout
        // takes the day or night styles.
        if (AppConfig.nightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);
        // On API 23+ the field setup runs only after the permission check: initData directly if
        // everything is granted, otherwise initDeviceInfo from onRequestPermissionsResult once the
        // user answers. The intent values and the toast are read first; deviceInfo stays null
        // until then.
        pageRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
        accountName = getIntent().getStringExtra("action.com.ifeng.news2.login_account");
        promptToast = ToastHelper.getInstance(DefaultLoginActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            initData();
        }
        bindViews();
        sendPageStatistic();
        initFlavors(savedInstanceState);
    }

    private void initFlavors(Bundle savedInstanceState) {
        activityFlavors = FlavorsFactory.getLoginActivityFlavorsInterface("_general_");
        if (activityFlavors != null) {
            activityFlavors.onCreate(this, savedInstanceState);
        }
    }

    /**
     * Records a page view for the login page type with the caller's ref; onCreate reads pageRef
     * before this runs.
     */
    private void sendPageStatistic() {
        PageStatistic.newPageStatistic().addID(StatisticUtil.StatisticPageType.lgp.toString())
                .addRef(pageRef).addType(StatisticUtil.StatisticPageType.set).start();
    }

    /**
     * Used when no runtime permission is needed or all are already granted. deviceInfo comes
     * ready-made from AccountUtil, while userInfo and accountInfo stay empty.
     */
    private void initData() {
        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        accountName = intent.getStringExtra("action.com.ifeng.news2.login_account");
        promptToast = ToastHelper.getInstance(DefaultLoginActivity.this);
        userInfo = new UserInfoBean();
        accountInfo = new UserAccountInfoUnit();
        deviceInfo = AccountUtil.getDeviceInfo(this);
    }

    /**
     * 权限请求回调后初始化设备信息，只填充 IMEI、MAC 地址与签名
     */
    private void initDeviceInfo() {
        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        accountName = intent.getStringExtra("action.com.ifeng.news2.login_account");
        promptToast = ToastHelper.getInstance(DefaultLoginActivity.this);
        userInfo = new UserInfoBean();
        accountInfo = new UserAccountInfoUnit();

        // Fixed "-1" ids and blank SIM, IMSI, language and device fields; among these fields only
        // the IMEI from DeviceUtil2 carries a read value.
        userInfo.setStatid("-1");
        userInfo.setCommid("-1");

        deviceInfo = new UserDeviceInfo();
        userInfo.setIMEI(DeviceUtil2.getImei(this));
        userInfo.setSIM("");
        userInfo.setIMSI("");
        userInfo.setLang("");
        userInfo.setDevice("");
        String macAddr = DeviceUtil2.getMacAddress(this);
        deviceInfo.setMacAddress(macAddr);
        deviceInfo.setUserInfo(userInfo);
        // userInfo is turned into JSON and URL-encoded as UTF-8 into the si field; Java always
        // supports UTF-8, so the catch is not expected to run.
        Gson builder = new Gson();
        String si = builder.toJson(userInfo);
        try {
            deviceInfo.setSi(URLEncoder.encode(si, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and wires this activity as the click, editor-action and text-change
     * listener. The account pre-fill runs before the text watchers are attached, so it does not
     * trigger onTextChanged.
     */
    private void bindViews() {
        this.getWindow().setBackgroundDrawableResource(R.drawable.grey_color);
        weiboAccount = findViewById(R.id.weibo_account);
        tenqzAccount = findViewById(R.id.tenqz_account);
        weixinAccount = findViewById(R.id.weixin_account);
        userAccountInput = (ClearEditText) findViewById(R.id.ul_input_user_account);
        passwordInput = (ClearEditText) findViewById(R.id.ul_input_user_password);
        captchaInput = (ClearEditText) findViewById(R.id.ul_input_captcha);
        captchaIcon = (ImageView) findViewById(R.id.ul_captcha_icon);
        changeCaptchaText = (TextView) findViewById(R.id.ul_change_captcha);
        forgotPasswordText = (TextView) findViewById(R.id.ul_forgot_password);
        forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        captchaModule = findViewById(R.id.ul_captcha_module);
        // The captcha row starts hidden; the onResult callback in performLogin shows it when the
        // server asks for an auth code.
        captchaModule.setVisibility(View.GONE);
        loginButton = (TextView) findViewById(R.id.ul_button_login);
        backButton = findViewById(R.id.back);
        rightText = (TextView) findViewById(R.id.right_txt);

        if (!TextUtils.isEmpty(accountName)) {
            userAccountInput.setText(accountName);
        }

        changeCaptchaText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        userAccountInput.setOnEditorActionListener(this);
        passwordInput.setOnEditorActionListener(this);
        captchaInput.setOnEditorActionListener(this);
        userAccountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        // The captcha image is requested here even while its row is hidden, so an image can
        // already be in place when the row appears.
        loadCaptcha(captchaIcon);

        backButton.setOnClickListener(this);
        weiboAccount.setOnClickListener(this);
        tenqzAccount.setOnClickListener(this);
        weixinAccount.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }


    /**
     * Runs only after initDeviceInfo in the permission callback, so deviceInfo exists by then.
     * With no known location the coordinates stay unset; a latitude of 39.9 is stored as the
     * string "39.9".
     */
    private void updateLocation() {
        IfengLocation currentLocation = LocationHelper.getInstance().getLocation();
        if (currentLocation != null) {
            String x = String.valueOf(currentLocation.getLatitude());
            String y = String.valueOf(currentLocation.getLongitude());
            deviceInfo.setX(x);
            deviceInfo.setY(y);
        }
    }

    @Override
    public void onClick(View v) {
        // Third-party buttons log in without validation. The login button first runs
        // validateLoginInput and starts the account/password login only when it passes.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.right_txt:
                openAccountManager("action.com.ifeng.news2.register");
                break;
            case R.id.weixin_account:
                performLogin(UserLogin.LoginType.Wechat);
                break;
            case R.id.tenqz_account:
                performLogin(UserLogin.LoginType.TenQQ);
                break;
            case R.id.weibo_account:
                performLogin(UserLogin.LoginType.SinaMicroBlog);
                break;
            case R.id.ul_change_captcha:
                loadCaptcha(captchaIcon);
                break;
            case R.id.ul_button_login:
                if (validateLoginInput()) {
                    performLogin(UserLogin.LoginType.Ifeng);
                }
                break;
            case R.id.ul_forgot_password:
                openForgotPasswordPage();
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // NEXT only marks the following field selected. Returning false leaves the action
        // unconsumed, so the keyboard's default handling, such as moving focus, still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.ul_input_user_account:
                    passwordInput.setSelected(true);
                    break;
                case R.id.ul_input_user_password:
                    captchaInput.setSelected(true);
                    break;
                default:
                    break;
            }

        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            // DONE on the password or captcha field submits like the login button, but first
            // attaches the shared progress dialog to this activity and resets it;
            // validateLoginInput dismisses it on most rejections.
            switch (v.getId()) {
                case R.id.ul_input_user_password:
                case R.id.ul_input_captcha:
                    ProgressDialogHelper.getInstance().attach(this);
                    ProgressDialogHelper.getInstance().reset();
                    if (validateLoginInput()) {
                        performLogin(UserLogin.LoginType.Ifeng);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void openForgotPasswordPage() {
        // Opens the configured forgot-password URL in AdDetailActivity together with the display
        // flags passed as extras.
        Intent intent = new Intent(DefaultLoginActivity.this, AdDetailActivity.class);
        intent.putExtra("URL", AppConfig.forgotPasswordUrl);
        intent.putExtra("USE_PARAMETER", false);
        intent.putExtra("WINDOW_RESIZE", true);
        startActivity(intent);
    }

    private void openAccountManager(String action) {
        // Starts the register flow with the current deviceInfo.
        UserAccountManagerActivity.startForRegister(this, deviceInfo);
    }

    @Override
    public void onBackPressed() {
        // All three keyboards are hidden first. Finishing then waits 80 ms on the main thread and
        // closes with a left-to-right slide.
        KeyboardUtil.setKeyboardVisible(this, captchaInput, false);
        KeyboardUtil.setKeyboardVisible(this, userAccountInput, false);
        KeyboardUtil.setKeyboardVisible(this, passwordInput, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DefaultLoginActivity.this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }, 80L);
    }

    private boolean checkSessionValid(String account) {
        // Selects the platform on the shared ShareManager singleton before asking whether it is
        // ready, so the call also changes which platform that singleton holds.
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform(account, this);
        return manager.isReady();
    }

    private void openAccountBinding() {
        // Opens phone binding for an account without a bound phone; handleBindPhoneResult later
        // decides whether to leave the screen.
        BindActivity.start(this, deviceInfo);
    }

    private void refreshAfterLogin(String oldGuid) {
        // After login the app state is rebuilt in this order: URLs, login flag, cancelled token
        // requests, cleared response cache, reloaded config. Subscriptions are then cleared and
        // fetched again, and loadCallback broadcasts the login state when that fetch ends.
        UrlUtil.init(IfengNewsApp.getInstance());
        // set login status
        AppSingleton.getInstance().onLogin();
        // cancel user specified requests
        IfengNewsApp.getInstance().getRequestQueue().cancelTokenRequests();
        // clear customised user data
        IfengNewsApp.getInstance().getRequestQueue().getCache().clear();
        // reload configuration
        AppConfigLoader.loadConfig(IfengNewsApp.getInstance());

        SubscriptionUtil.clear();
        SubscriptionUtil.refreshSubscriptions(this, loadCallback);
    }

    private void navigateAfterLogin() {
        // When the "UserCenter" extra is true, the profile editor opens in place of this screen;
        // otherwise the caller receives result code 101 and a success toast. Both paths end in
        // finish, which sets the statistics flags.
        boolean isShowCenter = getIntent().getBooleanExtra("UserCenter", false);
        if (isShowCenter) {
            Intent intent = new Intent(this, UserInfoEditActivity.class);
            this.startActivity(intent);
            finish();
        } else {
            setResult(101);
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private boolean showJumpDialog(String message, final String url) {
        // Returns true only when there is a message and the URL is an http or https address. The
        // dialog's buttons then take over navigation, so callers must not call navigateAfterLogin
        // themselves in that case.
        boolean display = false;
        if (!TextUtils.isEmpty(message)
                && URLUtil.isNetworkUrl(url)) {
            display = true;
            DialogHelper
                    .showTwoButtonDialog(
                            DefaultLoginActivity.this,
                            message,
                            message,
                            getResources().getString(
                                    R.string.txt_bind_phone_dialog_ok),
                            getResources()
                                    .getString(
                                            R.string.txt_bind_phone_dialog_cancel),
                            new DialogInterface.OnClickListener() {

                                // Confirm opens the URL with the login page as ref, slides it in,
                                // and still runs navigateAfterLogin, so this screen closes behind
                                // it.
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    //跳转到提示的链接页面
                                    Intent intent = new Intent(DefaultLoginActivity.this,
                                            AdDetailActivity.class);
                                    intent.putExtra("URL", url);
                                    intent.putExtra("ifeng.page.attribute.ref",
                                            StatisticUtil.StatisticPageType.lgp.toString());
                                    startActivity(intent);
                                    DefaultLoginActivity.this.overridePendingTransition(
                                            R.anim.in_from_right, R.anim.out_to_left);
                                    navigateAfterLogin();
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                // Cancel skips the link and continues the normal post-login route.
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    navigateAfterLogin();
                                }
                            }
                    );
        }
        return display;
    }

    private void performLogin(final UserLogin.LoginType loginType) {
        // All three inputs are read for every login type and handed to the UserLogin dialog; the
        // password text goes in through setVerifyCode and the captcha through setGraphCode.
        String name = userAccountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String captcha = captchaInput.getText().toString();

        // Only the account/password login records the login-button action here; a third-party
        // login is logged on success through toStatisticCode.
        if (loginType == UserLogin.LoginType.Ifeng) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.btnlogin).builder()
                    .runStatistics();
        }
        UserLogin.createLoginDialog(this)
                .setLoginType(loginType)
                .setPhone(name)
                .setVerifyCode(password)
                .setGraphCode(captcha)
                .setDeviceInfo(deviceInfo)
                .setCallback(new UserLogin.LoginCallback() {

                    @Override
                    public void onResult(Object captcha) {
                        // For the account/password login, a callback unit whose data flags an auth
                        // code reveals the captcha row, and validateLoginInput then requires a
                        // captcha on the next attempt. The progress dialog is dismissed once such
                        // a unit arrives.
                        if (loginType == UserLogin.LoginType.Ifeng &&
                                captcha != null && captcha instanceof UserAccountCallbackUnit) {
                            UserAccountCallbackUnit unit = (UserAccountCallbackUnit) captcha;
                            if (unit.getData() != null && unit.getData().isAuthcode()) {
                                captchaModule.setVisibility(View.VISIBLE);
                            }
                            ProgressDialogHelper.getInstance().dismiss();
                        }
                    }

                    @Override
                    public void onAccountReady(UserAccountCallbackUnit accountInfo) {

                    }

                    // The third-party check finds no account: the user picks to bind the login
                    // type, and the binding screen answers through request code 300.
                    @Override
                    public void onLoginTypeSelected(UserLogin.LoginType type) {
                        ProgressDialogHelper.getInstance().dismiss();
                        BindActivity.start(DefaultLoginActivity.this, deviceInfo, true, type);
                    }

                    @Override
                    public void onRegisterSelected(UserLogin.LoginType type) {
                        ProgressDialogHelper.getInstance().dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }

                    // Maps a third-party login type to the code logged on success; for example,
                    // Wechat gives "wct". Any other type, including the account/password login,
                    // gives null, so nothing is logged.
                    private String toStatisticCode(UserLogin.LoginType from) {
                        if (from == UserLogin.LoginType.SinaMicroBlog){
                            return "swb";
                        } else if (from == UserLogin.LoginType.TenQQ) {
                            return "qzone";
                        } else if (from == UserLogin.LoginType.Wechat) {
                            return "wct";
                        } else if (from == UserLogin.LoginType.Huawei) {
                            return "huawei";
                        }
                        return null;
                    }

                    @Override
                    public void onLoginSuccess(final UserLoginBean userInfo, UserAccountCallbackUnit accountInfo) {
                        ProgressDialogHelper.getInstance().dismiss();
                        String code = toStatisticCode(loginType);
                        if (!TextUtils.isEmpty(code)) {
                            StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.login, "type=" + code);
                        }
                        // store user info and navigate to target page
                        UserLoginInfo userLoginInfo = userInfo.getUserinfo();
                        // User info is saved and app state refreshed before any navigation, so the
                        // next screen sees the logged-in state.
                        AccountUtil.saveUserInfo(userLoginInfo);
                        ShareReporter.reportTask(IfengNewsApp.getInstance(), 2, "");
                        // userLoginInfo may be null, so the guid is read only when it is present.
                        refreshAfterLogin(userLoginInfo == null ? null : userLoginInfo.getGuid());
                        // A login without a bound phone goes to binding. Otherwise a jump dialog
                        // is shown when possible, and navigateAfterLogin runs directly only when
                        // no dialog appeared.
                        if (!userInfo.isAccountPhoneBinded()) {
                            openAccountBinding();
                        } else if (userLoginInfo == null ||
                                !showJumpDialog(userLoginInfo.getShowMessage(), userLoginInfo.getJumpUrl())) {
                            navigateAfterLogin();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ProgressDialogHelper.getInstance().dismiss();
                        // An empty message only dismisses the dialog. Otherwise, a failed
                        // account/password login with the captcha field visible fetches a fresh
                        // captcha before the warning toast, so the previous code is not shown
                        // again.
                        if (!TextUtils.isEmpty(message)) {
                            if (loginType == UserLogin.LoginType.Ifeng && captchaInput.getVisibility() == View.VISIBLE) {
                                loadCaptcha(captchaIcon);
                            }
                            ToastHelper.getInstance(DefaultLoginActivity.this)
                                    .showIconText(R.drawable.prompt_warn, message);
                        }
                    }
                })
                .login();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: network, empty
     * account, empty password, password length, captcha when its row is shown, account format,
     * password characters, captcha characters. On success the method hides the keyboard and
     * returns true.
     */
    private boolean validateLoginInput() {

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper
                    .getInstance(this)
                    .show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                            R.string.network_err_message);
            return false; // network is not available.
        }
        boolean showCaptcha;
        String name = userAccountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String captcha = captchaInput.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ProgressDialogHelper.getInstance().dismiss();
            promptToast.showIconText(R.drawable.prompt_warn, "账号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ProgressDialogHelper.getInstance().dismiss();
            promptToast.showIconText(R.drawable.prompt_warn, "密码不能为空");
            return false;
        }

        // Length is measured after trimming and must be 6 to 20; " abc12 " trims to 5 characters
        // and is rejected.
        if (password.trim().length() < 6 || password.trim().length() > 20) {
            ProgressDialogHelper.getInstance().dismiss();
            promptToast.showIconText(R.drawable.prompt_warn, "密码格式不正确");
            return false;
        }

        showCaptcha = captchaModule.getVisibility() == View.VISIBLE;
        if (showCaptcha && TextUtils.isEmpty(captcha)) {
            ProgressDialogHelper.getInstance().dismiss();
            promptToast.showIconText(R.drawable.prompt_warn, "验证码不能为空");
            return false;
        }

        // An account containing "@" is checked as an email; anything else must pass the Chinese
        // cell phone check.
        if (name.contains("@")) {
            if (!StringUtil.isValuedEmailStr(name)) {
                promptToast.showIconText(R.drawable.prompt_warn, "邮箱地址格式不对");
                return false;
            }
        } else if (!StringUtil.isValuedChineseCellPhoneNumber(name)) {
            promptToast.showIconText(R.drawable.prompt_warn, "手机号格式不正确");
            return false;
        }

        // The pattern accepts only characters from '!' (0x21) to '}' (0x7d) and is matched against
        // the untrimmed password. So "abc 123" passes the length check but fails here because of
        // the space; '~' is outside the range too.
        Pattern pattern = Pattern.compile("[\\x21-\\x7d]+");
        Matcher matcher = pattern.matcher(password);
        if (!matcher.matches()) {
            ProgressDialogHelper.getInstance().dismiss();
            promptToast.showIconText(R.drawable.prompt_warn, "密码格式不正确");
            return false;
        }

        // The captcha is checked with the same pattern, only while its row is shown.
        if (showCaptcha && !pattern.matcher(captcha).matches()) {
            ProgressDialogHelper.getInstance().dismiss();
            promptToast.showIconText(R.drawable.prompt_warn, "验证码格式不正确");
            return false;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(userAccountInput.getWindowToken(), 0);
        return true;
    }

    private void loadCaptcha(ImageView imageView) {
        // Loads the captcha from AppConfig.captchaUrl into the given view. Start and failure are
        // ignored, so a failed load keeps the previous image.
        UserAccountManager.getInstance().loadImage(0, AppConfig.captchaUrl, imageView, new ImageLoadListener() {
            @Override
            public void onLoadStart(ImageView view) {

            }


            @Override
            public void onLoadFailed(ImageView view) {

            }

            @Override
            public void onLoadSuccess(ImageView view, BitmapDrawable drawable) {
                // The image is set only while the view is visible and a drawable arrived.
                if (view.getVisibility() == View.VISIBLE && drawable != null) {
                    view.setImageDrawable(drawable);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Registered on both the account and password fields, this enables the login button only
        // while both contain text; clearing the password, for example, disables it.
        loginButton.setEnabled(!TextUtils.isEmpty(userAccountInput.getText().toString())
                && !TextUtils.isEmpty(passwordInput.getText().toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 carries the register result and 300 the phone-binding result; any other
        // code is forwarded to ShareManager.
        switch (requestCode) {
            case 200:
                handleAccountResult(data, resultCode);
                break;
            case 300:
                handleBindPhoneResult(data, resultCode);
                break;
            default:
                ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleAccountResult(Intent data, int resultCode) {
        // With result 201 and data, the returned account name fills the account field and the
        // password is cleared. Through onTextChanged, this disables the login button until a new
        // password is typed.
        if (resultCode == 201 && null != data) {
            String backAccountName = data.getStringExtra("user_account_name");
            userAccountInput.setText(backAccountName);
            passwordInput.setText(null);
        }
    }

    private void handleBindPhoneResult(Intent data, int resultCode) {
        // The bound flag is read before a 301 result blanks the stored phone number. Only a bound
        // phone leads on through navigateAfterLogin; otherwise this screen stays open.
        boolean phoneFlag = UserAccountPrefs.getInstance().isPhoneBound();
        if (resultCode == 301) {
            UserAccountPrefs.getInstance().putString("user_bind_phone_num", "");
        }
        if (phoneFlag) {
            navigateAfterLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pendingAccount)) {
            // 会话已失效且加载框未显示时，释放登录会话
            if (!checkSessionValid(pendingAccount) &&
                    !ProgressDialogHelper.getInstance().isShowing()) {
                ProgressDialogHelper.getInstance().dismiss();
                ShareManager.getInstance().releasePlatform();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog and ShareManager are singletons, so their state tied to this screen
        // is ended here, and the input drop-downs are closed as well.
        ProgressDialogHelper.getInstance().dismiss();
        userAccountInput.dismissDropDown();
        passwordInput.dismissDropDown();
        captchaInput.dismissDropDown();
        ShareManager.getInstance().destroy();
        if (activityFlavors != null) {
            activityFlavors.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit, including back and post-login navigation, passes through here. A ref equal
        // to the yz page type sets fromNotification; any other ref, null included, sets
        // fromUserCenter.
        if (StatisticUtil.StatisticPageType.yz.toString().equals(pageRef)) {
            StatisticUtil.fromNotification = true;
        } else {
            StatisticUtil.fromUserCenter = true;
        }
        super.finish();
    }


    /**
     * Request code shared by checkPermissions and onRequestPermissionsResult; because it is a
     * final field with a constant value, it can serve as a case label.
     */
    private final int permissionRequestCode = 124;

    /**
     * Collects the phone-state and coarse-location permissions that are not granted and requests
     * them together; if none is missing, initData runs at once.
     */
    private void checkPermissions() {
        List<String> errors = new ArrayList<String>();
        List<String> permissions = new ArrayList<String>();

        if (!ensurePermission(permissions, android.Manifest.permission.READ_PHONE_STATE))
            errors.add("PHONE");

        if (!ensurePermission(permissions, android.Manifest.permission.ACCESS_COARSE_LOCATION))
            errors.add("CellId");

        if (permissions.size() > 0) { // have permission not granted
            if (errors.size() > 0) {
                StringBuilder message = new StringBuilder("You need to grant access to " + errors.get(0));
                for (int i = 1; i < errors.size(); i++) {
                    message.append(", ").append(errors.get(i));
                }

                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
            }
        } else {
            initData();
        }
    }

    /**
     * Adds a non-granted permission to the request list. Returns false only when the permission is
     * not granted and the system offers no rationale for it, as on a first request or after the
     * user chose not to be asked again.
     */
    private boolean ensurePermission(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Both permissions default to granted and are then overwritten by the actual
                // answers, so one that was already granted and not requested still counts as
                // granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; ++i)
                    perms.put(permissions[i], grantResults[i]);

                // initDeviceInfo builds deviceInfo whatever the phone-state answer. It must run
                // before updateLocation, which writes into deviceInfo, and the location is added
                // only when coarse location was granted.
                if (perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    initDeviceInfo();
                } else {
                    initDeviceInfo();
                }
                if (perms.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    updateLocation();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
