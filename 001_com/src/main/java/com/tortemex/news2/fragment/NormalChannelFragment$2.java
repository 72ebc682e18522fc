package com.tortemex.news2.fragment;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.ChannelItemRenderUtil;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;

class NormalChannelFragment$2 extends RecyclerView.OnScrollListener {
    
    final NormalChannelFragment fragment;
    /**
     * True means the ads are showing; it starts true so the first downward scroll hides them.
     */
    boolean adsAnimated =  true;

    long lastScrollTime;
    /**
     * Quiet time after scrolling stops before the ads slide back in.
     */
    int idleDelayMillis = 1800;
    
    private Runnable showAdsRunnable = new NormalChannelFragment$2$1(this);

    NormalChannelFragment$2(NormalChannelFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch(newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                IfengLogger.logDebug("onScrollStateChanged","SCROLL_STATE_IDLE");
                StatisticUtil.reportVisibleItem(ChannelItemBean.class, this.fragment.recyclerList);
                if(this.fragment.recyclerList.getHeaderState() != 5) {
                    recyclerView.stopScroll();
                    this.fragment.findAndPlayFirstItem();
                    ChannelItemRenderUtil.playAdAnimation(this.fragment.getActivity(),this.fragment.recyclerList);
                }
                lastScrollTime = System.currentTimeMillis();
                this.fragment.mainHandler.postDelayed(showAdsRunnable,idleDelayMillis);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // Cancels only within the idle window; after that the pending show has already
                // fired.
                if (System.currentTimeMillis() - lastScrollTime < idleDelayMillis)
                    this.fragment.mainHandler.removeCallbacks(showAdsRunnable);
                    break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (System.currentTimeMillis() - lastScrollTime < idleDelayMillis)
                    this.fragment.mainHandler.removeCallbacks(showAdsRunnable);
                break;
        }
    }

    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        IfengLogger.logDebug(NormalChannelFragment.TAG + "---CustomMediaPlayer", "onScrolled dy=" + dy);
        // Hides only on a downward scroll (dy > 0) and only once per show, so the animation does
        // not restart every frame.
        if (dy > 0 && this.adsAnimated) {
            this.adsAnimated = false;
            if (this.fragment.floatAdView != null && this.fragment.floatAdView.hasAds() && this.fragment.floatAdView.getAdsLayout() != null) {
                int dimensionPixelSize = this.fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                // Slides right by half the ads width plus 6dp; fill-after holds it there until the
                // show animation brings it back.
                TranslateAnimation animation = new TranslateAnimation(0.0F, (float) (this.fragment.floatAdView.getAdsWidth() / 2 + dimensionPixelSize), 0.0F, 0.0F);
                animation.setDuration(400L);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setFillAfter(true);
                this.fragment.floatAdView.getAdsLayout().startAnimation(animation);
            }
        }
        
        if (dy != 0) {
            if (fragment.slideView != null) {
                fragment.slideView.onListScrolled(recyclerView.getMeasuredHeight());
            }
        }

        int firstVisiblePosition = this.fragment.recyclerList.getFirstVisiblePosition();
        this.fragment.recyclerList.getVisibleItemCount();
        this.fragment.pageCount = firstVisiblePosition;
        View childAt = recyclerView.getChildAt(0);
        if (childAt != null) {
            // Records the top child's height and offset keyed by adapter position, reusing a
            // cached span, for computeOffset.
            NormalChannelFragment.PageSpan span = fragment.heightCache.get(firstVisiblePosition);
            if (span == null) {
                span = fragment.new PageSpan();
            }
            span.height = childAt.getHeight();
            span.offset = childAt.getTop();
            fragment.heightCache.append(firstVisiblePosition, span);
            // hideAds is called once the offset reaches a quarter screen, e.g. 480 px on a 1920 px
            // screen.
            if (fragment.computeOffset() >= DeviceInfoUtils.getScreenHeight((Context) fragment.getActivity()) / 4) {
                fragment.hideAds();
            }
        }
    
        // Five items per page: positions 0–4 are page 1, position 12 is page 3.
        fragment.currentPage = firstVisiblePosition / 5 + 1;
        if (fragment.channel != null) {
            StatisticUtil.reportUpScreen(fragment.channel, fragment.channel.getId(), fragment.currentPage);
        }
    }
}
