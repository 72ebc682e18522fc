/*
 * Binds a phone number to the current account. onPhoneValidated checks the number, may first
 * confirm it is not already registered, and then requests an SMS code through a lazily built
 * SmsCodeController, whose result also sets the expected code length. The entered code reaches the
 * server by one of three paths: an encrypted bind in onLoginStateMessage, an auth-token bind in
 * onPhoneEntered, or a cert login whose success leads to bindThirdPartyAccount. Every failure ends
 * in the private openWebPage, which shows the server's message or a default binding-failure text.
 * Success saves the bound phone, clears the user cache and disables the button.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.BindBean;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定逻辑类
 */
public class PhoneBindPresenter extends LoginPresenter<BindPhoneView>
        implements SmsCodeController.SmsCallback {

    /**
     * Built on first use by getSmsHelper and reused for every later send.
     */
    private SmsCodeController smsHelper;

    // 短信验证码长度，默认为6
    private int codeLength = 6;

    public PhoneBindPresenter(Activity activity, BindPhoneView view) {
        super(activity, view);
    }

    @Override
    public void onPhoneValidated(@Nullable String phoneNumber, boolean accurate, boolean isFixedID) {
        // With accurate set and a valid number, a set loading flag (inherited) requests the code
        // at once. Otherwise isFixedID decides whether the number is checked for registration
        // first. Without accurate, any number already held is enough.
        if (accurate) {
            if (checkPhoneNumber(phoneNumber)) {
                if (loading) {
                    startCountdown();
                } else {
                    if (isFixedID) {
                        checkPhoneRegistered();
                    } else {
                        startCountdown();
                    }
                }

                return;
            }
        } else if (!TextUtils.isEmpty(getPhoneNumber())) {
            startCountdown();
            return;
        }

        // Reached only when nothing was requested. The view gets setProgressVisible(true), as
        // after a failed send.
        if (isViewAttached()) {
            view.setProgressVisible(true);
        }
    }

    /**
     * Returns null when no controller exists yet and the view is detached, and startCountdown then
     * does nothing.
     */
    private SmsCodeController getSmsHelper() {
        if (smsHelper == null && isViewAttached()) {
            smsHelper = new SmsCodeController(getActivity(), this);
        }
        return smsHelper;
    }

    /**
     * Here success means the number already exists, which blocks binding: the view shows an error
     * and gets setProgressVisible(true). Error means the number is free, and only then is the code
     * requested.
     */
    private void checkPhoneRegistered() {
        UserAccountManager.getInstance().sendRequest(1,
                String.format(AppConfig.checkPhoneUrl, getPhoneNumber()), new PhoneCheckCallback() {
                    @Override
                    public void onSuccessMessage(String message) {
                        if (isViewAttached()) {
                            // An empty message, or exactly the literal already-exists text, is
                            // replaced by the localized cannot-be-bound string. Any other message
                            // is shown as received.
                            if (TextUtils.isEmpty(message) || TextUtils.equals(message, "手机号已存在")) {
                                message = getActivity().getString(R.string.ifeng_phone_number_already_exists_and_cannot_be_bound);
                            }
                            view.showErrorMessage(message);
                            view.setProgressVisible(true);
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        startCountdown();
                    }


                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Object o) {

                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                }, UserAccountCallbackUnit.class);
    }

    /**
     * Same branching as the login presenter's send, without statistics. It opens the graph-code
     * dialog when the controller needs one, and otherwise requests the SMS code directly.
     */
    private void startCountdown() {
        SmsCodeController helper = getSmsHelper();
        if (helper == null) {
            return;
        }

        if (helper.isGraphCodeNeeded()) {
            helper.setPhone(getPhoneNumber());

            if (isViewAttached()) {
                helper.showGraphCodeDialog();
                view.setProgressVisible(true);
            }
        } else {
            helper.requestSmsCode(getPhoneNumber());
        }
    }

    @Override
    public void onLoginTypeSelectedWithData(UserLogin.LoginType type, @Nullable String certCode) {
        // After the base handling, an empty code shows the binding-failure error and stops, but
        // that check applies only while the view is attached. All other cases go on to
        // loginWithCert with the given code.
        super.onLoginTypeSelectedWithData(type, certCode);

        if (isViewAttached() && TextUtils.isEmpty(certCode)) {
            view.showError(getActivity().getString(R.string.ifeng_binding_failure));
            return;
        }

        loginWithCert(certCode);
    }

    @Override
    public void onLoginStateMessage(String smsCode) {
        // Rejects a code whose length differs from codeLength with the mismatch message.
        // codeLength is 6 until an SMS result reports another value, so with the default "12345"
        // fails here. Otherwise the code and mobile go as one query-style string, encrypted by
        // DesCipher into secure_params.
        if (TextUtils.isEmpty(smsCode) || smsCode.length() != codeLength) {
            openWebPage("手机验证码不匹配");
            return;
        }

        String url = AccountUtil.resolveUrl(UrlUtil.buildUrl(AppConfig.bindPhoneUrl));
        Map<String, String> params = new HashMap<>();
        String value = "smscode=" + smsCode + "&mobile=" + getPhoneNumber();
        params.put("secure_params", DesCipher.getDefault().encrypt(value));

        // The response is parsed into a BindBean and judged in handleBindResponse. A load failure
        // shows the default binding-failure text.
        BeanRequest bindRequest = new BeanRequest<>(url,
                new LoadListener<BindBean>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, BindBean> request) {
                        handleBindResponse(request);
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, BindBean> request) {
                        openWebPage(null);
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, BindBean> request) {

                    }
                }, BindBean.class, ApiUrls.bindBeanParser(), 257, false);
        // Sent as a POST carrying only the encrypted secure_params entry.
        bindRequest.setPost(true).setParams(params);
        IfengNewsApp.getBeanLoader().load(bindRequest);
    }

    /**
     * 处理新绑定请求的返回结果
     */
    private void handleBindResponse(BeanRequest<?, ?, BindBean> request) {
        BindBean bindResult;
        try {
            bindResult = request.getResult();
            BindBean.DataBean data = bindResult.getData();
            if (bindResult == null || data == null) {
                openWebPage(null);
                return;
            }

            // With the inherited loading flag set, op_code 101 completes the bind. Code 102 also
            // counts as bound, without the unbind step: it saves the real-name phone and
            // re-enables the button. Any other code shows the default error.
            if (loading) {
                if (data.getOp_code() == 101) {
                    onBindSuccess();

                } else if (data.getOp_code() == 102) {
                    if (!TextUtils.isEmpty(data.getOp_msg())) {
                        // The toast shows the fixed success string, not op_msg. op_msg only
                        // decides whether the toast appears.
                        ToastHelper.getInstance(activity).showMessage(activity.getResources().getString(R.string.ifeng_binding_success));
                    }

                    if (isViewAttached()) {
                        UserAccountPrefs.getInstance().newBuilder()
                                .setRealNamePhone(getPhoneNumber()).save();
                        view.setButtonEnabled(true);
                    }
                } else {
                    openWebPage(null);
                }
            } else {
                // 操作成功则更新本地状态
                if (data.getOp_code() == 101) {
                    onBindSuccess();
                } else {
                    // Non-101 codes show op_msg, or the default text when op_msg is empty.
                    openWebPage(data.getOp_msg());
                }
            }
        } catch (Exception e) {
            // Any exception while reading the result ends in the default binding-failure error.
            e.printStackTrace();
            openWebPage(null);
        }
    }

    private void onBindSuccess() {
        // Sends the unbind request first and ignores its result. It then clears user caches, saves
        // the bound phone and disables the button.
        sendUnbindRequest();
        // 清除用户相关缓存
        UrlUtil.clearUserCache(IfengNewsApp.getInstance());
        UserAccountPrefs.getInstance().newBuilder().setBindPhone(getPhoneNumber()).save();
        if (isViewAttached()) {
            view.setButtonEnabled(false); //绑定成功，同时修改界面提示和按钮状态
        }
    }

    @Override
    public void onPhoneEntered(String smsCode, String autoToken) {
        // Same length check as onLoginStateMessage. It then builds an auth-token bind from the
        // account uid and token in prefs, the product and device ids, the phone, the code and
        // autoToken. The digital union id and ShuMei device id are added only when present.
        if (TextUtils.isEmpty(smsCode) || smsCode.length() != codeLength) {
            openWebPage("手机验证码不匹配");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
        params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
        params.put("proid", UrlUtil.getProductId());
        params.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
        params.put("mobile", getPhoneNumber());
        params.put("sms", smsCode);
        params.put("authtoken", autoToken);
        String unionId = AppConfig.digitalUnionId;
        if (!TextUtils.isEmpty(unionId)) {
            params.put("digital_union_id", unionId);
        }

        if (ShuMeiSdkController.isEnabled()) {
            String deviceId = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("nextdata", deviceId);
            }
        }
        String bindAuthUrl = UrlUtil.buildUrl(AppConfig.bindAuthUrl);
        // The uid is also appended to the query string, in addition to the body params.
        bindAuthUrl = bindAuthUrl + "&guid=" + UserAccountPrefs.getInstance().getString("uid");

        try {
            // If encryption throws, params keeps its plain values, and the isSecureParams check
            // below decides whether anything is sent.
            params = UserSecureParam.encryptParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the check fails, the method returns silently: no request is sent and no error is
        // shown.
        if (!UserSecureParam.isSecureParams(params)) {
            return;
        }
        BeanRequest bindAuthRequest = new BeanRequest<>(bindAuthUrl,
                new LoadListener<String>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> request) {
                        try {
                            JSONObject json = NBSJSONObjectInstrumentation.init(request.getResult());
                            // Success here is code 200. Any other code shows the server's msg.
                            // Unparsable JSON or a missing key throws JSONException and shows the
                            // default error.
                            if (json.getInt("code") == 200) {
                                UrlUtil.clearUserCache(IfengNewsApp.getInstance());
                                UserAccountPrefs.getInstance().newBuilder().setBindPhone(getPhoneNumber()).save();
                                if (isViewAttached()) {
                                    view.setButtonEnabled(false); //绑定成功，同时修改界面提示和按钮状态
                                }
                            } else {
                                openWebPage(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            openWebPage(null);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> request) {
                        openWebPage(null);
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, String> request) {

                    }
                }, String.class, ApiUrls.stringParser(), 257, false);
        bindAuthRequest.setPost(true).setParams(params);
        IfengNewsApp.getBeanLoader().load(bindAuthRequest);
    }

    @Override
    protected void onLoginSuccess(UserLoginBean bean, boolean switched) {
        // A cert login here only yields the account. The phone is then bound through
        // bindThirdPartyAccount, which saves the user info only after the bind succeeds.
        bindThirdPartyAccount(bean.getUserinfo());
    }

    @Override
    protected void onLoginFailure(boolean switched, @Nullable String msg) {
        // Every cert-login failure surfaces as a binding error.
        openWebPage(msg);
    }

    private void openWebPage(@Nullable String fallbackMsg) {
        // Shows fallbackMsg, or the default binding-failure string when it is null or empty, so
        // openWebPage(null) and openWebPage("") look the same. Nothing happens while the view is
        // detached.
        if (isViewAttached()) {
            String tip = getActivity().getString(R.string.ifeng_binding_failure);
            if (!TextUtils.isEmpty(fallbackMsg)) {
                tip = fallbackMsg;
            }

            view.showError(tip);
        }
    }

    /**
     * 发送解绑请求
     */
    private void sendUnbindRequest() {
        // POSTs the encrypted mobile to unbindUrl with no listener, so neither success nor failure
        // is observed.
        Map<String, String> params = new HashMap<>();
        String value = "mobile=" + getPhoneNumber();
        params.put("secure_params", DesCipher.getDefault().encrypt(value));

        String unbindUrl = AccountUtil.resolveUrl(UrlUtil.buildUrl(AppConfig.unbindUrl));
        BeanRequest unbindRequest = new BeanRequest<>(unbindUrl,
                null, String.class, ApiUrls.stringParser(), 257, false);
        unbindRequest.setPost(true).setParams(params);
        IfengNewsApp.getBeanLoader().load(unbindRequest);
    }

    @Override
    public void onSmsResult(boolean success, String message, int codeLength) {
        if (TextUtils.isEmpty(getPhoneNumber()) || !isViewAttached()) {
            return;
        }

        // Stored after the detach check but before branching, so even a failed send changes the
        // length that later codes are checked against. A reported length of 4 makes a 6-digit code
        // fail with the mismatch message.
        this.codeLength = codeLength;

        if (success) {
            view.setProgressVisible(false);
            view.showCountdown(message, codeLength);
        } else {
            if (TextUtils.isEmpty(message)) {
                message = getActivity().getString(R.string.ifeng_sms_sending_failed);
            }

            view.showTip(message);
            view.setProgressVisible(true);
        }
    }

    @Override
    public void onRetryNeeded() {
        view.setProgressVisible(true);
    }

    /**
     * 移动端绑定已登录的第三方账号
     *
     * @param acc 登录用户信息
     */
    private void bindThirdPartyAccount(UserLoginInfo acc) {
        // Stops with the default error unless the account, the inherited loginType, the token and
        // both platform names are all present. A type other than the three social ones fails here
        // because getPlatformName returns "".
        if (acc == null || loginType == null || TextUtils.isEmpty(acc.getToken())
                || TextUtils.isEmpty(getLoginTypeName(loginType))
                || TextUtils.isEmpty(getPlatformName(loginType))) {
            openWebPage(null);
            return;
        }

        String openId = ShareLoginStore.getOpenId(IfengNewsApp.getInstance(),
                getLoginTypeName(loginType));
        String unionId = ShareLoginStore.getUnionId(IfengNewsApp.getInstance(),
                getLoginTypeName(loginType));
        // A missing union id becomes "" so the URL still gets all four arguments. openId is passed
        // as returned.
        unionId = TextUtils.isEmpty(unionId) ? "" : unionId;

        // The template's placeholders take platform, openId, unionId and token, in that order.
        // setPost is not called for this request.
        String url = String.format(AppConfig.thirdPartyBindUrl,
                getPlatformName(loginType), openId, unionId, acc.getToken());

        BeanRequest loadRequest = new BeanRequest<>(url,
                new LoadListener<String>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> request) {
                        try {
                            JSONObject result = NBSJSONObjectInstrumentation.init(request.getResult());
                            // This endpoint signals success with code 1, while the other binds use
                            // 101 and 200. Only then is the user saved, SDKs initialized, the
                            // cache cleared and the phone recorded. Any other code shows the
                            // server's message.
                            if (result.getInt("code") == 1) {
                                AccountUtil.saveUserInfo(acc);
                                initSdks();

                                UrlUtil.clearUserCache(IfengNewsApp.getInstance());
                                UserAccountPrefs.getInstance().newBuilder()
                                        .setBindPhone(getPhoneNumber()).save();

                                if (isViewAttached()) {
                                    view.setButtonEnabled(false); //绑定成功，同时修改界面提示和按钮状态
                                }
                                IfengLogger.logDebug("AccountLog", "新第三方账号绑定成功");
                            } else {
                                openWebPage(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            openWebPage(null);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> request) {
                        openWebPage(null);
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, String> request) {

                    }
                }, String.class, ApiUrls.stringParser(), 257, false);
        IfengNewsApp.getBeanLoader().load(loadRequest);
    }

    /**
     * Maps each social type to the platform value for the bind URL. Every other type gives "",
     * which bindThirdPartyAccount rejects.
     */
    private String getPlatformName(UserLogin.LoginType loginType) {
        String platformName;
        switch (loginType) {
            case SinaMicroBlog:
                platformName = "sina";
                break;
            case Wechat:
                platformName = "weixin";
                break;
            case TenQQ:
                platformName = "qzone";
                break;
            default:
                platformName = "";
                break;
        }

        return platformName;
    }
}
