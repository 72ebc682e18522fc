package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.tortemex.news2.widget.VideoLayer;

/**
 * Moves a VideoLayer from one scroll offset to another over the given time (VideoLayer.animateScrollTo).
 */
public class VideoLayerScrollAnimation extends Animation {

    private final VideoLayer layer;
    private final int fromOffset;
    private final int toOffset;

    public VideoLayerScrollAnimation(VideoLayer layer, int fromOffset, int toOffset, int duration) {
        this.layer = layer;
        this.fromOffset = fromOffset;
        this.toOffset = toOffset;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        layer.setScrollPosition((int) (fromOffset + (toOffset - fromOffset) * interpolatedTime));
    }
}
