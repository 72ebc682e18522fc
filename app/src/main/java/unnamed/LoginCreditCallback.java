package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.UserCreditMessage;

/**
 * The answer to the once-a-day login credit: a credit given today stores today's time, a credit
 * already given for good stores the "added" flag; pages ask again only when neither says so.
 */
public class LoginCreditCallback implements HttpRequest.RequestCallback<UserCreditMessage> {

    private final Context context;

    public LoginCreditCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSuccess(UserCreditMessage response) {
        PreferenceUtil.putLong(context, "loginScroeTimeKey", System.currentTimeMillis());
    }

    @Override
    public void onCredited(UserCreditMessage response) {
        PreferenceUtil.putBoolean(context, "loginScroeAddedKey", true);
    }

    @Override
    public void onFailure(UserCreditMessage response) {
    }
}
