/*
 * Shows offline-download rows of three kinds in one list. Each item's offline flag picks both its
 * view type and its layout, so a recycled view always matches the kind of item it receives.
 * getView inflates a row when no view is given and passes it to bindView, which takes a cached
 * holder from OfflineViewHolder.from and fills only the text views of that kind. A title row shows
 * the title in the item's colour plus a comment count, a channel row shows text and a time, and a
 * bottom row shows a single text.
 */
package unnamed;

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

public class OfflineChannelAdapter2 extends BaseAdapter {

    /**
     * Indexed by offline flag: 0 is the item row, 1 the channel row and 2 the bottom row. The
     * array length is also what getViewTypeCount reports.
     */
    private int[] viewTypeLayouts = {
            R.layout.offline_item_layout,
            R.layout.offline_channel_layout,
            R.layout.offline_bottom_layout
    };

    private Context context;
    private List<OfflineChannelItemBean> items;

    public OfflineChannelAdapter2(final Context context, final List<OfflineChannelItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The flag must lie between 0 and 2, because it is returned as the view type and is also
        // used directly as an index into viewTypeLayouts.
        return ((OfflineChannelItemBean) getItem(position)).getOfflineFlag();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeLayouts.length;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        OfflineChannelItemBean itemBean = (OfflineChannelItemBean) getItem(position);
        View dataView = convertView;
        if (dataView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // The framework hands back only views recycled for the same view type, so a reused
            // dataView always comes from the layout of this item's flag.
            dataView = inflater.inflate(viewTypeLayouts[itemBean.getOfflineFlag()], null);
        }
        bindView(itemBean, position, dataView);
        return dataView;
    }

    protected void bindView(final OfflineChannelItemBean itemBean, final int position, final View dataView) {
        OfflineViewHolder holder = OfflineViewHolder.from(dataView);
        int itemCat = itemBean.getOfflineFlag();
        // A flag matching none of the cases leaves the row's views as they were.
        switch (itemCat) {
            case 0:
                holder.titleView.setTextColor(itemBean.getTitleColor(holder.titleView.getContext()));
                holder.titleView.setText(itemBean.getTitle());
                if (!TextUtils.isEmpty(itemBean.getCommentsall())) {
                    holder.commentView.setVisibility(View.VISIBLE);
                    holder.commentView.setText(itemBean.getCommentsall());
                } else {
                    // INVISIBLE rather than GONE keeps the comment's space, so title rows keep the
                    // same layout whether or not a count exists.
                    holder.commentView.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                holder.offlineTextView.setText(itemBean.getOfflineText());
                holder.offlineTimeView.setText(itemBean.getOfflineTime());
                break;
            case 2:
                holder.bottomView.setText(itemBean.getOfflineText());
                break;
        }
    }

    static class OfflineViewHolder {
        public TextView offlineTextView;
        public TextView titleView;
        public TextView offlineTimeView;
        public TextView commentView;
        public TextView bottomView;

        private OfflineViewHolder() {
        }

        public static OfflineViewHolder from(final View view) {
            // The holder is cached in the view tag. On first use all five ids are looked up, and
            // those absent from the inflated layout stay null, which is why bindView touches only
            // the fields belonging to the row's flag.
            OfflineViewHolder holder = (OfflineViewHolder) view.getTag();
            if (holder == null) {
                holder = new OfflineViewHolder();
                holder.offlineTextView = (TextView) view.findViewById(R.id.offline_channel_title);
                holder.titleView = (TextView) view.findViewById(R.id.channel_left_text);
                holder.offlineTimeView = (TextView) view.findViewById(R.id.offline_channel_time);
                holder.commentView = (TextView) view.findViewById(R.id.channel_left_comment);
                holder.bottomView = (TextView) view.findViewById(R.id.offline_bottom);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
