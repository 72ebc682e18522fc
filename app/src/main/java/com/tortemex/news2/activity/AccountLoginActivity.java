/*
 * Runs the login screen: users sign in with an email or mobile number plus password (and a captcha
 * when its row is shown), or through one of three third-party platforms. onCreate applies the
 * theme and layout, then fills the shared userInfo and deviceInfo fields, either directly or, on
 * Android 6.0 and above, after runtime permission handling. Each input and button uses this
 * activity as its listener. submitLogin validates the form and sends a UserAccountManager request,
 * and the listener objects call back into the activity through the static bridge methods.
 * handleLoginCallback then stores profile, channel, token and uid in UserAccountPrefs and starts
 * the follow-up user-info and subscription requests.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountImageCallback;
import com.tortemex.news2.bean.UserAccountInfoUnit;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserInfoBean;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;
import com.tortemex.news2.usercenter.bean.CreditBean;
import com.tortemex.news2.usercenter.view.UserHeadView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.OAuthCallback;
import unnamed.CaptchaLoadListener;
import unnamed.AccountLoginListener;
import unnamed.LoginResponseListener;
import unnamed.BackDelayRunnable;
import unnamed.ThirdPartyInfoListener;
import unnamed.BindAccountListener;
import unnamed.AccountBindListener;
import unnamed.LoginCompleteCallback;
import unnamed.StringRequestListener;
import unnamed.AccountImageListener;
import unnamed.ShareManager;
import unnamed.ShareLoginStore;
import unnamed.UrlUtil;
import unnamed.DeviceUtil2;
import unnamed.ProgressDialogHelper;
import unnamed.LocationHelper;
import unnamed.UserAccountManager;
import unnamed.RequestManager;
import unnamed.AccountUtil;
import unnamed.KeyboardUtil;
import unnamed.SubscriptionManager;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import com.google.gson.Gson;

/**
 * 登录输入页面
 */
public class AccountLoginActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Set only by initLoginParams or initDefaultParams, so it stays null until one of them has
     * run; submitLogin and the bridge getter rely on it.
     */
    private ToastHelper toastHelper;
    private View backButton;
    private ClearEditText accountEdit;
    /**
     * accountEdit and passwordEdit both feed onTextChanged, which enables loginButton only when
     * neither is empty.
     */
    private ClearEditText passwordEdit;
    /**新浪登录*/
    private View sinaButton;
    /**QQ登录*/
    private View qqButton;
    /**微信登录*/
    private View weixinButton;
    /**登录按钮*/
    private TextView loginButton;
    /**注册*/
    private TextView registerText;
    /**获取验证码*/
    private TextView getCaptchaText;
    /**协议*/
    private TextView agreementText;
    /**验证码图片*/
    private ImageView captchaImage;
    /**图片布局*/
    private View captchaLayout;
    /**验证码*/
    private ClearEditText captchaEdit;
    /**账户MODEL*/
    private UserAccountInfoUnit accountInfo;
    /**用户信息*/
    private UserInfoBean userInfo;
    /**设备信息*/
    private UserDeviceInfo deviceInfo;
    /** 等待授权的第三方平台，在返回登录界面之后判断是否授权成功 */
    private String pendingChannel;

    /**页面统计来源*/
    private String pageRef;

    // android 6.0 以上运行时权限的请求码
    private final int permissionRequestCode = 124;
    /**
     * Holds the "action.com.ifeng.news2.login_account" extra; initViews uses it to prefill the
     * account field when it is not empty.
     */
    private String loginAction;

    /**
     * Static bridges that let code holding an AccountLoginActivity reach its private fields and
     * methods; each one simply forwards to the matching member.
     */
    public static UserDeviceInfo getDeviceInfo(AccountLoginActivity activity) {
        return activity.deviceInfo;
    }
    public static void callRefreshCaptcha(AccountLoginActivity activity, ImageView captchaImage) {
        activity.loadCaptcha(captchaImage);
    }
    public static void callLoginCallback(AccountLoginActivity activity, Object response, String token, String channel, String icon) {
        activity.handleLoginCallback(response, token, channel, icon);
    }
    public static void callThirdPartyLogin(AccountLoginActivity activity, String channel, String type) {
        activity.doThirdPartyLogin(channel, type); //三方登录
    }
    public static void callRequestSmsLogin(AccountLoginActivity activity, String account, String password, String color, UserDeviceInfo device) {
        activity.requestSmsLogin(account, password, color, device);
    }
    public static void callSendStringRequest(AccountLoginActivity activity, String url, String token, String loginType, Object button) {
        activity.sendStringRequest(url, token, loginType, button);
    }
    public static void callRequestBindAccount(AccountLoginActivity activity, String guid, String token, String uid, String name, UserDeviceInfo device) {
        activity.requestBindAccount(guid, token, uid, name, device);
    }
    public static ImageView getCaptchaView(AccountLoginActivity activity) {
        return activity.captchaImage;
    }
    public static void callRequestCaptchaImage(AccountLoginActivity activity, String uid, String color) {
        activity.requestCaptchaImage(uid, color);
    }
    public static void callRequestAccountImage(AccountLoginActivity activity, String guid, String platform, String token, Object response) {
        activity.requestAccountImage(guid, platform, token, response);
    }
    public static ToastHelper getToastHelper(AccountLoginActivity activity) {
        return activity.toastHelper;
    }
    public static UserAccountInfoUnit getAccountInfo(AccountLoginActivity activity) {
        return activity.accountInfo;
    }
    public static View getCaptchaLayout(AccountLoginActivity activity) {
        return activity.captchaLayout;
    }

    /**
     * Theme and pageType are set before super.onCreate and setContentView, so the inflated layout
     * picks up the night or light style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isNightMode) {
            setTheme(R.style.Theme_night);
        } else {
            setTheme(R.style.Theme_light);
        }
        pageType = 2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        pageRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
        loginAction = getIntent().getStringExtra("action.com.ifeng.news2.login_account");
        /**android 6.0 以上先请求运行时权限，授权结果回调中再初始化参数*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If both permissions are already granted this calls initLoginParams at once;
            // otherwise device fields stay unset until onRequestPermissionsResult runs, while
            // initViews and the page report below proceed regardless.
            requestPermissionsIfNeeded();
        } else {
            initLoginParams();
        }
        initViews();
        reportPageStatistic();
    }

    /**
     * Builds a "$"-separated record: with pageRef "abc" the string is "id=" + lgp +
     * "$ref=abc$type=" + set; a null pageRef is appended by StringBuilder as the text "null".
     */
    private void reportPageStatistic() {
        StringBuilder param = new StringBuilder();
        param.append("id=").append(StatisticUtil.StatisticPageType.lgp);
        param.append("$ref=").append(pageRef);
        param.append("$type=").append(StatisticUtil.StatisticPageType.set);
        StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, param.toString());
    }

    /**
     * Gathers real device identifiers into userInfo, wraps them in deviceInfo and stores the
     * URL-encoded JSON form as si, which every login and bind URL later sends.
     */
    private void initLoginParams(){
        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        loginAction = intent.getStringExtra("action.com.ifeng.news2.login_account");
        toastHelper = ToastHelper.getInstance(this);
        userInfo = new UserInfoBean();
        accountInfo = new UserAccountInfoUnit();
        accountInfo = new UserAccountInfoUnit();
        // -1 marks an id as unavailable, whether the lookup threw or returned -1; in that case
        // setStatid is skipped and the field keeps its default.
        int statid =-1;
        try {
            statid = DeviceUtil2.getStatId(activity);
        } catch (Exception e) {
            statid =-1;
        }
        if (statid !=-1) {
            String statids= String.valueOf(statid);
            userInfo.setStatid(statids);
        }
        int commid = -1;
        try {
            commid = DeviceUtil2.getCommId(activity);
        } catch (Exception e) {
            commid=-1;
        }
        if (commid !=-1) {
            String commids= String.valueOf(commid);
            userInfo.setCommid(commids);
        }
        String  devicename= "";
        deviceInfo = new UserDeviceInfo();
        userInfo.setIMEI(DeviceUtil2.getImei(AccountLoginActivity.this));
        devicename= DeviceUtil2.getSim(activity);
        userInfo.setSIM(devicename);
        devicename= DeviceUtil2.getImsi(activity);
        userInfo.setIMSI(devicename);
        String lang = DeviceUtil2.getLanguage(activity);
        userInfo.setLang(lang);//语言
        userInfo.setDevice(DeviceUtil2.getDeviceModel());
        String	mac = DeviceUtil2.getMacAddress(activity);
        deviceInfo.setMacAddress(mac);
        deviceInfo.setUserInfo(userInfo);
        // Gson serialises the whole userInfo bean, so every setter call above must come before
        // this line to appear in si.
        Gson encoder = new Gson();
        String si = encoder.toJson(userInfo);
        try {
            // UTF-8 support is required of every Java platform, so the catch branch, which would
            // leave si unset, is not expected to run.
            si = URLEncoder.encode(si, "UTF-8");
            deviceInfo.setSi(si);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback used after the permission dialog: only IMEI and MAC are looked up, statid and
     * commid become the string "-1", and SIM, IMSI, language and device are empty strings before
     * the same JSON and URL encoding into si.
     */
    private void initDefaultParams(){
        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        loginAction = intent.getStringExtra("action.com.ifeng.news2.login_account");
        toastHelper = ToastHelper.getInstance(this);
        userInfo = new UserInfoBean();
        accountInfo = new UserAccountInfoUnit();
        String statids= "-1";
        userInfo.setStatid(statids);
        String commids= "-1";
        userInfo.setCommid(commids);
        String  devicename= "";
        deviceInfo = new UserDeviceInfo();
        userInfo.setIMEI(DeviceUtil2.getImei(AccountLoginActivity.this));
        userInfo.setSIM(devicename);
        userInfo.setIMSI(devicename);
        userInfo.setLang(devicename);//语言
        userInfo.setDevice(devicename);
        String	mac = DeviceUtil2.getMacAddress(activity);
        deviceInfo.setMacAddress(mac);
        deviceInfo.setUserInfo(userInfo);
        Gson encoder = new Gson();
        String si = encoder.toJson(userInfo);
        try {
            si = URLEncoder.encode(si, "UTF-8");
            deviceInfo.setSi(si);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and listeners; it runs after the parameter setup is at least started, and none
     * of its steps read deviceInfo.
     */
    private void initViews() {
        getWindow().setBackgroundDrawableResource(R.drawable.theme_window_bg);
        ((TextView) findViewById(R.id.toase_title)).setText("登录");
        sinaButton = findViewById(R.id.login_sina_button);
        qqButton = findViewById(R.id.login_qq_button);
        weixinButton = findViewById(R.id.login_weinxin_button);
        accountEdit = (ClearEditText) findViewById(R.id.edit_account);
        passwordEdit = (ClearEditText) findViewById(R.id.edit_password);
        captchaEdit = (ClearEditText) findViewById(R.id.edit_captcha);
        captchaImage = (ImageView) findViewById(R.id.captcha_img);
        getCaptchaText = (TextView) findViewById(R.id.text_getcaptcha);
        agreementText = (TextView) findViewById(R.id.text_agreement);
        registerText = (TextView) findViewById(R.id.text_register);
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        captchaLayout = findViewById(R.id.layout_captcha);
        // The captcha row starts hidden; submitLogin treats the captcha as required only while
        // this row is VISIBLE.
        captchaLayout.setVisibility(View.GONE);
        loginButton = (TextView) findViewById(R.id.button_login);
        backButton = findViewById(R.id.toast_back);

        /** 预填传入的账号 */
        if (!TextUtils.isEmpty(loginAction)){
            accountEdit.setText(loginAction);
        }
        getCaptchaText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        accountEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);
        captchaEdit.setOnEditorActionListener(this);
        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        // A captcha image is requested immediately even though its row is hidden;
        // CaptchaLoadListener receives the result.
        loadCaptcha(captchaImage);
        backButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
    }

    /**
     * Copies latitude and longitude as strings into deviceInfo; when LocationHelper has no
     * location, x and y are left untouched. Only the coarse-location grant path calls this.
     */
    private void fillLocation() {
        IfengLocation location = LocationHelper.getInstance().getLocation();
        if (location != null) {
            String x = location.getLatitude() + "";
            String y = location.getLongitude() + "";
            deviceInfo.setX(x);
            deviceInfo.setY(y);
        }
    }

    /**
     * Every login route shows the shared progress dialog first; each later failure or validation
     * exit must dismiss it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_sina_button:
                ProgressDialogHelper.getInstance().attach(this);
                ProgressDialogHelper.getInstance().show();
                doThirdPartyLogin("sina", "sina");
                break;
            case R.id.login_qq_button:
                ProgressDialogHelper.getInstance().attach(this);
                ProgressDialogHelper.getInstance().show();
                // The first argument is the platform key given to ShareManager and
                // ShareLoginStore, and the second is the channel code, e.g. "tenqq" with "qzone".
                doThirdPartyLogin("tenqq", "qzone");
                break;
            case R.id.login_weinxin_button:
                ProgressDialogHelper.getInstance().attach(this);
                ProgressDialogHelper.getInstance().show();
                doThirdPartyLogin("wxchat", "weixin");
                break;
            case R.id.button_login:  //提交登录
                ProgressDialogHelper.getInstance().attach(this);
                ProgressDialogHelper.getInstance().show();
                submitLogin(v);
                break;
            case R.id.text_getcaptcha:  //重新获取验证码
                loadCaptcha(captchaImage);
                break;
            case R.id.toast_back:
                onBackPressed();
                break;
            case R.id.text_agreement:
                openAgreement();
                break;
            case R.id.text_register:  //进入注册页面
                openAccountManager("action.com.ifeng.news2.register");
                break;
        }
    }

    /**
     * NEXT only marks the following field as selected; DONE on the password or captcha field
     * submits directly, which bypasses loginButton's enabled state, so submitLogin repeats the
     * empty checks itself.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.edit_account:
                    passwordEdit.setSelected(true);
                    break;
                case R.id.edit_password:
                    captchaEdit.setSelected(true);
                    break;
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            switch (v.getId()) {
                case R.id.edit_password:
                case R.id.edit_captcha:
                    ProgressDialogHelper.getInstance().attach(this);
                    ProgressDialogHelper.getInstance().show();
                    submitLogin(v);
                    break;
            }
        }
        // Returning false leaves the IME's default handling, such as moving focus or closing the
        // keyboard, in place.
        return false;
    }

    /**
     * 进行第三方登录
     *
     * @param authPlatform 授权平台
     * @param channelCode 渠道编码
     */
    private void doThirdPartyLogin(String authPlatform, String channelCode) {
        // Without a network the dialog is dismissed and a notice shown, and nothing is sent.
        if (NetworkUtils.isNetworkAvailable()) {
            ShareManager manager = ShareManager.getInstance();
            manager.setPlatform(authPlatform, activity);
            // When the platform is already authorized, the stored open id is used straight away;
            // the channel code fills the first URL slot of requestThirdPartyUserInfo and the open
            // id the second.
            if (manager.isReady()) { //如果以授权
                String uid = ShareLoginStore.getOpenId(this, authPlatform);
                requestThirdPartyUserInfo(authPlatform,  channelCode, uid);
            } else {
                //跳转到授权页面
                pendingChannel = authPlatform;
                manager.attachListener(new OAuthCallback(this, activity, authPlatform, authPlatform, channelCode));
            }
        } else {
            ProgressDialogHelper.getInstance().dismiss();
            notifier.showControl(R.drawable.popwindow_icon_network,
                    R.string.network_anomalies, R.string.network_anomalies_desc);

        }
    }

    private void openAgreement(){
        Intent intent = new Intent(this, AdDetailActivity.class);
        intent.putExtra("URL", AppConfig.AGREEMENT_URL);
        intent.putExtra("USE_PARAMETER", false);
        intent.putExtra("WINDOW_RESIZE", true);
        startActivity(intent);
    }

    /**
     * Forwards the location, si and MAC values from deviceInfo, so it assumes parameter setup has
     * already run. The "UserCenter" extra is copied only when the caller set it to false, because
     * its default here is true.
     */
    private void openAccountManager(String action) {
        Intent intent = new Intent(this, UserAccountManagerActivity.class);
        intent.setAction(action); // 注册帐号
        if (!getIntent().getBooleanExtra("UserCenter", true)) {
            intent.putExtra("UserCenter", false);
        }
        intent.putExtra("x", deviceInfo.getX());
        intent.putExtra("y", deviceInfo.getY());
        intent.putExtra("si", deviceInfo.getSi());
        intent.putExtra("mac", deviceInfo.getMacAddress());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
    }

    /**
     * super.onBackPressed is not called here: the keyboard is hidden for all three fields and
     * BackDelayRunnable is posted 80 ms later on this thread's Handler.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtil.setKeyboardVisible(activity, captchaEdit, false);
        KeyboardUtil.setKeyboardVisible(activity, accountEdit, false);
        KeyboardUtil.setKeyboardVisible(activity, passwordEdit, false);
        new Handler().postDelayed(new BackDelayRunnable(this), 80);
    }

    /**
     * Selecting the platform on the shared ShareManager is a side effect that changes its current
     * platform for later calls as well.
     */
    private boolean isAuthorized(String platformName) {
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform(platformName, activity);
        return manager.isReady();
    }

    /**请求第三方账号信息*/
    private void requestThirdPartyUserInfo(String type, String uid, String name) {
        // The format receives (uid, name) in that order; with the call from doThirdPartyLogin they
        // are the channel code and the stored open id.
        String url = String.format(AppConfig.THIRD_PARTY_USER_INFO_URL, uid, name);
        UserAccountManager.getInstance().sendRequest(0, url,
                new ThirdPartyInfoListener(AccountLoginActivity.this, name, uid, type), UserAccountCallbackUnit.class);
    }

    /**进行账户相互绑定*/
    private void requestBindAccount(String guid, String token, String uid, String name, UserDeviceInfo deviceInfo) {
        String url = String.format(AppConfig.BIND_ACCOUNT_URL, guid, token, name, deviceInfo.getX(), deviceInfo.getY(), deviceInfo.getSi(),deviceInfo.getUrlEncodeMacAddress());
        UserAccountManager.getInstance().sendRequest(0, url,
                new BindAccountListener(this, guid, token, uid), UserAccountCallbackUnit.class);
    }
    /**请求手机号登录*/
    private void requestSmsLogin(String account, String password, String color, UserDeviceInfo deviceInfo) {
        // The format arguments start with password and then account, followed by location, si and
        // MAC; AccountBindListener gets the color argument.
        String url = String.format(AppConfig.SMS_LOGIN_URL, password,account, deviceInfo.getX(), deviceInfo.getY(),
                deviceInfo.getSi(),deviceInfo.getMacAddress());
        UserAccountManager.getInstance().sendRequest(0, url,
                new AccountBindListener(AccountLoginActivity.this,color), UserAccountCallbackUnit.class);
    }

    /**请求获取图片验证码*/
    private void requestCaptchaImage(String deviceid,String color) {
        // deviceid is the only value placed into the captcha URL format; the color argument is not
        // used in this method.
        UserAccountManager.getInstance().sendRequest(0,
                String.format(AppConfig.CAPTCHA_IMAGE_REQUEST_URL, deviceid),
                new CaptchaLoadListener(AccountLoginActivity.this), UserAccountCallbackUnit.class);
    }

    /**
     * response must be a UserAccountCallbackUnit whose data is not null. The token is passed on to
     * requestUserLogin and saved as "token".
     */
    private void handleLoginCallback(Object object,String token,String type,String iconPath) {
        // The cast and the getData() calls throw if the response is of another type or carries no
        // data, so callers must pass a successful unit.
        UserAccountCallbackUnit callbackUnit = (UserAccountCallbackUnit) object;
        String nickname = callbackUnit.getData().getNickname(); //昵称
        String image = callbackUnit.getData().getImage();       //图像
        String uid = callbackUnit.getData().getGuid();          //登录成功后服务器返回的guid
        String name = callbackUnit.getData().getUsername();     //账号
        if (TextUtils.isEmpty(name)){
            name = "";
            if ("ifengType".equals(type)){
                name = accountInfo.getAccount();
            }
        }
        if (TextUtils.isEmpty(nickname)) {
            Resources resources = getResources();
            nickname = resources.getString(R.string.user_center_default_nick_name);
            if ("ifengType".equals(type)) {
                String guid = accountInfo.getAccount();
                if (guid.contains("@")) {
                    nickname = guid.substring(0, guid.indexOf("@"));
                } else {
                    nickname = "手机用户" + guid.substring(guid.length() - 4, guid.length());
                }
            } else {
                nickname = ShareLoginStore.getUsername(getApplicationContext(),type);
            }
            UserAccountPrefs.getInstance().putString("nickname", nickname);
        } else {
            UserAccountPrefs.getInstance().putBoolean("is_edit", true);
            UserAccountPrefs.getInstance().putString("nickname", nickname);//昵称
        }

        // Maps the login type to the stored channel: "sina" becomes "sinawb", "wxchat" becomes
        // "weixin", "tenqq" becomes "qq", and anything else becomes "ifeng_sso".
        String channel = "ifeng_sso";
        if ("sina".equals(type)) {
            channel = "sinawb";
        } else if ("wxchat".equals(type)) {
            channel = "weixin";
        } else if ("tenqq".equals(type)) {
            channel = "qq";
        }
        //登录渠道
        UserAccountPrefs.getInstance().putString("login_channel", channel);

        // The server image takes priority over iconPath; the chosen value is URL-decoded and saved
        // as "thumbnails", and when both are empty the stored thumbnail keeps its old value while
        // an empty string is passed on.
        String thumbnail = "";
		if (!TextUtils.isEmpty(image)) {
			// 对thumbnail进行处理
			try {
                thumbnail = URLDecoder.decode(image, "UTF-8");
                UserAccountPrefs.getInstance().putString("thumbnails", thumbnail);
			} catch (UnsupportedEncodingException e) {
                thumbnail = "";
			}
		} else if (!TextUtils.isEmpty(iconPath)) {
			try {
                thumbnail = URLDecoder.decode(iconPath, "UTF-8");
                UserAccountPrefs.getInstance().putString("thumbnails", thumbnail);
			} catch (UnsupportedEncodingException e) {
                thumbnail = "";
			}
		}

        // 请求登录成功后用户信息获取
        requestUserLogin(uid, token, nickname, thumbnail, name);
        // Login data goes to AccountUtil and then to the individual "username", "token" and "uid"
        // preference keys, after the user-info request has already been queued with the same
        // values.
        AccountUtil.saveLoginInfo(activity, type, thumbnail, nickname, token, uid, name);
		// 存储登录的用户名
        UserAccountPrefs.getInstance().putString("username", name);
        UserAccountPrefs.getInstance().putString("token", token);
        UserAccountPrefs.getInstance().putString("uid", uid);

        UrlUtil.refresh(IfengNewsApp.getInstance());
        // UrlUtil is refreshed only after token and uid are stored; the subscription save then
        // runs with LoginCompleteCallback bound to this uid.
        SubscriptionManager.saveSubscriptions(AccountLoginActivity.this, new LoginCompleteCallback(AccountLoginActivity.this, uid));
    }

    /**
     * Checks run in a fixed order and the first failure dismisses the dialog, shows its message
     * and returns: network, empty account, empty password, trimmed length 6–20, captcha presence,
     * account format, then character sets.
     */
    private void submitLogin(View v){
        if (!NetworkUtils.isNetworkAvailable()){
            ToastHelper.getInstance(this).showControl(R.drawable.popwindow_icon_network,
                    R.string.network_anomalies, R.string.network_anomalies_desc);
            ProgressDialogHelper.getInstance().dismiss();
            return;
        }
        //登录
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();
        String type = "";
        boolean isCaptcha;
        if (TextUtils.isEmpty(account)) {
            ProgressDialogHelper.getInstance().dismiss();
            toastHelper.showIconText(R.drawable.login_word_color, "账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ProgressDialogHelper.getInstance().dismiss();
            toastHelper.showIconText(R.drawable.login_word_color, "密码不能为空");
            return;
        }
        // Length is measured on the trimmed text, but the character check further down uses the
        // raw text, so "  abcdef" passes here and is rejected there.
        if (password.trim().length() < 6 || password.trim().length() > 20) {
            ProgressDialogHelper.getInstance().dismiss();
            toastHelper.showIconText(R.drawable.login_word_color, "密码格式不正确");
            return;
        }
        isCaptcha = captchaLayout.getVisibility() == View.VISIBLE;
        if (isCaptcha && TextUtils.isEmpty(captcha)) {
            ProgressDialogHelper.getInstance().dismiss();
            toastHelper.showIconText(R.drawable.login_word_color, "验证码不能为空");
            return;
        }

        if (account.contains("@")) {
            /** 邮箱 */
            String RegExp = "^[a-z0-9A-Z](?:[-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern p = Pattern.compile(RegExp);
            Matcher m = p.matcher(account);
            boolean result = m.matches();
            if (result) {
                type = "2";
            } else {
                ProgressDialogHelper.getInstance().dismiss();
                toastHelper.showIconText(R.drawable.login_word_color, "邮箱地址格式不对");
                return;
            }
        } else {
            /** 判断手机号码是否正确*/
            Pattern pattern = Pattern.compile("^[1][3578]\\d{9}$");
            Matcher matcher = pattern.matcher(account);
            boolean phone = matcher.matches();
            if (phone) {
                type = "3";  //手机登录
            } else {
                ProgressDialogHelper.getInstance().dismiss();
                toastHelper.showIconText(R.drawable.login_word_color, "手机号格式不正确");
                return;
            }
        }

        // "[\\x21-\\x7d]"该条件要求是非空格字符
        Pattern p = Pattern.compile("[\\x21-\\x7d]+");
        Matcher m = p.matcher(password);
        boolean result = m.matches();
        if (!result) {
            ProgressDialogHelper.getInstance().dismiss();
            toastHelper.showIconText(R.drawable.login_word_color, "密码格式不正确");
            return;
        }
        if (isCaptcha) {
            Matcher match = p.matcher(captcha);
            boolean captchaResult = match.matches();
            if (!captchaResult) {
                ProgressDialogHelper.getInstance().dismiss();
                toastHelper.showIconText(R.drawable.login_word_color,"验证码格式不正确");
                return;
            }
        }
        //不可点击
        v.setClickable(false);
        // 提交登录
        submitAccountLogin(isCaptcha, account, password, type, captcha, deviceInfo, v);
    }

    /**
     * Loads the URL through the app's bean loader and keeps the body as a raw String, which
     * StringRequestListener receives together with token, loginType and button.
     */
    private void sendStringRequest(String url, String token, String loginType, Object button) {
        BeanRequest task = new BeanRequest(url,
                new StringRequestListener(this, token, loginType, button), String.class, ApiUrls.rawStringParser(), 259);
        IfengNewsApp.getBeanLoader().load(task);
    }

    /**
     * POST request with guid and channel as form parameters; AccountImageListener gets the
     * original login response to use with the image result.
     */
    private void requestAccountImage(String account, String channel, String token, Object response) {
        // The guid and the platform are posted as form params.
        Map<String, String> params = new HashMap<String, String>();
        params.put("guid", account);
        params.put("channel", channel);
        RequestManager.getInstance(this).execute(new BeanRequest(AppConfig.ACCOUNT_IMAGE_URL,
                new AccountImageListener(this, response, channel, token), UserAccountImageCallback.class,
                ApiUrls.userAccountImageParser(), 258).setPostRequest(true).setPostParams(params));
    }
    /**加载验证码*/
    private void loadCaptcha(ImageView imageView) {
        // The same loader and listener serve initViews and the "get captcha" text; the image is
        // drawn into the given view.
        UserAccountManager.getInstance().loadImage(0, AppConfig.CAPTCHA_URL, imageView,
                new CaptchaLoadListener(this));
    }
    /**提交用户登录信息到服务器*/
    private void submitAccountLogin(boolean isCaptcha,
                                    String account, String passwrd, String type, String captcha, UserDeviceInfo deviceInfo, View v) {
        // Account, password and captcha are URL-encoded before insertion, so characters such as
        // '&' or '=' cannot split the query string.
        String encodeNmae = URLEncoder.encode(account);
        String encodeAssword = URLEncoder.encode(passwrd);
        String url = String.format(AppConfig.ACCOUNT_LOGIN_URL, encodeNmae, encodeAssword,
                type, deviceInfo.getX(), deviceInfo.getY(), deviceInfo.getSi(),deviceInfo.getMacAddress());
        // The captcha is appended as "&auth=" only when its row is visible, and the same flag is
        // handed to sendRequestWithCookie and the listener.
        if (isCaptcha) {
            url = url + "&auth=" + URLEncoder.encode(captcha);

        }
        UserAccountManager.getInstance().sendRequestWithCookie(0, url,
                new AccountLoginListener(AccountLoginActivity.this, v,account, isCaptcha), UserAccountCallbackUnit.class, isCaptcha);
    }
    /**请求登录成功后用户信息获取*/
    private void requestUserLogin(String uid, String token, String nickName, String thumbnails, String accountNo) {
        // AccountUtil builds the user-info URL from the fresh login values; LoginResponseListener
        // parses the answer as a UserLoginBean.
        String url = AccountUtil.buildLoginUrl(this, uid, token, nickName, thumbnails, accountNo);  //用户登录信息请求
        BeanRequest task = new BeanRequest(url, new LoginResponseListener(this),
                UserLoginBean.class, ApiUrls.userLoginParser(), 257, false);
        IfengNewsApp.getBeanLoader().load(task);
    }

    /**存储用户登录信息*/
    public static void saveCreditInfo(Context context, UserLoginBean userLoginBean) {
        // Null context, null bean or a bean without userinfo leave the stored title and level
        // unchanged.
        if (null == context || null == userLoginBean) {
            return;
        }
        UserLoginInfo userLoginInfo = userLoginBean.getUserinfo();
        if (null == userLoginInfo) {
            return;
        }
        CreditBean user = userLoginInfo.getCredit();
        // Title and level are written together and only when UserHeadView.hasCreditTitle accepts
        // the credit; otherwise earlier values remain.
        if (UserHeadView.hasCreditTitle(user)) {
            UserAccountPrefs.getInstance().putString("usertitle", user.getRealTitle());
            UserAccountPrefs.getInstance().putString("userlevel", user.getLev());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for edits to either field; the captcha field has no watcher, so its content never
        // affects the button.
        boolean enabled = !TextUtils.isEmpty(accountEdit.getText().toString())
                && !TextUtils.isEmpty(passwordEdit.getText().toString());
        loginButton.setEnabled(enabled);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Results are passed to ShareManager after super, so third-party authorization screens that
     * return through activity results reach it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a third-party authorization was started; if the platform is still not
        // authorized and the dialog is still showing, the dialog is closed and the platform
        // released so the spinner does not stay up.
        if (!TextUtils.isEmpty(pendingChannel)) {
            boolean authorized = isAuthorized(pendingChannel);
            //解除登录动画
            if (!authorized && !ProgressDialogHelper.getInstance().isDismissed()) {
                ProgressDialogHelper.getInstance().dismiss();
                ShareManager.getInstance().releasePlatform();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared dialog is dismissed before teardown so it is not left attached to this
        // activity; the platform is released as well.
        ProgressDialogHelper.getInstance().dismiss();
        //解除输入框的补全页面的存在
        accountEdit.dismissDropDown();
        passwordEdit.dismissDropDown();
        captchaEdit.dismissDropDown();
        //关闭授权页面
        ShareManager.getInstance().releasePlatform();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Exactly one of the two static StatisticUtil flags is set to true, chosen by whether the
        // page was opened from the "yz" source; neither flag is reset here.
        if (StatisticUtil.StatisticPageType.yz.toString().equals(pageRef)) {
            StatisticUtil.fromNotification = true;
        } else {
            StatisticUtil.fromUserCenter = true;
        }
        super.finish();
    }
    /**
     * Check the permissions if need (M and above)
     *
     */
    private void requestPermissionsIfNeeded() {
        List<String> permissionNamesList = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();

        if (!checkPermission(permissionsNeeded,
                Manifest.permission.READ_PHONE_STATE)) {
            permissionNamesList.add("PHONE");
        }

        if (!checkPermission(permissionsNeeded,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionNamesList.add("CellId");
        }

        if (permissionsNeeded.size() > 0) {
            // Names in this list are permissions that are missing and for which the system reports
            // no rationale to show; the message is built only from them.
            if (permissionNamesList.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to "
                        + permissionNamesList.get(0);
                for (int i = 1; i < permissionNamesList.size(); i++)
                    message = message + ", " + permissionNamesList.get(i);
            }

            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[permissionsNeeded
                            .size()]),permissionRequestCode);
        } else {
            initLoginParams();
        }
    }

    /**
     * Returns true when the permission is granted. Otherwise it adds the permission to
     * permissionsNeeded and returns shouldShowRequestPermissionRationale, so false means missing
     * with no rationale.
     */
    private boolean checkPermission(List<String> permissionsNeeded,
                                    String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Both permissions start as granted in the map, so one that was not part of the
                // request counts as granted; the loop then overwrites entries with the user's
                // actual answers.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.READ_PHONE_STATE,
                        PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                        PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Whether or not phone state was granted, parameters come from initDefaultParams
                // here, not from initLoginParams.
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    initDefaultParams();
                } else {
                    initDefaultParams();
                }
                // Location is added only when coarse location is granted; otherwise x and y in
                // deviceInfo stay unset.
                if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fillLocation();
                }
            }
            break;

        // Request codes other than permissionRequestCode go to the base class unchanged.
        default: {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }
    }

}
