/*
 * Base for list rows bound to one LocalDataInterface item. Subclasses supply the view type, build
 * the row view, say whether the row is clickable and handle its clicks. The base keeps the item
 * and an optional UI Handler for them to use.
 */
package com.tortemex.news2.channel.entity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class AbsListItem<T extends LocalDataInterface>{
	protected T t;
	/**
	 * Null when the one-argument constructor was used, so subclasses must check it before posting.
	 */
	protected Handler mUIHandler;

	/**
	 * 是否支持点击,如果为true则表示支持点击否则表示不支持点击
	 * @return
	 */
	public abstract boolean isEnabled();
	
	public AbsListItem(T t){
		this.t = t;
	}
	
	public AbsListItem(T t, Handler handler){
		this.t = t;
		this.mUIHandler = handler;
	}
	
	public Handler getHandler() {
		return mUIHandler;
	}

	public T getData(){
		return t;
	}
	
	/**
	 * 返回view类型
	 * @return
	 */
	public abstract int getItemViewType();
	public abstract View getView(int position, View convertView, ViewGroup parent);  
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
