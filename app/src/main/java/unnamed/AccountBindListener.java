package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;
import com.tortemex.news2.bean.UserAccountCallbackUnit;

/**
 * The answer to the phone login of activity.AccountLoginActivity (requestSmsLogin). A success
 * fetches the user's data for the returned token (callSendStringRequest), handing on the login type
 * the request was made with (the copy's "color" argument); a failure removes the loading view and
 * shows the server's message (or "登录失败").
 */
public class AccountBindListener implements PhoneCheckCallback {

    private final AccountLoginActivity activity;
    private final String loginType;

    public AccountBindListener(AccountLoginActivity activity, String loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccessMessage(String message) {
    }

    @Override
    public void onSuccess(Object result) {
        UserAccountCallbackUnit unit = (UserAccountCallbackUnit) result;
        String token = unit.getData() == null ? null : unit.getData().getToken();
        if (TextUtils.isEmpty(token)) {
            onErrorMessage("登录失败");
            return;
        }
        AccountLoginActivity.callSendStringRequest(activity, String.format(AppConfig.USER_INFO_URL, token),
                token, loginType, null);
    }

    @Override
    public void onErrorMessage(String message) {
        ProgressDialogHelper.getInstance().dismiss();
        AccountLoginActivity.getToastHelper(activity).showIconText(R.drawable.login_word_color,
                TextUtils.isEmpty(message) ? "登录失败" : message);
    }

    @Override
    public void onError(Object result) {
    }
}
