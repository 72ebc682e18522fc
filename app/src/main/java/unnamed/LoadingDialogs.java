package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the messaging screens: a wait dialog while a request runs, the confirmation before a
 * conversation is deleted, and the one that offers a sent token.
 */
public class LoadingDialogs {

    public static Dialog show(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("请稍候...");
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Asks before a conversation is deleted.
     */
    public static Dialog showDialog(Context context, DialogInterface.OnClickListener okListener,
                                    DialogInterface.OnClickListener cancelListener) {
        return showDialog(context, "删除后，将清空该聊天的消息记录", okListener, cancelListener);
    }

    public static Dialog showDialog(Context context, String content, DialogInterface.OnClickListener okListener,
                                    DialogInterface.OnClickListener cancelListener) {
        return DialogHelper.showTwoButtonDialog(context, "提示", content, "确定", "取消", okListener, cancelListener);
    }

    /**
     * Offers the token that author sent; count is how many it holds.
     */
    public static Dialog showIfengTokenDialog(Context context, DialogInterface.OnClickListener okListener,
                                              DialogInterface.OnClickListener cancelListener, String author, int count) {
        return DialogHelper.showTwoButtonDialog(context, "领取凤凰币",
                author + " 送你 " + count + " 个凤凰币", "领取", "取消", okListener, cancelListener);
    }
}
