/*
 * Shows a city picker made of three parts: a located or recommended section, a recent-history
 * section and an alphabetical list, and applies the picked province to the passed channel.
 * onCreate reads the intent extras, builds the list and adapter, reports the page statistic and
 * sends a cached province-list request. loadComplete fills the two province lists that the adapter
 * shares, then refreshes the view. If that result brings no recommendation, locate starts
 * LocationHelper and then sends a second request through its own listener. A pick updates the
 * channel through ChannelManager, saves the history under a preference key chosen by switchAction,
 * and finishes the activity.
 */
package com.tortemex.news2.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.ProvinceList;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.IfengRoundQueue;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengSideBar;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.ChannelOperationCallback;
import unnamed.DeviceUtil2;
import unnamed.LoadListener;
import unnamed.LocationHelper;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtil;
import unnamed.ProvinceAdapter;

/**
 * 地域切换（定位的城市、最近浏览过的城市、其他城市）
 */
@NBSInstrumented
public class ProvinceSwitchActivity extends AppBaseActivity implements LoadListener<ProvinceList<IfengProvince>> {

	private IfengTop topBar;
	private ListView provinceListView;
	/**
	 * Applies a chosen province to the channel; the outcome arrives later in a
	 * ChannelOperationCallback.
	 */
	private ChannelManager channelSwitcher;
	private ProvinceAdapter adapter;
	/**
	 * The adapter holds this same list object, so loadComplete clears and refills it in place
	 * instead of replacing it.
	 */
	private List<IfengProvince> allProvinces;
	/**
	 * Also shared with the adapter; it is replaced by clear() plus addAll(), never by
	 * reassignment.
	 */
	private List<IfengProvince> recommendProvinces;
	// 最近浏览过的城市队列
	private IfengRoundQueue<String> historyQueue;
	// 已经切换到的城市
	private String switchedCityName;
	// 侧边快速选择框
	private IfengSideBar sideBar;
	// 点击侧边快速选择时显示当前选择的textview
	private TextView positionHint;
	/**
	 * These and positionHint make a floating overlay that is attached in onResume and detached in
	 * onPause.
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	// 统计页面id
	private String pageId;

	/**
	 * Guards against starting a second location run. locate() clears it when it starts locating;
	 * it is set again when the recommend request is sent or the device is offline.
	 */
	private boolean needLocate = true;

	/**
	 * May be null when the intent has no such extra; switchProvince then changes nothing.
	 */
	private Channel channel;

	private View footerView;
	private final int requestType = 1;

	/**
	 * Chooses the history preference key, the statistics sent on a switch and the back flag that
	 * saveHistory writes.
	 */
	private String switchAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ifeng_province_switch_layout);
		channelSwitcher = new ChannelManager();

		// This sets pageId, switchedCityName, switchAction and channel, which initViews and
		// reportPageStatistic read, so it must come first. pageId is taken before switchAction is
		// set, but every branch of getPageType yields ctp, so the value is the same.
		readIntent();
		initViews();
		reportPageStatistic();

		// The number becomes the request's type; loadComplete only runs its stale-cache refetch
		// and its locate fallback when the type is 512.
		loadProvinceList(258);

		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void readIntent() {
		pageId = getPageType();

		Intent intent = getIntent();
		// A missing extra becomes "", so the title concatenation and the equals checks never see
		// null, and loadHistory skips it.
		switchedCityName = intent.getStringExtra("extra.com.ifeng.news2.switched_city_name");
		if (null == switchedCityName) {
			switchedCityName = "";
		}
		switchAction = intent.getStringExtra("extra.com.ifeng.news2.switched_city_action");
		// Only a missing or empty action is defaulted. Any other unknown value is kept:
		// getHistoryKey maps it to the channel key, and saveHistory writes no back flag for it.
		if (TextUtils.isEmpty(switchAction)) {
			// 强制设置一个行为为地方切换
			switchAction = "LOCAL_CHANNEL_SWITCH";
		}

		channel = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");

	}



	private void initViews() {
		topBar = (IfengTop) findViewById(R.id.province_switch_top);
		topBar.setTextContent(getString(R.string.current_city) + switchedCityName);
		topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {

			@Override
			public void onTextClick() {

			}

			@Override
			public void onRightClick() {

			}

			@Override
			public void onBackClick() {
				// finish() runs before the slide animation is set, so the animation applies to
				// this exit.
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		provinceListView = (ListView) findViewById(R.id.list_view_province_list);

		// setOverScrollMode is only called above GINGERBREAD.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			provinceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		footerView = inflater.inflate(R.layout.widget_more_channel_box, null, false);

		// On older platforms a ListView footer has to be added before setAdapter, so this call
		// stays above setAdapter.
		provinceListView.addFooterView(footerView);

		// This must run before setAdapter and setListener below, because it creates the adapter.
		// It also reads switchedCityName, so readIntent has to run first.
		initProvinceAdapter();

		provinceListView.setAdapter(adapter);

		// 跟listview绑定
		sideBar = (IfengSideBar) findViewById(R.id.side_bar_character);
		sideBar.setListView(provinceListView);

		// The hint is not part of the content layout; it becomes visible only through the
		// WindowManager overlay.
		positionHint = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		positionHint.setVisibility(View.INVISIBLE);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The overlay wraps its content and is neither focusable nor touchable, so touches pass
		// through to the list beneath.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		// positionHint设置到sideBar里面
		sideBar.setTextView(positionHint);

		adapter.setListener(new ProvinceAdapter.ProvinceListener() {

			@Override
			public void onProvinceClick(IfengProvince province) {
				// History is saved before finish(); switchProvince's own result arrives later
				// through its callback.
				switchProvince(province);
				saveHistory();
				finish();
			}

			@Override
			public void onRelocateClick() {
				locate();
			}

			@Override
			public void onHistoryClick(String provinceName) {
				// 点击正在选择的城市是不切换
				if (!provinceName.equals(switchedCityName)) {
					// This relies on the overridden indexOf, which matches a String by name. It
					// gives -1 before the list has loaded or when the name is absent; then nothing
					// is switched, but the activity still finishes.
					int index = allProvinces.indexOf(provinceName);
					if (-1 != index) {
						IfengProvince province = allProvinces.get(index);
						switchProvince(province);
						saveHistory();
					}
				}
				finish();
			}
		});

		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view,position,this);
				// Footer clicks are ruled out first, so only real list rows reach the adapter's
				// position lookup.
				if (view != footerView && adapter.isProvinceItem(position)) {
					IfengProvince province = adapter.getProvince(position);
					switchProvince(province);
					saveHistory();
					finish();
				} else if (footerView == view && NetworkUtils.isNetworkConnected()) {
					if (allProvinces.isEmpty()) {
						loadProvinceList(258);
					}
				}
				NBSActionInstrumentation.onItemClickExit();

			}
		});
	}

	private void initProvinceAdapter() {
		adapter = new ProvinceAdapter(this);
		recommendProvinces = new ArrayList<IfengProvince>();
		// loadHistory must run before setRecentQueue below, which receives the queue it creates.
		loadHistory();
		// indexOf is overridden so that a String argument finds the first province whose getName()
		// equals it. For example, with ["A","B"], indexOf("B") returns 1 and indexOf("C") returns
		// -1; any other argument uses the normal equals-based search.
		allProvinces = new ArrayList<IfengProvince>() {

			private static final long serialVersionUID = 1L;

			@Override
			public int indexOf(Object object) {
				// 如果是string，则根据省，市名字查找
				if (object instanceof String) {
					for (int i = 0; i < size(); i++) {
						if (get(i).getName().equals(object)) {
							return i;
						}
					}
					return -1;
				} else {
					return super.indexOf(object);
				}
			}
		};

		// All three setters receive live references, so later in-place changes show after
		// refreshList().
		adapter.setProvinces(recommendProvinces);
		adapter.setRecentQueue(historyQueue);
		adapter.setItems(allProvinces);
	}

	private void loadHistory() {
		historyQueue = new IfengRoundQueue<String>();
		// History is one comma-joined string. An empty value splits into [""], which hits the
		// break at once and leaves the queue empty.
		String provinceStr = PreferenceUtil.getString(this, getHistoryKey(), "");
		String[] provinceArr = provinceStr.split(",");

		int length = provinceArr.length;
		// Reading stops at the first empty entry, so "A,,B" loads only "A".
		for (int i = 0; i < length; i++) {
			if (!TextUtils.isEmpty(provinceArr[i])) {
				historyQueue.addLast(provinceArr[i]);
			} else {
				break;
			}
		}

		// The current city is appended after the stored names, so saveHistory writes it last.
		if (!TextUtils.isEmpty(switchedCityName)) {
			historyQueue.addLast(switchedCityName);
		}
	}

	/**
	 * 定位
	 */
	private void locate() {
		// The "locating" text is shown before any branch, including the offline one.
		adapter.setLocationText(R.string.txt_location_running);
		// A saved location skips the location run and goes straight to the recommend request.
		if (LocationHelper.getInstance().getSavedLocation() != null) {
			loadRecommendProvinces();
		} else {
			if (NetworkUtils.isNetworkConnected()) {
				LocationHelper locationHelper = LocationHelper.getInstance();
				if (needLocate) {
					needLocate = false;
					locationHelper.addListener(locationListener);
					locationHelper.startLocation();
				}
			} else {
				// Offline: the list is redrawn with the running text, and the guard is re-armed so
				// a later relocate click can try again.
				refreshList();
				needLocate = true;
			}
		}
	}

	private void loadProvinceList(int requestType) {
		String url = DeviceUtil2.getProvinceListUrl(channel);
		// A cached request with its last flag true, unlike the recommend request, which passes
		// false.
		BeanRequest<?, ?, ?> request = new BeanRequest<ProvinceList<IfengProvince>, ProvinceList, ProvinceList<IfengProvince>>(url, this,
				ProvinceList.class, ApiUrls.provinceListParser(), requestType, true).setCacheEnabled(true);
		IfengNewsApp.getBeanLoader().startLoading(request);
	}

	private void reportPageStatistic() {
		// statisticPageBean is not declared in this class, so it comes from the superclass.
		statisticPageBean.setId(pageId);
		statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
		PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
	}

	/**
	 * Registered by locate() and removed by itself on the first callback.
	 */
	private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The listener stops locating and removes itself, so each locate() gets one callback.
			// After that, the process named "com.tortemex.news2:remote" is killed.
			LocationHelper.getInstance().stopLocation();
			LocationHelper.getInstance().removeListener(this);

			killRemoteProcess();
			// Only a non-null location leads to the recommend request.
			if (location != null) {
				loadRecommendProvinces();
			}

		}
	};

	private String getPageType() {

		if ("LOCAL_CHANNEL_SWITCH".equals(switchAction)) {
			return StatisticUtil.StatisticPageType.ctp.toString();
		} else if ("LOCAL_HOUSE_SWITCH".equals(switchAction)) {
			return StatisticUtil.StatisticPageType.ctp.toString();
		} else if ("LOCAL_AUTO_SWITCH".equals(switchAction)) {
			return StatisticUtil.StatisticPageType.ctp.toString();
		} else {
			return StatisticUtil.StatisticPageType.ctp.toString();
		}
	}

	/**
	 * Each action keeps its own history list; an unknown action shares the channel-switch key.
	 */
	private String getHistoryKey() {
		if ("LOCAL_CHANNEL_SWITCH".equals(switchAction)) {
			return "latest_switched_cities";
		} else if ("LOCAL_HOUSE_SWITCH".equals(switchAction)) {
			return "latest_switched_house_cities";
		} else if ("LOCAL_AUTO_SWITCH".equals(switchAction)) {
			return "latest_switched_auto_cities";
		} else {
			return "latest_switched_cities";
		}
	}

	/**
	 * 根据经纬度拉取定位城市
	 */

	private void loadRecommendProvinces() {
		// Uses the same URL as loadProvinceList; only the recommend part of the result is used.
		String url = DeviceUtil2.getProvinceListUrl(channel);
		// A separate listener keeps this result away from the activity's own loadComplete, so the
		// main list is not rebuilt.
		LoadListener<ProvinceList<IfengProvince>> locationLoadListener = new LoadListener<ProvinceList<IfengProvince>>() {

			@Override
			public void loadFail(BeanRequest<?, ?, ProvinceList<IfengProvince>> request) {
				refreshList();
			}

			@Override
			public void loadComplete(BeanRequest<?, ?, ProvinceList<IfengProvince>> request) {
				ProvinceList<IfengProvince> provinceList = request.getResult();
				if (provinceList != null) {
					List<IfengProvince> provinces = provinceList.getRecommend();
					ChannelFragmentFactory.removeInvalidProvinces(provinces);

					// With no valid recommendation the "no data" text is shown and the old
					// recommend list is kept.
					if (null == provinces || provinces.isEmpty()) {
						adapter.setLocationText(R.string.txt_location_data_null);
						refreshList();
						return;
					}

					recommendProvinces.clear();
					recommendProvinces.addAll(provinces);
					refreshList();

				}
			}

			@Override
			public void postExecut(BeanRequest<?, ?, ProvinceList<IfengProvince>> request) {
			}
		};
		BeanRequest<?, ?, ProvinceList<IfengProvince>> request = new BeanRequest<ProvinceList<IfengProvince>, ProvinceList, ProvinceList<IfengProvince>>(
				url, locationLoadListener, ProvinceList.class, ApiUrls.provinceListParser(), 257, false);
		IfengNewsApp.getBeanLoader().startLoading(request);
		// The guard is re-armed as soon as the request is sent, not when it completes.
		needLocate = true;
	}

	private void switchProvince(IfengProvince province) {
		// With a null channel or an invalid province nothing changes here, yet the callers still
		// save the history and finish.
		if (channel != null && province != null && province.isValid()) {
			channelSwitcher.updateChannelFromProvince(channel, province, new ChannelOperationCallback() {

				@Override
				public void onSuccess(Channel channel) {
					// Which statistic is sent depends on switchAction; an unknown action sends
					// none.
					if ("LOCAL_CHANNEL_SWITCH".equals(switchAction)) {

						// 地方
						new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.aloc).addLocat(channel.getName()).builder()
								.runStatistics();

					} else if ("LOCAL_HOUSE_SWITCH".equals(switchAction)) {
						// 房产
						PageStatisticBean statisticPageBean = new PageStatisticBean();
						// pageBean comes from the superclass; its ref is used as the page id for
						// the house and auto switch records.
						statisticPageBean.setId(pageBean.getRef());
						statisticPageBean.setType(StatisticUtil.StatisticRecordAction.swlocvct.toString());
						PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
					} else if ("LOCAL_AUTO_SWITCH".equals(switchAction)) {
						// 汽车
						PageStatisticBean statisticPageBean = new PageStatisticBean();
						statisticPageBean.setId(pageBean.getRef());
						statisticPageBean.setType(StatisticUtil.StatisticRecordAction.swlocvct.toString());
						PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
					}
				}

				@Override
				public void onLimitReached() {
				}

				@Override
				public void onFailure() {
					// Only a failure gives the user feedback; onLimitReached and onRemoved do
					// nothing.
					showToast(R.string.subscribe_os_fail);
				}

				@Override
				public void onRemoved(Channel channel) {
				}
			});
		}
	}

	private void saveHistory() {
		StringBuilder builder = new StringBuilder();
		// This drains the queue. Elements get a trailing comma until realSize() reports one left,
		// and that last one is appended without a comma. For example, A, B, C gives "A,B,C".
		while (!historyQueue.isEmpty() && historyQueue.realSize() != 1) {
			builder.append(historyQueue.removeFirst());
			builder.append(",");
		}

		if (!historyQueue.isEmpty()) {
			builder.append(historyQueue.removeFirst());
		}

		// Writes 1, 2 or 3 for channel, auto or house; an unknown action writes no flag.
		if ("LOCAL_CHANNEL_SWITCH".equals(switchAction)) {
			PreferenceUtil.putInt(this, "back_from_switch_adtivity", 1); //地方
		} else if ("LOCAL_AUTO_SWITCH".equals(switchAction)) {
			PreferenceUtil.putInt(this, "back_from_switch_adtivity", 2);//汽车
		} else if ("LOCAL_HOUSE_SWITCH".equals(switchAction)) {
			PreferenceUtil.putInt(this, "back_from_switch_adtivity", 3);//房产
		}
		// The key is the same one loadHistory reads, so the next opening restores this order.
		PreferenceUtil.putString(this, getHistoryKey(), builder.toString());
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		// Each addView here is paired with the removeView in onPause; adding a view that is
		// already attached would throw.
		if (null != windowManager && null != positionHint && null != layoutParams) {
			windowManager.addView(positionHint, layoutParams);
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void loadFail(BeanRequest<?, ?, ProvinceList<IfengProvince>> request) {
		refreshList();
	}

	@Override
	public void loadComplete(BeanRequest<?, ?, ProvinceList<IfengProvince>> request) {
		// For a type-512 result whose cache entry is older than 600000 ms (10 minutes), this
		// result is dropped and a type-257 request is sent instead.
		if (request.getType() == 512 && IfengNewsApp.getInstance().getRequestQueue().getCache()
		        .isStale(request.getParam().toString(), 600000L)) {
			loadProvinceList(257);
			return;
		}

		ProvinceList<IfengProvince> provinceList = request.getResult();

		// 手机定位列表更新
		if (provinceList != null) {
			// 推荐列表更新
			List<IfengProvince> provinces = provinceList.getRecommend();
			ChannelFragmentFactory.removeInvalidProvinces(provinces);
			// An empty recommend result shows the no-data text but still lets the main list below
			// be rebuilt.
			if (null == provinces || provinces.isEmpty()) {
				adapter.setLocationText(R.string.txt_location_data_null);
				refreshList();
			} else {
				recommendProvinces.clear();
				recommendProvinces.addAll(provinces);
			}

			// Maps an index letter to the provinces filed under it.
			Map<String, List<IfengProvince>> provinceMap = provinceList.getList();

			if (provinceMap != null && !provinceMap.isEmpty()) {
				// 主列表更新
				if (!allProvinces.isEmpty()) {
					allProvinces.clear();
				}

				// The list follows the map's key order. The first province under each key carries
				// the letter and the rest get "", so under "B" with two items, item 0 gets "B" and
				// item 1 gets "".
				Iterator<String> iter = provinceMap.keySet().iterator();
				while (iter.hasNext()) {
					String letter = iter.next();
					List<IfengProvince> provinceNameList = provinceMap.get(letter);
					ChannelFragmentFactory.removeInvalidProvinces(provinceNameList);
					if (provinceNameList != null && !provinceNameList.isEmpty()) {
						for (int i = 0; i < provinceNameList.size(); i++) {
							IfengProvince province = provinceNameList.get(i);
							if (i == 0) {
								province.setLetter(letter);
							} else {
								province.setLetter("");
							}
						}
						allProvinces.addAll(provinceNameList);
					}
				}

			}

			// The view is redrawn only when something can be shown.
			if (!allProvinces.isEmpty() || !recommendProvinces.isEmpty()) {
				refreshList();
			}

			// Locating is the fallback only for a type-512 result with no recommendation and a
			// live connection.
			if (NetworkUtils.isNetworkConnected() && request.getType() == 512) {
				if (recommendProvinces.isEmpty()) {
					locate();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != windowManager && null != positionHint) {
			windowManager.removeView(positionHint);
		}
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish() sets this shared static flag, whatever the exit path.
		StatisticUtil.fromMainTab = true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void refreshList() {
		// The adapter reads the shared lists, so notifying it is enough to show the in-place
		// changes.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Finds processes named "com.tortemex.news2:remote" in the running list and kills each one;
	 * killProcess only affects processes the app is allowed to kill.
	 */
	private void killRemoteProcess() {
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
			if (appProcess.processName != null && appProcess.processName.equals("com.tortemex.news2:remote")) {
				android.os.Process.killProcess(appProcess.pid);
			}
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

	@Override
	public void postExecut(BeanRequest<?, ?, ProvinceList<IfengProvince>> request) {
	}

	/**
	 * Which provinces the province list api returns; "all" asks for every one.
	 */
	public enum DataType {
		all
	}
}
