package unnamed;

import com.tortemex.news2.activity.MySubscriptionNewActivity;
import com.tortemex.news2.bean.WeMediaChannelUnit;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 延时预加载我的订阅列表一页中各项的文章（首个链接为 doc 的项）；页面已关闭时不再加载。
 */
public class PreloadRunnable implements Runnable {

    private final WeakReference<MySubscriptionNewActivity> activityRef;
    private final List<WeMediaChannelUnit> units;

    public PreloadRunnable(MySubscriptionNewActivity activity, List<WeMediaChannelUnit> units) {
        this.activityRef = new WeakReference<>(activity);
        this.units = units;
    }

    @Override
    public void run() {
        MySubscriptionNewActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && units != null) {
            MySubscriptionNewActivity.preloadDocs(activity, units);
        }
    }
}
