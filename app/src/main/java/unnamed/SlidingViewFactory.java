package unnamed;

import android.content.Context;

import com.tortemex.news2.widget.BaseSlidingView;
import com.tortemex.news2.widget.SlideRotateWidgetView;

/**
 * Makes the sliding view of a sliding menu: the one that rotates the real center view with
 * property animations (the snapshot effects, SlideRotateSingleCacheView and
 * SlideRotateDoubleCacheView, were for devices without them).
 */
public class SlidingViewFactory {

    private static final SlidingViewFactory INSTANCE = new SlidingViewFactory();

    public static SlidingViewFactory getInstance() {
        return INSTANCE;
    }

    public BaseSlidingView createSlidingView(Context context) {
        return new SlideRotateWidgetView(context);
    }
}
