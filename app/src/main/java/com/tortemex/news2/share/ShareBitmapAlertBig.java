/*
 * Builds a share sheet anchored to the bottom of the screen for bitmap shares. The constructor
 * hands every argument to ShareAlert, and createDialog shows a themed Dialog, fills its window
 * with the image_share layout and wires each view. Tapping a share view reports a fixed integer to
 * the OnAlertSelectId callback, then notifies the optional ChannelClickListener, then dismisses
 * the dialog. The cancel view only dismisses. The channel listener is a field read at click time,
 * so it can be set before or after the dialog is built.
 */
package com.tortemex.news2.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.StatisticUtil;

public class ShareBitmapAlertBig extends ShareAlert {

    /**
     * Null until setChannelClickListener is called, and every click handler checks it first, so it
     * is optional. Because handlers read it at click time, a later assignment also affects a
     * dialog that is already built.
     */
    private ChannelClickListener channelClickListener;

    /**
     * All arguments go unchanged to ShareAlert; this subclass keeps no extra constructor state.
     */
    public ShareBitmapAlertBig(final Context context, Bitmap bitmap, String title,
                               String content, String wapurl, String thumbnail, String id, StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, Channel channel) {
        super(context, bitmap, title, content, wapurl, thumbnail, id, type, articleType, channel);
    }

    /**
     * Returns a dialog that is already showing. cancelListener may be null, but onAlertSelectId
     * must not be, because every share handler calls it without a null check.
     */
    @Override
    public Dialog createDialog(Context context, DialogInterface.OnCancelListener cancelListener,
                               final OnAlertSelectId onAlertSelectId) {
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        if (null != cancelListener) {
            dialog.setOnCancelListener(cancelListener);
        }
        // The window is configured after show(), so these size, content and gravity settings are
        // applied to the dialog as it is displayed.
        Window window = dialog.getWindow();
        // Full screen width, with a height that fits the layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.image_share);
        window.setGravity(Gravity.BOTTOM);
        TextView weibo_share = (TextView) window.findViewById(R.id.weibo_share);
        TextView tenqq_share = (TextView) window.findViewById(R.id.tenqq_share);
        TextView weixin_share = (TextView) window.findViewById(R.id.weixin_share);
        TextView pengyou_share = (TextView) window.findViewById(R.id.pengyou_share);
        TextView dlg_cancel = (TextView) window.findViewById(R.id.dlg_cancel);
        TextView zfb_share = (TextView) window.findViewById(R.id.zfb_share); // 支付宝
        TextView life_share = (TextView) window.findViewById(R.id.life_share);
        // Each share handler follows the same order: report its integer, notify the channel
        // listener if one is set, then dismiss. Adding a share view means copying this shape with
        // its own integer.
        weibo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(0);
                if (channelClickListener != null)
                    channelClickListener.onClickListener();
                dialog.dismiss();
            }
        });
        tenqq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(5);
                if (channelClickListener != null)
                    channelClickListener.onClickListener();
                dialog.dismiss();
            }
        });
		/*支付宝点击*/
        zfb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(11);
                if (channelClickListener != null)
                    channelClickListener.onClickListener();
                dialog.dismiss();
            }
        });

		/*life点击*/
        life_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(12);
                if (channelClickListener != null)
                    channelClickListener.onClickListener();
                dialog.dismiss();
            }
        });
        weixin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(1);
                if (channelClickListener != null)
                    channelClickListener.onClickListener();
                dialog.dismiss();
            }
        });
        pengyou_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(2);
                if (channelClickListener != null)
                    channelClickListener.onClickListener();
                dialog.dismiss();
            }
        });
        // This only dismisses, so neither onAlertSelectId nor the channel listener hears about it.
        // Dialog.dismiss() also does not fire the OnCancelListener, which runs only on back press
        // or an outside touch.
        dlg_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public void setChannelClickListener(ChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    /**
     * Fires after any share view is tapped, after the selection callback and before dismissal,
     * never for the cancel view.
     */
    public interface ChannelClickListener {
        void onClickListener();
    }
}
