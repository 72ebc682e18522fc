/*
 * Short-lived service that carries out one order per start: an alarm order sends a heartbeat, and
 * a notification order reports an opened notification. For each order it binds to PushService,
 * calls one PushBinder method once connected, then unbinds and stops itself with that start's id.
 * When no bind was made, the finally block stops the service at once. The alarm order comes from
 * the repeating alarm that PushService.scheduleAlarm sets.
 */
package com.tortemex.ipush.client.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.tortemex.ipush.client.model.MsgModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

import unnamed.NetworkUtils;
import unnamed.PushPrefs;

@NBSInstrumented
public class EventService extends Service {
	public static final String EVENT_ORDER_TYPE_ALARM = "com.tortemex.ipush.client.EVENT_ORDER_TYPE_ALARM";
	public static final String EVENT_ORDER_TYPE_NOTIFICATION = "com.tortemex.ipush.client.EVENT_ORDER_TYPE_NOTIFICATION";
	public static final String OT = "OT";
	public static final String NM = "NM";
	
	/**
	 * Holds only the most recent connection; each order replaces it, and onDestroy unbinds
	 * whichever one is held last.
	 */
	private ServiceConnection connection = null;

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String otInfo = intent == null ? "null" : intent.getStringExtra(OT);
		// Captured so the callback stops only this start; stopSelf(id) leaves the service running
		// if a newer start has arrived since.
		final int id = startId;
		// Stays false unless bindService succeeds, which tells the finally block whether a
		// callback will stop the service later.
		boolean bound = false;
		Log.d(EventService.class.getSimpleName(), "EventService : " + otInfo);
		
		try {
			PushService.State state = PushPrefs.getServiceState(this);
			if(state != null && PushService.State.stopped.equals(state)) {
				return START_NOT_STICKY;
			}
			
			if(intent == null) {
				return START_NOT_STICKY;
			}
			
			String orderType = intent.getStringExtra(OT);
			if(EVENT_ORDER_TYPE_ALARM.equals(orderType)) {
				
				if(!NetworkUtils.isNetworkAvailable(this)) {
					Log.d(EventService.class.getSimpleName(), "无可用网络用于心跳");
					return START_NOT_STICKY;
				}
				
				if(state != null && state.equals(PushService.State.stopped)) {
					return START_NOT_STICKY;
				}
				
				// Starting PushService before binding keeps it alive after the unbind in the
				// callback, because a started service outlives its bindings.
				Intent sIntent = new Intent(EventService.this, PushService.class);
				if (!NetworkUtils.isServiceRunning(EventService.this)) {
					Log.d(EventService.class.getSimpleName(), "PushService restarting ... ");
					sIntent.putExtra(OT, PushService.SERVICE_ORDER_TYPE_START);
					startService(sIntent);
				}
				
				connection = new ServiceConnection() {
					private PushService.PushBinder pushBinder;

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						try {
							pushBinder = (PushService.PushBinder)service;
							pushBinder.sendHeartBeat();
						} catch (Exception e) {
							Log.w(EventService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
						} finally {
							try {
								// Unbinds right after the single call; onDestroy unbinds the same
								// connection again and only logs the exception that raises.
								unbindService(this);
							} catch(Exception e) {
								Log.w(EventService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
							}
							stopSelf(id);
						}
					}
					
					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				};
				
				bound = bindService(sIntent, connection, Context.BIND_IMPORTANT);
			}
			
			else if(EVENT_ORDER_TYPE_NOTIFICATION.equals(orderType)) {
				// The model must be in the NM extra; a null model throws on the next line, ends in
				// the outer catch, and the service stops.
				final MsgModel model = (MsgModel)intent.getSerializableExtra(NM);
				// Sent to this package only, with the app id as category so each app's receiver
				// filters its own messages; the message id travels as a string.
				final Intent notificationIntent = new Intent(PushService.INTENT_ACTION_NOTIFICATION_OPENED);
				notificationIntent.addCategory(model.getAppId());
				notificationIntent.setPackage(getPackageName());
				notificationIntent.putExtra(PushService.EXTRA_MSG_ID, "" + model.getMsgId());
				notificationIntent.putExtra(PushService.EXTRA_APP_ID, model.getAppId());
				notificationIntent.putExtra(PushService.EXTRA_MESSAGE, model.getJsonStr());
				EventService.this.sendBroadcast(notificationIntent);
				
				// send feedback for the opened notification through PushService
				final Intent sIntent = new Intent(EventService.this, PushService.class);
				sIntent.setPackage(getPackageName());
				String tmp = null;
				// A missing feedback field or malformed JSON raises a JSONException that is
				// logged, and the feedback is then sent as null.
				try {
					tmp = NBSJSONObjectInstrumentation.init(model.getJsonStr()).getString("feedback");
				} catch (JSONException e) {
					Log.e(EventService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
				}
				final String feedback = tmp;
				connection = new ServiceConnection() {
					private PushService.PushBinder pushBinder;

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						try {
							pushBinder = (PushService.PushBinder)service;
							pushBinder.sendFeedback(model.getAppId(), model.getMsgId(), feedback, 1);
						} catch (Exception e) {
							Log.w(EventService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
						} finally {
							try {
								unbindService(this);
							} catch(Exception e) {
								Log.w(EventService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
							}
							stopSelf(id);
						}
					}
					
					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				};
				
				bound = bindService(sIntent, connection, Context.BIND_IMPORTANT);
			}
		} catch(Throwable e) {
			Log.e(EventService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
		} finally {
			// Covers every early return, unknown order types and exceptions alike.
			if(!bound) {
				stopSelf();
			}
		}
		
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A connection whose callback never ran is still bound and is released here.
		if(connection != null) {
			try {
				unbindService(connection);
			} catch(Throwable e) {
				Log.d(EventService.class.getSimpleName(), "W:" + e.getMessage());
			}
		}
	}
}
