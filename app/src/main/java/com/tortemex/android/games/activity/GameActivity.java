/*
 * Shows the game list for one category. onCreate reads a GameCategory extra, puts its name in the
 * header and places a GameFragment that receives all of the activity's intent extras. When the
 * system reports a package install, replacement or removal, the receiver scans a shared map of
 * GameDetail entries, which is exposed through getGameDetails. The receiver is registered in
 * onStart and unregistered in onDestroy. After each broadcast it asks every attached fragment to
 * refresh so the lists show the changed download status.
 */
package com.tortemex.android.games.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameCategory;
import com.tortemex.android.games.bean.GameDetail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DownloadRecordDao;
import unnamed.StatAgent;
import unnamed.ResourceHelper;

/**
 * 游戏中心界面
 */
public class GameActivity extends FragmentActivity {

	/**
	 * Created once with the activity, so the same instance is registered in onStart and
	 * unregistered in onDestroy.
	 */
	private AppInstallAndUninstallReceiver receiver = new AppInstallAndUninstallReceiver();
	
	/**
	 * The receiver changes the DownloadRecord inside each value in place, so whoever fills this
	 * map sees the new status without reloading it.
	 */
	private final Map<String, GameDetail> gameDetails = new HashMap<String, GameDetail>();

	private GameFragment gameFragment;

	/**
	 * Not static, so it can read gameDetails and reach the activity's fragment manager.
	 */
	public class AppInstallAndUninstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			/* 处理游戏安装完成后的下载状态更新 */
			// 判断安装
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
					|| intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
				// 列表查询已存在的下载
				for (Map.Entry<String, GameDetail> entry : gameDetails.entrySet()) {
					DownloadRecord rc = entry.getValue().downloadRecord;
					// On install only records at status 103 move to 104. A record matches when the
					// broadcast's data string equals "package:" followed by its packageName.
					if (rc != null && rc.status == 103) {
						// 判断下载对象的应用与刚完成安装的应用一致，则转入已安装
						if (intent.getDataString().equals("package:" + rc.packageName)) {
							// The new status is kept in memory only; unlike the removal branch,
							// nothing is written through the DAO here.
							rc.status = 104;
							// 安装增加统计
							String installInfo = entry.getValue().name + "<安装完成>";
							StatAgent.onEvent(context, installInfo);
						}
					}
				}
			}

			/* 处理游戏卸载后的下载状态更新 */
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// On removal every matching record is reset to 103 whatever its earlier status,
				// and is written back through the DAO, whose update returns the affected-row
				// count.
				DownloadRecordDao downloadDao = new DownloadRecordDao(context);
				Iterator<Map.Entry<String, GameDetail>> it = gameDetails.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, GameDetail> entry = it.next();
					DownloadRecord rc = entry.getValue().downloadRecord;
					// 判断下载对象的应用与刚卸载的应用一致，则恢复为已下载待安装
					if (rc != null && intent.getDataString().equals("package:" + rc.packageName)) {
						rc.status = 103;
						int count = downloadDao.update(rc);
						if (count == 0) {
						}
					}
				}
			}
			// 通知整个Activity的各Fragment绑定变更
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			// Runs for every action the filter admits, even when no record matched. Each attached
			// fragment is cast to FragmentObject, so every fragment added to this activity has to
			// implement it.
			for (Fragment f : fragments) {
				((FragmentObject) f).refresh();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Style Set */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/* Header View */
		setContentView(ResourceHelper.getLayoutId(this, "games_layout_fragment_include_common_header_options"));

		// 参数处理
		Intent intent = getIntent();
		// Without a category the activity finishes before any view is bound or the fragment is
		// created.
		final GameCategory cs = intent.getParcelableExtra("GamesCategory");
		if (cs == null) {
			Toast.makeText(this, "参数不明，窗体关闭", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// 标题加载
		TextView title = (TextView) findViewById(ResourceHelper.getId(this, "headerTitle"));
		title.setText(cs.name);

		// 返回键处理
		ImageButton back = (ImageButton) findViewById(ResourceHelper.getId(this, "backward"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 创建fragment
		gameFragment = new GameFragment();
		// 将参数传给fragment
		gameFragment.setArguments(intent.getExtras());

		// executePendingTransactions runs the replace immediately, so the fragment is attached
		// before onStart calls setVisibleToUser on it.
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(ResourceHelper.getId(this, "linearLayout"), gameFragment).commit();
		fm.executePendingTransactions();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 广播监听游戏安装与卸载过程
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" URI; without this data scheme the filter matches
		// none of them.
		intentFilter.addDataScheme("package");
		registerReceiver(receiver, intentFilter);
		
		boolean resumeTaskList = true;
		// The fragment is told it is visible on every start, not only the first.
		gameFragment.setVisibleToUser(resumeTaskList);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver was never registered, as when onCreate
		// finished early and onStart never ran. The exception is swallowed.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the live map, not a copy, so callers share its state with the receiver.
	 */
	public Map<String, GameDetail> getGameDetails() {
		return gameDetails;
	}

}
