/*
 * Shows a configured dialog at most once per interval given in WinInfo. showWinDialog compares the
 * seconds since the last showing with that interval and, once it has passed, queues the dialog on
 * a DialogShowHelper. The show time is saved only when the helper reports the dialog as shown.
 * Button clicks record statistics, and the positive one opens the configured target.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;

public class WinDialogHelper {

    public static void showWinDialog(DialogShowHelper dialogShowHelper, Activity activity, ConfigurationInfo.WinInfo winInfo) {
        if (dialogShowHelper == null || activity == null || winInfo == null) {
            return;
        }
        long lastTime = getLastShowTime();
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long winInterval = 0;
        try {
            // A missing or non-numeric interval leaves 0, so the dialog is never held back.
            // Example: last 1000 s, now 1500 s and interval 600 give 500 < 600, so it is skipped.
            winInterval = Long.valueOf(winInfo.getWinInterval());
        } catch (Exception e) {
        }
        if (currentTimeMillis - lastTime < winInterval) {
            // 不满足显示条件
            return;
        }
        // The time in seconds is captured here, so the saved value is the enqueue time, not the
        // moment the dialog appears.
        dialogShowHelper.enqueue(() -> showDialogAndRecord(activity, winInfo, dialogShowHelper, currentTimeMillis));
    }

    private static void showDialogAndRecord(Activity activity, ConfigurationInfo.WinInfo winInfo, DialogShowHelper dialogShowHelper, long currentTimeMillis) {
        Dialog dialog = DialogHelper.showStandardDialog(
                activity,
                winInfo.getWinImg(),
                winInfo.getWinTitle(),
                winInfo.getWinContent(),
                winInfo.getWinButtonContent(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToWinTarget(activity, winInfo);
                        // The positive click is recorded under the static id, the negative one
                        // under that id with _x appended.
                        ActionStatistic.newActionStatistic().addType(winInfo.getStaticId()).start();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionStatistic.newActionStatistic().addType(winInfo.getStaticId() + "_x").start();
                    }
                }, true
        );
        dialogShowHelper.showDialog(dialog, new DialogCallback() {

            @Override
            public void onDismissed() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onShown() {
                // Only onShown restarts the interval; onFailed and onDismissed leave the stored
                // time unchanged.
                saveLastShowTime(currentTimeMillis);
            }
        });
    }

    private static void jumpToWinTarget(Context context, ConfigurationInfo.WinInfo winInfo) {
        if (context == null) {
            return;
        }
        String jumpType = winInfo.getJumpType();
        // An empty jump type opens nothing; the URL is passed through as it is.
        if (TextUtils.isEmpty(jumpType)) {
            return;
        }
        String jumpUrl = winInfo.getJumpUrl();
        Extension extension = new Extension();
        extension.setType(jumpType);
        extension.setUrl(jumpUrl);
        ActivityRouter.openExtension(context, extension);
    }

    private static long getLastShowTime() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
        // Defaults to 0 when nothing is stored, so the first check measures from the epoch and
        // passes for any realistic interval.
        return sharedPreferences.getLong("standard_dialog_show_time", 0);
    }

    private static void saveLastShowTime(long currentTimeMillis) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
        sharedPreferences.edit().putLong("standard_dialog_show_time", currentTimeMillis).apply();
    }

}
