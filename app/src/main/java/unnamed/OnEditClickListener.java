package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.activity.MySubscriptionActivity;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 我的订阅页的“编辑”：打开可拖动排序、删除订阅的编辑页，返回的 "changed" 决定是否刷新列表。
 */
public class OnEditClickListener implements View.OnClickListener {

    public static final int REQUEST_EDIT = 102;

    private final Activity activity;

    public OnEditClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MySubscriptionActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.msub.toString());
        activity.startActivityForResult(intent, REQUEST_EDIT);
    }
}
