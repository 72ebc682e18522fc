/*
 * Builds a bottom-anchored share sheet on top of ShareAlert. The constructor forwards the article
 * data to the superclass and stores the sync-share parameters in the ShareParamFactory singleton,
 * so later code reads them from there rather than from this dialog. createDialog inflates the
 * detail_share_black layout and wires each share button to ShareItemListener with a fixed index.
 * Every button calls the listener before dismissing the dialog. A tap on the root view only
 * dismisses. The Weibo entry is disabled and faded when the Weibo app is not installed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.SyncShareParamBean;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sina.weibo.sdk.WbSdk;

import java.util.ArrayList;

public class BlackShareDialog extends ShareAlert {

    /**
     * Collects every share field and passes all but paramBean, weibo and weiboType straight to
     * ShareAlert.
     */
    public BlackShareDialog(Context context,
                            WechatResultHandler handler,
                            String url,
                            String title,
                            String descr,
                            ArrayList<String> imageList,
                            String articleId,
                            String channel,
                            BaseShareUtil.ArticleType articleType,
                            StatisticUtil.TagId ref,
                            Channel mChannel,
                            String extraParam,
                            String imageUrl,
                            SyncShareParamBean paramBean,
                            boolean finishOnShare,
                            String channel_from,
                            String weibo,
                            WeiboContentType weiboType) {
        // The Weibo text and its content type are bundled into one WeiboContent for the
        // superclass. The literal false fills a fixed superclass parameter, so callers cannot set
        // it here.
        super(context, handler, url, title, descr, imageList, articleId, channel, articleType, ref, mChannel,
                extraParam, imageUrl, false, finishOnShare, channel_from, new WeiboContent(weibo,weiboType));
        // Runs after super() returns. It replaces whatever parameters the singleton held before,
        // so the most recently constructed dialog wins.
        ShareParamFactory.getInstance().setShareParam(paramBean);
    }

    /**
     * Returns a new Dialog on each call and never shows it, so the caller must show it. Item
     * indices sent to itemListener are weibo_share 0, weixin_share 1, pengyou_share 2, tenqz_share
     * 3 and tenqq_share 4.
     */
    @Override
    public Dialog createDialog(Context context,
                               DialogInterface.OnCancelListener cancelListener,
                               final ShareItemListener itemListener) {
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        // cancelListener may be null. It fires only on a cancel, such as a back press or an
        // outside touch, and not on the dismiss() calls below.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Clearing the decor padding together with MATCH_PARENT width lets the sheet span the full
        // screen width, and BOTTOM gravity pins it to the lower edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.detail_share_black);
        window.setGravity(Gravity.BOTTOM);
        View shareBlackRoot = window.findViewById(R.id.detail_share_black_root);
        TextView shareWeixin = (TextView) window.findViewById(R.id.weixin_share);
        TextView sharePengyou = (TextView) window.findViewById(R.id.pengyou_share);
        LinearLayout shareWeibo = (LinearLayout) window.findViewById(R.id.weibo_share);
        ImageView shareWeiboImg = (ImageView) window.findViewById(R.id.weibo_share_img);
        TextView tenQqShare = (TextView) window.findViewById(R.id.tenqq_share);
        TextView tenQzShare = (TextView) window.findViewById(R.id.tenqz_share);
        // A disabled view does not run its click listener, so index 0 is only reported when the
        // Weibo app is installed. The icon drops to 40% opacity to show the disabled state.
        shareWeibo.setEnabled(WbSdk.isWbInstall(context));
        shareWeiboImg.setAlpha(WbSdk.isWbInstall(context) ? 1f : 0.4f);

        // The root fills the sheet, so a tap that misses every share button closes it through
        // dismiss(). That path skips cancelListener.
        shareBlackRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        shareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The listener runs before dismiss(), so it sees the dialog still open.
                itemListener.onShareItemSelected(0);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tenQzShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemListener.onShareItemSelected(3);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tenQqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemListener.onShareItemSelected(4);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        shareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemListener.onShareItemSelected(1);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemListener.onShareItemSelected(2);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return dialog;

    }
}
