package com.tortemex.news2.channel.entity;

import android.view.View;
import android.widget.AdapterView;

import unnamed.VideoDisplayUtils;

/**
 * A row of the video list: its data, layout, view type and how it binds a view.
 */
public abstract class AbsVideoListItem<T> {

    private T data;

    public AbsVideoListItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The layout of the row.
     */
    public abstract int getResource();

    /**
     * The view type, below the adapter's view type count.
     */
    public abstract int getItemViewType();

    public abstract int getModuleID();

    public abstract boolean isEnabled();

    public abstract void renderConvertView(View convertView, VideoDisplayUtils holder, int position, String dtl);

    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
