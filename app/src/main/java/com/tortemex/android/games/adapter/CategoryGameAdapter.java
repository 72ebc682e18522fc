/*
 * Adapts a fixed GameCategory array to an adapter view, one cell per category showing its icon
 * resource and name. The item id is simply the position. Each cell reuses a recycled view and the
 * CategoryViewHolder stored in its tag, so the findViewById lookups run only once per inflated
 * view.
 */
package com.tortemex.android.games.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.android.games.bean.GameCategory;

import unnamed.ResourceHelper;

public class CategoryGameAdapter extends BaseAdapter {
	
    private Context context;
	private LayoutInflater inflater;
	private GameCategory[] datas;

	public CategoryGameAdapter(Context context, GameCategory[] datas) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ResourceHelper.getLayoutId(context, "games_layout_simplify_game_category_option"), null);
		}
		// A freshly inflated view has no tag, so the holder is built once here and then travels
		// with the view.
		CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new CategoryViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(ResourceHelper.getViewId(context, "layout"));
			holder.icon = (ImageView) convertView.findViewById(ResourceHelper.getViewId(context, "ico"));
			holder.name = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "name"));
			convertView.setTag(holder);
		}
		final GameCategory gameCategory = (GameCategory) getItem(position);
		holder.icon.setImageResource(gameCategory.iconResId);
		holder.name.setText(gameCategory.name);
		int border_res_id = 0;
		// The background is set on every bind because a recycled cell keeps its previous one.
		// Positions 0, 2 and 4 get the right-border drawable, while positions 1 and 3 get resource
		// id 0, which clears the background.
		if ((position + 1) % 2 == 0) {
			border_res_id = 0;
		} else {
			border_res_id = ResourceHelper.getDrawableId(context, "games_drawable_border_right_shape");
		}
		holder.layout.setBackgroundResource(border_res_id);
		return convertView;
	}

	class CategoryViewHolder {
		public LinearLayout layout;
		public ImageView icon;
		public TextView name;

		private CategoryViewHolder() {
		}
	}
}
