package unnamed;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;

/**
 * The back action of activity.AccountLoginActivity, run 80 ms after the keyboards were hidden:
 * the page closes and slides out, as usercenter.AccountLoginActivity.onBackPressed does.
 */
public class BackDelayRunnable implements Runnable {

    private final AccountLoginActivity activity;

    public BackDelayRunnable(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
