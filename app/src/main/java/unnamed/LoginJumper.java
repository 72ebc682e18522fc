package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

/**
 * Opens the login screen for an action that needs an account (commenting, liking, buying).
 */
public class LoginJumper {

    public static void startLogin(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtra("UserCenter", false);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpToLogin(Context context) {
        startLogin(context);
    }
}
