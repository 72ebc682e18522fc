/*
 * Unbound service that, on each start command, passes the application context and the shared
 * AppConfig.floatBitmap to FloatWindowManager.show. On destroy it calls FloatWindowManager.remove
 * and then recycles and clears that bitmap.
 */
package com.tortemex.news2.night;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import unnamed.FloatWindowManager;
import unnamed.AppConfig;

public class FloatWinService extends Service {
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is driven only through start
		// commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			FloatWindowManager.show(getApplicationContext(), AppConfig.floatBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			FloatWindowManager.remove(getApplicationContext());
			// The bitmap is recycled only after remove, and the static field is nulled so a later
			// start passes null rather than a recycled bitmap; any exception is only printed.
			if (AppConfig.floatBitmap != null) {
				AppConfig.floatBitmap.recycle();
				AppConfig.floatBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
