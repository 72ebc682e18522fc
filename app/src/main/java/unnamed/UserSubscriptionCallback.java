package unnamed;

import com.tortemex.news2.fragment.MySubscriptionFragment;

import java.lang.ref.WeakReference;

/**
 * 我的订阅同步完用户的订阅后请求订阅列表；页面已移除或用户已切换时不再请求。
 */
public class UserSubscriptionCallback implements SubscriptionManager.SubscribeCallback {

    private final WeakReference<MySubscriptionFragment> fragmentRef;
    private final String uid;

    public UserSubscriptionCallback(MySubscriptionFragment fragment, String uid) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.uid = uid;
    }

    @Override
    public void onSuccess() {
        MySubscriptionFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()
                && uid != null && uid.equals(UserAccountPrefs.getInstance().getString("uid"))) {
            fragment.requestSubscriptions();
        }
    }
}
