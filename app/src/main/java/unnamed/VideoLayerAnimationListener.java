package unnamed;

import android.view.animation.Animation;

import com.tortemex.news2.widget.VideoLayer;

/**
 * End of a VideoLayer scroll animation: the layer takes the visibility chosen for the target
 * offset and drops the finished animation, so that the next scroll may start one.
 */
public class VideoLayerAnimationListener implements Animation.AnimationListener {

    private final VideoLayer layer;
    private final int visibility;

    public VideoLayerAnimationListener(VideoLayer layer, int visibility) {
        this.layer = layer;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.setAnimation(null);
        layer.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
