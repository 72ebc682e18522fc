/*
 * Turns animation progress into a point along a keyframe's path. A registered value callback may
 * supply the point instead. Otherwise a PathMeasure, re-bound only when the keyframe changes,
 * locates the point at that fraction of the path length.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathKeyframeAnimation extends AbstractListItem {
    private PathKeyframe lastPath;
    /**
     * The same PointF is returned by every call, so a caller holding it sees later updates.
     */
    private final PointF point = new PointF();
    private final float[] pointBuffer = new float[2];
    private PathMeasure pathMeasure = new PathMeasure();

    public PathKeyframeAnimation(List<PathKeyframe> keyframes) {
        super(keyframes);
    }

    @Override public PointF getValueAt(Keyframe<PointF> keyframe, float progress) {
        return getPointOnPath(keyframe, progress);
    }

    public PointF getPointOnPath(Keyframe<PointF> keyframe, float progress) {
        PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
        Path path = pathKeyframe.getPath();
        // A keyframe without a path falls back to its start value.
        if (path == null) {
            return keyframe.startValue;
        }
        if (valueCallback != null) {
            PointF value = valueCallback
                    .getValueInternal(pathKeyframe.startFrame, pathKeyframe.endFrame,
                            pathKeyframe.startValue, pathKeyframe.endValue,
                            getLinearProgress(), progress, getProgress());
            if (value != null) {
                return value;
            }
        }

        // re-measure only when the keyframe changes
        if (lastPath != pathKeyframe) {
            pathMeasure.setPath(path, false);
            lastPath  = pathKeyframe;
        }

        // Progress scales the measured length, e.g. 0.5 on a 200-unit path samples distance 100;
        // the tangent is not requested.
        pathMeasure.getPosTan(progress * pathMeasure.getLength(), pointBuffer, null);
        point.set(pointBuffer[0], pointBuffer[1]);
        return point;
    }
}
