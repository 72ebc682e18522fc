/*
 * Defines the SQLite database audio_listened_history.db, at schema version 3, and keeps its
 * AUDIO_LISTENED_ITEM table in step with that version. onCreate builds the table. onUpgrade
 * handles every version change, and onDowngrade hands its calls to it as well. When the version
 * falls, the table is dropped and rebuilt empty. When it rises, rows are copied into
 * AUDIO_TEMP_TABLE, the old table is dropped and the copy is renamed. Every statement runs through
 * NBSSQLiteInstrumentation.execSQL, because the instanceof test passes for any non-null database.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
class AudioListenedDbHelper extends SQLiteOpenHelper {

    private final static String TABLE_AUDIO_LISTENED_ITEM = "AUDIO_LISTENED_ITEM";
    /**
     * Intermediate table that exists only during an upgrade; the last upgrade step renames it to
     * AUDIO_LISTENED_ITEM.
     */
    private final static String TABLE_AUDIO_TEMP_TABLE = "AUDIO_TEMP_TABLE";

    private final static String COLUMN_PROGRAM_ID = "PROGRAM_ID";
    private final static String COLUMN_AUDIO_ID = "AUDIO_ID";
    private final static String COLUMN_UPDATE_TIME = "UPDATE_TIME";
    private final static String COLUMN_PROGRAM_NAME = "PROGRAM_NAME";
    private final static String COLUMN_PROGRAM_DETAIL = "PROGRAM_DETAIL";
    private final static String COLUMN_THUMNAIL_URL = "THUMNAIL_URL";
    private final static String COLUMN_LAST_LISTENED_AUDIO_ID = "LAST_LISTENED_AUDIO_ID";
    private static final String COLUMN_LAST_LISTENED_AUDIO_TITLE = "LAST_LISTENED_AUDIO_TITLE";
    /**
     * The playing position is kept as text, so writers must store a decimal string and readers
     * must parse it back to an int.
     */
    private static final String COLUMN_LAST_PLAYING_POSITION = "LAST_PLAYING_POSITION";
    private static final String COLUMN_LAST_PLAYING_PAGE = "LAST_PLAYING_PAGE";

    /**
     * SQLiteOpenHelper compares this number with the one stored in the file, and calls onUpgrade
     * or onDowngrade with both values when they differ.
     */
    private final static int VERSION = 3;


    /**
     * PROGRAM_ID is the primary key, so the table holds at most one row per program. IF NOT EXISTS
     * lets onCreate run again, after a drop or on an existing table, without error.
     */
    private final static String createTableSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_AUDIO_LISTENED_ITEM)
            .append("(")
            .append(COLUMN_PROGRAM_ID).append(" VARCHAR(21) PRIMARY KEY, ")
            .append(COLUMN_AUDIO_ID).append(" VARCHAR(21), ")
            .append(COLUMN_UPDATE_TIME).append(" DATE NOT NULL, ")
            .append(COLUMN_PROGRAM_NAME).append(" TEXT NOT NULL, ")
            .append(COLUMN_PROGRAM_DETAIL).append(" TEXT, ")
            .append(COLUMN_THUMNAIL_URL).append(" TEXT, ")
            .append(COLUMN_LAST_LISTENED_AUDIO_ID).append(" VARCHAR(21), ")
            .append(COLUMN_LAST_LISTENED_AUDIO_TITLE).append(" TEXT, ")
            .append(COLUMN_LAST_PLAYING_POSITION).append(" VARCHAR(21), ")
            .append(COLUMN_LAST_PLAYING_PAGE).append(" INTEGER ")
            .append(");").toString();

    /**
     * Same columns as the main table except that AUDIO_ID is NOT NULL here. The copy step
     * therefore fails on any old row whose AUDIO_ID is null.
     */
    private final static String createTempTableSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_AUDIO_TEMP_TABLE)
            .append("(")
            .append(COLUMN_PROGRAM_ID).append(" VARCHAR(21) PRIMARY KEY, ")
            .append(COLUMN_AUDIO_ID).append(" VARCHAR(21) NOT NULL, ")
            .append(COLUMN_UPDATE_TIME).append(" DATE NOT NULL, ")
            .append(COLUMN_PROGRAM_NAME).append(" TEXT NOT NULL, ")
            .append(COLUMN_PROGRAM_DETAIL).append(" TEXT, ")
            .append(COLUMN_THUMNAIL_URL).append(" TEXT, ")
            .append(COLUMN_LAST_LISTENED_AUDIO_ID).append(" VARCHAR(21), ")
            .append(COLUMN_LAST_LISTENED_AUDIO_TITLE).append(" TEXT, ")
            .append(COLUMN_LAST_PLAYING_POSITION).append(" VARCHAR(21), ")
            .append(COLUMN_LAST_PLAYING_PAGE).append(" INTEGER ")
            .append(");").toString();

    /**
     * Copies nine columns and writes the literal 0 into LAST_PLAYING_POSITION for every row, so
     * saved positions reset on upgrade. LAST_PLAYING_PAGE is not listed and is left null. The
     * SELECT names the last-listened columns, so the old table must already have them or the
     * statement fails.
     */
    private final static String copyToTempSql = new StringBuilder()
            .append("INSERT INTO ")
            .append(TABLE_AUDIO_TEMP_TABLE)
            .append("(")
            .append(COLUMN_PROGRAM_ID)
            .append(", ").append(COLUMN_AUDIO_ID)
            .append(", ").append(COLUMN_UPDATE_TIME)
            .append(", ").append(COLUMN_PROGRAM_NAME)
            .append(", ").append(COLUMN_PROGRAM_DETAIL)
            .append(", ").append(COLUMN_THUMNAIL_URL)
            .append(", ").append(COLUMN_LAST_LISTENED_AUDIO_ID)
            .append(", ").append(COLUMN_LAST_LISTENED_AUDIO_TITLE)
            .append(", ").append(COLUMN_LAST_PLAYING_POSITION)
            .append(")")
            .append(" SELECT ")
            .append(COLUMN_PROGRAM_ID)
            .append(", ").append(COLUMN_AUDIO_ID)
            .append(", ").append(COLUMN_UPDATE_TIME)
            .append(", ").append(COLUMN_PROGRAM_NAME)
            .append(", ").append(COLUMN_PROGRAM_DETAIL)
            .append(", ").append(COLUMN_THUMNAIL_URL)
            .append(", ").append(COLUMN_LAST_LISTENED_AUDIO_ID)
            .append(", ").append(COLUMN_LAST_LISTENED_AUDIO_TITLE)
            .append(", ").append(" 0")
            .append(" FROM ").append(TABLE_AUDIO_LISTENED_ITEM).toString();


    /**
     * Passing a null cursor factory gives the default cursors. The file is opened only when a
     * caller first asks for a readable or writable database.
     */
    protected AudioListenedDbHelper(Context context) {
        super(context, "audio_listened_history.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, createTableSql);
        } else {
            sqLiteDatabase.execSQL(createTableSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Downgrade path: dropping and recreating the table discards all stored history rather
        // than mapping it onto an older layout.
        if (oldVersion > newVersion) {
            // 万一降级了，删表，重新创建。
            if (sqLiteDatabase instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS " + TABLE_AUDIO_LISTENED_ITEM);
            } else {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_LISTENED_ITEM);
            }
            onCreate(sqLiteDatabase);
        } else if (oldVersion < newVersion) {
            // 通过新建一个中间表，复制原有的表数据到中间表，删除原来的表，
            // 然后将中间表重命名为原来的表。保证数据库升级同时不遗失原数据。
            if (sqLiteDatabase instanceof SQLiteDatabase) {
                // The order of the upgrade steps matters: create the temp table, copy into it,
                // drop the original, then rename. Dropping before the copy would lose the rows,
                // and renaming before the drop would clash with the existing name. Example: a
                // database at version 2 opened with VERSION 3 runs these four steps once.
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, createTempTableSql);
            } else {
                sqLiteDatabase.execSQL(createTempTableSql);
            }

            if (sqLiteDatabase instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, copyToTempSql);
            } else {
                sqLiteDatabase.execSQL(copyToTempSql);
            }

            if (sqLiteDatabase instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS " + TABLE_AUDIO_LISTENED_ITEM);
            } else {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_LISTENED_ITEM);
            }

            if (sqLiteDatabase instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, "ALTER TABLE " + TABLE_AUDIO_TEMP_TABLE + " RENAME TO " + TABLE_AUDIO_LISTENED_ITEM);
            } else {
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_AUDIO_TEMP_TABLE + " RENAME TO " + TABLE_AUDIO_LISTENED_ITEM);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The framework's default onDowngrade throws, so routing through onUpgrade lets a file
        // with a higher stored version open by rebuilding the table.
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
