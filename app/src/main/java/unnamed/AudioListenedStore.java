/*
 * Persists the per-program listening history in AUDIO_LISTENED_ITEM, through one process-wide
 * instance built on AudioListenedDbHelper. saveListened writes or overwrites the row for a program
 * and stamps it with the current time. getListenedHistory reads the rows newest first into
 * AudioRecordItem objects. isHistoryEmpty counts the rows, and clearHistory deletes them all. Each
 * public method is synchronized on the instance and follows the same pattern: open the database,
 * work inside a transaction, then end the transaction and close the database in finally.
 * Exceptions are swallowed, so writers report false and readers return whatever they had gathered.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AudioRecordItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已听过的音频列表，本地持久化的历史数据
 */

@NBSInstrumented
public class AudioListenedStore {

    /**
     * These names must match the column strings in AudioListenedDbHelper exactly, or the queries
     * and writes below fail.
     */
    private static final String TABLE = "AUDIO_LISTENED_ITEM";
    private static final String PROGRAM_ID = "PROGRAM_ID";
    private static final String AUDIO_ID = "AUDIO_ID";
    private static final String UPDATE_TIME = "UPDATE_TIME";
    private static final String PROGRAM_NAME = "PROGRAM_NAME";
    private static final String PROGRAM_DETAIL = "PROGRAM_DETAIL";
    private static final String THUMNAIL_URL = "THUMNAIL_URL";
    private static final String LAST_LISTENED_AUDIO_ID = "LAST_LISTENED_AUDIO_ID";
    private static final String LAST_LISTENED_AUDIO_TITLE = "LAST_LISTENED_AUDIO_TITLE";
    private static final String LAST_PLAYING_POSITION = "LAST_PLAYING_POSITION";
    private static final String LAST_PLAYING_PAGE = "LAST_PLAYING_PAGE";

    private static final int HISTORY_PLAYED_LENGTH = 50;

    /**
     * Created once in the constructor. Each method then opens its own database handle from it and
     * closes that handle before returning.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile AudioListenedStore instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, made under
     * the class lock, stops two racing threads from each creating a store.
     */
    public static AudioListenedStore getInstance() {
        if (instance == null) {
            synchronized (AudioListenedStore.class) {
                if (instance == null) {
                    instance = new AudioListenedStore();
                }
            }
        }

        return instance;
    }

    /**
     * Takes its context from IfengNewsApp.getInstance(), so that object must be available by the
     * first getInstance call.
     */
    private AudioListenedStore() {
        dbHelper = new AudioListenedDbHelper(IfengNewsApp.getInstance());
    }

    /**
     * replace performs INSERT OR REPLACE on the PROGRAM_ID key, so saving the same program again
     * replaces its row. Empty or null text becomes "", which satisfies the NOT NULL on
     * PROGRAM_NAME. A negative position is clamped to 0, and a page of 0 or less becomes 1.
     * Example: position -5 and page 0 are stored as "0" and 1. Returns false if anything throws.
     */
    public synchronized boolean saveListened(String programId, String audioId, String programThumbnail, int lastListenPosition, String programTitle, String programDetail, String lastListenedAudioId, String lastListenedAudioTitle, int page) {
        boolean result = true;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put(PROGRAM_ID, programId);
            contentValues.put(AUDIO_ID, audioId);

            // Each field has a fixed width and the fields run from year down to milliseconds, so
            // ordering UPDATE_TIME as text in queryRecent gives newest first.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
            String updateTime = simpleDateFormat.format(new Date());
            contentValues.put(UPDATE_TIME, updateTime);
            contentValues.put(PROGRAM_NAME, TextUtils.isEmpty(programTitle) ? "" : programTitle);
            contentValues.put(PROGRAM_DETAIL, TextUtils.isEmpty(programDetail) ? "" : programDetail);
            contentValues.put(THUMNAIL_URL, TextUtils.isEmpty(programThumbnail) ? "" : programThumbnail);
            contentValues.put(LAST_LISTENED_AUDIO_ID, TextUtils.isEmpty(lastListenedAudioId) ? "" : lastListenedAudioId);
            contentValues.put(LAST_LISTENED_AUDIO_TITLE, TextUtils.isEmpty(lastListenedAudioTitle) ? "" : lastListenedAudioTitle);
            contentValues.put(LAST_PLAYING_POSITION, String.valueOf(Math.max(0, lastListenPosition)));
            contentValues.put(LAST_PLAYING_PAGE, page <= 0 ? 1 : page);
            if (database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.replace(database, TABLE, null, contentValues);
            } else {
                database.replace(TABLE, null, contentValues);
            }
            // The transaction is marked successful only after replace succeeds. Any earlier
            // exception makes endTransaction in finally roll the write back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
        } finally {
            // If getWritableDatabase threw, database is still null and there is no transaction to
            // end.
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }

        return result;
    }

    public synchronized List<AudioRecordItem> getListenedHistory() {
        return queryRecent(HISTORY_PLAYED_LENGTH);
    }

    /**
     * Reads every row with all its columns, ordered by UPDATE_TIME descending, with no row limit
     * in the query. The listening fields are set only when LAST_LISTENED_AUDIO_ID is non-empty. A
     * row saved with an empty last-listened id therefore keeps the item's default position, title
     * and page.
     */
    private List<AudioRecordItem> queryRecent(int amount) {
        List<AudioRecordItem> results = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            database.beginTransaction();
            if (database instanceof SQLiteDatabase) {
                cursor = NBSSQLiteInstrumentation.query(database, TABLE, null, null, null, null, null, UPDATE_TIME + " DESC");
            } else {
                cursor = database.query(TABLE, null, null, null, null, null, UPDATE_TIME + " DESC");
            }
            // Marked successful right after the query, before the cursor is walked; only a read
            // has run, so the commit changes nothing.
            database.setTransactionSuccessful();
            while (cursor.moveToNext()) {
                AudioRecordItem audioRecordItem = new AudioRecordItem();
                audioRecordItem.setAudioId(cursor.getString(cursor.getColumnIndex(AUDIO_ID)));
                audioRecordItem.setProgramTitle(cursor.getString(cursor.getColumnIndex(PROGRAM_NAME)));
                audioRecordItem.setProgramDetail(cursor.getString(cursor.getColumnIndex(PROGRAM_DETAIL)));
                audioRecordItem.setAudioThumbnail(cursor.getString(cursor.getColumnIndex(THUMNAIL_URL)));
                audioRecordItem.setLastUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
                String listeningAudioId = cursor.getString(cursor.getColumnIndex(LAST_LISTENED_AUDIO_ID));
                if(!TextUtils.isEmpty(listeningAudioId)){
                    audioRecordItem.setListeningAudioId(listeningAudioId);
                    String strPosition = cursor.getString(cursor.getColumnIndex(LAST_PLAYING_POSITION));

                    try {
                        // A position that cannot be parsed, such as null, is logged and the item
                        // keeps its default position.
                        audioRecordItem.setLastListenPosition(Integer.valueOf(strPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioRecordItem.setListeningAudioTitle(cursor.getString(cursor.getColumnIndex(LAST_LISTENED_AUDIO_TITLE)));
                    // getInt reads a null page as 0, and the max with 1 keeps the page at 1 or
                    // above. For example, rows copied by the upgrade have a null page and come out
                    // as 1.
                    audioRecordItem.setAudioPage(Math.max(cursor.getInt(cursor.getColumnIndex(LAST_PLAYING_PAGE)), 1));
                }
                results.add(audioRecordItem);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }

        // If the loop threw, the list holds the rows read before the failure, and it may be empty.
        return results;
    }

    /**
     * Runs a COUNT(*) query that yields a single row, and returns true only when the count is 0.
     * An exception leaves the result false, so a failed read reports history as present. The
     * transaction ends without being marked successful, which rolls back nothing since only a read
     * ran.
     */
    public synchronized boolean isHistoryEmpty() {
        boolean ret = false;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            database.beginTransaction();
            if (database instanceof SQLiteDatabase) {
                cursor = NBSSQLiteInstrumentation.query(database, TABLE, new String[]{"COUNT(*)"}, null, null, null, null, UPDATE_TIME + " DESC");
            } else {
                cursor = database.query(TABLE, new String[]{"COUNT(*)"}, null, null, null, null, UPDATE_TIME + " DESC");
            }
            if (cursor != null) {
                cursor.moveToFirst();
                ret = cursor.getInt(0) <= 0;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return ret;
    }

    //清空历史记录
    public synchronized boolean clearHistory() {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            if (database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.delete(database, TABLE, null, null);
            } else {
                database.delete(TABLE, null, null);
            }
            database.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }

        return result;
    }

}
