package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the search history: table "history" with one row per key word (saving a key word
 * again replaces its row), the we-media account it led to, and when it was searched.
 */
public class SearchDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;

    public SearchDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_word TEXT UNIQUE NOT NULL,"
                + " wemedia_id TEXT, update_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }
}
