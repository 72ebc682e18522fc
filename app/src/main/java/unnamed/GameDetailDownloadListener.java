package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tortemex.android.download.activity.GameDetailActivity;
import com.tortemex.android.games.bean.DownloadRecord;

/**
 * The download button of the download package's game detail page. A game with a record acts by the
 * record's status (GameDetailActivity.handleRecordClick); otherwise a record is made from the game
 * bundle ("game_id", "download_url", "ico_url", "game_name"), stored and queued (message 100).
 */
public class GameDetailDownloadListener implements View.OnClickListener {

    private final GameDetailActivity activity;
    private final Bundle bundle;

    public GameDetailDownloadListener(GameDetailActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View v) {
        if (bundle.get("DownloadRecord") != null) {
            activity.handleRecordClick(bundle);
            return;
        }
        DownloadRecord record = new DownloadRecord();
        record.recomId = "0";
        record.gameId = bundle.getString("game_id");
        record.downloadUrl = bundle.getString("download_url");
        record.iconUrl = bundle.getString("ico_url");
        record.name = bundle.getString("game_name");
        record.createTime = System.currentTimeMillis();
        record.status = 100;
        if (TextUtils.isEmpty(record.gameId) || TextUtils.isEmpty(record.downloadUrl)) {
            Toast.makeText(activity, record.name + " 下载取消； 原因：信息不全", Toast.LENGTH_LONG).show();
            return;
        }
        StatAgent.onEvent(activity, record.name + "<详情页下载>");
        DownloadRecordDao dao = new DownloadRecordDao(activity);
        DownloadRecord existing = DownloadRecordParser.parse(dao.query("game_id=? AND recom_id=?",
                new String[] { record.gameId, record.recomId }, null));
        if (existing != null) {
            bundle.putParcelable("DownloadRecord", existing);
            activity.handleRecordClick(bundle);
        } else if (dao.insert(record) != -1) {
            bundle.putParcelable("DownloadRecord", record);
            Message.obtain(activity.handler, 100, bundle).sendToTarget();
        } else {
            Toast.makeText(activity, record.name + " 添加下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
