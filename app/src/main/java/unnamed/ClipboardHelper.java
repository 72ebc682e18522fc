/*
 * Reads and rewrites the system clipboard through one lazily fetched ClipboardManager that all
 * static methods share. getPrimaryText returns the trimmed text of the first clip item, null when
 * there is no usable clip, or "" after an exception. setPrimaryTextFromUri replaces an existing
 * clip with a value carried in a URI query parameter. isCallUri is a separate prefix test on a URI
 * string.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

public class ClipboardHelper {

    /**
     * Filled on first use by ensureManager; it stays null if the service lookup yields null, so
     * every caller checks it again.
     */
    private static ClipboardManager clipboardManager;

    /**
     * Synchronized so that concurrent first calls assign the shared field only once.
     */
    private static synchronized void ensureManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) IfengNewsApp.getInstance().getSystemService(
                    Context.CLIPBOARD_SERVICE);
        }
    }

    public static String getPrimaryText() {
        String result = null;
        try {
            ensureManager();
            if (null == clipboardManager) {
                return null;
            }
            if (clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData == null) {
                    return null;
                }
                int countClip = clipData.getItemCount();
                if (countClip <= 0) {
                    return null;
                }
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    result = item.getText().toString().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result is "" rather than null, so callers can tell an error ("") from
            // an empty or missing clip (null).
            result = "";
        }
        return result;
    }

    public static void setPrimaryTextFromUri(String uri) {
        try {
            ensureManager();
            if (null == clipboardManager) {
                return;
            }
            // The clip is written only when one already exists; with an empty clipboard nothing is
            // set.
            if (clipboardManager.hasPrimaryClip()) {
                String newValue = "";
                Uri parseUri = Uri.parse(uri);
                String realValue = parseUri.getQueryParameter("PastBoardRealValue");
                if (!TextUtils.isEmpty(realValue)) {
                    newValue = realValue;
                }
                ClipData newClip = ClipData.newPlainText(null, newValue);
                clipboardManager.setPrimaryClip(newClip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isCallUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (uri.startsWith("comifengnewsclient://call")) {
            return true;
        }
        return false;
    }
}
