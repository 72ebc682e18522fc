/*
 * Drives scroll-time behaviour of HeadChannelFragment's list by reading and writing its fields
 * directly. On a downward scroll it slides the ad layout out once and clears canAnimate. On
 * reaching idle it resets the scroll totals, reports visible items, may start the first video and
 * the ad animation, and posts ScrollAnimateRunnable after idleDelay to slide the ad back; a drag
 * or fling that starts within that window cancels the post. Every onScrolled also records the
 * first visible child's height and top, updates the page index for statistics, and forwards the
 * delta to the fragment.
 */
package com.tortemex.news2.fragment;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.ChannelItemRenderUtil;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;

class ScrollListener extends RecyclerView.OnScrollListener {

    final HeadChannelFragment fragment;

    ScrollListener(HeadChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                fragment.scrollDownTotal = 0;
                fragment.scrollUpTotal = 0;
                IfengLogger.logDebug(HeadChannelFragment.logTag + "--CustomMediaPlayer",
                        "SCROLL_STATE_IDLE");


                //滑动停止时统计可见item
                StatisticUtil.reportVisibleItem(ChannelItemBean.class, fragment.recyclerList);
                if (fragment.refreshRequested) {
                    fragment.refreshRequested = false;
                }

                IfengLogger.logDebug(HeadChannelFragment.logTag + "--CustomMediaPlayer",
                        "list.getHeaderState():" + fragment.recyclerList.getHeaderState() + ";mAction:" + fragment.action);
                // Header state 5 skips stopping the scroll, starting the first video and the ad
                // animation.
                if (fragment.recyclerList.getHeaderState() != 5) {
                    recyclerView.stopScroll();
                    fragment.playFirstVideoItem();
                    IfengLogger.logDebug("playAdAnim", "scroll");
                    ChannelItemRenderUtil.playAdAnimation(fragment.getActivity(), fragment.recyclerList);
                }
                // lastScrollTime marks when the restore was posted, and a drag or fling that
                // starts within idleDelay ms cancels it. Example: idle at t=0 posts the restore
                // for t=1800; a drag at t=1000 cancels it, so the ad stays out until the next idle
                // posts it again.
                lastScrollTime = System.currentTimeMillis();
                fragment.refreshHandler.postDelayed(animateRunnable, idleDelay);
                fragment.scheduleTagHide();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                fragment.dismissBottomPullHint();
                if (System.currentTimeMillis() - lastScrollTime < idleDelay) {
                    fragment.refreshHandler.removeCallbacks(animateRunnable);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (System.currentTimeMillis() - lastScrollTime < idleDelay) {
                    fragment.refreshHandler.removeCallbacks(animateRunnable);
                }
                break;
        }
    }

    /**
     * Shared with ScrollAnimateRunnable: false means the ad has been slid out and a restore is
     * pending or due.
     */
    boolean canAnimate = true;
    private Runnable animateRunnable = new ScrollAnimateRunnable(this);
    /**
     * Milliseconds, used both as the post delay and as the cancellation window.
     */
    int idleDelay = 1800;
    long lastScrollTime;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        IfengLogger.logDebug(HeadChannelFragment.logTag + "---CustomMediaPlayer", "onScrolled dy=" + dy);

        // Only a downward scroll (dy > 0) slides the ad out, and only once until the restore sets
        // canAnimate again. canAnimate is cleared even when no ad is shown.
        if (dy > 0 && canAnimate) {
            canAnimate = false;
            if (fragment.adsLayout != null && fragment.adsLayout.isAdsShown()
                    && fragment.adsLayout.getAdsLayout() != null) {
                final int offset = fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                TranslateAnimation animation = new TranslateAnimation(0, fragment.adsLayout.getAdsWidth() / 2 + offset, 0, 0);
                animation.setDuration(400);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setFillAfter(true);
                fragment.adsLayout.getAdsLayout().startAnimation(animation);
            }
        }

        if (dy != 0 && fragment.gapListener != null) {
            fragment.gapListener.onListScrolled(recyclerView.getMeasuredHeight());
        }
        final int firstVisibleItem = fragment.recyclerList.getFirstVisiblePosition();
        fragment.scrollInfoCount = firstVisibleItem;
        View firstVisiableChildView = recyclerView.getChildAt(0);
        int scrollY = fragment.computeScrollOffset();
        if (firstVisiableChildView != null) {
            // An existing record for the position is reused, refreshed with the first child's
            // current height and top, and stored back under the first visible position.
            HeadChannelFragment.ScrollRecord record = fragment.itemInfoArray.get(firstVisibleItem);
            if (null == record) {
                record = fragment.new ScrollRecord();
            }
            record.itemHeight = firstVisiableChildView.getHeight();
            record.offset = firstVisiableChildView.getTop();
            fragment.itemInfoArray.append(firstVisibleItem, record);

            // Once scrollY reaches a quarter of the screen height, for example 480 px on a 1920 px
            // screen, the ad layout is reset.
            if (scrollY >= DeviceInfoUtils.getScreenHeight((Context) fragment.getActivity()) / 4) {
                fragment.resetAdsLayout();
            }
        }

        // Groups positions in fives starting at page 1: first visible position 12 gives 12 / 5 + 1
        // = 3, and positions 0 to 4 give page 1.
        fragment.pageIndex = firstVisibleItem / 5 + 1;
        if (fragment.channel != null) {
            StatisticUtil.reportUpScreen(fragment.channel, fragment.channel.getId(), fragment.pageIndex);
        }

        fragment.checkRecommendVisible();

        fragment.onScrolledDelta(recyclerView, dy, scrollY);
    }
}
