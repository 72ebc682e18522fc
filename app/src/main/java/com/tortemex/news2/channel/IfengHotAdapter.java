/*
 * Adapter for IfengHotItemBean rows of adapter types 0, 1 and 2. Each type's layout and binding
 * come from a renderer that IfengHotRenderFactory creates with the current delete callback.
 * getView stores a freshly inflated view's height in the field for its type and sets recycled
 * views of that type to the stored height before binding. The page can also set a list-state
 * listener and a DeleteCache here, and the adapter returns the DeleteCache on request.
 */
package com.tortemex.news2.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.bean.IfengHotItemBean;
import com.tortemex.news2.util.DelCallback;
import com.jaltavia.form.BasePageAdapter;

import unnamed.IfengHotRenderFactory;
import unnamed.ListStateListener;

public class IfengHotAdapter extends BasePageAdapter<IfengHotItemBean> {

	int normal_height = 0;
	int big_img_height = 0;
	int slide_height = 0;
	/**
	 * Overwritten by each getView call with the row being built, so it only reflects the most
	 * recent row.
	 */
	int type = 0; // 0:标准摘要,1:幻灯,2:大图;

	public void setDelCallBack(DelCallback delCallBack) {
		mDelCallBack = delCallBack;
	}

	private DelCallback mDelCallBack;

	public IfengHotAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getAdapterType();
	}
	@Override
	public int getViewTypeCount() {
		// getAdapterType must therefore return 0, 1 or 2 for every item.
		return 3;
	}
	@Override
	protected int getResource(int position) {
		IfengHotItemBean item = getItem(position);
		int type = item.getAdapterType();
		// A new renderer is made on each call. renderConvertView makes another one for binding.
		IfengHotRenderFactory renderFactory = IfengHotRenderFactory.createRenderer(type,mDelCallBack);
		return renderFactory.getItemLayout();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*
		 * 按类型记录并复用item的高度
		 */
		type = getItem(position).getAdapterType();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					getResource(position), null);
			switch (type) {
			case 0:
				normal_height = convertView.getMeasuredHeight();
				break;
			case 1:
				slide_height = convertView.getMeasuredHeight();
				break;
			case 2:
				big_img_height = convertView.getMeasuredHeight();
				break;
			// Types outside 0 to 2 neither record nor apply a height.
			default:
				break;
			}
		} else {
			/**
			 * 设置View的高度
			 */
			switch (type) {
			case 0:
				convertView.getLayoutParams().height = normal_height;
				break;
			case 1:
				convertView.getLayoutParams().height = slide_height;
				break;
			case 2:
				convertView.getLayoutParams().height = big_img_height;
				break;

			default:
				break;
			}
		}
		// Binding runs after the height is set, for both new and recycled views.
		renderConvertView(position, convertView);
		return convertView;
	}

	// convertView must not be null
	@Override
	protected void renderConvertView(int position, View convertView) {
		IfengHotItemBean item = getItem(position);
		int type = item.getAdapterType();
		IfengHotRenderFactory.createRenderer(type,mDelCallBack).bindItem(ctx, convertView, this, position,
				item);
	}

	/**
	 * The page's list-state listener; kept for the rows, which do not call it.
	 */
	private ListStateListener refreshListener;

	public void setRefreshListener(ListStateListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Stored and returned for others to use. No method shown here invokes it.
	 */
	DeleteCache deleteCache;

	public DeleteCache getDeleteCache() {
		return deleteCache;
	}

	public void setDeleteCache(DeleteCache deleteCache) {
		this.deleteCache = deleteCache;
	}

	/**
	 * Implemented by the page so that the cache can be refreshed through onRefreshCache.
	 */
	public interface DeleteCache {
		public void onRefreshCache();
	}

}
