/*
 * Base for video rows. When exposure ends, it records the duration as its parent does and then
 * resets the player layout.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

public class BaseChannelVideoViewHolder extends BaseChannelViewHolder {

    /**
     * Assigned by subclasses in initViews. It stays null otherwise, and markExposureEnd allows for
     * that.
     */
    public MediaPlayerFrameLayout mediaPlayer;

    public BaseChannelVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void markExposureEnd() {
        super.markExposureEnd();
        if (mediaPlayer != null) {
            mediaPlayer.resetMediaPlayerLayout();
        }
    }
}
