/*
 * Abstract RecyclerView adapter that keeps a list of AdapterItem entries, takes each row's view
 * type from its item, and hands holder creation and binding to the subclass through createHolder
 * and fillItemView. The add and remove methods edit the shared items list and then post the
 * matching RecyclerView change notice; input that is out of range or absent is ignored. The
 * RecyclerView lifecycle callbacks cast each holder to BaseChannelViewHolder and pass it to hooks
 * that mark exposure start and end and clear clicks. Pages that arrive through
 * PageListView.DataListener are appended after the current items.
 */
package com.jaltavia.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdapterItem;

public abstract class CommenRecyclerAdapter<T extends AdapterItem> extends RecyclerView.Adapter
        implements PageListView.DataListener {

    private Context context;
    /**
     * Public and may be null until setItems or onDataLoaded supplies a list; reads go through
     * getItems, which substitutes an empty list, and every mutator checks the field for null
     * first.
     */
    public List<T> items;

    public CommenRecyclerAdapter(@NonNull Context context) {
        // The check runs even with @NonNull because the annotation is not enforced at run time;
        // getContext later returns this value to subclasses.
        if (context == null)
            throw new NullPointerException("context must not null in this render");
        this.context = context;
    }

    final public Context getContext() {
        return context;
    }

    final public void bindItem(BaseChannelViewHolder holder, int position) {
        // Subclasses receive the holder's root view as convertView, so fillItemView can work on
        // either the view or the holder.
        fillItemView(holder.itemView, holder, position);
    }

    public void attachHolder(BaseChannelViewHolder holder) {
        // The super call runs first, then the exposure mark; any exception from the holder is
        // swallowed so it cannot escape the RecyclerView attach callback.
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            try {
                holder.markExposureStart();
            } catch (Exception e) {}
        }
    }

    public void detachHolder(BaseChannelViewHolder holder) {
        // Mirrors attachHolder: exposure end is marked after the super call, and errors are
        // swallowed.
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            try {
                holder.markExposureEnd();
            } catch (Exception e) {}
        }
    }

    public void recycleHolder(BaseChannelViewHolder holder) {
        // Clicks are cleared before the holder is handed to super, the reverse of the order used
        // in attach and detach.
        if (holder != null) {
            try {
                holder.clearClick();
            } catch (Exception e) {}
        }
        super.onViewRecycled(holder);
    }

    final public int getItemCount() {
        return getItems().size();
    }

    public int getItemViewType(int position) {
        // The item chooses its own view type; RecyclerView passes this value to createHolder as
        // viewType.
        return getItem(position).getAdapterType();
    }

    public final T getItem(int position) {
        // Only the upper bound is checked here; a negative position reaches the list's own get,
        // which throws its own exception.
        if (position >= getItems().size())
            throw new ArrayIndexOutOfBoundsException(" position = " + position + ", size = " + getItems().size());
        return getItems().get(position);
    }

    public void setItems(List<T> items) {
        // Keeps the given list itself and posts no change notice, so the caller must notify after
        // replacing the data; later add and remove calls edit this same list.
        this.items = items;
    }

    public void addItem(T item, int position) {
        // A position equal to the size appends; any invalid input is ignored without a notice.
        if (items == null || item == null || position < 0 || position > items.size())
            return;
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItems(int position, List<T> items) {

        if (position < 0 || this.items == null || items == null)
            return;

        // Positions past the end are clamped: with 3 items and position 10, the new items go in at
        // index 3.
        position = position > this.items.size() ? this.items.size() : position;

        // An empty list passes the checks and posts a range insert of length 0.
        int length = items.size();
        this.items.addAll(position, items);
        notifyItemRangeInserted(position, length);

    }

    public void appendItems(List<T> items) {

        if (this.items == null || items == null || items.isEmpty())
            return;

        // The new range starts at the old size: appending 3 items to 5 notifies the range (5, 3).
        int position = this.items.size();

        int length = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(position, length);
    }

    public final List<T> getItems() {

        // Never returns null; when no list is set, the mutators return early on their null check,
        // so nothing is ever added to this empty list.
        if (items != null)
            return items;
        return Collections.emptyList();
    }

    public boolean removeItem(int position) {
        if (items == null || position < 0 || position >= items.size())
            return false;
        items.remove(position);
        notifyItemRemoved(position);
        return true;
    }

    public boolean removeItems(int position, int length) {

        // A length of 0 or less removes nothing but still returns true and posts an empty range.
        if (items == null || position < 0 || position >= items.size())
            return false;

        // remove up to length items starting at position; the list shrinks as items go
        int removed = 0;
        while (removed < length && position < items.size()) {
            items.remove(position);
            removed++;
        }
        // The notice uses the count actually removed: with 4 items, position 2 and length 5, two
        // items go and (2, 2) is notified.
        notifyItemRangeRemoved(position, removed);

        return true;
    }

    public boolean removeAllItems() {

        // Returns false and posts no notice when there is nothing to remove.
        if (items == null || items.isEmpty())
            return false;

        int length = items.size();

        items.clear();
        notifyItemRangeRemoved(0, length);

        return true;
    }

    public void clearItems() {

        if (items == null || items.isEmpty())
            return;

        items.clear();
        // Unlike removeAllItems, this posts a full data-set change rather than a range removal and
        // returns no result.
        notifyDataSetChanged();

    }

    @Override
    public void onDataLoaded(Object data) {
        // Data that is not a List is ignored. Element types are not checked by this cast. An
        // adapter that was given no list yet takes the page into a new one.
        if (data instanceof List) {
            if (items == null) {
                items = new ArrayList<T>();
            }
            appendItems((List) data);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter binds must be a BaseChannelViewHolder, as createHolder's
        // return type ensures; the three lifecycle callbacks below make the same cast.
        bindItem((BaseChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BaseChannelViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseChannelViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseChannelViewHolder) holder);
    }

    /**
     * Called from bindItem on each bind; the item for this row is available through
     * getItem(position).
     */
    public abstract void fillItemView(View convertView, BaseChannelViewHolder holder, int position);

    /**
     * viewType is the value getAdapterType returned for the item at the position being shown.
     */
    public abstract BaseChannelViewHolder createHolder(ViewGroup parent, int viewType);

    /**
     * Data a subclass may take beside its items; the base keeps none.
     */
    public void setExtra(Object extra) {
    }
}
