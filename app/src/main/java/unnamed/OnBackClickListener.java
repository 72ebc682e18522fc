package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * 页面左上角的返回按钮：关闭页面。
 */
public class OnBackClickListener implements View.OnClickListener {

    private final Activity activity;

    public OnBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
