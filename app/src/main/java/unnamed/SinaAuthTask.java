package unnamed;

import android.os.AsyncTask;

import com.tortemex.news2.share.SinaAuthorityActivity;

/**
 * Reads the Weibo sign-in answer (the fragment of the redirect address) off the main thread:
 * SinaAuthorityActivity.handleAuthResponse saves the token and fetches the user's name and icon.
 * Afterwards the listener of the Sina share (if any) hears the outcome as SinaShare's own sign-in
 * tells it (onShareFinished: signed in, onPrepared: not), a share goes on to the edit screen, and
 * the sign-in screen closes.
 */
public class SinaAuthTask extends AsyncTask<String, Void, Void> {

    private final SinaAuthorityActivity activity;
    private final String params;
    private final ShareCallback handler;

    public SinaAuthTask(SinaAuthorityActivity activity, String params, ShareCallback handler) {
        this.activity = activity;
        this.params = params;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        SinaAuthorityActivity.showProgressDialog(activity, "请稍候...").show();
    }

    @Override
    protected Void doInBackground(String... strings) {
        SinaAuthorityActivity.handleAuthResponse(activity, params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        SinaAuthorityActivity.dismissProgressDialog(activity);
        if (SinaAuthorityActivity.isAuthorized(activity) && SinaAuthorityActivity.isLoginDone(activity)) {
            if (handler != null) {
                handler.onShareFinished(activity);
            }
            if (SinaAuthorityActivity.isShareMode(activity)) {
                SinaAuthorityActivity.startEditShare(activity);
            }
        } else {
            activity.showToast("授权失败");
            if (handler != null) {
                handler.onPrepared(activity);
            }
        }
        activity.finish();
    }
}
