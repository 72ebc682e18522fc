package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells the gestures on a like button apart and reports them to its LikeListener: the press
 * itself (start, end), a single tap, taps that follow each other quickly (combo), and a long press,
 * which keeps liking while the finger stays down.
 */
public class LikeManager {

    /** A tap this soon after the previous one counts as a combo. */
    private static final long COMBO_INTERVAL = 500L;
    /** While a long press lasts, it is reported again after this time. */
    private static final long LONG_PRESS_REPEAT = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LikeListener listener;
    private boolean pressed;
    private boolean longPressed;
    private long lastTapTime;

    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (!pressed || listener == null) {
                return;
            }
            longPressed = true;
            listener.onLongPress();
            handler.postDelayed(this, LONG_PRESS_REPEAT);
        }
    };

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    /**
     * @return true: the button takes the whole gesture
     */
    public boolean handleTouch(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                longPressed = false;
                listener.onPressStart();
                handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressTask);
                if (pressed && !longPressed) {
                    long now = event.getEventTime();
                    if (lastTapTime > 0 && now - lastTapTime < COMBO_INTERVAL) {
                        listener.onComboTap();
                    } else {
                        listener.onSingleTap();
                    }
                    lastTapTime = now;
                }
                pressed = false;
                listener.onPressEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);
                pressed = false;
                listener.onPressEnd();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Stops a running long press and lets go of the listener.
     */
    public void release() {
        handler.removeCallbacks(longPressTask);
        pressed = false;
        listener = null;
    }
}
