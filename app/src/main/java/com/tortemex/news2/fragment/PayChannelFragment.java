/*
 * Hosts a tabbed pager of paid channels inside PayChannelActivity, builds the channel list from
 * the launching intent or from ChannelFragmentFactory, and reports page views, dwell time, swipe
 * direction, channel switches and ad impressions as the user moves between tabs. onCreate fills
 * channels and the tab width, and onCreateView then wires the pager, tabs and listeners before
 * scheduling the first switch report. The static currentChannel, lastChannel and currentPosition
 * are updated on each page change and outlive any single instance. Switch reports are delayed and
 * debounced through ChannelSwitchHandler, while uiHandler fades out an offline tip that onResume
 * can show.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.OfflineCachingActivity;
import com.tortemex.news2.activity.PayChannelActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.adapter.HomeVideoFragmentAdapter;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.AdvertManager;
import unnamed.AdvertRequestData;
import unnamed.AppConfig;
import unnamed.AppLifecycleTracker;
import unnamed.ActivityRouter;
import unnamed.ChannelFragmentFactory;
import unnamed.DeviceInfoUtils;
import unnamed.InputHelper;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.PlutusClient;
import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;

/**
 * 付费栏目页
 */
@NBSInstrumented
public class PayChannelFragment extends BaseFragment {

	public UniversalViewPager viewPager;
	private Fragment currentFragment =null;
	private RelativeLayout viewPagerWrapper;
	/**
	 * False only between a tab tap and the next onPageSelected, which then skips the
	 * swipe-direction record and sets it back to true.
	 */
	private boolean fromTabSelection = true;
	private long selectTime = 0;
	/**
	 * Time of the last page statistic, page change or resume; a tab tap sends a page statistic
	 * only if at least 3000 ms have passed since it, e.g. resume at 0 and a tap at 2000 sends
	 * nothing.
	 */
	private long lastStatTime = 0;
	private ChannelTabLayout tabLayout;
	/**
	 * Static, so the selected channel survives across fragment instances; onCreate only assigns it
	 * when it is still null.
	 */
	private static Channel currentChannel;
	/**
	 * Channel ids already seen by setFragmentLoading in this instance; a channel's first entry may
	 * force a refresh.
	 */
	private Set<String> reportedChannelIds = new HashSet<String>();
	private static Channel lastChannel;
	private static int currentPosition;
	private ArrayList<Channel> channels = null;
	private View rootView;
	/**
	 * Pixel width of each tab and of both side views; stays 0 unless there are 1 to 4 channels.
	 */
	private int tabWidth;
	private String selectedChannelId;
	private ChannelSwitchHandler switchHandler = null;
	private View offlineTipsView;
	private TextView recommendNumView;
	private boolean needsOriginCheck= false;
	/**
	 * Bound to the main looper; what 100 fades the offline tip out and then hides it, what 300
	 * drops every pending message and hides it at once. Messages that arrive after the fragment is
	 * detached are ignored.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if (!isActivityAlive()) {
				return;
			}
			switch (msg.what) {
			case 100:
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_z);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						offlineTipsView.clearAnimation();
						offlineTipsView.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				offlineTipsView.startAnimation(animation);
				break;
			case 300:
				// Removing pending messages keeps a queued fade-out from restarting the animation
				// on a tip that is already hidden.
				removeCallbacksAndMessages(null);
				offlineTipsView.clearAnimation();
				offlineTipsView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	protected InputHelper helper;

	/**
	 * 为 true 时切换栏目不发送页面统计
	 */
	public static boolean suppressStatistic = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		helper = new InputHelper(getActivity());

		// When the intent carries a non-empty headLeftMenu list, each entry becomes a Channel with
		// its id, title, type and url, and only then is selectedChannelId read; otherwise the list
		// comes from ChannelFragmentFactory and no channel is preselected.
		Intent intent = getActivity().getIntent();
		ArrayList<ConfigurationInfo.HeadLeftMenu> headLeftChannels  = (ArrayList<ConfigurationInfo.HeadLeftMenu>) intent.getSerializableExtra("headLeftMenu");
		if (headLeftChannels != null && headLeftChannels.size() > 0){
			channels = new ArrayList<>();
			for (ConfigurationInfo.HeadLeftMenu headLeftMenu : headLeftChannels) {
				Channel channel = new Channel();
				channel.setId(headLeftMenu.getChId());
				channel.setName(headLeftMenu.getTitle());
				channel.setType(headLeftMenu.getType());
				channel.setApi(headLeftMenu.getUrl());
				channels.add(channel);
			}
			selectedChannelId = intent.getStringExtra("selectedChannelID");
		} else {
			channels = ChannelFragmentFactory.loadHeadLeftMenuChannels(getActivity());
		}
		// Falls back to the first channel only when no channel is already current from an earlier
		// instance.
		if (currentChannel == null && !channels.isEmpty()) {
			currentChannel = channels.get(0);
		}
		int count = 0;
		if (channels != null && channels.size() > 0) {
			count = channels.size();
		}
		// Tabs get fixed widths only for 1 to 4 channels: the screen is split into count + 2 equal
		// slots so the two side views take one slot each, e.g. 1080 px and 3 channels give 1080 /
		// 5 = 216 px.
		if (count > 0 && count < 5) {
			int screenWidth = DeviceInfoUtils.getScreenWidth(getContext());
			tabWidth = screenWidth / (count + 2);
		}

		// Marks the page entry time that reportStatistics later measures from.
		resetStatistics();
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.PayChannelFragment", container);
		rootView = inflater.inflate(R.layout.fragment_pay_channel, null);
		{
			// initViews must run first because setupListeners uses tabLayout, viewPager and
			// offlineTipsView, and handleIntentChannel needs the switchHandler that setupListeners
			// creates.
			initViews(rootView);
			setupListeners();
			handleIntentChannel();
		}
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.PayChannelFragment");
	       return rootView;
	}

	private void setupListeners() {
		final View leftView = rootView.findViewById(R.id.pay_channel_top_left);
		// The side views take the same width as a tab, so tabs and side views together span the
		// screen.
		if (tabWidth > 0) {
			tabLayout.setTabWidthPx(tabWidth);
			View rightView = rootView.findViewById(R.id.pay_channel_top_right);
			leftView.getLayoutParams().width = tabWidth;
			rightView.getLayoutParams().width = tabWidth;
			leftView.requestLayout();
			rightView.requestLayout();
		}
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The top left view acts as back and closes the host activity.
				getActivity().finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		tabLayout.setOnItemSelectedListener(new ChannelTabLayout.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// Tells the following onPageSelected that this change came from a tap, so no swipe
				// direction is recorded.
				fromTabSelection = false;
				int selectedTab = viewPager.getCurrentItem();
				// Tapping the tab of the page already shown reloads that channel's fragment, found
				// by the channel name used as its tag, with a forced refresh, and sends no page
				// statistic.
				if (viewPager != null && position == selectedTab && !channels.isEmpty() && position < channels.size()) {
					String fragmentTag = channels.get(position).getName();
					FragmentManager fm = getActivity().getSupportFragmentManager();
					Fragment fragment = fm.findFragmentByTag(fragmentTag);
					loadChannelFragment(fragment, position, true);
					return;
				} else {
					// Otherwise the static selection is synced to the pager's current item before
					// the statistic check.
					if (!channels.isEmpty() && viewPager.getCurrentItem() < channels.size()) {
						currentChannel = channels.get(viewPager.getCurrentItem());
						currentPosition = viewPager.getCurrentItem();
					}
				}
				selectTime = System.currentTimeMillis();
				//切换间隔不少于 3 秒时发送页面统计
				if ((selectTime-lastStatTime >= 3000) && currentChannel!=null && !TextUtils.isEmpty(currentChannel.getId()) && !suppressStatistic) {
					// Sent only when currentChannel has a non-empty id and suppressStatistic is
					// false; either way lastStatTime restarts the 3000 ms window.
					sendPageStatistic(currentChannel.getId(), StatisticUtil.StatisticPageType.ch);
				}
				lastStatTime = System.currentTimeMillis();
			}

			@Override
			public void onItemReselected(int position) {
				// no-op
			}
		});
		if (isActivityAlive()) {
			// scheduleChannelSwitch and the offline tip click both send through this handler, so
			// it has to exist before handleIntentChannel runs.
			switchHandler = new ChannelSwitchHandler((PayChannelActivity)getActivity());
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Publishes the screen width in pixels to the app-wide AppConfig.
		AppConfig.screenWidth = dm.widthPixels;

		offlineTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (!isActivityAlive()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}

				if (currentChannel == null && !channels.isEmpty()) {
					currentChannel = channels.get(0);
				}
				// Opens offline caching for the current channel id, or for an empty id when there
				// is no channel.
				OfflineCachingActivity.launch(getActivity(), true, currentChannel == null ? "" : currentChannel.getId());
				switchHandler.sendEmptyMessage(300);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				NBSActionInstrumentation.onPageSelectedEnter(position, this);
				// A swipe records a right or left action by comparing the new position with the
				// previous static currentPosition; equal positions record nothing.
				if (!fromTabSelection) {
					fromTabSelection = true;
				} else {
					if (position > currentPosition) {
						reportRecordAction(StatisticUtil.StatisticRecordAction.right);
					} else if (position < currentPosition) {
						reportRecordAction(StatisticUtil.StatisticRecordAction.left);
					}
				}
				// The old channel is kept in lastChannel so reportStatistics can attribute the
				// dwell time to it.
				lastChannel = currentChannel;
				currentPosition = position;
				if (!channels.isEmpty() && currentPosition < channels.size()) {
					currentChannel = channels.get(position);
					String fragmentTag = currentChannel.getName();
					FragmentManager fm = getActivity().getSupportFragmentManager();
					Fragment fragment = fm.findFragmentByTag(fragmentTag);
					// The fragment tagged with the new channel's name gets onHiddenChanged(true)
					// before the dwell report.
					if (fragment != null) {
                        fragment.onHiddenChanged(true);
                    }
                    reportStatistics();//刷新统计事件
                    sendChannelStatistic();
					// Queues a debounced switch report from the old channel to the new one.
					scheduleChannelSwitch(lastChannel, currentChannel);
				}
				if (currentChannel == null && !channels.isEmpty()) {
					currentChannel = channels.get(0);
				}
				// The channel show record and the ad manager's current channel follow the
				// selection whenever the id is non-empty.
				if(currentChannel!=null && !TextUtils.isEmpty(currentChannel.getId())){
					IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(currentChannel.getId());
					AdvertManager.getInstance().setCurrentChannel(currentChannel.getId());
				}

				lastStatTime = System.currentTimeMillis();
				// Resetting here limits suppressStatistic to at most one page change.
				suppressStatistic = false;
				NBSActionInstrumentation.onPageSelectedExit();
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
	}

	private void reportRecordAction(StatisticUtil.StatisticRecordAction recordAction) {
		// Records a single left or right swipe action.
		ActionStatistic.newActionStatistic()
				.addType(recordAction)
				.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 while logged in opens the mysubscribe extension with request code 1,
		// referring back to the current channel id or to an empty string.
		if (UserAccountPrefs.getInstance().isLoggedIn() && requestCode == 101) {
			if (currentChannel == null && !channels.isEmpty()) {
				currentChannel = channels.get(0);
			}
			Extension  ext = new Extension();
			ext.setType("mysubscribe");
			PageStatisticBean pageStatisticBean = ext.getPageStatisticBean();
			pageStatisticBean.setRef(currentChannel == null ? "" : currentChannel.getId());
			ActivityRouter.openExtensionWithCode(getActivity(), ext, 1);
		}
	}

	/**
	 * 发送页面统计
	 */
	public void reportStatistics() {
		// Adds the time since the session start to the accumulated page time and reports that
		// total as the dwell time of lastChannel, then restarts the clock and zeroes the total;
		// reporting before the reset keeps the time from being lost or counted twice.
		StatisticUtil.setPageEnterTime(StatisticUtil.getPageEnterTime() + (System.currentTimeMillis() - StatisticUtil.getSessionStartTime()));
		StatisticUtil.reportDuration(lastChannel, null, StatisticUtil.getPageEnterTime(), null, null);
		StatisticUtil.markPageEnterTime();
		StatisticUtil.setPageEnterTime(0L);
	}

	public void sendChannelStatistic() {
		// Reports the pending click for the channel that was just selected.
		StatisticUtil.reportPendingClick(currentChannel);
	}

	private void initViews(View v) {
		tabLayout = (ChannelTabLayout) v.findViewById(R.id.slidingTabLayout);
		viewPagerWrapper = (RelativeLayout) v.findViewById(R.id.viewpager_wrapper);
		viewPager = (UniversalViewPager) v.findViewById(R.id.viewpager);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		// This local shadows the static currentPosition, which is left untouched here; it starts
		// at 0 and moves to the first channel whose id equals selectedChannelId.
		int currentPosition = 0;
		if (channels != null ) {
			for (int i = 0; i < channels.size(); i++) {
				if (!TextUtils.isEmpty(selectedChannelId) && selectedChannelId.equals(channels.get(i).getId())) {
					currentPosition = i;
					break;
				}
			}
		}

		HomeVideoFragmentAdapter adapter = new HomeVideoFragmentAdapter(getActivity(), getChildFragmentManager(), channels);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);

		// The tip view is inflated without a parent, starts hidden and is added over the pager at
		// full width.
		offlineTipsView = LayoutInflater.from(getActivity()).inflate(R.layout.offline_tips_layout, null);
		recommendNumView = (TextView) offlineTipsView.findViewById(R.id.recommend_num);
		View arrowView = offlineTipsView.findViewById(R.id.offline_arrow);
		arrowView.setVisibility(View.VISIBLE);
		offlineTipsView.setVisibility(View.GONE);
		recommendNumView.setGravity(Gravity.CENTER_HORIZONTAL);
		viewPagerWrapper.addView(offlineTipsView, new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void handleIntentChannel() {
		// The intent's channel parcel becomes the source and the first channel the destination of
		// the first switch report; when there are no channels nothing is scheduled.
		Channel channel = getActivity().getIntent().getParcelableExtra("channel");
		if (channels==null || channels.isEmpty()) {
			return;
		}
		scheduleChannelSwitch(channel, channels.get(0));
	}

	public void scheduleChannelSwitch(Channel srcChannel, Channel dstChannel) {
		// Removing the pending 100 message debounces switches: e.g. A to B and then B to C within
		// 3000 ms leave only the B to C report, which is sent 3000 ms after the last change.
		switchHandler.removeMessages(100);
		Message msg = switchHandler.obtainMessage();
		Bundle data = msg.getData();
		// Null channels are left out of the bundle, so the handler reads null for them.
		if (srcChannel != null) {
			data.putParcelable("source_channel", srcChannel);
		}
		if (dstChannel != null) {
			data.putParcelable("destination_channel", dstChannel);
		}
		msg.what = 100;
		switchHandler.sendMessageDelayed(msg, 3000);
	}

	private void resetStatistics() {
		StatisticUtil.markPageEnterTime();
	}

	/**
	 * Holds the activity weakly and drops messages once it is gone or finishing; only what 100 is
	 * acted on.
	 */
	class ChannelSwitchHandler extends Handler {

		private final WeakReference<PayChannelActivity> activityRef;

		public ChannelSwitchHandler(PayChannelActivity activity) {
			activityRef = new WeakReference<PayChannelActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PayChannelActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (msg.what == 100) {
				try {
					Bundle data = msg.getData();
					Channel srcChannel = data.getParcelable("source_channel");
					Channel dstChannel = data.getParcelable("destination_channel");
					// A missing destination falls back to the first channel.
					if (dstChannel == null && !channels.isEmpty()) {
						dstChannel = channels.get(0);
					}
					reportSwitch(srcChannel, dstChannel);
					sendAdExposure(dstChannel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		void reportSwitch(@NonNull  Channel srcChannel, @NonNull  Channel dstChannel) {
			StatisticUtil.reportChannelPage(srcChannel, dstChannel);
		}

		void sendAdExposure(@NonNull  final Channel dstChannel) throws Exception {
			String channelExTag;
			// The destination's ad config supplies the ad position text; without a config, or with
			// empty text, no request is made.
			if (AppConfig.channelAdConfigs.get(dstChannel.getId()) != null) {
				channelExTag = AppConfig.channelAdConfigs.get(dstChannel.getId()).getText();
			} else {
				channelExTag = null;
			}

			if (!TextUtils.isEmpty(channelExTag)) {
				// The configured slot index, or -1 when the config has no conditions.
				final int index = AppConfig.channelAdConfigs.get(dstChannel.getId()).getAdConditions() == null
						? -1 : AppConfig.channelAdConfigs.get(dstChannel.getId()).getAdConditions().getIndex();
				HashMap<String, String> params = new HashMap<String, String>();
				// Asks Plutus for the ads at the ad position named by the config text.
				params.put("select", "adPosition");
				params.put("position", channelExTag);
				PlutusClient.load(params, new PlutusClient.LoadCallback<PlutusBean>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(PlutusBean response) {
						try {
							if (response != null&& response.getFilteredAdMaterial().size()>0){
								for (AdMaterial adMaterial : response.getAdMaterials()) {
									// A material whose own index is not -1 is skipped when it
									// differs from the configured index, e.g. configured 2 and
									// material 3 is skipped, while a material with -1 is always
									// sent.
									if (adMaterial.getAdConditions() != null && adMaterial.getAdConditions().getIndex() != -1
											&& index != adMaterial.getAdConditions().getIndex()) {
										continue;
									}
									ArrayList<String> pvUrls = adMaterial.getAdAction().getPvurl();
									AdvertRequestData advertRequestData = new AdvertRequestData();
									advertRequestData.setAdId(adMaterial.getAdId());
									advertRequestData.setPosId(adMaterial.getPid());
									// An empty pv url list is passed on as null.
									advertRequestData.setUrls(pvUrls == null || pvUrls.isEmpty() ? null : pvUrls);
									AdvertManager.getInstance().sendImpression(advertRequestData);
								}
							}
						}catch (Exception e){
							// A failure while sending impressions is logged as a warning and not
							// rethrown.
							IfengLogger.logWarningWithThrowable("ifeng", "exception occurs while sending adv exposure data", e);
						}

					}

					@Override
					public void onError(Constants.ERROR error) {

					}
				});
			}
		}
	}
	public boolean hasSaleFragment() {
		// True only when the current fragment is a SaleFragment that can navigate back.
		if (currentFragment instanceof  SaleFragment) {
			return ((SaleFragment) currentFragment).canGoBack();
		}else{
			return false;
		}

	}

	private void showOfflineTip() {
		if (!isActivityAlive()) {
			return;
		}
		// 10 * 60 * 60 * 1000 = 36,000,000 ms, that is ten hours.
		long timInterval = 10 * 60 * 60 * 1000;
		long lastOfflineToastTime = PreferenceUtil.getLong(getActivity(), "offline_toast_tim", 0L);
		// The tip shows only in offline mode, on a foreground entry, with no network, while it is
		// hidden and while the stored time is less than ten hours old; the stored time is then
		// reset to 0.
		if (IfengNewsApp.getBeanLoader().isOfflineMode() && AppLifecycleTracker.isForegroundEntry() && !NetworkUtils.isNetworkConnected()&& offlineTipsView.getVisibility() == View.GONE
				&& System.currentTimeMillis() - lastOfflineToastTime < timInterval) {
			PreferenceUtil.putLong(getActivity(), "offline_toast_tim", 0L);
			offlineTipsView.setVisibility(View.VISIBLE);
			String msg = getResources().getString(R.string.offline_no_net_tip);
			recommendNumView.setText(msg);
			//5 秒后消失
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_z);
			offlineTipsView.startAnimation(animation);
			// Message 100 on uiHandler fades the tip out 5000 ms later.
			uiHandler.sendEmptyMessageDelayed(100, 5 * 1000);
		}
	}
	public void loadChannelFragment(Fragment fragment, int position, boolean isSameWithCurrent) {
		// Always marks the fragment as loading.
		setFragmentLoading(fragment, position, isSameWithCurrent, true);
	}
	public void setFragmentLoading(@Nullable Fragment fragment, int position, boolean isSameWithCurrent, boolean isLoading) {
		if (fragment == null) {
			return;
		}
		if (fragment instanceof LoadableFragment) {
			LoadableFragment loadableFragment = (LoadableFragment) fragment;
			boolean isFirstInChannel = false;
			// isFirstInChannel is true only on the first call for a channel in this instance, and
			// only if ChannelFragmentFactory reports no up-down support; later calls for that
			// channel leave it false.
			if (!channels.isEmpty() && position < channels.size()) {
				Channel channel = channels.get(position);
				if (channel != null && !reportedChannelIds.contains(channel.getId())) {
					reportedChannelIds.add(channel.getId());
					isFirstInChannel = !ChannelFragmentFactory.isUpdownSupported(channel);
				}
			}
			// A refresh is forced on a first entry or on a re-tap of the tab already shown.
			loadableFragment.setForceRefresh(isFirstInChannel || isSameWithCurrent);
			loadableFragment.setLoading(isLoading);
		}
	}
	private void sendPageStatistic(String ref, StatisticUtil.StatisticPageType statisticPageType) {
		if (!isActivityAlive()) {
			return;
		}

		PageStatisticBean statisticBean =  new PageStatisticBean();
		statisticBean.setId(ref);
		statisticBean.setType(statisticPageType.toString());
		PageStatistic.newPageStatistic()
				.addPageStatisticBean(statisticBean)
				.start();
		// Restarts the 3000 ms window that tab taps check.
		lastStatTime = System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.PayChannelFragment");
		super.onResume();
		if (!isActivityAlive()) {
			NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.PayChannelFragment");
			return;
		}
		// After returning from the main tab, a single page statistic with ref back is sent for the
		// current channel, and then the flag is cleared.
		if (StatisticUtil.fromMainTab) {
			if (currentChannel == null && !channels.isEmpty()) {
				currentChannel = channels.get(0);
			}
			StatisticUtil.referrer = currentChannel == null ? "" : currentChannel.getId();
			StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.ch.toString();
			if ( !TextUtils.isEmpty(StatisticUtil.referrer) && !TextUtils.isEmpty(StatisticUtil.sourceTag)) {
				PageStatisticBean statisticBean =  new PageStatisticBean();
				statisticBean.setId(StatisticUtil.referrer);
				statisticBean.setRef("back");
				statisticBean.setType(StatisticUtil.sourceTag);
				PageStatistic.newPageStatistic()
						.addPageStatisticBean(statisticBean)
						.start();
			}

			StatisticUtil.fromMainTab = false;
		}

		showOfflineTip();
		// When the origin check is armed and no channel is current, an intent uri with host list
		// and last segment origin selects the channel with id exclusive, and the pager moves there
		// after 500 ms.
		if (needsOriginCheck) {
			needsOriginCheck = false;
			Uri data = getActivity().getIntent().getData();
			if ("list".equals(data.getHost()) && "origin".equals(data.getLastPathSegment())) {
				if (currentChannel == null && channels!=null && !channels.isEmpty()) {
					for (int i = 0; i < channels.size(); i++) {
						final int position = i;
						final Channel channel = channels.get(position);
						if (channel != null && "exclusive".equals(channel.getId())) {
							currentChannel = channel;
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (viewPager != null) {
										viewPager.setCurrentItem(position, true);
									}
								}
							}, 500);

							break;
						}
					}
				}
			}
		}
		// Restarts the statistic window so a tap right after resume sends nothing.
		lastStatTime = System.currentTimeMillis();

		// Restores the ad manager's current channel on each resume.
		if (currentChannel != null && !TextUtils.isEmpty(currentChannel.getId())) {
			AdvertManager.getInstance().setCurrentChannel(currentChannel.getId());
		}
		NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.PayChannelFragment");
	}

	private boolean isActivityAlive() {
		// Requires both an activity and the added state; handlers and callbacks use this to skip
		// work after detach.
		return getActivity() != null && isAdded();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (currentChannel == null && !channels.isEmpty()) {
			currentChannel = channels.get(0);
		}
		if (currentChannel == null) {
			return;
		}
		// Hiding reports the dwell time, while showing sends a page statistic for the current
		// channel.
		if (hidden) {
			reportStatistics();
		} else {
			sendPageStatistic(currentChannel.getId(), StatisticUtil.StatisticPageType.ch);
		}
	}

    @Override
    public void onPause() {
		// Reports the pause and current visibility to the instrumentation before the framework
		// callback.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.PayChannelFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.PayChannelFragment");
	}
}
