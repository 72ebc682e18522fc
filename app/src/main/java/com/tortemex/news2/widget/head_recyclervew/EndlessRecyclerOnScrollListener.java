package com.tortemex.news2.widget.head_recyclervew;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells when a recycler list scrolled down to its last row, so the next page can be loaded.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager too.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && lastVisible >= itemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * The last row is shown; current is the list.
     */
    public void onLoadNextPage(View current) {
    }
}
