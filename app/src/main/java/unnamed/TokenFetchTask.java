package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.share.TenWbAuthoActivity;

/**
 * Reads the Tencent Weibo sign-in answer ("access_token=...&expires_in=...&openid=...&openkey=...")
 * into the held token off the main thread. With a token and an open id the sign-in counts as done
 * and the user's profile is asked for (TenWbAuthoActivity.startAuthRequest); otherwise the screen
 * says so and closes.
 */
public class TokenFetchTask extends AsyncTask<String, Void, Boolean> {

    private final TenWbAuthoActivity activity;
    private final String answer;
    private final AccessToken token;

    public TokenFetchTask(TenWbAuthoActivity activity, String answer, AccessToken token) {
        this.activity = activity;
        this.answer = answer;
        this.token = token;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        Bundle values = UrlUtil.parse(answer);
        String accessToken = values.getString("access_token");
        String openId = values.getString("openid");
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
            return false;
        }
        token.setAccessToken(accessToken);
        token.setExpiresIn(values.getString("expires_in"));
        token.setOpenId(openId);
        token.setOpenKey(values.getString("openkey"));
        return true;
    }

    @Override
    protected void onPostExecute(Boolean signedIn) {
        if (signedIn) {
            TenWbAuthoActivity.markAuthorized(activity);
            TenWbAuthoActivity.startAuthRequest(activity, answer);
        } else {
            TenWbAuthoActivity.hideProgress(activity);
            TenWbAuthoActivity.setLoading(activity, false);
            Toast.makeText(TenWbAuthoActivity.getHostContext(activity), "授权失败", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
