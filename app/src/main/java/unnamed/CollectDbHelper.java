/*
 * Defines collect.db at schema version 5 with a single table, collect, which holds saved items
 * with an auto-numbered id and a local-time creation stamp. Every version change, up or down,
 * drops the table and creates it again empty. Stored rows are therefore not carried across
 * versions.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class CollectDbHelper extends SQLiteOpenHelper {


    private final static String TABLE_COLLECT = "collect";

    private static final String COLUMN_DOC_ID = "doc_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_THUMBNAIL = "thumbnail";
    private static final String COLUMN_CREATE_TIME = "create_time";

    private final static int VERSION = 5;
    /**
     * Compared against the incoming old version in onUpgrade. Both branches there run the same
     * statements, so the result does not depend on it.
     */
    private static final int oldVersion = 4;

    CollectDbHelper(Context context) {
        super(context, "collect.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createTableSql);
        } else {
            db.execSQL(createTableSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != this.oldVersion &&  oldVersion <= newVersion) {
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropTableSql);
            } else {
                db.execSQL(dropTableSql);
            }
            onCreate(db);
        }else {
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropTableSql);
            } else {
                db.execSQL(dropTableSql);
            }
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) { // 万一降级
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropTableSql);
            } else {
                db.execSQL(dropTableSql);
            }
            onCreate(db);
        }
    }

    /**
     * These statics are declared after the methods, but the class initializer sets them before any
     * instance exists, so onCreate and onUpgrade always see them set.
     */
    private final static String dropTableSql = new StringBuilder()
            .append("DROP TABLE IF EXISTS ")
            .append(TABLE_COLLECT).toString();

    /**
     * A row inserted without create_time gets SQLite's local time, as text of the form YYYY-MM-DD
     * HH:MM:SS. The store parses that text when reading.
     */
    private final static String createTableSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_COLLECT)
            .append(" ( ")
            .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(COLUMN_DOC_ID).append(" TEXT, ")
            .append(COLUMN_TYPE).append(" VARCHAR(20), ")
            .append(COLUMN_URL).append(" TEXT, ")
            .append(COLUMN_TITLE).append(" TEXT, ")
            .append(COLUMN_THUMBNAIL).append(" TEXT, ")
            .append(COLUMN_CREATE_TIME).append(" TIMESTAMP default (datetime('now', 'localtime')) ")
            .append(" );").toString();

}
