package unnamed;

import android.content.Context;
import android.widget.AbsListView;

/**
 * 列表快速滑动时暂停加载图片，停下或手指拖动时恢复。
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

    private final Context context;

    public ListScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoader.pause(context);
        } else {
            ImageLoader.resume(context);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
