package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small show/hide animations of a page's parts: fading, a bounce, a bottom panel sliding up over a
 * dimmed background, and a bar unfolding to its height. Each returns at once and plays
 * asynchronously; a hidden part ends GONE.
 */
public class ViewAnimUtil {

    private static final long DURATION = 250L;

    public static void fade(final View view, final boolean show) {
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
        } else {
            view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    public static void bounce(View view) {
        ViewBounceHelper.bounce(view);
    }

    /**
     * The list panel rises from the bottom edge while its background dims in.
     */
    public static void showPlayList(Context context, View background, View panel) {
        fade(background, true);
        panel.setVisibility(View.VISIBLE);
        float from = panel.getHeight() > 0 ? panel.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator.ofFloat(panel, "translationY", from, 0f).setDuration(DURATION).start();
    }

    public static void hidePlayList(Context context, View background, final View panel) {
        fade(background, false);
        float to = panel.getHeight() > 0 ? panel.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator slide = ObjectAnimator.ofFloat(panel, "translationY", 0f, to).setDuration(DURATION);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setVisibility(View.GONE);
                panel.setTranslationY(0f);
            }
        });
        slide.start();
    }

    /**
     * The view unfolds from no height to the height it wants.
     */
    public static void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, target, false);
    }

    public static void collapse(View view) {
        animateHeight(view, view.getHeight(), 0, true);
    }

    private static void animateHeight(final View view, int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    view.setVisibility(View.GONE);
                }
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }
}
