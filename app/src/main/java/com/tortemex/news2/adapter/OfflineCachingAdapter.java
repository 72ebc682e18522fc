/*
 * Shows the offline caching list, where each bean's offline flag picks one of three layouts: 0 an
 * item row, 1 a channel header, 2 a bottom row. getView inflates by that flag when no view is
 * recycled, then renderConvertView fills only the views that layout has, through an
 * OfflineViewHolder cached as the view tag.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.OfflineChannelItemBean;

import java.util.List;

public class OfflineCachingAdapter extends BaseAdapter {

    private List<OfflineChannelItemBean> mChannelItemBeans;
    private Context mCtx;

    /**
     * The array is indexed by the offline flag, so flags must be 0, 1 or 2, and its length gives
     * the view type count.
     */
    private int[] mOfflineLayout = {R.layout.offline_item_layout, R.layout.offline_channel_layout, R.layout.offline_bottom_layout};

    public OfflineCachingAdapter(Context context, List<OfflineChannelItemBean> channelItemBeans) {
        mCtx = context;
        mChannelItemBeans = channelItemBeans;
    }

    @Override
    public int getCount() {
        return mChannelItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the flag as the view type makes ListView recycle only views inflated from the same
        // layout, which getView relies on when it skips inflation.
        return ((OfflineChannelItemBean) getItem(position)).getOfflineFlag();
    }

    @Override
    public int getViewTypeCount() {
        return mOfflineLayout.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineChannelItemBean itemBean = (OfflineChannelItemBean) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(
                    mOfflineLayout[itemBean.getOfflineFlag()], null);
        }
        renderConvertView(itemBean, position, convertView);

        return convertView;

    }


    protected void renderConvertView(OfflineChannelItemBean item, int position, View view) {
        OfflineViewHolder viewHolder = OfflineViewHolder.fromView(view);
        // Each case uses only the holder fields its own layout supplies; the other fields were
        // looked up in a layout lacking those ids and may be null in this view.
        switch (item.getOfflineFlag()) {
            case 0:
                viewHolder.channelLeftText.setTextColor(item.getTitleColor(viewHolder.channelLeftText.getContext()));
                viewHolder.channelLeftText.setText(item.getTitle());
                // Empty comments make the count INVISIBLE rather than GONE, so the row keeps the
                // space it takes.
                if (!TextUtils.isEmpty(item.getCommentsall())) {
                    viewHolder.channelLeftComment.setVisibility(View.VISIBLE);
                    viewHolder.channelLeftComment.setText(item.getCommentsall());
                } else {
                    viewHolder.channelLeftComment.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                viewHolder.channelTitle.setText(item.getOfflineText());
                viewHolder.channelTime.setText(item.getOfflineTime());
                break;
            case 2:
                viewHolder.bottomText.setText(item.getOfflineText());
                break;
        }
    }

    static class OfflineViewHolder {
        public TextView channelLeftText;
        public TextView channelTitle;
        public TextView channelTime;
        public TextView channelLeftComment;
        public TextView bottomText;


        private OfflineViewHolder() {
        }

        /**
         * On the first call for a view all five ids are looked up whatever its layout;
         * findViewById returns null for ids the layout lacks, and later binds reuse the stored
         * holder.
         */
        public static OfflineViewHolder fromView(View convertView) {
            OfflineViewHolder viewHolder = (OfflineViewHolder) convertView
                    .getTag();
            if (viewHolder == null) {
                viewHolder = new OfflineViewHolder();
                viewHolder.channelTitle = (TextView) convertView
                        .findViewById(R.id.offline_channel_title);
                viewHolder.channelLeftText = (TextView) convertView
                        .findViewById(R.id.channel_left_text);
                viewHolder.channelTime = (TextView) convertView
                        .findViewById(R.id.offline_channel_time);
                viewHolder.channelLeftComment = (TextView) convertView
                        .findViewById(R.id.channel_left_comment);
                viewHolder.bottomText = (TextView) convertView
                        .findViewById(R.id.offline_bottom);

                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }

}
