package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.news2.channel.entity.AbsListItem;
import com.tortemex.news2.channel.entity.LocalDataInterface;

import java.util.List;

/**
 * List adapter of the location search screen. The rows are AbsListItems that draw themselves; the
 * adapter holds the caller's list (not a copy), so the caller changes the list and then calls
 * notifyDataSetChanged.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final List<? extends AbsListItem> items;

    public SearchResultAdapter(List<? extends AbsListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AbsListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The row types are LocalDataInterface.LOCAL_DATA_ITEM (1) and LOCAL_NATIVE_ITEM (2).
        return Math.max(LocalDataInterface.LOCAL_DATA_ITEM, LocalDataInterface.LOCAL_NATIVE_ITEM) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, parent);
    }
}
