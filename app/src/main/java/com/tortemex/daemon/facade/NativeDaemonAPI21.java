/*
 * Binds doDaemon to native code in the daemon_api21 library, which is loaded once when the class
 * is initialized.
 */
package com.tortemex.daemon.facade;

import android.content.Context;

import com.tortemex.daemon.BaseNativeDaemon;

public class NativeDaemonAPI21 extends BaseNativeDaemon {
	public native void doDaemon(String packageName, String serviceName,
			String daemonPath, String daemonFlag);

	public NativeDaemonAPI21(Context context) {
		super(context);
	}

	static {
		try {
			System.loadLibrary("daemon_api21");
		} catch (Throwable th) {
			// A load failure is only printed, so a later doDaemon call throws
			// UnsatisfiedLinkError.
			th.printStackTrace();
		}
	}
}
