package unnamed;

import android.view.View;

/**
 * Supplies the views a SlideSwitchView flips between: how many there are, and each view in turn.
 */
public interface SwitchAdapter {
    int getCount();

    View createView();
}
