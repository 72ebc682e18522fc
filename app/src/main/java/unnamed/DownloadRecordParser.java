package unnamed;

import android.database.Cursor;

import com.tortemex.android.games.bean.DownloadRecord;

/**
 * Reads game center download records from DownloadRecordDao's rows.
 */
public class DownloadRecordParser {

    private DownloadRecordParser() {
    }

    /** The first row of the cursor as a record; the cursor is closed. */
    public static DownloadRecord parse(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The cursor's current row as a record. */
    static DownloadRecord read(Cursor c) {
        DownloadRecord record = new DownloadRecord();
        record.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        record.gameId = c.getString(c.getColumnIndexOrThrow("game_id"));
        record.recomId = c.getString(c.getColumnIndexOrThrow("recom_id"));
        record.name = c.getString(c.getColumnIndexOrThrow("name"));
        record.packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
        record.downloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
        record.iconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
        record.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
        record.extras = c.getString(c.getColumnIndexOrThrow("extras"));
        record.status = c.getInt(c.getColumnIndexOrThrow("status"));
        record.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
        record.totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
        record.downloadedSize = c.getLong(c.getColumnIndexOrThrow("downloaded_size"));
        return record;
    }
}
