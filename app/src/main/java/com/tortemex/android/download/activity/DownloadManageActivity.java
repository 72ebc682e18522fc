/*
 * Shows the download list. onResume merges stored download records with live download tasks into
 * title rows and record rows for DownloadListAdapter, grouped into an unfinished section and a
 * finished section by status. Row clicks arrive at handleRecordClick, which pauses, resumes,
 * installs or launches depending on the record's status and posts results to the
 * DownloadManageHandler as Messages. deleteRecord and loadIcon are also called with row bundles. A
 * package broadcast receiver is registered in onResume and removed in onPause, and it forwards
 * installs and removals to the adapter.
 */
package com.tortemex.android.download.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.task.ThreadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.StatAgent;
import unnamed.DownloadManageHandler;
import unnamed.DownloadManageBackListener;
import unnamed.DownloadListAdapter;
import unnamed.DownloadRecordDao;
import unnamed.DownloadHandler;
import unnamed.FileUtils;
import unnamed.HttpRequestManager;
import com.tortemex.news2.R;

import android.content.BroadcastReceiver;
import android.content.Context;
public class DownloadManageActivity extends Activity {
	/**
	 * Created once with the activity and reused for every register and unregister pair across
	 * onResume and onPause.
	 */
	private DownloadManageActivity.AppInstallAndUninstallReceiver receiver = new DownloadManageActivity.AppInstallAndUninstallReceiver(
			this);
	/**
	 * Zero-length array used only as a monitor: handleRecordClick holds it while changing a
	 * record's status, and getLock hands out the same object.
	 */
	private byte[] lock = new byte[0];
	private DownloadListAdapter adapter;
	private ListView listView;

	public final Handler handler = new DownloadManageHandler(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_download_content_layout);
		((TextView) this.findViewById(R.id.headerTitle))
				.setText(R.string.download_name);
		((ImageButton) this.findViewById(R.id.backward))
				.setOnClickListener(new DownloadManageBackListener(this));

		adapter = new DownloadListAdapter(this, handler);
		listView = (ListView) this.findViewById(R.id.mListView);
		// A transparent divider with zero height, so rows sit flush against each other.
		listView.setDivider(new ColorDrawable(0));
		listView.setDividerHeight(0);

		listView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		if (receiver != null) {
			try {
				// unregisterReceiver throws if the receiver is not currently registered; the
				// exception is swallowed so pausing never fails here.
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The previous rows are kept so that records already on screen reuse their existing
		// bundle.
		List<Bundle> oldRecordList = adapter.getData();
		SparseArray<ThreadTask> taskMap = new SparseArray<ThreadTask>();
		List<ThreadTask> taskList = HttpRequestManager.getDownloadTasks();
		for (ThreadTask task : taskList) {
			// Indexes live tasks by record id; if two tasks share an id, the later one overwrites
			// the earlier in the SparseArray.
			taskMap.put(task.getDownloadRecord().id, task);
		}
		List<DownloadRecord> recordList = new DownloadRecordDao(this).queryAll();

		List<Bundle> rows = new ArrayList<Bundle>();
		List<Bundle> unfinishRecordList = new ArrayList<Bundle>();
		List<Bundle> finishRecordList = new ArrayList<Bundle>();
		for (DownloadRecord record : recordList) {
			ThreadTask task = taskMap.get(record.id);
			// A non-cancelled task's own record replaces the stored one, and the task is
			// re-pointed at this activity's handler.
			if (task != null && !task.isCancelled()) {
				record = task.getDownloadRecord();
				task.setHandler(handler);
			}
			Bundle bundle = null;
			// Linear search of the previous rows by record id; title rows carry no record and are
			// skipped. Reusing the bundle keeps any other keys already stored on that row.
			for (Bundle b : oldRecordList) {
				DownloadRecord r = (DownloadRecord) b.get("DownloadRecord");
				if (r != null) {
					if (record.id == r.id) {
						bundle = b;
						break;
					}
				}
			}
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putParcelable("DownloadRecord", record);
			// Statuses 100, 101 and 105 go to the unfinished section, and 102, 103 and 104 go to
			// the finished one; any other status lands in neither list and is not shown.
			switch (record.status) {
			case 100:
			case 101:
			case 105:
				unfinishRecordList.add(bundle);
				break;
			case 102:
			case 103:
			case 104:
				finishRecordList.add(bundle);
			}
		}
		// Reverses, for the unfinished section only, the order that queryAll returned.
		Collections.reverse(unfinishRecordList);
		String unfinishFormat = getResources().getString(
				R.string.download_unfinished_title);
		Bundle unfinishTitleBundle = new Bundle();
		// A title row is always added. Its text is empty when the section has no records, and
		// otherwise is the format filled with the count; for example, three records give
		// String.format(unfinishFormat, 3).
		unfinishTitleBundle
				.putString(
						"title",
						unfinishRecordList.isEmpty() ? "" : String.format(
								unfinishFormat, unfinishRecordList.size()));
		rows.add(unfinishTitleBundle);
		rows.addAll(unfinishRecordList);

		String finishFormat = getResources().getString(
				R.string.download_finished_title);
		Bundle finishTitleBundle = new Bundle();
		finishTitleBundle.putString("title", finishRecordList.isEmpty() ? ""
				: String.format(finishFormat, finishRecordList.size()));
		rows.add(finishTitleBundle);
		rows.addAll(finishRecordList);

		// Final row order: unfinished title, unfinished records, finished title, finished records.
		adapter.setData(rows);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter needs this data scheme to match
		// them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	/**
	 * Rows whose bundle holds no DownloadRecord are ignored.
	 */
	public final void handleRecordClick(Bundle bundle) {
		DownloadRecord record = (DownloadRecord) bundle
				.get("DownloadRecord");
		if (record != null) {
			Message msg = new Message();
			// Messages sent inside this block are only queued, so the handler processes them
			// later, outside the lock.
			synchronized (lock) {
				switch (record.status) {
				// Covers every status other than 102 to 105. A live task is re-pointed and paused;
				// with no live task, the record is marked 105, saved, and message 104 is posted
				// with the bundle.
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
					// If installApk fails, the record is reset in memory to status 100 with
					// totalSize 0, and message 100 is posted; that change is not saved here. On
					// success, status 103 is saved.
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
					// A failed launch resets the record the same way as a failed install; a
					// successful launch only logs a statistics event with the record name.
					if (!DownloadHandler.launchApp(this, record.packageName)) {
						Toast.makeText(this, "打开失败，重新下载中", Toast.LENGTH_LONG)
								.show();
						record.totalSize = 0L;
						record.status = 100;
						msg.what = 100;
						msg.obj = bundle;
						handler.sendMessage(msg);
					} else {
						StatAgent.onEvent(this,
								record.name + "<启动游戏>");
					}
					break;
				}
			}
		}
	}

	/**
	 * Any running task is cancelled before the row is removed. The file on disk is deleted only
	 * when the adapter reports the removal, and any exception ends in the same failure toast.
	 */
	public final void deleteRecord(Bundle bundle) {
		DownloadRecord record = (DownloadRecord) bundle.get("DownloadRecord");
		if (record != null) {
			try {
				int id = record.id;
				ThreadTask task = HttpRequestManager.getDownloadTask(id);
				if (task != null) {
					task.cancel();
				}
				if (adapter.removeRecord(record)) {
					FileUtils.deleteFile(record.filePath);
				} else {
					Toast.makeText(this, R.string.delete_recode_failure_hint,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.delete_recode_failure_hint,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public final void loadIcon(Bundle bundle) {
		// Looks up the row's icon by the tag getItemKey(bundle) + "ico"; only rows currently
		// attached to the list are found, so off-screen rows are skipped.
		ImageView imageView = (ImageView) listView.findViewWithTag(DownloadListAdapter
				.getItemKey(bundle) + "ico");
		if (imageView != null) {
			String cachePath = bundle.getString("data_cache_path");

			try {
				Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
				// A decoded bitmap is shown and its path is stored under ico_cache_path; a file
				// that fails to decode is deleted.
				if (bitmap != null) {
					bundle.putString("ico_cache_path", cachePath);
					imageView.setImageBitmap(bitmap);
				} else {
					FileUtils.deleteFile(cachePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static accessors let code outside this class reach the private lock, list view and adapter.
	 */
	public static byte[] getLock(DownloadManageActivity activity) {
		return activity.lock;
	}

	public static ListView getListView(DownloadManageActivity activity) {
		return activity.listView;
	}

	public static DownloadListAdapter getAdapter(DownloadManageActivity activity) {
		return activity.adapter;
	}

	public static class AppInstallAndUninstallReceiver extends
			BroadcastReceiver {
		final DownloadManageActivity activity;

		public AppInstallAndUninstallReceiver(
				DownloadManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string has the form package:<name> and is passed to the adapter unchanged;
			// an intent with neither action does nothing.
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
}
