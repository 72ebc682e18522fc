/*
 * Shows one game's details from a GameDetail extra: icon, rating, category, size, HTML summary, a
 * horizontal strip of screenshots, and a download button whose label follows the game's
 * DownloadRecord status. onCreate first reattaches a running download task or stored record for
 * this game, then binds the views. Images load through the handler. Message 140 sends an HTTP
 * request for a bundle's URL. Message 141 decodes a cached file into the ImageView tagged with
 * that bundle's hash key. A package receiver, registered in onStart and removed in onDestroy,
 * relabels the button when the game's package is installed or removed.
 */
package com.tortemex.android.games.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.android.games.task.ThreadTask;
import com.tortemex.android.download.view.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheUtils;
import unnamed.DownloadHandler;
import unnamed.DownloadRecordDao;
import unnamed.DownloadRecordParser;
import unnamed.StatAgent;
import unnamed.ResourceHelper;
import com.tortemex.android.games.adapter.GameDetailAdapter;
import unnamed.HttpRequestManager;

/**
 * 详情界面
 */
public class GameDetailActivity extends Activity {

	/* 单个游戏相关参数 */
	private GameDetail gameDetail;

	/* 安装卸载广播 */
	private AppInstallAndUninstallReceiver receiver = new AppInstallAndUninstallReceiver();;

	/* View */
	private GameDetailAdapter adapter;
	/**
	 * Searched by tag in message 141 to find which screenshot view a decoded image belongs to.
	 */
	private HorizontialListView listView;

	// 下载数据的监听处理
	public DownloadHandler downloadHandler;

	// 界面主线程句柄
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message handled here carries a Bundle in obj; messages without one are ignored.
			Bundle b = (Bundle) msg.obj;
			if (b == null) {
				return;
			}
			switch (msg.what) {
			// 无本地数据请求
			case 140: {
				// Only bundles that carry a URL are sent, and this handler is passed along with
				// the bundle.
				if (b.containsKey("http_request_url")) {
					HttpRequestManager.sendRequest(GameDetailActivity.this, this, b);
				}
				break;
			}
			// 图片资源数据返回
			case 141: {
				// The bundle's hash key is the tag set on the target view. Screenshots in the list
				// are searched first, then the single icon view. For example, a key that matches
				// no screenshot but equals the icon's tag lands on the icon.
				int hashKey = CacheUtils.getHashKey(b);
				ImageView ic = (ImageView) listView.findViewWithTag(hashKey);
				if (ic == null) {
					ic = (ImageView) findViewById(ResourceHelper.getId(GameDetailActivity.this, "ico"));
					// Tag不一致解绑
					if (hashKey != (Integer) ic.getTag()) {
						ic = null;
					}
				}
				// When no view carries the key, such as a screenshot view that has been reused,
				// the result is dropped.
				if (ic == null)
					break;
				String imageCachePath = b.getString("data_cache_path");
				try {
					// decodeFile returns null for an unreadable file rather than throwing.
					Bitmap bitmap = BitmapFactory.decodeFile(imageCachePath);
					// 对象是否存在
					if (bitmap == null) {
						// 解码失败则删除缓存文件
						CacheUtils.deleteCache(imageCachePath);
					} else {
						ic.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Acts only when the data string equals "package:" followed by the current record's
	 * packageName. With no record, nothing changes.
	 */
	public class AppInstallAndUninstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Button downloadButton = null;
			// 通知当是否为当前下载任务
			DownloadRecord rc = gameDetail.downloadRecord;
			if (rc != null && intent.getDataString().equals("package:" + rc.packageName)) {
				// 安装完成
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					// On install any status becomes 104 and the button shows the open label. The
					// change stays in memory only.
					rc.status = 104;
					downloadButton = (Button) findViewById(ResourceHelper.getId(context, "download"));
					downloadButton.setText(ResourceHelper.getStringId(context, "games_strings_download_button_open_text"));
					// 安装增加统计
					String gameDetailStatistics = rc.name + "<安装完成>";
					StatAgent.onEvent(context, gameDetailStatistics);
				}
				// 卸载完成
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
					Cursor query = null;
					try {
						DownloadRecordDao downloadDao = new DownloadRecordDao(context);
						// On removal the status is reread from the database by record id, so the
						// label follows whatever the row now holds.
						query = downloadDao.query(null, "_id=? ", new String[] { String.valueOf(rc.id) }, null, null, null);
						if (query.getCount() > 0) {
							query.moveToFirst();
							rc.status = query.getInt(query.getColumnIndex("status"));
							// 状态为107时清除下载记录
							if (rc.status == 107) {
								gameDetail.downloadRecord = null; // 清除下载记录对象
								downloadButton = (Button) findViewById(ResourceHelper.getId(context, "download"));
								downloadButton.setText(ResourceHelper.getStringId(context, "games_strings_download_button_text"));
							} else {
								downloadButton = (Button) findViewById(ResourceHelper.getId(context, "download"));
								downloadButton.setText(ResourceHelper.getStringId(context,
										"games_strings_download_button_install_text"));
							}
						} else {
							gameDetail.downloadRecord = null;
							downloadButton = (Button) findViewById(ResourceHelper.getId(context, "download"));
							downloadButton.setText(ResourceHelper.getStringId(context, "games_strings_download_button_text"));
						}
					} finally {
						// The cursor is closed even when the query or column read throws.
						if (query != null) {
							query.close();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Style Set */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/* Contents View */
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(ResourceHelper.getLayoutId(this, "games_layout_game_detail_content_layout"), null);
		setContentView(view);

		/* Header View */
		TextView title = (TextView) findViewById(ResourceHelper.getId(this, "headerTitle"));
		title.setText(ResourceHelper.getStringId(this, "games_strings_detail_name_text"));

		// 处理参数
		Intent intent = getIntent();
		gameDetail = intent.getParcelableExtra("GameDetail");
		if (gameDetail == null) {
			Toast.makeText(this, "参数不明，窗体关闭", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// 返回键处理
		ImageButton back = (ImageButton) findViewById(ResourceHelper.getId(this, "backward"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter gets this handler, so screenshot loads go through messages 140 and 141.
		adapter = new GameDetailAdapter(this, handler);
		listView = (HorizontialListView) findViewById(ResourceHelper.getId(this, "listview"));
		// downloadHandler must exist before restoreDownloadState, which attaches it to a running
		// task. That step must run before bindDetailViews, which reads the restored record to pick
		// the button label.
		listView.setAdapter(adapter); // 载入游戏截图

		// 下载数据处理
		downloadHandler = new DownloadHandler(this, view);

		// 还原下载状态
		restoreDownloadState();

		/* 动态绑定数据，点击下载，安装、打开等处理事件 */
		this.bindDetailViews();
		StatAgent.onEvent(this, gameDetail.name + "<详情页>");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 广播监听游戏安装与卸载过程
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		// Unlike the list screen, PACKAGE_REPLACED is not handled here.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if onCreate finished early and onStart never ran. The
		// exception is swallowed.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}

	// 绑定游戏数据
	private void bindDetailViews() {
		// 游戏信息
		ImageView ico = (ImageView) findViewById(ResourceHelper.getId(this, "ico"));
		TextView name = (TextView) findViewById(ResourceHelper.getId(this, "name"));
		RatingBar rate = (RatingBar) findViewById(ResourceHelper.getId(this, "rate"));
		TextView category = (TextView) findViewById(ResourceHelper.getId(this, "category"));
		TextView size = (TextView) findViewById(ResourceHelper.getId(this, "size"));
		TextView description = (TextView) findViewById(ResourceHelper.getId(this, "description"));

		// 初始化下载进度条设置
		Button downloadButton = (Button) findViewById(ResourceHelper.getId(this, "download"));
		ProgressBar downloadPrgB = (ProgressBar) findViewById(ResourceHelper.getId(this, "progress"));
		// The tags combine viewKey with a suffix, so viewKey 7 gives "7progress" and "7download".
		// The same key is passed to downloadHandler.bind.
		int uniqueKeyOfView = gameDetail.viewKey; // 通过该key获取唯一对象
		downloadPrgB.setTag(uniqueKeyOfView + "progress");
		downloadButton.setTag(uniqueKeyOfView + "download");

		// 设置Handler用于下载与安装的消息传递
		downloadHandler.bind(Integer.valueOf(gameDetail.id), uniqueKeyOfView);

		// 绑定相关数据到页面
		try {
			// The category view's layout text is cast to String and used as the format pattern. A
			// failure here skips to the catch, leaving the later fields unset.
			String classifyText = String.format((String) category.getText(), gameDetail.category);
			name.setText(gameDetail.name);
			rate.setRating(gameDetail.rate);
			category.setText(classifyText);
			size.setText(gameDetail.size);
			description.setText(Html.fromHtml(gameDetail.summary));

			// 设置未下载时的按钮状态
			downloadButton.setText(ResourceHelper.getStringId(this, "games_strings_download_button_text"));
		} catch (Exception ec) {
			ec.printStackTrace();
		}

		// 补提示当前下载状态
		DownloadRecord rc = gameDetail.downloadRecord;
		if (rc != null) {
			// Restores the button from the saved status. Statuses 100 and 101 also resend message
			// 100 with the record to downloadHandler.
			switch (rc.status) {
			// 还原等待下载状态
			case 100: {
				downloadPrgB.setProgress(0);
				downloadButton.setText(ResourceHelper.getStringId(this, "games_strings_download_button_wait_text"));
				// 如果当前状态为等待开始，则补一次消息
				Message.obtain(downloadHandler, 100, rc).sendToTarget();
				break;
			}
			// 恢复下载数据
			case 101: {
				int hasDownloadLength = 0;
				//扩展数据中是否有当前下载速度，有给出百分比，无显示等待开始
				long totalLength = rc.totalSize;
				if (totalLength > 0) {
					// For example, 2,500,000 of 10,000,000 bytes gives 2500000*100f/10000000 = 25.
					// A total of zero or less leaves 0.
					hasDownloadLength = (int) ((rc.downloadedSize * 100f) / totalLength);
				}
				downloadPrgB.setProgress(hasDownloadLength);

				// The percentage appears only with a positive speed; otherwise the button shows
				// the wait label.
				if (rc.speed > 0) {
					downloadButton.setText(hasDownloadLength + "%");
				} else {
					downloadButton.setText(getResources().getString(
							ResourceHelper.getStringId(this, "games_strings_download_button_wait_text")));
				}
				// 如果当前状态为下载中，则补一次下载中的消息
				Message.obtain(downloadHandler, 100, rc).sendToTarget();
				break;
			}
			// 安装文本提示
			case 102:
			// 102 and 103 share the install label.
			case 103: {
				downloadButton.setText(ResourceHelper.getStringId(this, "games_strings_download_button_install_text"));
				break;
			}
			// 继续下载文本提示
			case 105: {
				int hasDownloadLength = 0;
				long totalLength = rc.totalSize;
				if (totalLength > 0) {
					hasDownloadLength = (int) ((rc.downloadedSize * 100f) / totalLength);
				}
				downloadPrgB.setProgress(hasDownloadLength);
				downloadButton.setText(ResourceHelper.getStringId(this, "games_strings_download_button_goon_text"));
				break;
			}
			// 已安装还原，显示打开文本
			case 104: {
				downloadButton.setText(ResourceHelper.getStringId(this, "games_strings_download_button_open_text"));
				break;
			}
			default:
				break;
			}
		}

		// 通知处理代码
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an existing record, a click sends 105 with it. Otherwise a new record is
				// built, unless the database already has one for this game.
				DownloadRecord rc = gameDetail.downloadRecord;
				if (rc != null) {
					Message.obtain(downloadHandler, 105, rc).sendToTarget();
				} else {
					StatAgent.onEvent(GameDetailActivity.this, "所有游戏<点击下载>");
					StatAgent.onEvent(getApplicationContext(), gameDetail.name + "<详情页下载>");
					if (!TextUtils.isEmpty(gameDetail.id) && !TextUtils.isEmpty(gameDetail.download)) {
						// 当前游戏未增加下载任务，单个下载
						DownloadRecordDao downloadDao = new DownloadRecordDao(GameDetailActivity.this);
						DownloadRecord record = new DownloadRecord();
						record.recomId = "0";
						record.gameId = gameDetail.id;
						record.iconUrl = gameDetail.icon;
						record.name = gameDetail.name;
						record.downloadUrl = gameDetail.download;
						record.timestamp = System.currentTimeMillis(); // save default timestamp
						record.status = 100; // 初始为等待下载状态
						Cursor query = null;
						try {
							// Matching on game id and recomId "0" keeps detail-page downloads to
							// one row per game. An existing row is reused and sent as 105 instead
							// of inserting a duplicate.
							query = downloadDao.query(null, "game_id=? AND recom_id=?",
									new String[] { record.gameId, record.recomId }, null, null, null);
							if (query.getCount() > 0) {
								// 存在对象
								record = DownloadRecordParser.parse(query);
								gameDetail.downloadRecord = record;
								Toast.makeText(GameDetailActivity.this, record.name + " 已存在下载任务",
										Toast.LENGTH_SHORT).show();
								Message.obtain(downloadHandler, 105, record).sendToTarget();
							} else {
								long addSuccess = downloadDao.insert(record);
								// -1 is treated as failure. Only a stored record becomes the
								// game's record and is queued with message 100.
								if (addSuccess != -1) {
									gameDetail.downloadRecord = record;
									Message.obtain(downloadHandler, 100, record)
											.sendToTarget();
								} else {
									// 添加任务失败
									Toast.makeText(GameDetailActivity.this, record.name + " 添加下载失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception ec) {
							ec.printStackTrace();
							// 添加下载异常
							Toast.makeText(GameDetailActivity.this, "增加下载时出现问题，请重试",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// 异常提示信息
						Toast.makeText(GameDetailActivity.this, gameDetail.name + " 下载取消； 原因：信息不全",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		/* 绑定游戏主图 */
		// 不使用本地缓存图标，始终重新请求
		Bitmap bitmap = null;
		// Clearing iconPath first makes decodeFile get null and return null. The icon is therefore
		// always requested through message 140, tagged with the URL bundle's hash key so the 141
		// reply finds it.
		gameDetail.iconPath = null;
		bitmap = BitmapFactory.decodeFile(gameDetail.iconPath);
		if (bitmap != null) {
			// 有缓存下载取本地
			ico.setImageBitmap(bitmap);
		} else {
			// 本地无数据网络下载
			gameDetail.iconPath = null;
			Bundle b = new Bundle();
			b.putString("http_request_url", gameDetail.icon);
			ico.setTag(CacheUtils.getHashKey(b));
			// 请求加载图片数据
			Message.obtain(handler, 140, b).sendToTarget();
		}

		/* 绑定游戏截图 */
		// 解析绑定数据
		List<Bundle> screens = new ArrayList<Bundle>();
		if (!TextUtils.isEmpty(gameDetail.images)) {
			// 解析
			String[] bigPics = gameDetail.images.split("[|]");
			for (String bigPic : bigPics) {
				if (TextUtils.isEmpty(bigPic)) {
					continue;
				}
				Bundle b = new Bundle();
				b.putString("http_request_url", bigPic);
				screens.add(b);
			}
		}
		// The adapter receives the list even when it is empty.
		adapter.addDatas(screens);
	}

	/**
	 * 下载任务匹配恢复
	 */
	private void restoreDownloadState() {
		// 下载属性
		DownloadRecordDao downloadDao = new DownloadRecordDao(this);
		// Only the first stored record whose gameId equals this game's id is used.
		List<DownloadRecord> records = downloadDao.queryAll();

		// 当前下载对象
		List<ThreadTask> threadTasks = HttpRequestManager.getDownloadTasks();
		// 以数据库记录Id为映射
		SparseArray<ThreadTask> downloadTaskRefs = new SparseArray<ThreadTask>();
		for (ThreadTask dt : threadTasks) {
			// Tasks are indexed by record id so each stored record can find its live task.
			downloadTaskRefs.put(dt.getDownloadRecord().id, dt);
		}

		// Cleared first, so a game with no stored record ends with none, even if the extra carried
		// one.
		gameDetail.downloadRecord = null;
		for (DownloadRecord rc : records) {
			// 只匹配当前游戏
			if (!rc.gameId.equals(gameDetail.id)) {
				// 游戏不同 跳过
				continue;
			}

			// 查找内存数据对象
			ThreadTask lastDownloadTask = downloadTaskRefs.get(rc.id);
			// 如果找到有效的后台下载任务
			if (lastDownloadTask != null && !lastDownloadTask.isCancelled()) {
				// 重新绑定DownloadRecord对象
				gameDetail.downloadRecord = lastDownloadTask.getDownloadRecord();
				// A live, uncancelled task's own record object replaces the database copy, and its
				// handler is switched to this screen's downloadHandler so its messages come here.
				lastDownloadTask.setHandler(downloadHandler);
			} else {
				// Otherwise the database copy is used.
				gameDetail.downloadRecord = rc;
			}
			break;
		}
	}

}
