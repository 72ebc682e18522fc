package com.tortemex.news2.fragment;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.tortemex.news2.R;

class NormalChannelFragment$2$1 implements Runnable {
    /**
     * 本类的外围对象
     */
    final NormalChannelFragment$2 owner;

    NormalChannelFragment$2$1(NormalChannelFragment$2 outer) {
        this.owner = outer;
    }

    /**
     * Runs only while ads are hidden; setting the flag first makes any later post a no-op until a
     * downward scroll hides them again.
     */
    public void run() {
        if (!this.owner.adsAnimated) {
            this.owner.adsAnimated = true;
            if (this.owner.fragment.floatAdView != null && this.owner.fragment.floatAdView.hasAds() && this.owner.fragment.floatAdView.getAdsLayout() != null) {
                int dimensionPixelSize = this.owner.fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                // Mirrors the hide offset: a width of 200 with a 12 px dimension starts the slide
                // 112 px right.
                TranslateAnimation animation = new TranslateAnimation((float) (this.owner.fragment.floatAdView.getAdsWidth() / 2 + dimensionPixelSize), 0.0F, 0.0F, 0.0F);
                animation.setDuration(400L);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setFillAfter(true);
                this.owner.fragment.floatAdView.getAdsLayout().startAnimation(animation);
            }
        }
    }
}
