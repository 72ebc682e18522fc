package unnamed;

import android.graphics.Color;

import com.tortemex.news2.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Drag and remove handling of the my-subscriptions list (DragSortListView): a row is dragged by
 * its drag handle (view id drag_handle) and removed by its remove button (view id click_remove).
 * Sorting is always on; whether rows may be removed, the start gesture (DragSortController.ON_DOWN,
 * ON_DRAG, ON_LONG_PRESS) and the remove mode (CLICK_REMOVE, FLING_REMOVE) are set by the list's
 * owner, and the dragged row floats highlighted only when float is enabled.
 */
public class SubscriptionDragController extends DragSortController {

    private static final int FLOAT_HIGHLIGHT = Color.parseColor("#33000000");

    public SubscriptionDragController(DragSortListView listView) {
        super(listView);
        setSortEnabled(true);
        setFloatEnabled(false);
    }

    /** Rows are dragged by their drag_handle view. */
    public void initDragHandle() {
        setDragHandleId(R.id.drag_handle);
    }

    /** Rows are removed by their click_remove view (also the fling handle). */
    public void initRemoveHandle() {
        setClickRemoveId(R.id.click_remove);
        setFlingHandleId(R.id.click_remove);
    }

    /** Whether the dragged row is drawn highlighted while it floats. */
    public void setFloatEnabled(boolean enabled) {
        setBackgroundColor(enabled ? FLOAT_HIGHLIGHT : Color.TRANSPARENT);
    }

    /** The remove mode, DragSortController.CLICK_REMOVE or FLING_REMOVE. */
    public void setSortMode(int mode) {
        setRemoveMode(mode);
    }
}
