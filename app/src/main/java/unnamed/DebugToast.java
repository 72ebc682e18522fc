package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast for developers: shown only in debug builds (AppLog switched on), never to users.
 */
public class DebugToast {

    private final Context context;

    public DebugToast(Context context) {
        this.context = context;
    }

    /** Shows the message briefly when debugging */
    public void show(String message) {
        if (AppLog.DEBUG && context != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
