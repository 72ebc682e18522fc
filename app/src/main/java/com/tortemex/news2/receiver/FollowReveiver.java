/*
 * Forwards the UPDATE_FOLLOWNUM broadcast to the one listener set through setListener; other
 * actions are ignored, and with no listener the broadcast is dropped.
 */
package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FollowReveiver extends BroadcastReceiver {

    private OnFollowNumChangedListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.UPDATE_FOLLOWNUM".equals(intent.getAction())) {
            if (listener != null) {
                listener.onFollowNumChanged();
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setListener(OnFollowNumChangedListener listener) {
        this.listener = listener;
    }

    public interface OnFollowNumChangedListener {

        void onFollowNumChanged();

    }

}
