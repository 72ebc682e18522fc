package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.tortemex.news2.R;

/**
 * The tip shown after the user follows something from the search page: it says where followed
 * items can be found. It is shown once per install; later calls to show() do nothing.
 */
public class SubscribeTipDialog {

    static final String PREF_SHOWN = "subscribe_tip_dialog_shown";

    private final Context context;

    public SubscribeTipDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (PreferenceUtil.loadBoolean(context, PREF_SHOWN, false)) {
            return;
        }
        PreferenceUtil.saveBoolean(context, PREF_SHOWN, true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.subscribed)
                .setMessage(R.string.placeholder_subscription_details)
                .setPositiveButton(R.string.subscription_done, null)
                .show();
    }
}
