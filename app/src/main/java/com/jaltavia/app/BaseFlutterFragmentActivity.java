/*
 * Wraps a FlutterActivity in an optional swipe-to-dismiss layout. When a subclass's isSwipeable
 * returns true, setting the content attaches a SwipeDismissLayout whose dismissal runs the back
 * action, and rotating to landscape turns swiping off.
 */
package com.jaltavia.app;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.swipe.SwipeDismissLayout;

import io.flutter.embedding.android.FlutterActivity;

public class BaseFlutterFragmentActivity extends FlutterActivity {

    private SwipeDismissLayout swipeLayout;

    @Override
    public void setContentView(View layout) {
        // The swipe layout is built before the content goes in, and each call builds and attaches
        // a fresh one.
        initSwipeLayout();
        super.setContentView(layout);
    }

    private void initSwipeLayout() {
        if (isSwipeable()) {
            swipeLayout = new SwipeDismissLayout(this);
            swipeLayout.attachToActivity(this);
            swipeLayout.setOnDismissedListener(BaseFlutterFragmentActivity.this::onSwipeDismissed);
        }
    }

    private void onSwipeDismissed(SwipeDismissLayout layout) {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, so swiping is disabled in
        // landscape and re-enabled in any other orientation.
        this.setSwipeEnabled(newConfig.orientation != 2);
    }

    public void setSwipeEnabled(boolean enable) {
        if (swipeLayout == null) {
            return;
        }
        swipeLayout.setSwipeable(enable);
    }


    /**
     * Defaults to false, so no swipe layout exists and setSwipeEnabled does nothing unless a
     * subclass overrides this.
     */
    protected boolean isSwipeable() {
        return false;
    }
}
