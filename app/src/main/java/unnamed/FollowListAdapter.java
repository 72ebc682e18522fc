/*
 * Shows followed items in rows. The item's adapter type selects a ChannelItemHolderBinder, which
 * supplies both the row layout and the binding.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.tortemex.news2.bean.FollowItemBean;

/**
 * description ：我喜欢的adapter
 */
public class FollowListAdapter extends BaseListAdapter<FollowItemBean> {
    private Activity activity;

    public FollowListAdapter(Activity context) {
        super(context);
        // Kept as an Activity because the binders receive it when binding rows.
        this.activity = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        FollowItemBean item = getItem(position);
        // The same type is the key for the binder lookup in getItemLayout and bindView.
        return item.getAdapterType();
    }

    @Override
    protected int getItemLayout(int position) {
        // The binder's getViewType value is used as the layout resource to inflate.
        return ChannelItemHolderBinder.getBinder(getItemViewType(position)).getViewType();
    }

    @Override
    protected void bindView(int position, View view) {
        ChannelItemHolderBinder.getBinder(getItemViewType(position)).bind(activity, view, this, position, getItem(position));
    }
}
