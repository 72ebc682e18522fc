/*
 * Shows a two-button dialog asking the user to bind a phone. Confirming opens the bind screen with
 * the device info; cancelling runs no handler code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.BindActivity;

/**
 * 绑定手机的引导对话框
 */
public class BindPhoneDialog {
    /**
     * Instances hold no state; everything is done through the static method.
     */
    public BindPhoneDialog() {
    }

    public static void showBindDialog(Context context, String weMediaId) {
        // Any context that is not an Activity passes this check, while an Activity must not be
        // finishing, so no dialog is attached to a closing screen.
        if (context != null &&
                (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            DialogHelper.showTwoButtonDialog(
                    context,
                    context.getResources().getString(R.string.verified_title),
                    context.getResources().getString(R.string.verified_content),
                    context.getResources().getString(R.string.txt_bind_phone_dialog_ok),
                    context.getResources().getString(R.string.txt_bind_phone_dialog_cancel),
                    (dialog, which) -> onBindConfirmed(context, weMediaId, dialog, which),
                    (dialog, which) -> onBindCanceled(dialog, which));
        }
    }

    /**
     * Opens the phone bind screen with the device info; weMediaId, the dialog and which
     * arguments are not used.
     */
    private static void onBindConfirmed(Context context, String weMediaId, DialogInterface dialog, int which) {
        BindActivity.start(context, AccountUtil.getDeviceInfo(context));
    }

    /**
     * The cancel callback has no action of its own.
     */
    private static void onBindCanceled(DialogInterface dialog, int which) {

    }
}
