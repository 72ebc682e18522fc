package unnamed;

import com.tortemex.news2.wheel.widget.views.WheelView;

/**
 * Hears the current item of a WheelView change.
 */
public interface WheelChangeListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
