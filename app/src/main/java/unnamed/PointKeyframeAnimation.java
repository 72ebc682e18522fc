/*
 * Produces the point for a keyframe at a given progress. A non-null value from valueCallback is
 * used when one is set; otherwise the point is interpolated in a straight line between the
 * keyframe's start and end points.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends ValueInterpolator {

    /**
     * This one instance is reused for every interpolated result, so each call overwrites the point
     * returned before; callers must copy it to keep it.
     */
    private final PointF point = new PointF();

    @Override
    public Object getValueAt(Keyframe keyframe,float ratio) {
        return interpolate(keyframe,ratio);
    }

    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    public PointF interpolate(Keyframe<PointF> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        PointF startPoint = keyframe.startValue;
        PointF endPoint = keyframe.endValue;
        if (valueCallback != null) {
            PointF value = valueCallback.getValue(keyframe.startFrame, keyframe.endFrame, startPoint, endPoint, progress, getLinearProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        // Linear blend per axis: from (0,0) to (10,20) at progress 0.25 gives (2.5,5).
        point.set(startPoint.x + progress * (endPoint.x - startPoint.x),startPoint.y + progress * (endPoint.y - startPoint.y));
        return point;
    }
}
