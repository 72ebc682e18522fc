package unnamed;

import android.content.Intent;
import android.view.View;

import com.tortemex.news2.fragment.MySubscriptionFragment;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

/**
 * My subscriptions (MySubscriptionFragment) while logged out: the login prompt opens the login
 * page; once the user logs in, the page's login-state receiver loads the account's subscriptions.
 */
public class FooterClickListener implements View.OnClickListener {

    static final int REQUEST_LOGIN = 101;

    private final MySubscriptionFragment fragment;

    public FooterClickListener(MySubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), AccountLoginActivity.class);
        intent.putExtra("UserCenter", false);
        fragment.startActivityForResult(intent, REQUEST_LOGIN);
    }
}
