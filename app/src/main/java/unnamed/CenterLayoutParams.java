package unnamed;

import android.view.ViewGroup;

/**
 * Layout params of a CenterLayout child: its size, and x/y, the offset from the centred place.
 */
public class CenterLayoutParams extends ViewGroup.LayoutParams {

    public int x;
    public int y;

    public CenterLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        if (source instanceof CenterLayoutParams) {
            x = ((CenterLayoutParams) source).x;
            y = ((CenterLayoutParams) source).y;
        }
    }
}
