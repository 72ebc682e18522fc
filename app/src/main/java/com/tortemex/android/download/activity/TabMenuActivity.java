/*
 * Hosts the app's two tabs, a recommend tab running TabMainActivity and a download tab running
 * DownloadManageActivity, and sets up the statistics agent when created. The launching intent
 * chooses the first tab shown: the extra "DownloadManageActivity" opens the download tab.
 * applyTabIcons swaps the selected and plain icons of the two tab indicators, and updateTabIcons
 * exposes it to other classes.
 */
package com.tortemex.android.download.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortemex.android.games.activity.TabMainActivity;

import unnamed.StatAgent;
import unnamed.StatConfig;
import unnamed.TabChangeListener;
import unnamed.AppConfig;
import com.tortemex.news2.R;

public class TabMenuActivity extends TabActivity {

	/**
	 * Static entry point to the private applyTabIcons, taking the tab index as a string.
	 */
	public static void updateTabIcons(TabMenuActivity tabMenuActivity,
			String index) {
		tabMenuActivity.applyTabIcons(index);
	}

	/**
	 * Finds the indicator icons by the ids 0 and 1 assigned in onCreate. "0" marks the left tab
	 * selected and "1" the right; any other string changes nothing.
	 */
	private void applyTabIcons(String index) {

		if ("0".equals(index)) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.news_tab_menu_left_selected_icon);
			// setCompoundDrawables uses the drawable's current bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			TextView button = (TextView) findViewById(0);
			button.setCompoundDrawables(null, null, drawable, null);
			drawable = getResources().getDrawable(
					R.drawable.news_tab_menu_right_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			button = (TextView) findViewById(1);
			button.setCompoundDrawables(null, null, drawable, null);
		} else if ("1".equals(index)) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.news_tab_menu_left_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			TextView button = (TextView) findViewById(0);
			button.setCompoundDrawables(null, null, drawable, null);
			drawable = getResources().getDrawable(
					R.drawable.news_tab_menu_right_selected_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			button = (TextView) findViewById(1);
			button.setCompoundDrawables(null, null, drawable, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_layout);
		// The channel id is copied before StatAgent.init runs.
		StatConfig.channelId = AppConfig.channelId;
		StatAgent.setServerUrl("http://stats.example/mstat/index.php?");
		StatAgent.init();
		StatAgent.setContext(this.getApplicationContext());
		StatAgent.startSession(this.getApplicationContext());
		StatAgent.reportLaunch(this);
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

		LayoutInflater inflater = LayoutInflater.from(this);

		/**
		 * 推荐 TabSpec.
		 **/
		View recommendTabView = inflater.inflate(
				R.layout.activity_tabhost_tabwidget, null);
		TextView tabIcon = (TextView) recommendTabView
				.findViewById(R.id.tabIcon);
		TextView tabTextView = (TextView) recommendTabView
				.findViewById(R.id.tabTextView);
		// Gives the icon view id 0 so applyTabIcons can find it; the tab tags "0" and "1" match
		// the index strings applyTabIcons accepts.
		tabIcon.setId(0);
		tabTextView.setText(R.string.tab_recommend_hint);

		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("0")
				.setIndicator(recommendTabView)
				.setContent(new Intent().setClass(this, TabMainActivity.class));

		tabHost.addTab(tabSpec1);
		/**
		 * Downlaod Tab spec.
		 **/
		Intent intent = null;
		if (getIntent() != null) {
			intent = getIntent();
		} else {
			intent = new Intent();
		}
		int downloadTab = 0;
		if (intent.hasExtra("DownloadManageActivity")) {
			downloadTab = 1;
		}
		// The activity's own intent is re-targeted, so its extras also reach
		// DownloadManageActivity.
		intent.setClass(this, DownloadManageActivity.class);

		// Create a View for user interface.
		View downloadTabView = inflater.inflate(
				R.layout.activity_tabhost_tabwidget, null);
		tabIcon = (TextView) downloadTabView.findViewById(R.id.tabIcon);
		tabTextView = (TextView) downloadTabView
				.findViewById(R.id.tabTextView);
		tabIcon.setId(1);
		tabTextView.setText(R.string.tab_download_hint);

		// Hides the divider view in the download tab's indicator.
		downloadTabView.findViewById(R.id.div).setVisibility(View.GONE);
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("1")
				.setIndicator(downloadTabView)
				.setContent(intent);
		tabHost.addTab(tabSpec2);

		// Icons are set explicitly for the initial tab; the change listener is attached only
		// afterwards, so it does not see this selection.
		applyTabIcons(String.valueOf(downloadTab));

		tabHost.setCurrentTab(downloadTab);

		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
}
