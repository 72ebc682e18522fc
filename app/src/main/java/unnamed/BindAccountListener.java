package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;
import com.tortemex.news2.bean.UserAccountCallbackUnit;

/**
 * The answer to binding a third-party account on this device
 * (activity.AccountLoginActivity.requestBindAccount). A bound account without an image of its own
 * first has its account image set from the platform (callRequestAccountImage); one with an image,
 * or when the platform has no head image, goes straight to the login callback. A failure removes
 * the loading view and shows the server's message (or "登录失败").
 */
public class BindAccountListener implements PhoneCheckCallback {

    private final AccountLoginActivity activity;
    private final String guid;
    private final String token;
    private final String platform;

    public BindAccountListener(AccountLoginActivity activity, String guid, String token, String platform) {
        this.activity = activity;
        this.guid = guid;
        this.token = token;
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
        if (unit.getData() == null) {
            onErrorMessage("登录失败");
            return;
        }
        String headUrl = ShareLoginStore.getUserHeadUrl(activity, platform);
        if (TextUtils.isEmpty(unit.getData().getImage()) && !TextUtils.isEmpty(headUrl)) {
            AccountLoginActivity.callRequestAccountImage(activity, guid, platform, token, unit);
        } else {
            AccountLoginActivity.callLoginCallback(activity, unit, token, platform, headUrl);
        }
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
