/*
 * Supplies point keyframes and picks the animation type for them; the no-argument form holds one
 * keyframe at (0, 0).
 */
package unnamed;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

/**
 * 表示一个点 （x, y）
 */
public class PointKeyframes implements KeyframeProvider<PointF, PointF> {
  private final List<Keyframe<PointF>> keyframes;

  public PointKeyframes() {
    keyframes = Collections.singletonList(new Keyframe<>(new PointF(0, 0)));
  }

  public PointKeyframes(List<Keyframe<PointF>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override public List<Keyframe<PointF>> getKeyframes() {
    return keyframes;
  }

  @Override public boolean isStatic() {
    // Static only when there is exactly one keyframe and that keyframe is itself static.
    return keyframes.size() == 1 && keyframes.get(0).isStatic();
  }

  @Override
  public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    // Reads the first keyframe, so an empty list throws.
    if (keyframes.get(0).isStatic()) { // 首个关键帧是静止的。
      return new PointKeyframeAnimation(keyframes);
    } else {
      return new PathKeyframeAnimation(keyframes);
    }
  }
}
