package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reference-counted access to one writable database from MainDbHelper. Every openDatabase
 * call must be matched by exactly one closeDatabase.
 */
public class DatabaseManager {

    private int openCount;

    private SQLiteDatabase database;

    private static SQLiteOpenHelper dbHelper;

    private static DatabaseManager instance;

    /**
     * 初始化实例
     *
     * @param context 上下文
     */
    public static synchronized void initializeInstance(Context context) {
        // Only the first call creates the instance and helper; later contexts are ignored.
        // getInstance throws until this has run.
        if (instance == null) {
            instance = new DatabaseManager();
            dbHelper = new MainDbHelper(context);;
        }
    }

    /**
     * 获得实例
     *
     * @return 实例
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * 打开数据库
     *
     * @return 可写数据库
     */
    public synchronized SQLiteDatabase openDatabase() {
        // The first opener fetches the database and later callers share the same object.
        openCount++;
        if (openCount == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        openCount--;
        // The database is closed only when the count returns to exactly zero.
        if (openCount == 0) {
            database.close();
        }
    }
}
