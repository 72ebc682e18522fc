/*
 * Collects the inputs for one login through chained setters, and `login()` passes them all to a
 * new `UserLogin`, which carries out the login. The activity and request code come from the
 * constructor. Every setter returns this.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.usercenter.UserLogin;

public final class LoginBuilder {
    private String phone;
    private String token;
    private UserLogin.LoginType loginType;
    private UserDeviceInfo deviceInfo;
    private int requestCode;
    private transient String verifyCode;
    private String graphCode;
    /**
     * Only `setGraphCode` sets this, and only for non-empty text. A later call with null or empty
     * text replaces `graphCode` but leaves this flag true.
     */
    private boolean graphCodeEntered;
    private Activity activity;
    private UserLogin.LoginCallback callback;

    public LoginBuilder(Activity activity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    public LoginBuilder setCallback(UserLogin.LoginCallback callback) {
        this.callback = callback;
        return this;
    }

    public LoginBuilder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginBuilder setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    public LoginBuilder setGraphCode(String graphCode) {
        if (!TextUtils.isEmpty(graphCode)) {
            graphCodeEntered = true;
        }
        this.graphCode = graphCode;
        return this;
    }

    public LoginBuilder setLoginType(UserLogin.LoginType loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginBuilder setDeviceInfo(UserDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /**
     * When no device info was set, it is filled from `AccountUtil` before use. Each call builds a
     * new `UserLogin` and starts its login, so calling this twice starts two logins.
     */
    public void login() {
        if (deviceInfo == null) {
            deviceInfo = AccountUtil.getDeviceInfo(activity);
        }
        new UserLogin(activity, callback, loginType, phone, verifyCode, graphCodeEntered, graphCode, token, requestCode, deviceInfo).login();
    }
}
