/*
 * Lists rows that are either videos or comments, and picks one of two layouts per row. A single
 * shared VideoDisplayUtils binds each row. getItemViewType reads isComment on VideoRelativeInfo
 * and VideoColumnItem items and counts every other item as a video, and both getResource and
 * renderConvertView branch on that result. The values from setFlag and setSelectedPos are read
 * only while a row binds, so a change shows on the next render.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoColumnItem;
import com.tortemex.news2.bean.VideoRelativeInfo;
import com.tortemex.news2.channel.entity.ImageLoadable;
import com.jaltavia.form.BasePageAdapter;

import unnamed.VideoDisplayUtils;

/**
 * 视频评论Adapter
 */
public class VideoChannelAdapter<T extends ImageLoadable> extends BasePageAdapter<T> {

	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_COMMENT = 1;
	private static final int TYPE_COUNT = 2;

	private VideoDisplayUtils displayUtils;

	/**
	 * -1 matches no position, so no video row is highlighted until setSelectedPos is called.
	 */
	private int selectedPos = -1;
	private Channel mChannel;
	private int mFlag;

	public VideoChannelAdapter(Context ctx) {
		super(ctx);
		// mChannel has not been assigned in this constructor, so the helper is built with a null
		// channel.
		displayUtils = new VideoDisplayUtils(ctx, mChannel, null);
	}

	public VideoChannelAdapter(Context ctx, Channel channel) {
		super(ctx);
		this.mChannel = channel;
		displayUtils = new VideoDisplayUtils(ctx, mChannel, null);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, because getItemViewType only ever returns TYPE_VIDEO (0) or TYPE_COMMENT (1).
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		ImageLoadable item = getItem(position);

		if (item instanceof VideoRelativeInfo) {
			VideoRelativeInfo data = (VideoRelativeInfo) item;
			return data.isComment() ? TYPE_COMMENT : TYPE_VIDEO;

		} else if (item instanceof VideoColumnItem) {
			VideoColumnItem data = (VideoColumnItem) item;
			return data.isComment() ? TYPE_COMMENT : TYPE_VIDEO;
		}

		return TYPE_VIDEO;
	}

	@Override
	protected int getResource(int position) {
		int resId = -1;

		int type = getItemViewType(position);
		if (type == TYPE_VIDEO) {
			resId = R.layout.channel_list_new_video;
		} else if (type == TYPE_COMMENT) {
			resId = R.layout.channel_list_video_comment;
		}

		return resId;
	}

	public void setFlag(int flag) {
		mFlag = flag;
	}

	@Override
	protected void renderConvertView(int position, View view) {
		int type = getItemViewType(position);
		// If the helper is ever null, it is rebuilt with the current channel before binding.
		if (displayUtils == null) {
			displayUtils = new VideoDisplayUtils(ctx, mChannel, null);
		}

		if (type == TYPE_VIDEO) {
			displayUtils.bindView(view, getItem(position), mFlag, position);
			// The row at selectedPos gets the channel list background and every other video row
			// gets white, so a recycled view that was highlighted before is reset.
			view.setBackgroundColor(position == selectedPos ? ctx.getResources().getColor(R.color.channel_list_bg_color) : Color.WHITE);
		} else if (type == TYPE_COMMENT) {
			// Comment rows are bound without any selection colouring.
			displayUtils.bindCommentView(view, getItem(position), null);
		}
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}

}
