/*
 * Base presenter for login screens. It holds the activity and the view, validates a phone number,
 * builds the agreement/privacy text with clickable links, and runs a two-step certificate login.
 * `checkPhoneNumber` must succeed first, because it stores the number that both requests send.
 * `loginWithCert` posts that number with a cert, and `tokenLoadCallback` parses the reply. On code
 * 1, `loginWithAccount` sends a second request built from the returned account data. Subclasses
 * learn the outcome through `onLoginSuccess` or `onLoginFailure`. `detachView` clears the view and
 * the activity, after which `isViewAttached` returns false.
 */
package unnamed;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.usercenter.UserLogin;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginPresenter<V extends LoginPresenter.BaseView> {
    public boolean loading = false;
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    protected Activity activity;
    V view;
    /**
     * Set only by `checkPhoneNumber` after the number passes both checks. It is sent as "u" in
     * `loginWithCert`, used in the collect value, and used as the fallback user name.
     */
    private String phoneNumber;

    public LoginPresenter(@NonNull Activity activity, V loginView) {
        if (activity == null) {
            throw new NullPointerException();
        }
        this.activity = activity;
        this.view = loginView;
    }

    protected final Activity getActivity() {
        return activity;
    }

    /**
     * Returns false without any message when the view is detached, and shows the network toast
     * instead of a view message when offline. For example, an empty number while online shows the
     * "can not be empty" error, returns false and leaves the stored number unchanged.
     */
    final boolean checkPhoneNumber(String phoneNumber) {
        if (isViewAttached() == false) return false;
        boolean isValid = false;
        if (NetworkUtils.isNetworkConnected()) {
            if (TextUtils.isEmpty(phoneNumber)) {
                view.showErrorMessage(getActivity().getString(R.string.ifeng_phone_number_can_not_be_empty));
            } else if (!StringUtil.isValuedChineseCellPhoneNumber(phoneNumber)) {
                view.showErrorMessage(getActivity().getString(R.string.ifeng_please_input_the_correct_cell_phone_number));
            } else {
                isValid = true;
                this.phoneNumber = phoneNumber;
            }
        } else {
            ToastHelper.getInstance(IfengNewsApp.getInstance()).showNetworkError();
        }

        return isValid;
    }

    String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns false after `detachView`, and also while the activity is finishing, so callers skip
     * work on a screen that is going away.
     */
    final boolean isViewAttached() {
        return view != null && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Drops the references to the view and the activity
     */
    public void detachView() {
        view = null;
        activity = null;
    }

    UserLogin.LoginType loginType;
    public void setLoginType(UserLogin.LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * The base class never calls these hooks and they do nothing; subclasses override the ones
     * they need.
     */
    public void onPhoneEntered(String phoneNumber, String countryCode) {
    }

    public void onPhoneValidated(@Nullable String phoneNumber, boolean phoneNumberFormatValid, boolean accountRegistered) {
    }

    /**
     * Every call in this class passes `registered` as true to `onLoginSuccess` and
     * `tryOtherLoginMode` as true to `onLoginFailure`.
     */
    protected abstract void onLoginSuccess(UserLoginBean data, boolean registered);

    protected abstract void onLoginFailure(boolean tryOtherLoginMode, @Nullable String msg);

    public void onLoginTypeSelected(UserLogin.LoginType type) {

    }

    public void onLoginTypeSelectedWithData(UserLogin.LoginType type, @Nullable String msg) {

    }

    public void onLoginStateMessage(String msg) {
    }

    /**
     * Uses the activity directly, so it must be called before `detachView`. The first link runs
     * from "网络" up to " 和" and opens the user agreement. The second runs from "个人" to the end and
     * opens the privacy page. The resource string must contain these markers, since `setSpan`
     * throws when `indexOf` returns -1.
     */
    public final SpannableString buildDeclarationText() {
        String content = activity.getResources().getString(R.string.ifeng_login2_declaration_tip);
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A span can be clicked after the presenter detaches, so attachment is checked
                // again at click time.
                if (isViewAttached()) {
                    openWebPage(AppConfig.USER_AGREEMENT_URL);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        }, content.indexOf("网络"), content.indexOf(" 和"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isViewAttached()) {
                    openWebPage(AppConfig.PRIVACY_URL);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        }, content.indexOf("个人"), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Opens the page through `ActivityRouter` as an `Extension` of type "web", with the address
     * under the bundle key "URL".
     */
    private void openWebPage(String url) {
        Extension extension = new Extension();
        extension.setType("web");

        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 0, null, bundle);
    }

    /**
     * Sends the stored phone number and the cert. The number is null unless `checkPhoneNumber` has
     * succeeded. The raw string reply goes to `tokenLoadCallback`.
     */
    void loginWithCert(String cert) {
        Map<String, String> map = new HashMap<>();
        map.put("u", getPhoneNumber());
        map.put("cert", cert);

        BeanRequest request = new BeanRequest(AppConfig.CERT_LOGIN_URL, tokenLoadCallback, String.class
                , ApiUrls.rawStringParser(), false, 257, true)
                .setCacheEnabled(true).setParams(map);
        IfengNewsApp.getBeanLoader().load(request);
    }

    private LoadListener<String> tokenLoadCallback = new LoadListener<String>() {

        @Override
        public void postExecut(BeanRequest<?, ?, String> request) {
        }

        @Override
        public void loadFail(BeanRequest<?, ?, String> request) {
            // A network failure reaches the subclass with no message.
            onLoginFailure(true, null);
        }

        @Override
        public void loadComplete(BeanRequest<?, ?, String> request) {
            try {
                String responseBody = request.getBody();
                JSONObject jo = NBSJSONObjectInstrumentation.init(responseBody);
                // A code other than 1 is a failure. For example, {"code":0,"message":""} reports
                // "登录失败". {"code":0} has no "message", so `getString` throws and the catch reports
                // a failure with a null message.
                int code = jo.getInt("code");
                if (code != 1) {
                    String msg = jo.getString("message");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "登录失败";
                    }
                    onLoginFailure(true, msg);
                } else {
                    // The same body is parsed a second time, with Gson, into the account unit. The
                    // task report is sent right after the second request starts, without waiting
                    // for its result.
                    UserAccountCallbackUnit callbackUnit = NBSGsonInstrumentation.fromJson(new Gson(), responseBody, UserAccountCallbackUnit.class);
                    loginWithAccount(callbackUnit);
                    ShareReporter.reportTask(activity, 11, "");
                }
            } catch (JSONException e) {
                onLoginFailure(true, null);
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns without notifying the subclass when the unit is null. The second request's URL
     * carries the guid, token, nickname, avatar and user name. The params carry the collect value
     * and, only when present, the user description. On success the parsed bean goes to
     * `onLoginSuccess`.
     */
    private void loginWithAccount(UserAccountCallbackUnit callbackUnit) {
        if (callbackUnit == null) return;

        String ificomid = callbackUnit.getData().getGuid();
        String accessToken = callbackUnit.getData().getToken();

        String nickName = resolveNickname(callbackUnit);
        String iconUrl = resolveAvatar(callbackUnit);
        String uid = resolveUsername(callbackUnit);

        String code = callbackUnit.getData().getNicknameStatus();
        String userDesc = callbackUnit.getData().getUserDesc();
        Map<String, String> params = new HashMap<>();
        params.put("collect", AccountUtil.buildCollectValue("ifeng_sso", "", iconUrl, code, getPhoneNumber()));
        if (!TextUtils.isEmpty(userDesc)) {
            params.put("introduction", userDesc);
        }

        LoadListener<UserLoginBean> listener = new LoadListener<UserLoginBean>() {

            @Override
            public void postExecut(BeanRequest<?, ?, UserLoginBean> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserLoginBean> request) {

                onLoginFailure(true, null);
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, UserLoginBean> request) {
                onLoginSuccess(request.getBody(), true);
            }
        };
        String url = AccountUtil.buildLoginUrl(IfengNewsApp.getInstance(), ificomid, accessToken, nickName, iconUrl, uid);

        BeanRequest br = new BeanRequest<>(url, listener, UserLoginBean.class, ApiUrls.userLoginParser(), 257, false);
        br.setCacheEnabled(true);
        br.setParams(params);
        IfengNewsApp.getBeanLoader().load(br);
    }

    /**
     * A missing nickname is replaced by "手机用户" plus the first four digits of the mobile number, so
     * "13800138000" gives "手机用户1380". A mobile number of four characters or fewer, or null, gives
     * just "手机用户".
     */
    private String resolveNickname(UserAccountCallbackUnit callbackUnit) {
        String nickName = callbackUnit.getData().getNickname();
        if (TextUtils.isEmpty(nickName)) {
            String mobile = callbackUnit.getData().getMobile();
            final String mobileUser = "手机用户";
            nickName = mobileUser;
            if (mobile != null && mobile.length() > 4) {
                nickName += mobile.substring(0, 4);
            }

            if (TextUtils.isEmpty(nickName)) { // 暂时不知道为什么需要这个判断
                nickName = IfengNewsApp.getInstance().getResources().getString(R.string.no_nickname);
            }
        }
        return nickName;
    }

    /**
     * URL-decodes the image as UTF-8, so "%2F" becomes "/". An empty image, or any exception while
     * decoding, leaves the result as "".
     */
    private String resolveAvatar(UserAccountCallbackUnit callbackUnit) {
        String iconUrl = "";
        String image = callbackUnit.getData().getImage();
        try {
            if (!TextUtils.isEmpty(image)) {
                iconUrl = URLDecoder.decode(image, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconUrl;
    }

    /**
     * Falls back to the phone number stored by `checkPhoneNumber` when the account has no user
     * name.
     */
    private String resolveUsername(UserAccountCallbackUnit callbackUnit) {
        String uid = callbackUnit.getData().getUsername();
        if (TextUtils.isEmpty(uid)) {
            uid = getPhoneNumber();
        }
        return uid;
    }

    /**
     * Of these methods, this class itself calls only `showErrorMessage`.
     */
    public interface BaseView {
        void setProgressVisible(boolean visible);

        void showTip(String msg);

        void showErrorMessage(String error);

        void showCountdown(String text, int ccl);
    }

    /**
     * Refreshes several app-wide services after login. The subscription callback sends the same
     * "login.state" broadcast on success and on failure, so receivers refresh either way.
     */
    public static void initSdks() {
        UrlUtil.init(IfengNewsApp.getInstance());
        ChannelSync.downloadChannels(true);
        UserMessageManager.getInstance().loadOfflineMessages();

        AppSingleton.getInstance().refresh();

        SubscriptionManager.refreshSubscriptions();
        SubscriptionManager.setSubscribeCallback(IfengNewsApp.getInstance(), new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.setAction("com.tortemex.news2.login.state");
                IfengNewsApp.getInstance().sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
                Intent intent = new Intent();
                intent.setAction("com.tortemex.news2.login.state");
                IfengNewsApp.getInstance().sendBroadcast(intent);
            }
        });
    }

    /**
     * Maps the three social login types to short names. Any other type gives "". A null type
     * throws `NullPointerException`, as a switch on an enum does.
     */
    protected String getLoginTypeName(UserLogin.LoginType type) {
        switch (type) {
            case Wechat: {
                return "wxchat";
            }
            case SinaMicroBlog: {
                return "sina";
            }
            case TenQQ: {
                return "tenqq";
            }
            default: {
                return "";
            }
        }
    }
}
