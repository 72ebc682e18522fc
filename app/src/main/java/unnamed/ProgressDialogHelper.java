package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog of the app. A screen creates it with its message, shows it while a
 * request runs and dismisses it when the answer comes. While suppressed, show does nothing.
 */
public class ProgressDialogHelper {
    private static ProgressDialogHelper instance;

    private ProgressDialog dialog;
    private Context context;
    private String message;
    private boolean suppressed;

    public static synchronized ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    /**
     * Keeps the screen (and the message) that the next show uses; the dialog is built then.
     */
    public void attach(Context context) {
        if (this.context != context) {
            dismiss();
            dialog = null;
        }
        this.context = context;
    }

    public void create(Context context, String message) {
        attach(context);
        dismiss();
        this.message = message;
        dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
    }

    public void init(Context context, String message) {
        create(context, message);
    }

    public void show(Context context, String message) {
        create(context, message);
        show();
    }

    public void show() {
        if (suppressed || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            create(context, message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog() {
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isDismissed() {
        return !isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is gone with its activity.
            }
        }
    }

    /**
     * Drops the dialog and the screen it belonged to.
     */
    public void reset() {
        dismiss();
        dialog = null;
        context = null;
        message = null;
        suppressed = false;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
