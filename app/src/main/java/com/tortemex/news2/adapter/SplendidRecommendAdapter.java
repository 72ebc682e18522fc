/*
 * Shows recommended channel items grouped under titles in an expandable list, with one group per
 * key of the given map. The group order is a snapshot of the map's key set, taken in the
 * constructor and again on every notifyDataSetChanged, so changes to the map appear only after
 * that call. Each child view is inflated and bound by the BaseChannelRenderHandler chosen by the
 * item's adapter type.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精彩推荐adapter.
 */
public class SplendidRecommendAdapter extends BaseExpandableListAdapter {

    public SplendidRecommendAdapter(Context ctx,
            HashMap<String, ArrayList<ChannelItemBean>> datas) {
        mDatas = datas;
        this.ctx = ctx;
        mKeys = new ArrayList<>();
        // Group order follows HashMap iteration order, not insertion order.
        mKeys.addAll(mDatas.keySet());
    }

    public HashMap<String, ArrayList<ChannelItemBean>> mDatas;

    public ArrayList<String> mKeys;

    public Context ctx;

    /**
     * Gets the number of groups.
     * 
     * @return the number of groups
     */
    @Override
    public int getGroupCount() {
        return mKeys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each key in mKeys must still map to a list, or this lookup fails.
        return mDatas.get(mKeys.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mKeys.get(groupPosition);
    }

    @Override
    public ChannelItemBean getChild(int groupPosition, int childPosition) {
        return mDatas.get(mKeys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child index is shifted left by the group index: child 3 in group 2 gives 3 << 2 =
        // 12.
        return childPosition << groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.splendid_recommend_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title))
                .setText(getGroup(groupPosition));
        return convertView;
    }

    protected int getResource(ChannelItemBean channelItemBean) {
        // The layout comes from the render handler registered for the item's adapter type.
        return BaseChannelRenderHandler.getHandler(
                channelItemBean.getAdapterType()).getLayoutResource();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChannelItemBean channelItemBean = getChild(groupPosition, childPosition);
        if (convertView == null) {
            // A recycled view is reused as it is. getChildType lets the list recycle only views of
            // the same adapter type, so the layout matches the handler.
            convertView = LayoutInflater.from(ctx).inflate(
                    getResource(channelItemBean), null);
        }
        BaseChannelRenderHandler.getHandler(channelItemBean.getAdapterType()).bindView(ctx,
                convertView, childPosition, channelItemBean, null);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ChannelItemBean channelItemBean = getChild(groupPosition, childPosition);
        // Adapter types double as view types, so they must lie in 0..31 to stay below
        // getChildTypeCount.
        return channelItemBean.getAdapterType();
    }

    @Override
    public int getChildTypeCount() {
        return 32;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the group keys from the map before the list redraws.
        mKeys.clear();
        mKeys.addAll(mDatas.keySet());
        super.notifyDataSetChanged();
    }

    public void doClear() {
        // Drops the context, data and keys, so the adapter must not be used again afterwards.
        ctx = null;
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
        if (mKeys != null) {
            mKeys.clear();
            mKeys = null;
        }
    }
}
