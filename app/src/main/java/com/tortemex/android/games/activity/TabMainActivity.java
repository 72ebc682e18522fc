/*
 * Hosts three swipeable pages in a ViewPager under three tab labels with a sliding cursor image,
 * and keeps a map of game details that callers reach through getGameDetails. onCreate sets up
 * statistics, the tabs, the cursor position and the pager. Tab clicks and swipes both end in
 * onPageSelected, which moves the cursor, marks the matching tab and tells each page whether it is
 * visible. While started, a package broadcast receiver changes the status of download records
 * whose package was installed, replaced or removed, then asks every page to refresh.
 */
package com.tortemex.android.games.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.android.games.adapter.TabMainViewPagerAdapter;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DownloadRecordDao;
import unnamed.ResourceHelper;
import unnamed.StatConfig;
import unnamed.StatAgent;

/**
 * The activity is its own listener for tab clicks and for page changes. currentIndex starts at 0,
 * so page 0 and tab one are the first selection.
 */
public class TabMainActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, android.view.View.OnClickListener {

	/* 分类标签 */
	private TextView tabOne;
	private TextView tabTwo;
	private TextView tabThree;

	/* 标签光标 */
	private ImageView cursor;
	/* 标签宽度 */
	private int tabWidth;
	/* 当前光标位置 */
	private int currentIndex;
	/* 光标的偏移值 */
	private int cursorOffset;

	/* 碎片容器 */
	private ViewPager ViewPager;

	/* 碎片集合 */
	private ArrayList<FragmentObject> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Statistics are configured and this activity is registered with the agent before the
		// window and layout are set up.
		initSdk();

		// requestWindowFeature has to run before setContentView, or Android throws, so the title
		// bar is removed here first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 指定资源布局文件
		setContentView(ResourceHelper.getLayout(this, "games_layout_tab_main"));

		// 返回按钮
		ImageButton backward = (ImageButton) findViewById(ResourceHelper.getId(
				this, "backward"));
		// 设置点击监听器
		backward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取分类标签
		tabOne = (TextView) findViewById(ResourceHelper.getId(this, "optionsOne"));
		tabTwo = (TextView) findViewById(ResourceHelper.getId(this, "optionsTwo"));
		tabThree = (TextView) findViewById(ResourceHelper
				.getId(this, "optionsThr"));

		// 绑定点击监听器
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);

		// 设置默认选中
		tabOne.setSelected(true);

		// 获取标签光标
		cursor = (ImageView) findViewById(ResourceHelper.getId(this, "cursor"));

		// 获取屏幕尺寸
		DisplayMetrics display = new DisplayMetrics();
		// 导入屏幕尺寸
		getWindowManager().getDefaultDisplay().getMetrics(display);
		// 设置标签宽度
		tabWidth = display.widthPixels / 3;

		// 获取光标宽度
		int cursorWidth = cursor.getDrawable().getIntrinsicWidth();
		// 设置光标偏移位置
		cursorOffset = (tabWidth - cursorWidth) / 2;

		// 使用Matrix对光标进行平移
		Matrix matrix = new Matrix();
		// Worked example: on a 1080-pixel-wide screen each tab is 360 pixels wide. A 60-pixel
		// cursor gives an offset of (360 - 60) / 2 = 150, so the cursor sits centred under tab
		// one.
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);

		// 获取碎片容器
		ViewPager = (ViewPager) findViewById(ResourceHelper
				.getId(this, "viewPager"));

		// 初始化碎片集合
		fragments = new ArrayList<FragmentObject>();
		// 添加碎片
		fragments.add(new PopularizeFragment());
		// The list order fixes the page indices 0, 1 and 2 that the switch in onPageSelected maps
		// to tab one, two and three.
		fragments.add(new CategoryFragment());
		fragments.add(new GiftFragment());

		// 设置碎片管理适配器
		ViewPager.setAdapter(new TabMainViewPagerAdapter(
				getSupportFragmentManager(), fragments));
		// 设置默认显示的碎片
		ViewPager.setCurrentItem(currentIndex);
		// 添加标签切换监听器
		ViewPager.setOnPageChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The receiver gets package added, replaced and removed broadcasts. These carry a package:
		// URI, so without the "package" data scheme none of them would match.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.PACKAGE_ADDED");
		iFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		iFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		iFilter.addDataScheme("package");
		registerReceiver(receiver, iFilter);
		
		// Visibility is applied again on every start, so only the page at currentIndex is flagged
		// visible.
		final int length = fragments.size();
		for (int i = 0; i < length; i++) {
			fragments.get(i).setVisibleToUser((i == currentIndex));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 释放字符串的资源
		tempStrings.clear();

		// 注销卸载监听广播
		if (receiver != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. The empty catch drops that and any other exception, so destruction goes
			// on.
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The only tags accepted are single characters from 0 to 2. For tag "2" the pager moves to
	 * page 2, which then calls onPageSelected. A missing tag or any other tag does nothing.
	 */
	@Override
	public void onClick(View v) {
		// 获取视图的标记
		Object tag = v.getTag();
		// 判断标记是否有效
		if (tag != null && tag instanceof String
				&& ((String) tag).matches("^[0-2]{1}$")) {
			// 将字符串转换为整型
			int currentItem = Integer.valueOf((String) tag).intValue();
			// 设置当前显示的碎片
			ViewPager.setCurrentItem(currentItem);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * With a 360-pixel tab and offset 150, going from index 0 to 1 animates the cursor from x 150
	 * to 360, and going from 1 to 2 animates it from 510 to 720. setFillAfter keeps the cursor at
	 * the end point. currentIndex is overwritten only at the end, because the animation start
	 * needs the old index.
	 */
	@Override
	public void onPageSelected(int position) {
		// 构建动画
		Animation animation = new TranslateAnimation(cursorOffset + tabWidth
				* currentIndex, tabWidth * position, 0, 0);
		// 设置动画参数
		animation.setFillAfter(true);
		animation.setDuration(100);
		// 开始播放动画
		cursor.startAnimation(animation);

		// 判断显示的碎片是哪个
		switch (position) {
		// 如果是碎片一
		case 0:
			// 将标签一设置为选中
			tabOne.setSelected(true);
			tabTwo.setSelected(false);
			tabThree.setSelected(false);
			break;
		// 如果是碎片二
		case 1:
			// 将标签二设置为选中
			tabOne.setSelected(false);
			tabTwo.setSelected(true);
			tabThree.setSelected(false);
			break;
		// 如果是碎片三
		case 2:
			// 将标签三设置为选中
			tabOne.setSelected(false);
			tabTwo.setSelected(false);
			tabThree.setSelected(true);
			break;
		}

		// Every page gets a flag that is true only for the selected position.
		final int length = fragments.size();
		for (int i = 0; i < length; i++) {
			fragments.get(i).setVisibleToUser((i == position));
		}

		// 设置当前显示的索引
		currentIndex = position;
	}
	
	/**
	 * 初始化统计系统
	 */
	private void initSdk() {
		// The channel, server address and debug flag are all set before StatAgent.init.
		StatConfig.channel = AppConfig.channel;
		StatAgent.setServerUrl("http://stat.games.example/mstat/index.php?");
		StatAgent.setDebug(false);
		
        // 初始化统计
        StatAgent.init(getApplicationContext());
        // 上传策略
        StatAgent.setPolicy(getApplicationContext(), 1);
        // 注册当前页面
        StatAgent.register(this);
	}

	/************************ 以下是应用全局共享数据 **************************/

	/* 安装卸载监听广播 */
	private AppInstallAndUninstallReceiver receiver = new AppInstallAndUninstallReceiver();

	/**
	 * 安装卸载监听
	 */
	public class AppInstallAndUninstallReceiver extends BroadcastReceiver {
		/**
		 * On install or replace, a record moves from status 103 to 104 only if its package matches
		 * the broadcast data, for example data "package:com.example.game" with packageName
		 * "com.example.game". A matching record also sends an event named after the game title.
		 * All pages are refreshed after any of the three actions.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 安装广播
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
					|| intent.getAction().equals(
							"android.intent.action.PACKAGE_REPLACED")) {
				// 遍历已下载的游戏
				for (Map.Entry<String, GameDetail> entry : gameDetails
						.entrySet()) {
					// 检测安装包的信息
					DownloadRecord downloadRecord = entry.getValue().downloadRecord;
					// 如果安装包信息不为空并且游戏已经下载
					if (downloadRecord != null
							&& downloadRecord.status == 103
							&& intent.getDataString().equals(
									"package:" + downloadRecord.packageName)) {
						// 修改状态为已安装
						downloadRecord.status = 104;
						StatAgent.sendEvent(context, new StringBuilder(
								String.valueOf(entry.getValue().title)).append("<安装完成>")
								.toString());
					}
				}
			}

			// 卸载广播
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				// On removal, any record whose package matches is set to status 103, whatever its
				// previous status, and is deleted through the DAO. The delete count is not acted
				// on.
				DownloadRecordDao downloadDao = new DownloadRecordDao(context);
				for (Map.Entry<String, GameDetail> entry : gameDetails
						.entrySet()) {
					DownloadRecord downloadRecord = entry.getValue().downloadRecord;
					if (downloadRecord != null
							&& ("package:" + downloadRecord.packageName).equals(
									intent.getDataString())) {
						downloadRecord.status = 103;
						// 删除记录
						if (downloadDao.delete(downloadRecord) == 0) {
						}
					}
				}
			}

			// 刷新页面
			for (Fragment fragment : fragments) {
				((FragmentObject) fragment).refresh();
			}
		}
	}

	/**
	 * 获取所有游戏信息
	 */
	public Map<String, GameDetail> getGameDetails() {
		// Returns the activity's own map instance, so changes made by a caller are seen by the
		// receiver above.
		return gameDetails;
	}

	/**
	 * 游戏信息列表
	 */
	private final Map<String, GameDetail> gameDetails = new HashMap<String, GameDetail>();

	/**
	 * 临时的字符串
	 */
	private final ArrayList<String> tempStrings = new ArrayList<String>();
}
