package com.jaltavia.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltavia.view.PageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paged list: it shows the items it was given, and each page loaded by the list is
 * appended to them. A subclass names the layout of a row and fills a row's view.
 */
public abstract class BasePageAdapter<T> extends BaseAdapter implements PageListView.DataListener {

    protected Context ctx;

    protected List<T> items = new ArrayList<T>();

    public BasePageAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The list is kept, not copied, so the caller's later changes show after notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The list's tag in the statistics (its ref), kept for the rows that report it.
     */
    protected String statisticTag;

    public void setStatisticTag(String statisticTag) {
        this.statisticTag = statisticTag;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataLoaded(Object data) {
        if (data instanceof List) {
            items.addAll((List<T>) data);
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws the rows without a change of the items.
     */
    public void notifyChangedWithNoUpdate() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(ctx).inflate(getResource(position), null);
        }
        renderConvertView(position, convertView);
        return convertView;
    }

    /**
     * The layout of the row at position.
     */
    protected abstract int getResource(int position);

    /**
     * Fills the row view with the item at position.
     */
    protected abstract void renderConvertView(int position, View convertView);
}
