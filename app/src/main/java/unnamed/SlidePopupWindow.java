/*
 * A non-focusable popup whose content root slides in from the right. On show, the root's left
 * margin animates from 186dp to 0 over 300 ms; on dismiss it runs back to 186dp, and the window
 * only closes when that animation ends. With noAnimation set, or when the layout has no root of
 * that id, it shows and dismisses at once.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tortemex.news2.R;

public class SlidePopupWindow extends PopupWindow {

    private Context context;
    private View rootView;
    private boolean noAnimation;

    public SlidePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, false);
        context = contentView.getContext();
        // May be null if the content layout has no view with this id; both overrides then fall
        // back to plain PopupWindow behaviour.
        rootView = contentView.findViewById(R.id.comment_popwindow_root);
    }

    public SlidePopupWindow(View contentView, int width, int height, boolean noAnimation) {
        this(contentView, width, height);
        // Set after the three-argument constructor has run; it stays false when that constructor
        // is used alone.
        this.noAnimation = noAnimation;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first, so the slide starts from a showing window, and with
        // noAnimation it simply returns.
        super.showAtLocation(parent, gravity, x, y);

        if (rootView != null) {
            if (noAnimation) {
                return;
            }

            //通过左边距动画滑入
            ValueAnimator bornValueAnim = ValueAnimator.ofInt(
                    DeviceInfoUtils.dpToPx(context, 186.0F),
                    0);
            bornValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // The root's layout params must be MarginLayoutParams for this cast; when they
                    // are null, that frame changes nothing.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                    if (lp != null) {
                        lp.leftMargin = value;
                        rootView.setLayoutParams(lp);
                    }
                }
            });
            bornValueAnim.setDuration(300).start();
        }
    }

    @Override
    public void dismiss() {
        if (rootView != null) {
            if (noAnimation) {
                super.dismiss();
                return;
            }

            // The reverse of the show animation: the margin grows from 0 back to 186dp, pushing
            // the content out to the right.
            ValueAnimator bornValueAnim = ValueAnimator.ofInt(0,
                    DeviceInfoUtils.dpToPx(context, 186.0F));
            bornValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                    if (lp != null) {
                        lp.leftMargin = value;
                        rootView.setLayoutParams(lp);
                    }
                }
            });
            bornValueAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Calls PopupWindow's own dismiss; calling this class's dismiss here would
                    // start the slide-out animation again.
                    SlidePopupWindow.super.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            bornValueAnim.setDuration(300).start();
        } else {
            super.dismiss();
        }
    }
}
