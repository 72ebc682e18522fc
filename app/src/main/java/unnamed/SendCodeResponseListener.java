package unnamed;

import android.widget.ImageView;

import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.widget.IfengUserAccountLayout;

/**
 * 注册页“发送验证码”的回应：成功（200）时记下手机号，翻到填验证码和密码的一页并开始 60 秒倒计时；
 * 失败时提示服务器的消息并换一张图片验证码。
 */
public class SendCodeResponseListener implements LoadListener<UserAccountCallbackUnit> {

    private final IfengUserAccountLayout layout;
    private final String phoneNumber;

    public SendCodeResponseListener(IfengUserAccountLayout layout, String phoneNumber) {
        this.layout = layout;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserAccountCallbackUnit> beanRequest) {
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserAccountCallbackUnit> beanRequest) {
        UserAccountCallbackUnit unit = beanRequest.getResult();
        if (unit != null && unit.getCode() == 200) {
            IfengUserAccountLayout.getAccountInfo(layout).setPhoneNum(phoneNumber);
            IfengUserAccountLayout.getCodeHintView(layout).setText("验证码已发送至 " + phoneNumber);
            IfengUserAccountLayout.getSlideSwitch(layout).slideToNext();
            IfengUserAccountLayout.setCountdownSeconds(layout, 60);
            IfengUserAccountLayout.getCountdownHandler(layout).removeMessages(0);
            IfengUserAccountLayout.getCountdownHandler(layout).sendEmptyMessage(0);
        } else {
            IfengUserAccountLayout.getToaster(layout).showFailure(unit != null ? unit.getMessage() : null);
            ImageView captcha = IfengUserAccountLayout.getCaptchaImage(layout);
            IfengUserAccountLayout.refreshCaptcha(layout, captcha);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserAccountCallbackUnit> beanRequest) {
        IfengUserAccountLayout.getToaster(layout).showNetworkError();
    }
}
