/*
 * Drives the login screen: it requests SMS codes for a phone number, logs in with an SMS code or a
 * social account, and reports each outcome to a LoginView. Phone validation leads to sendSmsCode,
 * which uses a lazily built SmsCodeController that reports back through onSmsResult. An SMS login
 * first asks the server whether the number exists, then calls loginWithCert; a new number must
 * first pass the privacy dialog. Social logins run a UserLogin dialog. The presenter's own
 * onLoginTypeSelected maps a social type to its register variant and runs a second dialog for it.
 * The shared refPage value tags the statistics events sent from here.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * getSmsHelper passes this presenter to the controller as its SmsCallback, so send outcomes come
 * back through onSmsResult.
 */
public class LoginPresenter2 extends LoginPresenter<LoginView> implements SmsCodeController.SmsCallback {
    /**
     * Built on first use by getSmsHelper. The same instance then serves every later send.
     */
    private SmsCodeController countdown;
    /**
     * Page id attached to the get_code, success_code and social-login page statistics. It starts
     * as the constructor's page and is replaced by openWebPage.
     */
    private String refPage = "";

    /**
     * Read once when the presenter is built and passed to each social login dialog. The register
     * flow passes null instead.
     */
    private UserDeviceInfo deviceInfo = AccountUtil.getDeviceInfo(IfengNewsApp.getInstance());

    public LoginPresenter2(Activity activity, LoginView view, String page){
        super(activity, view);
        refPage = page;
    }

    /**
     * Only stores a new refPage, which later statistics events carry. Nothing is shown or loaded.
     */
    public void openWebPage(String refPage) {
        this.refPage = refPage;
    }

    @Override
    public void onPhoneValidated(@Nullable String phoneNumber, boolean accurate, boolean isFixedID) {
        // With accurate set, the passed number must pass checkPhoneNumber. Without it, the number
        // the base class already holds is enough if it is non-empty. Either success sends a code
        // and returns early.
        if (accurate) {
            if (checkPhoneNumber(phoneNumber)) {
                sendSmsCode();
                return;
            }
        } else if (!TextUtils.isEmpty(getPhoneNumber())) {
            sendSmsCode();
            return;
        }

        // Reached only when no code was sent. The view then gets setProgressVisible(true), the
        // same call used after a failed send.
        if (isViewAttached()) {
            view.setProgressVisible(true);
        }
    }

    /**
     * Returns null when no controller exists yet and the view is detached. Callers treat null as
     * "do nothing".
     */
    private SmsCodeController getSmsHelper() {
        if (countdown == null && isViewAttached()) {
            countdown = new SmsCodeController(getActivity(), this);
        }
        return countdown;
    }

    private void sendSmsCode() {
        SmsCodeController helper = getSmsHelper();
        if (helper == null) {
            return;
        }

        // Either opens the graph-code dialog, with the phone stored on the controller first, or
        // requests the SMS code directly.
        if (helper.isGraphCodeNeeded()) {
            helper.setPhone(getPhoneNumber());

            // The dialog needs an attached Activity. When the view is detached, only the phone is
            // stored and nothing is shown.
            if (isViewAttached()) {
                helper.showGraphCodeDialog();
                view.setProgressVisible(true);
            }
        } else {
            helper.requestSmsCode(getPhoneNumber());
        }

        // Recorded for both branches. It is skipped entirely when no controller could be built,
        // because of the early return above.
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.get_code)
                .addId(refPage)
                .start();
    }

    @Override
    public void onLoginTypeSelectedWithData(UserLogin.LoginType type, @Nullable final String certCode) {
        // Only SmsLogin and the three social types are handled. Any other type is ignored here.
        switch (type) {
            case SmsLogin:
                // An empty code only logs an error, and the view gets no feedback.
                if (TextUtils.isEmpty(certCode)) {
                    IfengLogger.logError("AccountLog", "快捷登录时，验证码参数不能为空");
                } else {
                    quickLoginWithSms(certCode);
                }

                break;
            case SinaMicroBlog:
            case Wechat:
            case TenQQ:
                loginWithThirdParty(type);
                break;
        }
    }

    /**
     * Checks the number through the formatted checkPhoneUrl, whose placeholder takes the phone
     * number. Both outcomes end in loginWithCert with the same code, but for an unregistered
     * number the login waits for the privacy dialog's listener.
     */
    private void quickLoginWithSms(final String certCode) {
        final String phoneNumber = getPhoneNumber();
        UserAccountManager.getInstance().sendRequest(1,
                String.format(AppConfig.checkPhoneUrl, phoneNumber), new PhoneCheckCallback() {
                    @Override
                    public void onSuccessMessage(String message) {
                        // 手机号已存在，直接登录
                        if (isViewAttached()) {
                            // The waiting dialog is shown before the login starts. Both
                            // onLoginSuccess and onLoginFailure below dismiss it.
                            ProgressDialogHelper.getInstance().show(getActivity(), getActivity().getString(R.string.login_wating));
                            ProgressDialogHelper.getInstance().showDialog();
                        }
                        loginWithCert(certCode);
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        // 手机号未注册，同意隐私协议后登录
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The enter and exit calls bracket the whole click body, including
                                // the login call, for instrumentation.
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                if (isViewAttached()) {
                                    ProgressDialogHelper.getInstance().show(getActivity(), getActivity().getString(R.string.login_wating));
                                    ProgressDialogHelper.getInstance().showDialog();
                                }
                                loginWithCert(certCode);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        };

                        PrivacyDialogHelper.showUserPrivacyDialog(getActivity(), listener, null);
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
     * Does nothing when detached. Otherwise it records the bind click and runs a UserLogin dialog
     * carrying the phone and device info, and the callback routes results back to this presenter.
     */
    private void loginWithThirdParty(final UserLogin.LoginType type) {
        if (!isViewAttached()) {
            return;
        }

        // Recorded before the dialog starts, so it counts attempts rather than successes.
        recordBindClick(type);

        UserLogin.createLoginDialog(getActivity())
                .setLoginType(type)
                .setPhone(getPhoneNumber())
                .setDeviceInfo(deviceInfo)
                .setCallback(new UserLogin.LoginCallback() {
                    @Override
                    public void onAccountReady(UserAccountCallbackUnit accountCallbackUnit) {

                    }

                    @Override
                    public void onLoginTypeSelected(UserLogin.LoginType loginType) {
                        ProgressDialogHelper.getInstance().dismiss();
                        recordLoginSuccess(type);

                        if (isViewAttached()) {
                            view.onRegisterRequired(loginType);
                        }
                    }

                    @Override
                    public void onRegisterSelected(UserLogin.LoginType registerType) {
                        ProgressDialogHelper.getInstance().dismiss();
                    }

                    @Override
                    public void onLoginSuccess(UserLoginBean loginBean, UserAccountCallbackUnit
                            callbackUnit) {
                        // Passes switched as false, so no phone_success page statistic is sent.
                        // The login statistic is recorded afterwards.
                        LoginPresenter2.this.onLoginSuccess(loginBean, false);
                        recordLoginSuccess(type);
                    }

                    @Override
                    public void onError(String msg) {
                        // Applies to a type the base class names "wxchat". If WeChat is not
                        // installed, or its supported API level is below the fixed threshold, msg
                        // is cleared, and onLoginFailure then shows no prompt.
                        if (TextUtils.equals(getLoginTypeName(type), "wxchat")) {
                            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID", false);
                            if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < 553779201) {
                                msg = null;
                            }
                        }

                        onLoginFailure(false, msg);
                    }

                    @Override
                    public void onCancel() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // UserLogin calls onCancel when its check request starts, so this raises the dialog.
                        ProgressDialogHelper.getInstance().show(getActivity(), getActivity().getString(R.string.login_wating));
                        ProgressDialogHelper.getInstance().showDialog();
                    }

                    // Any result closes the waiting dialog that onCancel raised.
                    @Override
                    public void onResult(Object result) {
                        ProgressDialogHelper.getInstance().dismiss();
                    }
                }).login();
    }

    @Override
    protected void onLoginSuccess(UserLoginBean loginBean, boolean switched) {
        ProgressDialogHelper.getInstance().dismiss();
        AccountUtil.saveUserInfo(loginBean.getUserinfo());
        initSdks();

        if (isViewAttached()) {
            if (!loginBean.isAccountPhoneBinded()) {
                view.unregisterTask();
            } else {
                view.showLoginResult(false, switched);
            }
        }

        // Only switched logins send the phone_success page event, with login_dl as referrer. The
        // social path passes false and sends none.
        if (switched) {
            PageStatisticBean statisticBean = new PageStatisticBean();
            statisticBean.setId(StatisticUtil.StatisticPageType.phone_success.toString());
            statisticBean.setRef(StatisticUtil.StatisticPageType.login_dl.toString());
            statisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(statisticBean).start();
        }
    }

    @Override
    public void onLoginStateMessage(String certCode) {

    }

    @Override
    public void onLoginTypeSelected(UserLogin.LoginType type) {
        // Base handling runs first. Each social type then starts the matching register flow. Any
        // other type, including SmsLogin, only triggers onFollowNumChanged.
        super.onLoginTypeSelected(type);

        switch (type) {
            case SinaMicroBlog:
                registerWithThirdParty(UserLogin.LoginType.newSinaMicroBlogRegister);
                break;
            case Wechat:
                registerWithThirdParty(UserLogin.LoginType.newWechatRegister);
                break;
            case TenQQ:
                registerWithThirdParty(UserLogin.LoginType.newTenQQRegister);
                break;
            default:
                if (isViewAttached()) {
                    view.onFollowNumChanged();
                }
                break;
        }
    }

    /**
     * Shows the waiting dialog, then runs a UserLogin dialog for the register type with no device
     * info. Success saves the user and initializes SDKs but always ends in registerTask, whatever
     * the phone-binding state. An error closes the dialog and falls back to onFollowNumChanged.
     */
    private void registerWithThirdParty(UserLogin.LoginType loginType) {
        if (!isViewAttached()) {
            return;
        }

        ProgressDialogHelper.getInstance().show(getActivity(), getActivity().getString(R.string.login_wating));
        ProgressDialogHelper.getInstance().showDialog();

        UserLogin.createLoginDialog(getActivity())
                .setLoginType(loginType)
                .setPhone(getPhoneNumber())
                .setDeviceInfo(null)
                .setCallback(new UserLogin.LoginCallback() {
                    @Override
                    public void onAccountReady(UserAccountCallbackUnit accountCallbackUnit) {

                    }

                    // Empty here, unlike the login dialog, so this flow raises no further register
                    // prompt.
                    @Override
                    public void onLoginTypeSelected(UserLogin.LoginType loginType) {

                    }

                    @Override
                    public void onRegisterSelected(UserLogin.LoginType registerType) {

                    }

                    @Override
                    public void onLoginSuccess(UserLoginBean loginBean, UserAccountCallbackUnit callbackUnit) {
                        ProgressDialogHelper.getInstance().dismiss();
                        AccountUtil.saveUserInfo(loginBean.getUserinfo());
                        initSdks();

                        if (isViewAttached()) {
                            view.registerTask();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ProgressDialogHelper.getInstance().dismiss();
                        if (isViewAttached()) {
                            view.onFollowNumChanged();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Object result) {
                        ProgressDialogHelper.getInstance().dismiss();
                    }
                }).login();
    }

    @Override
    public void onSmsResult(boolean success, String message, int codeLength) {
        if (TextUtils.isEmpty(getPhoneNumber()) || !isViewAttached()) {
            return;
        }

        if (success) {
            view.setProgressVisible(false);
            view.showCountdown(message, codeLength);

            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.success_code)
                    .addId(refPage)
                    .start();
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

    @Override
    protected void onLoginFailure(boolean switched, @Nullable String msg) {
        ProgressDialogHelper.getInstance().dismiss();
        if (isViewAttached() && !TextUtils.isEmpty(msg)) {
            if (switched) {
                view.showError(msg);
            } else {
                ToastHelper.getInstance(IfengNewsApp.getInstance())
                        .showVerticalPrompt(R.drawable.prompt_warn, msg);
            }
        }
    }

    /**
     * Sends a btnbind action with a per-platform pty code (swb, qq, wxgf). Any other type sends
     * nothing.
     */
    private void recordBindClick(UserLogin.LoginType loginType) {
        if (loginType == UserLogin.LoginType.SinaMicroBlog) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.btnbind)
                    .addPty(StatisticUtil.ActionPty.swb.toString())
                    .builder().runStatistics();
        } else if (loginType == UserLogin.LoginType.TenQQ) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.btnbind)
                    .addPty(StatisticUtil.ActionPty.qq.toString())
                    .builder().runStatistics();
        } else if (loginType == UserLogin.LoginType.Wechat) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.btnbind)
                    .addPty(StatisticUtil.ActionPty.wxgf.toString())
                    .builder().runStatistics();
        }
    }

    /**
     * Sends two events. The first is a login record such as "type=wct" for Wechat, sent only when
     * getStatisticsType knows the type. The second is a page event, for example id wx_success with
     * refPage as ref. The page event is started for any type, even when none of its fields were
     * set.
     */
    private void recordLoginSuccess(UserLogin.LoginType loginType) {
        String typeString = getStatisticsType(loginType);
        if (!TextUtils.isEmpty(typeString)) {
            StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.login,
                    "type=" + typeString);
        }
        PageStatisticBean statisticBean = new PageStatisticBean();
        if (loginType == UserLogin.LoginType.SinaMicroBlog) {
            statisticBean.setId(StatisticUtil.StatisticPageType.weibo_success.toString());
            statisticBean.setRef(refPage);
            statisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        } else if (loginType == UserLogin.LoginType.TenQQ) {
            statisticBean.setId(StatisticUtil.StatisticPageType.qq_success.toString());
            statisticBean.setRef(refPage);
            statisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        } else if (loginType == UserLogin.LoginType.Wechat) {
            statisticBean.setId(StatisticUtil.StatisticPageType.wx_success.toString());
            statisticBean.setRef(refPage);
            statisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticBean).start();
    }

    /**
     * Returns null for any non-social type, and recordLoginSuccess then skips the login record.
     */
    private String getStatisticsType(UserLogin.LoginType loginType) {
        String type = null;
        if (loginType == UserLogin.LoginType.SinaMicroBlog) {
            type = "swb";
        } else if (loginType == UserLogin.LoginType.TenQQ) {
            type = "qzone";
        } else if (loginType == UserLogin.LoginType.Wechat) {
            type = "wct";
        }

        return type;
    }
}
