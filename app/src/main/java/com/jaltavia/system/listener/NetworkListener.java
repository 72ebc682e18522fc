/*
 * Callbacks for Wi-Fi connection, mobile connection and disconnection, each receiving the
 * NetworkInfo that caused the event.
 */
package com.jaltavia.system.listener;

import android.net.NetworkInfo;

public interface NetworkListener {
	void onWifiConnected(NetworkInfo networkInfo);

	void onMobileConnected(NetworkInfo networkInfo);

	void onDisconnected(NetworkInfo networkInfo);
}
