package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.fragment.MySubscriptionFragment;

import java.lang.ref.WeakReference;

/**
 * 登录状态变化（登录、退出）后，我的订阅按当前用户重新加载订阅列表；页面已移除时不再加载。
 */
public class LoginStateReceiver extends BroadcastReceiver {

    private final WeakReference<MySubscriptionFragment> fragmentRef;

    public LoginStateReceiver(MySubscriptionFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MySubscriptionFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.checkLoginAndLoad();
        }
    }
}
