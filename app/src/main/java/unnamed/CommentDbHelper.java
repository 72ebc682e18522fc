/*
 * Opens COMMENTS_DB.db at version 3 with a single COMMENT_ITEM table, which stores comment text, a
 * parent value as a BLOB, a time as an integer and optional user-centre fields that default to
 * NULL. Any upgrade drops the table and recreates it, so stored comments are not kept.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class CommentDbHelper extends SQLiteOpenHelper {

    CommentDbHelper(Context context) {
        super(context, "COMMENTS_DB.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS COMMENT_ITEM (_id INTEGER PRIMARY KEY, doc_id TEXT, ip_from TEXT, current_time INTEGER, parent BLOB, content TEXT, user_center_comment_id TEXT default(NULL), user_center_reply_nickname TEXT default(NULL), user_center_guid TEXT default(NULL), thumbnail TEXT );");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS COMMENT_ITEM (_id INTEGER PRIMARY KEY, doc_id TEXT, ip_from TEXT, current_time INTEGER, parent BLOB, content TEXT, user_center_comment_id TEXT default(NULL), user_center_reply_nickname TEXT default(NULL), user_center_guid TEXT default(NULL), thumbnail TEXT );");
        }
    }

    /**
     * Both version numbers are ignored, so any upgrade discards every comment row. onDowngrade is
     * not overridden, so the framework's default, which throws, applies when the file's stored
     * version is above 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS COMMENT_ITEM");
        } else {
            db.execSQL("DROP TABLE IF EXISTS COMMENT_ITEM");
        }
        onCreate(db);
    }
}
