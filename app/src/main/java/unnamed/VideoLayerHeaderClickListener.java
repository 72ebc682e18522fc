package unnamed;

import android.view.View;

import com.tortemex.news2.widget.VideoLayer;

/**
 * A tap on the header of a VideoLayer that the list has pushed up brings the layer back down to
 * its resting offset 0.
 */
public class VideoLayerHeaderClickListener implements View.OnClickListener {

    private final VideoLayer layer;

    public VideoLayerHeaderClickListener(VideoLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        if (layer.isScrollable() && layer.getScrollerTop() < 0) {
            layer.animateScrollTo(0, 300);
        }
    }
}
