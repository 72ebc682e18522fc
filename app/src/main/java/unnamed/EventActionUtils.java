/*
 * Turns a parsed event response into on-screen actions. handleResponse reads the action type and
 * sends window, banner, local-push and push-prompt data to a supplied listener, or to fallback
 * dialogs on the top activity when no listener is given. The positive button of a dialog with a
 * link calls openEventLink. That method may append auth parameters, then posts to the main thread
 * to log the statistic and open a channel tab, the notification settings or a routed page. The
 * response can also move the event's next allowed report time forward.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.EventInfo;
import com.tortemex.news2.bean.event.EventActionResponse;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;

public class EventActionUtils {
    /**
     * Bound to the main looper so that openEventLink can be called from any thread and still run
     * its navigation on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static void handleResponse(EventInfo eventInfo, EventActionResponse response, EventActionListener listener) {
        EventActionResponse.EventData actionData = response.getData();
        if (null == actionData) {
            return;
        }
        EventActionResponse.EventAction eventAction = actionData.getEventAction();
        // The server delay is in seconds, so 30 becomes 30000 ms and the event becomes ready again
        // 30 s from now, which EventDispatcher.addIfReady checks. A zero or negative delay leaves
        // the stored time as it is.
        long time = actionData.getReportSleepSecond() * 1000L;
        if (null != eventInfo && time > 0) {
            eventInfo.setCanReportTime(System.currentTimeMillis() + time);
        }
        // The report delay above is applied even when the response carries no action.
        if (null == eventAction) {
            return;
        }
        String actionType = eventAction.getActionType();

        if (TextUtils.isEmpty(actionType)) {
            return;
        }
        EventActionResponse.EventWinInfo winInfo = eventAction.getWin();
        EventActionResponse.EventBannerInfo bannerInfo = eventAction.getBanner();
        // A window with a non-empty image becomes an image popup; otherwise a text popup built
        // from title, content, icon and button. A missing link leaves type and url null, which the
        // dialogs treat as having no link.
        if (actionType.equals("win") && null != winInfo) {
            String type = null;
            String url = null;
            EventActionResponse.EventLinkInfo linkInfo = winInfo.getLink();
            if (null != linkInfo) {
                type = linkInfo.getType();
                url = linkInfo.getUrl();
            }
            if (!TextUtils.isEmpty(winInfo.getImg())) {
                if (null != listener) {
                    listener.onImageAction(winInfo.getImg(), type, url, winInfo.getIsAuth(), eventAction.getStaticId());
                } else {
                    showSimpleDialog(winInfo.getImg(), type, url, winInfo.getIsAuth(), eventAction.getStaticId());
                }
            } else {
                if (null != listener) {
                    listener.onWinAction(winInfo.getTitle(), winInfo.getContent(), winInfo.getIcon(), winInfo.getButton(), type, url, winInfo.getIsAuth(), eventAction.getStaticId());
                } else {
                    showWinDialog(winInfo.getTitle(), winInfo.getContent(), winInfo.getIcon(), winInfo.getButton(), type, url, winInfo.getIsAuth(), eventAction.getStaticId());
                }
            }
        } else if (actionType.equals("localpush") && null != winInfo) {
            // Local push windows are only stored in the static AppConfig field; nothing is shown
            // here.
            AppConfig.localPushWinInfo = winInfo;
        } else if (actionType.equals("banner") && null != bannerInfo) {
            // A banner needs an image plus a non-empty link type and url. With no listener it is
            // dropped, because banners have no fallback dialog.
            if (!TextUtils.isEmpty(bannerInfo.getImg())
                    && null != bannerInfo.getLink()) {
                String type = bannerInfo.getLink().getType();
                String url = bannerInfo.getLink().getUrl();
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url) && null != listener) {
                    listener.onBannerAction(bannerInfo.getImg(), type, url, bannerInfo.getIsAuth(), eventAction.getStaticId());
                }
            }
        } else if (TextUtils.equals("pushPrompt", actionType) && null != winInfo) {
            //弹窗提醒
            if (null != winInfo) {
                // A push prompt needs title, content and button text. The window image goes into
                // the icon slot, no link is passed, and nothing is shown without a listener.
                if (!TextUtils.isEmpty(winInfo.getTitle()) && !TextUtils.isEmpty(winInfo.getContent()) && !TextUtils.isEmpty(winInfo.getButton())) {
                    if (null != listener) {
                        listener.onWinAction(winInfo.getTitle(), winInfo.getContent(), winInfo.getImg(), winInfo.getButton(), null, null, winInfo.getIsAuth(), eventAction.getStaticId());
                    }
                }
            }
        }
    }

    /**
     * Shows a standard text dialog on the top activity, and returns quietly when there is no top
     * activity or it is finishing.
     */
    public static void showWinDialog(String title, String content, String icon, String btnText, @Nullable final String type, @Nullable final String url, final int isAuth, final String staticId) {
        Activity topActivity = IfengNewsApp.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }

        DialogInterface.OnClickListener clickListener = null;
        boolean hasLink = false;
        // One listener serves both buttons: positive opens the link, and negative logs staticId
        // with an "_x" suffix. Without a link both listeners stay null and hasLink stays false.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        openEventLink(type, url, isAuth, staticId);
                    } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                        ActionStatistic.newActionStatistic().addType(staticId + "_x").start();
                    }
                }
            };
            hasLink = true;
        }

        Dialog dialog = DialogHelper.showStandardDialog(topActivity, icon, title, content, btnText, clickListener, clickListener, hasLink);
        WindowUtil.showDialogSafely(dialog);
    }

    /**
     * Image-only counterpart of showWinDialog with the same top-activity guard and button
     * handling. It has no hasLink flag and displays through DialogHelper.showImageDialog.
     */
    public static void showSimpleDialog(String img, @Nullable final String type, @Nullable final String url, final int isAuth, final String staticId) {
        Activity topActivity = IfengNewsApp.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener clickListener = null;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        openEventLink(type, url, isAuth, staticId);
                    } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                        ActionStatistic.newActionStatistic().addType(staticId + "_x").start();
                    }
                }
            };
        }
        DialogHelper.showImageDialog(topActivity, img, clickListener, clickListener);
    }

    public static void openEventLink(String linkType, String linkUrl, int isAuth, String staticId) {
        if (TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        // Auth parameters are added only when isAuth is 1 and the type is neither channel nor
        // push. For channel the url is sent as a sub-channel extra; for push it is not used.
        if (isAuth == 1 && !TextUtils.equals(linkType, "channel") && !TextUtils.equals(linkType, "push")) {
            linkUrl = UrlUtil.addAuthParams(linkUrl);
        }
        //构造Extension
        final Extension extension = new Extension();
        extension.setUrl(linkUrl);
        extension.setType(linkType);
        final String type = linkType;
        final String url = linkUrl;
        // The context is looked up when the runnable runs, not when the link is requested, and
        // falls back to the application when no activity is on top.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = IfengNewsApp.getInstance().getTopActivity();
                if (context == null) {
                    context = IfengNewsApp.getInstance();
                }
                if (context == null) {
                    return;
                }
                // The plain staticId is logged only after a context is found.
                ActionStatistic.newActionStatistic().addType(staticId).start();
                // A channel link broadcasts a switch to the news tab with the url as the
                // sub-channel. It then also opens the extension with a bundle naming the bottom
                // news tab.
                if (TextUtils.equals(type, "channel")) {
                    //频道活动
                    Intent intent = new Intent();
                    intent.setAction("tab_ifeng_main_postion");
                    intent.putExtra("tabType", "tabnews");
                    intent.putExtra("tab_sub_channel", url);
                    context.sendBroadcast(intent);
                    if (null == extension) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.com.ifeng.news2.tabId", "bottomNavNews");
                    ActivityRouter.openExtensionWithChannelBundle(context, extension, 0, null, bundle);
                } else if (TextUtils.equals(type, "push")) {
                    // A push link opens the notification settings. The slide transition is applied
                    // only when the context is an activity, not the application fallback.
                    PushIntentFactory.openNotificationSettings(context);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                } else {
                    if (null == extension) {
                        return;
                    }
                    // Any other type is routed from the extension's url and type.
                    ActivityRouter.openExtensionWithCode(context, extension, 0);
                }
            }
        });
    }
}
