/*
 * A keyframe animation with no keyframes, whose value always comes from its LottieValueCallback.
 * getValue passes the fixed value as both start and end and the current progress in all three
 * progress slots, so the callback alone decides the result. getValueAt ignores the keyframe and
 * returns getValue.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Collections;

/**
 * 提供实时值的回调，可以改变回调的值来刷新动画
 */
public class KeyframeValueAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

    private final A value;
    private final ValueBox<A> valueCache = new ValueBox<>();

    public KeyframeValueAnimation(LottieValueCallback<A> valueCallback, @Nullable A value) {
        super(Collections.<Keyframe<K>>emptyList());
        setValueCallback(valueCallback);
        this.value = value;
    }

    public KeyframeValueAnimation(LottieValueCallback<A> valueCallback) {
        this(valueCallback, null);
    }

    @Override
    public void notifyListeners() {
        // Without a callback, no listeners are notified.
        if (valueCallback == null) {
            return;
        }
        super.notifyListeners();
    }

    @Override
    float getMaxProgress() {
        return 1f;
    }

    @Override
    public A getValue() {
        return valueCallback.getValue(0, 0, value, value, getProgress(), getProgress(), getProgress());
    }

    @Override
    A getValueAt(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
