package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.widget.IfengUserAccountLayout;

/**
 * 注册页提交密码的回应：成功（200）时回到登录页并带回注册的手机号作账号（结果 201，
 * "user_account_name"，登录页据此填好账号）；失败时提示服务器的消息。
 */
public class RegisterResponseListener implements LoadListener<UserAccountCallbackUnit> {

    private final IfengUserAccountLayout layout;

    public RegisterResponseListener(IfengUserAccountLayout layout) {
        this.layout = layout;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserAccountCallbackUnit> beanRequest) {
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserAccountCallbackUnit> beanRequest) {
        UserAccountCallbackUnit unit = beanRequest.getResult();
        if (unit == null || unit.getCode() != 200) {
            IfengUserAccountLayout.getToaster(layout).showFailure(unit != null ? unit.getMessage() : null);
            return;
        }
        IfengUserAccountLayout.getToaster(layout).showSuccess(unit.getMessage());
        Context context = IfengUserAccountLayout.getLayoutContext(layout);
        if (context instanceof Activity) {
            Intent data = new Intent();
            data.putExtra("user_account_name", IfengUserAccountLayout.getAccountInfo(layout).getPhoneNum());
            ((Activity) context).setResult(201, data);
            ((Activity) context).finish();
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserAccountCallbackUnit> beanRequest) {
        IfengUserAccountLayout.getToaster(layout).showNetworkError();
    }
}
