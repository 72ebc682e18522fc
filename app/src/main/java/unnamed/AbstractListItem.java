/*
 * Keyframe animation with one value type, handing its keyframes to the base.
 */
package unnamed;

import java.util.List;

abstract class AbstractListItem<T> extends BaseKeyframeAnimation<T, T> {
    AbstractListItem(List<? extends Keyframe<T>> keyframes) {
        super(keyframes);
    }
}
