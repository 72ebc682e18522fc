// Stand-in for the Obtaren analytics SDK's broadcast receiver: a plain stand-in that reacts to
// nothing (the SDK's collection is not rebuilt).
package com.obtaren.track.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ObtarenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
