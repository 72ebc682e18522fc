/*
 * Callbacks a listener receives while a `SmartSwipeWrapper` is being swiped. Each callback gets
 * the wrapper and a `SwipeInfo`. The direction, progress, offset, velocity and threshold arguments
 * describe the swipe at that step.
 */
package unnamed;

import com.tortemex.news2.swipe.SmartSwipeWrapper;

public interface SwipeListener {

    void onSwipeStart(SmartSwipeWrapper wrapper, SwipeInfo info);

    void onTargetChanged(SmartSwipeWrapper wrapper, SwipeInfo info, int direction);

    void onSwipeProgress(SmartSwipeWrapper wrapper, SwipeInfo info, int direction, float progress, float progressX, float progressY);

    void onSwipeScrolled(SmartSwipeWrapper wrapper, SwipeInfo info, int direction, int distanceOffset, float velocity);

    void onSwipeReleased(SmartSwipeWrapper wrapper, SwipeInfo info, int direction, boolean passedTensileThreshold, float velocity);

    void onSwipeCancel(SmartSwipeWrapper wrapper, SwipeInfo info);

    void onSwipeEnd(SmartSwipeWrapper wrapper, SwipeInfo info, int originDirection);

    void onSwipeFling(SmartSwipeWrapper wrapper, SwipeInfo info, int direction);
}
