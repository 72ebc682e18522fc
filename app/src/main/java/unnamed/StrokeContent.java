/*
 * Draws a Lottie shape stroke whose color is animated. The constructor passes the stroke's cap,
 * join and other values to BaseStroke, then creates a color animation, adds this object as its
 * update listener and registers it with the layer. draw skips hidden strokes; otherwise it sets
 * the paint color from the animation's current value, applies a color filter if one is set, and
 * lets BaseStroke do the drawing. setValueCallback lets runtime callbacks override the color or
 * replace the color filter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.content.ShapeStroke;

public class StrokeContent extends BaseStroke {
    private final BaseLayer layer;
    private final String name;
    private final boolean hidden;
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;

    @Nullable private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public StrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke stroke) {
        super(lottieDrawable, layer, stroke.g().toPaintCap(), stroke.h().toPaintJoin(),
                stroke.i(), stroke.c(), stroke.d(), stroke.e(), stroke.f());
        this.layer = layer;
        this.name = stroke.a();
        this.hidden = stroke.j();

        colorAnimation = stroke.b().createAnimation();
        // The animation is registered with the layer so the layer drives it along with its other
        // animations, and this object hears each update.
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        // The cast relies on createAnimation having returned a ColorKeyframeAnimation. Its int
        // value is written to the paint before each draw.
        paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());

        // A filter is applied only after a COLOR_FILTER callback has been set; otherwise the
        // paint's filter is left unchanged here.
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }
    @Override public <T> void setValueCallback(
            T property, @Nullable LottieValueCallback<T> callback) {
        super.setValueCallback(property, callback);
        // The parent handles the property first. COLOR sends the color animation to the callback,
        // and COLOR_FILTER with a null callback removes the filter animation. Any other callback
        // is wrapped in a new value animation, and this object listens to it.
        if (property == LottieProperty.COLOR) {
            colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new KeyframeValueAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorAnimation);
            }
        }
    }
}
