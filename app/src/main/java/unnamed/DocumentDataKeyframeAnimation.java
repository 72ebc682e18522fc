/*
 * Lottie keyframe animation over DocumentData values whose getAnimatable wraps the stored keyframe
 * list in a new AnimatableValue on every call.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentDataKeyframeAnimation extends BaseKeyframeAnimation2<DocumentData, DocumentData> {

    @Override
    public BaseKeyframeAnimation getAnimatable() {
        return createAnimatable();
    }

    public DocumentDataKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    public AnimatableValue createAnimatable() {
        return new AnimatableValue(keyframes);
    }
}
