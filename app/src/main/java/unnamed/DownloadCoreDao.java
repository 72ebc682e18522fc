/*
 * Persists download records in table_download_extend_app and reads them back. insertDownloadInfo
 * flattens a DownloadCoreBean, plus its optional DownloadApkInfo, into one row through
 * downloadBeanToValues, and both query methods rebuild beans from rows through
 * cursorToDownloadBean, so those two helpers must agree on every column name. deleteDownloadInfo
 * removes the rows a selection matches. Each public method takes the shared database from
 * DatabaseManager and hands it back in a finally block, so every open is balanced by a close.
 * Writes run in a transaction, and URL lists are kept as JSON text that Gson parses on the way
 * out.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores download records, including optional app-install details, in table_download_extend_app.
 * Errors are logged and swallowed, not rethrown.
 */
@NBSInstrumented
public class DownloadCoreDao {

    /**
     * 插入下载信息
     */
    public void insertDownloadInfo(DownloadCoreBean downloadCoreBean) {
        // A null bean or an empty URL is dropped silently.
        if (downloadCoreBean == null || TextUtils.isEmpty(downloadCoreBean.getUrl())) {
            return;
        }
        // This open is paired with the closeDatabase call in finally, which runs on every path,
        // including after an exception.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            db.beginTransaction();
            ContentValues values = downloadBeanToValues(downloadCoreBean);

            // db is declared as SQLiteDatabase, so for any non-null db this test is false and the
            // instrumented call in the else branch is the one taken; the same pattern repeats in
            // every method here.
            if (!(db instanceof SQLiteDatabase)) {
                // With CONFLICT_REPLACE a row clashing on a unique column is deleted and the new
                // row inserted in full. Columns left out of values therefore get their defaults
                // rather than keeping old data.
                db.insertWithOnConflict("table_download_extend_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                NBSSQLiteInstrumentation.insertWithOnConflict(db, "table_download_extend_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // The row has already been written by this point, so clearing values does not affect
            // what was stored.
            values.clear();
            // If anything above throws, this is not reached and endTransaction rolls the insert
            // back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Because the exception ends here, the caller cannot tell whether the row was saved;
            // setTransactionSuccessful was skipped, so the finally block rolls the insert back.
            AppLogger.logError("DownloadBaseDBManager", "insertNewDownloadInfo exception:" + ex.getMessage());
        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful ran first; otherwise
                // it discards the work done in the transaction.
                db.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 查询下载信息
     */
    public DownloadCoreBean queryDownloadInfo(String selection, String[] selectionArgs) {
        // A null selection matches every row, but only the first row the cursor returns is turned
        // into a bean.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        DownloadCoreBean downloadBean = null;
        try {
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(
                        "table_download_extend_app",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
            } else {
                cursor = NBSSQLiteInstrumentation.query(
                        db,
                        "table_download_extend_app",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
            }
            // Only the first matching row is returned. The result is null when none match or the
            // query fails.
            if (cursor != null && cursor.moveToFirst()) {
                downloadBean = cursorToDownloadBean(cursor);
            }
        } catch (Exception ex) {
            AppLogger.logError("DownloadBaseDBManager", "getdownloadCoreBean exception:" + ex.getMessage());
        } finally {
            // The cursor is closed before the database is handed back, so it never outlives the
            // connection it reads from.
            FileUtils2.closeQuietly(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
        return downloadBean;
    }

    /**
     * 查询多条下载信息
     */
    public List<DownloadCoreBean> queryDownloadInfos(String selection, String[] selectionArgs) {
        // Never null: no match or an error gives an empty list, which keeps any rows read before
        // the error.
        List<DownloadCoreBean> downloadInfoList = new ArrayList<DownloadCoreBean>();
        // This runs the same query as queryDownloadInfo, but it keeps every matching row instead
        // of just the first.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        try {
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(
                        "table_download_extend_app",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
            } else {
                cursor = NBSSQLiteInstrumentation.query(
                        db,
                        "table_download_extend_app",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row becomes its own bean, and the list order is the order SQLite
                    // returns, since no ORDER BY is given.
                    DownloadCoreBean itemDownload = cursorToDownloadBean(cursor);
                    downloadInfoList.add(itemDownload);
                }
            }
        } catch (Exception ex) {
            AppLogger.logError("DownloadBaseDBManager", "getDownloadCoreBeans exception:" + ex.getMessage());
        } finally {
            FileUtils2.closeQuietly(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
        return downloadInfoList;
    }

    /**
     * 删除下载信息
     */
    public void deleteDownloadInfo(String selection, String[] selectionArgs) {
        // A null selection deletes every row in the table.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            db.beginTransaction();
            // The number of deleted rows is not kept, so callers cannot tell a deletion that
            // matched nothing from one that removed rows.
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(
                        "table_download_extend_app",
                        selection,
                        selectionArgs
                );
            } else {
                NBSSQLiteInstrumentation.delete(db,
                        "table_download_extend_app",
                        selection,
                        selectionArgs);
            }
            // If delete throws, this is skipped, and the endTransaction call in finally restores
            // the deleted rows.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            AppLogger.logError("DownloadBaseDBManager", "deleteDownloadInfo exception:" + ex.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    /**
     * Every key written here is read back under the same spelling in cursorToDownloadBean, mixed
     * case included, so rename a column in both places at once. The bean must be non-null, and
     * insertDownloadInfo checks that before calling.
     */
    private ContentValues downloadBeanToValues(DownloadCoreBean downloadCoreBean) {
        ContentValues values = new ContentValues();
        values.put("download_base_url", downloadCoreBean.getUrl());
        values.put("download_base_file_name", downloadCoreBean.getFileName());
        values.put("download_base_save_dir", downloadCoreBean.getSaveDir());
        // Sizes and the last-changed time are longs, and cursorToDownloadBean reads them back with
        // getLong, so large files keep their full size.
        values.put("download_BASE_file_total_size", downloadCoreBean.getTotalSize());
        values.put("download_BASE_file_completed_size", downloadCoreBean.getDownloadSize());
        values.put("download_BASE_file_type", downloadCoreBean.getType());
        values.put("download_BASE_when_add_net_type", downloadCoreBean.getNetworkType());

        // Booleans are stored as 1 or 0, and reading back treats only 1 as true.
        values.put("download_BASE_is_pause_by_user", downloadCoreBean.isPauseByUser() ? 1 : 0);
        values.put("download_base_completed_percent", downloadCoreBean.getFinishedPercent());
        values.put("download_base_finished_file_path", downloadCoreBean.getFinishedFilePath());
        values.put("download_base_last_changed_time", downloadCoreBean.getLastChangedTime());
        //插入APP下载信息
        DownloadApkInfo appInfo = downloadCoreBean.getDownloadApkInfo();
        // App fields are written only when app info is present. Each URL list is written only when
        // non-empty, stored as one JSON text value.
        if (appInfo != null) {
            // Without app info none of these keys are set, and because the insert replaces the
            // whole row, those columns take their defaults.
            values.put("download_extend_app_showtype", appInfo.getShowType());
            ArrayList<String> asyncList = appInfo.getAsync_download();
            if (asyncList != null && !asyncList.isEmpty()) {
                // The list becomes one JSON array string in a single text column, and
                // cursorToDownloadBean parses it back into a List of String.
                values.put("download_extend_app_async_download", JsonUtil.toJson(asyncList));
            }
            ArrayList<String> completeList = appInfo.getDownloadcompleteUrl();
            if (completeList != null && !completeList.isEmpty()) {
                values.put("download_extend_app_download_complete_url", JsonUtil.toJson(completeList));
            }
            // These flags use the same 1 or 0 encoding as the pause flag above.
            values.put("download_extend_app_need_notification", appInfo.isNeedNotifycation() ? 1 : 0);
            values.put("download_extend_app_need_auto_install", appInfo.isNeedAutoInstall() ? 1 : 0);
        }
        return values;
    }

    /**
     * The cursor must already sit on a valid row, which both query methods ensure through
     * moveToFirst or moveToNext.
     */
    private DownloadCoreBean cursorToDownloadBean(Cursor cursor) {
        // Type, file name and URL are read first because the DownloadCoreBean constructor takes
        // them.
        int type = cursor.getInt(cursor.getColumnIndex("download_BASE_file_type"));
        String fileName = cursor.getString(cursor.getColumnIndex("download_base_file_name"));
        String url = cursor.getString(cursor.getColumnIndex("download_base_url"));
        // Type, URL and file name go through the constructor, and every other field is set
        // afterwards.
        DownloadCoreBean downloadCoreBean = new DownloadCoreBean(type, url, fileName);

        downloadCoreBean.setNetworkType(cursor.getInt(cursor.getColumnIndex("download_BASE_when_add_net_type")));
        downloadCoreBean.setSaveDir(cursor.getString(cursor.getColumnIndex("download_base_save_dir")));
        downloadCoreBean.setTotalSize(cursor.getLong(cursor.getColumnIndex("download_BASE_file_total_size")));
        downloadCoreBean.setDownloadSize(cursor.getLong(cursor.getColumnIndex("download_BASE_file_completed_size")));
        downloadCoreBean.setNetworkType(cursor.getInt(cursor.getColumnIndex("download_BASE_when_add_net_type")));

        downloadCoreBean.setPauseByUser(cursor.getInt(cursor.getColumnIndex("download_BASE_is_pause_by_user")) == 1 ? true : false);

        downloadCoreBean.setFinishedPercent(cursor.getInt(cursor.getColumnIndex("download_base_completed_percent")));
        downloadCoreBean.setFinishedFilePath(cursor.getString(cursor.getColumnIndex("download_base_finished_file_path")));
        downloadCoreBean.setLastChangedTime(cursor.getLong(cursor.getColumnIndex("download_base_last_changed_time")));
        //查询app数据
        DownloadApkInfo appInfo = new DownloadApkInfo();
        appInfo.setShowType(cursor.getString(cursor.getColumnIndex("download_extend_app_showtype")));
        String asyncUrlStr = cursor.getString(cursor.getColumnIndex("download_extend_app_async_download"));
        // One Gson instance parses both URL lists.
        Gson gson = new Gson();
        // Both JSON lists share this try, so if the first fails to parse the second is not read
        // either. The bean is still returned.
        try {
            if (!TextUtils.isEmpty(asyncUrlStr)) {
                // The anonymous TypeToken subclass keeps the generic List<String> type that
                // erasure would lose, so Gson builds a list of strings.
                Type asyncUrlType = new TypeToken<List<String>>() {
                }.getType();
                // For a List type Gson builds an ArrayList, which is why this cast matches what
                // setAsync_download expects.
                appInfo.setAsync_download((ArrayList<String>) (!(gson instanceof Gson) ? gson.fromJson(asyncUrlStr, asyncUrlType)
                        : NBSGsonInstrumentation.fromJson(gson, asyncUrlStr, asyncUrlType)));
            }
            String completeUrlStr = cursor.getString(cursor.getColumnIndex("download_extend_app_download_complete_url"));
            if (!TextUtils.isEmpty(completeUrlStr)) {
                Type completeUrlType = new TypeToken<List<String>>() {
                }.getType();
                appInfo.setDownloadcompleteUrl((ArrayList<String>) (!(gson instanceof Gson) ? gson.fromJson(completeUrlStr, completeUrlType)
                        : NBSGsonInstrumentation.fromJson(gson, completeUrlStr, completeUrlType)));
            }
        } catch (Exception ex) {
            // After a parse failure, any list already set stays on appInfo, and the remaining list
            // keeps its default.
            ex.printStackTrace();
        }
        // The two flags are read outside the try, so a JSON parse failure does not stop them from
        // being set.
        appInfo.setNeedNotifycation(cursor.getInt(cursor.getColumnIndex("download_extend_app_need_notification")) == 1);
        appInfo.setNeedAutoInstall(cursor.getInt(cursor.getColumnIndex("download_extend_app_need_auto_install")) == 1);
        // The app info is attached last, after every field has been filled in from the row.
        downloadCoreBean.setDownloadApkInfo(appInfo);
        return downloadCoreBean;
    }

}
