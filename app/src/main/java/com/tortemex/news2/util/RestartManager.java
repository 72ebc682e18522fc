package com.tortemex.news2.util;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.SplashActivity;

import unnamed.AppConfig;

/**
 * Restarts the app through its splash when a page comes back after the app has been away longer
 * than the feed's refresh interval. Pages track their entering and leaving; a page that sends the
 * user out of the app on purpose (a feedback mail, a link opened from outside) clears
 * IfengNewsApp.shouldRestart, so that the return from there does not restart.
 */
public final class RestartManager {

    public static final int STATE_ENTER = 1;
    public static final int STATE_LEAVE = 2;

    /**
     * When the tracked page was last left, 0 while it is on screen.
     */
    private static long leftTime;

    private RestartManager() {
    }

    /**
     * @param activity  the page
     * @param startTime when the page was last entered (0 before its first enter)
     * @param state     STATE_ENTER when the page comes to the front, STATE_LEAVE when it goes away
     */
    public static void track(Activity activity, long startTime, int state) {
        long now = System.currentTimeMillis();
        if (state == STATE_LEAVE) {
            leftTime = now;
            return;
        }
        if (state != STATE_ENTER) {
            return;
        }
        // Only a leave that came after this page's own enter counts as its absence.
        boolean longAway = leftTime > 0 && leftTime >= startTime
                && now - leftTime >= AppConfig.refreshInterval;
        boolean restart = longAway && IfengNewsApp.shouldRestart && activity != null && !activity.isFinishing();
        leftTime = 0;
        IfengNewsApp.shouldRestart = true;
        if (restart) {
            IfengNewsApp.openSplash = true;
            Intent intent = new Intent(activity, SplashActivity.class);
            activity.startActivity(intent);
        }
    }
}
