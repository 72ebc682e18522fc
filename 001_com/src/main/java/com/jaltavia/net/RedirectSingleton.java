package com.jaltavia.net;

import java.net.HttpURLConnection;

import unnamed.DefaultHttpManager;

public class RedirectSingleton {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static RedirectSingleton INSTANCE = new RedirectSingleton();
	private IHttpManager httpManager = new DefaultHttpManager();
	private HttpURLConnection connection;

	private RedirectSingleton() {
	}

	public static RedirectSingleton getInstance() {
		return INSTANCE;
	}

	/**
	 * Does nothing when no connection has been set.
	 */
	public void disconnect() {
		if (connection != null)
			connection.disconnect();
	}

	public interface OnRedirectCallback {
		void callback(String url);
	}

}
