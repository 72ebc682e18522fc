/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them, mapping positions and view types both ways. getItemViewType gives headers, footers
 * and wrapped items separate type ranges, and onCreateViewHolder turns a type back into a header
 * index, a footer index or the wrapped adapter's own type. A data observer registered in the
 * constructor shifts the wrapped adapter's notifications by the header count and stays registered
 * until unregisterDataObserver is called. Lifecycle callbacks reach the wrapped adapter only for
 * holders that are not header or footer holders.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jaltavia.view.recyclerview.UniversalRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Plain holder for header and footer views; instanceof checks on this class tell which holders
     * belong to the wrapped adapter.
     */
    static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The lists passed to the constructor are kept by reference, so addHeader, addFooter and the
     * remove methods also change the caller's lists.
     */
    private List<View> headers;

    private List<View> footers;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    private UniversalRecyclerView.Listener listener;


    public HeaderFooterAdapter(@NonNull List<View> headers, @NonNull List<View> footers,
                               @NonNull RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter, UniversalRecyclerView.Listener listener) {
        this.headers = headers;
        this.footers = footers;
        this.wrappedAdapter = wrappedAdapter;
        this.listener = listener;
        // Stable ids follow the wrapped adapter, with NO_ID for headers and footers;
        // setHasStableIds may only be called before observers are attached, which holds in the
        // constructor.
        setHasStableIds(this.wrappedAdapter.hasStableIds());
        registerDataObserver();
    }

    private void registerDataObserver() {
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

    public void unregisterDataObserver() {
        wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    /**
     * Each wrapped notification is moved into this adapter's positions by adding the header count;
     * with 2 headers, an insert at wrapped position 0 becomes an insert at position 2.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int headerCount = getHeaderCount();
            // A move is reported as a change over the whole span it touches: moving 1 item from 5
            // to 2 with 3 headers marks 4 items changed starting at position 5 (min 2 + 3, and |2
            // - 5| + 1).
            notifyItemRangeChanged(Math.min(fromPosition, toPosition) + headerCount,
                    Math.abs(toPosition - fromPosition) + itemCount);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //1. header
        if (viewType < Integer.MIN_VALUE + getHeaderCount()) {
            View headerView = headers.get(viewType - Integer.MIN_VALUE);
            HolderItemViewParentCheckUtil.checkViewParent(headerView, "onCreateViewHolder,HeaderView");
            HeaderFooterViewHolder holder = new HeaderFooterViewHolder(headerView);
            // The holder wraps the adapter's own header view object rather than an inflated copy,
            // so it is kept out of recycling.
            holder.setIsRecyclable(false);
            return holder;

        }

        //2. footer
        else if (viewType >= -1073741824 && viewType < 1073741823) {
            View footerView = footers.get(viewType - -1073741824);
            HolderItemViewParentCheckUtil.checkViewParent(footerView, "onCreateViewHolder,FooterView");
            HeaderFooterViewHolder holder;
            // a footer view that already has a parent is replaced by an empty view
            if (footerView != null && footerView.getParent() == null) {
                holder = new HeaderFooterViewHolder(footerView);
            } else {
                // A null footer view also lands here, after checkViewParent has logged it, so the
                // list shows an empty placeholder instead of failing.
                holder = new HeaderFooterViewHolder(new View(parent.getContext()));
            }
            holder.setIsRecyclable(false);
            return holder;
        }

        //3. normal item
        RecyclerView.ViewHolder holder = wrappedAdapter.onCreateViewHolder(parent, viewType - 1073741823);
        // Only logs and reports if the wrapped adapter returned a view that still has a parent;
        // the holder is returned either way.
        HolderItemViewParentCheckUtil.checkParent(holder);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int total;
        // Positions from headerCount up to headerCount + wrapped count go to the wrapped adapter
        // shifted back; with 2 headers, position 2 binds wrapped item 0.
        if (position >= (total = getHeaderCount()) && position < total + wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position - total);
        } else {
            // Header and footer holders are not bound; in a staggered grid they are made full-span
            // so they cover every column.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Positions are ordered headers, wrapped items, footers; the sum is recomputed on each
        // call because all three can change.
        return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
    }

    /**
     * Headers map to types from Integer.MIN_VALUE, footers from -1073741824,
     * wrapped items to their own type plus 1073741823.
     */
    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 3 wrapped items, position 4 maps to wrapped position 2, and position
        // 5 gives -1073741824 + 5 - 2 - 3, the type of footer 0.
        final int bound = wrappedAdapter.getItemCount();
        int total;
        if (position < (total = getHeaderCount())) {
            return Integer.MIN_VALUE + position;
        } else if (position >= total && position < (total + bound)) {
            int viewType = wrappedAdapter.getItemViewType(position - total);
            // Wrapped types must stay below 1073741823; higher ones are rejected with an exception
            // rather than shifted.
            if (viewType >= 1073741823) {
                throw new IllegalArgumentException("what is an strange list type!");
            }
            return viewType + 1073741823;
        } else {
            return -1073741824 + position - total - bound;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Header and footer holders were not created by the wrapped adapter, so only other holders
        // are passed on.
        if (wrappedAdapter != null && holder != null &&
                !(holder instanceof HeaderFooterAdapter.HeaderFooterViewHolder)) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Header and footer holders get full span here as well as in onBindViewHolder, so it is
        // set whenever they enter the window.
        if (wrappedAdapter != null && !(holder instanceof HeaderFooterAdapter.HeaderFooterViewHolder)) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        } else if (holder instanceof HeaderFooterViewHolder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (wrappedAdapter != null && !(holder instanceof HeaderFooterAdapter.HeaderFooterViewHolder)) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (wrappedAdapter != null) {
            // The wrapped adapter decides for every holder, including header and footer holders.
            return wrappedAdapter.onFailedToRecycleView(holder);
        }
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public final long getItemId(int position) {
        final int bound = wrappedAdapter.getItemCount();
        int total;
        if (position < (total = getHeaderCount())) {
            return RecyclerView.NO_ID;
        } else if (position >= total && position < (total + bound)) {
            // Uses the same position split as getItemViewType, so ids come only from wrapped
            // items.
            return wrappedAdapter.getItemId(position - total);
        } else {
            return RecyclerView.NO_ID;
        }
    }

    public boolean isHeaderPosition(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION, do not count as headers.
        return position >= 0 && position < getHeaderCount();
    }

    public boolean isFooterPosition(int position) {
        final int total = getHeaderCount() + wrappedAdapter.getItemCount();
        return position >= total && total < getItemCount();
    }

    public int getHeaderCount() {
        return headers != null ? headers.size() : 0;
    }

    public int getFooterCount() {
        return footers != null ? footers.size() : 0;
    }

    public void addHeader(View header) {
        // Null views are ignored; the new header is appended, so it is reported at the last header
        // position and everything after it shifts down.
        if (header != null) {
            headers.add(header);
            notifyHeaderInserted();
        }
    }

    public void addFooter(View header) {
        // The new footer goes after all items and existing footers; with 1 header, 4 items and 2
        // footers after adding, it is reported at position 6.
        if (header != null) {
            footers.add(header);
            notifyFooterInserted();
        }
    }

    public boolean removeHeader(View header) {
        if (header != null) {
            // The index is read before removal so the removed position can be reported; a view not
            // in the list makes remove return false and nothing is notified.
            final int pos = headers.indexOf(header);
            final boolean result = headers.remove(header);
            if (result) {
                notifyHeaderRemoved(pos);
            }
            return result;
        }
        return false;
    }

    public boolean removeFooter(View header) {
        if (header != null) {
            final int pos = footers.indexOf(header);
            final boolean result = footers.remove(header);
            if (result) {
                notifyFooterRemoved(pos);
            }
            return result;
        }
        return false;
    }

    public void notifyHeadersInserted() {
        // Reports the whole header block as inserted, covering headers added through the list from
        // getHeaders, which notifies nothing by itself.
        notifyItemRangeInserted(0, getHeaderCount());
    }

    public void notifyFootersInserted() {
        // Reports every footer as inserted, starting right after the last wrapped item.
        notifyItemRangeInserted(getHeaderCount() + wrappedAdapter.getItemCount(), getFooterCount());
    }

    private void notifyHeaderInserted() {
        notifyItemInserted(getHeaderCount() - 1);
    }

    private void notifyFooterInserted() {
        notifyItemInserted(getHeaderCount() + wrappedAdapter.getItemCount() + getFooterCount() - 1);
    }

    private void notifyHeaderRemoved(int pos) {
        // -1 means the view was not found, so no position is reported.
        if (pos != -1) {
            notifyItemRemoved(pos);
        }
    }

    private void notifyFooterRemoved(int pos) {
        if (pos != -1) {
            // Footer index pos sits after all headers and wrapped items, e.g. index 0 with 2
            // headers and 3 items is position 5.
            notifyItemRemoved(getHeaderCount() + wrappedAdapter.getItemCount() + pos);
        }
    }

    public List<View> getHeaders() {
        if (headers == null) {
            // Creates an empty list when none is set; the list is returned by reference, so
            // changes made to it appear only after a notify call.
            headers = new ArrayList<View>();
        }
        return headers;
    }
}
