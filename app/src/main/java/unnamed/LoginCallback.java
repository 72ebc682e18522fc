package unnamed;

import com.tortemex.news2.activity.MySubscriptionNewActivity;

import java.lang.ref.WeakReference;

/**
 * 我的订阅页同步完登录用户的订阅后加载订阅列表；页面已关闭或用户已切换时不再加载。
 */
public class LoginCallback implements SubscriptionManager.SubscribeCallback {

    private final WeakReference<MySubscriptionNewActivity> activityRef;
    private final String uid;

    public LoginCallback(MySubscriptionNewActivity activity, String uid) {
        this.activityRef = new WeakReference<>(activity);
        this.uid = uid;
    }

    @Override
    public void onSuccess() {
        MySubscriptionNewActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()
                && uid != null && uid.equals(UserAccountPrefs.getInstance().getString("uid"))) {
            activity.onSubscriptionsLoaded();
        }
    }
}
