/*
 * Runs the player screen for an audio program. It loads the program's audio list either from the
 * network or from completed downloads and hands it to a bound background playback service through
 * command intents. It then mirrors the service's state in the seek bar, play controls, purchase
 * banner, download button and collection icons. Status changes arrive through a non-exported
 * broadcast receiver, and the playback position is polled once per second while the screen is
 * resumed. Pull-down and load-more on the play list fetch neighbouring pages with action "down" or
 * "up", trim overlap against recommendList and merge the new audios into the service's own list.
 * Purchase, download, share and collection all act on the audio the service reports as current, so
 * they do nothing or show a hint until the service is bound.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioData;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.AudioPlayer;
import unnamed.BaseListAdapter;
import unnamed.BeanRequest;
import unnamed.DeviceInfoUtils;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.FmPayDialogs;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageOverlayUtil;
import com.bumptech.glide.request.target.Target;
import unnamed.ImageUrlUtil2;
import unnamed.ListAdapterConfig;
import unnamed.LoadListener;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.RetryListener;
import unnamed.SafeToast;
import unnamed.ShareDialog;
import unnamed.SubscriptionManager;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.VideoParams;
import unnamed.VideoUtils;
import unnamed.ActivityRouter;
import unnamed.CollectionManager;
import unnamed.ViewBounceHelper;
import unnamed.WechatResultHandler;

/**
 * The activity is itself the service connection, the click and seek bar listener, the purchase
 * result listener and the player callback, so each registration passes this one instance.
 * onDestroy must undo the service-side registrations.
 */
@NBSInstrumented
public class FMDetailActivity extends IfengListLoadableActivity<AudioDetailItem> implements ServiceConnection, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, FmPayDialogs.PurchaseResultListener, SwipeCallback, AudioPlayService.PlayListener,
		PageListViewWithHeader.ListViewListener {
	/**
	 * Carries download progress back to the main thread. Every download listener clears all
	 * pending messages on this handler before posting, so only the newest update survives a burst,
	 * across all downloads sharing it.
	 */
	private Handler handler = new Handler();

	/**
	 * Used only by the progress poll, so stopProgressUpdates can remove that runnable without
	 * touching queued download updates.
	 */
	private Handler progressHandler = new Handler();

	/**
	 * 播放列表
	 */
	private ArrayList<AudioRsource> recommendList = new ArrayList<>();

	/**
	 * 需要启动播放操作
	 */
	private boolean needPlayAction = false;

	/**
	 * 播放开始位置
	 */
	private long startPosition = 0;

	/**
	 * 更多菜单
	 */
	private Dialog moreDialog;

	/**
	 * 下载地址集合
	 */
	private HashMap<String, String> downloadingPaths = new HashMap<>();

	/**
	 * When true, the list is built from completed downloads instead of the network. Subscription,
	 * program info and the program page then use the current audio's own program fields instead of
	 * detailItem's.
	 */
	private boolean fromDiscCache = false;

	/**
	 * Assigned in initIntentData and reused as the statistics page id, the purchase page id, the
	 * collection page id and the referrer of the program page.
	 */
	private String pageId;

	/**
	 * 节目id
	 */
	private String programId;

	/**
	 * 音频id
	 */
	private String playingId;

	/**
	 * 是否调用下拉加载更多
	 */
	private boolean pullRefreshEnabled = true;

	/**
	 * 当前音频的购买数据
	 */
	private PurchaseResult purchaseResult;

	/**
	 * 是否下载过音频
	 */
	private boolean downloaded = false;

	/**
	 * The program detail currently shown. It is replaced on every load, or by the service's own
	 * item when the service already holds the requested audio. It stays null until one of those
	 * arrives, which is why most actions check it first.
	 */
	protected AudioDetailItem detailItem;

	/**
	 * Renders recommendList in the slide-up play list. It is refreshed on every player broadcast
	 * so the playing marker follows the service.
	 */
	private BaseListAdapter<AudioRsource> playListAdapter;

	/**
	 * Assigned only in onServiceConnected. getCurrentRsource and every player action go through
	 * it, so they all see no current audio until binding completes.
	 */
	private AudioPlayService playService;

	private IfengBottomToolbar bottomToolbar;

	private ChannelList channelList;

	private GalleryListRecyclingImageView programThumbnail;

	private TextView programTitleText;

	private TextView subscribedCountText;

	private ImageView subscribeImage;

	private TextView programDescriptionText;

	private ImageView quickPurchaseImage;

	private TextView currentTimeText;

	private TextView totalTimeText;

	private SeekBar seekBar;

	private ImageView downloadImage;

	private ImageView lastAudioImage;

	private ImageView nextAudioImage;

	private ImageView playOrPauseImage;

	/**
	 * Its visibility doubles as a busy flag: play list row clicks are ignored while it is shown.
	 */
	private ImageView loadingImage;

	private View checkListLayout;

	private View bottomShareImage;

	private View programInfoLayout;

	LoadableViewWrapper loadableWrapper;

	/**
	 * 播放列表背景
	 */
	private View playListBgLayout;

	/**
	 * 播放列表
	 */
	private View playListLayout;

	/**
	 * 取消播放列表
	 */
	private TextView closePlayListText;

	/**
	 * The loading image's background drawable. showLoading starts it, and both the playing and
	 * stopped states stop it and hide the image.
	 */
	private AnimationDrawable loadingAnimation;

	private View cachePlayingLayout;

	private ImageView bottomBackImage;

	private ImageView bottomCollectionImage;

	/**
	 * 当前正在播放音频
	 */
	AudioRsource currentRsource;

	/**
	 * 手势监听
	 */
	private SwipeGestureDetector touchHelper;

	/**
	 * 背景图
	 */
	private GalleryListRecyclingImageView bgImage;

	/**
	 * The card's size and margins, scaled from a 720x1280 design by initDimensions and applied to
	 * the card view at the end of initViews.
	 */
	private int cardWidth;
	private int cardHeight;
	private int cardTopMargin;
	private int cardBottomMargin;

	/**
	 * Purchase banner. animatePurchaseLayout fades it in or out; onServiceConnected sets it
	 * directly without animation.
	 */
	private View purchaseLayout;

	/**
	 * 退出时返回的resultCode
	 */
	private int resultCode = 500;

	/**
	 * Passed to the permission helper and matched in onRequestPermissionsResult to resume a
	 * pending download.
	 */
	private final int storagePermissionRequestCode = 124;

	/**
	 * Whether the current audio is in the user's collection. toggleCollection reads it to choose
	 * between remove and add, and the add and remove callbacks update it.
	 */
	private boolean collected = false;

	/**
	 * Reacts to the recharge action. On a "success" pay_result it shows the success dialog with
	 * the purchaseResult stored by onResult. Once the dialog confirms, it reloads the detail and
	 * sets resultCode to 200, which finish hands back to the caller.
	 */
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getStringExtra("pay_result"), "success")) {
				FmPayDialogs.showPaySuccessDialog(purchaseResult, FMDetailActivity.this,
						new FmPayDialogs.SuccessCallback() {
							@Override
							public void onSuccess() {
								if (TextUtils.equals(intent.getStringExtra("pay_result"), "success")) {
									reloadData();
									resultCode = 200;
								}
							}
						}, "wx_pay");
			}
		}
	};

	/**
	 * Handles the three items of the bottom "more" dialog. Each dismisses the dialog first and
	 * then starts the download, collection toggle or share flow.
	 */
	private View.OnClickListener moreMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			switch (v.getId()) {
				case R.id.tv_fm_detail_top_menu_download:
					if (moreDialog != null) {
						moreDialog.dismiss();
					}
					downloadCurrent();
					break;
				case R.id.tv_fm_detail_top_menu_fav:
					if (moreDialog != null) {
						moreDialog.dismiss();
					}
					toggleCollection();
					break;
				case R.id.tv_fm_detail_top_menu_share:
					if (moreDialog != null) {
						moreDialog.dismiss();
					}
					share();
					break;
				default:
					break;
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	/**
	 * Remembers the last background image URL Glide reported as ready.
	 */
	private String lastImageUrl = null;

	/**
	 * Each broadcast first resets the controls to the stopped look and redraws the current audio,
	 * then applies the status-specific state. A status without its own case therefore ends in the
	 * stopped look. A missing status extra reads as 0.
	 */
	private BroadcastReceiver playerStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			int status = intent.getIntExtra("key_play_status", 0);
			AudioRsource bean = getCurrentRsource();

			if (bean != null) {
				showStoppedState();
				updateCurrentAudio(bean, status);
			}
			// Redrawn on every broadcast so the row marker moves to the audio the service now
			// reports as current.
			if (playListAdapter != null && detailItem != null) {
				playListAdapter.notifyDataSetChanged();
			}

			// Status 1 shows the spinner and locks the controls, 2 shows the pause icon, 3 and 4
			// the stopped look, and 5 fades the purchase banner by whether the current audio can
			// be bought.
			switch (status) {
				case 0:
					// Status 0 on the status-changed action makes the next play/pause press send
					// command 101 with the full detailItem instead of the plain toggle command
					// 103.
					if ("action_player_status_changed_ina".equals(action)) {
						showStoppedState();
						needPlayAction = true;
					}
					break;
				case 1:
					showLoading();
					break;
				case 2:
					showPlayingState();
					break;
				case 3:
					showStoppedState();
					break;
				case 4:
					showStoppedState();
					break;
				case 5:
					animatePurchaseLayout(bean.couldBePurchased());
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Views are bound before the receivers are registered and the service is bound, because the
	 * first broadcast or onServiceConnected writes straight into them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm_detail);

		// initStatistics reads pageId, which initIntentData assigns.
		initStatistics();
		initViews();

		// 注册播放器相关广播接收者
		registerPlayerReceiver();
		// 注册支付结果广播接收者
		registerPayReceiver();
		// 打开播放服务
		bindPlayService();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Reads the launch extras: the program id, the audio to play, a start position and the offline
	 * flag. In offline mode PLAYING_ID may hold a download URL, which loadDownloadedList replaces
	 * with the matching resource id.
	 */
	@Override
	public void initIntentData() {
		super.initIntentData();
		pageId = StatisticUtil.SpecialPageId.fmplay.toString();
		Intent intent = getIntent();
		programId = intent.getStringExtra("fm.detail.PROGRAM_ID");
		playingId = intent.getStringExtra("fm.detail.PLAYING_ID");
		startPosition = intent.getLongExtra("fm.detail.START_POSITION", 0L);
		fromDiscCache = intent.getBooleanExtra("fm.detail.DISC_CACHE", false);
	}

	/**
	 * Opens the page statistic under pageId with the FM page type.
	 */
	protected void initStatistics() {
		pageStatisticBean.setId(pageId);
		pageStatisticBean.setType(StatisticUtil.StatisticPageType.fmpg.toString());
		PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean)
				.start();
	}

	/**
	 * Binds the views and listeners, builds the more dialog and wires the play list to page
	 * through getPager with the list's own trigger mode. It sizes the card from the fields
	 * initDimensions fills in, so initDimensions has to run first.
	 */
	private void initViews() {
		initDimensions();
		initMoreDialog();
		loadableWrapper = (LoadableViewWrapper) findViewById(R.id.layout_loadable);
		loadableWrapper.setOnRetryListener(new RetryListener() {
			@Override
			public void onRetry(View v) {
				reloadData();
			}
		});

		bgImage = (GalleryListRecyclingImageView) findViewById(R.id.img_fm_bg);
		purchaseLayout = findViewById(R.id.layout_purchase_current);
		quickPurchaseImage = (ImageView) findViewById(R.id.img_quick_purchase_current);
		quickPurchaseImage.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.fm_seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		currentTimeText = (TextView) findViewById(R.id.txt_current_time_length);
		totalTimeText = (TextView) findViewById(R.id.txt_total_time_length);
		checkListLayout = findViewById(R.id.layout_check_fm_list);
		checkListLayout.setOnClickListener(this);
		lastAudioImage = (ImageView) findViewById(R.id.img_last_audio);
		lastAudioImage.setOnClickListener(this);
		playOrPauseImage = (ImageView) findViewById(R.id.img_audio_play_or_pause);
		playOrPauseImage.setOnClickListener(this);
		loadingImage = (ImageView) findViewById(R.id.img_audio_loading);
		nextAudioImage = (ImageView) findViewById(R.id.img_next_audio);
		nextAudioImage.setOnClickListener(this);
		loadingImage = (ImageView) findViewById(R.id.img_audio_loading);
		// The cast assumes the loading image's background in the layout is an AnimationDrawable.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		cachePlayingLayout = findViewById(R.id.layout_cache_playing_fm);
		cachePlayingLayout.setOnClickListener(this);
		downloadImage = (ImageView) findViewById(R.id.img_download_fm);
		bottomToolbar = (IfengBottomToolbar) findViewById(R.id.ifeng_bottom);
		bottomBackImage = (ImageView) bottomToolbar.findViewById(R.id.bottom_back);
		bottomBackImage.setOnClickListener(this);
		bottomShareImage = bottomToolbar.findViewById(R.id.bottom_share);
		bottomShareImage.setOnClickListener(this);
		bottomCollectionImage = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
		bottomCollectionImage.setOnClickListener(this);
		programInfoLayout = findViewById(R.id.layout_program_info);
		programInfoLayout.setOnClickListener(this);
		programThumbnail = (GalleryListRecyclingImageView) findViewById(R.id.img_fm_program_thumbnail);
		programTitleText = (TextView) findViewById(R.id.txt_fm_program_title);
		subscribedCountText = (TextView) findViewById(R.id.txt_fm_subscribed_count);
		programDescriptionText = (TextView) findViewById(R.id.txt_fm_program_description);
		subscribeImage = (ImageView) findViewById(R.id.img_fm_program_subscription);
		// Toggles the subscription of the shown program: in offline mode that is the current
		// audio's program id, otherwise detailItem's. Without a detail or an id the button just
		// shows "not followed". The icon is re-read from SubscriptionManager only on success; a
		// failure leaves it unchanged.
		subscribeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (detailItem == null) {
					updateFollowButton(false);
				} else {
					String id = null;
					if (fromDiscCache && getCurrentRsource() != null) {
						id = getCurrentRsource().getProgramID();
					} else if (detailItem != null) {
						id = detailItem.getProgramId();
					}

					if (TextUtils.isEmpty(id)) {
						updateFollowButton(false);
						NBSActionInstrumentation.onClickEventExit();
						return;
					}

					// The bounce plays before the request completes, as immediate feedback for the
					// tap.
					ViewBounceHelper.bounce(subscribeImage);

					final String subscribeId = id;
					SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
						@Override
						public void onSuccess() {
							boolean subscribed = SubscriptionManager.isSubscribed(subscribeId, "fm");
							updateFollowButton(subscribed);
						}

						@Override
						public void onFailure() {
						}
					};

					if (!SubscriptionManager.isSubscribed(id, "fm")) {
						SubscriptionManager.subscribe(FMDetailActivity.this, id,
								false, "fm", callback);
					} else {
						SubscriptionManager.unsubscribe(id, "fm",
								callback);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		playListBgLayout = findViewById(R.id.layout_play_list_bg);
		playListBgLayout.setOnClickListener(this);
		playListLayout = findViewById(R.id.layout_play_list);
		channelList = (ChannelList) findViewById(R.id.channel_list_fm_play_list);
		closePlayListText = (TextView) findViewById(R.id.txt_close_fm_play_list);
		closePlayListText.setOnClickListener(this);
		playListAdapter = new PlayListAdapter(this);
		playListAdapter.setItems(recommendList);
		channelList.setAdapter(playListAdapter);
		channelList.setListViewListener(this);
		ListAdapterConfig listAdapterConfig = getPager();
		channelList.setDataProvider(listAdapterConfig);
		channelList.setTriggerMode(0);
		// Velocity-based swipe detector fed first by dispatchTouchEvent.
		touchHelper = SwipeGestureDetector.createVelocityDetector(this);

		if (AppConfig.isNightMode) {
			playOrPauseImage.setImageResource(R.drawable.img_audio_play_night);
		} else {
			playOrPauseImage.setImageResource(R.drawable.img_audio_play_day);
		}

		// The bottom toolbar is hidden, and the top bar takes over back and share. Its right
		// button opens the share dialog.
		bottomToolbar.setVisibility(View.GONE);
		IfengTop top = (IfengTop) findViewById(R.id.fm_detail_top);
		top.setVisibility(View.VISIBLE);
		top.setTextContent("");
		top.setAllContentClickListener(new IfengTop.OnTopClickListener() {
			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				share();
			}

			@Override
			public void onTextClick() {

			}
		});
		top.setRightExtra1ButtonVisible(View.GONE);
		closePlayListText.setText("取消");
		closePlayListText.setBackgroundColor(Color.WHITE);

		// The card gets its scaled size plus 10dp on each side. For example, cardWidth 513 px at
		// density 3 gives 513 + 60 = 573 px wide.
		CardView cardView = (CardView) findViewById(R.id.cardView);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
		int marginLeftAndRightDP = 10;
		int margin = DensityUtil.dp2px(marginLeftAndRightDP * 2);
		params.width = cardWidth + margin;
		params.height = cardHeight + margin;
		params.topMargin = cardTopMargin;
		params.bottomMargin = cardBottomMargin;
		cardView.setLayoutParams(params);
		cardView.requestLayout();
	}

	/**
	 * Scales the 720x1280 design values by the larger of the width and height ratios. On 1080x1920
	 * both ratios are 1.5, giving a 513x687 card with margins 117 and 114. On 1080x2340 the height
	 * ratio 1.828125 wins, giving 625x837 with margins 142 and 138 after truncation.
	 */
	private void initDimensions() {
		int height = DeviceInfoUtils.getScreenHeight(this);
		int width = DeviceInfoUtils.getScreenWidth(this);
		int originalWidth = 720;
		int originalHeight = 1280;
		int originalCardWidth = 342;
		int originalCardHeight = 458;
		int originalCardTopMargin = 78;
		int originalCardBottomMargin = 76;

		float widthScale = width / (float) originalWidth;
		float heightScale = height / (float) originalHeight;
		float scale = Math.max(widthScale, heightScale);
		cardWidth = (int) (originalCardWidth * scale);
		cardHeight = (int) (originalCardHeight * scale);
		cardTopMargin = (int) (originalCardTopMargin * scale);
		cardBottomMargin = (int) (originalCardBottomMargin * scale);
	}

	/**
	 * Built once and reused. It sits full width at the bottom, closes on an outside tap, and
	 * routes its three items to moreMenuClickListener.
	 */
	private void initMoreDialog() {
		if (moreDialog == null) {
			moreDialog = new Dialog(this, R.style.shareDialogTheme);
			moreDialog.setCanceledOnTouchOutside(true);
			Window window = moreDialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setContentView(R.layout.layout_fm_detail_top_more);
			window.setGravity(Gravity.BOTTOM);
			window.findViewById(R.id.tv_fm_detail_top_menu_share).setOnClickListener(moreMenuClickListener);
			window.findViewById(R.id.tv_fm_detail_top_menu_download).setOnClickListener(moreMenuClickListener);
			window.findViewById(R.id.tv_fm_detail_top_menu_fav).setOnClickListener(moreMenuClickListener);
		}
	}

	private void updateFollowButton(boolean isFollowed) {
		if (isFollowed) {
			subscribeImage.setImageResource(R.drawable.icon_followed_normal);
		} else {
			subscribeImage.setImageResource(R.drawable.icon_follow_normal);
		}
	}

	/**
	 * Prefers the audio's big play image and falls back to the program thumbnail. It returns an
	 * empty string, never null, when neither is set, so callers test emptiness.
	 */
	private String getImageUrl(AudioRsource rsource) {
		String imageUrl = "";
		if (rsource != null && !TextUtils.isEmpty(rsource.getPlayBigImageUrlString())) {
			imageUrl = rsource.getPlayBigImageUrlString();
		} else if (detailItem != null && !TextUtils.isEmpty(detailItem.getProgramThumbnail())) {
			imageUrl = detailItem.getProgramThumbnail();
		}
		return imageUrl;
	}

	/**
	 * Enables or disables previous and next from the current row index. With 5 audios, index 4
	 * disables next and index 0 disables previous. An empty list with index 0 disables both. It
	 * returns early while the activity is finishing.
	 */
	private void updateNavButtons(int index) {
		if (FMDetailActivity.this.isFinishing()) {
			return;
		}
		if (index >= recommendList.size() - 1) {
			nextAudioImage.setEnabled(false);
			// ImageView.setAlpha(int) takes 0..255, so 0x7F shows the disabled button at about
			// half opacity and 0xFF fully opaque.
			nextAudioImage.setAlpha(0x7F);
		} else {
			nextAudioImage.setEnabled(true);
			nextAudioImage.setAlpha(0xFF);
		}
		if (index <= 0) {
			lastAudioImage.setEnabled(false);
			lastAudioImage.setAlpha(0x7F);
		} else {
			lastAudioImage.setEnabled(true);
			lastAudioImage.setAlpha(0xFF);
		}
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. The binder arrives later in
	 * onServiceConnected, where the first data decision is made.
	 */
	private void bindPlayService() {
		Intent intent = AudioPlayService.buildCommandIntent(101);
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 注册音频状态改变广播接收者
	 */
	private void registerPlayerReceiver() {
		// Both actions feed the same receiver. Only the status-changed action gets the extra
		// handling of status 0.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_player_status_changed_ina");
		filter.addAction("action_player_audio_info_ina");
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
		registerReceiver(playerStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
		registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Shows the loading view and turns paging off. Only the network path turns paging back on,
	 * through applyPurchaseRestriction, so the offline list never pages.
	 */
	private void reloadData() {
		loadableWrapper.showLoading();

		setPullRefreshEnabled(false);
		if (fromDiscCache) {
			loadDownloadedList();
		} else {
			loadDetailFromNetwork();
		}
	}

	/**
	 * 加载已经下载的音频数据
	 */
	private void loadDownloadedList() {
		// Loads the "audio" download list asynchronously. The callback switches to the UI thread
		// before touching views and gives up if the activity is finishing.
		DownloadManager.getInstance().loadList("audio", false, false,
				new DownloadManager.ListCallback() {
					@Override
					public void onListLoaded(List<DownloadInfo> downloads) {
						FMDetailActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (FMDetailActivity.this.isFinishing()) {
									return;
								}
								loadableWrapper.showContent();
								List<DownloadInfo> truth = new ArrayList<DownloadInfo>();
								// Entries whose status flag is "1" or whose source key starts with
								// "zz_" are dropped. The rest go on to fillDownloadedItem.
								if (null != downloads) {
									for (DownloadInfo d : downloads) {
										if (!TextUtils.isEmpty(d.getStatusFlag()) && "1".equals(d.getStatusFlag())) {
											continue;
										} else if (!TextUtils.isEmpty(d.getSourceKey()) && d.getSourceKey().startsWith("zz_")) {
											continue;
										} else {
											truth.add(d);
										}
									}
								}
								// A new detail is built even when nothing survives the filter.
								// With no completed downloads it has no data, and the retry view
								// is shown.
								detailItem = new AudioDetailItem();
								fillDownloadedItem(detailItem, truth);

								if (detailItem != null && detailItem.getData() != null && !detailItem.getData().isEmpty()) {
									showDetail();
									startPlayback();
								} else {
									loadableWrapper.showRetry();
								}
							}

							// Removes incomplete downloads in place. It then builds one
							// AudioRsource per completed download, flagged as purchased and using
							// the download's URL as its single file. The first download becomes
							// the default playing audio. A download whose URL equals playingId
							// rewrites playingId to its resource id: a playingId of "/a.mp3" that
							// matches resource "r7" becomes "r7".
							void fillDownloadedItem(AudioDetailItem item, List<DownloadInfo> downloads) {
								if (downloads == null || downloads.isEmpty()) {
									return;
								}

								Iterator<DownloadInfo> it = downloads.iterator();
								while (it.hasNext()) {
									DownloadInfo d = it.next();
									if (!d.isCompleted()) {
										it.remove();
									}
								}
								if (downloads.isEmpty()) {
									return;
								}
								AudioData audioData = new AudioData();
								AudioProgramInfo info = new AudioProgramInfo();
								item.setAudioData(audioData);
								info.setProgramId(programId);

								audioData.setProgramInfo(info);

								audioData.setIsPlayingAudioId(downloads.get(0).getResourceId());
								ArrayList<AudioRsource> rsourceList = new ArrayList<>();
								for (int i = 0, count = downloads.size(); i < count; i++) {
									DownloadInfo download = downloads.get(i);
									AudioRsource r = new AudioRsource();
									r.setId(download.getResourceId());
									r.setShareUrl(download.getShareUrl());
									r.setCreateTime(download.getCreateTime());
									r.setTitle(download.getTitle());
									r.setDuration(download.getDuration());
									r.setBigImageUrlStr(download.getImageUrl());
									r.setImage(download.getImageUrl());
									r.setHasPurchased(1);

									List<AudioFileItem> files = new ArrayList<>();
									AudioFileItem f = new AudioFileItem();
									f.setFilePath(download.getUrl());
									files.add(f);
									r.setAudiolist(files);

									r.setProgramID(download.getProgramId());
									r.setProgramName(download.getProgramName());
									r.setProgramContent(download.getProgramContent());
									r.setProgramThumbnailUrlStr(download.getProgramThumbnail());
									r.setProgramSubscribeNumStr(download.getProgramSubscribeNum());

									rsourceList.add(r);
									if (download.getUrl().equals(playingId)) {
										playingId = download.getResourceId();
										audioData.setIsPlayingAudioId(playingId);
									}
								}

								audioData.setResourcelist(rsourceList);
							}
						});
					}
				});
	}

	/**
	 * Fetches the first page around programId and playingId with action "default", with caching
	 * on, unlike the paging requests. postExecut nulls empty or invalid results, so loadComplete
	 * treats null as a failure and shows the retry view.
	 */
	private void loadDetailFromNetwork() {
		BeanRequest req = new BeanRequest<>(buildDetailUrl("default", programId, playingId),
				new LoadListener<AudioDetailItem>() {
					@Override
					public void postExecut(BeanRequest<?, ?, AudioDetailItem> request) {
						AudioDetailItem audioDetailItem = request.getResult();
						if (audioDetailItem == null || !audioDetailItem.isDetailItemValuable()) {
							request.setResult((AudioDetailItem) null);
						}
					}

					@Override
					public void loadComplete(BeanRequest<?, ?, AudioDetailItem> request) {
						if (FMDetailActivity.this.isFinishing()) {
							return;
						}
						loadableWrapper.showContent();
						detailItem = request.getResult();
						if (detailItem != null) {
							// The value check applies only while isFirstLoad is set. Once
							// showDetail has cleared it, any non-null item is shown.
							if (!isFirstLoad || detailItem.isDetailItemValuable()) {
								applyPurchaseRestriction();
								showDetail();
								startPlayback();
							} else {
								showToast("音频已失效或数据异常，请稍后重试");
								loadableWrapper.showRetry();
							}

						} else {
							loadableWrapper.showRetry();
						}
					}

					// For a program status of 7 it reads the purchase and batch-only flags.
					// Otherwise the audio counts as purchased and paging is enabled. A batch-only
					// program that is not purchased gets pageSum 1 and keeps only the requested
					// audio: data [r1,r2,r3] with playingId "r2" becomes [r2], with no paging
					// either way.
					private void applyPurchaseRestriction() {
						AudioProgramInfo audioProgramInfo = detailItem.getAudioData().getProgramInfo();
						boolean isAlbum = audioProgramInfo.getProgramStatus() == 7;
						boolean purchased = true;
						if (isAlbum) {
							purchased = audioProgramInfo.isPurchased();
							isAlbum = detailItem.isBatchedPurchaseOnly();
						}
						if (isAlbum && !purchased) {
							//不可以左右加载更多
							detailItem.setPageSum(1);
							if (!TextUtils.isEmpty(playingId)) {
								List<AudioRsource> data = (List<AudioRsource>) detailItem.getData();
								if (data != null && !data.isEmpty()) {
									for (Iterator<AudioRsource> iterator = data.iterator(); iterator.hasNext(); ) {
										AudioRsource audio = iterator.next();
										//将非当前音频的音频移除
										if (!playingId.equals(audio.getId())) {
											iterator.remove();
										}
									}
								}
							}
						} else {
							//可以左右加载更多
							setPullRefreshEnabled(true);
						}
					}

					// Calls the base class's loadFail directly, bypassing this class's override,
					// which only handles "up" paging failures.
					@Override
					public void loadFail(BeanRequest<?, ?, AudioDetailItem> request) {
						if (FMDetailActivity.this.isFinishing()) {
							return;
						}
						loadableWrapper.showRetry();
						FMDetailActivity.super.loadFail(request);
					}
				}, AudioDetailItem.class, ApiUrls.audioDetailParser(), 259);

		req.setCacheEnabled(true);
		IfengNewsApp.getBeanLoader().startLoading(req);
	}

	/**
	 * Keeps three switches in step: the flag loadPage checks, the pager's load-more switch and the
	 * list's pull gesture.
	 */
	private void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
		getPager().setLoadMoreEnabled(enabled);
		channelList.setPullRefreshEnable(enabled);
	}

	/**
	 * Builds the detail URL with only the non-empty parts. For action "up", pid "p1", rid "r9" and
	 * a logged-in user it gives base + "action=up&rid=r9&pid=p1&token=T&loginid=U&pageSize=20",
	 * then adds the common parameters. Without a login, token and loginid are simply left out.
	 */
	private String buildDetailUrl(@NonNull String action, String currentPid, String currentRid) {
		StringBuilder builder = new StringBuilder(AppConfig.fmDetailBaseUrl).append("action=").append(action);
		if (!TextUtils.isEmpty(currentRid)) {
			builder.append("&rid=").append(currentRid);
		}
		if (!TextUtils.isEmpty(currentPid)) {
			builder.append("&pid=").append(currentPid);
		}
		final String token = UserAccountPrefs.getInstance().getString("token");
		final String uid = UserAccountPrefs.getInstance().getString("uid");
		if (!TextUtils.isEmpty(token)) {
			builder.append("&token=").append(token);
		}
		if (!TextUtils.isEmpty(uid)) {
			builder.append("&loginid=").append(uid);
		}
		builder.append("&pageSize=").append(20);
		String url = builder.toString();
		url = UrlUtil.addCommonParams(url);
		return url;
	}

	/**
	 * 上下加载更多时去掉与已有列表重复的音频
	 */
	@Override
	public void postExecut(BeanRequest<?, ?, AudioDetailItem> request) {
		// Runs for the paging requests, which pass the activity as their listener. A result with
		// no recommended audios is nulled. Otherwise the overlap with recommendList is trimmed,
		// and a page left empty after trimming is nulled as well.
		AudioDetailItem audioDetailItem = request.getResult();
		if (audioDetailItem == null || audioDetailItem.getRecommendAudioList() == null || audioDetailItem.getRecommendAudioList().isEmpty()) {
			request.setResult((AudioDetailItem) null);
			return;
		}
		// The action is read back from the request URL because one listener serves both
		// directions.
		String action = Uri.parse(request.getUrl().toString()).getQueryParameter("action");
		trimOverlap(action, audioDetailItem.getRecommendAudioList(), recommendList);
		if (audioDetailItem.getRecommendAudioList().isEmpty()) {
			request.setResult((AudioDetailItem) null);
		}
	}

	/**
	 * Merges the page into the service's list first. For "down" it then appends the old
	 * recommendList after the new audios and empties recommendList, so the result passed to the
	 * base class holds the whole list in order.
	 */
	@Override
	public void loadComplete(BeanRequest<?, ?, AudioDetailItem> request) {
		if (FMDetailActivity.this.isFinishing()) {
			return;
		}
		//停止刷新
		channelList.stopRefresh();
		String action = Uri.parse(request.getUrl().toString()).getQueryParameter("action");
		mergeRecommendList(request.getResult(), action);
		if ("down".equals(action)) {
			request.getResult().getRecommendAudioList().addAll(recommendList);
			recommendList.clear();
		}
		// The value check only applies while isFirstLoad is set; it shows the retry view but still
		// lets the base class handle the result.
		if (isFirstLoad && !detailItem.isDetailItemValuable()) {
			showToast("音频已失效或数据异常，请稍后重试");
			loadableWrapper.showRetry();
		}
		super.loadComplete(request);
	}

	/**
	 * 合并播放列表。
	 */
	private void mergeRecommendList(AudioDetailItem audioDetailItem, String action) {
		// Runs only when the service already holds an item. "down" pages go in front and "up"
		// pages at the end: old [C,D] with a down page [A,B] becomes [A,B,C,D]. The audio that was
		// current is then re-selected by id, since its position has moved.
		if (audioDetailItem != null &&
				!audioDetailItem.getRecommendAudioList().isEmpty()
				&& playService != null && playService.getCurrentItem() != null) {
			AudioDetailItem oldItem = playService.getCurrentItem();
			AudioRsource oldRsource = playService.getPlayer().getCurrentAudio();
			if ("down".equals(action)) {
				oldItem.getRecommendAudioList().addAll(0, audioDetailItem.getRecommendAudioList());
			} else if ("up".equals(action)) {
				oldItem.getRecommendAudioList().addAll(audioDetailItem.getRecommendAudioList());
			}
			if (oldRsource != null) {
				playService.getPlayer().selectById(oldRsource.getId());
			}
		}
	}

	/**
	 * 展示专辑信息
	 */
	private void showDetail() {
		// Fills the header from detailItem and publishes its data as the next page. The thumbnail
		// URL is resized to the thumbnail dimension on both sides.
		if (isFinishing() || detailItem == null) {
			return;
		}

		loadableWrapper.showContent();
		ImageOverlayUtil.setMask(this, bgImage);
		String programName = detailItem.getProgramName();
		programTitleText.setText(programName);
		subscribedCountText.setText(detailItem.getProgramSubscribedCount());
		ImageOverlayUtil.setMask(this, programThumbnail);
		String thumbnailUrl = ImageUrlUtil2.resizeImageUrl(detailItem.getProgramThumbnail(),
				getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length),
				getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length));

		programThumbnail.setImageUrl(thumbnailUrl);
		// Clearing isFirstLoad here is what unlocks loadPage and relaxes the value checks in both
		// loadComplete paths.
		if (isFirstLoad) {
			isFirstLoad = false;
		}
		pageSum = detailItem.getPageSum();
		if (!recommendList.isEmpty()) {
			recommendList.clear();
		}
		// recommendList is emptied above, then the detail's data is reported with code 256, the
		// incremented page counter and pageSum.
		getPager().notifyPageResult(256, ++currentPage, pageSum, (List) detailItem.getData());
		refreshFollowButton();
	}

	private void refreshFollowButton() {
		// Shows "not followed" when there is no detail.
		boolean subscribed = detailItem != null && SubscriptionManager.isSubscribed(detailItem.getProgramId(), "fm");
		updateFollowButton(subscribed);
	}

	/**
	 * 更新当前音频的显示
	 *
	 * @param rsource
	 * @param status
	 */
	private void updateCurrentAudio(AudioRsource rsource, int status) {
		// Syncs every control with the given audio and player status. A null audio, as when the
		// service holds nothing matching, starts playback of detailItem instead.
		if (isFinishing()) {
			return;
		}
		if (rsource != null) {
			// Finds the audio's row by id. If it is not in the list, row 0 is selected and used
			// for the nav buttons.
			int index = 0;
			for (; index < recommendList.size(); index++) {
				AudioRsource item = recommendList.get(index);
				if (item.getId().equals(rsource.getId())) {
					break;
				}
			}
			if (index >= recommendList.size()) {
				index = 0;
			}
			channelList.setSelection(index);

			updateNavButtons(index);

			// Only status 2 shows the pause icon; every other status shows play.
			boolean playing = status == 2;
			setPlayingIcon(playing);

			final String imageUrl = getImageUrl(rsource);
			String title = rsource.getTitle();
			programDescriptionText.setText(title);

			bgImage.loadImageUrl(imageUrl, new RequestListener<Drawable>() {
				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					lastImageUrl = imageUrl;
					return false;
				}

				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					return false;
				}
			});


			// While loading (status 1) the banner is also faded by whether this audio can be
			// bought.
			if (status == 1) {
				animatePurchaseLayout(rsource.couldBePurchased());
			}
			// 处理下载状态
			String filePath = rsource.getAudioFileResource().getFilePath();
			// The download is looked up by the raw file path; null means never downloaded, which
			// resets the download button.
			DownloadInfo d = DownloadManager.getInstance().findDownload(filePath);
			onDownloadStateChanged(d);

			// Offline audios carry their own program fields, so the header is refilled per audio.
			if (fromDiscCache) {
				showProgramInfo(rsource);
			}
		} else {
			// 未播放，播放当前音频
			startPlayback();
		}

		// Runs for both branches, so the collection icons are refreshed even when playback was
		// only just requested.
		updateCollectState();
	}

	/**
	 * Reads the currentRsource field, which only downloadCurrent assigns, not the service's
	 * current audio. When that field is null, collected keeps its last value and only the icons
	 * are redrawn.
	 */
	private void updateCollectState() {
		if (currentRsource != null) {
			String docId = null;
			String uid = UserAccountPrefs.getInstance().getString("uid");
			docId = currentRsource.getId();
			collected = CollectionManager.getInstance().saveCollection(docId, uid);
		}
		updateCollectIcon(collected);
	}

	/**
	 * Hides the description and program block when the audio has no program id. Otherwise it shows
	 * the program's thumbnail, name and subscriber count, with a placeholder text when the content
	 * is empty.
	 */
	private void showProgramInfo(@NonNull AudioRsource rsource) {
		String programId = rsource.getProgramID();
		String programName = rsource.getProgramName();
		String programContent = rsource.getProgramContent();
		String subscribeNum = rsource.getmProgramSubscribeNumStr();
		String thumbnailUrl = rsource.getProgramThumbnailUrlStr();
		if (TextUtils.isEmpty(programId)) {
			programDescriptionText.setVisibility(View.GONE);
			programInfoLayout.setVisibility(View.GONE);
			return;
		} else {
			programDescriptionText.setVisibility(View.VISIBLE);
			programInfoLayout.setVisibility(View.VISIBLE);
		}
		ImageOverlayUtil.setMask(this, programThumbnail);
		String imageUrl = ImageUrlUtil2.resizeImageUrl(thumbnailUrl,
				getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length),
				getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length));
		programThumbnail.setImageUrl(imageUrl);
		programTitleText.setText(programName);
		subscribedCountText.setText(subscribeNum);
		programContent = TextUtils.isEmpty(programContent) ? getString(R.string.tag_txt_fm_no_detail) : programContent;
		programDescriptionText.setText(programContent);

		boolean isFollowed = SubscriptionManager.isSubscribed(programId, "fm");
		updateFollowButton(isFollowed);
	}

	/**
	 * Returns at once when the banner already matches the request. Otherwise it fades over 300 ms.
	 * Fading in makes it visible at the start and shows a purchase hint. Fading out keeps it
	 * visible during the fade and sets it GONE at the end.
	 */
	private void animatePurchaseLayout(boolean visible) {
		if ((visible && purchaseLayout.getVisibility() == View.VISIBLE) ||
				(!visible && purchaseLayout.getVisibility() != View.VISIBLE)) {
			return;
		}
		ObjectAnimator bannerAnimator = null;
		if (visible) {
			bannerAnimator = ObjectAnimator.ofFloat(purchaseLayout, "alpha", 0f, 1f).setDuration(300);
			bannerAnimator.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					purchaseLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			String hint = getString(R.string.txt_fm_purchase_hint);
			showToast(hint);
		} else {
			bannerAnimator = ObjectAnimator.ofFloat(purchaseLayout, "alpha", 1f, 0f).setDuration(300);
			bannerAnimator.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					purchaseLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					purchaseLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}
		bannerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		bannerAnimator.start();
	}

	/**
	 * 开始播放音频
	 */
	private void startPlayback() {
		// Does nothing without a detail. It sends command 115 with "3", then command 101 carrying
		// detailItem, the audio id, a non-zero start position and the page referrer. Both go
		// through startService, so the service runs as a started service and not only while bound.
		if (detailItem != null) {
			Intent intent = null;

			// 启动服务
			Intent startService = AudioPlayService.buildCommandIntent(115, "3");
			FMDetailActivity.this.startService(startService);

			intent = AudioPlayService.buildCommandIntent(101, detailItem);

			// 播放当前id
			if (!TextUtils.isEmpty(playingId)) {
				intent.putExtra("key_play_current_id", playingId);
			}
			if (startPosition != 0) {
				intent.putExtra("key_play_current_position", startPosition);
			}

			intent.putExtra("key_page_ref", refStatisticBean.getRef());
			FMDetailActivity.this.startService(intent);
		}
	}

	/**
	 * 按照下载状态更新下载按钮状态
	 *
	 * @param d
	 * @param txt_download_state
	 * @param img_right
	 */
	private void updateDownloadView(DownloadInfo d, TextView txt_download_state, ImageView img_right) {
		// A null or removed download shows the "cache" icon, and a completed one the "cached"
		// icon. Any other state, downloading or not, shows the downloading text in place of the
		// icon.
		if (d == null || d.isRemoved()) {
			txt_download_state.setVisibility(View.GONE);
			img_right.setVisibility(View.VISIBLE);
			if (AppConfig.isNightMode) {
				img_right.setImageResource(R.drawable.img_fm_do_audio_cache_night);
			} else {
				img_right.setImageResource(R.drawable.img_fm_do_audio_cache_day);
			}
		} else {
			if (d.isCompleted()) {
				txt_download_state.setVisibility(View.GONE);
				img_right.setVisibility(View.VISIBLE);
				if (AppConfig.isNightMode) {
					img_right.setImageResource(R.drawable.img_fm_do_audio_cached_night);
				} else {
					img_right.setImageResource(R.drawable.img_fm_do_audio_cached_day);
				}
			} else if (d.isDownloading()) {
				txt_download_state.setVisibility(View.VISIBLE);
				img_right.setVisibility(View.GONE);
				txt_download_state.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
			} else {
				txt_download_state.setVisibility(View.VISIBLE);
				img_right.setVisibility(View.GONE);
				txt_download_state.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
			}
		}
	}

	@Override
	public void loadFail(BeanRequest<?, ?, AudioDetailItem> request) {
		// Every failure stops the refresh indicator, but only "up" failures change the list.
		// Online, the list is marked as having no more data and load-more is turned off. Offline,
		// a failed-load footer is shown.
		if (isFinishing()) {
			return;
		}
		//停止刷新
		channelList.stopRefresh();
		String action = null;
		action = Uri.parse(request.getUrl().toString()).getQueryParameter("action");
		if ("up".equals(action)) {
			if (NetworkUtils.isConnected()) {
				getPager().setLoadMoreEnabled(false);
				channelList.setNoMoreData();
			} else {
				channelList.showLoadFailed();
			}
			super.loadFail(request);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Registers this activity for the service's callbacks, then decides where the data comes
		// from.
		AudioPlayService.LocalBinder binder = (AudioPlayService.LocalBinder) service;
		if (binder != null && binder.getService() != null) {
			playService = binder.getService();
			playService.setPlayCallback(this);
			AudioDetailItem playServiceItem = playService.getCurrentItem();

			AudioPlayer player = playService.getPlayer() != null ? playService.getPlayer() : null;
			AudioRsource playServiceRsource = player != null ? playService.getPlayer().getCurrentAudio() : null;
			// The service's item is reused when it is already playing something and no specific
			// audio was requested, or the requested audio is the one playing.
			if (playServiceRsource != null && (TextUtils.isEmpty(playingId) || playingId.equals(playServiceRsource.getId()))) {
				// 当前音频由服务持有
				detailItem = playServiceItem;
				showDetail();

				player = playService.getPlayer();
				int status = -1;
				AudioRsource rsource = null;
				// Status stays -1 and the audio null unless the player's current audio matches, in
				// which case updateCurrentAudio starts playback.
				if (player != null && (TextUtils.isEmpty(playingId) || playingId.equals(player.getCurrentAudio().getId()))) {
					rsource = player.getCurrentAudio();
					status = player.getPlayStatus();
				}
				updateCurrentAudio(rsource, status);

				if (purchaseLayout != null) {
					// The banner is set without animation here, matching the audio the service
					// reports on connection.
					if (rsource != null && rsource.couldBePurchased()) {
						purchaseLayout.setVisibility(View.VISIBLE);
					} else {
						purchaseLayout.setVisibility(View.GONE);
					}
				}
			} else if (!TextUtils.isEmpty(playingId) || TextUtils.isEmpty(programId)) {
				// Otherwise a load is started only when a specific audio was requested or no
				// program id was given.
				reloadData();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}


	/**
	 * Locks every control while the audio is preparing. setPlayingIcon and showStoppedState unlock
	 * them again.
	 */
	private void showLoading() {
		loadingImage.setVisibility(View.VISIBLE);
		loadingAnimation.start();
		playOrPauseImage.setVisibility(View.INVISIBLE);
		playOrPauseImage.setEnabled(false);
		lastAudioImage.setEnabled(false);
		nextAudioImage.setEnabled(false);
	}

	/**
	 * Reaching the playing state clears needPlayAction, so play/pause goes back to the plain
	 * toggle command.
	 */
	private void showPlayingState() {
		needPlayAction = false;
		playOrPauseImage.setEnabled(true);
		playOrPauseImage.setVisibility(View.VISIBLE);
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		loadingImage.setVisibility(View.GONE);
		setPlayingIcon(true);
	}

	/**
	 * Picks the play or pause icon for the current day/night theme and always re-enables previous
	 * and next.
	 */
	private void setPlayingIcon(boolean isPlaying) {
		if (isPlaying) {
			if (AppConfig.isNightMode) {
				playOrPauseImage.setImageResource(R.drawable.img_audio_pause_night);
			} else {
				playOrPauseImage.setImageResource(R.drawable.img_audio_pause_day);
			}
		} else {
			if (AppConfig.isNightMode) {
				playOrPauseImage.setImageResource(R.drawable.img_audio_play_night);
			} else {
				playOrPauseImage.setImageResource(R.drawable.img_audio_play_day);
			}
		}
		lastAudioImage.setEnabled(true);
		nextAudioImage.setEnabled(true);
	}

	private void showStoppedState() {
		playOrPauseImage.setEnabled(true);
		playOrPauseImage.setVisibility(View.VISIBLE);
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		loadingImage.setVisibility(View.GONE);
		setPlayingIcon(false);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
		// Progress is in milliseconds: 75,500 shows as the formatted 75 seconds.
		currentTimeText.setText(TimeUtils.formatSeconds(progress / 1000));
	}

	/**
	 * The maximum is the duration in milliseconds. The thumb is left alone while pressed, so
	 * polling does not yank it away from the user's drag; the total time is always refreshed.
	 */
	private void updateSeekBar(int currentPosition, int duration) {
		if (FMDetailActivity.this.isFinishing()) {
			return;
		}
		boolean isPressed = seekBar.isPressed();
		seekBar.setMax(duration);
		if (!isPressed) {
			seekBar.setProgress(currentPosition);
			currentTimeText.setText(TimeUtils.formatSeconds(currentPosition / 1000));
		}
		totalTimeText.setText(TimeUtils.formatSeconds(duration / 1000));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only on release, to the progress value in the same millisecond unit as the
		// maximum.
		if (playService != null && playService.getPlayer() != null) {
			playService.getPlayer().seekTo(seekBar.getProgress());
		}
	}

	@Override
	public void onClick(View v) {
		// Routes the screen's buttons. The close text and the dimmed background both hide the play
		// list.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.layout_cache_playing_fm:
				downloadCurrent();
				break;
			case R.id.img_quick_purchase_current:
				purchaseAudio(getCurrentRsource());
				break;
			case R.id.layout_check_fm_list:
				showPlayList();
				break;
			case R.id.img_audio_play_or_pause:
				togglePlayPause();
				break;
			case R.id.img_last_audio:
				playPrevious();
				break;
			case R.id.img_next_audio:
				playNext();
				break;
			case R.id.txt_close_fm_play_list:
			case R.id.layout_play_list_bg:
				hidePlayList();
				break;
			case R.id.bottom_back:
				onBackPressed();
				break;
			case R.id.bottom_share:
				share();
				break;
			case R.id.layout_program_info:
				openProgramPage();
				break;
			default:
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * In offline mode the program id comes from the current audio, otherwise from detailItem.
	 * Without an id nothing opens. The program page gets this page as its statistics referrer.
	 */
	private void openProgramPage() {
		if (detailItem == null) {
			return;
		}
		String id;
		if (fromDiscCache && getCurrentRsource() != null) {
			id = getCurrentRsource().getProgramID();
		} else {
			id = detailItem.getProgramId();
		}
		if (!TextUtils.isEmpty(id)) {
			Extension extension = new Extension();
			extension.setType("fmProgram");
			extension.getPageStatisticBean().setRef(pageId);
			Bundle bundle = new Bundle();
			bundle.putString("pid", id);
			ActivityRouter.openExtensionWithChannelBundle(this, extension, 1, null, bundle);
		}
	}

	/**
	 * 购买音频
	 *
	 * @param rsource
	 */
	private void purchaseAudio(AudioRsource rsource) {
		// Starts a single-item purchase of the given audio against detailItem. The final result
		// object comes back through onResult.
		if (rsource == null || detailItem == null) {
			return;
		}
		List<AudioRsource> purchaseItems = new ArrayList<>(1);
		purchaseItems.add(rsource);

		FmPayDialogs.PayListeners listeners = new FmPayDialogs.PayListeners();
		listeners.errorListener = new FmPayDialogs.ErrorCallback() {
			@Override
			public void onError(int respCode) {
				// Codes 200, 5020, 5021 and 5024 reload the detail and set resultCode to 200, and
				// 5024 also shows a repeat-purchase hint. Code 500 and any unlisted code return
				// without reloading.
				switch (respCode) {
					case 200:
						break;
					case 500:
						return;
					case 5020:
					case 5021:
						break;
					case 5024:
						String hint = "已购买过该音频，请不要重复购买！";
						showToast(hint);
						break;
					default:
						return;
				}
				// 重新加载购买后的数据
				reloadData();
				resultCode = 200;
			}
		};
		listeners.resultListener = this;
		FmPayDialogs.startPurchase(FMDetailActivity.this, listeners, detailItem, purchaseItems, false, pageId);
	}

	/**
	 * 下载当前音频
	 */
	private void downloadCurrent() {
		// Works only once the service has a current audio with a file. That audio is stored in
		// currentRsource for the permission callback. An audio that cannot be downloaded shows a
		// purchase hint, and an existing, non-removed download ends silently.
		if (playService != null && playService.getPlayer() != null && playService.getPlayer().getCurrentAudio() != null
				&& playService.getPlayer().getCurrentAudio().getAudioFileResource() != null) {
			currentRsource = playService.getPlayer().getCurrentAudio();
			if (!currentRsource.couldDownload()) {
				String hint = "请购买后下载。";
				showToast(hint);
				return;
			}
			AudioFileItem f = currentRsource.getAudioFileResource();
			DownloadInfo d = DownloadManager.getInstance().findDownload(f.getFilePath());

			if (d != null && !d.isRemoved()) {
				return;
			} else {
				checkDownloadPermission();
			}
		}
	}

	private void checkDownloadPermission() {
		// The permission request code is 124. When permission must first be asked for, the download
		// continues in onRequestPermissionsResult, using the currentRsource field set by
		// downloadCurrent.
		if (getHelper().requestPermissionsWithGuide(storagePermissionRequestCode, true, 2,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
			// Reached only when the permissions are already held. Offline shows the network error,
			// mobile data asks for confirmation first, and a connection that is neither Wi-Fi nor
			// mobile starts nothing.
			if (!NetworkUtils.isConnected()) {
				ToastHelper.getInstance(this).showNetworkError();
				return;
			}
			if (!NetworkUtils.isWifi()) {
				if (NetworkUtils.isMobile()) {
					DialogHelper.showTwoButtonDialog(this, "确定下载么？", "您当前使用的是2g/3g/4g网络,是否继续下载？",
							"是", "否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									addToDownloadQueue(currentRsource);
								}
							}, null);
				}
			} else {
				addToDownloadQueue(currentRsource);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The download resumes only when both write and read storage are granted, using the
		// currentRsource saved by downloadCurrent.
		if (requestCode == this.storagePermissionRequestCode) {
			PermissionRequester requester = getHelper();
			requester.onRequestPermissionsResult(permissions, grantResults);
			if (requester.isStorageGranted() && requester.isReadStorageGranted()) {
				addToDownloadQueue(currentRsource);
			} else {
				SafeToast.showShortToastText(this, "No permission!");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Queues the audio once per file path: downloadingPaths blocks a second start for the same
	 * path with an "already added" toast. The task's URL is the signed path, while its type holds
	 * the raw path.
	 */
	private void addToDownloadQueue(AudioRsource rsource) {

		AudioFileItem f = rsource.getAudioFileResource();
		DownloadInfo d = DownloadManager.getInstance().findDownload(f.getFilePath());

		if (d != null && !d.isRemoved()) {
			// 已在下载列表中
			if (d != null) {
				d.isRemoved();
			}
		} else {
			String path = rsource.getAudioFileResource().getFilePath();
			if (!downloadingPaths.containsKey(path)) {
				downloadingPaths.put(path, path);
				// 加入下载队列
				DownloadInfo task = new DownloadInfo();

				// The raw path stored as type is what the listener compares against the current
				// audio's file path.
				task.setType(path);
				VideoParams params = new VideoParams();
				params.setDuration(rsource.getDuration());
				task.setUrl(VideoUtils.signUrl(path, params));
				task.setShareUrl(rsource.getShareUrl());
				task.setTitle(rsource.getResourceTitle());
				task.setFileType("audio");
				task.setImageUrl(getImageUrl(rsource));
				task.setDuration(rsource.getDuration());
				task.setCreateTime(rsource.getCreateTime());
				task.setResourceId(rsource.getId());
				if (detailItem != null) {
					task.setProgramId(detailItem.getProgramId());
					task.setProgramName(detailItem.getProgramName());
					task.setProgramContent(detailItem.getProgramInfoDescription());
					task.setProgramSubscribeNum(detailItem.getProgramSubscribedCount());
					task.setProgramThumbnail(detailItem.getProgramThumbnail());
				}

				task.setDownloadListener(new DownloadListener2() {
					@Override
					public void onDownloadInfo(DownloadInfo download) {
						// Pending updates are dropped before posting, so only the latest state is
						// applied. The button is refreshed only while this download belongs to the
						// audio now playing.
						handler.removeCallbacksAndMessages(null);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getCurrentRsource().getAudioFileResource().getFilePath()
										.equals(download.getType()) && !FMDetailActivity.this.isFinishing()) {
									onDownloadStateChanged(download);
								}
							}
						});
					}
				});
				DownloadManager.getInstance().start(task);
				showToast("添加到缓存列表");
				// downloaded feeds the cache state shown in the share dialog.
				downloaded = true;

				if (AppConfig.isNightMode) {
					downloadImage.setImageResource(R.drawable.fm_do_cache_complete_night);
				} else {
					downloadImage.setImageResource(R.drawable.fm_do_cache_complete_day);
				}

				if (moreDialog != null) {
					Drawable downloadedDraw = null;
					if (AppConfig.isNightMode) {
						downloadedDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded);
						downloadedDraw.setBounds(0, 0, downloadedDraw.getMinimumWidth(), downloadedDraw.getMinimumHeight());

					} else {
						downloadedDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded);
						downloadedDraw.setBounds(0, 0, downloadedDraw.getMinimumWidth(), downloadedDraw.getMinimumHeight());

					}
					((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, downloadedDraw, null, null);

				}
				// 下载条目点击量统计
				new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fmdload)
						.builder().runStatistics();
			} else {
				showToast("已添加到缓存列表");
			}
		}
	}

	/**
	 * 分享
	 */
	protected void share() {
		// Shares the current audio with its share URL, id and image. Without a current audio the
		// URL and id stay empty and only the program title is used. The dialog also offers collect
		// and cache actions wired to toggleCollection and downloadCurrent.
		String title = buildShareTitle();
		// 获取分享图片
		ArrayList<String> imageList = new ArrayList<String>();
		String imageUrl = getImageUrl(getCurrentRsource());
		if (!TextUtils.isEmpty(imageUrl)) {
			imageList.add(imageUrl);
		}
		String docId = "";
		String share_url = "";
		if (getCurrentRsource() != null) {
			docId = getCurrentRsource().getId();
			share_url = getCurrentRsource().getShareUrl();
		}

		ShareDialog shareDialog = new ShareDialog(this, new WechatResultHandler(FMDetailActivity.this), share_url,
				title, null, imageList, docId, StatisticUtil.StatisticPageType.fmpg, BaseShareUtil.ArticleType.other);
		shareDialog.setMoreEnabled(true);
		shareDialog.setCollectState(true, isCurrentCollected(), new ShareDialog.CollectListener() {
			@Override
			public void onCollectClick() {
				toggleCollection();
			}
		});
		shareDialog.setCacheState(true, downloaded, new ShareDialog.CacheListener() {
			@Override
			public void onCacheClick() {
				downloadCurrent();
			}
		});

		shareDialog.showShareDialog(this);
	}

	/**
	 * For program "Morning" and audio "Ep1" this gives "【FM】Morning：Ep1". The audio part is left
	 * out without a current audio, and the whole title is empty without a detail.
	 */
	private String buildShareTitle() {
		if (detailItem == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder("【FM】").append(detailItem.getProgramName());
		if (getCurrentRsource() != null) {
			builder.append("：").append(getCurrentRsource().getResourceTitle());
		}
		return builder.toString();
	}

	/**
	 * 收藏
	 */
	private void toggleCollection() {
		// Needs a connection, a detail and a current audio. It removes the collection when
		// collected is set; otherwise it adds a bean keyed by the audio id with the "fmplay" type.
		if (!NetworkUtils.isConnected()) {
			ToastHelper.getInstance(FMDetailActivity.this).showNetworkError();
			return;
		}
		AudioRsource rsource = getCurrentRsource();
		if (detailItem == null || rsource == null) {
			showToast("此功能不可用");
		} else {
			String key = toDocId(rsource.getId());
			if (collected) {
				removeCollection(key);
			} else {
				CollectionBean bean = new CollectionBean();
				bean.setDocid(key);
				bean.setThumbnail(getImageUrl(rsource));
				bean.setTitle(rsource.getTitle());
				bean.setUrl(rsource.getId());
				bean.setType("fmplay");
				// Creation time in whole seconds: the millisecond clock divided by 1000, cast to
				// int.
				bean.setCtime((int) (System.currentTimeMillis() / 1000));
				bean.setGuid(UserAccountPrefs.getInstance().getString("uid"));
				addCollection(this, bean, pageId);
			}
		}
	}

	/**
	 * 统计用docId
	 *
	 * @param rid
	 * @return
	 */
	private String toDocId(String rid) {
		// The statistics doc id is the resource id unchanged.
		return rid;
	}

	/**
	 * 删除收藏
	 *
	 * @param key
	 */
	protected void removeCollection(String key) {
		// Deletes by key. On success it clears collected and redraws the icons. On failure
		// collected is forced back to true and the icons are left as they were.
		CollectionManager.getInstance().deleteCollection(key, new CollectionManager.DeleteCallback() {
			@Override
			public void onSuccess(DeleteCollectionResultBean bean) {
				collected = false;
				updateCollectIcon(collected);
				ToastHelper.getInstance(FMDetailActivity.this).showStoreCancel();
				getCurrentRsource();
				bottomCollectionImage.setClickable(true);
			}

			@Override
			public void onFail(DeleteCollectionResultBean bean) {
				collected = true;
			}
		});
	}

	/**
	 * 添加收藏
	 *
	 * @param context
	 * @param bean
	 * @param pageId
	 */
	private void addCollection(Context context, CollectionBean bean, String pageId) {
		// Adds the bean. On success it sets collected, redraws the icons and records a store
		// statistic with this page's id and referrer source. On failure collected is forced to
		// false.
		CollectionManager.getInstance().addCollection(context, bean, pageId, new CollectionManager.SimpleCallback() {
			@Override
			public void onSuccess() {
				// 可刷新按钮状态
				collected = true;
				updateCollectIcon(true);
				ToastHelper.getInstance(FMDetailActivity.this).showStoreSuccess();
				getCurrentRsource();
				new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store)
						.addId(FMDetailActivity.this.pageId)
						.addPty(StatisticUtil.StatisticPageType.fmpg.toString())
						.addSrc(refStatisticBean.getSrc()).builder()
						.runStatistics();
				bottomCollectionImage.setClickable(true);
			}

			@Override
			public void onFail() {
				collected = false;
			}
		});
	}

	/**
	 * 当前音频是否已收藏
	 *
	 * @return true，当前音频已经收藏，false，当前音频未收藏
	 */
	private boolean isCurrentCollected() {
		// Returns false and shows "unavailable" when there is no detail or current audio;
		// otherwise it returns the collected field.
		boolean collected = false;
		AudioRsource rsource = getCurrentRsource();
		if (detailItem == null || rsource == null) {
			showToast("此功能不可用");
		} else {
			collected = this.collected;
		}
		return collected;
	}

	/**
	 * 更新收藏图标
	 *
	 * @param collected
	 */
	private void updateCollectIcon(boolean collected) {
		// Swaps both the bottom icon and the more-dialog icon. setCompoundDrawables draws nothing
		// without bounds, which is why each drawable gets setBounds first.
		if (collected) {
			bottomCollectionImage.setImageResource(R.drawable.detail_bottom_collected_icon);
		} else {
			bottomCollectionImage.setImageResource(R.drawable.detail_bottom_collection_icon);
		}
		if (moreDialog != null) {
			Drawable downloadDraw = null;
			if (collected) {
				if (AppConfig.isNightMode) {
					downloadDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_night);
					downloadDraw.setBounds(0, 0, downloadDraw.getMinimumWidth(), downloadDraw.getMinimumHeight());
				} else {
					downloadDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_day);
					downloadDraw.setBounds(0, 0, downloadDraw.getMinimumWidth(), downloadDraw.getMinimumHeight());
				}

			} else {
				if (AppConfig.isNightMode) {
					downloadDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav);
					downloadDraw.setBounds(0, 0, downloadDraw.getMinimumWidth(), downloadDraw.getMinimumHeight());
				} else {
					downloadDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav);
					downloadDraw.setBounds(0, 0, downloadDraw.getMinimumWidth(), downloadDraw.getMinimumHeight());
				}
			}
			((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_fav)).setCompoundDrawables(null, downloadDraw, null, null);
		}
	}

	/**
	 * Null until the service is bound and has a player; many callers rely on that to skip their
	 * work.
	 */
	private AudioRsource getCurrentRsource() {
		if (playService != null && playService.getPlayer() != null) {
			return playService.getPlayer().getCurrentAudio();
		} else {
			return null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The swipe detector sees every touch first, and when it consumes one the normal dispatch
		// is skipped. An IllegalArgumentException from either is swallowed, and the event is
		// reported as unhandled.
		boolean ret = false;
		try {
			ret = (null != touchHelper && touchHelper.onTouchEvent(e))
					|| super.dispatchTouchEvent(e);
		} catch (IllegalArgumentException e1) {
		}
		return ret;
	}

	/**
	 * 开始刷新进度
	 */
	private void startProgressUpdates() {
		// The runnable is created once and reposts itself every 1000 ms. onResume starts it and
		// onPause removes it, so no more than one chain runs.
		if (progressRunnable == null) {
			progressRunnable = new Runnable() {
				@Override
				public void run() {
					updateProgress();
					progressHandler.postDelayed(this, 1000);
				}
			};
		}
		progressHandler.post(progressRunnable);
	}

	/**
	 * Reused between resumes so stopProgressUpdates can remove exactly the posted instance.
	 */
	private Runnable progressRunnable;

	/**
	 * 更新进度
	 */
	private void updateProgress() {
		// Needs a bound service whose player has a MediaPlayer.
		if (FMDetailActivity.this.isFinishing()) {
			return;
		}
		if (playService != null && playService.getPlayer() != null) {
			AudioPlayer player = playService.getPlayer();
			if (player.getMediaPlayer() != null) {
				int status = player.getPlayStatus();

				// Outside statuses 2 and 3 the MediaPlayer position is not read. The bar shows 0
				// against the audio's listed duration, scaled by 1000 to the millisecond unit of
				// MediaPlayer positions.
				if (status != 3 && status != 2) {
					if (player.getCurrentAudio() != null) {
						updateSeekBar(0, TimeUtils.parseDuration(player.getCurrentAudio().getAudioDuration()) * 1000);
					}
				} else {
					updateSeekBar(player.getMediaPlayer().getCurrentPosition(), player.getMediaPlayer().getDuration());
				}
			}
		}
	}

	/**
	 * 去掉新加载列表中与已有列表首尾重复的音频
	 */
	private void trimOverlap(String action, List<AudioRsource> source, List<AudioRsource> comparator) {
		// Drops only the one audio where the new page touches the existing list. "down": existing
		// [A,B,C] and new [X,Y,A] make new [X,Y]. "up": existing [A,B,C] and new [C,D,E] make new
		// [D,E]. An empty list on either side leaves the page unchanged.
		if (source == null || source.isEmpty() || comparator == null || comparator.isEmpty()) {
			return;
		}
		if ("down".equals(action)) {
			AudioRsource fakeSource = comparator.get(0);
			AudioRsource fakeComp = source.get(source.size() - 1);
			if (fakeSource.getId().equals(fakeComp.getId())) {
				source.remove(fakeComp);
			}
		} else if ("up".equals(action)) {
			AudioRsource fakeSource = comparator.get(comparator.size() - 1);
			AudioRsource fakeComp = source.get(0);
			if (fakeSource.getId().equals(fakeComp.getId())) {
				source.remove(fakeComp);
			}
		}
	}


	/**
	 * 播放列表条目的控件
	 */
	static class ItemViewHolder {
		/**
		 * Views of one play list row, stored as the row's tag by bindViewHolder so a reused row
		 * skips the lookups.
		 */
		private ImageView img_state;

		private TextView txt_state;

		private ImageView img_right;

		private TextView txt_download_state;

		private ItemViewHolder() {
		}
	}

	/**
	 * Looks up the row's four views and stores the holder as the view's tag, which bindView checks
	 * on reuse.
	 */
	private void bindViewHolder(@NonNull FMDetailActivity.ItemViewHolder holder, @NonNull View view) {
		holder.img_state = (ImageView) view.findViewById(R.id.gif_img_play_state);
		holder.txt_state = (TextView) view.findViewById(R.id.txt_fm_title);
		holder.img_right = (ImageView) view.findViewById(R.id.img_fm_download_right);
		holder.txt_download_state = (TextView) view.findViewById(R.id.txt_fm_download_state);
		view.setTag(holder);
	}

	/**
	 * FM Adapter
	 */
	class PlayListAdapter extends BaseListAdapter<AudioRsource> {
		/**
		 * Each row shows the audio title, a marker on the service's current audio, and on the
		 * right either a lock for audios that cannot be downloaded or the download state.
		 */
		public PlayListAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public int getItemLayout(int pos) {
			return R.layout.item_fm_detail_state;
		}

		@Override
		public void bindView(int position, View v) {
			// A reused row already carries its holder as the tag; a new one gets its holder
			// created and attached here.
			final FMDetailActivity.ItemViewHolder holder;
			ItemViewHolder tmp = (ItemViewHolder) v.getTag();
			if (tmp == null) {
				holder = new ItemViewHolder();
				bindViewHolder(holder, v);
			} else {
				holder = tmp;
			}
			final AudioRsource item = getItem(position);

			holder.txt_state.setText(item.getResourceTitle());
			AudioRsource playItem = getCurrentRsource();
			// The marker compares ids with the service's current audio, which is why every player
			// broadcast redraws the list.
			if (playItem != null && playItem.getId().equals(item.getId())) {
				holder.img_state.setVisibility(View.VISIBLE);
			} else {
				holder.img_state.setVisibility(View.GONE);
			}
			if (!item.couldDownload()) {
				holder.txt_download_state.setVisibility(View.GONE);
				holder.img_right.setVisibility(View.VISIBLE);

				if (AppConfig.isNightMode) {
					holder.img_right.setImageResource(R.drawable.fm_state_locked_night);
				} else {
					holder.img_right.setImageResource(R.drawable.fm_state_locked_day);
				}

			} else {
				if (AppConfig.isNightMode) {
					holder.img_right.setImageResource(R.drawable.img_fm_do_audio_cache_night);
				} else {
					holder.img_right.setImageResource(R.drawable.img_fm_do_audio_cache_day);
				}

				// Download state is looked up by the raw file path, the same key used as the task
				// type.
				String path = item.getAudioFileResource().getFilePath();
				DownloadInfo d = DownloadManager.getInstance().findDownload(path);
				updateDownloadView(d, holder.txt_download_state, holder.img_right);
			}

			// The right icon buys audios that cannot be downloaded. For the rest it applies the
			// same network rules as checkDownloadPermission: offline error, mobile confirmation,
			// Wi-Fi starts at once.
			holder.img_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSActionInstrumentation.onClickEventEnter(view, this);
					if (!item.couldDownload()) {
						purchaseAudio(item);
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					// 添加到下载队列
					if (!NetworkUtils.isConnected()) {
						ToastHelper.getInstance(FMDetailActivity.this).showNetworkError();
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					if (!NetworkUtils.isWifi()) {
						if (NetworkUtils.isMobile()) {
							DialogHelper.showTwoButtonDialog(FMDetailActivity.this, "确定下载么？", "您当前使用的是2g/3g/4g网络,是否继续下载？",
									"是", "否", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startDownload();
										}
									}, null);
						}
					} else {
						startDownload();
					}
					NBSActionInstrumentation.onClickEventExit();
				}

				// Records the download statistic and switches the row to "downloading" at once.
				// When the item is the playing audio it also marks the main download button. The
				// task is then queued unless its path is already in downloadingPaths.
				void startDownload() {
					// 下载条目点击量统计
					new ActionStatistic.Builder()
							.addType(StatisticUtil.StatisticRecordAction.fmdload)
							.builder().runStatistics();
					holder.txt_download_state.setVisibility(View.VISIBLE);
					holder.img_right.setVisibility(View.GONE);
					holder.txt_download_state.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
					// 当前播放的音频也设置为已下载
					AudioRsource currentRsource = getCurrentRsource();
					if (currentRsource != null && currentRsource.getId().equals(item.getId())) {
						downloaded = true;
						if (AppConfig.isNightMode) {
							downloadImage.setImageResource(R.drawable.fm_do_cache_complete_night);
						} else {
							downloadImage.setImageResource(R.drawable.fm_do_cache_complete_day);
						}

						if (moreDialog != null) {
							Drawable downloadedDraw = null;
							if (AppConfig.isNightMode) {
								downloadedDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded);
								downloadedDraw.setBounds(0, 0, downloadedDraw.getMinimumWidth(), downloadedDraw.getMinimumHeight());
							} else {
								downloadedDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded);
								downloadedDraw.setBounds(0, 0, downloadedDraw.getMinimumWidth(), downloadedDraw.getMinimumHeight());
							}
							((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, downloadedDraw, null, null);
						}
					}
					// 加入下载队列
					String path = item.getAudioFileResource().getFilePath();
					if (!downloadingPaths.containsKey(path)) {
						downloadingPaths.put(path, path);
						DownloadInfo task = new DownloadInfo();
						VideoParams params = new VideoParams();
						params.setDuration(item.getDuration());
						task.setUrl(VideoUtils.signUrl(path, params));
						// The type holds the raw path so the listener can tell which item an
						// update belongs to.
						task.setType(path);
						task.setShareUrl(item.getShareUrl());
						task.setTitle(item.getResourceTitle());
						task.setFileType("audio");
						task.setImageUrl(getImageUrl(item));
						task.setDuration(item.getDuration());
						task.setCreateTime(item.getCreateTime());
						task.setResourceId(item.getId());
						if (detailItem != null) {
							task.setProgramId(detailItem.getProgramId());
							task.setProgramName(detailItem.getProgramName());
							task.setProgramContent(detailItem.getProgramInfoDescription());
							task.setProgramSubscribeNum(detailItem.getProgramSubscribedCount());
							task.setProgramThumbnail(detailItem.getProgramThumbnail());
						}

						task.setDownloadListener(new DownloadListener2() {
							@Override
							public void onDownloadInfo(final DownloadInfo download) {
								// Same drop-then-post pattern as the main download listener. The
								// row is redrawn from the refreshed task state, and the main
								// button too when the item is the playing audio.
								handler.removeCallbacksAndMessages(null);
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (item.getAudioFileResource().getFilePath()
												.equals(download.getType()) && !FMDetailActivity.this.isFinishing()) {
											if (download != null && !download.isRemoved()) {
												download.refreshState();
											}
											updateDownloadView(download, holder.txt_download_state, holder.img_right);
											// 当前播放的音频也更新下载状态
											AudioRsource currentRsource = getCurrentRsource();
											if (currentRsource != null && currentRsource.getId().equals(item.getId())) {
												onDownloadStateChanged(download);
											}
										}
									}
								});
							}
						});
						DownloadManager.getInstance().start(task);
					} else {
						showToast("已添加到缓存列表");
					}
				}
			});

			// Ignored while the loading spinner is visible. Tapping another audio sends command
			// 108 with its id, shows the stopped look and closes the list. Tapping the current
			// audio, or any row when there is no current audio, toggles play/pause.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSActionInstrumentation.onClickEventEnter(view, this);
					if (loadingImage.getVisibility() == View.VISIBLE) {
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					AudioRsource current = getCurrentRsource();
					if (current != null && !item.getId().equals(current.getId())) {
						showStoppedState();
						Intent playIntent = AudioPlayService.buildCommandIntent(108, item.getId());
						FMDetailActivity.this.startService(playIntent);
						// 隐藏播放列表
						hidePlayList();
					} else {
						// 播放或暂停
						togglePlayPause();
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	/**
	 * Slides the list up from the screen bottom minus the top padding. On a 1920 px screen with
	 * 300 px padding it moves from 1620 to 0 over 350 ms while the background fades in.
	 */
	private void showPlayList() {
		AnimatorSet am = new AnimatorSet();
		am.setDuration(350);
		am.setInterpolator(new AccelerateInterpolator());
		int offset = DeviceInfoUtils.getScreenHeight(this)
				- getResources().getDimensionPixelOffset(R.dimen.fm_play_list_padding_top);
		// 弹出列表
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(playListBgLayout, "alpha", 0f, 1f);
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(playListLayout, "translationY", offset, 0f);
		am.playTogether(alphaAnimator, translationAnimator);
		am.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				playListBgLayout.setVisibility(View.VISIBLE);
				// The background ignores taps until the slide ends, so a tap during the animation
				// cannot start hiding it.
				playListBgLayout.setEnabled(false);
				if (playListAdapter != null) {
					playListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				playListBgLayout.setEnabled(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		am.start();
	}

	/**
	 * Reverses showPlayList over 350 ms. The background stays visible until the end, then goes
	 * GONE, which is the state onBackPressed checks.
	 */
	private void hidePlayList() {
		AnimatorSet am = new AnimatorSet();
		am.setDuration(350);
		am.setInterpolator(new AccelerateInterpolator());
		int offset = DeviceInfoUtils.getScreenHeight(this)
				- getResources().getDimensionPixelOffset(R.dimen.fm_play_list_padding_top);

		// 收起列表
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(playListBgLayout, "alpha", 1f, 0f);
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(playListLayout, "translationY", 0f, offset);
		am.playTogether(alphaAnimator, translationAnimator);
		am.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				playListBgLayout.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				playListBgLayout.setVisibility(View.GONE);
				playListBgLayout.setEnabled(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		am.start();
	}

	/**
	 * currentIndex stays -1 when there is no current audio or it is not in the list. Command 106
	 * is sent only from index 1 upward: with the current audio at row 2, the service gets it; at
	 * row 0 nothing happens.
	 */
	private void playPrevious() {
		int index = 0;
		int currentIndex = -1;
		AudioRsource item = getCurrentRsource();
		if (item != null) {
			for (; index < recommendList.size(); index++) {
				AudioRsource tmp = recommendList.get(index);
				if (item.getId().equals(tmp.getId())) {
					currentIndex = index;
					break;
				}
			}
		}

		if (currentIndex != 0 && currentIndex != -1) {
			showStoppedState();
			Intent playIntent = AudioPlayService.buildCommandIntent(106);
			FMDetailActivity.this.startService(playIntent);
		}
	}

	/**
	 * 播放或暂停
	 */
	private void togglePlayPause() {
		// Sends the plain toggle command 103 unless a status-0 broadcast set needPlayAction. In
		// that case command 101 re-sends detailItem and the flag is cleared.
		Intent intent = null;
		if (!needPlayAction) {
			intent = AudioPlayService.buildCommandIntent(103);
		} else {
			intent = AudioPlayService.buildCommandIntent(101, detailItem);
			needPlayAction = false;
		}
		FMDetailActivity.this.startService(intent);
	}

	/**
	 * 播放下一首
	 */
	private void playNext() {
		// Command 105 is sent only when the current audio is found before the last row. With 3
		// audios, row 1 sends it and row 2 does not. A missing current audio, or one not in the
		// list, leaves currentIndex at the list size and nothing is sent.
		int index = 0;
		int currentIndex = 0;
		AudioRsource item = getCurrentRsource();
		if (item != null) {
			for (; index < recommendList.size(); index++) {
				AudioRsource tmp = recommendList.get(index);
				if (item.getId().equals(tmp.getId())) {
					break;
				}
			}
			currentIndex = index;
		} else {
			currentIndex = recommendList.size();
		}

		if (currentIndex < recommendList.size() - 1) {
			showStoppedState();
			Intent playIntent = AudioPlayService.buildCommandIntent(105);
			FMDetailActivity.this.startService(playIntent);
		}
	}

	/**
	 * 下载状态改变时回调
	 *
	 * @param task
	 */
	private void onDownloadStateChanged(DownloadInfo task) {
		// A null or removed task resets the downloaded flag and both download icons; any other
		// task marks them downloaded.
		if (task == null || task.isRemoved()) {
			downloaded = false;

			if (AppConfig.isNightMode) {
				downloadImage.setImageResource(R.drawable.fm_do_cache);
			} else {
				downloadImage.setImageResource(R.drawable.fm_do_cache);
			}

			if (moreDialog != null) {
				Drawable downloadDraw = null;
				if (AppConfig.isNightMode) {
					downloadDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download);
					downloadDraw.setBounds(0, 0, downloadDraw.getMinimumWidth(), downloadDraw.getMinimumHeight());
				} else {
					downloadDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download);
					downloadDraw.setBounds(0, 0, downloadDraw.getMinimumWidth(), downloadDraw.getMinimumHeight());
				}
				((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, downloadDraw, null, null);
			}
			// Only the entry keyed by the task's URL is dropped when present. Otherwise, including
			// a null task, the whole map is cleared so paths can be queued again.
			if (task != null) {
				String path = task.getUrl();
				if (!TextUtils.isEmpty(path) && downloadingPaths.containsKey(path)) {
					downloadingPaths.remove(path);
					return;
				}
			}
			downloadingPaths.clear();
		} else {
			downloaded = true;
			if (AppConfig.isNightMode) {
				downloadImage.setImageResource(R.drawable.fm_do_cache_complete_night);
			} else {
				downloadImage.setImageResource(R.drawable.fm_do_cache_complete_day);
			}
			if (moreDialog != null) {
				Drawable downloadedDraw = null;
				if (AppConfig.isNightMode) {
					downloadedDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded);
					downloadedDraw.setBounds(0, 0, downloadedDraw.getMinimumWidth(), downloadedDraw.getMinimumHeight());
				} else {
					downloadedDraw = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded);
					downloadedDraw.setBounds(0, 0, downloadedDraw.getMinimumWidth(), downloadedDraw.getMinimumHeight());
				}
				((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, downloadedDraw, null, null);
			}

			String path = task.getUrl();
			if (!TextUtils.isEmpty(path) && downloadingPaths.containsKey(path)) {
				downloadingPaths.remove(path);
			}
		}
	}


	/**
	 * 加载更多
	 */
	@Override
	public void onRefresh() {
		// Pulling down asks for the page before the first listed audio with action "down", without
		// caching. Ids are empty when there is no detail or list yet.
		String id = "";
		if (detailItem == null || recommendList.isEmpty()) {
			id = "";
		} else {
			id = recommendList.get(0).getId();
		}
		String pid = "";
		if (detailItem == null || TextUtils.isEmpty(detailItem.getProgramId())) {
			pid = "";
		} else {
			pid = detailItem.getProgramId();
		}
		BeanRequest req = new BeanRequest<>(buildDetailUrl("down", pid, id),
				this, AudioDetailItem.class, ApiUrls.audioDetailParser(), 259);
		req.setCacheEnabled(false);
		IfengNewsApp.getBeanLoader().startLoading(req);
	}

	@Override
	public boolean loadPage(int page, int pageSize) {
		// Refused during the first load. When paging is disabled it returns true without a
		// request. Otherwise it asks for the page after the last listed audio with action "up",
		// without caching.
		if (this.isFirstLoad) {
			return false;
		}
		if (!pullRefreshEnabled) {
			return true;
		}

		String id = "";
		if (detailItem == null || recommendList.isEmpty()) {
			id = "";
		} else {
			id = recommendList.get(recommendList.size() - 1).getId();
		}
		String pid = "";
		if (detailItem == null || TextUtils.isEmpty(detailItem.getProgramId())) {
			pid = "";
		} else {
			pid = detailItem.getProgramId();
		}

		BeanRequest req = new BeanRequest<>(buildDetailUrl("up", pid, id),
				this, AudioDetailItem.class, ApiUrls.audioDetailParser(), 259);
		req.setCacheEnabled(false);
		IfengNewsApp.getBeanLoader().startLoading(req);
		// The request is asynchronous; its result arrives through postExecut and loadComplete.
		return false;
	}

	@Override
	protected void onRestart() {
		// Lifecycle methods here wrap the base calls with performance instrumentation hooks.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

		// Polling restarts on every resume, and the global statistics referrer is set to this FM
		// page.
		startProgressUpdates();
		StatisticUtil.referrer = StatisticUtil.SpecialPageId.fmplay.toString();
		StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.fmpg.toString();
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	private void stopProgressUpdates() {
		if (progressRunnable != null) {
			progressHandler.removeCallbacks(progressRunnable);
		}
	}

	@Override
	public void onPause() {
		// Polling stops while the screen is not in front.
		stopProgressUpdates();
		super.onPause();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	@Override
	public void finish() {
		// The result is 500 unless a purchase or reload set it to 200. The referrer decides which
		// global statistics flag is raised before finishing.
		this.setResult(resultCode);
		if (StatisticUtil.StatisticPageType.fm.toString().equals(refStatisticBean.getRef())) {
			StatisticUtil.fromWidget = true;
		} else {
			StatisticUtil.fromUserCenter = true;
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		//隐藏播放列表
		if (playListBgLayout.getVisibility() == View.VISIBLE) {
			hidePlayList();
		} else {
			// The slide-out transition is applied right after finish.
			this.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public void onDestroy() {
		// The player receiver is unregistered unguarded, while the pay receiver is wrapped in try.
		// The play callback is cleared before unbinding, so the service no longer calls back into
		// this finished activity.
		unregisterReceiver(playerStatusReceiver);
		// 解绑定
		if (playService != null) {
			playService.setPlayCallback((AudioPlayService.PlayListener) null);
			unbindService(this);
		}
		try {
			unregisterReceiver(payResultReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (moreDialog != null) {
			moreDialog = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResult(PurchaseResult result) {
		// Kept for the payment success dialog shown by payResultReceiver.
		purchaseResult = result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 101, or a 200 result for request 1000 or 1003, reloads the detail around the
		// audio currently playing. Only the second case also sets resultCode to 200.
		if (resultCode == 101) {
			AudioRsource currentRsource = getCurrentRsource();
			if (currentRsource != null && !TextUtils.isEmpty(currentRsource.getId())) {
				this.playingId = currentRsource.getId();
			}
			reloadData();
		} else if ((requestCode == 1000 || requestCode == 1003) && resultCode == 200) {
			AudioRsource currentRsource = getCurrentRsource();
			if (currentRsource != null && !TextUtils.isEmpty(currentRsource.getId())) {
				this.playingId = currentRsource.getId();
			}
			reloadData();
			this.resultCode = 200;
		}
	}

	@Override
	public void onPlayConfirmed(String tipId, int position) {
		// On mobile data, asks before playing. Confirming sends command 110 with the tip id and
		// position, and declining sends 111. On any other network nothing is sent.
		if (isFinishing()) {
			return;
		}
		if (NetworkUtils.isMobile()) {
			DialogHelper.showTwoButtonDialog(FMDetailActivity.this, getString(R.string.video_dialog_title),
					getString(R.string.video_dialog_play_or_not),
					getString(R.string.video_dialog_positive),
					getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent resumeIntent = AudioPlayService.buildCommandIntent(110);
							resumeIntent.putExtra("DialogId", tipId);
							resumeIntent.putExtra("DialogPosition", position);
							FMDetailActivity.this.startService(resumeIntent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent cancelIntent = AudioPlayService.buildCommandIntent(111);
							FMDetailActivity.this.startService(cancelIntent);
						}
					});
		}
	}

	@Override
	public void onNext() {
		// Same mobile-data confirmation; confirming sends command 112 and declining 111.
		if (isFinishing()) {
			return;
		}
		if (NetworkUtils.isMobile()) {
			DialogHelper.showTwoButtonDialog(FMDetailActivity.this, getString(R.string.video_dialog_title),
					getString(R.string.video_dialog_play_or_not),
					getString(R.string.video_dialog_positive),
					getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent resumeIntent = AudioPlayService.buildCommandIntent(112);
							FMDetailActivity.this.startService(resumeIntent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent cancelIntent = AudioPlayService.buildCommandIntent(111);
							FMDetailActivity.this.startService(cancelIntent);
						}
					});
		}
	}

	@Override
	public void onPrevious() {
		// Same mobile-data confirmation; confirming sends command 113 and declining 111.
		if (isFinishing()) {
			return;
		}
		if (NetworkUtils.isMobile()) {
			DialogHelper.showTwoButtonDialog(FMDetailActivity.this, getString(R.string.video_dialog_title),
					getString(R.string.video_dialog_play_or_not),
					getString(R.string.video_dialog_positive),
					getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent resumeIntent = AudioPlayService.buildCommandIntent(113);
							FMDetailActivity.this.startService(resumeIntent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent cancelIntent = AudioPlayService.buildCommandIntent(111);
							FMDetailActivity.this.startService(cancelIntent);
						}
					});
		}
	}

	@Override
	public void onPlayConfirmedById(String tipId) {
		// Same mobile-data confirmation; confirming sends command 114 with the tip id and
		// declining 111.
		if (isFinishing()) {
			return;
		}
		if (NetworkUtils.isMobile()) {
			DialogHelper.showTwoButtonDialog(FMDetailActivity.this, getString(R.string.video_dialog_title),
					getString(R.string.video_dialog_play_or_not),
					getString(R.string.video_dialog_positive),
					getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent resumeIntent = AudioPlayService.buildCommandIntent(114);
							resumeIntent.putExtra("DialogId", tipId);
							FMDetailActivity.this.startService(resumeIntent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent cancelIntent = AudioPlayService.buildCommandIntent(111);
							FMDetailActivity.this.startService(cancelIntent);
						}
					});
		}
	}

	@Override
	public void onSwipe(int swipeFlag) {

	}
}
