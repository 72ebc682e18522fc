/*
 * Stores received push messages in the SQLite table push_record and periodically re-broadcasts one
 * still-eligible message inside the app. All database work runs on one HandlerThread: public calls
 * such as queueRecord and queueDelete only post Messages, and handleMessage dispatches them in
 * arrival order to the private insert, update, delete, clean and show methods. The constructor
 * starts the cycle with a clean at once, then a what-1 check that repeats every eight minutes and
 * posts a what-3 show three seconds later. The push_file SharedPreferences hold the last shown
 * title, the optional first-check interval and a few string entries.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.flaover.FlavorsField;
import com.tortemex.news2.IfengNewsApp;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 存储接收到的push消息记录
 */
@NBSInstrumented
public class PushRecordManager implements Handler.Callback {

    //展示次数阈值
    public final int maxDisplayCount = 3;
    //接受到存储的消息
    public final int recordWhat = 4;
    //按id从数据库中删除消息
    public final int deleteWhat = 5;
    //清理数据库中的过期消息
    public final int cleanWhat = 6;
    public Context context;
    public static HashMap<String, String> stringCache = new HashMap<>();
    // 默认的检查间隔（8分钟）
    public static int defaultIntervalMs = 8 * 60 * 1000;
    /**
     * One preferences file holds the last title, the interval, api_url and the channel keys, and
     * every access here opens it in private mode.
     */
    private final String prefFileName = "push_file";
    //存储上次显示的标题
    private final String prefTitleKey = "push_title";
    //显示本地通知的间隔key
    private final String prefIntervalKey = "push_time_interval";
    /**
     * Replaced by a new thread whenever the old one dies from an uncaught exception, so a
     * reference kept elsewhere may point at a dead thread.
     */
    public HandlerThread thread;
    private PushDatabaseHelper dbHelper;
    /**
     * Bound to the worker thread's looper. Every database call is posted through it, so it must
     * exist before any queue method or scheduleNext runs.
     */
    private Handler handler;

    /**
     * A failure to build the helper is only printed. The thread and schedule still start, and
     * later database calls throw inside their own try blocks, where the error is printed.
     */
    public PushRecordManager(Context context) {
        this.context = context;
        try {
            dbHelper = new PushDatabaseHelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initThread must come first because scheduleNext posts to the handler it creates.
        initThread();
        scheduleNext();
    }

    private void initThread() {
        thread = new HandlerThread("PushDBUtil");
        thread.start();
        // Runs on the dying worker thread. For a SQLiteFullException it first tries a delete on
        // push_record. For any exception it then builds a new HandlerThread and Handler and calls
        // scheduleNext, which posts a fresh clean and check, so the periodic cycle resumes on the
        // new thread.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (e instanceof SQLiteFullException) {
                    try {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        if (db instanceof SQLiteDatabase) {
                            NBSSQLiteInstrumentation.delete(db, "push_record", "", null);
                        } else {
                            db.delete("push_record", "", null);
                        }
                    } catch (Exception throwable) {
                        throwable.printStackTrace();
                    }
                }
                initThread();
                scheduleNext();
            }
        });
        // Passing this as the callback routes every message on the worker thread to handleMessage.
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * Posts a clean at once, then the first check after the saved interval, or after
     * defaultIntervalMs (480000 ms) when getIntervalPref returns -1. The saved value sets only
     * this first delay, because case 1 always re-arms with defaultIntervalMs. Example: a saved
     * 60000 gives checks at 60 s, 540 s and 1020 s, with a show three seconds after each.
     */
    private void scheduleNext() {
        int interval = getIntervalPref();

        handler.sendEmptyMessage(cleanWhat);
        if (interval != -1) {
            handler.sendEmptyMessageDelayed(1, interval);
        } else {
            handler.sendEmptyMessageDelayed(1, defaultIntervalMs);
        }

    }

    /**
     * Only posts the record; the lookup and the insert or update happen later in handleRecord, so
     * the row may not exist yet when this returns.
     */
    public void queueRecord(PushRecord record) {
        Message m = handler.obtainMessage();
        m.what = recordWhat;
        m.obj = record;
        handler.sendMessage(m);
    }

    /**
     * Uses the title as the duplicate key. With no stored row for that title it inserts. Otherwise
     * the first matching row is read back, its displayCount is raised by one, and every row with
     * that title is rewritten from it; a stored count of 1 becomes 2. Since toContentValues writes
     * every column, the update also resets isClick to 0. A null cursor from a failed query stores
     * nothing.
     */
    private void handleRecord(Message m) {
        if (m.obj == null || !(m.obj instanceof PushRecord)) {
            return;
        }
        PushRecord r = (PushRecord) m.obj;
        Cursor c = null;
        try {
            c = queryCursorByTitle(r.getTitle());
            if (c != null) {
                PushRecord found = cursorToRecord(c);
                if (found == null) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = toContentValues(r);
                    if (db instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.insert(db, "push_record", "", values);
                    } else {
                        db.insert("push_record", "", values);
                    }
                } else {
                    //title相同视为重复消息，已有记录的显示次数+1
                    found.setDisplayCount(found.getDisplayCount() + 1);
                    updateRecord(found.getTitle(), found);
                }
                // The return inside try still runs the finally block, so the cursor is closed on
                // every path.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Returns an open cursor that the caller must close, or null when the query throws. An empty
     * cursor means no row has that title.
     */
    private Cursor queryCursorByTitle(String title) {
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String where = "title == ?";
            String[] whereArgs = {title};
            String groupBy = "";
            String having = "";
            String orderBy = "";
            if (db instanceof SQLiteDatabase) {
                c = NBSSQLiteInstrumentation.query(db, "push_record", PushRecordColumns.COLUMNS, where, whereArgs,
                        groupBy, having, orderBy);
            } else {
                c = db.query("push_record", PushRecordColumns.COLUMNS, where, whereArgs,
                        groupBy, having, orderBy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Matches on the old title, so the row is found even if newRecord carries a different title.
     * Every row sharing that title gets the same values.
     */
    private void updateRecord(String oldTitle, PushRecord newRecord) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = toContentValues(newRecord);
            String where = "title == ? " ;
            String[] whereArgs = {oldTitle};
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.update(db, "push_record", values, where, whereArgs);
            } else {
                db.update("push_record", values, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing unless hasDatabaseFile can open the file. Otherwise it deletes rows that are
     * clicked, have displayCount of at least 2, are twelve or more hours old, or have no title.
     */
    private void cleanExpired() {
        if (!hasDatabaseFile()) {
            return;
        }
        long now = System.currentTimeMillis();
        // 12 * 60 * 60 * 1000 is 43,200,000, which fits in an int, so the int product does not
        // overflow before it is subtracted from the long.
        long twelveHours = 12 * 60 * 60 * 1000;
        now = now - twelveHours;
        String where = "isClick == ? or displayCount >= ?  or time <= ? or title IS NULL";
        // All three are bound as strings: "1", then "2" from maxDisplayCount - 1, then the cutoff
        // time in milliseconds.
        String[] whereArgs = {"1", maxDisplayCount - 1 + "", now + ""};
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.delete(db, "push_record", where, whereArgs);
            } else {
                db.delete("push_record", where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the newest row that is not clicked, has displayCount up to maxDisplayCount (3) and
     * is under twelve hours old. Only that first row is read.
     */
    private PushRecord queryFirstUnshown() {
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String where = "isClick != 1 AND displayCount <= " + maxDisplayCount + " AND time > ?";
            // The cutoff is recomputed on every call, so eligibility moves forward with the clock.
            String[] args = {(System.currentTimeMillis() - 12 * 60 * 60 * 1000L) + ""};
            String groupBy = "";
            String having = "";
            String orderBy = "time DESC";
            if (db instanceof SQLiteDatabase) {
                c = NBSSQLiteInstrumentation.query(db, "push_record", PushRecordColumns.COLUMNS, where, args,
                        groupBy, having, orderBy);
            } else {
                c = db.query("push_record", PushRecordColumns.COLUMNS, where, args,
                        groupBy, having, orderBy);
            }

            return cursorToRecord(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Applies the same eligibility filter as queryFirstUnshown plus an exact title match. A null
     * or empty title returns null without querying.
     */
    private PushRecord findByTitle(String title) {

        if (TextUtils.isEmpty(title)) {
            return null;
        }

        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String where = "isClick != 1 AND displayCount <= " + maxDisplayCount + " AND time > ? AND title = ?";
            String[] args = {(System.currentTimeMillis() - 12 * 60 * 60 * 1000L) + "", title};
            String groupBy = "";
            String having = "";
            String orderBy = "time DESC";
            if (db instanceof SQLiteDatabase) {
                c = NBSSQLiteInstrumentation.query(db, "push_record", PushRecordColumns.COLUMNS, where, args,
                        groupBy, having, orderBy);
            } else {
                c = db.query("push_record", PushRecordColumns.COLUMNS, where, args,
                        groupBy, having, orderBy);
            }

            return cursorToRecord(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }


    /**
     * 把推送记录转换为存入数据库的ContentValues
     */
    private ContentValues toContentValues(PushRecord record) {
        ContentValues values = new ContentValues();
        values.put("title", record.getTitle());
        values.put("id", record.getId());
        values.put("img", record.getImg());
        values.put("aid", record.getAid());
        values.put("type", record.getType());
        values.put("message", record.getMessage());
        values.put("passThroughWindow", record.getPassThroughWindow());
        values.put("msgResouce", record.getMsgResource());
        // A timestamp of 0 counts as unset and is replaced by the current time. Otherwise the
        // record's own value is kept, which is its creation time unless it was set.
        if (record.getTimestamp() == 0) {
            values.put("time", System.currentTimeMillis());
        } else {
            values.put("time", record.getTimestamp());
        }
        // Every write, inserts and updates alike, stores isClick 0 and is_show 1 regardless of the
        // record's fields.
        values.put("isClick", 0);
        values.put("displayCount", record.getDisplayCount());

        values.put("push_message_type", record.getPushMessageType());

        values.put("notifi_id", record.getLastId());
        values.put("show_Notification_Flag", record.getShowNotificationFlag());
        values.put("is_show",1);

        // Stored as 1 or 0; cursorToRecord maps it back to true only for 1.
        if (record.isRunAccessStatistic())
            values.put("runAccessStatistic", 1);
        else
            values.put("runAccessStatistic", 0);
        values.put("pushtype", record.getPushType());
        // Extras go in as a single JSON string. cursorToRecord uses whether that string is empty
        // to decide how much of the row to read.
        values.put("extra", JsonUtil.toJson(record.getExtras()));
        return values;
    }

    /**
     * Returns null for a null or empty cursor and otherwise reads only the first row. When extra
     * holds JSON, only extras, displayCount, id, title and aid are read, and every other field,
     * timestamp included, keeps its default. Without it, the scalar fields are read column by
     * column.
     */
    private PushRecord cursorToRecord(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }
        PushRecord r = new PushRecord();
        // Needed because a fresh cursor is positioned before the first row.
        c.moveToFirst();
        String extra = c.getString(c.getColumnIndex("extra"));
        if (!TextUtils.isEmpty(extra)) {
            r.setExtras(parseExtra(extra));
            r.setDisplayCount(c.getInt(c.getColumnIndex("displayCount")));
            r.setId(c.getString(c.getColumnIndex("id")));
            r.setTitle(c.getString(c.getColumnIndex("title")));
            r.setAid(c.getString(c.getColumnIndex("aid")));
        } else {
            r.setId(c.getString(c.getColumnIndex("id")));
            r.setTitle(c.getString(c.getColumnIndex("title")));
            r.setAid(c.getString(c.getColumnIndex("aid")));
            r.setType(c.getString(c.getColumnIndex("type")));
            r.setMessage(c.getString(c.getColumnIndex("message")));
            r.setImg(c.getString(c.getColumnIndex("img")));
            r.setShowNotificationFlag(c.getInt(c.getColumnIndex("show_Notification_Flag")));

            r.setMsgResource(c.getInt(c.getColumnIndex("msgResouce")));
            r.setPassThroughWindow(c.getInt(c.getColumnIndex("passThroughWindow")));
            r.setDisplayCount(c.getInt(c.getColumnIndex("displayCount")));
            r.setSound(c.getString(c.getColumnIndex("sound")));

            r.setPushMessageType(c.getInt(c.getColumnIndex("push_message_type")));

            r.setLastId(c.getInt(c.getColumnIndex("notifi_id")));
            r.setIsShow(c.getInt(c.getColumnIndex("is_show")));
            r.setPushType(c.getString(c.getColumnIndex("pushtype")));
            r.setTimestamp(c.getLong(c.getColumnIndex("time")));
            int runAccessStatistic = c.getInt(c.getColumnIndex("runAccessStatistic"));
            if (runAccessStatistic == 1)
                r.setRunAccessStatistic(true);
            else
                r.setRunAccessStatistic(false);
        }
        return r;
    }

    /**
     * Parses the stored JSON into a String-to-Object map using Gson and a TypeToken for
     * HashMap<String, Object>. A malformed string throws, and the try blocks of the methods that
     * read rows catch and print the error.
     */
    private HashMap<String, Object> parseExtra(String extra) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        return (HashMap<String, Object>) (gson instanceof Gson
                ? NBSGsonInstrumentation.fromJson(gson, extra, type)
                : gson.fromJson(extra, type));
    }

    /**
     * Posts the delete only when FlavorsField.isGeneralChannel accepts AppConfig.channel;
     * otherwise the call does nothing.
     */
    public void queueDelete(String id) {
        if (FlavorsField.isGeneralChannel(AppConfig.channel)) {
            Message m = handler.obtainMessage();
            m.obj = id;
            m.what = deleteWhat;
            handler.sendMessage(m);
        }
    }

    /**
     * Deletes rows whose id equals the given string. If none matched and the id contains an
     * underscore, it retries with the text after the last underscore; for example, "x_y_42" first
     * matches nothing and then deletes id "42".
     */
    private void deleteById(Message m) {
        if (m.obj == null && !(m.obj instanceof String)) {
            return;
        }
        try {
            String id = (String) m.obj;
            //删除id行
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String where = "id == ? ";
            String[] args = {id};
            int deleteCount = 0;
            if (db instanceof SQLiteDatabase) {
                deleteCount = NBSSQLiteInstrumentation.delete(db, "push_record", where, args);
            } else {
                deleteCount = db.delete("push_record", where, args);
            }
            //未删除时，用最后一个"_"之后的部分再删一次
            if (deleteCount == 0) {
                if (id.contains("_")) {
                    id = id.substring(id.lastIndexOf("_") + 1);
                    db = dbHelper.getWritableDatabase();
                    where = "id == ?  ";
                    String[] ars = {id};
                    if (db instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.delete(db, "push_record", where, ars);
                    } else {
                        db.delete("push_record", where, ars);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a show attempt three seconds later, handled as what 3 by showNotification on the
     * worker thread. Calls are not merged, so two calls give two attempts.
     */
    public void scheduleShowCheck() {
        handler.sendEmptyMessageDelayed(3, 3000);
    }

    /**
     * Picks a record with findNextRecord, builds its Bundle and broadcasts it with the
     * IPUSH_MESSAGE action, limited to this app's package. The title is saved as the last title
     * before sending. Nothing is sent when no row is eligible or buildBundle returns null.
     */
    private void showNotification() {
        PushRecord r = findNextRecord();
        if (r != null) {
            Bundle msgBundle = buildBundle(r);
            if (msgBundle == null) {
                return;
            }
            msgBundle.putInt("push_resource", 1);
            msgBundle.putBoolean("is_record_message", true);
            Intent intent = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE");
            intent.setPackage(IfengNewsApp.getInstance().getApplicationContext().getPackageName());
            intent.putExtra("extra.com.ifeng.news2.push.bundle", msgBundle);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching broadcast
            // PendingIntent and creates a new one carrying this bundle, which send fires at once.
            PendingIntent contentIntent = PendingIntent.getBroadcast(IfengNewsApp.getInstance().getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            saveLastTitle(r.getTitle());

            try {
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one of two layouts. A non-empty extras map is copied key by key, keeping String,
     * Boolean, Integer, Float, Double and Long values and skipping nulls and any other type, with
     * no title check. Without extras, an empty title yields null, and otherwise a fixed set of
     * keys is filled from the fields.
     */
    private Bundle buildBundle(PushRecord r) {
        Bundle bundle = new Bundle();
        if (r.getExtras() != null && !r.getExtras().isEmpty()) {
            HashMap<String, Object> tempExtra = r.getExtras();
            Iterator<String> it = tempExtra.keySet().iterator();
            while (it.hasNext()) {
                String tempKey = it.next();
                if (tempExtra.get(tempKey) == null) {
                    continue;
                }
                if (tempExtra.get(tempKey) instanceof String) {
                    bundle.putCharSequence(tempKey, String.valueOf(tempExtra.get(tempKey)));
                } else if (tempExtra.get(tempKey) instanceof Boolean) {
                    bundle.putBoolean(tempKey, (Boolean) tempExtra.get(tempKey));
                } else if (tempExtra.get(tempKey) instanceof Integer) {
                    bundle.putInt(tempKey, (Integer) tempExtra.get(tempKey));
                } else if (tempExtra.get(tempKey) instanceof Float) {
                    bundle.putFloat(tempKey, (Float) tempExtra.get(tempKey));
                } else if (tempExtra.get(tempKey) instanceof Double) {
                    bundle.putDouble(tempKey, (Double) tempExtra.get(tempKey));
                } else if (tempExtra.get(tempKey) instanceof Long) {
                    bundle.putLong(tempKey, (Long) tempExtra.get(tempKey));
                }
            }
            return bundle;
        }
        if (TextUtils.isEmpty(r.getTitle())) {
            return null;
        }
        // Some bundle keys differ from the column names, such as pass_through_window against
        // passThroughWindow, so the bundle keys must be kept separately from the table schema.
        bundle.putCharSequence("title", r.getTitle());
        bundle.putCharSequence("message", r.getMessage());
        bundle.putCharSequence("aid", r.getAid());
        bundle.putCharSequence("type", r.getType());
        bundle.putCharSequence("sound", r.getSound());
        bundle.putCharSequence("id", r.getId());
        bundle.putCharSequence("img", r.getImg());

        bundle.putInt("push_message_type", r.getPushMessageType());

        bundle.putInt("pass_through_window", r.getPassThroughWindow());

        bundle.putInt("show_notification_flag", r.getShowNotificationFlag());

        bundle.putBoolean("run_access", r.isRunAccessStatistic());
        bundle.putInt("notifi_id", r.getLastId());
        bundle.putString("pushtype", r.getPushType());
        return bundle;
    }

    /*
    * 获取上次本地通知显示的消息标题
    * */
    private String getLastTitle() {
        // When no title has been saved, the default is returned, and findNextRecord treats it as
        // having no last title.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getString(prefTitleKey, "");
    }

    /**
     * apply makes the value visible to later reads in this process at once and writes it to disk
     * asynchronously.
     */
    private void saveLastTitle(String title) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE).edit();
        editor.putString(prefTitleKey, title);
        editor.apply();
    }

    /**
     * Prefers the last shown title while its row is still eligible and otherwise takes the newest
     * eligible row. showNotification does not update the row it sends, so the same message can be
     * sent on each check until it ages past twelve hours or is cleaned or deleted.
     */
    private PushRecord findNextRecord() {
        String lastTitle = getLastTitle();
        if (TextUtils.isEmpty(lastTitle)) {
            return queryFirstUnshown();
        }
        PushRecord nextRecord = findByTitle(lastTitle);
        if (nextRecord == null) {
            nextRecord = queryFirstUnshown();
        }

        return nextRecord;
    }


    /**
     * Codes 4, 5 and 6 come from the final fields, while 1 and 3 are literals. The fields work as
     * case labels only because they are final ints set from constants, so they must stay that way.
     * Returning false lets Handler's own handleMessage run afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case recordWhat:
                handleRecord(msg);
                break;
            case deleteWhat:
                deleteById(msg);
                break;
            case cleanWhat:
                cleanExpired();
                break;
            case 1:
                scheduleShowCheck();
                // Drops any other pending check before re-arming, so only one periodic check stays
                // queued on this handler.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, defaultIntervalMs);
                break;
            case 3:
                showNotification();
                break;

        }
        return false;
    }

    /**
     * Keeps the api url of the web page that a push opened.
     */
    public void saveApiUrl(String apiUrl) {
        putPref("api_url", apiUrl);
    }

    /**
     * Writes any string key into the same push_file preferences, so a key equal to push_title
     * would replace the last shown title.
     */
    public void putPref(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
                .edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Builds a reverse map from each stored value to its key for keys 0 to 4 and 15. Keys that are
     * absent or hold equal values collide, and the later put wins; if "3" and "15" are both
     * absent, their shared default maps to "15".
     */
    public HashMap<String, String> loadChannelMap() {
        HashMap<String, String> result = new HashMap<String, String>();
        SharedPreferences globalPref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        result.put(globalPref.getString("0", ""), "0");
        result.put(globalPref.getString("1", ""), "1");
        result.put(globalPref.getString("2", ""), "2");
        result.put(globalPref.getString("3", ""), "3");
        result.put(globalPref.getString("4", ""), "4");
        result.put(globalPref.getString("15", ""), "15");
        return result;
    }

    /**
     * -1 means no interval has been saved, and scheduleNext then uses defaultIntervalMs.
     */
    private int getIntervalPref() {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getInt(prefIntervalKey, -1);
    }

    // Intercept the exception of missing database file
    private boolean hasDatabaseFile() {
        // Opens push_record.db read-write only to test it and closes it at once. It returns false
        // when the file is missing, is a directory or fails to open with an SQLiteException; other
        // exceptions are not caught here.
        SQLiteDatabase db = null;
        try {
            File file = context.getDatabasePath("push_record.db");
            if (null != file && file.exists() && !file.isDirectory()) {
                db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (SQLiteException ignored) {
        }

        if (null != db) {
            db.close();
        }
        return null != db;
    }
}
