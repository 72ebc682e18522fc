/*
 * Callback that receives a vote's support type and its typed result.
 */
package com.tortemex.news2.sport_live_new.view;

public interface OnVoteListener<T> {
    void onVoteResult(final SupportBannerView.SupportType supportType, final T resultData);
}
