package unnamed;

import android.app.Activity;

/**
 * 图文直播列表的通用操作帮助类
 * <p>
 * Each tab of the live page (PhotoTextNewFragment) keeps one over its activity.
 */
public class LiveChannelHelper {

    // 窗口对象
    private Activity activity;

    public LiveChannelHelper(Activity activity) {
        this.activity = activity;
    }
}
