/*
 * Counts activities that have started but not yet stopped, to tell when the whole app comes to the
 * foreground or goes to the background. Each of these two changes is announced as a local
 * broadcast with action "cc.linkedme.linkaccount.MAIN_ACTION" and an integer "code" extra. The
 * instance has to be registered as the application's activity lifecycle callback so that every
 * start is later paired with a stop.
 */
package cc.selvozo.linkaccount.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cc.selvozo.linkaccount.LinkAccount;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ActivityStateMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Only onActivityStarted and onActivityStopped change this count. When activity A opens B, B
     * starts before A stops, so the count goes 1, 2, 1 and no broadcast is sent.
     */
    private int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // first started activity: the app comes to the foreground
        if (activityCount < 1){
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            intent.putExtra("code", 40213);
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
        // The increment comes after the check, so the check sees the count from before this start.
        // Going from 0 to 1 is what sends code 40213.
        ++activityCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement comes before the check, so the check sees the count after this stop. Going
        // from 1 to 0 is what sends code 40212.
        --activityCount;
        // no started activity left: the app goes to the background
        if (activityCount < 1){
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            intent.putExtra("code", 40212);
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
