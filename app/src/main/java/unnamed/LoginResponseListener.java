package unnamed;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;
import com.tortemex.news2.bean.UserLoginBean;

/**
 * The answer to the last login step of activity.AccountLoginActivity (the user's login record): a
 * record is stored with AccountLoginActivity.saveCreditInfo, then the page tells its caller that a
 * login happened (result 101) and closes; no record shows "登录失败".
 */
public class LoginResponseListener implements LoadListener<UserLoginBean> {

    private final AccountLoginActivity activity;

    public LoginResponseListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserLoginBean> beanRequest) {
        UserLoginBean bean = beanRequest.getResult();
        if (bean == null) {
            loadFail(beanRequest);
            return;
        }
        AccountLoginActivity.saveCreditInfo(activity, bean);
        ProgressDialogHelper.getInstance().dismiss();
        AccountLoginActivity.getToastHelper(activity).showMessage(activity.getString(R.string.login_success));
        activity.setResult(101);
        activity.finish();
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserLoginBean> beanRequest) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserLoginBean> beanRequest) {
        ProgressDialogHelper.getInstance().dismiss();
        AccountLoginActivity.getToastHelper(activity).showIconText(R.drawable.login_word_color, "登录失败");
    }
}
