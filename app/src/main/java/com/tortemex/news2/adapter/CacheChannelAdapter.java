/*
 * Grid adapter that lets the user tick which channels to cache offline. Each row shows a channel
 * name and a checkbox that mirrors the channel's offline-expected flag. Toggling the checkbox
 * updates that flag and userPreferOfflineChannelList, which callers read back through its getter.
 * The list passed in is kept rather than copied, so flag changes land on the caller's Channel
 * objects.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.util.ArrayList;
import java.util.List;

public class CacheChannelAdapter extends BaseAdapter {

	private Context mCtx;

	private List<Channel> offlineChannelList;

	/**
	 * Channels ticked for offline caching, seeded in the constructor and edited by the checkbox
	 * listeners; removal relies on Channel.equals.
	 */
	private List<Channel> userPreferOfflineChannelList = new ArrayList<Channel>();

	public List<Channel> getUserPreferOfflineChannelList() {
		return userPreferOfflineChannelList;
	}

	public CacheChannelAdapter(Context context, List<Channel> offlineChannels) {
		mCtx = context;
		offlineChannelList = offlineChannels;
		// 初始化userPreferOfflineChannelList
		for (Channel ch : offlineChannels) {
			// Null entries and channels without an id are skipped when seeding, but they stay in
			// offlineChannelList.
			if (ch != null && !TextUtils.isEmpty(ch.getId())) {
				if (ch.isOfflineExpected()) {
					userPreferOfflineChannelList.add(ch);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return offlineChannelList.size();
	}

	@Override
	public Channel getItem(int position) {
		return offlineChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; otherwise the old view is re-rendered
		// for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.offline_cache_channel_griditem, parent, false);
		}
		renderConvertView(convertView, position);
		return convertView;
	}

	private void renderConvertView(View convertView, final int position) {
		CacheChannelViewHolder holder = CacheChannelViewHolder
				.fromView(convertView);
		// set title textView
		holder.title.setText(offlineChannelList.get(position).getName());
		// set Checkbox Selected
		holder.checkBox.setOnCheckedChangeListener(null);
		if (getItem(position).isOfflineExpected()) {
			// The previous row's listener is detached above, so setChecked does not fire
			// for the old position.
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setVisibility(View.VISIBLE);
		// The row titled 头条 keeps its checkbox hidden; visibility is reset to VISIBLE just before,
		// for recycled rows.
		if ("头条".equals(holder.title.getText())) {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}

		// set click the CheckBox listener
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Unchecking clears the flag and removes the channel, and checking adds it
						// and sets the flag; the listener is replaced on every render, so it
						// targets the row's current position.
						if (!isChecked) {
							// 取消选中，不会预期缓存
							getItem(position).setOfflineExpected(false);
							// 并且从列表中移除
							userPreferOfflineChannelList
									.remove(offlineChannelList.get(position));
						} else {
							userPreferOfflineChannelList
									.add(offlineChannelList.get(position));
							getItem(position).setOfflineExpected(true);
						}
					}
				});

	}

	public static class CacheChannelViewHolder {
		public TextView title;
		public CheckBox checkBox;

		/**
		 * Builds the holder on first use and stores it in the view's tag, so recycled views skip
		 * the findViewById lookups.
		 */
		public static CacheChannelViewHolder fromView(View view) {
			CacheChannelViewHolder holder = (CacheChannelViewHolder) view
					.getTag();
			if (holder == null) {
				holder = new CacheChannelViewHolder();
				holder.title = (TextView) view
						.findViewById(R.id.channel_cache_title);
				holder.checkBox = (CheckBox) view
						.findViewById(R.id.channel_cache_checkbox);
				view.setTag(holder);
			}
			return holder;
		}
	}

}
