package com.tortemex.news2.adapter;

import android.app.Activity;
import android.view.View;

import com.tortemex.news2.bean.FollowItemBean;
import com.jaltavia.form.BasePageAdapter;

import unnamed.ChannelItemHolderBinder;

public class FollowAndFansListAdapter extends BasePageAdapter<FollowItemBean> {

    private Activity activity;

    public FollowAndFansListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    public int getItemViewType(int position) {
        // The item's adapter type picks both the layout and the renderer, so both calls resolve to
        // the same renderer for a given row.
        return getItem(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        // Only one view type is declared, so ListView may hand a view inflated for one type to a
        // row of another type.
        return 1;
    }

    @Override
    protected int getResource(int position) {
        return ChannelItemHolderBinder.getBinder(getItemViewType(position)).getViewType();
    }

    @Override
    protected void renderConvertView(final int position, View view) {
        ChannelItemHolderBinder.getBinder(getItemViewType(position)).bind(activity, view, this, position, getItem(position));
    }

}
