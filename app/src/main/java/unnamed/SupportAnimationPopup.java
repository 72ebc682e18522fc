/*
 * Plays a one-shot animation in a popup that sits just above the bottom of a given view, then
 * removes the popup when the animation ends. The popup is placed through WindowUtil and the
 * animation runs on the inflated text view. The end callback posts the dismissal and clears the
 * animation. Nothing happens if the view or the context is null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.R;

public class SupportAnimationPopup {

    public static void show(final Context context, View v) {
        if (v == null || context == null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.support_animation_view, null);
        final PopupWindow popup = new PopupWindow(contentView);

        final TextView slaceView = (TextView) contentView.findViewById(R.id.img_slace);
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed popup height in pixels; the vertical placement subtracts it so the popup's bottom
        // lines up with the anchor's bottom.
        int height = 100;
        popup.setWidth(width);
        popup.setHeight(height);

        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Example: an anchor at window position (40, 300) sized 80x60 gives x = 40 + 40 = 80 and y
        // = 300 + 60 - 100 = 260, so the popup's left edge sits at the anchor's horizontal center.
        WindowUtil.showPopupSafely(popup, v, Gravity.LEFT | Gravity.TOP, location[0] + v.getWidth() / 2, location[1] + v.getHeight() - height);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animal_support);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation paramAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                if (popup != null) {
                    // The dismissal is posted to the current thread's Looper rather than done
                    // inside the animation callback, so it runs after the callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            popup.dismiss();
                        }
                    });
                }
                if (slaceView != null) {
                    slaceView.clearAnimation();
                }

            }
        });
        slaceView.startAnimation(animation);
    }
}
