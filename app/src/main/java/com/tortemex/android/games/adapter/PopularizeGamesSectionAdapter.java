/*
 * Drives the outer list with one row per GamesSection, showing its title, a "more" link and a
 * GridView of its games. setDatas builds one PopularizeGameAdapter per section into
 * gameDetailAdapter in the same order as datas, and getView binds each row's grid to the child
 * adapter at the same index. refresh() rebinds only the child grids, and getViewTags groups every
 * cell's serial by game id across all sections.
 */
package com.tortemex.android.games.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tortemex.android.games.activity.GameActivity;
import com.tortemex.android.games.activity.GameDetailActivity;
import com.tortemex.android.games.activity.PopularizeFragment;
import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.android.games.bean.GamePopularize;
import com.tortemex.android.games.bean.GamesSection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ResourceHelper;

/**
 * 具有分区的统一适配器
 */
public class PopularizeGamesSectionAdapter extends BaseAdapter {
	private TabMainActivity context;
	private PopularizeFragment fragment;
	/**
	 * Kept parallel to gameDetailAdapter: entry i of each belongs to the same section.
	 */
	private List<GamesSection> datas = new ArrayList<GamesSection>();
	private List<PopularizeGameAdapter> gameDetailAdapter = new ArrayList<PopularizeGameAdapter>();
	private LayoutInflater inflater;

	public PopularizeGamesSectionAdapter(TabMainActivity context,PopularizeFragment fragment) {
		// Passing null leaves datas empty and builds no child adapters.
		this(context, fragment, null);
	}

	public PopularizeGamesSectionAdapter(TabMainActivity context,PopularizeFragment fragment, List<GamesSection> datas) {
		this.context = context;
		this.fragment=fragment;
		this.inflater=LayoutInflater.from(context);
		this.setDatas(datas);
	}
	
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<GamesSection> getDatas() {
		return datas;
	}
	
	public void setDatas(List<GamesSection> datas) {
		// The caller's list is copied into a fresh list, so later changes to it do not reach this
		// adapter.
		this.datas = new ArrayList<GamesSection>();
		try {
			if (datas != null) {
				this.datas.addAll(datas);
				// The child adapters are rebuilt only for non-null input, which keeps them aligned
				// with the copied sections.
				gameDetailAdapter.clear();
				for (GamesSection gamesSection : datas) {
					PopularizeGameAdapter gameIconAdapter = new PopularizeGameAdapter(
							context, fragment, gamesSection.popularizes);
					gameDetailAdapter.add(gameIconAdapter);
				}
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Builds a map from game id to the serials of every cell showing that game. gameList is the
	 * fallback for get, so receiving it back means the id is new; it is then stored and a fresh
	 * set made. Ids "7", "7", "9" with serials 1, 2, 3 give {7: {1, 2}, 9: {3}}.
	 */
	public SparseArray<Set<Integer>> getViewTags() {
		SparseArray<Set<Integer>> socketTags = new SparseArray<Set<Integer>>();
		Set<Integer> gameList= new HashSet<Integer>();
		for (PopularizeGameAdapter popularizeGameAdapter : gameDetailAdapter) {
			for (GamePopularize p : popularizeGameAdapter.getDatas()) {
				// The id is parsed with Integer.valueOf, so it must be a decimal integer string.
				Set<Integer> set = socketTags.get(Integer.valueOf(p.detail.id),gameList);
				set.add(p.serial);
				if(set == gameList){
					socketTags.put(Integer.valueOf(p.detail.id), set);
					gameList = new HashSet<Integer>();
				}
			}
		}
		return socketTags;
	}
	
	/**
	 * Only the child grids are told to rebind, so section rows keep their bound views.
	 */
	public void refresh() {
		for (PopularizeGameAdapter popularizeGameAdapter : gameDetailAdapter) {
			popularizeGameAdapter.refresh();
		}
	}

	@Override
	public View getView(int index, View view, ViewGroup group) {
		if (view == null) {
			view = inflater.inflate(ResourceHelper.getLayoutId(context,"games_layout_popularize_list_view_option"), null);
		}

		SectionViewHolder viewHolder = (SectionViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SectionViewHolder();
			viewHolder.labelView = (TextView) view.findViewById(ResourceHelper.getId(context,"label"));
			viewHolder.moreView = (TextView) view.findViewById(ResourceHelper.getId(context,"more"));
			viewHolder.gridView = (GridView) view.findViewById(ResourceHelper.getId(context,"gridView"));
			view.setTag(viewHolder);
		}
		final GamesSection section = (GamesSection) getItem(index);
		// The "more" link shows only when a subtitle is set, yet its click opens GameActivity with
		// the section's category.
		int visibility = TextUtils.isEmpty(section.subtitle) ? View.GONE: View.VISIBLE;
		viewHolder.labelView.setText(section.title);
		viewHolder.moreView.setVisibility(visibility);
		viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GameActivity.class);
				intent.putExtra("GamesCategory", section.category);
				context.startActivity(intent);
			}
		});
		// The grid takes the child adapter at the same index, which relies on the two lists
		// staying aligned.
		viewHolder.gridView.setAdapter(gameDetailAdapter.get(index));
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int index, long id) {
				// The clicked cell's GamePopularize comes from the grid's adapter, and its detail
				// goes to GameDetailActivity under "GameDetail".
				GamePopularize popularize = (GamePopularize) parent.getItemAtPosition(index);
				if(popularize != null){
					Intent intent = new Intent(context, GameDetailActivity.class);
					intent.putExtra("GameDetail", popularize.detail);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	/**
	 * Holds a section row's label, "more" link and grid so that rebinding skips the lookups.
	 */
	class SectionViewHolder {
		public TextView labelView;// 区类标签

		public TextView moreView;// 更多页面

		public GridView gridView;// 每一区的gridview

		private SectionViewHolder() {}
	}
}
