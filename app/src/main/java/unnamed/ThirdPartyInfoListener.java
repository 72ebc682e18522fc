package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;
import com.tortemex.news2.bean.UserAccountCallbackUnit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The account that the sign-in service keeps for a third-party user
 * (activity.AccountLoginActivity.requestThirdPartyUserInfo). An account with guid and token goes on
 * to be bound on this device under the platform's nickname (callRequestBindAccount); otherwise the
 * loading view goes and the server's message (or "登录失败") is shown.
 */
public class ThirdPartyInfoListener implements PhoneCheckCallback {

    private final AccountLoginActivity activity;
    private final String platform;

    /** openId and channelCode are already in the request's address; the answer needs only the platform. */
    public ThirdPartyInfoListener(AccountLoginActivity activity, String openId, String channelCode, String platform) {
        this.activity = activity;
        this.platform = platform;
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
        if (unit.getData() == null || TextUtils.isEmpty(unit.getData().getGuid())
                || TextUtils.isEmpty(unit.getData().getToken())) {
            onErrorMessage("登录失败");
            return;
        }
        // The nickname goes into the bind address, so it is URL-encoded.
        String nickname = ShareLoginStore.getUsername(activity, platform);
        try {
            nickname = URLEncoder.encode(TextUtils.isEmpty(nickname) ? "" : nickname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            nickname = "";
        }
        AccountLoginActivity.callRequestBindAccount(activity, unit.getData().getGuid(), unit.getData().getToken(),
                platform, nickname, AccountLoginActivity.getDeviceInfo(activity));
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
