package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.android.games.bean.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The game center's table of download records (one row per game download: game_id, recom_id,
 * status and progress). Rows are read back into records with DownloadRecordParser.
 */
public class DownloadRecordDao {

    static final String TABLE = "download_record";

    private static DbHelper helper;

    private final SQLiteDatabase db;

    public DownloadRecordDao(Context context) {
        synchronized (DownloadRecordDao.class) {
            if (helper == null) {
                helper = new DbHelper(context.getApplicationContext());
            }
        }
        db = helper.getWritableDatabase();
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        return db.query(TABLE, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String selection, String[] selectionArgs, String orderBy) {
        return query(null, selection, selectionArgs, null, null, orderBy);
    }

    /** Stores the record and gives it the new row id; -1 when the row could not be stored. */
    public long insert(DownloadRecord record) {
        long rowId = db.insert(TABLE, null, toValues(record));
        if (rowId != -1) {
            record.id = (int) rowId;
        }
        return rowId;
    }

    /** Writes the record over its row; the count of rows changed. */
    public int update(DownloadRecord record) {
        return db.update(TABLE, toValues(record), "_id=?", new String[] { String.valueOf(record.id) });
    }

    public int delete(DownloadRecord record) {
        return db.delete(TABLE, "_id=?", new String[] { String.valueOf(record.id) });
    }

    /** All records, oldest first. */
    public List<DownloadRecord> queryAll() {
        List<DownloadRecord> records = new ArrayList<DownloadRecord>();
        Cursor c = query(null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                records.add(DownloadRecordParser.read(c));
            }
        } finally {
            c.close();
        }
        return records;
    }

    private static ContentValues toValues(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("game_id", record.gameId);
        values.put("recom_id", record.recomId);
        values.put("name", record.name);
        values.put("package_name", record.packageName);
        values.put("download_url", record.downloadUrl);
        values.put("icon_url", record.iconUrl);
        values.put("file_path", record.filePath);
        values.put("extras", record.extras);
        values.put("status", record.status);
        values.put("create_time", record.createTime);
        values.put("total_size", record.totalSize);
        values.put("downloaded_size", record.downloadedSize);
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "games_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, game_id TEXT, recom_id TEXT,"
                    + " name TEXT, package_name TEXT, download_url TEXT, icon_url TEXT, file_path TEXT, extras TEXT,"
                    + " status INTEGER, create_time INTEGER, total_size INTEGER, downloaded_size INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
