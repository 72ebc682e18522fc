package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;
import com.tortemex.news2.bean.UserAccountCallbackUnit;

/**
 * The user's data for a login token, as text (activity.AccountLoginActivity.sendStringRequest).
 * An answer with code 1 and data goes on to the activity's login callback with the token and the
 * login type; anything else ends the attempt with "登录失败" and lets the login button (if one was
 * handed in) be pressed again.
 */
public class StringRequestListener implements LoadListener<String> {

    private final AccountLoginActivity activity;
    private final String token;
    private final String loginType;
    private final Object button;

    public StringRequestListener(AccountLoginActivity activity, String token, String loginType, Object button) {
        this.activity = activity;
        this.token = token;
        this.loginType = loginType;
        this.button = button;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, String> beanRequest) {
        String text = beanRequest.getResult();
        UserAccountCallbackUnit unit = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                unit = new Gson().fromJson(text, UserAccountCallbackUnit.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        if (unit == null || unit.getCode() != 1 || unit.getData() == null) {
            fail();
            return;
        }
        AccountLoginActivity.callLoginCallback(activity, unit, token, loginType, "");
    }

    @Override
    public void postExecut(BeanRequest<?, ?, String> beanRequest) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, String> beanRequest) {
        fail();
    }

    private void fail() {
        ProgressDialogHelper.getInstance().dismiss();
        if (button instanceof View) {
            ((View) button).setClickable(true);
        }
        AccountLoginActivity.getToastHelper(activity).showIconText(R.drawable.login_word_color, "登录失败");
    }
}
