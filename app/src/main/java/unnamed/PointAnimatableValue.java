/*
 * Holds point keyframes and builds a PointKeyframeAnimation over them when an animation is
 * requested.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * 一个点的动画的集合。
 * 里面装的是每个帧的属性的变化。
 */
public class PointAnimatableValue extends BaseKeyframeAnimation2<PointF, PointF> {
    public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation(keyframes);
    }
}
