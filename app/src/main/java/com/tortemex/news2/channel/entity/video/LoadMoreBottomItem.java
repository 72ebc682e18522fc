/*
 * A footer row in the video list that shows its string data. Clicks go to the convert-view click
 * listener held by the base class, which receives this item and its row position.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.BaseChannelItem2;
import unnamed.TextViewUtil;

public class LoadMoreBottomItem extends BaseChannelItem2<String> {

	public LoadMoreBottomItem(String data) {
		super(data);
	}

	@Override
	public void renderConvertView(final Context context, View convertView, final int position, String channelId) {
		// The holder is cached in the view's tag, so a recycled view skips the findViewById
		// lookup.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		holder.title.setText(getData());
		TextViewUtil.adjustTextView(holder.title);
		// The listener is bound again on every render, so the captured position matches the row
		// the view now shows.
		renderOnItemClick(convertView, position);
	}

	public void renderOnItemClick(final View convertView, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// With no listener set, a click does nothing.
				if ( mConvertViewClickListener != null) {
					mConvertViewClickListener.onConvertViewClick(convertView, v, LoadMoreBottomItem.this, position);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public int getItemViewType() {
		return 83;
	}

	@Override
	public int getResource() {
		return R.layout.video_load_more_bottom_layout;
	}

	@Override
	public boolean isEnabled() {
		// Reports the row as not enabled; clicks still arrive because the listener sits directly
		// on the view.
		return false;
	}

	static class ViewHolder {
		TextView title;
	}
	
}
