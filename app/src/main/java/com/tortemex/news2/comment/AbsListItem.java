/*
 * A list row that wraps one data value; subclasses supply its view type, layout resource, view
 * binding and enabled state.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.view.View;

public abstract class AbsListItem<T> {
	protected T data;
	
	public interface ItemType	 {
		int TYPE_COMMENT_MORE = 0;
		int TYPE_COMMENT_DATA = 1;
		/**
		 * Counts the two type codes above, which are 0 and 1.
		 */
		int TYPE_COUNT = 2;
	}
	
	public AbsListItem(T data) {
		this.data = data;
	}
	
	public T getData() {return data;}
	
	abstract public int getViewType();
	
	abstract public int getLayoutResource();
	
	abstract public void bindView(Context ctx, View view, int position);

	abstract public boolean isEnabled();
}
