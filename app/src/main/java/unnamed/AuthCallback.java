package unnamed;

import com.tortemex.news2.share.TenWbAuthoActivity;

/**
 * Ends TenWbAuthoActivity's sign-in once the request that follows it has answered: a share goes
 * on to the edit screen and the sign-in screen closes. The token is already held (TokenStore), so
 * a failed request does not undo the sign-in.
 */
public class AuthCallback implements RequestExecutor.Callback {

    private final TenWbAuthoActivity activity;

    public AuthCallback(TenWbAuthoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String answer) {
        TenWbAuthoActivity.hideProgress(activity);
        TenWbAuthoActivity.setLoading(activity, false);
        if (TenWbAuthoActivity.isAuthorized(activity) && TenWbAuthoActivity.isShareMode(activity)) {
            TenWbAuthoActivity.openEditShare(activity);
        }
        activity.finish();
    }
}
