/*
 * Keeps a local SQLite store of active event configs in one table keyed by eventId, with five more
 * text columns. The table is created on first open and dropped and rebuilt on a version upgrade.
 * Schema statements go through NBSSQLiteInstrumentation.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Active数据库操作类
 */
@NBSInstrumented
public class ActiveConfigDbHelper extends SQLiteOpenHelper {

    public ActiveConfigDbHelper(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which drops every stored config row rather
        // than migrating it.
        super(context, "Active_DB.db", null, 1);
    }

    /**
     * eventId is the primary key, so inserting a row whose eventId already exists fails instead of
     * replacing the old row.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + "ACTIVE_CONFIG_TABLE"
            + " ("
            + "eventId" + " TEXT PRIMARY KEY, "
            + "eventPosition" + " TEXT, "
            + "eventType" + " TEXT, "
            + "eventRef" + " TEXT,"
            + "icon" + " TEXT,"
            + "prompt" + " TEXT"
            + ");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSql = CREATE_TABLE_SQL;
        // For any non-null db this instanceof test is true, so the statement runs through the
        // instrumentation wrapper.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(createTableSql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, createTableSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS ACTIVE_CONFIG_TABLE");
        } else {
            NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS ACTIVE_CONFIG_TABLE");
        }
        onCreate(db);
    }
}
