/*
 * Generic list adapter that leaves row layout and binding to subclasses and keeps its rows in a
 * list handed in by setItems. getView inflates only when no recycled view is offered, then always
 * calls bindView, so subclasses must reset every field they fill. Paged results arriving through
 * onDataLoaded are appended to that same list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltavia.view.PageListView;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter implements PageListView.DataListener {
    protected List<T> items;

    @Override
    public void onDataLoaded(Object object) {
        // Delegates to addItems, so pages that arrive before setItems has supplied a list are
        // dropped.
        addItems((List<T>) object);
    }

    public List<T> getItems() {
        return items;
    }

    protected Context context2;

    /** The same context; subclasses read it under either name. */
    protected Context context;

    public BaseListAdapter(Context context2) {
        this.context2 = context2;
        this.context = context2;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // setItems must run before the adapter is attached, since a null list makes this throw.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context2).inflate(getItemLayout(position), null);
        }
        bindView(position, convertView);
        return convertView;
    }

    /**
     * Appends into the existing list object rather than a copy, so whoever passed it to setItems
     * sees the new elements too; with no list set the call does nothing.
     */
    public void addItems(List<T> items) {
        if(items instanceof List) {
            if (this.items != null) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取每一项的样式id
     */
    protected abstract int getItemLayout(int position);

    /**
     * 给view加入数据
     */
    protected abstract void bindView(int position, View view);
}
