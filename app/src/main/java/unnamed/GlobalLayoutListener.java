package unnamed;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import android.widget.code.DetailListView;

/**
 * Keeps the blank header of a DetailListView as high as its panel: on each layout of the panel the
 * list takes the panel's measured height as mPanelHeight and gives it to the header, so the rows
 * start below the panel.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final DetailListView listView;

    public GlobalLayoutListener(DetailListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        if (listView.mPanelView == null) {
            return;
        }
        int panelHeight = listView.mPanelView.getMeasuredHeight();
        // Only a changed height is set, as setting the header's height lays the list out again.
        if (panelHeight != listView.mPanelHeight) {
            listView.mPanelHeight = panelHeight;
            listView.emptyView.setLayoutParams(new AbsListView.LayoutParams(1, panelHeight));
        }
    }
}
