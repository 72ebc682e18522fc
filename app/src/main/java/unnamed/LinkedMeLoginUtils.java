/*
 * Static helpers for one-click login through the LinkAccount SDK, from setup to storing the
 * logged-in user. setEnabled stores a configuration flag that gates init, and preLogin,
 * getLoginToken and setTokenResultListener each call initIfNeeded first, then log and swallow any
 * exception. Token results come back through a listener and are kept in the shared tokenResult via
 * setTokenResult, which preLogin returns. sendLinkedToken posts the account login and reports
 * through LoginCallback, and saveUserInfo writes the user into UserAccountPrefs. The "0", "1" or
 * "2" from mapOperatorCode picks the protocol text and page.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.ThirdAccountLoginBean;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.bean.CreditBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class LinkedMeLoginUtils {
    private static final String TAG = "LinkedMeLoginUtils";

    /**
     * 协议服务页面
     */
    public static String CMCC_PROTOCOL_URL = "https://wap.cmpassport.com/resources/html/contract.html"; //移动
    public static String TELECOM_PROTOCOL_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"; //电信
    public static String UNICOM_PROTOCOL_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"; //联通

    /**
     * Both timeouts are public and non-final, so other code can change them. Each is read at the
     * moment preLogin or getLoginToken calls the SDK.
     */
    public static int PRE_LOGIN_TIMEOUT = 5000;// 预取号超时时间
    public static int LOGIN_TIMEOUT = 5000;// 一键登录超时时间

    private static boolean enabled = false;
    /**
     * Shared across all callers: written only by setTokenResult and read by preLogin and
     * getTokenResult. While it is non-null, preLogin asks the SDK for nothing.
     */
    private static TokenResult tokenResult;

    /**
     * 设置一键登录是否开启
     */
    public static void setEnabled(ConfigurationInfo configurationInfo) {
        boolean input = configurationInfo != null && configurationInfo.isOneClickLogin() ;
        LinkedMeLoginUtils.enabled = input;
        IfengLogger.logDebug(TAG, "setIsEnable " + input);
    }

    /**
     * 一键登录没有开启也不预取号
     */
    public static boolean isEnabled() {
        IfengLogger.logDebug(TAG, "isEnable " + enabled);
        return LinkedMeLoginUtils.enabled;
    }

    public static void init() {
        // When disabled, the SDK is never given the application context here. initIfNeeded will
        // then call this again on each use and return without setting anything up.
        if (!isEnabled()) return;
        LinkAccount.getInstance(IfengNewsApp.getInstance().getApplicationContext(), "YOUR_LINKEDME_APP_KEY");
    }

    /**
     * 预取号
     */
    public static TokenResult preLogin() {
        try {
            initIfNeeded();
            // The SDK request is only made while no result is cached, and its outcome is not read
            // here. The method returns whatever tokenResult holds afterwards, so a first call
            // normally gets null and a later call gets the stored result once setTokenResult has
            // run.
            if (tokenResult == null)
                LinkAccount.getInstance().preLogin(LinkedMeLoginUtils.PRE_LOGIN_TIMEOUT);

            return tokenResult;
        } catch (Exception e) {
            IfengLogger.logError(TAG, "preLogin error  = " + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取loginToken
     */
    public static void getLoginToken() {
        try {
            initIfNeeded();
            // The token is not returned here; it is delivered to the TokenResultListener
            // registered through setTokenResultListener.
            LinkAccount.getInstance().getLoginToken(LinkedMeLoginUtils.LOGIN_TIMEOUT);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "getLoginToken error  = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置获取loginToken回调
     */
    public static void setTokenResultListener(TokenResultListener listener) {
        try {
            initIfNeeded();
            // Checked again after initIfNeeded because init returns without creating anything when
            // the feature is disabled. In that case the listener is simply not registered.
            if (LinkAccount.getInstance() != null)
                LinkAccount.getInstance().setTokenResultListener(listener);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "setTokenResultListener error  = " + e.toString());
            e.printStackTrace();
        }
    }

    private static void initIfNeeded() {
        if (LinkAccount.getInstance() == null) {
            LinkedMeLoginUtils.init();
        }
    }

    /**
     * Stores the result for preLogin to return. Passing null clears the cache, so the next
     * preLogin asks the SDK again.
     */
    public static void setTokenResult(TokenResult tokenResult) {
        LinkedMeLoginUtils.tokenResult = tokenResult;
    }

    public static TokenResult getTokenResult() {
        return tokenResult;
    }

    /**
     * "CM" gives "0", "CT" gives "1", "CU" gives "2", and any other string also gives "0". A null
     * argument makes the string switch throw NullPointerException.
     */
    public static String mapOperatorCode(String operatorType) {
        switch (operatorType) {
            case "CM":
                return "0";
            case "CU":
                return "2";
            case "CT":
                return "1";
        }
        return "0";
    }

    /**
     * 显示服务条约
     */
    public static void setProtocolText(String operatorType, TextView login_serviceterm_tv, TextView login_protocol_tv) {
        // Takes codes from mapOperatorCode. Any other value leaves both TextViews unchanged, and
        // null makes the switch throw.
        switch (operatorType) {
            case "0":
                login_serviceterm_tv.setText(R.string.linkedme_login_service_cmcc);
                login_protocol_tv.setText(R.string.linkedme_login_protocol_cmcc);
                break;
            case "2":
                login_serviceterm_tv.setText(R.string.linkedme_login_service_cucc);
                login_protocol_tv.setText(R.string.linkedme_login_protocol_cucc);
                break;
            case "1":
                login_serviceterm_tv.setText(R.string.linkedme_login_service_ctcc);
                login_protocol_tv.setText(R.string.linkedme_login_protocol_ctcc);
                break;
        }
    }

    /**
     * 组装一键登录url
     */
    public static String buildLinkedTokenUrl(String linkedToken, String operator) {
        // AppConfig.linkedMeUrl must already end ready for the first parameter, which is appended
        // without a separator. auth_code is "1" only for operator "1", so operator "0" yields
        // "...&operator=0&platform=1&auth_code=&os=...".
        return AppConfig.linkedMeUrl
                + "linkedme_token=" + linkedToken
                + "&operator="+operator
                + "&platform=1"
                + "&auth_code=" + ("1".equals(operator) ? "1" : "")
                + "&os=" + UrlUtil.getOs()
                + "&gv=" + UrlUtil.getVersionName(IfengNewsApp.getInstance())
                + "&deviceid=" + DeviceUtil2.getDeviceId(IfengNewsApp.getInstance())
                + "&proid=" + UrlUtil.getProductId()  ;
    }

    public static String buildCredentialUrl(String credential){
        // Same layout as buildLinkedTokenUrl, minus operator, platform and auth_code. The base URL
        // must likewise end ready for the first parameter.
        return AppConfig.credentialUrl
                + "credential="+credential
                + "&os=" + UrlUtil.getOs()
                + "&gv=" + UrlUtil.getVersionName(IfengNewsApp.getInstance())
                + "&deviceid=" + DeviceUtil2.getDeviceId(IfengNewsApp.getInstance())
                + "&proid=" + UrlUtil.getProductId();
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserLoginBean userLoginBean) {
        if (userLoginBean == null) return;
        UserLoginInfo userLoginInfo = userLoginBean.getUserinfo();
        String nickname = userLoginInfo.getNickname();
        String token = userLoginInfo.getToken();
        boolean nicknameStatus = userLoginInfo.getNicknameStatus() > 0;
        String type = userLoginInfo.getType();
        String account = userLoginInfo.getUsername();
        String guid = userLoginInfo.getGuid();
        String mobile = userLoginInfo.getPhone();
        String userImage = userLoginInfo.getUserimg();
        CreditBean creditBean = userLoginInfo.getCredit();

        String title = "";
        String lev = "";
        if (creditBean != null) {
            title = creditBean.getTitle_1();
            lev = creditBean.getLev();
        }

        // All fields go through one builder, so they are written by a single save call rather than
        // one at a time.
        UserAccountPrefs.getInstance().newBuilder()
                .setEdit(nicknameStatus)
                .setUid(guid)//设置guid
                .setToken(token)//更新用户的token
                .setLoginChannel(type)
                .setNickname(nickname)
                .setThumbnails(userImage)//取得用户的图像
                .setUsername(account)//取得用户账号
                .setUserTitle(title)
                .setUserLevel(lev)
                .setBindPhone(mobile)//取得用户绑定手机信息
                .save();
        // Comes after save() so the new account is written to the prefs before success is
        // announced.
        LoginPresenter.initSdks();
    }

    /**
     * 服务条约
     */
    public static void openProtocol(String operatorType, Context mContext) {
        // Codes come from mapOperatorCode. "0" and "1" each have their own page, and every other
        // value, including "2" and null, opens the third.
        if ("0".equals(operatorType)) {
            ActivityRouter.openWebUrl(mContext, CMCC_PROTOCOL_URL);
        } else if ("1".equals(operatorType)) {
            ActivityRouter.openWebUrl(mContext, TELECOM_PROTOCOL_URL);
        } else {
            ActivityRouter.openWebUrl(mContext, UNICOM_PROTOCOL_URL);
        }
    }

    public static void showLoginError(Context context){
        if (NetworkUtils.isNetworkAvailable(context)) {
            SafeToast.showShortToastRes(context, R.string.linkedme_login_other_error);
        } else {
            SafeToast.showShortToastRes(context, R.string.linkedme_login_net_error);
        }
    }

    /**
     * Gson bean{@link ThirdAccountLoginBean}
     */
    public static void sendLinkedToken(ThirdAccountLoginBean.DataBean dataBean, Context context, LoginCallback callback) {
        // Both early returns are silent: no request is sent and the callback is never invoked, so
        // a caller waiting on LoginCallback gets no answer.
        if (dataBean == null) {
            return;
        }
        if (context == null) {
            return;
        }
        String guid = dataBean.getUser_info().getGuid();
        String nickname = getNicknameOrDefault(dataBean);
        String userimg = getDecodedAvatar(dataBean);
        String username = getUsernameOrMobile(dataBean);
        String nickStatus = dataBean.getUser_info().getNickname_status() + "";
        String desc = dataBean.getUser_info().getDesc();
        String collectId = "";
        Map<String, String> params = new HashMap();
        // collectId starts empty and is replaced by the result of buildCollectParam, which is sent
        // as the "collect" POST parameter.
        collectId = AccountUtil.buildCollectParam("ifeng_sso", collectId, userimg, nickStatus, username);
        params.put("collect", collectId);
        // The introduction parameter is sent only when a description exists.
        if (!TextUtils.isEmpty(desc))
            params.put("introduction", desc);
        // loadComplete passes the parsed UserLoginBean to onLoginSuccess, loadFail calls
        // onLoginFail, and postExecut only logs. With a null callback, both outcomes are log-only.
        LoadListener listener = new LoadListener<UserLoginBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, UserLoginBean> beanRequest) {
                IfengLogger.logDebug(TAG, "sendLinkedToken postExecut ----");
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, UserLoginBean> beanRequest) {
                IfengLogger.logDebug(TAG, "sendLinkedToken loadComplete ----");
                if (null != callback) callback.onLoginSuccess(beanRequest.getResult());
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserLoginBean> beanRequest) {
                IfengLogger.logError(TAG, "sendLinkedToken onErr ----");
                if (null != callback) callback.onLoginFail();
            }
        };
        // Identity fields travel in the URL built by AccountUtil, while collect and introduction
        // travel in the POST body set below.
        String urlloginurl = AccountUtil.buildLoginUrl(context, guid, dataBean.getToken(), nickname, userimg, username);
        BeanRequest request = new BeanRequest(urlloginurl, listener, UserLoginBean.class, ApiUrls.userLoginParser(), 257, false);
        request.setPost(true);
        request.setPostParams(params);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * Falls back only when the nickname is empty: the fixed prefix plus the first four digits of a
     * mobile longer than four characters. For example, mobile "12345678" gives "手机用户1234", while a
     * missing or short mobile gives the prefix alone.
     */
    public static String getNicknameOrDefault(ThirdAccountLoginBean.DataBean dataBean) {
        String mNickname = dataBean.getUser_info().getNickname();
        if (TextUtils.isEmpty(mNickname)) {
            String mobile = dataBean.getUser_info().getMobile();
            mNickname = "手机用户";
            if (mobile != null && mobile.length() > 4) {
                mNickname = mNickname + mobile.substring(0, 4);
            }
            if (TextUtils.isEmpty(mNickname))
                mNickname = IfengNewsApp.getInstance().getResources().getString(R.string.no_nickname);
        }
        return mNickname;
    }

    public static String getDecodedAvatar(ThirdAccountLoginBean.DataBean dataBean) {
        String decodedAvatar = "";
        String mAvatar = dataBean.getUser_info().getAvatar();
        // Percent-decodes the avatar as UTF-8. An empty avatar or a decoding failure both leave
        // the empty string.
        try {
            if (!TextUtils.isEmpty(mAvatar)) decodedAvatar = URLDecoder.decode(mAvatar, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedAvatar;
    }

    public static String getUsernameOrMobile(ThirdAccountLoginBean.DataBean dataBean) {
        String name = dataBean.getUser_info().getUsername();
        // Falls back to the mobile number when the username is empty, so the result can still be
        // null or empty if both are missing.
        if (TextUtils.isEmpty(name))
            name = dataBean.getUser_info().getMobile();
        return name;
    }

    /**
     * 登录请求成功统计
     */
    public static void recordStatistic(boolean isSuccess) {
        ActionStatistic.newActionStatistic()
                .addType(isSuccess ? StatisticUtil.StatisticRecordAction.getnum_success
                        : StatisticUtil.StatisticRecordAction.getnum_false)
                .start();
    }

    /**
     * Callback for sendLinkedToken; onLoginSuccess receives the parsed response from the login
     * request.
     */
    public interface LoginCallback {
        void onLoginSuccess(UserLoginBean bean);

        void onLoginFail();
    }
}
