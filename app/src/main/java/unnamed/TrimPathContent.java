/*
 * Supplies a Lottie shape's path for drawing and caches it until the shape's animation or a linked
 * trim path changes. The constructor adds the path animation to the layer and listens to it.
 * setContents registers the simultaneous trim paths found before this shape. getPath rebuilds the
 * path from the animation, sets even-odd fill and applies those trims.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class TrimPathContent implements PathContent, BaseKeyframeAnimation.AnimationListener{
    private final Path path = new Path();
    private final String name;
    private final boolean hidden;
    private final BaseKeyframeAnimation<?, Path> animation;
    private final LottieDrawable drawable;
    /**
     * Cleared by every change notification; getPath rebuilds only while it is false.
     */
    private boolean pathValid;
    private PathContentTrimmer trimPathContent = new PathContentTrimmer();

    public TrimPathContent(LottieDrawable drawable, BaseLayer layer, ShapeData
            shape) {
        this.name = shape.getName();
        this.hidden = shape.isHidden();
        this.drawable = drawable;
        this.animation = shape.getShapePath().createAnimation();
        layer.addAnimation(animation);
        this.animation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    private void invalidatePath() {
        pathValid = false;
        // Requests a redraw so the next draw calls getPath and picks up the new shape.
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (!(content instanceof TrimPathContent2)) {
                continue;
            }
            TrimPathContent2 trimPath = (TrimPathContent2) content;
            // Only SIMULTANEOUSLY trims are applied here. This shape also listens to each one, so
            // trim changes invalidate the cached path.
            if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                trimPathContent.addTrimPath(trimPath);
                trimPath.addListener(this);
            }
        }
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }
        path.reset();

        // A hidden shape yields an empty path, which is still cached as valid.
        if (hidden) {
            pathValid = true;
            return path;
        }

        path.set(animation.getValue());
        path.setFillType(Path.FillType.EVEN_ODD);

        trimPathContent.apply(path);

        pathValid = true;
        return path;
    }

    @Override
    public String getName() {
        return name;
    }
}
