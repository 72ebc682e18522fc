/*
 * Runs a RollingNewsLayout in a channel list row, so that it scrolls only while the row is exposed
 * and its activity is in the foreground. Exposure start begins scrolling and registers a
 * process-wide activity lifecycle listener. Exposure end and clearClick stop scrolling and
 * unregister that listener. While it is registered, the listener stops the scroller when the
 * activity owning the row's view pauses or is destroyed, and restarts it on resume. Each override
 * calls the base version before it touches the scroller.
 */
package com.tortemex.news2.channel.holder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.RollingNewsLayout;

public final class FastMessageScrollHolder extends BaseChannelViewHolder {
    public RollingNewsLayout rollingNewsLayout;

    public FastMessageScrollHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View convertView) {
        rollingNewsLayout = (RollingNewsLayout) convertView.findViewById(R.id.roll_news_layout);
    }

    @Override
    public void markExposureStart() {
        super.markExposureStart();
        rollingNewsLayout.startScrolling();

        // The listener is registered on the Application, not on the activity. It therefore stays
        // registered after the row goes off screen unless markExposureEnd or clearClick removes
        // it.
        Application application = (Application) itemView.getContext().getApplicationContext();
        if(application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    public void markExposureEnd() {
        super.markExposureEnd();
        rollingNewsLayout.stopScrolling();

        Application application = (Application) itemView.getContext().getApplicationContext();
        if(application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    public void clearClick() {
        super.clearClick();
        rollingNewsLayout.stopScrolling();

        // Removes the row's click handler as part of clearing it, after the scroller has stopped.
        itemView.setOnClickListener(null);
        IfengNewsApp.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    // Pauses and resumes scrolling along with the hosting activity
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The callback fires for every activity in the process. The identity check limits it
            // to the activity that is this view's context, so resuming any other screen does not
            // start the scroller.
            if (itemView.getContext() == activity) {
                rollingNewsLayout.startScrolling();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (itemView.getContext() == activity) {
                rollingNewsLayout.stopScrolling();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Stopping on destroy keeps the scroller from running on after the activity that hosts
            // this row has finished.
            if (itemView.getContext() == activity) {
                rollingNewsLayout.stopScrolling();
            }
        }
    };
}
