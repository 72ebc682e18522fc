/*
 * Logs the account out and broadcasts a switch to the "mine" tab. It then brings the main tab
 * activity forward with CLEAR_TOP, shows a toast and finishes the calling activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.news2.activity.IfengTabMainActivity;

/**
 * 注销帮助类
 */
public class LogoutHelper {

    // 窗口对象
    private Activity activity;

    public LogoutHelper(Activity activity) {
        this.activity = activity;
    }

    public void logout() {
        AccountUtil.logout(activity);
        Intent intent = new Intent();
        // Same action string that TabJumper broadcasts, so the main screen can select the tab
        // named in tabType.
        intent.setAction("tab_ifeng_main_postion");
        intent.putExtra("tabType", "mine");
        activity.sendBroadcast(intent);
        Intent tabIntent = new Intent(activity, IfengTabMainActivity.class);
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(tabIntent);
        ToastHelper.getInstance(activity).show("\u8d26\u53f7\u6ce8\u9500\u6210\u529f");
        if (activity != null) {
            activity.finish();
        }
    }
}
