package com.tortemex.news2.comment;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.jaltavia.form.BasePageAdapter;

import unnamed.BaseChannelItem2;

/**
 * Each item decides its own layout, view type and enabled state; the adapter only forwards to it.
 * The rows' view types are numbered 0, 1, ... in the order they first show, as the list wants them.
 */
public class CommentAdapter<T extends BaseChannelItem2> extends BasePageAdapter<T> {

	private static final int VIEW_TYPE_COUNT = 16;
	
	private Channel mChannel;
	private CommentItemClickListener mListener;
	private final SparseIntArray viewTypes = new SparseIntArray();

	/**
	 * The rows report their clicks here; they go on to the page's listener.
	 */
	private final BaseChannelItem2.ConvertViewClickListener rowListener = new BaseChannelItem2.ConvertViewClickListener() {
		@Override
		public void onItemClick(View convertView, View v, BaseChannelItem2 item, int position) {
			if (mListener != null) {
				mListener.onItemClick(convertView, position);
			}
		}

		@Override
		public void onSupportViewClick(View supportView) {
			if (mListener != null) {
				mListener.onSupportViewClick(supportView);
			}
		}
	};

	public CommentAdapter(Context context) {
		super(context);
	}
	
	public CommentAdapter(Context context, Channel channel) {
		super(context);
		mChannel = channel;
	}

	@Override
	protected int getResource(int position) {
		T t = this.getItem(position);
		return t.getResource();
	}
	
	@Override
	public int getItemViewType(int position) {
		T t = this.getItem(position);
		int type = t.getItemViewType();
		int index = viewTypes.get(type, -1);
		if (index < 0) {
			if (viewTypes.size() >= VIEW_TYPE_COUNT) {
				return IGNORE_ITEM_VIEW_TYPE;
			}
			index = viewTypes.size();
			viewTypes.put(type, index);
		}
		return index;
	}
	
	@Override
	public boolean isEnabled(int position) {
		T t = this.getItem(position);
		return t.isEnabled();
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	protected void renderConvertView(final int position, final View convertView) {
		T t = this.getItem(position);
		// The listener is read at click time, so setItemClickListener works even after views are
		// bound; a null listener ignores clicks. A row that handles its own taps sets its listeners
		// while it binds, over this one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(convertView, position);
				}
			}
		});
		t.setConvertViewClickListener(rowListener);
		t.renderConvertView(ctx, convertView, position, getBindId());
	}

	/**
	 * The id the rows are bound with: the channel's.
	 */
	protected String getBindId() {
		return mChannel == null ? null : mChannel.getId();
	}
	
	public void setItemClickListener(CommentItemClickListener listener) {
		this.mListener = listener;
	}

	public interface CommentItemClickListener {
		void onItemClick(View v, int position);

		/**
		 * A comment was liked (the like button of its row).
		 */
		default void onSupportViewClick(View v) {
		}
	}
}
