/*
 * Builds the outline of a rounded rectangle for a Lottie shape layer from three keyframe
 * animations: size, center position and corner radius. The constructor registers each animation
 * with the layer and listens to it. Any change calls invalidate, which clears the cache flag and
 * asks the drawable to redraw. getPath rebuilds the path only while that flag is clear, then hands
 * the path to the trim paths that setContents gathered from earlier simultaneous trim contents.
 * addValueCallback lets callers override size, position or radius.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class RoundedRectangleContent implements KeyPathResolvableContent, PathContent, BaseKeyframeAnimation.AnimationListener {
  private final String name;
  private final boolean hidden;
  private final LottieDrawable lottieDrawable;
  private final BaseKeyframeAnimation<?, PointF> sizeAnimation;
  private final BaseKeyframeAnimation<?, PointF> positionAnimation;
  private final BaseKeyframeAnimation<?, Float> radiusAnimation;

  private final Path path = new Path();
  private final RectF rect = new RectF();

  /**
   * True while path holds the current outline. invalidate clears it and getPath sets it after each
   * rebuild.
   */
  private boolean pathDirty;
  private PathTrimmer trimPaths = new PathTrimmer();

  public RoundedRectangleContent(LottieDrawable lottieDrawable, BaseLayer layer, RoundedRectangleData rectangleData) {
    name = rectangleData.getName();
    hidden = rectangleData.isHidden();
    this.lottieDrawable = lottieDrawable;
    positionAnimation = rectangleData.getPosition().createAnimation();
    sizeAnimation = rectangleData.getSize().createAnimation();
    radiusAnimation = rectangleData.getCornerRadius().createAnimation();

    layer.addAnimation(positionAnimation);
    layer.addAnimation(sizeAnimation);
    layer.addAnimation(radiusAnimation);

    positionAnimation.addUpdateListener(this);
    sizeAnimation.addUpdateListener(this);
    radiusAnimation.addUpdateListener(this);
  }

  @Override public String getName() {
    return name;
  }

  @Override public void onValueChanged() {
    invalidate();
  }

  private void invalidate() {
    pathDirty = false;
    lottieDrawable.invalidateSelf();
  }

  @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      // Only simultaneous trim paths placed before this shape are applied to it.
      if (content instanceof TrimPathContent2) {
        TrimPathContent2 pathContribution = (TrimPathContent2) content;
        if (pathContribution.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          trimPaths.addTrimPath(pathContribution);
          // Registers this shape as a listener on the trim path it was given.
          pathContribution.addListener(this);
        }
      }
    }
  }

  @Override public Path getPath() {
    if (pathDirty) {
      return path;
    }

    path.reset();

    // hidden is fixed at construction, so a hidden shape always yields an empty path, cached like
    // any other.
    if (hidden) {
      pathDirty = true;
      return path;
    }

    PointF size = sizeAnimation.getValue();
    float halfWidth = size.x / 2f;
    float halfHeight = size.y / 2f;
    float radius =
        radiusAnimation == null ? 0f : ((FloatKeyframeAnimation) radiusAnimation).i();
    // The radius is clamped to half the shorter side. Size 100 by 40 with radius 30 gives
    // halfWidth 50, halfHeight 20 and radius 20, so the short sides become full semicircles.
    float minDistance = Math.min(halfWidth, halfHeight);
    if (radius > minDistance) {
      radius = minDistance;
    }
    PointF position = positionAnimation.getValue();
    // position is the center. Drawing starts on the right edge just below the top-right corner and
    // runs clockwise on screen, where y grows downward.
    path.moveTo(position.x + halfWidth, position.y - halfHeight + radius);
    path.lineTo(position.x + halfWidth, position.y + halfHeight - radius);
    // Each corner arc sits in a 2*radius square in its corner; start angles 0, 90, 180 and 270,
    // each sweeping 90 degrees, give the bottom-right, bottom-left, top-left and top-right
    // corners. With center (0,0) and the example above, the bottom-right square is
    // (10,-20)-(50,20). With radius 0 the arcs are skipped and the lines meet at sharp corners.
    if (radius > 0) {
      rect.set(position.x + halfWidth - 2 * radius,
          position.y + halfHeight - 2 * radius,
          position.x + halfWidth,
          position.y + halfHeight);
      path.arcTo(rect, 0, 90, false);
    }
    path.lineTo(position.x - halfWidth + radius, position.y + halfHeight);
    if (radius > 0) {
      rect.set(position.x - halfWidth,
          position.y + halfHeight - 2 * radius,
          position.x - halfWidth + 2 * radius,
          position.y + halfHeight);
      path.arcTo(rect, 90, 90, false);
    }
    path.lineTo(position.x - halfWidth, position.y - halfHeight + radius);
    if (radius > 0) {
      rect.set(position.x - halfWidth,
          position.y - halfHeight,
          position.x - halfWidth + 2 * radius,
          position.y - halfHeight + 2 * radius);
      path.arcTo(rect, 180, 90, false);
    }
    path.lineTo(position.x + halfWidth - radius, position.y - halfHeight);
    if (radius > 0) {
      rect.set(position.x + halfWidth - 2 * radius,
          position.y - halfHeight,
          position.x + halfWidth,
          position.y - halfHeight + 2 * radius);
      path.arcTo(rect, 270, 90, false);
    }
    path.close();

    // Applied once the outline is closed; the result is what stays cached until the next
    // invalidate.
    trimPaths.applyTo(path);

    pathDirty = true;
    return path;
  }

  @Override public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @SuppressWarnings("ConstantConditions")
  @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Properties other than size, position and corner radius are ignored.
    if (property == LottieProperty.SIZE) {
      sizeAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    } else if (property == LottieProperty.POSITION) {
      positionAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    } else if (property == LottieProperty.CORNER_RADIUS) {
      radiusAnimation.setValueCallback((LottieValueCallback<Float>) callback);
    }
  }
}
