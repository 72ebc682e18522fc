/*
 * Holds an ordered list of keyframes plus a current progress, and turns that progress into a value
 * of type A. setProgress clamps progress to the span covered by the keyframes and stores it. It
 * notifies listeners when progress crosses into another keyframe or stays in one that is not
 * static. getValue finds the keyframe covering progress, passes the linear fraction through that
 * keyframe's interpolator, and asks the subclass's getValueAt for the result. That result is
 * reused while the keyframe and interpolated progress are unchanged and no value callback is set.
 * findKeyframe, getMinProgress and getMaxProgress each cache what they compute, so the keyframe
 * list is treated as fixed after construction.
 */
package unnamed;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * K - Keyframe type
 * A - Animatable type
 */
public abstract class BaseKeyframeAnimation<K, A> {

    public interface AnimationListener {
        void onValueChanged();
    }

    /**
     * Listeners are called in the order added, and a listener added twice is called twice.
     */
    final List<AnimationListener> listeners = new ArrayList<>(1);
    /**
     * Treated as ordered by progress: findKeyframe scans from the end, and min/max progress read
     * the first and last entries.
     */
    private final List<? extends Keyframe<K>> keyframes;
    /**
     * While non-null, getValue bypasses its cache and recomputes on every call.
     */
    @Nullable
    protected LottieValueCallback<A> valueCallback;
    /**
     * Once set, getLinearProgress is pinned at 0, so no interpolation happens inside a keyframe.
     */
    private boolean isDiscrete = false;

    private float progress = 0f;

    // Cache for findKeyframe().
    @Nullable
    private Keyframe<K> cachedKeyframe;
    // These values are only used by getValue() for caching.
    @Nullable
    private Keyframe<K> lastKeyframe;
    /**
     * Starts at -1 so the first getValue call misses the cache for ordinary progress values.
     */
    private float lastProgress = -1f;

    @Nullable
    private A cachedValue = null;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void markDiscrete() {
        isDiscrete = true;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * For keyframes spanning 0.2 to 0.8, a call with 0.9 is clamped to 0.8. If progress is already
     * 0.8, the method returns without notifying anyone.
     */
    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        if (keyframes.isEmpty()) {
            return;
        }

        // Captured before progress changes, so the comparison below can tell whether a keyframe
        // boundary was crossed.
        Keyframe<K> keyframe = findKeyframe();

        if (progress < getMinProgress()) {
            progress = getMinProgress();
        } else if (progress > getMaxProgress()) {
            progress = getMaxProgress();
        }

        if (progress == this.progress) {
            return;
        }

        this.progress = progress;

        Keyframe<K> newKeyframe = findKeyframe();
        // A change inside one static keyframe cannot change the value, so listeners are skipped
        // only in that case.
        if (keyframe != newKeyframe || !newKeyframe.isStatic()) {
            notifyListeners();
        }
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * Returns the single keyframe that encompases the current animation progress.
     */
    protected Keyframe<K> findKeyframe() {
        if (cachedKeyframe != null && cachedKeyframe.containsProgress(progress)) {
            return cachedKeyframe;
        }

        // Requires at least one keyframe. Progress at or past the last keyframe's start takes the
        // last keyframe directly. Otherwise the scan runs backwards, and if no keyframe contains
        // progress, the loop ends holding the first keyframe.
        Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
        if (progress < keyframe.startProgress()) {
            for (int i = keyframes.size() - 1; i >= 0; i--) {
                keyframe = keyframes.get(i);
                if (keyframe.containsProgress(progress)) {
                    break;
                }
            }
        }
        cachedKeyframe = keyframe;
        return keyframe;
    }

    float getLinearProgress() {
        if (isDiscrete) {
            return 0f;
        }
        Keyframe<K> keyframe = findKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        // Fraction of the way through the current keyframe. For a keyframe spanning 0.2 to 0.6
        // with progress 0.3, this gives 0.1 / 0.4 = 0.25.
        return (progress - keyframe.startProgress()) / (keyframe.endProgress() - keyframe.startProgress());
    }

    /**
     * Returns the value for the given keyframe at the given interpolated progress.
     */
    abstract A getValueAt(Keyframe<K> keyframe, float keyframeProgress);

    protected float getInterpolatedProgress() {
        Keyframe<K> keyframe = findKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        // A discrete animation feeds 0 to the interpolator here, because getLinearProgress returns
        // 0.
        return keyframe.interpolator.getInterpolation(getLinearProgress());
    }

    /**
     * -1 means not yet computed; the value is computed once and then kept.
     */
    private float minProgress = -1f;

    /**
     * Gets the start progress of the first keyframe.
     */
    @FloatRange(from = 0f, to = 1f)
    private float getMinProgress() {
        if (minProgress == -1f) {
            // An empty list gives 0, matching the lower bound of the progress range.
            minProgress = keyframes.isEmpty() ? 0f : keyframes.get(0).startProgress();
        }
        return minProgress;
    }

    private float maxProgress = -1f;

    /**
     * Gets the end progress of the last keyframe.
     */
    @FloatRange(from = 0f, to = 1f)
    float getMaxProgress() {
        if (maxProgress == -1f) {
            // An empty list gives 1, the upper bound of the progress range.
            maxProgress = keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).endProgress();
        }
        return maxProgress;
    }

    public A getValue() {
        Keyframe<K> keyframe = findKeyframe();
        float progress = getInterpolatedProgress();

        // The cache key is the keyframe identity plus the interpolated progress, not the raw
        // progress. Two raw progresses that interpolate to the same value share one result.
        if (valueCallback == null &&
                keyframe == lastKeyframe &&
                lastProgress == progress) {
            return cachedValue;
        }

        this.lastKeyframe = keyframe;
        this.lastProgress = progress;
        A value = getValueAt(keyframe, progress);
        this.cachedValue = value;
        return value;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Sets the value callback, detaching the previous one from this animation.
     */
    public void setValueCallback(@Nullable LottieValueCallback<A> callback) {
        // The previous callback receives a(null) before it is replaced, and the new one then
        // receives a(this).
        if (valueCallback != null) {
            valueCallback.a(null);
        }
        valueCallback = callback;
        if (callback != null) {
            callback.a(this);
        }
    }
}
