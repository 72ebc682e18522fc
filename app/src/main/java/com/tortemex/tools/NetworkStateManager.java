package com.tortemex.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态（单例），使用前先 init
 */
public class NetworkStateManager {
	private static NetworkStateManager instance;
	private Context context;

	public static synchronized NetworkStateManager instance() {
		if (instance == null) {
			instance = new NetworkStateManager();
		}
		return instance;
	}

	public void init(Context cntx) {
		context = cntx.getApplicationContext() != null ? cntx.getApplicationContext() : cntx;
	}

	private NetworkInfo activeNetwork() {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * 已连接网络的类型（ConnectivityManager.TYPE_WIFI 等），未连接时为 -1
	 */
	public int getConnectedType() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
