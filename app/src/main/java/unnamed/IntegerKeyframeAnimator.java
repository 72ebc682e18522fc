/*
 * Produces integer animation values by interpolating between a keyframe's start and end values; a
 * value callback may override the result when it returns one.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimator extends AbstractListItem {

    public IntegerKeyframeAnimator(List keyframes) {
        super(keyframes);
    }

    Integer getValueInternal(Keyframe<Integer> keyframe, float keyframeProgress) {
        return computeIntValue(keyframe, keyframeProgress);
    }

    /**
     * Both keyframe ends must be set, or this throws. A non-null callback result wins. Otherwise
     * progress is clamped to 0..1 and interpolated; for example, 0.25 between 10 and 50 gives 20.
     */
    public int computeIntValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int startValue = keyframe.startValue;
        int endValue = keyframe.endValue;
        if (valueCallback != null) {
            Integer value = valueCallback.getValue(keyframe.startFrame,
                    keyframe.endFrame,
                    startValue,
                    endValue,
                    keyframeProgress,
                    getLinearProgress(),
                    getProgress());
            if (value != null) {
                return value;
            }
        }
        return MathUtils.lerp(MiscUtils.clamp(keyframeProgress, 0f, 1f), startValue, endValue);
    }

    /**
     * Returns the interpolated value for the current keyframe and progress.
     */
    public int getMinProgress() {
        return computeIntValue(findKeyframe(), getInterpolatedProgress());
    }

    @Override
    Object getValueAt(Keyframe keyframe, float progress) {
        return getValueInternal(keyframe, progress);
    }
}
