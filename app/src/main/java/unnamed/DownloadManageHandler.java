package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tortemex.android.download.activity.DownloadManageActivity;
import com.tortemex.android.games.bean.DownloadRecord;

/**
 * The download list's handler: 100 (a row's bundle) queues or goes on with its download, which then
 * reports here; 101 and 104 (a record or a row) redraw the list; 140 fetches a row icon, 141 sets it.
 */
public class DownloadManageHandler extends Handler {

    private final DownloadManageActivity activity;

    public DownloadManageHandler(DownloadManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100: {
                DownloadRecord record = (DownloadRecord) ((Bundle) msg.obj).get("DownloadRecord");
                if (record != null) {
                    HttpRequestManager.startDownload(activity, this, record);
                    DownloadManageActivity.getAdapter(activity).notifyDataSetChanged();
                }
                break;
            }
            case 101:
            case 104:
                DownloadManageActivity.getAdapter(activity).notifyDataSetChanged();
                break;
            case 140:
                HttpRequestManager.sendRequest(activity, this, (Bundle) msg.obj);
                break;
            case 141: {
                Bundle answer = (Bundle) msg.obj;
                activity.loadIcon(answer);
                Bundle row = answer.getBundle("row");
                if (row != null && answer.containsKey("ico_cache_path")) {
                    row.putString("ico_cache_path", answer.getString("ico_cache_path"));
                }
                break;
            }
            default:
                break;
        }
    }
}
