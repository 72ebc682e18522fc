/*
 * Shows a list of image Bundles as gallery cells, one ImageView each, and leaves the actual
 * loading to the supplied Handler. Every bind whose Bundle has a non-empty http_request_url posts
 * that Bundle as message 140. The ImageView is tagged with CacheUtils.getHashKey of the same
 * Bundle, so the cell and its request share that key.
 */
package com.tortemex.android.games.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheUtils;
import unnamed.ResourceHelper;

public class GameDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private List<Bundle> datas = new ArrayList<Bundle>();

	public GameDetailAdapter(Context context, Handler handler, List<Bundle> data_list) {
		this.context = context;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		addDatas(data_list);
	}

	public GameDetailAdapter(Context context, Handler handler) {
		this(context, handler, null);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unlike GameAdapter.addDatas, a null list changes nothing and triggers no redraw.
	 */
	public void addDatas(List<Bundle> data_list) {
		if (data_list != null) {
			try {
				datas.addAll(data_list);
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		if (convertView == null) {
			convertView = inflater.inflate(ResourceHelper.getLayoutId(context, "games_layout_game_detail_content_gallery_image"), null);
		}
		GameDetailViewHolder holder = (GameDetailViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GameDetailViewHolder();
			holder.image = (ImageView) convertView.findViewById(ResourceHelper.getViewId(context, "gimage"));
			convertView.setTag(holder);
		}

		final Bundle imageBundle = (Bundle) getItem(position);

		final int imageId = CacheUtils.getHashKey(imageBundle);
		// Re-tagged on every bind because a recycled cell may have shown another image; this
		// method never clears the old bitmap.
		holder.image.setTag(Integer.valueOf(imageId));

		if (!TextUtils.isEmpty(imageBundle.getString("http_request_url"))) {
			// Posted on each bind, so scrolling a cell back into view asks for its image again.
			Message.obtain(handler, 140, imageBundle).sendToTarget();// 图片加载
		}
		return convertView;
	}

	class GameDetailViewHolder {
		public ImageView image;

		private GameDetailViewHolder() {
		}
	}

}
