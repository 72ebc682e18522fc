package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.IfengUserAccountLayout;

/**
 * 注册页短信验证码的倒计时：每秒一次，倒计时中显示“重新发送(N秒)”，到 0 时换成重新发送按钮。
 */
public class CountdownHandler extends Handler {

    private final IfengUserAccountLayout layout;

    public CountdownHandler(IfengUserAccountLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        IfengUserAccountLayout.decrementCountdownSeconds(layout);
        int seconds = IfengUserAccountLayout.getCountdownSeconds(layout);
        TextView countdownView = IfengUserAccountLayout.getCountdownView(layout);
        TextView resendButton = IfengUserAccountLayout.getResendButton(layout);
        if (seconds > 0) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(String.format(
                    countdownView.getResources().getString(R.string.ifeng_resend_with_second), seconds));
            resendButton.setVisibility(View.GONE);
            sendEmptyMessageDelayed(0, 1000L);
        } else {
            countdownView.setVisibility(View.GONE);
            resendButton.setVisibility(View.VISIBLE);
            resendButton.setText(R.string.ifeng_resend);
        }
    }
}
