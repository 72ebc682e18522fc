/*
 * Holds one eagerly created instance with an HTTP manager and a connection, and disconnect closes
 * that connection only if one has been set.
 */
package com.jaltavia.net;

import java.net.HttpURLConnection;

import unnamed.HttpManager;
import unnamed.HttpManagerImpl;

public class RedirectSingleton {

	private static RedirectSingleton INSTANCE = new RedirectSingleton();
	private HttpManager httpManager = new HttpManagerImpl();
	private HttpURLConnection connection;

	private RedirectSingleton() {
	}

	public static RedirectSingleton getInstance() {
		return INSTANCE;
	}

	public void disconnect() {
		if (connection != null)
			connection.disconnect();
	}

	public interface OnRedirectCallback {
		void callback(String url);
	}

}
