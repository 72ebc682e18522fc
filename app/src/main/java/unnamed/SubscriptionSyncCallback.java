package unnamed;

import com.tortemex.news2.activity.MySubscriptionActivity;

import java.lang.ref.WeakReference;

/**
 * 我的订阅页同步完用户的订阅后加载订阅列表；页面已关闭或用户已切换时不再加载。
 */
public class SubscriptionSyncCallback implements SubscriptionManager.SubscribeCallback {

    private final WeakReference<MySubscriptionActivity> activityRef;
    private final String uid;

    public SubscriptionSyncCallback(MySubscriptionActivity activity, String uid) {
        this.activityRef = new WeakReference<>(activity);
        this.uid = uid;
    }

    @Override
    public void onSuccess() {
        MySubscriptionActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()
                && uid != null && uid.equals(UserAccountPrefs.getInstance().getString("uid"))) {
            activity.fetchSubscriptionData();
        }
    }
}
