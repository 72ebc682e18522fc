package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;
import com.tortemex.news2.bean.UserAccountCallbackUnit;

/**
 * The answer to the account/password login of activity.AccountLoginActivity. A success keeps the
 * typed account and fetches the user's data for the returned token (callSendStringRequest); a
 * failure shows the server's message, lets the button be pressed again and, when a captcha was
 * sent, loads a new one; an answer asking for a captcha shows the captcha field.
 */
public class AccountLoginListener implements PhoneCheckCallback {

    private final AccountLoginActivity activity;
    private final View button;
    private final String account;
    private final boolean captchaSent;

    public AccountLoginListener(AccountLoginActivity activity, View button, String account, boolean captchaSent) {
        this.activity = activity;
        this.button = button;
        this.account = account;
        this.captchaSent = captchaSent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccessMessage(String message) {
    }

    @Override
    public void onSuccess(Object result) {
        String token = null;
        if (result instanceof UserAccountCallbackUnit && ((UserAccountCallbackUnit) result).getData() != null) {
            token = ((UserAccountCallbackUnit) result).getData().getToken();
        }
        if (TextUtils.isEmpty(token)) {
            onErrorMessage("登录失败");
            return;
        }
        AccountLoginActivity.getAccountInfo(activity).setAccount(account);
        AccountLoginActivity.callSendStringRequest(activity, String.format(AppConfig.USER_INFO_URL, token),
                token, "ifengType", button);
    }

    @Override
    public void onErrorMessage(String message) {
        ProgressDialogHelper.getInstance().dismiss();
        button.setClickable(true);
        if (captchaSent) {
            AccountLoginActivity.callRefreshCaptcha(activity, AccountLoginActivity.getCaptchaView(activity));
        }
        AccountLoginActivity.getToastHelper(activity).showIconText(R.drawable.login_word_color,
                TextUtils.isEmpty(message) ? "登录失败" : message);
    }

    @Override
    public void onError(Object result) {
        if (result instanceof UserAccountCallbackUnit) {
            UserAccountCallbackUnit unit = (UserAccountCallbackUnit) result;
            if (unit.getData() != null && unit.getData().isAuthcode()) {
                AccountLoginActivity.getCaptchaLayout(activity).setVisibility(View.VISIBLE);
            }
        }
    }
}
