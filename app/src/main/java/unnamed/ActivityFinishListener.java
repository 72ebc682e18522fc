/*
 * Ends the hosting activity, with no exit animation, once a swipe-back gesture completes. The
 * activity is held only weakly, so this listener does not keep a destroyed activity in memory.
 */
package unnamed;

import android.app.Activity;

import com.tortemex.news2.widget.back.SwipeBackLayout;

import java.lang.ref.WeakReference;

/**
 * 监听Activity的拖拽，执行退出的动作
 */
public final class ActivityFinishListener implements SwipeBackLayout.ScrollListener {
    private final WeakReference<Activity> activityRef;

    public ActivityFinishListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSwipeFinished() {
        // If the activity has already been collected, the call does nothing.
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }

    }
}
