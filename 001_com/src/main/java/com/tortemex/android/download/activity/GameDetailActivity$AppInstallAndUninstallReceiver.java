package com.tortemex.android.download.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.tortemex.android.download.bean.DownloadRecord;

import unnamed.StatAgent;
import unnamed.DownloadRecordDao;
import unnamed.ResIds;
import unnamed.ResStrings;

public class GameDetailActivity$AppInstallAndUninstallReceiver extends BroadcastReceiver {

	public GameDetailActivity$AppInstallAndUninstallReceiver(
			GameDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only events whose data is "package:" plus this game's package name are handled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadRecord record = (DownloadRecord) activity.gameBundle
				.get("DownloadRecord");
		if (record != null) {
			String pkg = intent.getDataString();
			if (pkg.equals("package:" + record.packageName)) {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					// Status 104 is set in memory only; the button changes to "open".
					record.status = 104;
					Button button = (Button) activity.findViewById(ResIds.gdownload);
					button.setText(ResStrings.download_button_open_hint);
					StatAgent.onEvent(context, record.gameName
							+ "<安装完成>");
				}
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
					Cursor cursor = null;
					try {
						// On removal, the stored status decides the button: 107 or a missing row
						// clears the record so the game shows as a fresh download; any other
						// status offers install again.
						cursor = new DownloadRecordDao(context).query("_id=? ",
								new String[] { String.valueOf(record.id) }, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							record.status = cursor.getInt(cursor
									.getColumnIndex("status"));
							if (record.status == 107) {
								activity.gameBundle.remove("DownloadRecord");
								((Button) activity.findViewById(ResIds.gdownload))
										.setText(ResStrings.download_hint);
							} else {
								((Button) activity.findViewById(ResIds.gdownload))
										.setText(ResStrings.download_button_install_hint);
							}

						} else {
							activity.gameBundle.remove("DownloadRecord");
							((Button) activity.findViewById(ResIds.gdownload))
									.setText(ResStrings.download_hint);
						}
					} finally {
						// The cursor is closed even when the query or a read throws.
						if (cursor != null) {
							cursor.close();
						}
					}

				}
			}
		}
	}

	final GameDetailActivity activity;
}
