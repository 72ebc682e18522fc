package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts for one screen. A new message replaces the one still showing.
 */
public class MessageToaster {
    private final Context context;
    private Toast toast;

    public MessageToaster(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void show(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void show(int resId) {
        show(context.getString(resId));
    }
}
