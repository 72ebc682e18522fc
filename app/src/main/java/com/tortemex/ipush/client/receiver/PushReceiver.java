/*
 * Wakes the push service on system broadcasts: a connectivity change with an available active
 * network asks PushService to restart its worker, and the user unlocking the device asks for a
 * plain start. Both paths are skipped when the persisted service state is stopped or PushPrefs
 * reports the receiver disabled.
 */
package com.tortemex.ipush.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tortemex.ipush.client.service.PushService;

import unnamed.PushPrefs;

public class PushReceiver extends BroadcastReceiver {
	public static final String OT = "OT";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent == null ? "null" : intent.getAction();
		Log.i(PushReceiver.class.getSimpleName(),
				"PushReceiver : " + action);
		
		// A null saved state counts as not stopped, so the receiver still acts before any state
		// has been persisted.
		PushService.State state = PushPrefs.getServiceState(context);
		if(state != null && PushService.State.stopped.equals(state)) {
			return;
		}
		
		if(!PushPrefs.isReceiverEnabled(context)) {
			return;
		}
		
		// Any failure here, such as a missing system service, is only logged.
		try {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo network = cm.getActiveNetworkInfo();  
				if(network != null && network.isAvailable()) { 
					Log.d(PushReceiver.class.getSimpleName(), "当前网络名称：" + network.getTypeName());
					Intent serviceIntent = new Intent(context, com.tortemex.ipush.client.service.PushService.class);
					serviceIntent.putExtra(OT, PushService.SERVICE_ORDER_TYPE_RESTART);
					context.startService(serviceIntent);
				} else { 
					Log.d(PushReceiver.class.getSimpleName(), "没有可用网络");  
				}
			} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
				Intent cIntent = new Intent(context, com.tortemex.ipush.client.service.PushService.class);
				cIntent.putExtra(OT, PushService.SERVICE_ORDER_TYPE_START);
				context.startService(cIntent);
			}
		} catch(Throwable e) {
			Log.e(PushReceiver.class.getSimpleName(), "ErrMsg : " + e.getMessage());
		}
	}
}
