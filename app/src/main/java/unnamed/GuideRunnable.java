package unnamed;

import android.view.View;

import com.tortemex.news2.activity.GuideActivity;

/**
 * First-start guide: shows the enter button, for a guide that lets the user in after a while.
 */
public class GuideRunnable implements Runnable {

    private final GuideActivity activity;

    public GuideRunnable(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View enter = GuideActivity.getEnterButton(activity);
        if (enter != null && !activity.isFinishing()) {
            enter.setVisibility(View.VISIBLE);
        }
    }
}
