/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Swiping and long-press starts
 * are both turned off, so a drag begins only when other code starts it on the helper. Items move
 * only vertically in linear layouts and in all four directions in grid and staggered-grid layouts.
 * During a drag, onMove reports each position swap to the adapter if it implements
 * PositionChangeListener. A view holder that implements RefreshCallback gets onRefreshStart when
 * the drag begins and onRefreshEnd when the view is released.
 */
package com.tortemex.news2.channel.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import unnamed.PositionChangeListener;
import unnamed.RefreshCallback;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Default for linear or missing layout managers: up and down only, so items cannot be
        // dragged sideways.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Swipe flags are 0, which matches isItemViewSwipeEnabled returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never trade places, so a row of one type cannot be dropped
        // among rows of another type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof PositionChangeListener) {
            PositionChangeListener itemMoveListener = (PositionChangeListener) adapter;
            // Passes adapter positions read at the moment of the move; reordering the data is left
            // to the listener.
            itemMoveListener.onPositionChanged(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true whenever the view types match, whether or not the adapter listens for the
        // move.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        // Swipe flags are zero, so a non-idle state here can only be a drag starting. A null
        // holder, which comes with the idle state, fails the instanceof test.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (holder instanceof RefreshCallback) {
                ((RefreshCallback) holder).onRefreshStart();
            }
        }
        super.onSelectedChanged(holder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Runs when the interaction ends, pairing onRefreshEnd with the onRefreshStart sent when
        // the drag was selected.
        if (holder instanceof RefreshCallback) {
            ((RefreshCallback) holder).onRefreshEnd();
        }
        super.clearView(recyclerView, holder);
    }
}
