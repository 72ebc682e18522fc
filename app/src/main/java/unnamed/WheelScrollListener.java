package unnamed;

import com.tortemex.news2.wheel.widget.views.WheelView;

/**
 * Hears a WheelView start and stop turning.
 */
public interface WheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
