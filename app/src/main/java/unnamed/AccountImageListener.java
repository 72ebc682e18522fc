package unnamed;

import com.tortemex.news2.activity.AccountLoginActivity;
import com.tortemex.news2.bean.UserAccountImageCallback;

/**
 * The answer to setting a third-party account's image (activity.AccountLoginActivity
 * .requestAccountImage). The image is not needed to sign in, so, answered or not, the login goes on
 * to the activity's login callback with the bound account's answer, its token, the platform and the
 * platform's head image as the icon (as UserLogin goes on after an avatar upload either way).
 */
public class AccountImageListener implements LoadListener<UserAccountImageCallback> {

    private final AccountLoginActivity activity;
    private final Object response;
    private final String platform;
    private final String token;

    public AccountImageListener(AccountLoginActivity activity, Object response, String platform, String token) {
        this.activity = activity;
        this.response = response;
        this.platform = platform;
        this.token = token;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserAccountImageCallback> beanRequest) {
        UserAccountImageCallback result = beanRequest.getResult();
        if (result != null && result.getErr() != null && result.getErr().length() > 0) {
            IfengLogger.logError("acct", "account image: " + result.getErr());
        }
        goOn();
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserAccountImageCallback> beanRequest) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserAccountImageCallback> beanRequest) {
        goOn();
    }

    private void goOn() {
        AccountLoginActivity.callLoginCallback(activity, response, token, platform,
                ShareLoginStore.getUserHeadUrl(activity, platform));
    }
}
