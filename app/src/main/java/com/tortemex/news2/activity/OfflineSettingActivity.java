/*
 * Lists the channels from OfflineUtils.getOfflineChannels(false) as rows, each with a name and a
 * checkbox. Each box starts checked from its channel's isOfflineExpected value. channels and
 * checkBoxes are parallel arrays indexed like that list, and each row's click listener gets its
 * index and channel. getCheckBoxes exposes the boxes to other code.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.util.List;

import unnamed.OfflineUtils;
import unnamed.DensityUtil;
import unnamed.OfflineChannelClickListener;

/**
 * 缓存设置
 *
 */
public class OfflineSettingActivity extends AppBaseActivity {

	private LinearLayout container;
	
	/**
	 * Both arrays stay null when the list is null or empty, because loadChannels returns before
	 * creating them.
	 */
	private Channel[] channels;
	private CheckBox[] checkBoxes;
	private LayoutInflater inflater;

	public static CheckBox[] getCheckBoxes(OfflineSettingActivity activity) {
		return activity.checkBoxes;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_setting);

		loadChannels();
	}
	
	private void loadChannels() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) findViewById(R.id.offline_setting_container);

		List<Channel> channelList = OfflineUtils.getOfflineChannels(false);
		int size = 0;
		if (channelList != null) {
			size = channelList.size();
		}
		// With a null or empty list, no rows are added and the screen shows only its layout.
		if (size < 1) {
			return;
		}
		checkBoxes = new CheckBox[size];
		channels = new Channel[size];
		for (int i = 0; i < size; i++) {
			Channel channel = channelList.get(i);
			String name = channel.getChannelName();
			int topMargin = 0;
			// Only the first row gets a 12dp top margin, which spaces the list from what sits
			// above it.
			if (i == 0) {
				topMargin = DensityUtil.dpToPx(this, 12f);
			}
			channels[i] = channel;
			addChannelView(i,name, topMargin, new OfflineChannelClickListener(this,i,channel));
			// addChannelView must already have stored checkBoxes[i], or this line would hit a null
			// entry.
			checkBoxes[i].setChecked(channel.isOfflineExpected());
		}
	}

	private void addChannelView(int i ,String name, int topMargin, View.OnClickListener l) {
		// Inflating with the container as parent but not attaching gives the view
		// LinearLayout.LayoutParams, which the cast below relies on.
		View view = inflater.inflate(R.layout.offline_setting_channel_list_item, container, false);
		TextView tv = (TextView) view.findViewById(R.id.offline_setting_channel_name);
		CheckBox cb = (CheckBox) view.findViewById(R.id.offline_setting_checkbox);
		tv.setText(name);
		cb.setOnClickListener(l);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.topMargin = topMargin;
		view.setLayoutParams(lp);
		container.addView(view);
		//关注设置为不能设置
		if(IfengNewsApp.getInstance().getString(R.string.attention).equals(name)){
			cb.setClickable(false);
			cb.setVisibility(View.GONE);
		}
		checkBoxes[i] = cb;
	}
	
	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish so that the exit animation replaces the default one.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
