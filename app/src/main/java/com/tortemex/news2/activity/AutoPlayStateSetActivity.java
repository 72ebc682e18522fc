/*
 * Lets the user pick one of three auto-play states, which are stored and read through UrlSigner.
 * onCreate builds the views, then refreshState reads the stored value and shows its marker. Each
 * row click writes a new value and calls refreshState again, so the screen shows what was stored.
 * A swipe reported with state 2, the back key and finish all leave with the reverse slide
 * animation.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.R;

import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;
import unnamed.UrlSigner;

/**
 * 自动播放设置界面
 */
public class AutoPlayStateSetActivity extends AppBaseActivity implements View.OnClickListener, SwipeCallback {

	/**
	 * 启动本页面的方法
	 * 
	 * @param context 当前上下文
	 * @param ref 页面refer
	 */
	public static void start(Context context, String ref) {
		// Only an Activity can override the transition, so a plain Context starts the page without
		// the slide-in animation.
		Intent intent = new Intent(context, AutoPlayStateSetActivity.class);
		intent.putExtra("ifeng.page.attribute.ref", ref);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * 带回调启动本页面的方法
	 * 
	 * @param activity 当前页面的Activity对象
	 * @param ref 页面refer
	 * @param resultCode 请求码
	 */
	public static void startForResult(Activity activity, String ref, int resultCode) {
		// resultCode is passed as the request code of startActivityForResult.
		Intent intent = new Intent(activity, AutoPlayStateSetActivity.class);
		intent.putExtra("ifeng.page.attribute.ref", ref);
		activity.startActivityForResult(intent, resultCode);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 手势辅助类
	 */
	private SwipeGestureDetector playStateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_play_state_set);
		initViews();
		refreshState();
		afterViewsInit();
	}

	/**
	 * 播放状态设置项的视图
	 */
	private View anyNetView, wifiOnlyView, disallowedView;

	/**
	 * 初始化视图组件
	 */
	void initViews() {
		playStateManager = SwipeGestureDetector.createVelocityDetector(this);
		// 获取组件
		anyNetView = findViewById(R.id.img_play_with_any_net);
		wifiOnlyView = findViewById(R.id.img_play_with_wifi_only);
		disallowedView = findViewById(R.id.img_play_disallowed);
		// 给组件加上事件监听器
		findViewById(R.id.auto_play_state_any_net).setOnClickListener(this);
		findViewById(R.id.auto_play_state_wifi_only).setOnClickListener(this);
		findViewById(R.id.auto_play_state_disallowed).setOnClickListener(this);
	}

	/**
	 * 当前播放状态
	 */
	private int playState;

	/**
	 * 更新自动播放状态
	 */
	void refreshState() {
		// All three markers are hidden first, so exactly one ends up visible. Any stored value
		// other than 1 or 2, including 3, shows the disallowed marker.
		playState = UrlSigner.getAutoPlayState(this);
		anyNetView.setVisibility(View.GONE);
		wifiOnlyView.setVisibility(View.GONE);
		disallowedView.setVisibility(View.GONE);
		switch (playState) {
		case 1:
			anyNetView.setVisibility(View.VISIBLE);
			break;

		case 2:
			wifiOnlyView.setVisibility(View.VISIBLE);
			break;

		default:
			disallowedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 在视图初始化及状态刷新之后执行
	 */
	void afterViewsInit() {

	}

	@Override
	public void onClick(View v) {
		// A click from any other view leaves playState unchanged. The current value is then
		// written back and the display stays the same.
		switch (v.getId()) {
		case R.id.auto_play_state_any_net:
			playState = 1;
			break;

		case R.id.auto_play_state_wifi_only:
			playState = 2;
			break;

		case R.id.auto_play_state_disallowed:
			playState = 3;
			break;

		}
		UrlSigner.setAutoPlayState(this, playState);
		refreshState();
	}

	@Override
	public void onSwipe(int state) {
		// 状态2时返回上一页
		if (state == 2) {
			onBackPressed();
		}
	}

	/**
	 * 先将触摸事件分发给手势辅助类
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The || short-circuits: when the detector consumes an event, normal dispatch is skipped
		// and child views never get it. While the detector is still null, events go straight to
		// normal dispatch.
		return (playStateManager != null ? playStateManager.onTouchEvent(ev) : false) || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key only finishes. The finish override
		// supplies the exit animation.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
