package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard, e.g. a comment the user copies.
 */
public class ClipboardUtil {

    public static void copyText(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copy(Context context, String text) {
        copyText(context, text);
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    public static void c(Context context, String text) {
        copyText(context, text);
    }
}
