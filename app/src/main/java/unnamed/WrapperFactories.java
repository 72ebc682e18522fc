package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.swipe.SmartSwipeWrapper;

/**
 * The entry point that wraps an activity's content in a SmartSwipeWrapper (once; later calls
 * return the same wrapper). The wrapper is made by the app's androidx factory
 * (SmartSwipeWrapperFactory, whose wrapper also takes nested scrolls).
 */
public class WrapperFactories {

    /** Makes the wrapper of a page. */
    public interface SwipeWrapperFactory {
        SmartSwipeWrapper createWrapper(Context context);
    }

    private static SwipeWrapperFactory factory;

    public static SmartSwipeWrapper wrap(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content instanceof SmartSwipeWrapper) {
            return (SmartSwipeWrapper) content;
        }
        SmartSwipeWrapper wrapper = factory().createWrapper(activity);
        if (content != null) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            decor.removeView(content);
            wrapper.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            decor.addView(wrapper, 0, params);
        } else {
            decor.addView(wrapper, 0);
        }
        return wrapper;
    }

    private static synchronized SwipeWrapperFactory factory() {
        if (factory == null) {
            factory = new SmartSwipeWrapperFactory();
        }
        return factory;
    }
}
