/*
 * A "load more" row that shows its string data and, on click, sends a Message to the Handler given
 * at construction. The message has what set to commend and arg1 set to the row position, so the
 * receiving Handler decides what to load.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.BaseChannelItem2;
import unnamed.TextViewUtil;

public class LoadMoreItem extends BaseChannelItem2<String> {
	/**
	 * Message code put in what on every click; the creator chooses it.
	 */
	private int commend;

	public LoadMoreItem(String data, int commend, Handler handler) {
		super(data, handler);
		this.commend = commend;
	}

	@Override
	public void renderConvertView(final Context context, View convertView, final int position, String channelId) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		holder.title.setText(getData());
		TextViewUtil.adjustTextView(holder.title);
		// Bound again on each render, so arg1 carries the current position after the view is
		// recycled.
		renderOnItemClick(convertView, position);
	}

	public void renderOnItemClick(final View convertView, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Without a handler the click is dropped.
				if (getHandler() != null) {
					// Taken from the same Handler, so the message targets it when sent.
					Message message = getHandler().obtainMessage();
					message.what = commend;
					message.arg1 = position;
					getHandler().sendMessage(message);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public int getItemViewType() {
		return 82;
	}

	@Override
	public int getResource() {
		return R.layout.video_load_more_layout;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	static class ViewHolder {
		TextView title;
	}
	
}
