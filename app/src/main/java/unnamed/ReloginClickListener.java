package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.activity.MySubscriptionActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

/**
 * My subscriptions while logged out: "log in" opens the login page for result 101; when it comes
 * back with 101 the activity shows the list and loads the account's subscriptions.
 */
public class ReloginClickListener implements View.OnClickListener {

    static final int REQUEST_LOGIN = 101;

    private final MySubscriptionActivity activity;

    public ReloginClickListener(MySubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity host = MySubscriptionActivity.getHostActivity(activity);
        if (host == null) {
            host = activity;
        }
        Intent intent = new Intent(host, AccountLoginActivity.class);
        intent.putExtra("UserCenter", false);
        host.startActivityForResult(intent, REQUEST_LOGIN);
    }
}
