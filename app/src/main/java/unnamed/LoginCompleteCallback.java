package unnamed;

import android.content.Intent;

import com.tortemex.news2.activity.AccountLoginActivity;

/**
 * The end of the subscription sync after a login in activity.AccountLoginActivity: whether the
 * sync worked or not, the login-state broadcast goes out, as usercenter.AccountLoginActivity
 * .onLoginSideEffects does.
 */
public class LoginCompleteCallback implements SubscriptionManager.SubscribeCallback {

    private final AccountLoginActivity activity;

    /** The uid is stored by the activity before the sync; the broadcast does not carry it. */
    public LoginCompleteCallback(AccountLoginActivity activity, String uid) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        sendLoginState();
    }

    @Override
    public void onFailure() {
        sendLoginState();
    }

    private void sendLoginState() {
        Intent intent = new Intent();
        intent.setAction("com.tortemex.news2.login.state");
        activity.sendBroadcast(intent);
    }
}
