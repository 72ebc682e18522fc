/*
 * Restores the ad layout once scrolling has stopped. ScrollListener posts it on the fragment's
 * refreshHandler with an idleDelay ms delay. When it runs, it sets canAnimate back to true and, if
 * ads are shown, slides the ad layout back from half its width plus the dimen_6dp offset to its
 * resting place over 400 ms with deceleration, reversing the slide-out that onScrolled starts.
 */
package com.tortemex.news2.fragment;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.tortemex.news2.R;

class ScrollAnimateRunnable implements Runnable {


    final ScrollListener scrollListener;

   ScrollAnimateRunnable(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        // Acts only when a slide-out has cleared canAnimate since the last restore, so repeated
        // idle posts do not replay the animation.
        if (!scrollListener.canAnimate) {
            scrollListener.canAnimate = true;
            if (scrollListener.fragment.adsLayout != null && scrollListener.fragment.adsLayout.isAdsShown()
                    && scrollListener.fragment.adsLayout.getAdsLayout() != null) {
                final int offset = scrollListener.fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                TranslateAnimation animation = new TranslateAnimation(
                        scrollListener.fragment.adsLayout.getAdsWidth() / 2 + offset, 0, 0, 0);
                animation.setDuration(400);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setFillAfter(true);
                scrollListener.fragment.adsLayout.getAdsLayout().startAnimation(animation);
            }
        }
    }
}
