package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeaderFooterAdapter;

/**
 * A RecyclerView with header and footer views, as a ListView has: the adapter given to setAdapter
 * is wrapped so that the headers come before its items and the footers after them. getAdapter
 * returns the caller's adapter; positions of the list count the headers, getRealPosition gives
 * the adapter's own position.
 */
public class UniversalRecyclerView extends RecyclerView {

    /**
     * Handed to the wrapping adapter with the headers and footers.
     */
    public interface Listener {
    }

    private final List<View> headers = new ArrayList<View>();

    private final List<View> footers = new ArrayList<View>();

    private Adapter adapter;

    private HeaderFooterAdapter wrapper;

    public UniversalRecyclerView(Context context) {
        super(context);
    }

    public UniversalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            wrapper.unregisterDataObserver();
            wrapper = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            wrapper = new HeaderFooterAdapter(headers, footers, adapter, null);
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(null);
        }
    }

    /**
     * The caller's adapter, not the wrapper with the headers and footers.
     */
    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public void addHeaderView(View header) {
        if (header == null || headers.contains(header)) {
            return;
        }
        if (wrapper != null) {
            wrapper.addHeader(header);
        } else {
            headers.add(header);
        }
    }

    public boolean removeHeaderView(View header) {
        if (header == null) {
            return false;
        }
        if (wrapper != null) {
            return wrapper.removeHeader(header);
        }
        return headers.remove(header);
    }

    public void addFooterView(View footer) {
        if (footer == null || footers.contains(footer)) {
            return;
        }
        if (wrapper != null) {
            wrapper.addFooter(footer);
        } else {
            footers.add(footer);
        }
    }

    public boolean removeFooterView(View footer) {
        if (footer == null) {
            return false;
        }
        if (wrapper != null) {
            return wrapper.removeFooter(footer);
        }
        return footers.remove(footer);
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    /**
     * All rows of the list, headers and footers included.
     */
    public int getItemCount() {
        return headers.size() + (adapter != null ? adapter.getItemCount() : 0) + footers.size();
    }

    /**
     * The adapter position of a list position, e.g. 3 with two headers gives 1.
     */
    public int getRealPosition(int position) {
        return position - headers.size();
    }
}
