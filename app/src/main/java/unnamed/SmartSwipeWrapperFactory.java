/*
 * Supplies a new `SmartSwipeWrapperX` for the given context as the swipe wrapper, on each
 * `createWrapper` call.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.swipe.SmartSwipeWrapper;
import com.tortemex.news2.swipe.wrapper.SmartSwipeWrapperX;

public class SmartSwipeWrapperFactory implements WrapperFactories.SwipeWrapperFactory {

    @Override
    public SmartSwipeWrapper createWrapper(Context context) {
        return new SmartSwipeWrapperX(context);
    }
}
