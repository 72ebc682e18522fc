/*
 * Shows toasts through a context held by a weak reference, so each show call does nothing once
 * that context has been collected. Text and resource calls reuse one Toast per SafeToast instance,
 * updating its text, duration and gravity. Custom-view calls build a new Toast each time. Every
 * display goes through present, which on API level 25 swaps the toast's internal handler for a
 * wrapper that catches exceptions during message dispatch. The static helpers create a new
 * SafeToast per call, so they never share a Toast.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SafeToast {

    /**
     * Shared by the text and resource calls of one instance; gravity set by a centered call stays
     * on it, so showShortText after showCenteredText is still centered.
     */
    private Toast toast;

    private final WeakReference<Context> contextRef;

    public SafeToast(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public void showShortRes(int strId) {
        Context context = contextRef.get();
        if (context != null) {
            displayResId(context, strId);
        }
    }

    public void showShortText(String msg) {
        Context context = contextRef.get();
        if (context != null) {
            displayText(context, msg);
        }
    }

    public void showCenteredRes(int resId) {
        Context context = contextRef.get();
        if (context != null) {
            displayCenteredResId(context, resId);
        }
    }

    public void showCenteredText(String msg) {
        Context context = contextRef.get();
        if (context != null) {
            displayCentered(context, msg);
        }
    }

    public void showLongText(String msg) {
        Context context = contextRef.get();
        if (context != null) {
            displayLong(context, msg);
        }
    }

    public void showView(View view) {
        Context context = contextRef.get();
        if (context != null && view != null) {
            displayView(context, view);
        }
    }


    public void showViewAtOffset(View view, int verticalOffset) {
        Context context = contextRef.get();
        if (context != null && view != null) {
            displayViewAtOffset(context, view, verticalOffset);
        }
    }



    private void displayText(Context context, String msg) {
        if (this.toast == null) {
            // The first call creates the toast; later calls change text and duration on the same
            // object instead of making a new Toast.
            this.toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(msg);
            this.toast.setDuration(Toast.LENGTH_SHORT);
        }
        this.present();
    }

    private void displayResId(Context context, int resId) {
        if (this.toast == null) {
            this.toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            // The string resource is looked up through the context the toast was first created
            // with.
            this.toast.setText(resId);
            this.toast.setDuration(Toast.LENGTH_SHORT);
        }
        this.present();
    }

    private void displayCentered(Context context, String msg) {
        if (this.toast == null) {
            this.toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            this.toast.setText(msg);
            this.toast.setDuration(Toast.LENGTH_SHORT);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
        }
        this.present();
    }

    private void displayCenteredResId(Context context, int resId) {
        if (this.toast == null) {
            this.toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            this.toast.setText(resId);
            this.toast.setDuration(Toast.LENGTH_SHORT);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
        }
        this.present();
    }

    private void displayLong(Context context, String msg) {
        if (this.toast == null) {
            this.toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            this.toast.setText(msg);
            this.toast.setDuration(Toast.LENGTH_LONG);
        }
        this.present();
    }

    private void displayView(Context context, View view) {
        // A custom view always gets a new Toast rather than the reused one, and it is not kept for
        // later text calls.
        this.toast = new Toast(context);
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.setView(view);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
        this.present();
        this.toast = null;
    }

    private void displayViewAtOffset(Context context, View view, int verticalOffset) {
        this.toast = new Toast(context);
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.setView(view);
        // The y offset is counted upward in pixels from the bottom edge, so 200 places the toast
        // 200 px above it.
        this.toast.setGravity(Gravity.BOTTOM, 0, verticalOffset);
        this.present();
        this.toast = null;
    }


    private void present() {
        if (isHookRequired()) {
            // The handler is swapped before show(), so the messages that show() leads to already
            // pass through the wrapper.
            hookHandler(this.toast);
        }
        this.toast.show();
    }

    protected boolean isHookRequired() {
        // Only API level 25 is hooked; other levels call show() directly.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    // wraps the toast's internal handler so exceptions while dispatching are caught
    @SuppressWarnings("JavaReflectionMemberAccess")
    private void hookHandler(Toast toast) {
        try {
            // Reads Toast's private mTN field and that object's mHandler through reflection; if
            // either is missing, the exception is caught and logged and the toast is shown without
            // the hook.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Field handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Object tnObject = tnField.get(toast);
            Handler originalHandler = (Handler) handlerField.get(tnObject);
            handlerField.set(tnObject, new SafeToastHandler(originalHandler));
        } catch (Exception e) {
            IfengLogger.logDebug("WToast", "hook Exception");
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the calling thread's Looper;
     * any Exception thrown while dispatching is caught and logged.
     */
    static class SafeToastHandler extends Handler {
        private Handler wrapped;

        public SafeToastHandler(Handler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                IfengLogger.logDebug("WToast", "SafeHandler dispatchMessage");
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without their own callback reach this method through super.dispatchMessage
            // and are handled by the original handler.
            wrapped.handleMessage(msg);
        }
    }

    public static void showShortToastText(Context context, String msg){
        // A null context or an empty message shows nothing.
        if(context != null && !TextUtils.isEmpty(msg)){
            SafeToast toast = new SafeToast(context);
            toast.showShortText(msg);
        }
    }

    public static void showShortToastRes(Context context, int strResId) {
        // Only the context is checked; the resource id is passed on unchanged.
        if (context == null) {
            return;
        }
        SafeToast toast = new SafeToast(context);
        toast.showShortRes(strResId);
    }

    public static SafeToast getInstance(Context context) {
        // Returns a new instance on each call, not a shared one.
        return new SafeToast(context);
    }

    public void show(String msg) {
        showShortText(msg);
    }

    public void show(int strId) {
        showShortRes(strId);
    }

    public void showToast(int strId) {
        showShortRes(strId);
    }

    public static void show(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void show(Context context, int strResId) {
        showShortToastRes(context, strResId);
    }

    /**
     * Shows the text for the given number of seconds: up to 2 seconds a short toast, longer a
     * long one.
     */
    public static void show(Context context, String msg, int seconds) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        SafeToast toast = new SafeToast(context);
        // Only the toast length changes: 5 seconds still shows a standard long toast, and 0 or a
        // negative value gives a short one.
        if (seconds > 2) {
            toast.showLongText(msg);
        } else {
            toast.showShortText(msg);
        }
    }

    public static void showToast(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showToast(Context context, int strResId) {
        showShortToastRes(context, strResId);
    }
}
