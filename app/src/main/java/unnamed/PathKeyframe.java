/*
 * Wraps a point keyframe so that motion from its start value to its end value follows a path built
 * from the source keyframe's two path control points. The path is built in the constructor and can
 * be rebuilt through updatePath.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

public class PathKeyframe extends Keyframe<PointF> {

    @Nullable
    private Path path;
    private final Keyframe<PointF> keyframe;

    public PathKeyframe(LottieComposition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator,
                keyframe.startFrame, keyframe.endFrame);
        this.keyframe = keyframe;
        updatePath();
    }

    public void updatePath() {
        // A null end value, or a start equal to the end point, builds no path, so path stays null
        // or keeps whatever it held before.
        boolean isZeroLengthLinear = endValue != null && startValue != null &&
                startValue.equals(endValue.x, endValue.y);
        if (endValue != null && !isZeroLengthLinear) {
            path = PathUtil.createPath(startValue, endValue, keyframe.pathCp1, keyframe.pathCp2);
        }
    }

    @Nullable
    Path getPath() {
        return path;
    }
}
