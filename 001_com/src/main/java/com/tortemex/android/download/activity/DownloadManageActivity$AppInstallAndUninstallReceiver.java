package com.tortemex.android.download.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadManageActivity$AppInstallAndUninstallReceiver extends
		BroadcastReceiver {
	final DownloadManageActivity activity;

	public DownloadManageActivity$AppInstallAndUninstallReceiver(
			DownloadManageActivity activity) {
		this.activity = activity;
	}

	/**
	 * getDataString() has the form "package:<name>"; the adapter receives it as is.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			DownloadManageActivity.getAdapter(this.activity).onPackageAdded(
					intent.getDataString());
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			DownloadManageActivity.getAdapter(this.activity).onPackageRemoved(
					intent.getDataString());
		}
	}
}
