/*
 * Holds one BaseShareUtil, chosen by the constructor, and maps share-dialog taps onto its methods.
 * showShareDialog builds the dialog through createDialog and shows it unless the Activity is
 * finishing. It also registers ShareLifecycleCallbacks so the dialog is dismissed when its
 * Activity stops; the dismiss listener then unregisters those callbacks. The public share entry
 * points take an optional tag and source, copy them into the share util, and fall back to
 * shareText for the source. A second dialog lists the apps that accept a plain-text ACTION_SEND
 * and sends them the title and link, while another path copies the tracked link to the clipboard.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareAlert {

    private Dialog shareDialog;
    protected BaseShareUtil shareUtil = null;
    protected IWXAPI wxApi = null;
    protected Tencent shareCallback = null;
    /**
     * Fallback source, copied into shareUtil.source whenever a caller passes fewer than two args.
     */
    protected String shareText;     //分享来源
    /**
     * sendShareMessage sends nothing while this is null.
     */
    private WechatResultHandler handler = null;


    public static boolean sinaEnabled = false;
    public static String sinaShareTag;

    public static boolean tencentQQEnabled = false;
    public static String qqShareTag;

    public static boolean wxChatEnabled = false;
    public static String wxChatShareTag;

    public static boolean wxCircleEnabled = false;
    public static String wxCircleShareTag;

    public static boolean wxProgramEnabled = false;
    public static String wxProgramShareTag;

    public static boolean smallProgramEnabled = false;
    public static String smallProgramShareTag;

    /**
     * Non-null only from showing the share dialog until its dismissal, or until the callbacks
     * unregister themselves.
     */
    private ShareLifecycleCallbacks lifecycleCallbacks;

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * 图片分享工具
     */
    public ShareAlert(Context context, Bitmap bitmap, ShareConfig shareConfig) {
        shareUtil = new ImageShareUtil(context, bitmap, shareConfig);
    }

    /**
     * Screenshot variant: ScreenshotShareUtil receives the bitmap, title and url, with null as its
     * last argument.
     */
    public ShareAlert(Context context, Bitmap bitmap, String title, String url) {
        shareUtil = new ScreenshotShareUtil(context, bitmap, title, url, null);
    }

    /**
     * 美女频道上的分享
     */
    public ShareAlert(Context context, WechatResultHandler wxRespHandler,
                      String title, String url, String description, ArrayList<String> content, String imageUrl,
                      Channel channel, String shareContinueAction, boolean isFlagged) {
        // BeautyShareUtil is used only for a non-null channel whose id it reports as special.
        // Otherwise ShareActionHelper gets article type beauty, with null tag, channel id and ref
        // id.
        if (channel != null && BeautyShareUtil.isSpecialChannel(channel.getId())) {
            shareUtil = new BeautyShareUtil(context, title, url, description, content, imageUrl, channel,
                    shareContinueAction);
        } else {
            shareUtil = new ShareActionHelper(context, title, url, description, content, imageUrl, shareContinueAction,
                    BaseShareUtil.ArticleType.beauty, null, channel, null, null, isFlagged, false, null, null);
        }
    }


    public ShareAlert(Context context, WechatResultHandler wxRespHandler,
                      String title, String url, String description, ArrayList<String> content, String imageUrl,
                      String shareContinueAction, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tag,
                      Channel channel, String channelId, String refId, boolean isFlagged, boolean showEventOnSuccess, String weiboType, WeiboContent shareContentParams) {
        shareUtil = new ShareActionHelper(context, title, url, description, content, imageUrl, shareContinueAction, articleType, tag, channel,
        channelId,  refId,  isFlagged, showEventOnSuccess,weiboType,shareContentParams);
    }


    /**
     * 设置分享中是否打开事件卡片接口
     */
    public void setShareEnabled(boolean isEnabled) {
        // ImageShareUtil hands this flag to each ShareResultAction it creates, where true triggers
        // the event card after a successful share.
        shareUtil.isFlagged = isEnabled;
    }

    public void showShareDialog(final Context context) {
        // Indexes come from the dialog built by createDialog. For example, 0 calls share() with no
        // args, so the empty varargs array leaves tag unchanged and sets source to shareText.
        // Indexes outside 0 to 8 are ignored.
        shareDialog = createDialog(context, null, new ShareItemListener() {
            @Override
            public void onShareItemSelected(int shareItemIndex) {
                switch (shareItemIndex) {
                    case 0:
                        share();
                        break;
                    case 1:
                        shareToWeixin(true);
                        break;
                    case 2:
                        shareToWeixin(false);
                        break;
                    case 3:
                        shareDefault();
                        break;
                    case 4:
                        shareToTencentQQChannel();
                        break;
                    case 5:
                        retryShareCallback();
                        break;
                    case 6:
                        showMoreShareDialog(context);
                        break;
                    case 7:
                        copyShareLink(context);
                        break;
                    case 8:
                        shareToWeixinProgram();
                        break;
                    default:
                        break;
                }
            }
        });
        // The dialog is built before this check, so a null context still reaches createDialog, but
        // nothing is shown or registered.
        if (context == null) {
            return;
        }
        // show, the dismiss listener and the registration all sit inside the try, so an exception
        // from any of them is printed and the later steps are skipped.
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            shareDialog.show();
            shareDialog.setOnDismissListener(dialog -> onShareDialogDismissed(dialog));
            // Registered on the application object so it sees the stop of the Activity that owns
            // the dialog; onShareDialogDismissed removes it again.
            lifecycleCallbacks = new ShareLifecycleCallbacks(context, shareDialog);
            IfengNewsApp.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field after unregistering means a second dismissal finds it null and skips the
     * call.
     */
    private void onShareDialogDismissed(DialogInterface dialog) {
        IfengLogger.logDebug("ShareAlert", "onDismiss");
        if (lifecycleCallbacks != null) {
            IfengNewsApp.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    public boolean isShareDialogShowing() {
        if (shareDialog != null && shareDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public Dialog getShareDialog() {
        return shareDialog;
    }

    /**
     * 直接分享
     *
     * @param args 标注,分享来源
     */
    public void share(String... args) {
        // args is null only when a caller explicitly passes a null array, and then neither tag nor
        // source changes. For example, share("t") sets tag "t" and source shareText, while
        // share("t","s") sets source "s".
        if (args != null) {
            if (args.length >= 1) {
                shareUtil.tag = args[0];
            }
            if (args.length >= 2) {
                shareUtil.source = args[1];
            } else {
                shareUtil.source = shareText;
            }
        }
        // Index 0 of the dialog lands here; on ImageShareUtil, shareToWechat posts to "sina".
        shareUtil.shareToWechat();
    }


    /**
     * Indexes 3 and 4 set only source, from shareText, and leave tag as it was.
     */
    private void shareDefault() {
        shareUtil.source = shareText;
        shareUtil.shareToQq();
    }

    private void shareToTencentQQChannel() {
        shareUtil.source = shareText;
        shareUtil.shareToWeibo();
    }

    private void retryShareCallback() {
        // new Handler() binds to the calling thread's Looper, so shareBySms runs after the current
        // tap has been handled rather than inside it. The calling thread must have a Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                shareUtil.shareBySms();
            }
        });
    }

    /**
     * @param timeline true为好友，false为朋友圈
     * @param args     标注,分享来源
     */
    public void shareToWeixin(boolean timeline, String... args) {
        // Uses the same tag and source rules as share. timeline is passed to doShare as its circle
        // argument; dialog index 1 passes true and index 2 passes false.
        if (args != null) {
            if (args.length >= 1) {
                shareUtil.tag = args[0];
            }
            if (args.length >= 2) {
                shareUtil.source = args[1];
            } else {
                shareUtil.source = shareText;
            }
        }
        try {
            shareUtil.doShare(timeline);
        } catch (Exception e) {
            e.printStackTrace();
            sendShareMessage(R.string.weixin_share_content_fail);
        }
    }

    /**
     * @param args 标注,分享来源
     */
    public void shareToWeixinProgram(String... args) {
        if (args != null) {
            if (args.length >= 1) {
                shareUtil.tag = args[0];
            }
            if (args.length >= 2) {
                shareUtil.source = args[1];
            } else {
                shareUtil.source = shareText;
            }
        }
        try {
            // Index 8 routes here. The share util's copyShareLink starts the mini-program share,
            // unlike the private copyShareLink below, which writes to the clipboard.
            shareUtil.copyShareLink();
        } catch (Exception e) {
            e.printStackTrace();
            sendShareMessage(R.string.weixin_share_content_fail);
        }
    }

    /**
     * Returns null here; overriding it is how a subclass supplies the dialog whose item indexes
     * showShareDialog maps.
     */
    protected Dialog createDialog(Context context, DialogInterface.OnCancelListener cancelListener, ShareItemListener shareItemListener) {
        return null;
    }

    public void sendShareMessage(int textRes) {
        if (handler != null) {
            // textRes becomes the message's what code, so the handler receives the string resource
            // id.
            Message msg = handler.obtainMessage(textRes);
            handler.sendMessage(msg);
        }
    }

    @TargetApi(11)
    private void copyShareLink(Context context) {
        try {
            // Uses the content ClipboardManager when DeviceUtil2 reports the new API, and the
            // legacy text ClipboardManager otherwise. Both store the url after
            // appendTrackingParams.
            if (DeviceUtil2.isNewClipboardApi()) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("分享地址", new ShareHelper().appendTrackingParams(shareUtil.url));
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(new ShareHelper().appendTrackingParams(shareUtil.url));
            }
            // The copy-success toast appears only when copying did not throw; after an exception
            // the trace is printed and no toast is shown.
            ToastHelper.getInstance(context).showCopySuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ShareItemListener {
        public void onShareItemSelected(final int shareItemIndex);
    }

    private void showMoreShareDialog(Context context) {
        createMoreShareDialog(context).show();
    }

    private Dialog createMoreShareDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.more_share_layout);
        window.setGravity(Gravity.BOTTOM);
        TextView moreShareTitle = (TextView) window.findViewById(R.id.share_title);
        moreShareTitle.setText(getShareTitle(context));
        GridView shareGridView = (GridView) window.findViewById(R.id.share_grid);

        ShareAppAdapter adapter = new ShareAppAdapter(context);
        adapter.setItems(queryShareApps(context));

        shareGridView.setAdapter(adapter);
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is a ResolveInfo from queryShareApps, so its package and
                // activity name aim an explicit ACTION_SEND at that exact app.
                ResolveInfo res = (ResolveInfo) parent.getAdapter().getItem(position);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                ComponentName comp = new ComponentName(res.activityInfo.packageName, res.activityInfo.name);
                shareIntent.setComponent(comp);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getShareContent(context));
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);

                dialog.dismiss();
            }
        });
        window.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private String getShareTitle(Context context) {
        return shareUtil.title;
    }

    private String getShareContent(Context context) {
        // For example, title "A" and url "u" give "A u" followed directly by the appended string
        // resource, with no separator before it.
        return shareUtil.title + " " + shareUtil.url + context.getString(R.string.from_ifeng_news);
    }

    private List<ResolveInfo> queryShareApps(Context context) {
        List<ResolveInfo> applist = new ArrayList<ResolveInfo>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        // Returns every activity the PackageManager matches for a plain-text ACTION_SEND in the
        // default category, queried with no flags.
        return pm.queryIntentActivities(shareIntent, 0);
    }

    public class AppViewHolder {
        public ImageView icon;
        public TextView label;
    }

    public class ShareAppAdapter extends BaseListAdapter<ResolveInfo> {

        public ShareAppAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayout(int position) {
            return R.layout.share_app_item;
        }

        @Override
        protected void bindView(int position, View convertView) {
            // The holder is cached in the view's tag, so the id lookups run once per recycled view
            // and later binds only reload the icon and label.
            AppViewHolder holder = (AppViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new AppViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.share_app_icon);
                holder.label = (TextView) convertView.findViewById(R.id.share_app_name);
                convertView.setTag(holder);
            }
            ResolveInfo resolveInfo = items.get(position);
            PackageManager pm = context2.getPackageManager();
            holder.icon.setImageDrawable(resolveInfo.loadIcon(pm));
            holder.label.setText(resolveInfo.loadLabel(pm));
        }

    }

    /**
     * ************************************生命周期回调************************************
     */

    class ShareLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak references let the Activity and dialog be collected while these callbacks stay
         * registered on the application.
         */
        private WeakReference<Context> contextRef;
        private WeakReference<Dialog> dialogRef;

        ShareLifecycleCallbacks(Context context, Dialog dialog) {
            if (context != null) {
                contextRef = new WeakReference<>(context);
            }
            if (dialog != null) {
                dialogRef = new WeakReference<>(dialog);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            IfengLogger.logDebug("ShareAlert", "onActivityStopped "+activity.getClass().getSimpleName());
            // Only the stop of the Activity that showed the dialog dismisses it, which fires
            // onShareDialogDismissed and unregisters these callbacks. When either reference was
            // never created, the callbacks remove themselves on the first stop of any Activity.
            if (contextRef != null && dialogRef != null) {
                Activity act = (Activity) contextRef.get();
                Dialog dialog = dialogRef.get();
                if (act == activity && dialog != null) {
                    IfengLogger.logDebug("ShareAlert", "onActivityStopped dismiss");
                    dialog.dismiss();
                }
            } else {
                IfengNewsApp.getInstance().unregisterActivityLifecycleCallbacks(this);
                lifecycleCallbacks = null;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
