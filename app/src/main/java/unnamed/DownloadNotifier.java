package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the progress of APK downloads in the status bar. The layout, views and icons come from the
 * {@link DownloadNotifyConfig} on the Application class. Each download keeps the notification id
 * it was shown with; a finished download that asked for it opens the installer on tap.
 */
public class DownloadNotifier implements DownloadListener3 {

    private static final String CHANNEL_ID = "download";

    private static DownloadNotifier instance;

    private final Map<String, Integer> idsByUrl = new HashMap<String, Integer>();
    private final Map<String, Boolean> installByUrl = new HashMap<String, Boolean>();

    public static synchronized DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    private Context context() {
        return IfengNewsApp.getInstance();
    }

    private DownloadNotifyConfig config() {
        return IfengNewsApp.getInstance().getClass().getAnnotation(DownloadNotifyConfig.class);
    }

    private NotificationManager manager() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "download",
                    NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    /**
     * Shows the notification of the download of url at 0% and follows its progress.
     * installWhenDone makes a tap on the finished notification open the installer.
     */
    public synchronized void showNotification(int notifyId, String url, String fileName, boolean installWhenDone) {
        idsByUrl.put(url, notifyId);
        installByUrl.put(url, installWhenDone);
        notify(url, fileName, DownloadTaskManager.getInstance().getProgress(url), false, null);
        DownloadTaskManager.getInstance().setListener(url, this);
    }

    /**
     * Removes the notifications of every download, as when the app exits.
     */
    public synchronized void cancelAll() {
        NotificationManager nm = manager();
        if (nm != null) {
            for (Integer id : idsByUrl.values()) {
                nm.cancel(id);
            }
        }
        idsByUrl.clear();
        installByUrl.clear();
    }

    /**
     * Removes the notifications once no download is running.
     */
    public void cancelNotification() {
        cancelAll();
    }

    private synchronized void notify(String url, String fileName, int percent, boolean done, String savedFile) {
        Integer id = idsByUrl.get(url);
        DownloadNotifyConfig config = config();
        NotificationManager nm = manager();
        if (id == null || config == null || nm == null) {
            return;
        }
        Context context = context();
        RemoteViews views = new RemoteViews(context.getPackageName(), config.layoutId());
        views.setTextViewText(config.titleViewId(), fileName);
        views.setTextViewText(config.percentViewId(), percent + "%");
        views.setProgressBar(config.progressBarId(), 100, percent, false);

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setContent(views)
                .setSmallIcon(done ? config.appIconId() : (percent == 0 ? config.startIconId() : config.downloadingIconId()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.largeIconId()))
                .setTicker(config.tickerText())
                .setOngoing(!done)
                .setAutoCancel(done)
                .setOnlyAlertOnce(true);
        Boolean install = installByUrl.get(url);
        if (done && savedFile != null && install != null && install) {
            Intent intent = ApkInstallIntents.createInstallIntent(new File(savedFile));
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, builder.build());
    }

    @Override
    public void onWaiting(String url) {
    }

    @Override
    public void onStart(String url, String fileName) {
        notify(url, fileName, 0, false, null);
    }

    @Override
    public void onComplete(String url, String fileName, String saveFile, long totalSize) {
        notify(url, fileName, 100, true, saveFile);
    }

    @Override
    public void onProgress(String url, String fileName, long downloadSize, long totalSize, int percent) {
        notify(url, fileName, percent, false, null);
    }

    @Override
    public void onPause(String url, String fileName, long downloadSize, long totalSize, int percent) {
        notify(url, fileName, percent, false, null);
    }

    @Override
    public void onError(String url, String fileName, long downloadSize, long totalSize, int percent) {
        synchronized (this) {
            Integer id = idsByUrl.remove(url);
            installByUrl.remove(url);
            NotificationManager nm = manager();
            if (id != null && nm != null) {
                nm.cancel(id);
            }
        }
    }
}
