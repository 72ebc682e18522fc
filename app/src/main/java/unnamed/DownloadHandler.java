package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.task.ThreadTask;

import java.io.File;
import java.util.Set;

/**
 * The game center's download controller of one page. Messages carry a DownloadRecord: 100 queues
 * its download (or binds the running one to this page), 101 and 104 come from the download with
 * progress and changes of status, 105 is a click on a game that has a record (pause, go on,
 * install or open by its status). The page's progress bars and buttons are found by the tags
 * "&lt;key&gt;progress" and "&lt;key&gt;download": on a list page the keys of the rows that show the game
 * (bind(root, ids by game id)), on the detail page the page's view key (bind(gameId, viewKey)).
 */
public class DownloadHandler extends Handler {

    private final Context context;
    private View rootView;
    private SparseArray<Set<Integer>> viewIds;
    private int boundGameId = -1;
    private int boundViewKey;

    public DownloadHandler(Context context) {
        this.context = context;
    }

    public DownloadHandler(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /** List page: the rows of each game, by game id, under the root view. */
    public void bind(View rootView, SparseArray<Set<Integer>> viewIds) {
        this.rootView = rootView;
        this.viewIds = viewIds;
    }

    /** Detail page: the views of the one game, tagged with the view key. */
    public void bind(int gameId, int viewKey) {
        boundGameId = gameId;
        boundViewKey = viewKey;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!(msg.obj instanceof DownloadRecord)) {
            return;
        }
        DownloadRecord record = (DownloadRecord) msg.obj;
        switch (msg.what) {
            case 100:
                HttpRequestManager.startDownload(context, this, record);
                updateViews(record);
                break;
            case 101:
            case 104:
                updateViews(record);
                break;
            case 105:
                onRecordClick(record);
                break;
            default:
                break;
        }
    }

    private void onRecordClick(DownloadRecord record) {
        switch (record.status) {
            case 100:
            case 101: {
                ThreadTask task = HttpRequestManager.getDownloadTask(record.id);
                if (task != null && !task.isCancelled()) {
                    task.setHandler(this);
                    task.pause();
                } else {
                    record.status = 105;
                    new DownloadRecordDao(context).update(record);
                    updateViews(record);
                }
                break;
            }
            case 105:
                Message.obtain(this, 100, record).sendToTarget();
                break;
            case 102:
            case 103:
                if (installApk(context, record.filePath)) {
                    record.status = 103;
                    new DownloadRecordDao(context).update(record);
                } else {
                    Toast.makeText(context, "安装文件不存在，重新下载中", Toast.LENGTH_LONG).show();
                    record.totalSize = 0L;
                    record.status = 100;
                    Message.obtain(this, 100, record).sendToTarget();
                }
                updateViews(record);
                break;
            case 104:
                if (launchApp(context, record.packageName)) {
                    StatAgent.onEvent(context, record.name + "<启动游戏>");
                } else {
                    Toast.makeText(context, "打开失败，请重试或重新下载", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /** Shows the record's state on every view of its game on this page. */
    public void updateViews(DownloadRecord record) {
        if (rootView == null || TextUtils.isEmpty(record.gameId)) {
            return;
        }
        int gameId;
        try {
            gameId = Integer.parseInt(record.gameId);
        } catch (NumberFormatException e) {
            return;
        }
        if (viewIds != null) {
            Set<Integer> keys = viewIds.get(gameId);
            if (keys != null) {
                for (Integer key : keys) {
                    updateViews(record, String.valueOf(key));
                }
            } else {
                updateViews(record, record.gameId);
            }
        } else if (gameId == boundGameId) {
            updateViews(record, String.valueOf(boundViewKey));
        }
    }

    private void updateViews(DownloadRecord record, String key) {
        ProgressBar progress = (ProgressBar) rootView.findViewWithTag(key + "progress");
        Button button = (Button) rootView.findViewWithTag(key + "download");
        int percent = record.totalSize > 0 ? (int) (100.0F * record.downloadedSize / record.totalSize) : 0;
        if (progress != null) {
            progress.setProgress(record.status == 100 || record.status == 101 || record.status == 105 ? percent : 100);
        }
        if (button == null) {
            return;
        }
        switch (record.status) {
            case 100:
                button.setText(ResourceHelper.getStringId(context, "games_strings_download_button_wait_text"));
                break;
            case 101:
                if (record.speed > 0) {
                    button.setText(percent + "%");
                } else {
                    button.setText(ResourceHelper.getStringId(context, "games_strings_download_button_wait_text"));
                }
                break;
            case 102:
            case 103:
                button.setText(ResourceHelper.getStringId(context, "games_strings_download_button_install_text"));
                break;
            case 104:
                button.setText(ResourceHelper.getStringId(context, "games_strings_download_button_open_text"));
                break;
            case 105:
                button.setText(ResourceHelper.getStringId(context, "games_strings_download_button_goon_text"));
                break;
            default:
                button.setText(ResourceHelper.getStringId(context, "games_strings_download_button_text"));
                break;
        }
    }

    /** Starts the system installer for the downloaded package; false when the file is gone. */
    public static boolean installApk(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        try {
            context.startActivity(ApkInstallIntents.createInstallIntent(new File(path)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the installed game; false when it is not installed. */
    public static boolean launchApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
