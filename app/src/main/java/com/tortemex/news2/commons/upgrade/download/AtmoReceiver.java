/*
 * Passes the result of an Atmosphere-type upgrade download to a callback, ignoring broadcasts
 * whose upgrade-type extra names another type.
 */
package com.tortemex.news2.commons.upgrade.download;

import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.commons.upgrade.UpgradeType;
import com.jaltavia.service.DownloadReceiver;

import unnamed.DownloadCallback;

public class AtmoReceiver extends DownloadReceiver {
	DownloadCallback listener;
	public AtmoReceiver(DownloadCallback listener) {
		this.listener = listener;
	}
	public void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onDownloadFailed(String providerID, String extra, Context context) {

	}

	@Override
	public void onDownloadProgress(int downloadSize, Context context) {

	}

	@Override
	public void onDownloadResult(boolean isSuccess, Context context) {
		if(listener != null)
			listener.onDownloaded(isSuccess, context);
		// After reporting one result, the receiver unregisters itself from the application context
		// and drops the listener, so each registration reports at most once; unregistering a
		// receiver not registered there throws IllegalArgumentException.
		context.getApplicationContext().unregisterReceiver(this);
		listener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An absent or different upgrade-type extra skips the base handling entirely, so other
		// upgrade downloads never reach this listener.
		if(UpgradeType.Atmosphere.name().equals(intent.getStringExtra("extra.com.ifeng.commans.upgrade.upgrade_type")))
			super.onReceive(context, intent);
	}

}
