package unnamed;

import androidx.annotation.Keep;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Slides a bottom bar in or out and bobs its arrow hint.
 */
@Keep
public final class LayoutAnimator {
    public static final LayoutAnimator INSTANCE;

    private final WeakHashMap<ImageView, ObjectAnimator> arrowAnims = new WeakHashMap<>();

    public final void slideLayout(LinearLayout bottomLayout, ImageView arrowImage, int fromYDelta, int toYDelta, int visible) {
        if ((bottomLayout == null) || (arrowImage == null)) {
            return;
        }
        bottomLayout.clearAnimation();
        ObjectAnimator previousAnim = arrowAnims.remove(arrowImage);
        if (previousAnim != null) {
            previousAnim.cancel();
        }
        // Relative to self, the deltas count in multiples of the layout's
        // own height. For example, from 1 to 0 slides in from one full height below.
        TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        // Decelerate when appearing and accelerate when leaving.
        if (visible == View.VISIBLE) {
            slideAnim.setInterpolator(new DecelerateInterpolator(1.2F));
        } else {
            slideAnim.setInterpolator(new AccelerateInterpolator(1.2F));
        }
        slideAnim.setDuration(300L);
        // The slide runs only if the bar is currently shown, so hiding an
        // already-hidden bar does not animate.
        if (visible == View.GONE) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.startAnimation(slideAnim);
            }
        } else {
            bottomLayout.startAnimation(slideAnim);
            // Moves up and down between -6 and 6 px forever (repeat count -1). Each call replaces
            // the previous animator.
            ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(arrowImage, "translationY", new float[]{-6.0F, 6.0F, -6.0F});
            Intrinsics.checkNotNullExpressionValue(translationYAnim, "translationYAnim");
            translationYAnim.setDuration(800L);
            translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
            translationYAnim.start();
            arrowAnims.put(arrowImage, translationYAnim);
        }
        bottomLayout.setVisibility(visible);
    }

    private LayoutAnimator() {
    }

    static {
        INSTANCE = new LayoutAnimator();
    }
}
