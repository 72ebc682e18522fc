/*
 * Header strip of a live photo-and-text page. It inflates the head layout and routes clicks from
 * the online-count area, the live and chat tabs, the expand tag, the video state button and the
 * lock button. A tab click tells the HeadLayerListener, then selectTab animates the selection
 * line, recolours both tabs for day or night mode and switches the LiveAndChatViewPager held in
 * verticalTouchListener. updateLiveState collapses the news text while expanded, and otherwise
 * shows or hides the online count. The lock changes only when the listener accepts it. A Handler
 * turns message codes into the live-state label.
 */
package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.MiragedLayer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.ActivityRouter;
import unnamed.AppConfig;

@NBSInstrumented
public class HeadLayer extends MiragedLayer implements View.OnClickListener {

	/**
	 * msg.what is used directly as an index into statusLabels, so only 0, 1 or 2 are valid; any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			liveStateText.setText(statusLabels[msg.what]);
		};
	};

	private TextView liveStateText;
	private TextView onlineNumText;
	private TextView liveTab;
	private TextView chatTab;
	private TextView liveNumText;
	private TextView chatNumText;

	private LinearLayout livenewsLayer;
	private TextView livenewsContentText;
	private TextView livenewsCmceeText;
	private View selectedLine;
	private View onlineNumLayer;

	private TextView expandedTagView;
	private ImageView videoLockButton;
	private ImageView videoStateButton;
	private TextView titleText;
	private int currentTab;
	private Extension extension;

	/**
	 * Index 0 is "about to start", 1 is "live", 2 is "ended"; the handler relies on this order.
	 */
	public static final String[] statusLabels = new String[] { "即将开始", "直播中...",
			"已结束" };


	private boolean isExpanded;
	/**
	 * Flipped only in onClick, and only after the listener accepts the new state.
	 */
	volatile boolean isLocked = false;
	private HeadLayerListener listener;

	public HeadLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setHeadLayerListener(HeadLayerListener listener) {
		this.listener = listener;
	}

	private void initViews(Context context) {
		// The layout is inflated into this view itself, which is why the findViewById calls that
		// follow find its children.
		inflate(context, R.layout.photo_and_text_head_layout, this);
		liveStateText = (TextView) findViewById(R.id.tv_livechat_state);
		onlineNumLayer = findViewById(R.id.rl_for_onlinenum);
		livenewsLayer = (LinearLayout) findViewById(R.id.ll_livenews_layer);
		onlineNumText = (TextView) findViewById(R.id.tv_for_onlinenum);
		liveTab = (TextView) findViewById(R.id.tv_for_live);
		chatTab = (TextView) findViewById(R.id.tv_for_chat);
		liveNumText = (TextView) findViewById(R.id.tv_for_live_num);
		chatNumText = (TextView) findViewById(R.id.tv_for_chat_num);
		livenewsContentText = (TextView) findViewById(R.id.tv_livenews_content);
		livenewsCmceeText = (TextView) findViewById(R.id.tv_livenews_cmcee);
		selectedLine = findViewById(R.id.iv_selectedLine);
		expandedTagView = (TextView) findViewById(R.id.head_video_expanced_tag);
		videoStateButton = (ImageView) findViewById(R.id.head_video_state_button);
		titleText = (TextView) findViewById(R.id.tv_livenews_title);

		onlineNumLayer.setOnClickListener(this);
		liveTab.setOnClickListener(this);
		chatTab.setOnClickListener(this);
		expandedTagView.setOnClickListener(this);
		videoStateButton.setOnClickListener(this);
		videoLockButton = (ImageView) findViewById(R.id.img_video_lock);
		videoLockButton.setOnClickListener(this);

	}

	private boolean titleLoaded;

	public void setTitleLoaded(boolean titleLoaded) {
		this.titleLoaded = titleLoaded;
	}


	public CharSequence getLiveStatus() {
		return liveStateText.getText();
	}

	/**
	 * isLive is unboxed in every branch, so a null argument throws NullPointerException.
	 */
	@Override
	public void updateLiveState(Boolean isLive) {
		/** 处理展开状态的视频头视图 **/
		if (isExpanded) {
			/** 如果视频头【直播新闻】层已显示,并且直播新闻内容层显示 **/
			if (isLive) {
				if (livenewsContentText.getVisibility() == View.VISIBLE) {
					// 如果【直播新闻】的偏移距离小于最大偏移距离
					if (scrollTop <= getZoomHeight()
							- getMeasuredHeight()) {
						// post queues the hide on the view's message queue, so it runs on the UI
						// thread after this call returns.
						post(new Runnable() {
							@Override
							public void run() {
								livenewsContentText.setVisibility(View.GONE);
								livenewsCmceeText.setVisibility(View.GONE);
								titleText.setMaxLines(1);
							}

						});
					}

				}
			}
			return;
		}
		/** 不处理展开状态的视频头视图 **/
		// 与旧状态对比，设置新状态并更新isLive
		if (isLive != onlineNumLayer.isEnabled()) {
			if (isLive) {
				onlineNumText.setVisibility(View.GONE);
			} else {
				onlineNumText.setVisibility(View.VISIBLE);
			}
			onlineNumLayer.setEnabled(isLive);
		}
	}

	/**
	 * The slide animation plays only when the index differs from currentTab; re-selecting just
	 * reapplies colours. Any other index skips styling but is still passed to the pager and
	 * stored. verticalTouchListener must be a LiveAndChatViewPager, or the cast throws.
	 */
	public void selectTab(int index) {
		switch (index) {
		case 0:
			if (index != currentTab) {
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_left);
				selectedLine.startAnimation(anim);
			}

			liveTab.setSelected(true);
			if (AppConfig.isNightMode) {
				liveTab.setTextColor(getResources().getColor(R.color.livenews_content_txtcolor_night));
				chatTab.setTextColor(getResources().getColor(R.color.tv_for_live_txtcolor_night));
			} else {
				liveTab.setTextColor(Color.BLACK);
				chatTab.setTextColor(getResources().getColor(R.color.tv_for_live_txtcolor_night));
			}
			break;
		case 1:
			if (index != currentTab) {
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_right);
				selectedLine.startAnimation(anim);
				selectedLine.invalidate();
			}
			if (AppConfig.isNightMode) {
				chatTab.setTextColor(getResources().getColor(R.color.livenews_content_txtcolor_night));
				liveTab.setTextColor(getResources().getColor(R.color.tv_for_live_txtcolor_night));
			} else {
				chatTab.setTextColor(Color.BLACK);
				liveTab.setTextColor(getResources().getColor(R.color.tv_for_live_txtcolor_night));
			}
			break;
		default:
			break;
		}
		((LiveAndChatViewPager) verticalTouchListener).setCurrentItem(index);
		currentTab = index;
	}
	
	/**
	 * Pending messages 1 and 2 are dropped so they cannot update liveStateText after the view
	 * leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		if (handler.hasMessages(2)) {
			handler.removeMessages(2);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		// Each early return calls onClickEventExit to pair with the enter call above. Clicks that
		// break out of the switch reach the tab handling, where newIndex stays 0 for any view
		// other than chatTab, so the tv_livenews_content case also ends by selecting the live tab.
		int newIndex = 0;
		switch (view.getId()) {
		case R.id.rl_for_onlinenum:
			((LiveAndChatViewPager) verticalTouchListener).animateHeader();
			NBSActionInstrumentation.onClickEventExit();
			return;
		case R.id.tv_livenews_content:
			if (extension != null) {
				ActivityRouter.openExtension(getContext(), extension);
			}
			break;
		case R.id.head_video_expanced_tag:
			toggleLivenewsContent();
			NBSActionInstrumentation.onClickEventExit();
			return;
		case R.id.head_video_state_button:
			onVideoStateButtonClick();
			NBSActionInstrumentation.onClickEventExit();
			return;
		case R.id.img_video_lock:
			if (listener != null) {
				// The listener receives the requested state, and isLocked and the icon change only
				// if it returns true; with no listener the button does nothing.
				if (listener.onVideoLockChanged(!isLocked)) {
					isLocked = !isLocked;
					if (isLocked) {
						videoLockButton.setImageResource(R.drawable.video_unlock);
					} else {
						videoLockButton.setImageResource(R.drawable.video_lock);
					}

				}
			}
			NBSActionInstrumentation.onClickEventExit();
			return;
		default:
			break;
		}
		/** 处理tab选择 **/
		if (view == chatTab) {
			newIndex = 1;
			if (listener != null)
				listener.onTabSelected(1);
		}else if (view == liveTab) {
			newIndex = 0;
			if (listener != null)
				listener.onTabSelected(0);
		}

		selectTab(newIndex);
		NBSActionInstrumentation.onClickEventExit();
	}

	private void onVideoStateButtonClick() {
	}

	/**
	 * The commentator line reappears only when it has text. The title gets two lines while
	 * expanded and one when collapsed.
	 */
	private void toggleLivenewsContent() {
		/** 直播新闻切换**/
		if (livenewsContentText.getVisibility() == View.VISIBLE) {
			livenewsContentText.setVisibility(View.GONE);
			livenewsCmceeText.setVisibility(View.GONE);
			titleText.setMaxLines(1);
		} else {
			livenewsContentText.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(livenewsCmceeText.getText().toString())) {
				livenewsCmceeText.setVisibility(View.VISIBLE);
			}
			titleText.setMaxLines(2);
		}
	}

	@Override
	public int getZoomHeight() {
		// Returns 0 until ll_room_change has been measured.
		return findViewById(R.id.ll_room_change).getMeasuredHeight();
	}

	public void setLivenewsLayerVisibility(int visibility) {
		livenewsLayer.setVisibility(visibility);
	}

	/**
	 * Implemented by the host: onTabSelected fires with 0 or 1 before the header restyles itself,
	 * and onVideoLockChanged gets the requested lock state.
	 */
	public static interface HeadLayerListener {
		public void onTabSelected(int index);

		/**
		 * @return 是否接受锁定状态的切换
		 */
		public boolean onVideoLockChanged(boolean lock);
	}
}
