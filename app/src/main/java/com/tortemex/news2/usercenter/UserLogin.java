/*
 * Runs a chain of asynchronous account requests that ends in a signed-in user. dispatchLogin
 * chooses the path by login type: account/password login, a third-party existence check, or a
 * third-party registration. Each path ends in loginIfeng, whose returned token is used to fetch
 * the user record. In MODE_FIRST the chain then resolves an avatar, may upload it, and posts a
 * profile request. Every step reports through the LoginCallback held in the fields, and each step
 * starts only from the success callback of the step before it.
 */
package com.tortemex.news2.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserData;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserLoginBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ShareResultAction;
import unnamed.ShareManager;
import unnamed.ShareLoginStore;
import unnamed.LoginBuilder;
import unnamed.FileUtils2;
import unnamed.PhoneCheckCallback;
import unnamed.PrivacyDialogHelper;
import unnamed.UserAccountManager;
import unnamed.AccountUtil;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.ShareReporter;
import unnamed.ImageLoader;
import unnamed.ImageDownloadCallback;
import unnamed.CommentImageUploader;
import unnamed.BeanRequest;
import unnamed.LoadListener;

public class UserLogin {

    /**
     * Activity used for platform binding, the locally stored third-party data, dialogs, resources
     * and the avatar upload.
     */
    private final Activity activity;
    private final LoginType loginType;
    private final String account;
    private final transient String password;
    private boolean needAuth;
    private final String secondaryAccount;
    private String authCode;
    private final LoginCallback callback;
    /**
     * MODE_FIRST runs the whole chain. Any other value stops after onAccountReady.
     */
    private final int mode;
    private final UserDeviceInfo deviceInfo;

    /**
     * Local files for CommentImageUploader. It is cleared before each add, so it holds at most one
     * avatar copy.
     */
    private List<String> imagePaths = new LinkedList<>();

    public UserLogin(Activity activity,
              LoginCallback callback,
              LoginType loginType,
              String account,
              String password,
              boolean needAuth,
              String authCode,
              String secondaryAccount,
              int mode,
              UserDeviceInfo deviceInfo) {
        this.activity = activity;
        this.callback = callback;
        this.loginType = loginType;
        this.account = account;
        this.password = password;
        this.needAuth = needAuth;
        this.secondaryAccount = secondaryAccount;
        this.authCode = authCode;
        this.mode = mode;
        this.deviceInfo = deviceInfo;
    }

    /**
     * The builder is always created in MODE_FIRST, so a login started from it runs through to the
     * profile submission.
     */
    public static LoginBuilder createLoginDialog(@NonNull Activity activity) {
        return new LoginBuilder(activity, MODE_FIRST);
    }

    static int MODE_FIRST = 1;
    static int MODE_SECOND = 2;


    public void login() {
        dispatchLogin();
    }

    /**
     * A null loginType also goes to loginIfeng. The three new*Register types register first, and
     * every other non-null type runs the third-party existence check.
     */
    void dispatchLogin() {
        if (loginType == LoginType.Ifeng) {
            loginIfeng();
        } else if (loginType == LoginType.newWechatRegister ||
                loginType == LoginType.newSinaMicroBlogRegister ||
                loginType == LoginType.newTenQQRegister) {
            registerThirdParty();
        } else if (loginType != null) {
            loginThirdParty();
        } else {
            loginIfeng();
        }
    }


    void loginThirdParty() {
        ShareManager instance = ShareManager.getInstance();
        // Releasing first ensures the setPlatform call below binds the channel for this login
        // rather than any previous platform.
        instance.releasePlatform();
        instance.setPlatform(getChannelName(), activity);
        if (instance.isReady()) {
            String openId = ShareLoginStore.getOpenId(activity, getChannelName());
            String unionId = ShareLoginStore.getUnionId(activity, getChannelName());
            unionId = TextUtils.isEmpty(unionId) ? "" : unionId;
            // The server is asked whether an account already exists for the stored openId. An
            // empty unionId is sent as "" rather than as null text in the URL.
            String url = String.format(AppConfig.THIRD_PARTY_CHECK_URL, getPlatformName(), openId, unionId);
            UserAccountManager.getInstance().sendRequest(
                    0, url,
                    new PhoneCheckCallback() {
                        @Override
                        public void onSuccessMessage(String code) {
                            // A success message means the account exists, so the chain goes
                            // straight to the real login request.
                            loginIfeng();
                        }

                        @Override
                        public void onStart() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onErrorMessage(String msg) {
                            // The error path offers the user a choice in the privacy dialog. Login
                            // goes back to the caller through onLoginTypeSelected, and
                            // registration goes back through onRegisterSelected. Neither button
                            // continues the chain here.
                            View.OnClickListener loginClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Enter/exit instrumentation calls bracket each click handler.
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    if (callback != null) {
                                        callback.onLoginTypeSelected(loginType);
                                    }
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            };
                            // 注册对话框
                            View.OnClickListener registerClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    if (callback != null) {
                                        callback.onRegisterSelected(loginType);
                                    }
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            };
                            PrivacyDialogHelper.showUserPrivacyDialog(
                                    activity, loginClickListener, registerClickListener);
                        }

                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onError(Object obj) {

                        }
                    }
                    , UserAccountCallbackUnit.class);
        } else {
            // When the platform is not ready, a listener waits for the platform flow. When it
            // finishes, loginThirdParty is called again to retry. onPrepared reports a login
            // failure ("登录失败") instead.
            instance.attachListener(new ShareResultAction(activity, getChannelName()) {
                @Override
                public void onShareFinished(Context context) {
                    super.onShareFinished(context);
                    loginThirdParty();
                }

                @Override
                public void onPrepared(Context context) {
                    super.onPrepared(context);
                    if (callback != null) {
                        callback.onError("登录失败");
                    }
                }
            });
        }
    }

    /**
     * 第三方注册
     */
    void registerThirdParty() {
        String openId = ShareLoginStore.getOpenId(activity, getChannelName());
        // The nickname is the first 24 characters of a random UUID string, hyphens included. For
        // example, "123e4567-e89b-12d3-a456-426614174000" gives "123e4567-e89b-12d3-a456-".
        String nickName = UUID.randomUUID().toString().substring(0, 24);
        String unionId = ShareLoginStore.getUnionId(activity, getChannelName());
        unionId = TextUtils.isEmpty(unionId) ? "" : unionId;
        String registerUrl = String.format(AppConfig.THIRD_PARTY_REGISTER_URL, openId, getPlatformName(), nickName,
                deviceInfo.getX(),
                deviceInfo.getY(),
                deviceInfo.getSi(),
                deviceInfo.getUrlEncodeMacAddress(),
                unionId);


        UserAccountManager.getInstance().sendRequest(0, registerUrl, new PhoneCheckCallback() {
            @Override
            public void onSuccessMessage(String code) {
                // The is_first_login flag is set before the login, so later screens can tell that
                // this account was just created. loginIfeng then takes its third-party branch,
                // using the register type's channel and platform names.
                UserAccountPrefs.getInstance().putBoolean("is_first_login", true);
                loginIfeng();
            }

            @Override
            public void onErrorMessage(String msg) {
                if (callback != null) {
                    callback.onError("登录失败");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(Object obj) {

            }
        }, UserAccountCallbackUnit.class);
    }


    void loginIfeng() {
        String url = null;
        if (loginType == LoginType.Ifeng) {
            // 手机号&邮箱登录
            String sourceType;
            // Accounts that pass the email check are sent with source type "2". Everything else,
            // such as a phone number, is sent as "3".
            if (StringUtil.isValuedEmailStr(account)) {
                sourceType = "2";
            } else {
                sourceType = "3";
            }
            String encodeAccount = "";
            String encodePassword = "";
            // If encoding fails, both values stay "" and the request is still sent.
            try {
                encodeAccount = URLEncoder.encode(account, "UTF-8");
                encodePassword = URLEncoder.encode(password, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            url = String.format(
                    AppConfig.IFENG_LOGIN_URL,
                    encodeAccount,
                    encodePassword,
                    sourceType,
                    deviceInfo.getX(),
                    deviceInfo.getY(),
                    deviceInfo.getSi(),
                    deviceInfo.getMacAddress());

            // Only when needAuth is set is the verification code appended as an extra query
            // parameter. needAuth is also passed to sendRequestWithCookie below.
            if (needAuth) {
                // 验证码登录
                url += "&auth=" + authCode;
            }

        } else if (loginType != null) {
            // 第三方登录：qq、微信、新浪
            String openId = ShareLoginStore.getOpenId(activity, getChannelName());
            String unionId = ShareLoginStore.getUnionId(activity, getChannelName());
            unionId = TextUtils.isEmpty(unionId) ? "" : unionId;
            url = String.format(
                    AppConfig.THIRD_PARTY_LOGIN_URL,
                    getPlatformName(),
                    openId,
                    deviceInfo.getX(),
                    deviceInfo.getY(),
                    deviceInfo.getSi(),
                    deviceInfo.getMacAddress(),
                    unionId
            );

        }
        // Without a cookie, the next step is not a profile but a token. That token is handed to
        // loadUserByToken. A success with null data ends the chain without calling the callback.
        UserAccountManager.getInstance().sendRequestWithCookie(0, url, new PhoneCheckCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onErrorMessage(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onSuccessMessage(String s) {
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof UserAccountCallbackUnit) {
                    UserAccountCallbackUnit unit = (UserAccountCallbackUnit) obj;
                    UserData userData = unit.getData();
                    if (userData != null) {
                        loadUserByToken(userData.getToken());
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                // A structured error object goes to onResult untouched, so the caller can inspect
                // it. String errors go to onError.
                if (callback != null) {
                    callback.onResult(obj);
                }
            }
        }, UserAccountCallbackUnit.class, needAuth);
    }


    /**
     * The user-info response comes without the token, so the token from the login step is set back
     * onto its data. Everything after this step, including the saved prefs and the login URL,
     * reads the token from that data.
     */
    void loadUserByToken(final String token) {
        String loadByToken = String.format(AppConfig.USER_INFO_URL, token);
        PhoneCheckCallback userCallback = new PhoneCheckCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onErrorMessage(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onSuccessMessage(String s) {

            }

            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof UserAccountCallbackUnit) {
                    UserAccountCallbackUnit unit = (UserAccountCallbackUnit) obj;
                    if (unit.getData() != null) {
                        unit.getData().setToken(token);
                        if (callback != null) {
                            callback.onAccountReady(unit);
                        }
                        // onAccountReady fires in every mode. Only MODE_FIRST goes on to the
                        // avatar and profile steps.
                        if (mode == MODE_FIRST) {
                            prepareAvatarAndFinish(unit);
                        }
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                if (callback != null) {
                    // A failed fetch reports an empty message.
                    callback.onError("");
                }
            }
        };
        UserAccountManager.getInstance().sendRequest(0, loadByToken, userCallback, UserAccountCallbackUnit.class);
    }


    /**
     * The server image is kept when it is present. For third-party logins with no server image,
     * the platform's head URL is tried, and a download is needed only if that URL is non-empty.
     */
    private void prepareAvatarAndFinish(final UserAccountCallbackUnit unit) {
        String image = unit.getData().getImage();

        boolean needLoad = false;
        if (TextUtils.isEmpty(image) && loginType != LoginType.Ifeng) {
            image = ShareLoginStore.getUserHeadUrl(activity, getChannelName());
            if (!TextUtils.isEmpty(image)) {
                needLoad = true;
            }
        }
        String uid = "";

        // The token is saved to prefs here, before the profile submit saves it again. Without a
        // token, no download is attempted and the profile is submitted as it is.
        if (unit != null && unit.getData() != null && !TextUtils.isEmpty(unit.getData().getToken())) {
            uid = unit.getData().getToken();
            UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).putString("token", uid);
        }else {
            needLoad = false;
        }


        if (!needLoad) {
            submitUserProfile(unit);
        } else {
            // Every failure branch still ends in submitUserProfile, so a missing avatar never
            // stops the login.
            ImageLoader.downloadToFile(image, new ImageDownloadCallback() {
                @Override
                public void onSuccess(String localPath) {
                    if (TextUtils.isEmpty(localPath)) {
                        submitUserProfile(unit);
                        return;
                    }

                    // The download is copied to a path with ".jpg" appended. For example,
                    // "/cache/a1" becomes "/cache/a1.jpg". That copy is the file uploaded.
                    String logPath = localPath + ".jpg";
                    FileUtils2.copyFile(localPath, logPath);
                    imagePaths.clear();
                    imagePaths.add(logPath);
                    uploadAvatar(unit);
                }

                @Override
                public void onFailure() {
                    submitUserProfile(unit);
                }
            });
        }
    }

    private void uploadAvatar(final UserAccountCallbackUnit unit) {
        // The listener is passed to getInstance, and uploadImages sends the current imagePaths.
        CommentImageUploader.getInstance(new CommentImageUploader.UploadListener() {
            @Override
            public void onSuccess(String uid) {
                // A non-empty uploaded value replaces the user's image before the submit. A failed
                // upload submits with the image unchanged.
                if (!TextUtils.isEmpty(uid)) {
                    unit.getData().setImage(uid);
                    submitUserProfile(unit);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                submitUserProfile(unit);
            }
        }).uploadImages(activity, imagePaths);
    }

    private void clearImageCache(String avatarUrl) {
        // The decoded avatar URL is sent to ShareReporter.updateUserImage. Its result is ignored.
        ShareReporter.updateUserImage(avatarUrl, new ShareReporter.ResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    void submitUserProfile(final UserAccountCallbackUnit unit) {

        // For account logins, the typed account is sent in the collect info. The third-party
        // branches below blank it.
        String collectUsername = account;
        String uid = unit.getData().getGuid();
        String token = unit.getData().getToken();
        String nickname = resolveNickname(unit);
        String headUrl = decodeAvatarUrl(unit);
        String username = resolveUsername(unit);

        String nicknameStatus = unit.getData().getNicknameStatus();
        String userDesc = unit.getData().getUserDesc();

        String jsonInfoString = ShareLoginStore.getUserInfoJson(activity, getChannelName());
        String sourceType = "ifeng_sso";
        // Channel names are mapped to the source type expected by the collect info. Ifeng and any
        // other channel keep "ifeng_sso".
        if ("sina".equals(getChannelName())) {
            sourceType = "sinawb";
            collectUsername = "";
        } else if ("wxchat".equals(getChannelName())) {
            sourceType = "weixin";
            collectUsername = "";
        } else if ("tenqq".equals(getChannelName())) {
            sourceType = "qq";
            collectUsername = "";
        }

        Map<String, String> params = new HashMap<>();
        // The collect parameter is always sent. The introduction is added only when the user has a
        // description.
        params.put("collect", AccountUtil.buildCollectInfo(sourceType, jsonInfoString, headUrl, nicknameStatus, collectUsername));
        if (!TextUtils.isEmpty(userDesc)) {
            params.put("introduction", userDesc);
        }

        LoadListener<UserLoginBean> loadListener = new LoadListener<UserLoginBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, UserLoginBean> r) {
                UserLoginBean loginBean = r.getResult();
                // uid and token are saved only after the profile request succeeds. UrlUtil.refresh
                // is then called with the app context, before success is reported.
                UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).putString("uid", uid);
                UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).putString("token", token);

                UrlUtil.refresh(IfengNewsApp.getInstance());
                clearImageCache(headUrl);
                if (callback != null) {
                    callback.onLoginSuccess(loginBean, unit);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserLoginBean> r) {

                if (callback != null) {
                    // A failed profile request reports a login failure ("登陆失败"), even though the
                    // token was already saved in prepareAvatarAndFinish.
                    callback.onError("登陆失败");
                }
            }

            @Override
            public void postExecut(BeanRequest<?, ?, UserLoginBean> r) {

            }
        };


        // The URL carries the identity fields: guid, token, nickname, decoded avatar and username.
        // The collect and introduction values go in the POST body set below.
        String complete = AccountUtil.buildLoginUrl(activity, uid, unit.getData().getToken(), nickname, headUrl, username);

        BeanRequest<UserLoginBean, UserLoginBean, UserLoginBean> request =
                new BeanRequest<>(
                        complete,
                        loadListener,
                        UserLoginBean.class,
                        ApiUrls.userLoginParser(),
                        257,
                        false);
        request.setPost(true);
        request.setParams(params);

        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * 返回一个不为空的名字
     */
    String resolveNickname(UserAccountCallbackUnit unit) {
        String nickname = unit.getData().getNickname();
        if (TextUtils.isEmpty(nickname)) {
            if (loginType == LoginType.Ifeng) {
                String accountName = account;
                if (StringUtil.isValuedEmailStr(accountName)) {
                    nickname = accountName.substring(0, accountName.indexOf("@"));
                } else {
                    // A non-email account must have at least four characters, or substring throws
                    // StringIndexOutOfBoundsException.
                    nickname = "手机用户" + accountName.substring(accountName.length() - 4, accountName.length());
                }
            } else {
                nickname = ShareLoginStore.getUsername(activity, getChannelName());
            }
            if (TextUtils.isEmpty(nickname)) {
                nickname = activity.getResources().getString(R.string.no_nickname);
            }
        }
        return nickname;
    }


    /**
     * The image value is URL-decoded. An empty value or a decoding exception gives "".
     */
    private String decodeAvatarUrl(UserAccountCallbackUnit unit) {
        String url = "";
        String encodeString = unit.getData().getImage();
        try {
            if (!TextUtils.isEmpty(encodeString)) {
                url = java.net.URLDecoder.decode(encodeString, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * An empty server username is replaced by the typed account for account logins and by "" for
     * third-party logins.
     */
    private String resolveUsername(UserAccountCallbackUnit unit) {
        String username = unit.getData().getUsername();
        if (TextUtils.isEmpty(username)) {
            if (loginType == LoginType.Ifeng) {
                username = account;
            } else {
                username = "";
            }
        }
        return username;
    }


    /**
     * This gives the key under which ShareLoginStore and ShareManager keep platform data. Ifeng
     * and SmsLogin give "". Because this is a switch on an enum, a null loginType throws
     * NullPointerException.
     */
    String getChannelName() {
        switch (loginType) {
            case Wechat:
                return "wxchat";
            case SinaMicroBlog:
                return "sina";
            case TenQQ:
                return "tenqq";
            case SmsLogin:
                break;
            case Huawei:
                return "huawei";
            case newWechatRegister:
                return "wxchat";
            case newSinaMicroBlogRegister:
                return "sina";
            case newTenQQRegister:
                return "tenqq";
        }
        return "";
    }

    /**
     * 平台类型，主要是服务器需要
     */
    String getPlatformName() {
        switch (loginType) {
            case Wechat:
                return "weixin";
            case SinaMicroBlog:
                return "sina";
            case TenQQ:
                return "qzone";
            case SmsLogin:
                break;
            case Huawei:
                return "huawei";
            case newWechatRegister:
                return "weixin";
            case newSinaMicroBlogRegister:
                return "sina";
            case newTenQQRegister:
                return "qzone";
        }
        return "";
    }


    /**
     * The new*Register values select the registration path in dispatchLogin. SmsLogin has no case
     * here and maps to empty names.
     */
    public enum LoginType {
        Ifeng,
        Wechat,
        SinaMicroBlog,
        TenQQ,
        Huawei,
        SmsLogin,
        newWechatRegister,
        newSinaMicroBlogRegister,
        newTenQQRegister
    }

    /**
     * Every method may be called from an asynchronous request callback. onAccountReady comes
     * before onLoginSuccess, and onLoginSuccess only follows it in MODE_FIRST.
     */
    public interface LoginCallback {

        void onAccountReady(UserAccountCallbackUnit unit);

        void onLoginSuccess(UserLoginBean bean, UserAccountCallbackUnit unit);

        /**
         * Called when the user chooses login in the privacy dialog shown for an unknown
         * third-party account. onRegisterSelected is the dialog's register choice.
         */
        void onLoginTypeSelected(LoginType loginType);

        void onRegisterSelected(LoginType loginType);

        void onResult(Object obj);

        void onError(String msg);

        /**
         * Called from loginThirdParty's onStart, when the existence-check request begins.
         */
        void onCancel();

    }


}
