// Stand-in for the ListViewAnimations library's ArrayAdapter (the old com.haarman package): a
// working replacement, a BaseAdapter over its own list of items whose views subclasses make.
package com.haarman.listviewanimations;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayAdapter<T> extends BaseAdapter {

    protected final List<T> mItems;

    public ArrayAdapter() {
        this(null);
    }

    public ArrayAdapter(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
