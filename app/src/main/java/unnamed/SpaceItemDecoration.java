package unnamed;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid or list: half the space on every side of each cell, so two
 * neighbours are the whole space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final float spaceDp;

    /** @param spaceDp the gap between two cells, in dp */
    public SpaceItemDecoration(float spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                view.getResources().getDisplayMetrics()) / 2 + 0.5f);
        outRect.set(half, half, half, half);
    }
}
