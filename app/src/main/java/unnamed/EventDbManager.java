/*
 * Reads, bulk-inserts and clears the active event configs stored in the table that
 * ActiveConfigDbHelper defines, mapping each row to an EventInfo. One lazily created instance
 * holds the helper. Each method opens the database and closes it in finally, without transactions
 * or method-level locking. Errors are logged with their message and swallowed. Because eventId is
 * the primary key, configs are replaced by calling deleteAllActiveConfigs before
 * insertActiveConfigs; otherwise rows with existing ids are rejected.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.EventInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EventDbManager {
    private SQLiteOpenHelper dbHelper;

    private static EventDbManager instance;

    /**
     * Built from the application context on first use. The double null check takes the class lock
     * only until instance is set.
     */
    public static EventDbManager getInstance() {
        if (instance == null) {
            synchronized (EventDbManager.class) {
                if (instance == null) {
                    instance = new EventDbManager(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    private EventDbManager(Context context) {
        dbHelper = new ActiveConfigDbHelper(context);
    }

    /**
     * Returns every stored config as an EventInfo, in whatever order SQLite yields with no ORDER
     * BY. Returns an empty list when the table is empty, and a partial one if reading fails
     * partway.
     */
    public List<EventInfo> getAllActiveConfigs() {
        List<EventInfo> activeList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query("ACTIVE_CONFIG_TABLE", null, null,
                                       null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(db, "ACTIVE_CONFIG_TABLE",
                                                        null, null,
                                                        null, null, null, null);
            }
            EventInfo eventInfo;
            // The loop runs only when the query returned a cursor, so a null cursor yields an
            // empty list instead of throwing.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    eventInfo = new EventInfo();
                    eventInfo.setEventId(cursor.getString(cursor.getColumnIndex("eventId")));
                    eventInfo.setEventPosition(cursor.getString(cursor.getColumnIndex("eventPosition")));
                    eventInfo.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                    eventInfo.setEventRef(cursor.getString(cursor.getColumnIndex("eventRef")));
                    eventInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    eventInfo.setPrompt(cursor.getString(cursor.getColumnIndex("prompt")));
                    activeList.add(eventInfo);
                }
            }
        } catch (Exception e) {
            IfengLogger.logError("EventDBManager", "getAllActiveConfig exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return activeList;
    }

    /**
     * A null or empty list returns at once, before the database is opened.
     */
    public void insertActiveConfigs(List<EventInfo> activeList) {
        if (activeList == null || activeList.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        ContentValues values;
        try {
            db = dbHelper.getWritableDatabase();
            // Rows are inserted one by one with no enclosing transaction. If an exception stops
            // the loop, the rows already inserted stay in the table.
            for (EventInfo activeAd : activeList) {
                values = new ContentValues();
                values.put("eventId", activeAd.getEventId());
                values.put("eventPosition", activeAd.getEventPosition());
                values.put("eventType", activeAd.getEventType());
                values.put("eventRef", activeAd.getEventRef());
                values.put("icon", activeAd.getIcon());
                values.put("prompt", activeAd.getPrompt());
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert("ACTIVE_CONFIG_TABLE", null, values);
                } else {
                    NBSSQLiteInstrumentation.insert(db, "ACTIVE_CONFIG_TABLE", null, values);
                }
            }
        } catch (Exception e) {
            IfengLogger.logError("EventDBManager", "insertActiveConfig exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Clears every config row without dropping the table. The DELETE needs a writable database; if
     * the helper could only open it read-only, the resulting exception is logged and nothing is
     * removed.
     */
    public void deleteAllActiveConfigs() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DELETE FROM ACTIVE_CONFIG_TABLE");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "DELETE FROM ACTIVE_CONFIG_TABLE");
            }
        } catch (Exception e) {
            IfengLogger.logError("EventDBManager", "deleteAllActive exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
