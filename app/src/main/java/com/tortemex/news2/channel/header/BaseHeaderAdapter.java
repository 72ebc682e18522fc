package com.tortemex.news2.channel.header;

import android.view.View;
import android.view.ViewGroup;

/**
 * Header content source with a list-adapter-like contract; the owning control registers a
 * HolderDataObserver to hear about layout data changes.
 */
public interface BaseHeaderAdapter {
	/**@return  列表的条目数. */
	int getCount();
	
	/**获取视图,@see {@link BaseAdapter.getView(int, View, ViewGroup)}.**/
	View getView(int position, View view, ViewGroup parent);
	
	/**通知数据更新**/
	void notifyDataChanged();
	
	/**当所属控件被添加到window上时**/
	void onAttachedToWindow();
	
	/**当所属控件被从window上删除时**/
	void onDetachedFromWindow();
	
	/**注册告知控件发生数据变化的观察者**/
	void registerDataObserver(HolderDataObserver dataObserver);
	
	/**反向注册告知控件发生数据变化的观察者**/
	void unregisterDataObserver(HolderDataObserver dataObserver);
}
