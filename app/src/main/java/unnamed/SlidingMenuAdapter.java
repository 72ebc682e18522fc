package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The views of a sliding menu (ChannelSlidingMenu): the view under, the view on top, the shadow
 * drawn at its edge, and who follows the slides.
 */
public interface SlidingMenuAdapter {

    View getLeftView();

    View getCenterView();

    Drawable getShadow();

    OnScrolledListener getScrolledListener();
}
