/*
 * Reads and clears the saved items in the collect table of collect.db, using CollectDbHelper.
 * getCollectionsByType returns distinct rows, optionally filtered by type, newest creation time
 * first, as CollectionBean objects with the time scaled down by 1000. clearCollections deletes
 * every row. Each call opens the database, works inside a transaction and closes it in finally.
 * Exceptions are printed and swallowed.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.CollectionBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏，本地数据缓存，全量展示。
 */
@NBSInstrumented
public class CollectionStore {

    private static final String TABLE_COLLECT = "collect";

    private static final String COLUMN_DOC_ID = "doc_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_THUMBNAIL = "thumbnail";
    private static final String COLUMN_CREATE_TIME = "create_time";

    private SQLiteOpenHelper dbHelper;
    /**
     * The application context is stored, so the helper it feeds is not tied to the caller's
     * context.
     */
    private Context context;

    public CollectionStore(@NonNull Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new CollectDbHelper(this.context);
    }

    /**
     * 按照指定类型查询历史记录，返回不限条数；类型为空时查询全部
     */
    public List<CollectionBean> getCollectionsByType(String inputType) {
        List<CollectionBean> results = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            database.beginTransaction();

            String[] columns = new String[]{COLUMN_DOC_ID, COLUMN_TYPE, COLUMN_URL, COLUMN_TITLE, COLUMN_THUMBNAIL, COLUMN_CREATE_TIME};
            String selection = null;
            String[] selectionArgs = null;
            // A null or empty type leaves out the WHERE clause and returns all rows. Any other
            // type is bound through ?, so its text never becomes part of the SQL.
            if (!TextUtils.isEmpty(inputType)) {
                selection = COLUMN_TYPE + " = ? ";
                selectionArgs = new String[]{inputType};
            }
            String orderField = COLUMN_CREATE_TIME + " DESC";

            if (database instanceof SQLiteDatabase) {
                // distinct is true and _id is not selected, so two saves with identical values in
                // all six columns come back as one bean. The limit is null, so every matching row
                // is returned.
                cursor = NBSSQLiteInstrumentation.query(database, true, TABLE_COLLECT, columns, selection, selectionArgs, null, null, orderField, null);
            } else {
                cursor = database.query(true, TABLE_COLLECT, columns, selection, selectionArgs, null, null, orderField, null);
            }
            database.setTransactionSuccessful();
            results = new ArrayList<>();
            CollectionBean bean = null;
            while (cursor.moveToNext()) {
                String createTime = cursor.getString(cursor.getColumnIndex(COLUMN_CREATE_TIME));
                // The parsed value is divided by 1000 and narrowed to int for the bean. Example:
                // 1234567 becomes 1234.
                long create = TimeUtils.parseTime(createTime);
                bean = new CollectionBean(
                        cursor.getString(cursor.getColumnIndex(COLUMN_DOC_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_URL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_THUMBNAIL)),
                        (int) (create / 1000));
                results.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                // If beginTransaction threw, no transaction is open and endTransaction would
                // throw. The inTransaction check avoids that, so the database still gets closed.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                database.close();
            }
        }
        // On an exception, the list holds the beans built before the failure, and it may be empty.
        return results;
    }

    /**
     * Removes all rows with a null where clause. Returns true only when the delete ran and the
     * transaction was marked successful; any exception leaves it false.
     */
    public boolean clearCollections() {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            if (database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.delete(database, TABLE_COLLECT, null, null);
            } else {
                database.delete(TABLE_COLLECT, null, null);
            }
            database.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                database.close();
            }
        }

        return result;
    }

}
