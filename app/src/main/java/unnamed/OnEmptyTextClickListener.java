package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.activity.AddSubscriptionActivity;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 我的订阅为空时的提示文字：打开添加订阅页，返回后按 "changed" 刷新列表。
 */
public class OnEmptyTextClickListener implements View.OnClickListener {

    public static final int REQUEST_ADD = 102;

    private final Activity activity;

    public OnEmptyTextClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AddSubscriptionActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.msub.toString());
        activity.startActivityForResult(intent, REQUEST_ADD);
    }
}
