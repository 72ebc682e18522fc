/*
 * Extends GameAdapter with one GiftOptionAdapter per game, kept in a list parallel to datas so
 * that index i holds game i's gifts. setDatas resets both lists together and addDatas appends to
 * both in step. refresh redraws every child adapter before this one.
 */
package com.tortemex.android.games.adapter;

import android.content.Context;

import com.tortemex.android.games.activity.GiftFragment;
import com.tortemex.android.games.bean.GameDetail;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends GameAdapter {
    private List<GiftOptionAdapter> giftsAdapter = new ArrayList<GiftOptionAdapter>();

	public GiftAdapter(Context context, GiftFragment fragment, List<GameDetail> data_list) {
        super(context, fragment, data_list);
	}

	public GiftAdapter(Context context, GiftFragment fragment) {
		this(context, fragment, null);
	}

	@Override
	public void setDatas(List<GameDetail> data_list) {
		this.datas = new ArrayList<GameDetail>();
		// Reset together with datas so that the indices stay aligned.
		this.giftsAdapter = new ArrayList<GiftOptionAdapter>();
		addDatas(data_list);
	}

    @Override
	public void addDatas(List<GameDetail> data_list) {
		if (data_list != null) {
			try {
                for(final GameDetail info : data_list) {
                    datas.add(info);
                    giftsAdapter.add(new GiftOptionAdapter(context, fragment, info.gifts));
                }
			} catch (Exception e) {
			}
		}
		refresh();
    }

    @Override
	protected GiftOptionAdapter getGiftsAdapter(int position) {
		// Out-of-range positions get a new GiftOptionAdapter with null gifts instead of an
		// exception.
		return giftsAdapter.size() <= position || position < 0 ? new GiftOptionAdapter(context, fragment, null) : giftsAdapter.get(position);
    }

    @Override
    public void refresh() {
		for (GiftOptionAdapter adapter : giftsAdapter) {
			adapter.refresh();
		}
		notifyDataSetChanged();
    }


}
