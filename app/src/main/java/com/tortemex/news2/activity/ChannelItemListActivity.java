/*
 * Opens a screen showing one channel's item list, built from a type, URL and title passed through
 * the launching intent. start packs these values into extras, along with an optional page id and
 * ref. onCreate reads them back, shows the title, and adds a channel fragment to the frame
 * container when the type is "normal". It sends a page statistic only when both page id and ref
 * are present.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.loader.LoadableFragment;

import unnamed.FragmentLoadRunnable;

public class ChannelItemListActivity extends AppBaseActivity {

	/**
	 * start writes and readExtras reads under these keys, so the two must keep using the same
	 * constants.
	 */
	private static final String EXTRA_TYPE = "channel_item_list_type";
	private static final String EXTRA_URL = "channel_item_list_url";
	private static final String EXTRA_Title = "channel_item_list_title";

	public static void start(Context context, String type, String url, String title, String pageId, String pageRef) {
		Intent intent = new Intent(context, ChannelItemListActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_Title, title);
		// An empty or null pageId or pageRef leaves that extra out, so readExtras later gets null
		// for it.
		if (!TextUtils.isEmpty(pageId)) {
			intent.putExtra("ifeng.page.attribute.id", pageId);
		}
		if (!TextUtils.isEmpty(pageRef)) {
			intent.putExtra("ifeng.page.attribute.ref", pageRef);
		}
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so a non-Activity context starts the
		// screen with the default transition.
		if(context instanceof Activity){
			((Activity)context).overridePendingTransition(R.anim.translate_in_right_to_left, R.anim.rotate_in_scale_out);
		}
	}

	private String type;
	private String url;
	private String title;

	private TextView titleView;

	private String pageId;
	private String pageRef;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_channel_item_list);
		// This must run before setupViews and sendPageStatistic, because both read the fields it
		// fills.
		readExtras();
		setupViews();
		sendPageStatistic();
	}

	private void readExtras() {
		type = getIntent().getStringExtra(EXTRA_TYPE);
		url = getIntent().getStringExtra(EXTRA_URL);
		title = getIntent().getStringExtra(EXTRA_Title);
		pageId = getIntent().getStringExtra("ifeng.page.attribute.id");
		pageRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
	}

	private void setupViews() {
		titleView = (TextView) findViewById(R.id.textTitle);
		titleView.setText(title);

		// createFragment returns null for any type except "normal", and then the frame stays
		// empty.
		Fragment fragment = createFragment();
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.frame, fragment);
			ft.commit();

			if (fragment instanceof LoadableFragment) {
				// Posting defers loading to a later pass of the main thread's message loop instead
				// of running it inside onCreate while the commit above is still pending.
				new Handler().post(new FragmentLoadRunnable(this, fragment));
			}
		}
	}

	private Fragment createFragment() {
		Bundle bundle = new Bundle();
		if ("normal".equals(type)) {
			// Only the URL goes into the Channel; its other two constructor values are empty
			// strings.
			bundle.putParcelable("extra.com.ifeng.news.channel", new Channel("", url, ""));
			return Fragment.instantiate(this, NormalChannelFragment.class.getName(), bundle);
		}

		return null;
	}
	
	private void sendPageStatistic() {
		// Both values are required: a pageId of "x" with a null pageRef sends nothing.
		if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(pageRef)) {
			new PageStatistic.Builder().addID(pageId).addRef(pageRef).addType(StatisticUtil.StatisticPageType.other)
					.builder().runStatistics();
		}
	}

}
