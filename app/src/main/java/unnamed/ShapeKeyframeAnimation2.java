/*
 * Turns a shape keyframe into an android Path by blending its start and end shapes at the given
 * progress.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class ShapeKeyframeAnimation2 extends BaseKeyframeAnimation<ShapePath, Path> {
  /**
   * Both are reused on every call, so each returned Path is the same object and the next frame
   * overwrites it.
   */
  private final ShapePath interpolatedShape = new ShapePath();
  private final Path path = new Path();

  public ShapeKeyframeAnimation2(List<Keyframe<ShapePath>> keyframes) {
    super(keyframes);
  }

  @Override public Path getValueAt(Keyframe<ShapePath> keyframe, float keyframeProgress) {
    return interpolatePath(keyframe, keyframeProgress);
  }

  public Path interpolatePath(Keyframe<ShapePath> keyframe, float keyframeProgress) {
    ShapePath shapePath1 = keyframe.startValue;
    ShapePath shapePath2 = keyframe.endValue;

    interpolatedShape.interpolate(shapePath1, shapePath2, keyframeProgress);
    MiscUtils.toPath(interpolatedShape, path);
    return path;
  }
}
