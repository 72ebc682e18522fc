/*
 * Receives the outcome of one ShareManager share for a given platform key. A completed share
 * reports a task through ShareReporter when data is present, then shows a success toast and
 * destroys the ShareManager instance. It may also trigger the event card and advances a stored
 * share counter that can open an app-store prompt. onSuccess and onCancel show a wrong-icon toast
 * and also destroy the manager, while onFinish shows the weixin or QQ uninstall message for
 * matching keys.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.util.StatisticUtil;

public class ShareResultAction implements ShareCallback {
    Context context;
    String shareChannel;
    //分享成功后是否展示接口录入事件卡片
    boolean showEventOnSuccess;

    /**
     * The two-argument form never shows the event card.
     */
    public ShareResultAction(Context context, String shareChannel) {
        this.context = context;
        this.shareChannel = shareChannel;
        showEventOnSuccess = false;
    }

    //分享成功后是否展示接口录入事件卡片
    public ShareResultAction(Context context, String shareChannel, boolean isFlagged) {
        this.context = context;
        this.shareChannel = shareChannel;
        showEventOnSuccess = isFlagged;
    }

    @Override
    public void onPrepared(Context keptShareContext) {

    }

    @Override
    public void onDataReady(ShareData shareData) {
        IfengLogger.logDebug("ResultAction", "shareSuccess");

        if (shareData != null) {//分享回调
            // The summary carries the contentType set by the share util. A value equal to the
            // comment page type reports task 7; anything else, including null, reports task 6.
            if (shareData.getSummary() != null
                    && StatisticUtil.StatisticPageType.comment.toString().equals(shareData.getSummary())) {
                ShareReporter.reportTask(context, 7, shareData.getUrl());
            } else {
                ShareReporter.reportTask(context, 6, shareData.getUrl());
            }
        }

        ToastHelper.getInstance(context).showIconTextRes(R.drawable.toast_slice_right, R.string.share_success_title);
        // Every outcome callback here except onFinish destroys the manager singleton.
        ShareManager.getInstance().destroy();

        //展示接口录入事件卡片
        if (showEventOnSuccess) {
            EventDispatcher.triggerEvent(new EventTempBean(null, "share"));
        }

        // Counts 0 to 5 are incremented on each success. At 6 there is no increment: if a market
        // package exists, either dialog button stores 8, so later successes count on as 9, 10 and
        // so on and skip the prompt. With no market package, the count stays 6 and is checked
        // again on the next success.
        int count = PreferenceUtil.getShareCount();
        IfengLogger.logDebug("ResultAction", "shareSuccess count is " + count);
        if (count == 6) {
            final String marketPackage = UpgradeManager.getMarketPackage();
            if (!TextUtils.isEmpty(marketPackage)) {
                DialogHelper.showGoToAppStoreDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpgradeManager.openMarket(context.getPackageName(), marketPackage, context);
                        PreferenceUtil.setShareCount(8);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtil.setShareCount(8);
                    }
                });
            }
        } else {
            count++;
            PreferenceUtil.setShareCount(count);
        }
    }

    @Override
    public void onSuccess() {
        ToastHelper.getInstance(context).showControl(R.drawable.toast_slice_wrong, R.string.share_fail_title, R.string.share_fail_content);
        ShareManager.getInstance().destroy();
    }

    @Override
    public void onCancel() {
        ToastHelper.getInstance(context).showControl(R.drawable.toast_slice_wrong, R.string.share_cancel_title, R.string.share_fail_content);
        ShareManager.getInstance().destroy();
    }

    @Override
    public void onFinish() {
        // Only the keys "wxcircle", "wxchat", "tenqq" and "tenqz" get a message; any other key
        // shows nothing.
        if ("wxcircle".equals(shareChannel) || "wxchat".equals(shareChannel)) {
            new SafeToast(context).showShortRes(R.string.weixin_uninstall_fail);
        } else if ("tenqq".equals(shareChannel) || "tenqz".equals(shareChannel)) {
            new SafeToast(context).showShortRes(R.string.QQ_uninstall_fail);
        }
    }

    @Override
    public void onShareFinished(Context keptShareContext) {
        // NoOp
    }
}
