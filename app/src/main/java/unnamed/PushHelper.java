package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashSet;

/**
 * The push guide of the article page. When the article was sent as a push (its body's isPush is
 * "1") and the reader leaves it while the app gets no pushes (system notifications or the app's
 * push switch off), the page asks once whether to turn push on; "开启" runs the app's own prompt
 * (PushIntentFactory.showPushPrompt). Either answer then goes back as the page would have.
 */
public class PushHelper {

    private static final String KEY_GUIDE_SHOWN = "push_doc_guide_shown";
    private static final String KEY_FOLLOW_GUIDE_SHOWN = "push_follow_guide_shown";

    private final Activity activity;
    private String xToken;
    private boolean pushDoc;
    private final HashSet<String> events = new HashSet<>();
    private AlertDialog dialog;

    public PushHelper(Activity activity) {
        this.activity = activity;
    }

    public void setXToken(String xToken) {
        this.xToken = xToken;
    }

    /**
     * Whether the article on the page was sent as a push.
     */
    public void setPushDoc(boolean pushDoc) {
        this.pushDoc = pushDoc;
    }

    public boolean isPushDoc() {
        return pushDoc;
    }

    /**
     * Notes what happened on the page that the guide is offered for, such as "openpushdoc" (a
     * pushed article was opened).
     */
    public void addEvent(String event) {
        events.add(event);
    }

    /**
     * Back was pressed: true when the guide is shown instead, so the page stays until it is
     * answered. The guide shows at most once, and only while push is off.
     */
    public boolean handleBack(String event) {
        if (!events.contains(event) || activity == null || activity.isFinishing()) {
            return false;
        }
        if (DeviceUtil2.isNotificationEnabled(activity) && PushIntentFactory.isPushActivated(activity)) {
            return false;
        }
        if (PreferenceUtil.getBoolean(activity, KEY_GUIDE_SHOWN, false)) {
            return false;
        }
        PreferenceUtil.putBoolean(activity, KEY_GUIDE_SHOWN, true);
        dialog = new AlertDialog.Builder(activity)
                .setMessage("开启推送，第一时间收到重要新闻")
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ActionStatistic.newActionStatistic()
                                .addType(StatisticUtil.StatisticRecordAction.pushopen)
                                .addId(event)
                                .addXToken(xToken)
                                .start();
                        PushIntentFactory.showPushPrompt(activity);
                        activity.onBackPressed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.onBackPressed();
                    }
                })
                .create();
        dialog.show();
        return true;
    }

    /**
     * The reader has just followed an account: while the app gets no pushes, asks once whether to
     * turn push on; "开启" runs the app's own prompt (PushIntentFactory.showPushPrompt).
     */
    public void showFollowGuide() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (DeviceUtil2.isNotificationEnabled(activity) && PushIntentFactory.isPushActivated(activity)) {
            return;
        }
        if (PreferenceUtil.getBoolean(activity, KEY_FOLLOW_GUIDE_SHOWN, false)) {
            return;
        }
        PreferenceUtil.putBoolean(activity, KEY_FOLLOW_GUIDE_SHOWN, true);
        dialog = new AlertDialog.Builder(activity)
                .setMessage("开启推送，第一时间收到关注的更新")
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PushIntentFactory.showPushPrompt(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    /**
     * The page is going away: the guide is closed with it.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
