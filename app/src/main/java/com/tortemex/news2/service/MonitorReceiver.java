/*
 * Broadcast receiver with an empty onReceive, so each broadcast it gets is ignored.
 */
package com.tortemex.news2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MonitorReceiver extends BroadcastReceiver {
		    	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
