/*
 * Long-running service that owns the PushWorker thread and keeps it alive through a repeating
 * alarm. Each alarm fires EventService, which binds here and calls PushBinder.sendHeartBeat; that
 * call either pings through the worker or, when the previous ping is still flagged, replaces the
 * worker. Starts from PushReceiver go through onStartCommand, which schedules the alarm and starts
 * or restarts the worker according to the OT extra. The worker hands incoming messages back
 * through handlePushData, which routes them by type.
 */
package com.tortemex.ipush.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.tortemex.ipush.client.model.MsgModel;
import com.tortemex.ipush.client.receiver.PushReceiver;

import unnamed.NotifyMsg;
import unnamed.PushPrefs;
import unnamed.PushWorker;

public class PushService extends Service {

	/**
	 * Static, so it counts worker starts across service instances in the process; it only feeds
	 * the log line.
	 */
	private static int threadStartCount = 0;
	
	public static final String INTENT_ACTION_MESSAGE_RECEIVED = "com.tortemex.ipush.intent.ACTION_MESSAGE_RECEIVED";
	public static final String EXTRA_MSG_ID = "MsgId";
	public static final String EXTRA_APP_ID = "AppId";
	public static final String EXTRA_MESSAGE = "Msg";
	
	public static final String INTENT_ACTION_NOTIFICATION_OPENED = "com.tortemex.ipush.intent.NOTIFICATION_OPENED";
	
	public static final String SERVICE_ORDER_TYPE_START = "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START";
	public static final String SERVICE_ORDER_TYPE_RESTART = "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_RESTART";
	
	public static final int[] ports = {80, 8888};
	public static enum State {
		init(0), running(1), stopped(2), paused(3);
		private int value;
		State(int value) {
			this.value = value;
		}
		public int intValue() {
			return value;
		}
		/**
		 * Inverse of intValue; any value outside 0 to 3 yields null.
		 */
		public static State getInstance(int value) {
			switch(value) {
			case 0:
				return init;
			case 1:
				return running;
			case 2:
				return stopped;
			case 3:
				return paused;
			}
			return null;
		}
	};

	/**
	 * In-memory worker state: init after onCreate, running once a worker starts, paused after the
	 * worker is stopped.
	 */
	public State state;

	private PushBinder binder = new PushBinder(this);
	public PushWorker processThread;

	public class PushBinder extends Binder {

		private Context context = null;
		
		public PushBinder(Context context) {
			this.context = context;
		}
		
		public void sendHeartBeat() {
			try {
				// In init or paused there is no live worker to ping, so a fresh one is started
				// instead.
				if(state.equals(State.init) || state.equals(State.paused)) {
					Log.d(PushService.class.getSimpleName(), "PushService restarting ... ");
					scheduleAlarm(PushService.SERVICE_ORDER_TYPE_START);
				} else {
					if(state.equals(State.running)) {
						Log.d(PushService.class.getSimpleName(), "Send a heartBeat To Server");
						// A flag still set from the previous heartbeat restarts the worker thread.
						int flag = PushPrefs.getHeartBeatFlag(context);
						 // Example: flag 0 sends a heartbeat and sets 1; if the next alarm still
						 // reads 1, the worker is stopped, state goes paused, scheduleAlarm starts
						 // a new worker and sets running, and the flag returns to 0.
						 if(flag == 1) {
							processThread.stopClient();
							state = State.paused;
							processThread = null;
							scheduleAlarm(PushService.SERVICE_ORDER_TYPE_START);
							PushPrefs.setHeartBeatFlag(context, 0);
						} else if(processThread != null){
							processThread.heartbeat();
							PushPrefs.setHeartBeatFlag(context, 1);
						}
					}
				}
			} catch(Throwable e) {
				Log.w(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
				
				// The worker is dropped on any failure, so the next heartbeat takes the
				// init-or-paused branch and starts a new one.
				if(processThread != null) {
					processThread.stopClient();
					state = State.paused;
					processThread = null;
				}
			}
		}
		
		public void addTags(final String... tags) {
			new Thread() {
				public void run() {
					try {
						Log.d(PushService.class.getSimpleName(), "add tags : " + tags);
						if(tags != null && tags.length > 0) {
							// Tags x and y become ",x,y,", with a comma before and after each tag;
							// nothing is sent when no worker exists.
							StringBuilder build = new StringBuilder();
							build.append(",");
							for(String tag : tags) {
								build.append(tag).append(",");
							}
							String newtags = build.toString();
							if(processThread != null) {
								processThread.sendReport(newtags, null);
							}
						}
					} catch(Throwable e) {
						Log.w(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
					}
				}
			}.start();
		}
		
		public void sendFeedback(final String appId, final long msgId, final String feedback, final int feedbackType) {
			// Runs on its own thread so the binder caller returns at once; the call is dropped
			// when no worker exists.
			new Thread() {
				public void run() {
					try {
						if(processThread != null) {
							processThread.sendFeedback(appId, msgId, feedback, feedbackType);
						}
					} catch(Throwable e) {
						Log.w(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
					}
				}
			}.start();
			
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		state = State.init;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes later binds call onRebind instead of onBind.
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			super.onStartCommand(intent, flags, startId);
			
			// This persisted state decides whether to stop; the field this.state, read below,
			// decides whether the worker needs starting.
			State state = PushPrefs.getServiceState(this);
			if(state == null) {
				state = State.init;
			}
			
			if(state.equals(State.stopped)) {
				stopSelf();
				return START_NOT_STICKY;
			}
			
			// A null intent comes from the system recreating this sticky service and is treated as
			// a start. An intent without the OT extra leaves orderType null, which schedules the
			// alarm but starts no worker.
			String orderType = PushService.SERVICE_ORDER_TYPE_START;
			if(intent != null) {
				orderType = intent.getStringExtra(PushReceiver.OT);
				Log.d(PushService.class.getSimpleName(), "PushService onStartCommand : " + orderType);
			} else {
				Log.d(PushService.class.getSimpleName(), "onStartCommand intent is null. restarting...");
			}
			
			// 是否需要(重新)启动处理线程？
			if(!this.state.equals(State.running) || PushService.SERVICE_ORDER_TYPE_RESTART.equals(orderType)) {
				scheduleAlarm(orderType);
			}
		} catch(Throwable e) {
			Log.w(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
		}
		
		return START_STICKY;
	}

	public void scheduleAlarm(String orderType) {
		try {
			// Set alarm used for polling the heartBeat.
			Intent serviceIntent = new Intent(this, EventService.class);
			serviceIntent.setPackage(getPackageName());
			serviceIntent.putExtra(PushReceiver.OT, EventService.EVENT_ORDER_TYPE_ALARM);
			
			PendingIntent pintent = PendingIntent.getService(this, 0,
					serviceIntent, 0);
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// First fires 5000 ms from now, then every heartBeatTime times 60000 ms, so 5 gives
			// 300000 ms; RTC alarms do not wake the device. Reusing an equal PendingIntent
			// replaces any earlier alarm rather than adding one.
			alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 5000, 60 * (long)(PushPrefs.getHeartBeatTime(this) * 1000), pintent);
		} catch(Throwable e) {
			Log.e(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
		}
		
		if(PushService.SERVICE_ORDER_TYPE_START.equals(orderType)) {
			startProcessThread();
		} else if(PushService.SERVICE_ORDER_TYPE_RESTART.equals(orderType)) {
			// The old worker is stopped before the new one is created so the two clients do not
			// overlap.
			if(processThread != null) {
				processThread.stopClient();
				processThread = null;
			}
			startProcessThread();
		}
	}
	
	private void startProcessThread() {
		state = State.running;
		processThread = new PushWorker(this);
		processThread.start();
		threadStartCount ++;
		Log.i(PushService.class.getSimpleName(), "ProcessThread start index:" + threadStartCount);
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			
			// The alarm is not cancelled here, so it keeps firing, and EventService starts the
			// service again when it is not running.
			state = State.paused;
			if (processThread != null) {
				processThread.stopClient();
				processThread = null;
			}
			
			Log.d(PushService.class.getSimpleName(), "PushService onDestroy");
		} catch(Throwable e) {
			Log.w(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void broadcastMessage(MsgModel model) {
		try {
			Log.d(PushService.class.getSimpleName(), "Receive a message.");
			
			Intent intent = new Intent(INTENT_ACTION_MESSAGE_RECEIVED);
			intent.addCategory(model.getAppId());
			intent.setPackage(getPackageName());
			intent.putExtra(EXTRA_MSG_ID, "" + model.getMsgId());
			intent.putExtra(EXTRA_APP_ID, model.getAppId());
			intent.putExtra(EXTRA_MESSAGE, model.getJsonStr());
			sendBroadcast(intent);
		} catch(Throwable e) {
			Log.w(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
		}
	}
	
	public void handleConfigure(MsgModel model) {
		Log.i(PushService.class.getSimpleName(), "Receive a configure.");
	}
	
	public void handlePushData(NotifyMsg msg) {
		try {
			MsgModel message = new MsgModel(msg);
			// Type 1 goes out as a notification through PushPrefs, type 2 as a message broadcast,
			// type 3 is only logged, and any other type is dropped.
			if("1".equals(message.getType())) {
				PushPrefs.sendNotificationBroadcast(this, message);
			} else if("2".equals(message.getType())) {
				broadcastMessage(message);
			} else if("3".equals(message.getType())) {
				handleConfigure(message);
			}
		} catch(Throwable e) {
			Log.w(PushService.class.getSimpleName(), "ErrMsg : " + e.getMessage());
		}
	}
}
