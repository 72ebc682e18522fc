/*
 * Yields a float for a keyframe at a progress. When b is non-null, the non-null result of its
 * a(...) is used; otherwise the value comes from MiscUtils.a over keyframe.f() and keyframe.g(). A
 * keyframe with a null a or b field throws IllegalStateException.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends AbstractListItem {

    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    /**
     * Boxes the result of c for the generic a(Keyframe, float) override.
     */
    Float b(Keyframe<Float> keyframe, float keyframeProgress) {
        return c(keyframe, keyframeProgress);
    }

    float c(Keyframe<Float> keyframe, float keyframeProgress) {
        if (keyframe.a == null || keyframe.b == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if (b != null) {
            Float value = b.a(keyframe.d, keyframe.e,
                keyframe.a, keyframe.b, keyframeProgress, d(), h());
            if (value != null) {
                return value;
            }
        }

        return MiscUtils.a(keyframe.f(), keyframe.g(), keyframeProgress);
    }

    public float i() {
        return c(c(), e());
    }

    @Override Object a(Keyframe keyframe, float f) {
        return b(keyframe, f);
    }
}
