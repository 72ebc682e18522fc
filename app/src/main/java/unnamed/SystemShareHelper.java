package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The "more" share entry: hands the page to the system share sheet as plain text (title, then the
 * description, then the link), so any installed app that takes text can send it.
 */
public final class SystemShareHelper {

    private SystemShareHelper() {
    }

    public static void share(String url, String title, String description, Context context) {
        if (context == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        append(text, title);
        if (!TextUtils.equals(description, title)) {
            append(text, description);
        }
        append(text, url);
        if (text.length() == 0) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // No app on the device takes shared text.
        }
    }

    private static void append(StringBuilder text, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(part);
    }
}
