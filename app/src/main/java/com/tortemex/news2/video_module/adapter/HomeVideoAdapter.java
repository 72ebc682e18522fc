/*
 * Feeds a list whose rows are each a list of HomeVideoBean. A one-bean row is drawn as a title row
 * and a two-bean row as a picture row. addData replaces all rows and refreshes the list. getView
 * reuses a recycled view's holder from its tag and otherwise builds a new one. The more-click
 * listener and channel id set here are passed on to the holders.
 */
package com.tortemex.news2.video_module.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.news2.video_module.adapter.viewholder.HomeVideoIconViewHolder;
import com.tortemex.news2.video_module.adapter.viewholder.HomeVideoTitleViewHolder;
import com.tortemex.news2.video_module.domain.HomeVideoBean;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_PIC = 1;

    /**
     * Each inner list is one row, and its size picks the row type.
     */
    private List<List<HomeVideoBean>> mDatas = new ArrayList<>();

    private View.OnClickListener mMoreClickListener;
    private String mChannelId;

    public HomeVideoAdapter() {
    }

    public void addData(List<List<HomeVideoBean>> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching TYPE_TITLE and TYPE_PIC, so the list keeps separate recycling
        // pools for them.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas != null) {
            List<HomeVideoBean> data = mDatas.get(position);
            int size = data.size();
            if (size == 1) {
                return TYPE_TITLE;
            } else if (size == 2) {
                return TYPE_PIC;
            }
        }
        // BaseAdapter returns 0 here, the value of TYPE_TITLE, so a row with zero or three or more
        // beans is drawn by the title branch.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public List<HomeVideoBean> getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        HomeVideoIconViewHolder iconHolder;
        HomeVideoTitleViewHolder titleHolder;
        int type = getItemViewType(position);
        List<HomeVideoBean> data = mDatas.get(position);
        switch (type) {
            case TYPE_TITLE:
                // A new holder and root view are built when there is no recycled view or its tag
                // is null; otherwise the recycled view is kept as the row.
                titleHolder = convertView == null ? null : (HomeVideoTitleViewHolder) convertView.getTag();
                if (convertView == null || !(titleHolder instanceof HomeVideoTitleViewHolder)) {
                    titleHolder = new HomeVideoTitleViewHolder(parent);
                    rootView = titleHolder.getRootView();
                    // The more-click listener is attached only when a holder is created, so a
                    // listener set later reaches only rows created after that call.
                    titleHolder.setMoreClickListener(mMoreClickListener);
                }
                // Binding runs for both new and recycled holders, with the whole row list, its
                // position and the current channel id.
                titleHolder.updateView(data, position, mChannelId);
                break;
            case TYPE_PIC:
                iconHolder = convertView == null ? null : (HomeVideoIconViewHolder) convertView.getTag();
                if (convertView == null || !(iconHolder instanceof HomeVideoIconViewHolder)) {
                    iconHolder = new HomeVideoIconViewHolder(parent);
                    rootView = iconHolder.getRootView();
                }
                // Picture rows get no more-click listener, only the row data and channel id.
                iconHolder.updateView(data, position, mChannelId);
                break;
            default:
                rootView = null;
                break;
        }
        return rootView;
    }

    public void setOnMoreClick(View.OnClickListener listener) {
        this.mMoreClickListener = listener;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }
}
