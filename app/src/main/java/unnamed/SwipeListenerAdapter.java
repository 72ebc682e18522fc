/*
 * Implements every `SwipeListener` method with an empty body, so a subclass overrides only the
 * events it needs. Two parameter names differ from the interface (`deltaMoved`, `orientation`),
 * but the types match, so these are still overrides.
 */
package unnamed;

import com.tortemex.news2.swipe.SmartSwipeWrapper;

public class SwipeListenerAdapter implements SwipeListener {

    @Override
    public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeInfo info) {

    }

    @Override
    public void onTargetChanged(SmartSwipeWrapper wrapper, SwipeInfo info, int direction) {

    }

    @Override
    public void onSwipeProgress(SmartSwipeWrapper wrapper, SwipeInfo info, int direction, float progress, float progressX, float progressY) {

    }

    @Override
    public void onSwipeScrolled(SmartSwipeWrapper wrapper, SwipeInfo info, int direction, int deltaMoved, float velocity) {

    }

    @Override
    public void onSwipeReleased(SmartSwipeWrapper wrapper, SwipeInfo info, int direction, boolean passedTensileThreshold, float velocity) {

    }

    @Override
    public void onSwipeCancel(SmartSwipeWrapper wrapper, SwipeInfo info) {

    }

    @Override
    public void onSwipeEnd(SmartSwipeWrapper wrapper, SwipeInfo info, int originDirection) {

    }

    @Override
    public void onSwipeFling(SmartSwipeWrapper wrapper, SwipeInfo info, int orientation) {

    }
}
