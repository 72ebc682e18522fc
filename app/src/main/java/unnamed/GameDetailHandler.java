package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tortemex.android.download.activity.GameDetailActivity;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.news2.R;

/**
 * The handler of the download package's game detail page: 100 (the game's bundle) queues or goes on
 * with its download, which reports here; 101 and 104 (the record, or the bundle) show its state on
 * the page's button and progress bar; 140 fetches a screenshot, 141 shows it in the image row.
 */
public class GameDetailHandler extends Handler {

    private final GameDetailActivity activity;

    public GameDetailHandler(GameDetailActivity activity) {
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
                    showState(record);
                }
                break;
            }
            case 101:
            case 104: {
                Object obj = msg.obj instanceof Bundle ? ((Bundle) msg.obj).get("DownloadRecord") : msg.obj;
                if (obj instanceof DownloadRecord) {
                    showState((DownloadRecord) obj);
                }
                break;
            }
            case 140:
                HttpRequestManager.sendRequest(activity, this, (Bundle) msg.obj);
                break;
            case 141: {
                Bundle answer = (Bundle) msg.obj;
                ImageView image = (ImageView) GameDetailActivity.getImageList(activity)
                        .findViewWithTag(Integer.valueOf(CacheUtils.getHashKey(answer)));
                if (image != null) {
                    String path = answer.getString("data_cache_path");
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                    } else {
                        CacheUtils.deleteCache(path);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void showState(DownloadRecord record) {
        Button button = (Button) activity.findViewById(R.id.gdownload);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.gprogress);
        int percent = record.totalSize > 0 ? (int) (100.0F * record.downloadedSize / record.totalSize) : 0;
        bar.setProgress(percent);
        switch (record.status) {
            case 100:
                button.setText(R.string.download_wait_hint);
                break;
            case 101:
                button.setText(record.speed > 0 ? percent + "%" : activity.getString(R.string.download_wait_hint));
                break;
            case 102:
            case 103:
                button.setText(R.string.download_button_install_hint);
                break;
            case 104:
                button.setText(R.string.download_button_open_hint);
                break;
            default:
                button.setText(R.string.download_button_goon_hint);
                break;
        }
    }
}
