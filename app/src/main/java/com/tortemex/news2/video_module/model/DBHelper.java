/*
 * Opens the app's SQLite database through OrmLite and hands out one shared helper with a reference
 * count. Each getHelper call adds one to the count and each close takes one away. The connection
 * really closes, and the singleton is dropped, only when the count gets back to zero. So every
 * getHelper must be matched by exactly one close. onCreate creates the table for each class in
 * DATA_CLASSES; the search history DAO is created lazily and reset on the final close.
 */
package com.tortemex.news2.video_module.model;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库附加类
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "ifengVideo.db";

    private static final int DB_VERSION_1 = 1;
    private static final int DB_VERSION_2 = 2;
    private static final int DB_VERSION_3 = 3;

    /**
     * Model classes that get a table in onCreate. A new persisted model must be added here to get
     * its table.
     */
    @SuppressWarnings("rawtypes")
    private static final Class<?>[] DATA_CLASSES = new Class[]{
            SearchHistoryModel.class
    };

    /*引用计数器，引用一次加1，关闭一次减1，为0是关闭连接*/
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built helper.
     */
    private static volatile DBHelper helper = null;

    /**
     * search历史记录表dao
     */
    private Dao<SearchHistoryModel, String> searchHistoryDao;

    private Context mContext;

    /**
     * The count goes up on every call, even when the helper already exists. For example, two calls
     * followed by one close leave the count at 1, and the database stays open.
     */
    public static synchronized DBHelper getHelper(Context context) {
        usageCounter.incrementAndGet();
        if (helper == null) {
            synchronized (DBHelper.class) {
                if (helper == null) {
                    // Keeps the application context rather than the caller's context, so the
                    // long-lived helper does not hold an Activity.
                    if (!(context instanceof Application)) {
                        context = context.getApplicationContext();
                    }
                    helper = new DBHelper(context);
                }
            }
        }
        return helper;
    }

    private DBHelper(Context context) {
        // Version 1 is passed to SQLiteOpenHelper, and SQLite compares it with the stored version
        // to decide whether onCreate or onUpgrade runs.
        super(context, DB_NAME, null, DB_VERSION_1);
        mContext = context;
    }

    /**
     * 若表不存在则创建表
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> clazz : DATA_CLASSES) {
                logger.info("DBHelper.onCreate:{}", clazz.getName());
                // createTableIfNotExists makes this safe to run against a database that already
                // has some of the tables.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (Throwable e) {
            logger.error("DBHelper.onCreate error :{}", e.toString(), e);
            // Rethrows as unchecked so that a failed table creation stops the open, rather than
            // leaving a database without tables.
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes no schema changes on a version bump; it only logs the old and new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        logger.info("db onUpgrade,DB_NAME:{},oldVersion:{},newVersion:{}", DB_NAME, oldVersion, newVersion);
    }

    /**
     * Built once per helper instance and cached. close() clears it, so a new helper builds a new
     * DAO.
     */
    public Dao<SearchHistoryModel, String> getSearchHistoryDao() throws SQLException {
        if (searchHistoryDao == null) {
            searchHistoryDao = getDao(SearchHistoryModel.class);
        }
        return searchHistoryDao;
    }

    @Override
    public void close() {
        synchronized (DBHelper.class) {
            // Only the call that brings the count to zero closes the connection and nulls the
            // singleton. The next getHelper then builds a fresh helper.
            if (usageCounter.decrementAndGet() == 0) {
                logger.debug("DBHelper close");
                super.close();
                searchHistoryDao = null;
                helper = null;
            }
        }
    }

}
