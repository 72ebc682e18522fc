package com.tortemex.news2.comment;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.jaltavia.form.BasePageAdapter;

/**
 * Each item decides its own layout, view type and enabled state; the adapter only forwards to it.
 */
public class CommentAdapter<T extends AbsListItem> extends BasePageAdapter<T> {
	
	private Channel mChannel;
	private CommentItemClickListener mListener;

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
		return t.getLayoutResource();
	}
	
	@Override
	public int getItemViewType(int position) {
		T t = this.getItem(position);
		return t.getViewType();
	}
	
	@Override
	public boolean isEnabled(int position) {
		T t = this.getItem(position);
		return t.isEnabled();
	}
	
	@Override
	public int getViewTypeCount() {
		// Fixed at 2, so adding an item type needs a new id and TYPE_COUNT raised.
		return AbsListItem.ItemType.TYPE_COUNT;
	}
	
	@Override
	protected void renderConvertView(final int position, final View convertView) {
		T t = this.getItem(position);
		t.bindView(ctx, convertView, position);
		// The listener is read at click time, so setItemClickListener works even after views are
		// bound; a null listener ignores clicks.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(convertView, position);
				}
			}
		});
	}
	
	public void setItemClickListener(CommentItemClickListener listener) {
		this.mListener = listener;
	}

	public interface CommentItemClickListener {
		void onItemClick(View v, int position);
	}
}
