/*
 * Shows a paged list of videos for one video type and plays a chosen video inline, on a player
 * laid over the list. Pages are requested by URL from the type id, and empty or untitled items are
 * filtered out in postExecut before the base class appends them. The adapter reports play taps to
 * start, which checks the network and then either plays, warns and plays, or asks the user first.
 * onScroll keeps the player placed over the row that is playing. Lifecycle callbacks pause, resume
 * and release the player, while network callbacks, orientation changes, the back key and swipe
 * gestures adjust playback and the window.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoListChannelItemBean;
import com.tortemex.news2.bean.VideoListChannelUnit;
import com.tortemex.news2.bean.VideoListChannelUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ToastHelper;
import unnamed.DialogHelper;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import com.jaltavia.system.listener.NetworkListener;
import unnamed.NetworkStateManager;
import unnamed.NetworkUtils;
import unnamed.ApiUrls;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;
import unnamed.SafeToast;
import unnamed.AppConfig;
import unnamed.UrlUtil;
import com.tortemex.news2.adapter.VideoListChannelAdapter;
import com.tortemex.news2.widget.videoview.VideoItemDetail;
import unnamed.VideoTrafficCancelListener;
import unnamed.VideoTrafficConfirmListener;

/**
 * 本地用于在线播放的视频列表页面
 */
public class VideoListActivity extends IfengListLoadableActivity<VideoListChannelUnits>
		implements AbsListView.OnScrollListener, VideoListChannelAdapter.VideoStartListener, NetworkListener, SwipeCallback {

	private LinearLayout rootLayout;
	private IfengTop topBar;
	private RelativeLayout contentLayout;
	private ChannelList channelList;
	private VideoListChannelAdapter adapter;
	private LoadableViewWrapper loadableWrapper;

	/**
	 * Overlay player created over contentLayout; onScroll moves it to follow the row that is
	 * playing.
	 */
	private VideoItemDetail videoPlayer;
	/**
	 * Row view the current video is anchored to, or null when nothing is playing; start sets it
	 * and onScroll clears it.
	 */
	private View playingView;
	/**
	 * List index of the video playing now; start compares it to detect a tap on the row that is
	 * already active.
	 */
	private int playingPosition;
	private ArrayList<VideoListChannelItemBean> items = new ArrayList<VideoListChannelItemBean>();
	/**
	 * Whether playback should continue on the next onResume; it starts true and onPause sets it
	 * from the player's state.
	 */
	private boolean resumeOnShow = true;
	/**
	 * True once wifi is seen at registration or through onWifiConnected; onMobileConnected uses it
	 * to decide whether to block auto-play.
	 */
	private boolean wifiConnected;
	/**
	 * Tracks the last orientation from onConfigurationChanged; in landscape, touches skip the
	 * swipe detector.
	 */
	private boolean landscape = false;
	private SwipeGestureDetector gestureDetector;

	private String typeId;
	private String typeName;

	/**
	 * Puts the type id and name into the extras that readExtras and onSaveInstanceState use.
	 */
	public static void start(Context context, String typeId, String typeName) {
		Intent intent = new Intent(context, VideoListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("video_type_id", typeId);
		bundle.putString("video_type_name", typeName);
		intent.putExtras(bundle);
		context.startActivity(intent);

		// The slide-in transition is applied only when the caller is an Activity, since other
		// contexts have no transition to override.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(
					R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values are read first, but readExtras then overwrites them whenever the intent has
		// extras, so intent values win when present.
		if (savedInstanceState != null) {
			typeId = savedInstanceState.getString("video_type_id");
			typeName = savedInstanceState.getString("video_type_name");
		}
		readExtras();
		// initViews reads typeName for the title bar, so the values must be loaded before it runs.
		initViews();
		registerNetworkListener();
	}


	/**
	 * Takes the current wifi state before listening, so a later switch to mobile is measured
	 * against it.
	 */
	private void registerNetworkListener() {
		wifiConnected = NetworkUtils.isWifi();
		NetworkStateManager.getInstance(me).addListener((NetworkListener) this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("video_type_id", typeId);
		outState.putString("video_type_name", typeName);
	}

	/**
	 * The player is resumed before the base class's onResume, with resumeOnShow deciding whether
	 * it actually plays.
	 */
	@Override
	public void onResume() {
		if (videoPlayer != null) {
			videoPlayer.startPlayback(resumeOnShow);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (videoPlayer != null) {
			// The player's state is recorded before pausing, so a video that was already paused
			// stays paused on return.
			resumeOnShow = videoPlayer.isVideoPlaying();
			videoPlayer.pausePlayback();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Releases the player and removes the network listener that registerNetworkListener added,
	 * ending the pairing started in onCreate.
	 */
	@Override
	public void onDestroy() {
		if (videoPlayer != null) {
			videoPlayer.releasePlayer();
		}
		NetworkStateManager.getInstance(me).removeListener(this);
		super.onDestroy();
	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			typeId = extras.getString("video_type_id");
			typeName = extras.getString("video_type_name");
		}
	}

	/**
	 * The view tree is built in code: the list sits in contentLayout, the player overlays that
	 * same layout, and the loadable wrapper wraps it. Only the wrapper is added to the inflated
	 * root.
	 */
	private void initViews() {
		rootLayout = (LinearLayout) LayoutInflater.from(me).inflate(R.layout.video_list_activity, null);

		topBar = (IfengTop) rootLayout.findViewById(R.id.top_bar_video_list);
		topBar.setTextContent(typeName);

		initChannelList();
		contentLayout = new RelativeLayout(me);
		contentLayout.addView(channelList, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		videoPlayer = new VideoItemDetail(me, contentLayout);
		loadableWrapper = new LoadableViewWrapper(me, contentLayout);
		loadableWrapper.setOnRetryListener(this);

		rootLayout.addView(loadableWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		gestureDetector = SwipeGestureDetector.createFlingDetector(this);
		setContentView(rootLayout);
	}


	/**
	 * Pull-to-refresh is off, so new pages come only through the bound pager and loadPage. The
	 * adapter shares the items list that start and postExecut rely on.
	 */
	private void initChannelList() {
		channelList = new ChannelList(me, null, 0);
		channelList.setId(R.id.video_play_channel_list);
		channelList.setPullRefreshEnable(false);
		channelList.setOnScrollListener(this);
		channelList.setDivider(null);

		adapter = new VideoListChannelAdapter(me, null);
		adapter.setItems(items);
		adapter.setStartListener(this);
		channelList.setAdapter(adapter);
		channelList.bindPager(getPager());
	}

	/**
	 * The base implementation runs first, then one page is requested; count is not used.
	 */
	@Override
	public boolean loadPage(int pos, int count) {
		super.loadPage(pos, count);
		requestPage(pos);
		return false;
	}

	private void requestPage(int pageNum) {
		String url = buildUrl(pageNum);
		// Only page 1 passes true as BeanRequest's fifth argument.
		boolean isFirstPage = pageNum == 1;
		BeanRequest request = new BeanRequest(
				url, this, VideoListChannelUnits.class, ApiUrls.videoListChannelUnitsParser(), isFirstPage, 259)
				.setPriority(Request.Priority.NORMAL);

		IfengNewsApp.getBeanLoader().startLoading(request);
	}

	/**
	 * For page 2 and type id "t1" this gives VIDEO_LIST_URL?page=2&listtype=list&typeid=t1,
	 * followed by the common parameters.
	 */
	private String buildUrl(int pageNum) {
		String url = AppConfig.VIDEO_LIST_URL + "?page=" + pageNum + "&listtype=list&typeid=" + typeId;
		return UrlUtil.appendCommonParams(url);
	}

	/**
	 * A missing result, an empty unit list, a null first unit, or a null item list all give a null
	 * result, and the base class is skipped. The same happens when filtering removes every item,
	 * so a page of only untitled entries counts like an empty response.
	 */
	@Override
	public void postExecut(BeanRequest<?, ?, VideoListChannelUnits> task) {
		VideoListChannelUnits result = task.getResult();
		if (result == null || result.isEmpty() || result.get(0) == null || result.get(0).getItem() == null) {
			task.setResult((VideoListChannelUnits) null);
			return;
		}

		removeEmptyTitles(result.get(0).getItem());

		if (result.get(0).getItem().isEmpty()) {
			task.setResult((VideoListChannelUnits) null);
			return;
		}

		super.postExecut(task);
	}


	@Override
	public void loadComplete(BeanRequest<?, ?, VideoListChannelUnits> task) {
		super.loadComplete(task);
	}

	@Override
	public void loadFail(BeanRequest<?, ?, VideoListChannelUnits> task) {
		super.loadFail(task);
	}

	/**
	 * Drops null entries as well as untitled ones, using Iterator.remove so the list can be
	 * changed during the loop.
	 */
	private void removeEmptyTitles(List<VideoListChannelItemBean> list) {
		for (Iterator<VideoListChannelItemBean> iterator = list.iterator(); iterator.hasNext(); ) {
			VideoListChannelItemBean element = iterator.next();
			if (element == null || TextUtils.isEmpty(element.getTitle())) {
				iterator.remove();
			}
		}
	}

	/**
	 * This runs on every scroll, so the overlay player keeps its place over the row it is anchored
	 * to.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (playingView != null) {
			if (playingView.getTag() != null && playingView.getTag().equals("ancher")) {                 // 视频播放有效view
				int distanceX = playingView.getLeft() + ((View) playingView.getParent()).getLeft();     // 左边距 + 父容器的左边距
				int top = playingView.getTop();
				int distanceY = top + ((View) playingView.getParent()).getTop();                        // 上边距 + 父容器的上边距
				videoPlayer.setPosition(distanceX, distanceY);
			} else {                                                                                    // 视频播放无效view
				videoPlayer.closePlayer();
				playingView = null;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * A second tap on the active row only toggles the media controller. Otherwise the network is
	 * checked: network types other than 2, 3 and 4 play at once; for those three, playback depends
	 * on VideoItemDetail.allowMobilePlay, either with a warning toast or after a confirm dialog.
	 */
	@Override
	public void start(View playView, String videoUrl, int position) {
		if (videoPlayer != null && videoPlayer.isActive() && playingPosition == position) {
			VideoItemMediaController controller = videoPlayer.getMediaController();
			if (controller != null) {
				if (controller.isControllerShowing()) {
					controller.hide();
				} else {
					controller.show();
				}
			}
		} else {
			// Without a connection, a toast is shown and nothing else changes, so the current
			// video keeps playing.
			if (!NetworkUtils.isConnected()) {
				ToastHelper.getInstance(me).showControl(R.drawable.toast_network_wrong, R.string.network_err_title, R.string.network_err_message);
				return;
			}

			if (NetworkUtils.getNetworkType() != 2 && NetworkUtils.getNetworkType() != 3 && NetworkUtils.getNetworkType() != 4) {
				// The anchor and position are stored before playback starts, so onScroll and later
				// taps refer to the new row.
				playingView = playView;
				playingPosition = position;
				// The position must be a valid index into items, which is the adapter's backing
				// list.
				final String guid = items.get(position).getDocumentId();
				if (videoPlayer != null) {
					videoPlayer.playVideo(videoUrl, playingView, guid, "");
				}
			} else if (VideoItemDetail.allowMobilePlay) {
				// 提示用户正在使用流量
				new SafeToast(me).show(R.string.using_mobile_network);
				playingView = playView;
				playingPosition = position;
				final String guid = items.get(position).getDocumentId();
				if (videoPlayer != null) {
					videoPlayer.playVideo(videoUrl, playingView, guid, "");
				}
			} else {
				// 询问用户是否允许使用流量
				DialogHelper.showTwoButtonDialog(
						me,
						me.getResources().getString(R.string.video_dialog_title),
						me.getResources().getString(R.string.video_dialog_play_or_not),
						me.getResources().getString(R.string.video_dialog_positive),
						me.getResources().getString(R.string.video_dialog_negative),
						new VideoTrafficConfirmListener(this, playView, position, videoUrl),
						new VideoTrafficCancelListener(this)
				);
			}
		}
	}

	/**
	 * Adds the player's current position to the intent's extras so the detail page can continue
	 * from there, then closes the inline player before leaving.
	 */
	@Override
	public void gotoDetail(Intent intent, VideoListChannelItemBean clickedItem) {
		Bundle extras = intent.getExtras();
		extras.putInt("extra.com.ifeng.news2.video.current.position", videoPlayer.videoView.getCurrentPosition());
		intent.putExtras(extras);

		videoPlayer.closePlayer();
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		// Landscape hides the title bar and makes the window fullscreen; any other orientation
		// undoes both.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			landscape = true;
			topBar.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			landscape = false;
			topBar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of the back key is handled here, and only while the requested
		// orientation is landscape. It switches to portrait and calls setScreenMode(1) instead of
		// leaving the page.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (videoPlayer != null) {
					videoPlayer.setScreenMode(1);
				}
				// Returning true consumes the key, so onBackPressed does not run while the screen
				// leaves landscape.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Records wifi and turns on auto-play in the player.
	 */
	@Override
	public void onWifiConnected(NetworkInfo wifi) {
		wifiConnected = true;
		if (videoPlayer != null) {
			videoPlayer.setAutoPlay(true);
		}
	}

	@Override
	public void onMobileConnected(NetworkInfo mobile) {
		// Auto-play is blocked only if wifi has been seen, at registration or through
		// onWifiConnected.
		if (wifiConnected && videoPlayer != null) {
			videoPlayer.onAutoPlayBlocked();
		}
	}

	@Override
	public void onDisconnected(NetworkInfo networkInfo) {
	}

	@Override
	public LoadableView getLoadableView() {
		return loadableWrapper;
	}

	/**
	 * In portrait, the fling detector sees each touch first, and a touch it consumes never reaches
	 * the views; in landscape, touches go straight to the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (landscape) {
			return super.dispatchTouchEvent(ev);
		} else {
			return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Only direction 2 closes the page; other directions are ignored.
	 */
	@Override
	public void onSwipe(int dest) {
		if (dest == 2) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Sets the shared StatisticUtil.isBackPressed flag on every finish, including finishes
		// from a swipe or from onBackPressed.
		StatisticUtil.isBackPressed = true;
		super.finish();
		overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}
}
