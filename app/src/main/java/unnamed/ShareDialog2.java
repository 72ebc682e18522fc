/*
 * Bottom share sheet for a bitmap, with four platform items and a cancel button. createDialog
 * inflates the layout and marks items with corner tags according to flags inherited from
 * ShareAlert. It then binds each item to its own handler. A platform click reports a fixed index
 * to the ShareItemListener, then notifies the optional dismiss listener, then dismisses the
 * dialog. The cancel button only dismisses, and a touch outside cancels through the given cancel
 * listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.ShareItem;
import com.sina.weibo.sdk.WbSdk;

/**
 * 分享视图
 */
public class ShareDialog2 extends ShareAlert {

    /**
     * Told after an item is chosen and before the dialog closes; while null, no notification is
     * sent.
     */
    private ShareDismissListener listener;

    public ShareDialog2(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull ShareConfig config) {
        super(context, bitmap, config);

        // Passes the config's share parameter to the ShareParamFactory singleton while the dialog
        // object is built.
        ShareParamFactory.getInstance().createShareParam(config.getShareParam());
    }

    /**
     * Builds a bottom sheet with full width (MATCH_PARENT), wrapped height (WRAP_CONTENT) and gravity
     * BOTTOM. If the window is null, the dialog is returned with no content and no click
     * handlers.
     */
    @Override
    public Dialog createDialog(Context context, DialogInterface.OnCancelListener listener, final ShareItemListener shareItemListener) {
        Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.image_share);
            window.setGravity(Gravity.BOTTOM);
            ShareItem weiboShare = (ShareItem) window.findViewById(R.id.weibo_share);
            // Each item's corner tag follows the flag and tag pairing exactly as written here; for
            // example, the weibo item shows wxCircleShareTag when wxCircleEnabled is set.
            if (wxCircleEnabled) weiboShare.setShareRightTopIcon(wxCircleShareTag);
            ShareItem tencentQqShare = (ShareItem) window.findViewById(R.id.tenqq_share);
            if (wxProgramEnabled) tencentQqShare.setShareRightTopIcon(wxProgramShareTag);
            ShareItem weixinShare = (ShareItem) window.findViewById(R.id.weixin_share);
            if (sinaEnabled) weixinShare.setShareRightTopIcon(sinaShareTag);
            ShareItem pengyouShare = (ShareItem) window.findViewById(R.id.pengyou_share);
            if (tencentQQEnabled) pengyouShare.setShareRightTopIcon(qqShareTag);

            TextView dlgCancelBtn = (TextView) window.findViewById(R.id.dlg_cancel);

            // weibo 安装判断
            weiboShare.setEnabled(WbSdk.isWbInstall(context));
            // The Weibo item is enabled only when WbSdk reports the Weibo app as installed, and
            // the same check result goes to setImgAlpha.
            weiboShare.setImgAlpha(WbSdk.isWbInstall(context));

            weiboShare.setOnClickListener(v -> onWeiboClick(shareItemListener, dialog, v));
            tencentQqShare.setOnClickListener(v -> onQqClick(shareItemListener, dialog, v));
            weixinShare.setOnClickListener(v -> onWeixinClick(shareItemListener, dialog, v));
            pengyouShare.setOnClickListener(v -> onPengyouClick(shareItemListener, dialog, v));
            dlgCancelBtn.setOnClickListener(v -> onCancelClick(dialog, v));
        }
        return dialog;
    }


    /**
     * Indexes sent to the listener are weibo 0, weixin 1, pengyou 2 and tenqq 4; the selection is
     * reported before dismissal, so it runs while the dialog is still showing.
     */
    private void onWeiboClick(ShareAlert.ShareItemListener mShareItemListener, Dialog dialog, View v) {
        mShareItemListener.onShareItemSelected(0);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
        dialog.dismiss();
    }

    private void onQqClick(ShareAlert.ShareItemListener mShareItemListener, Dialog dialog, View v) {
        mShareItemListener.onShareItemSelected(4);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
        dialog.dismiss();
    }

    private void onWeixinClick(ShareAlert.ShareItemListener mShareItemListener, Dialog dialog, View v) {
        mShareItemListener.onShareItemSelected(1);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
        dialog.dismiss();
    }

    private void onPengyouClick(ShareAlert.ShareItemListener mShareItemListener, Dialog dialog, View v) {
        mShareItemListener.onShareItemSelected(2);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
        dialog.dismiss();
    }

    /**
     * Only dismisses: it reports no item index and makes no dismiss-listener call, unlike the item
     * handlers.
     */
    private static void onCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * Notified when a platform item is chosen, not when the sheet is cancelled.
     */
    public interface ShareDismissListener {
        void onDismiss();
    }
}
