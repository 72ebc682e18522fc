/*
 * Saves, changes, reads and deletes download records in the SQLite table "table_download_base",
 * one row per DownloadCoreBean. Each method opens the database through DatabaseManager and closes
 * it again in its finally block. Inserts, updates and deletes run inside a transaction that
 * commits only when no exception was thrown. Errors are logged and swallowed, so callers get no
 * exception: writes simply have no effect, the single query returns null and the list query
 * returns null. buildContentValues and readDownloadBean map bean fields to columns and back, and
 * the two must use the same column names.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DownloadBaseDao {

    /**
     * Skips a null bean or one with an empty url. With CONFLICT_REPLACE, a row that breaks a
     * unique or primary key constraint is deleted and the new row inserted, so inserting the same
     * record twice leaves one row.
     */
    public void insertDownloadInfo(DownloadCoreBean downloadBean) {
        if (downloadBean == null || TextUtils.isEmpty(downloadBean.getUrl())) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            db.beginTransaction();
            ContentValues values = buildContentValues(downloadBean);
            db.insertWithOnConflict("table_download_base", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
            // Reached only when no exception was thrown; endTransaction in the finally block then
            // commits, and otherwise it rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IfengLogger.logError("DownloadCoreDBManager", "insertNewDownloadInfo exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Follows SQLiteDatabase.update: a null where clause updates every row, and the values are
     * passed on unchecked.
     */
    public void updateDownloadInfo(String whereClause, String[] whereArgs, ContentValues values) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            db.beginTransaction();
            db.update("table_download_base", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IfengLogger.logError("DownloadCoreDBManager", "update exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Returns only the first matching row. It returns null when nothing matches or when the query
     * throws.
     */
    public DownloadCoreBean queryDownloadInfo(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        DownloadCoreBean downloadCoreBean = null;
        Cursor cursor = null;
        try {
            cursor = db.query("table_download_base", null, whereClause, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                downloadCoreBean = readDownloadBean(cursor);
            }
        } catch (Exception e) {
            IfengLogger.logError("DownloadCoreDBManager", "getDownloadCoreInfo exception:" + e.getMessage());
        } finally {
            FileUtils2.closeQuietly(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
        return downloadCoreBean;
    }


    /**
     * Follows SQLiteDatabase.delete: a null where clause removes every row in the table.
     */
    public void deleteDownloadInfo(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            db.beginTransaction();
            db.delete("table_download_base", whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IfengLogger.logError("DownloadCoreDBManager", "deleteDownloadInfo exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns an empty list when no row matches but null when an exception is thrown, so callers
     * must handle both. The return inside the catch block still runs the finally block, which
     * closes the cursor and the database.
     */
    public List<DownloadCoreBean> queryDownloadInfoList(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        List<DownloadCoreBean> downloadCoreBeanList = null;
        try {
            cursor = db.query("table_download_base", null, whereClause, whereArgs, null, null, null);
            downloadCoreBeanList = new ArrayList<>();
            while (cursor.moveToNext()) {
                DownloadCoreBean downloadBean = readDownloadBean(cursor);
                downloadCoreBeanList.add(downloadBean);
            }
        } catch (Exception e) {
            IfengLogger.logError("DownloadCoreDBManager", "getDownloadInfo exception:" + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return downloadCoreBeanList;
    }


    /**
     * Stores the pause flag as 1 or 0. The keys here must match the names that readDownloadBean
     * reads back.
     */
    private ContentValues buildContentValues(DownloadCoreBean downloadBean) {
        ContentValues values = new ContentValues();
        values.put("download_base_url", downloadBean.getUrl());
        values.put("download_base_file_name", downloadBean.getFileName());
        values.put("download_base_save_dir", downloadBean.getSaveDir());
        values.put("download_BASE_file_total_size", downloadBean.getTotalSize());
        values.put("download_BASE_file_completed_size", downloadBean.getDownloadSize());
        values.put("download_BASE_file_type", downloadBean.getType());
        values.put("download_BASE_when_add_net_type", downloadBean.getNetworkType());
        values.put("download_BASE_is_pause_by_user", downloadBean.isPauseByUser() ? 1 : 0);
        values.put("download_base_completed_percent", downloadBean.getFinishedPercent());
        values.put("download_base_finished_file_path", downloadBean.getFinishedFilePath());
        values.put("download_base_last_changed_time", downloadBean.getLastChangedTime());
        return values;
    }


    /**
     * The row's type, url and file name go to the constructor, and the other columns are set
     * afterwards. Only a stored pause value of exactly 1 reads back as paused.
     */
    private DownloadCoreBean readDownloadBean(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("download_BASE_file_type"));
        String fileName = cursor.getString(cursor.getColumnIndex("download_base_file_name"));
        String url = cursor.getString(cursor.getColumnIndex("download_base_url"));
        DownloadCoreBean downloadCoreBean = new DownloadCoreBean(type, url, fileName);
        downloadCoreBean.setNetworkType(cursor.getInt(cursor.getColumnIndex("download_BASE_when_add_net_type")));
        downloadCoreBean.setSaveDir(cursor.getString(cursor.getColumnIndex("download_base_save_dir")));
        downloadCoreBean.setTotalSize(cursor.getLong(cursor.getColumnIndex("download_BASE_file_total_size")));
        downloadCoreBean.setDownloadSize(cursor.getLong(cursor.getColumnIndex("download_BASE_file_completed_size")));
        downloadCoreBean.setNetworkType(cursor.getInt(cursor.getColumnIndex("download_BASE_when_add_net_type")));
        downloadCoreBean.setPauseByUser(cursor.getInt(cursor.getColumnIndex("download_BASE_is_pause_by_user")) == 1);
        downloadCoreBean.setFinishedPercent(cursor.getInt(cursor.getColumnIndex("download_base_completed_percent")));
        downloadCoreBean.setFinishedFilePath(cursor.getString(cursor.getColumnIndex("download_base_finished_file_path")));
        downloadCoreBean.setLastChangedTime(cursor.getLong(cursor.getColumnIndex("download_base_last_changed_time")));
        return downloadCoreBean;
    }
}
