package unnamed;

import android.app.Activity;
import android.content.Context;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;

/**
 * The third-party authorization started by activity.AccountLoginActivity.doThirdPartyLogin: once
 * the platform has signed the user in, the third-party login starts again (now authorized); when it
 * has not, the loading view goes and "登录失败" is shown.
 */
public class OAuthCallback extends ShareResultAction {

    private final AccountLoginActivity loginActivity;
    private final String platform;
    private final String channelCode;

    public OAuthCallback(AccountLoginActivity loginActivity, Activity activity, String shareChannel,
                         String platform, String channelCode) {
        super(activity, shareChannel);
        this.loginActivity = loginActivity;
        this.platform = platform;
        this.channelCode = channelCode;
    }

    @Override
    public void onShareFinished(Context context) {
        super.onShareFinished(context);
        AccountLoginActivity.callThirdPartyLogin(loginActivity, platform, channelCode);
    }

    @Override
    public void onPrepared(Context context) {
        super.onPrepared(context);
        ProgressDialogHelper.getInstance().dismiss();
        AccountLoginActivity.getToastHelper(loginActivity).showIconText(R.drawable.login_word_color, "登录失败");
    }
}
