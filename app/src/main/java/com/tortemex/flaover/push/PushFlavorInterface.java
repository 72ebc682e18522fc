/*
 * The contract a build flavor implements to set up push registration, given a debug flag and a
 * context.
 */
package com.tortemex.flaover.push;

import android.content.Context;

public interface PushFlavorInterface {
    public void initXinge(boolean isDebug, Context context);
}
