/*
 * Drives a video player on a detail page. It finds the player view and side panels in a supplied
 * layout and inflates three floating layers: a full-screen title and controls layer, an ad overlay
 * with mute, orientation, next and skip buttons, and a completion layer. It adds or removes each
 * layer through the WindowManager, and a boolean flag keeps each one from being added twice.
 * Playback starts when a setPlaySources method stores the URLs and calls startPlayback, which
 * picks a URL, records its type and attaches the portrait or landscape controller. On errors the
 * static handlePlayError uses that type to fall back to a local URL or to the source loader, whose
 * onUrlLoaded callback stores a URL and posts a runnable to the view. The host activity must
 * forward lifecycle, back key and configuration changes to this class.
 */
package com.tortemex.news2.widget.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;

import java.util.ArrayList;

import unnamed.ScreenUtil;
import unnamed.ToastHelper;
import com.tortemex.news2.IfengNewsApp;
import unnamed.PlayerViewCallback;
import unnamed.LayoutHelper;
import unnamed.OrientationLayoutListener;
import unnamed.DelayedRunnable;
import unnamed.PlayButtonListener;
import unnamed.HiddenListener;
import unnamed.ShownListener;
import unnamed.StateChangeHandler;
import unnamed.PortraitShownListener;
import unnamed.PortraitHiddenListener;
import unnamed.NetworkUtils;
import unnamed.VideoSourceLoader;
import unnamed.PlaybackEventListener;
import unnamed.AppLog;
import unnamed.AppConfig;

/**
 * 主要负责整个ifengVideoView的初始化工作包括播放地址源以及最底层的布局
 * 该类中的大多数方法也主要是为了对调用ifengVideoView中的方法，方便便用户
 */

public final class VideoDetailPlay implements View.OnClickListener,
		PlayerViewCallback, PlaybackEventListener {

	/**
	 * 上下文
	 */
	public Context context;

	/**
	 * 窗口管理者布局的填充类
	 */
	private WindowManager windowManager;
	private LayoutInflater inflater;
	/**
	 * One set of window parameters is shared by all three floating layers. Each attach method
	 * overwrites width, height and usually y before adding its view, while gravity, type and flags
	 * stay as set in initViews.
	 */
	private WindowManager.LayoutParams windowParams;	
	
	/**
	 * Holds the loading tip, title, subtitle, controls panel and close button, and is added to the
	 * window by showFullscreenView.
	 */
	private View fullscreenView;
	public IfengVideoView videoView;	
	/**
	 * Container into which the portrait or landscape controller is attached.
	 */
	private RelativeLayout videoContainer;
	private View loadingView;
	private TextView titleText;
	private TextView subtitleText;
	/**
	 * Its starting visibility follows showControls, and showFullscreenView always makes it
	 * visible.
	 */
	private View controlsPanel;
	private ImageButton closeButton;
	private View leftPanel;
	private View rightPanel;
	
	/**
	 * Shows the ad skip countdown written by updateSkipCountdown, and a click on it asks the video
	 * view to skip the ad.
	 */
	private TextView skipText;
	private ImageView muteButton;
	private View nextButton;
	private View completeLayout;

	/**
	 * Its current width and height size the overlay and completion layers, so it must already be
	 * laid out when they are attached.
	 */
	private View anchorView;
	private View overlayView;
	/**
	 * Inner panel of the completion layer; it is switched between visible and invisible while the
	 * layer itself stays in the window.
	 */
	private View completePanel;

	public PlaybackEventListener playbackCallback;

	/**
	 * 播放源
	 */
	private String highUrl, lowUrl, localUrl;
	/**
	 * 视频名称
	 */
	private String title;
	/**
	 * 视频id
	 */
	private String videoId;

	/**
	 * 播放控制竖屏面板
	 */
	public PortraitController portraitController;
	/**
	 * 播放控制横屏面板
	 */
	public LandScapeMediaController landscapeController;
	public boolean fullScreenEnabled;
	/**
	 * 最底层布局容器
	 */
	public RelativeLayout playerContainer;
	/**
	 * onConfigurationChanged方法屏幕旋转调用中进行，用于标识封面的显示隐藏
	 */
	private boolean portraitRestorePending = false;
	/**
	 * 根视图
	 */
	private View rootView;
	/**
	 * 包裹被控制端的控件
	 */
	private View containerView;
	/**
	 * 最底层布局容器
	 */
	private RelativeLayout parentLayout;
	/**
	 * 横竖屏切换按钮
	 */
	public ImageView orientationButton;
	/**
	 * 是否为在线模式（false代表离线模式）
	 */
	private boolean isOnlineMode = false;
	/**
	 * 是否显示全屏视图中的控制面板
	 */
	private boolean showControls = false;
	/**
	 * 是否正在切换屏幕方向
	 */
	private boolean configChanging = false;
	/**
	 * 是否静音
	 */
	private boolean muted = false;
	/**
	 * 播放总时长
	 */
	private long duration = -1;
	/**
	 * 是否显示播放完成页
	 */
	private boolean completeShown = false;
	/**
	 * 是否已经设置过播放源并开始播放
	 */
	private boolean hasPlayed = false;				
	/**  封面预览图
	 * 封面图
	 */
	private ImageView coverView;
	/**
	 * 是否显示全屏播放视图
	 */
	private boolean fullscreenShown = false;
	/**
	 * 全屏视图是否已添加到窗口
	 */
	private boolean fullscreenAdded = false;
	/**
	 * 覆盖层是否已添加到窗口
	 */
	private boolean overlayAdded = false;
	/**
	 * 播放起始时间
	 */
	private long startPosition;
	/**
	 * 当前播放地址类型
	 */
	private VideoUrlType currentUrlType;
	/**
	 * 事件监听
	 */
	public IfengVideoView.StateChangeListener playerListener;
	/**
	 * 是否统计过
	 */
	private boolean statsReported = false;
	/**
	 * 视频播放状体监听
	 */
	private IfengVideoView.StateChangeListener stateListener;

	/**
	 * Runs neither initViews nor initControllers, so context and every view field stay null on
	 * this path.
	 */
	public VideoDetailPlay() {
	}

	/**
	 * 构造方法
	 * @param context
	 * @param rootView
	 * @param parentLayout
	 */
	private VideoDetailPlay(Context context, View rootView,
			RelativeLayout parentLayout) {
		this.context = context;
		this.rootView = rootView;
		this.parentLayout = parentLayout;
		// The mode decides the error fallback in handlePlayError: online plays localUrl, offline
		// asks the loader for a URL. showControls stays false here, so the controls panel is
		// hidden.
		this.isOnlineMode = true;

		// initViews must run first, because initControllers sets a listener on closeButton, which
		// initViews looks up.
		initViews(this.rootView, this.parentLayout);
		initControllers();		
	}

	/**
	 * 构造方法
	 * @param context
	 * @param rootView
	 * @param parentLayout
	 */
	public VideoDetailPlay(Context context, View rootView,RelativeLayout parentLayout,String vid) {
		this(context, rootView, parentLayout);
		// The statistics reporters skip their record while this id is empty.
		videoId= vid;
	}

	/**
	 * 构造方法
	 * @param context
	 * @param rootView
	 * @param containerView
	 * @param coverView
	 * @param parentLayout
	 */
	public VideoDetailPlay(Context context, View rootView,
			View containerView, ImageView coverView, RelativeLayout parentLayout,String vid) {
		this.context = context;
		this.rootView = rootView;
		this.containerView = containerView;
		this.parentLayout = parentLayout;
		this.coverView = coverView;
		// Offline mode with the controls panel hidden.
		this.isOnlineMode = false;
		this.videoId=vid;
		this.showControls = false;

		// showControls must be assigned before this call, because initViews reads it to set the
		// controls panel visibility.
		initViews(this.rootView, this.parentLayout);
		initControllers();	
	}

	/**
	 * 构造方法
	 * @param context
	 * @param rootView
	 * @param containerView
	 * @param coverView
	 * @param parentLayout
	 */
	public VideoDetailPlay(Context context, View rootView,
			View containerView, ImageView coverView, RelativeLayout parentLayout) {
		this.context = context;
		this.rootView = rootView;
		this.containerView = containerView;
		this.parentLayout = parentLayout;
		this.coverView = coverView;
		// Online mode with the controls panel shown.
		this.isOnlineMode = true;
		this.showControls = true;

		initViews(this.rootView, this.parentLayout);
		initControllers();	
	}

	/**
	 * 初始化视图
	 * @param rootView
	 * @param parentLayout
	 */
	private void initViews(View rootView, RelativeLayout parentLayout) {	
		//调整播放区域布局
		LayoutHelper.setPortraitSize(parentLayout,context);
		// 根布局
		playerContainer = (RelativeLayout) rootView.findViewById(R.id.root);
		// Controllers are attached inside this container.
		videoContainer = (RelativeLayout) rootView.findViewById(R.id.centerLayout);
		leftPanel = rootView.findViewById(R.id.leftPanel);
		rightPanel = rootView.findViewById(R.id.rightPanel);
		videoContainer = (RelativeLayout) rootView.findViewById(R.id.centerLayout);
		
		// 视频播放
		videoView = (IfengVideoView) rootView.findViewById(R.id.detailmediaplayer);
		// 视频广告接口控制器
		videoView.setVideoAdController(this);
		// Reference area for sizing the floating layers.
		anchorView = rootView.findViewById(R.id.contentlayout);
		
		// 布局填充类
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//播放完成层
		completeLayout = inflater.inflate(R.layout.video_full_complete, null);
		//播放完毕
		completePanel = completeLayout.findViewById(R.id.completePanel);
		//全屏视图
		fullscreenView = inflater.inflate(R.layout.video_full, null);
		//加载进度条
		loadingView = fullscreenView.findViewById(R.id.tipLoading);
		titleText = (TextView) fullscreenView.findViewById(R.id.title);
		controlsPanel = fullscreenView.findViewById(R.id.controlspanel);
		subtitleText = (TextView) fullscreenView.findViewById(R.id.subtitle);
	
		// Its click handler is set in initControllers.
		closeButton = (ImageButton) fullscreenView.findViewById(R.id.close);

		// Ad overlay, added to the window by attachOverlay.
		overlayView = inflater.inflate(R.layout.videodetail_videoview, null);

		muteButton = (ImageView) overlayView.findViewById(R.id.sound);

		orientationButton = (ImageView) overlayView.findViewById(R.id.orientationButton);		
		skipText = (TextView) overlayView.findViewById(R.id.skipText);		
		nextButton = overlayView.findViewById(R.id.next);
		// This one listener serves all four overlay buttons, and onClick tells them apart by view
		// id.
		nextButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
		orientationButton.setOnClickListener(this);
		skipText.setOnClickListener(this);

		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);		
		// NOT_FOCUSABLE keeps key events, including back, going to the activity window beneath the
		// floating layers. SPLIT_TOUCH lets a touch sequence be split between windows.
		final int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

		windowParams = new WindowManager.LayoutParams();
		// Layers are anchored at the top and later pushed down by the status bar height through y.
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = 0;
		windowParams.format = PixelFormat.TRANSLUCENT;
		// Floating layers are added as application sub-panel windows.
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
		windowParams.flags |= flags;
		windowParams.token = null;
		windowParams.windowAnimations = 0;
		// Reads showControls, so every constructor must set it before calling initViews.
		if (showControls) {
			controlsPanel.setVisibility(View.VISIBLE);
		} else {
			controlsPanel.setVisibility(View.GONE);
		}
		//视频播放状体监听
		stateListener = new StateChangeHandler(this);
	}

	/**
	 * 初始化视频视频播放控制面板
	 */
	private void initControllers() {
		//横屏下面板控制
		 landscapeController = new LandScapeMediaController(context, isOnlineMode);
		 // Each listener object receives this instance, so its callbacks can reach this class.
		 landscapeController.setOnShownListener(new ShownListener(this, (byte) 0));
		 landscapeController.setOnHiddenListener(new HiddenListener(this, (byte) 0));
		 //竖屏下面板控制
		 portraitController = new PortraitController(context, isOnlineMode);
		 portraitController.setOnShownListener(new PortraitShownListener(this, (byte) 0));
		 portraitController.setOnHiddenListener(new PortraitHiddenListener(this, (byte) 0));		 
		 // Close button handler for the full-screen layer.
		 closeButton.setOnClickListener(new PlayButtonListener(this, (byte) 0));
	}

	/**
	 * 初始化播放器并开始播放
	 */
	private void startPlayback() {
		AppLog.debug("VideoDetailPlay", "开始初始化播放器了~~");
		// The listener is set before any startPlay call, so state changes raised while starting
		// reach it.
		videoView.setStateChangeListener(stateListener);
		// If either URL is empty, the error state goes straight to the listener and nothing is
		// started, hasPlayed stays false and no controller is attached.
		if (TextUtils.isEmpty(highUrl) || TextUtils.isEmpty(lowUrl)) {
			stateListener.onStateChanged(IfengVideoView.StateChangeListener.State.error);
		} else {	
			// Every start from here begins at position zero.
			startPosition = 0;// 从头开始播放
			// High quality is tried only when the config flag is set and Wi-Fi is connected. For
			// example, with the flag set on mobile data, lowUrl plays and the type becomes low.
			if (AppConfig.preferHighQuality && NetworkUtils.isWifiConnected()) {
				if (!TextUtils.isEmpty(highUrl)) {
					videoView.startPlay(highUrl, isOnlineMode, startPosition);
					// The recorded type drives handlePlayError's fallback choice.
					currentUrlType = VideoUrlType.high;
				} else if (!TextUtils.isEmpty(lowUrl)) {
					videoView.startPlay(lowUrl, isOnlineMode, startPosition);
					currentUrlType = VideoUrlType.low;
				} else {
					// none makes handlePlayError fall through to its message branch.
					currentUrlType = VideoUrlType.none;
					Toast.makeText(context, R.string.video_player_not_ready, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!TextUtils.isEmpty(lowUrl)) {
					videoView.startPlay(lowUrl, isOnlineMode, startPosition);
					currentUrlType = VideoUrlType.low;
				} else {
					currentUrlType = VideoUrlType.none;
					Toast.makeText(context, R.string.video_player_not_ready, Toast.LENGTH_SHORT).show();
				}
			}
			 // The controller is chosen from the orientation at this moment;
			 // onConfigurationChanged swaps it later.
			 if (videoView != null) {
				if (isLandscape()) {
					videoView.attachController(landscapeController, videoContainer);
				} else {
					videoView.attachController(portraitController, videoContainer);
				}
			} else {
				AppLog.logError("VideoDetailPlay", null, "绑定服务的过程中ifengVideoView销毁了！！！");
			}
			
			setTitle(title);
			// exitFullscreenOrActivity releases the video view only after this flag is set.
			hasPlayed = true;			
		}
	}	

	/**
	 * 停止播放方法
	 */
	public void stopPlayback() {
		 // Pauses first, then stops only if playback is still active, and finally resets the
		 // portrait controls.
		 if (videoView.isPlaying()) {
			videoView.pause();
		 }
		 if (videoView.isPlaybackActive()) {
			videoView.stopPlayback();
		 }
		 if (portraitController != null) {
			portraitController.reset();
		 }		
	}

	/**
	 * 恢复播放
	 */
	public void resumePlayback() {
		 // Starts only when not already playing, so repeated calls are harmless.
		 if (!videoView.isPlaying()) {
			videoView.start();
		 }		
	}
	
	/**
	 * 移除全屏视图
	 */
	public void detachFullscreenView() {
		 // The flag prevents a removeView call for a view that was never added.
		 if (fullscreenAdded) {
			windowManager.removeView(fullscreenView);
			fullscreenAdded = false;
		 }		
	}	
	/**
	 * 添加覆盖层视图
	 */
	public void attachOverlay() {
		if (!overlayAdded) {
			// Sizes the overlay to the anchor, e.g. an anchor of 1080x608 gives a 1080x608 window
			// offset by the status bar height.
			windowParams.width = anchorView.getWidth();
			windowParams.height = anchorView.getHeight();

			if (context instanceof Activity) {
				int top = ScreenUtil.getStatusBarHeight((Activity) context);
				// A negative status bar height is clamped to zero, so the layer never sits above
				// the screen top.
				windowParams.y = (top < 0) ? 0 : top;
			}

			// Detaches the view from any previous parent first, so the window manager receives a
			// parentless view.
			ViewGroup parent = (ViewGroup) overlayView.getParent();
			if (parent != null) {
				parent.removeView(overlayView);
			}
			windowManager.addView(overlayView, windowParams);
			// Set only after addView returns, so a failing add leaves the flag false.
			overlayAdded = true;
		}
	}	
	/**
	 * 移除覆盖层视图
	 */
	public void detachOverlay() {
		// Removes only what this object added, tracked by overlayAdded.
		if (overlayAdded) {
			windowManager.removeView(overlayView);
			overlayAdded = false;
		}
	}	
	/**
	 * 隐藏关闭按钮
	 */
	public void hideCloseButton() {
		 if (closeButton != null) {
			closeButton.setVisibility(View.GONE);
		 }		
	}	
	/**
	 * 添加播放完成层
	 */
	private void attachCompletePanel() {
		// Same sizing as attachOverlay, except that the status bar height is used without
		// clamping.
		if (!completeShown) {
			windowParams.width = anchorView.getWidth();
			windowParams.height = anchorView.getHeight();

			if (context instanceof Activity) {
				windowParams.y = ScreenUtil.getStatusBarHeight((Activity) context);
			}

			ViewGroup parent = (ViewGroup) completeLayout.getParent();
			if (parent != null) {
				parent.removeView(completeLayout);
			}
			windowManager.addView(completeLayout, windowParams);
			completeShown = true;
		}
	}
	/**
	 * 移除完成播放
	 */
	private void detachCompletePanel() {
		// Guarded by completeShown, so calling it repeatedly is harmless.
		if (completeShown) {
			windowManager.removeView(completeLayout);
			completeShown = false;
		}
	}	
	
	/**
	 * @param url
	 * @param title
	 */
	public void setPlaySources(String url,String backupUrl, String title) {
		// url becomes the high source and backupUrl the low one; duration is left unchanged, so
		// reportPlayEnd uses the earlier value or the default of -1.
		startPosition = 0;
		this.title = title;
		this.highUrl = url;
		this.lowUrl = backupUrl;
		startPlayback();
	}	
	
	/**
	 * 设置播放地址包括本地地址
	 * @param highUrl
	 * @param lowUrl
	 * @param localUrl
	 * @param title
	 * @param vid 视频播放id
	 */
	public void setPlaySourcesWithVid(String highUrl, String lowUrl,String localUrl , String title,String vid) {
		// Passes a duration of 0 and no ads. Since 0 is not -1, reportPlayEnd will still record,
		// with a duration of 0.
		setPlaySourcesWithAds(highUrl, lowUrl ,localUrl, title,0,vid, null);
	}
	
	/**
	 * 设置播放地址包括本地地址和广告集合地址
	 * @param highUrl
	 * @param lowUrl
	 * @param localUrl
	 * @param title
	 * @param duration
	 * @param vid
	 * @param adData
	 */
	public void setPlaySourcesWithAds(String highUrl, String lowUrl,String localUrl,
			String title, long duration,String vid , ArrayList<VideoAdData> adData  ) {
		
		startPosition = 0;		
		this.title = title;
		this.highUrl = highUrl;
		this.lowUrl = lowUrl;
		this.duration = duration;
		this.videoId  = vid;
		this.localUrl = localUrl;

		// Ad data is handed over before startPlayback, so the view has it when playback begins.
		videoView.setAdData(adData);
		startPlayback();
	}
		

	/**
	 * Reads the current resource configuration, not the orientation the activity requested.
	 */
	private boolean isLandscape() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound:
			// Toggles mute: false becomes true, the voice-off icon is shown and the view is muted.
			muted = !muted;
			int id = muted ? R.drawable.fullscreen_icon_voice_off
					: R.drawable.fullscreen_icon_voice_on;
			muteButton.setImageDrawable(context.getResources().getDrawable(id));
			videoView.setMute(muted);
			break;
		case R.id.orientationButton:
			// Assumes the context is an Activity; the ClassCastException is not caught.
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				// Compares the requested orientation, not the actual one, so from an unspecified
				// request a click always asks for landscape.
				if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					orientationButton.setImageResource(R.drawable.icon_animation_full_hd_to_ld);
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					orientationButton.setImageResource(R.drawable.icon_animation_full_ld_to_hd);
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				// The overlay is removed because its size was fixed from the old anchor size; the
				// layout listener receives this instance after the anchor's next layout pass.
				detachOverlay();
				anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new OrientationLayoutListener(this));
			}

			break;

		case R.id.next:
			videoView.playNext();
			break;
		case R.id.skipText:
			videoView.skipAd();
			break;
		}
	}

	/**
	 * 重置播放窗口布局
	 */
	 public void resetPlayerLayout() {
		// Resets the view, restores the cover and side panels, then removes the completion and ad
		// layers.
		if (videoView != null) {
			videoView.reset();
		}

		// In landscape the cover is stretched to fill its parent; this happens only when both the
		// cover and the container exist.
		if (isLandscape() && coverView != null) {
			if (containerView != null) {
				RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
				coverParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				coverParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				coverView.setLayoutParams(coverParams);
			}
		}
		
		if (containerView != null) {
			containerView.setVisibility(View.VISIBLE);
		}
		
		 if (leftPanel != null) {
			 leftPanel.setVisibility(View.VISIBLE);
		 }
		 if (rightPanel != null) {
			 rightPanel.setVisibility(View.VISIBLE);
		 }

		detachCompletePanel();
		detachOverlay();
	}

	/**
	 * 显示播放完成页
	 */
	public void showCompleteView() {
		// Shows the panel and attaches its layer. attachCompletePanel does nothing if the layer is
		// already in the window, but the visibility change still applies.
		completePanel.setVisibility(View.VISIBLE);
		attachCompletePanel();
	}

	/**
	 * 显示播放完成层，隐藏其中的完成面板
	 */
	public void hideCompleteView() {
		// The layer stays attached with an invisible panel, so it still covers the anchor area.
		completePanel.setVisibility(View.INVISIBLE);
		attachCompletePanel();
	}

	/**
	 * 视频标题
	 * @param title 视屏标题
	 */
	private void setTitle(String title) {
		// Both text views receive the same string.
		this.titleText.setText(title);
		this.subtitleText.setText(title);
	}

	/**
	 * 加载在线源
	 */
	private void loadOnlineSource() {
		// Always asks for the low URL; the result arrives through onUrlLoaded.
		VideoSourceLoader.getInstance().loadUrl(lowUrl, this);
	}

	/**
	 * url获取地址成功回调
	 * @param url 获取到的url
	 */
	@Override
	public void onUrlLoaded(String url) {
		// The loaded URL replaces localUrl, and the posted runnable runs later on the view's UI
		// thread.
		this.localUrl = url;
		if (videoView != null) {
			videoView.post(new DelayedRunnable(this));
		}		
	}

	/**
	 * 播放本地的视频源
	 */
	private void playLocalUrl() {
		// An empty local URL ends the attempt with a toast and a layout reset; otherwise it plays
		// from startPosition, which the setPlaySources methods set to 0.
		if (TextUtils.isEmpty(localUrl)) {
			Toast.makeText(context, R.string.video_player_not_ready, Toast.LENGTH_SHORT).show();
			resetPlayerLayout();
		} else {			
			videoView.startPlay(localUrl, isOnlineMode, startPosition);
			currentUrlType = VideoUrlType.location;
		}
	}


	/**
	 * 播放器区域（覆盖层和完成层按它的大小）
	 */
	public static View getAnchorView(VideoDetailPlay vp) {
		// Static accessors let the helper listener classes reach private members.
		return vp.anchorView;
	}

	/**
	 * 播放在线源加载得到的地址
	 */
	public static void playLocalSource(VideoDetailPlay vp) {
		vp.playLocalUrl();
	}

	/**
	 * 播放统计信息上报
	 * @param yn 上报的完成标识
	 */
	public static void reportPlayEnd(VideoDetailPlay vp, String yn) {
		// Builds a record shaped as vid=<id>$pdur=<formatted duration>$yn=<flag>. Nothing is
		// recorded when the id is empty or the duration is still -1.
		if (!TextUtils.isEmpty(vp.videoId) && vp.duration != -1 ) {
		    StatisticUtil.addRecord(StatisticRecordAction.v, "vid=" + vp.videoId + "$pdur=" + StatisticUtil.formatDuration(vp.duration) + "$yn=" + yn);
		    vp.statsReported = true;
		}
	  
	}	

	/**
	 * 通用退出时间统计上报
	 * @param duration 播放时长
	 */
	public static void reportPlayDuration(VideoDetailPlay vp, long duration) {
		// Same record shape, but with the duration passed in and the flag fixed to yes.
		if (!TextUtils.isEmpty(vp.videoId) && duration != -1 ) {
		    StatisticUtil.addRecord(StatisticRecordAction.v, "vid=" + vp.videoId + "$pdur=" + StatisticUtil.formatDuration(duration) + "$yn=yes");
		    vp.statsReported = true;
		}
	  
	}

	/**
	 * 播放出错时按当前地址类型切换播放源
	 */
	public static void handlePlayError(VideoDetailPlay vp, String message) {
		Log.w("VideoDetailPlay", "handlePlayError\t...");
		// With no network the player resets. A high or low failure falls back by mode, and a
		// failed local source ends with a toast. For example, high failing online plays localUrl,
		// and low is not retried.
		if (!NetworkUtils.isNetworkAvailable()) {
			Log.w("VideoDetailPlay", "当前网络不可用！！！！！！");
			Toast.makeText(vp.context, R.string.video_player_no_network, Toast.LENGTH_SHORT).show();
			vp.resetPlayerLayout();
		} else if (VideoUrlType.high.equals(vp.getUrlType())) {
			if (vp.isOnlineMode) {
				vp.playLocalUrl();
			} else {
				vp.loadOnlineSource();
			}
		} else if (VideoUrlType.low.equals(vp.getUrlType())) {
			if (vp.isOnlineMode) {
				vp.playLocalUrl();
			} else {
				vp.loadOnlineSource();
			}
		} else if (VideoUrlType.location.equals(vp.getUrlType())) {
			Toast.makeText(vp.context, R.string.video_player_not_ready, Toast.LENGTH_SHORT).show();
			vp.resetPlayerLayout();
		} else if (message != null) {
			Toast.makeText(vp.context, message, Toast.LENGTH_SHORT).show();
			vp.resetPlayerLayout();
		}
	}

	/**
	 * 添加全屏视图
	 */
	public static void showFullscreenView(VideoDetailPlay vp) {
		// The full-screen layer spans the full width, fits its content height and sits below the
		// status bar.
		if (!vp.fullscreenAdded) {
			vp.controlsPanel.setVisibility(View.VISIBLE);
			vp.loadingView.setVisibility(View.GONE);
			WindowManager.LayoutParams params = vp.windowParams;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			if (vp.context instanceof Activity) {
				params.y = ScreenUtil.getStatusBarHeight((Activity) vp.context);
			}
			ViewGroup parent = (ViewGroup) vp.fullscreenView.getParent();
			if (parent != null) {
				parent.removeView(vp.fullscreenView);
			}
			vp.windowManager.addView(vp.fullscreenView, vp.windowParams);
			vp.fullscreenAdded = true;
		}
	}

	/**
	 * 检查在线播放时的网络状态，无网络时暂停并提示
	 */
	public static void checkNetworkState(VideoDetailPlay vp) {
		if (TextUtils.isEmpty(vp.highUrl) || TextUtils.isEmpty(vp.lowUrl) || URLUtil.isHttpUrl(vp.highUrl)
				|| URLUtil.isHttpUrl(vp.lowUrl)) {
			// Without a network the video pauses and a tip with the network icon is shown.
			if (!NetworkUtils.isNetworkAvailable()) {
				vp.videoView.pause();
				ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.tip_network_icon, R.string.video_list_no_net, R.string.video_list_check_net);
			} else if (NetworkUtils.isNetworkAvailable()) {
				NetworkUtils.checkNetworkType();
			}
		}
	}
	
	/**
	 * 横屏时退出全屏，否则关闭页面
	 */
	@SuppressLint("InlinedApi")
	public void exitFullscreenOrActivity() {
		// In landscape this only leaves full screen: it hides the controller, clears both window
		// flags and requests sensor portrait on API 9 and later. In portrait it finishes the
		// activity.
		if (isLandscape()) {			
			landscapeController.hide();
			setFullscreenFlag(false);
			((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}		
		} else {			
			if (hasPlayed) {
				// Releases the player only if startPlayback actually started something.
				videoView.release(true);
			}
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
	}

	/**
	 * 处理播放按返回键
	 * 
	 * @param keyCode
	 * @param histroyBack
	 * 
	 * @return bool
	 */
	public boolean onBackKey(int keyCode, boolean histroyBack) {
		// The back key is always consumed after exitFullscreenOrActivity; any other key returns
		// the caller's value unchanged.
		boolean rtn = histroyBack;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitFullscreenOrActivity();
			rtn = true;
		}

		return rtn;
	}

	
	/**
	 * 是否有拦截
	 * 
	 * @param goBack
	 * @return boolean
	 */
	public boolean shouldInterceptBack(boolean goBack) {
		// Returns true in landscape when the controller is hidden and the video is prepared;
		// otherwise it echoes goBack.
		boolean intercepted = goBack;
		if (isLandscape()) {
			if (!landscapeController.isShowing() && videoView.isPrepared()) {
				intercepted = true;
			}
		}
		return intercepted;
	}
	
	
	/**
	 * 生命周期的重启
	 */
	public void onRestart() {
		AppLog.debug("VideoDetailPlay", "---------------------onRestart()-----------------");
		if (videoView != null) {
			videoView.onRestart();
		}
	}

	/**
	 * 生命周期的暂停
	 */
	public void onPause() {
		AppLog.debug("VideoDetailPlay", "-----------onPause()---------------");
		if (videoView != null)
			videoView.onPause();
	}

	/**
	 * 生命周期的恢复
	 */
	public void onResume() {
		AppLog.debug("VideoDetailPlay", "----------------onResume()------------------- ");
		// Without a network it only shows a toast and attaches the completion layer with its panel
		// hidden.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(context, R.string.video_player_no_network, Toast.LENGTH_SHORT).show();
			hideCompleteView();
		} else {
			videoView.start();
		}
	}

	/**
	 * 生命周期的停止
	 */
	public void onStop() {
		AppLog.debug("VideoDetailPlay", "-----------onStop()---------------");
		if (videoView != null) {
			videoView.onStop();
		}
	}

	/**
	 * 生命周期的销毁
	 */
	public void onDestroy() {
		AppLog.debug("VideoDetailPlay", "-----------onDestroy()---------------");	
		// Removes every floating layer before releasing the shared source loader.
		detachCompletePanel();
		if (isLandscape()) {
			// In landscape the full-screen view is removed only when fullscreenShown is set; in
			// portrait fullscreenAdded decides.
			if (fullscreenShown) {
				windowManager.removeView(fullscreenView);
				fullscreenShown = false;
			}
		} else {
			detachFullscreenView();
		}
		detachOverlay();
		VideoSourceLoader.getInstance().release();
		//默认执行gc
		System.gc();
	}

	/**
	 * 封面隐藏显示标记
	 * @param porraitRestorePending
	 */
	public void setPortraitRestorePending(boolean porraitRestorePending) {
		// Read by onConfigurationChanged when returning to portrait.
		this.portraitRestorePending = porraitRestorePending;
	}

	/**
	 * 是否显示全屏视图中的控制面板
	 * @return boolean
	 */
	public boolean isShowControls() {
		return showControls;
	}
	
	/**
	 * 屏幕旋转时调整布局
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {

		// Set on every rotation and not cleared here.
		configChanging = true;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape sets the window full-screen flag, stretches the parent layout and attaches
			// the landscape controller.
			setFullscreenFlag(true);
			setTitle(title);
			ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			parentLayout.setLayoutParams(params);
			parentLayout.requestLayout();

			if (videoView != null) {
				videoView.updateProgress(1, 0.0f);
				videoView.attachController(landscapeController, videoContainer);
			}
		} else {

			// When the flag is set, returning to portrait shows the container and gives the cover
			// the small cover height from resources.
			if (portraitRestorePending && coverView != null){
				if (containerView != null) {
					containerView.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
					coverParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					coverParams.height = context.getResources().getDimensionPixelSize(R.dimen.video_player_small_cover_height);
					coverView.setLayoutParams(coverParams);
					containerView.requestLayout();
				}
			}
			
			setTitle(title);
			setFullscreenFlag(false);
		    // Restores the portrait player size, then attaches the portrait controller.
		    LayoutHelper.setPortraitSize(parentLayout, context);
		
			if (videoView != null) {
				videoView.updateProgress(1, 0.0f);
				videoView.attachController(portraitController, videoContainer);
			}
		}
	}

	/**
	 * 设置全屏播放标识恢复正常模式
	 * @param enabled 是否是全屏
	 */
	private void setFullscreenFlag(boolean enabled) {
		// Flips only the full-screen bit and reapplies the attributes; the context must be an
		// Activity.
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams attribs = window.getAttributes();
		if (enabled) {
			attribs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attribs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		window.setAttributes(attribs);
	}

	/**
	 * 播放类型的枚举
	 * @return VideoUrlType
	 */
	private VideoUrlType getUrlType() {
		// A null type reads as none, so an error before any start reaches handlePlayError's
		// message branch.
		return currentUrlType != null ? currentUrlType : VideoUrlType.none;
	}

	/**
	 * 设置视频串流是否静音
	 * @param muted 是否静音
	 */
	public void setVideoMuted(boolean muted) {
		if (videoView != null) {
			// A static call, so it is not tied to this view instance; the null check only gates
			// the call.
			IfengVideoView.setStreamMute(muted);
		}
	}

	/**
	 * 实现IfengVideoView中PlayerViewCallback所有的方法
	 */
	@Override
	public void showAdOverlay() {
		attachOverlay();
	}

	@Override
	public void hideAdOverlay() {
		detachOverlay();
	}

	@Override
	public void updateSkipCountdown(int seconds) {
		// Formats seconds to two digits, e.g. 5 gives the prefix, then 05 and s; the white span
		// covers only the two-character prefix.
		CharSequence text = "跳过" + String.format("%02d", seconds) + "s";
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		skipText.setText(style);
	}

	@Override
	public void showCompleteLayer() {
		// Attaches the layer without changing the panel's current visibility.
		attachCompletePanel();
	}

	/**
	 * 视频地址类型
	 */
	enum VideoUrlType {

		/**
		 * 高清
		 */
		high,
		/**
		 * 普清
		 */
		low,
		/**
		 * 本地
		 */
		location,
		/**
		 * 无视频
		 */
		none;
	}

}
