/*
 * Lets the user choose one of four reading font sizes. onCreate finds the four option rows, draws
 * each label in its own size, marks the saved size and reports a page view. Clicking an option
 * updates the check marks, stores the chosen key under "fontSize" in the default
 * SharedPreferences, applies it through FontScaleUtil and records an action statistic. The strings
 * small, mid, big and bigger are the keys shared by all these steps. A back press, or a swipe with
 * code 2, closes the screen and sets two static flags.
 */
package com.tortemex.news2.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.RelativeLayoutWithFlingDetector;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.FontScaleUtil;
import unnamed.PushActionFilter;
import unnamed.SwipeCallback;
import unnamed.VideoUtils;

@NBSInstrumented
public class FontSizeActivity extends AppBaseActivity implements View.OnClickListener, SwipeCallback{
	private RelativeLayoutWithFlingDetector flingLayout;
	private View largeView;
	private View middleView;
	private View smallView;
	/**
	 * The check-mark image now shown. selectFontSize compares against it to skip choosing the
	 * current size again.
	 */
	private View selectedView;
	private TextView largeText;
	private TextView middleText;
	private TextView smallText;
	/**
	 * The big* views belong to the "big" size, while the large* views belong to "bigger".
	 */
	private TextView bigText;
	private ImageView largeImg;
	private ImageView middleImg;
	private ImageView smallImg;
	private View bigView;
	private ImageView bigImg;
	private SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_size);
		// Order matters here. initViews finds the views first; showSavedFontSize then sets prefs
		// and marks the stored size, which needs those image views. prefs must be set before any
		// click saves a size.
		initViews();
		showSavedFontSize();
		sendPageStatistic();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	/**
	 * 在这里进行一些统计操作
	 */
	private void sendPageStatistic() {
		statisticPageBean.setId(StatisticUtil.StatisticPageType.noid.toString());
		statisticPageBean.setRef("ys");
		statisticPageBean.setType(StatisticUtil.StatisticPageType.set.toString());
		PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
	}
	
	private void initViews() {
		flingLayout = (RelativeLayoutWithFlingDetector) findViewById(R.id.account_bind_wrapper);
		flingLayout.setOnFlingListener(this);
		bigView = findViewById(R.id.font_size_big);
		largeView = findViewById(R.id.font_size_large);
		middleView = findViewById(R.id.font_size_middle);
		smallView = findViewById(R.id.font_size_small);
		bigText = (TextView) findViewById(R.id.font_size_big_text);
		largeText = (TextView) findViewById(R.id.font_size_large_text);
		middleText = (TextView) findViewById(R.id.font_size_middle_text);
		smallText = (TextView) findViewById(R.id.font_size_small_text);
		setTextSizes();
		bigImg = (ImageView) findViewById(R.id.font_size_big_img);
		largeImg = (ImageView) findViewById(R.id.font_size_large_img);
		middleImg = (ImageView) findViewById(R.id.font_size_middle_img);
		smallImg = (ImageView) findViewById(R.id.font_size_small_img);
		bigView.setOnClickListener(this);
		largeView.setOnClickListener(this);
		middleView.setOnClickListener(this);
		smallView.setOnClickListener(this);
	}

	private void showSavedFontSize() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The saved size comes back as an object whose string form is matched against the four
		// keys in updateFontSizeView.
		String fontSize = VideoUtils.getFontSize(this).toString();
		updateFontSizeView(fontSize);
	}

	/**
	 * Shows exactly one of the four check marks and records it in selectedView. A string that
	 * matches no key changes nothing, so selectedView keeps its earlier value, which is null on
	 * first display.
	 */
	private void updateFontSizeView(String fontSize) {
		if("mid".equals(fontSize)) {
			selectedView = middleImg;
			selectedView.setVisibility(View.VISIBLE);
			bigImg.setVisibility(View.GONE);
			smallImg.setVisibility(View.GONE);
			largeImg.setVisibility(View.GONE);
		} else if("small".equals(fontSize)) {
			selectedView = smallImg;
			selectedView.setVisibility(View.VISIBLE);
			middleImg.setVisibility(View.GONE);
			bigImg.setVisibility(View.GONE);
			largeImg.setVisibility(View.GONE);
		} else if("big".equals(fontSize)) {
			selectedView = bigImg;
			selectedView.setVisibility(View.VISIBLE);
			middleImg.setVisibility(View.GONE);
			smallImg.setVisibility(View.GONE);
			largeImg.setVisibility(View.GONE);
		} else if("bigger".equals(fontSize)) {
			// "bigger" maps to the large* views, not the big* ones.
			selectedView = largeImg;
			selectedView.setVisibility(View.VISIBLE);
			middleImg.setVisibility(View.GONE);
			bigImg.setVisibility(View.GONE);
			smallImg.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view,this);
		// Each option maps to a size key and a statistic action: small to fontsize_1, mid to
		// fontsize_2, big to fontsize_3 and bigger to fontsize_4.
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.font_size_small:
			selectFontSize(smallImg, "small");
			sendActionStatistic(StatisticUtil.StatisticRecordAction.fontsize_1.toString());
			break;
		case R.id.font_size_middle:
			selectFontSize(middleImg, "mid");
			sendActionStatistic(StatisticUtil.StatisticRecordAction.fontsize_2.toString());
			break;
		case R.id.font_size_big:
			selectFontSize(bigImg, "big");
			sendActionStatistic(StatisticUtil.StatisticRecordAction.fontsize_3.toString());
			break;
		case R.id.font_size_large:
			selectFontSize(largeImg, "bigger");
			sendActionStatistic(StatisticUtil.StatisticRecordAction.fontsize_4.toString());
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	private void sendActionStatistic(String type) {
		new ActionStatistic.Builder().addType(type).builder().runStatistics();
	}

	private void setTextSizes() {
		// Each label is drawn at the size it stands for, so the rows preview their own size.
		largeText.setTextSize(FontSize.valueOf("bigger").size());
		bigText.setTextSize(FontSize.valueOf("big").size());
		middleText.setTextSize(FontSize.valueOf("mid").size());
		smallText.setTextSize(FontSize.valueOf("small").size());
	}
	
	private void selectFontSize(View view, String string) {
		// Example: with mid saved, tapping the middle row finds middleImg already selected and
		// returns, so nothing is saved or applied again.
		if(selectedView == view) {
			return;
		}
		// The check marks are updated first and the key is stored next; the scale is applied last,
		// after the new key is saved.
		updateFontSizeView(string);
		saveFontSize(string);
		FontScaleUtil.applyFontScale(this, string);
	}

	private void saveFontSize(String string) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("fontSize", string);
		// apply writes to disk in the background, but the in-memory preferences hold the new value
		// as soon as it returns.
		edit.apply();
	}

	@Override
	public void onBackPressed() {
		StatisticUtil.fromUserCenter = true;
		// Both static flags are set before finish; the slide-right transition is set after finish.
		PushActionFilter.enabled = true;
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void onSwipe(int whichone) {
		// Only swipe code 2 closes the screen; any other code is ignored.
		if(whichone == 2) {
			onBackPressed();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This and the remaining overrides only bracket their super calls with instrumentation
		// hooks.
		NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}


}
