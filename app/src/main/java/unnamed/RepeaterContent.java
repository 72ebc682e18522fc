/*
 * Draws a group of shapes several times, placing each copy with the repeater transform and fading
 * it between a start and an end opacity. absorbContents must run first: it moves every content
 * listed before this one into a private ContentGroup. setContents, getPath, draw and getBounds all
 * delegate to that group. The copies and offset animations and the transform are registered on the
 * layer with this object as listener, so any value change invalidates the drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawingContent, PathContent2, Content2, PathContent, BaseKeyframeAnimation.AnimationListener {

  private final Matrix matrix = new Matrix();
  private final Path path = new Path();
  private final LottieDrawable drawable;
  private final BaseLayer layer;
  private final String name;
  private final BaseKeyframeAnimation<Float, Float> copies;
  private final BaseKeyframeAnimation<Float, Float> offset;
  private final Transform transform;
  private final boolean hidden;

  private ContentGroup contentGroup;

  public RepeaterContent(LottieDrawable lottieDrawable, BaseLayer layer, ContentModel repeater) {
    this.drawable = lottieDrawable;
    this.layer = layer;
    this.name = repeater.getName();
    this.hidden = repeater.isHidden();
    this.copies = repeater.getCopies().createAnimation();
    layer.addAnimation(this.copies);
    this.copies.addUpdateListener(this);

    this.offset = repeater.getOffset().createAnimation();
    layer.addAnimation(this.offset);
    this.offset.addUpdateListener(this);

    this.transform = repeater.getTransform().createAnimation();
    this.transform.addAnimationsToLayer(layer);
    this.transform.addUpdateListener(this);
  }

  /**
   * Runs once; later calls return at once, so the group is never rebuilt. The first loop walks the
   * iterator back past this object. Every earlier element is then removed from the shared list and
   * collected, and the reversal restores drawing order.
   */
  @Override public void absorbContents(ListIterator<Content> iterator) {
    if (contentGroup != null) {
      return;
    }
    // Move to the Content before this one.
    while (iterator.hasPrevious() && iterator.previous() != this) {
    }

    List<Content> contentsBefore = new ArrayList<>();
    while (iterator.hasPrevious()) {
      contentsBefore.add(iterator.previous());
      iterator.remove();
    }

    Collections.reverse(contentsBefore);
    contentGroup = new ContentGroup(drawable, layer, "Repeater", hidden, contentsBefore, null);
  }

  @Override public String getName() {
    return name;
  }

  @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    contentGroup.setContents(contentsBefore, contentsAfter);
  }

  @Override public Path getPath() {
    Path contentPath = contentGroup.getPath();
    path.reset();

    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    // Copies are added from the last index down to zero, and the count is truncated: 2.7 copies
    // gives indices 1 and 0. Each index is shifted by offset before its transform is built.
    for (int i = (int) copies - 1; i >= 0; i--) {
      matrix.set(transform.getMatrixForRepeater(i + offset));
      path.addPath(contentPath, matrix);
    }
    return path;
  }

  @Override
  public void draw(Canvas canvas, Matrix firstTransform, int parentAlpha) {
    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    float startOpacity = this.transform.getStartOpacity().getValue() / 100f;
    float endOpacity = this.transform.getEndOpacity().getValue() / 100f;

    // Each copy starts from the parent matrix and pre-concatenates its own repeater transform.
    // Opacity is interpolated linearly by i / copies: with 3 copies, start 100 and end 0, copy 2
    // gets about a third of parentAlpha, copy 1 two thirds and copy 0 all of it.
    for (int i = (int)copies - 1; i >= 0; i--) {
      matrix.set(firstTransform);
      matrix.preConcat(transform.getMatrixForRepeater(i + offset));

      float alpha = MiscUtils.lerp(startOpacity, endOpacity, i / copies);
      int childAlpha = (int) (parentAlpha * alpha);

      contentGroup.draw(canvas, matrix, childAlpha);
    }
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    contentGroup.getBounds(outBounds, parentMatrix, applyParents);
  }

  @Override public void onValueChanged() {
    drawable.invalidateSelf();
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  /**
   * Transform properties are tried first; copies and offset are matched only when the transform
   * does not take the property, and any other property is ignored.
   */
  @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    if (transform.applyValueCallback(property, callback)) {
      return;
    }
    if (property == LottieProperty.REPEATER_COPIES) {
      //noinspection unchecked
      this.copies.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.REPEATER_OFFSET) {
      //noinspection unchecked
      this.offset.setValueCallback((LottieValueCallback<Float>) callback);
    }
  }
}
