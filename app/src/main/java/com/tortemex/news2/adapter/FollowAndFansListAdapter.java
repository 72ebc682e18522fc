/*
 * Lists follow and fan rows, and hands both layout choice and binding to the
 * ChannelItemHolderBinder picked by each item's adapter type, passing it the Activity, this
 * adapter and the position.
 */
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
        // 0 for a follow row and 1 for a fan row, so ListView keeps the two kinds of view apart.
        return getItem(position).getAdapterType() - FollowItemBean.IFENG_FOLLOW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // ListView uses each getItemViewType value as an index into its recycle bins, so this sum
        // must exceed every value returned above.
        return FollowItemBean.IFENG_FOLLOW_COUNT + FollowItemBean.IFENG_FANS_COUNT;
    }

    @Override
    protected int getResource(int position) {
        return ChannelItemHolderBinder.getBinder(getItem(position).getAdapterType()).getViewType();
    }

    @Override
    protected void renderConvertView(final int position, View view) {
        ChannelItemHolderBinder.getBinder(getItem(position).getAdapterType()).bind(activity, view, this, position, getItem(position));
    }

}
