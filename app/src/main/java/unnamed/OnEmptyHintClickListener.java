package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

/**
 * 未登录时我的订阅页的提示：打开登录页（请求码 103，登录成功返回 101 后隐藏空页面）。
 */
public class OnEmptyHintClickListener implements View.OnClickListener {

    public static final int REQUEST_LOGIN = 103;

    private final Activity activity;

    public OnEmptyHintClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.putExtra("UserCenter", false);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }
}
