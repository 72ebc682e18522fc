/*
 * Shows one game's details from the Bundle passed as the "bundle" extra: name, rating, category,
 * size, HTML summary, icon and a horizontal list of screenshot URLs. If the bundle holds a
 * DownloadRecord, the download button and progress bar reflect its status, using the live task's
 * record when there is one, and statuses 100 and 101 post message 100 to GameDetailHandler. The
 * same bundle is kept in gameBundle and shared with the button listener, handleRecordClick and a
 * package receiver. That receiver updates the button when the game's package is installed or
 * removed; it is registered in onStart and unregistered in onDestroy.
 */
package com.tortemex.android.download.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.task.ThreadTask;
import com.tortemex.android.games.adapter.GameDetailAdapter;
import com.tortemex.android.download.view.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatAgent;
import unnamed.GameDetailHandler;
import unnamed.DownloadManageBackListener;
import unnamed.GameDetailDownloadListener;
import unnamed.DownloadRecordDao;
import unnamed.DownloadHandler;
import unnamed.HttpRequestManager;
import com.tortemex.news2.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
public class GameDetailActivity extends Activity {
	private HorizontialListView imageList;
	private GameDetailAdapter adapter;
	/**
	 * Zero-length array used only as a monitor for handleRecordClick; getLock returns it to other
	 * classes.
	 */
	private byte[] lock = new byte[0];
	private GameDetailActivity.AppInstallAndUninstallReceiver receiver = new GameDetailActivity.AppInstallAndUninstallReceiver(
			this);

	public final Handler handler = new GameDetailHandler(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_game_detail_content_layout);
		((TextView) this.findViewById(R.id.headerTitle))
				.setText(R.string.game_detail_name);
		gameBundle = this.getIntent().getBundleExtra("bundle");
		// Without the extra there is nothing to show, so the activity closes before any view is
		// bound.
		if (gameBundle == null) {
			this.finish();
			return;
		}
		((ImageButton) this.findViewById(R.id.backward))
				.setOnClickListener(new DownloadManageBackListener(this));
		adapter = new GameDetailAdapter(this, handler);
		imageList = (HorizontialListView) this.findViewById(R.id.listview);
		imageList.setAdapter(adapter);
		// bundle and gameBundle are the same object, so keys removed below are also gone for the
		// receiver and the click listener.
		Bundle bundle = gameBundle;
		DownloadRecord record = (DownloadRecord) bundle
				.get("DownloadRecord");
		ImageView icon = (ImageView) this.findViewById(R.id.gicon);
		TextView name = (TextView) this.findViewById(R.id.gname);
		RatingBar grade = (RatingBar) this.findViewById(R.id.ggrade);
		TextView type = (TextView) this.findViewById(R.id.gtype);
		TextView total = (TextView) this.findViewById(R.id.gtotal);
		TextView info = (TextView) this.findViewById(R.id.ginfo);

		Button downloadBtn = (Button) this.findViewById(R.id.gdownload);
		ProgressBar pBar = (ProgressBar) this.findViewById(R.id.gprogress);

		// Any exception while filling these views is printed and the rest of setup still runs,
		// leaving the later fields unset.
		try {
			name.setText(bundle.getString("game_name"));
			grade.setRating(bundle.getFloat("ggrade"));
			String categoryName = bundle.getString("category_name");
			type.setText(categoryName);
			String size = bundle.getString("size");
			total.setText(size);
			String summary = bundle.getString("summary");
			info.setText(Html.fromHtml(summary));
			downloadBtn.setText(R.string.download_hint);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (record != null) {
			int progress = 0;
			String summarytext = "";
			int taskid = record.id;
			ThreadTask task = HttpRequestManager.getDownloadTask(taskid);
			// A non-cancelled task's own record is used instead of the one in the bundle, and the
			// task is re-pointed at this activity's handler.
			if (task != null && !task.isCancelled()) {
				record = task.getDownloadRecord();
				task.setHandler(handler);
			}
			switch (record.status) {
			// Status 100 shows zero progress with the wait hint and posts message 100 carrying the
			// bundle.
			case 100: {
				pBar.setProgress(progress);
				downloadBtn.setText(R.string.download_wait_hint);
				Message msg = Message.obtain(handler, 100, bundle);
				msg.sendToTarget();
				break;
			}
			case 101: {

				if (record.totalSize > 0) {
					// With 250 of 1000 bytes downloaded: 100.0F * 250 / 1000 = 25.0, cast to 25. A
					// totalSize of zero or less skips the division and keeps progress at 0.
					progress = (int) (100.0F * record.downloadedSize / record.totalSize);
				}
				pBar.setProgress(progress);
				// The button shows the percentage only while speed is positive, and otherwise the
				// wait hint.
				if (record.speed > 0) {
					summarytext = progress + "%";
				} else {
					summarytext = getResources().getString(
							R.string.download_wait_hint);
				}
				downloadBtn.setText(summarytext);
				Message msg = Message.obtain(handler, 100, bundle);
				msg.sendToTarget();
				break;
			}
			case 102: {
				downloadBtn.setText(R.string.download_button_install_hint);
				break;
			}
			case 103:
				downloadBtn.setText(R.string.download_button_install_hint);
				break;
			case 104:
				downloadBtn.setText(R.string.download_button_open_hint);
				break;
			case 105:
				// Same progress formula as status 101; the button shows the continue hint and no
				// message is posted.
				if (record.totalSize > 0) {
					progress = (int) (100.0F * record.downloadedSize / record.totalSize);
				}
				pBar.setProgress(progress);
				downloadBtn.setText(R.string.download_button_goon_hint);
				break;
			}
		}
		// Bound even when the bundle has no record; the listener gets the shared bundle, so it
		// sees later changes to it.
		downloadBtn.setOnClickListener(new GameDetailDownloadListener(this, bundle));
		String cachePath = bundle.getString("ico_cache_path");
		// decodeFile returns null for a missing or undecodable file, and the stale path is then
		// removed from the bundle.
		Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			bundle.remove("ico_cache_path");
		}
		String[] imgs = bundle.getStringArray("images");
		if (imgs == null) imgs = new String[0];
		List<Bundle> recordList = new ArrayList<Bundle>();
		// A missing "images" array is treated as empty; empty URLs are skipped.
		for (String url : imgs) {
			if (!TextUtils.isEmpty(url)) {
				Bundle b = new Bundle();
				// Each URL is wrapped in its own bundle under http_request_url, which is the form
				// handed to the adapter.
				b.putString("http_request_url", url);
				recordList.add(b);
			}

		}
		adapter.addDatas(recordList);
		// Logs a statistics event named after the game, with a detail-page suffix.
		StatAgent.onEvent(this,
				gameBundle.getString("game_name") + "<详情页>");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			try {
				// unregisterReceiver throws if the receiver is not registered; the exception is
				// swallowed.
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter needs this data scheme to match
		// them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	/**
	 * Same status handling as the download list's click handler, except that a failed launch only
	 * shows a toast and leaves the record unchanged. Bundles without a DownloadRecord are ignored.
	 */
	public final void handleRecordClick(Bundle bundle) {
		DownloadRecord record = (DownloadRecord) bundle
				.get("DownloadRecord");
		if (record != null) {
			Message msg = new Message();
			// Messages sent here are only queued, so the handler runs them after the lock is
			// released.
			synchronized (lock) {
				switch (record.status) {
				// Any status other than 102 to 105: a live task is re-pointed and paused;
				// otherwise the record is marked 105, saved, and message 104 is posted.
				default: {
					int id = record.id;
					ThreadTask task = HttpRequestManager
							.getDownloadTask(id);
					if (task != null && !task.isCancelled()) {
						task.setHandler(handler);// 重新设置handler
						task.pause();
					} else {
						record.status = 105;
						new DownloadRecordDao(
								this)
								.update(record);
						msg.what = 104;
						msg.obj = bundle;
						handler.sendMessage(msg);
					}
					break;
				}
				case 105:
					msg.what = 100;
					msg.obj = bundle;
					handler.sendMessage(msg);
					break;
				case 102:
				case 103:
					// A failed install resets the record in memory to status 100 with totalSize 0
					// and posts message 100, without saving; a successful install saves status
					// 103.
					if (!DownloadHandler.installApk(this, record.filePath)) {
						Toast.makeText(this, "安装文件不存在，重新下载中", Toast.LENGTH_LONG)
								.show();
						record.totalSize = 0L;
						record.status = 100;
						msg.what = 100;
						msg.obj = bundle;
						handler.sendMessage(msg);
					} else {
						record.status = 103;
						new DownloadRecordDao(this).update(record);
						Toast.makeText(this, "启动安装中...", Toast.LENGTH_LONG).show();
					}
					break;
				case 104:
					if (!DownloadHandler.launchApp(this, record.packageName)) {
						Toast.makeText(this, "打开失败，请重试或重新下载", Toast.LENGTH_LONG)
								.show();
					} else {
						StatAgent.onEvent(this,
								record.name + "<启动游戏>");
					}
					break;
				}
			}
		}
	}

	public static byte[] getLock(GameDetailActivity activity) {
		return activity.lock;
	}

	/**
	 * Package-private so the nested receiver reads it directly. It is set in onCreate, which runs
	 * before onStart registers the receiver.
	 */
	Bundle gameBundle;

	public static HorizontialListView getImageList(GameDetailActivity activity) {
		return activity.imageList;
	}

	public static class AppInstallAndUninstallReceiver extends BroadcastReceiver {

		public AppInstallAndUninstallReceiver(
				GameDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The record is read from the bundle on each broadcast, so once it has been removed,
			// later broadcasts are ignored.
			DownloadRecord record = (DownloadRecord) activity.gameBundle
					.get("DownloadRecord");
			if (record != null) {
				String pkg = intent.getDataString();
				// Only broadcasts for this game's package, in the package:<name> form, are
				// handled.
				if (pkg.equals("package:" + record.packageName)) {
					if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
						// An install sets status 104 in memory only and switches the button to the
						// open hint.
						record.status = 104;
						Button button = (Button) activity.findViewById(R.id.gdownload);
						button.setText(R.string.download_button_open_hint);
						StatAgent.onEvent(context, record.name
								+ "<安装完成>");
					}
					if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
						Cursor cursor = null;
						try {
							// On removal, the stored row for this id decides the button. Status
							// 107, or no row at all, drops the record from the bundle and restores
							// the download hint; any other stored status shows the install hint.
							cursor = new DownloadRecordDao(context).query("_id=? ",
									new String[] { String.valueOf(record.id) }, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								record.status = cursor.getInt(cursor
										.getColumnIndex("status"));
								if (record.status == 107) {
									activity.gameBundle.remove("DownloadRecord");
									((Button) activity.findViewById(R.id.gdownload))
											.setText(R.string.download_hint);
								} else {
									((Button) activity.findViewById(R.id.gdownload))
											.setText(R.string.download_button_install_hint);
								}

							} else {
								activity.gameBundle.remove("DownloadRecord");
								((Button) activity.findViewById(R.id.gdownload))
										.setText(R.string.download_hint);
							}
						} finally {
							if (cursor != null) {
								// Closed in finally so the cursor is released even if reading it
								// throws.
								cursor.close();
							}
						}

					}
				}
			}
		}

		/**
		 * The activity whose bundle and button this receiver updates.
		 */
		final GameDetailActivity activity;
	}
}
