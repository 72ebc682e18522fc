package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.tortemex.news2.sport_live_new.view.ChannelPerchView;

/**
 * The adapter that ChannelPerchView gives its list: it repeats the wrapped adapter's rows without
 * end (position modulo the wrapped count), so the shrunk strip can scroll on row after row.
 */
public class PerchAdapter extends BaseAdapter {

    private final ChannelPerchView perchView;
    private final ListAdapter wrapped;

    public PerchAdapter(ChannelPerchView perchView, ListAdapter wrapped) {
        this.perchView = perchView;
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    private int wrap(int position) {
        return position % wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(wrap(position));
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(wrap(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(wrap(position));
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(wrap(position), convertView, perchView);
    }
}
