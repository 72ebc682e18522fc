/*
 * Keeps the app's channel list in the local SQLite table ifeng_channel and tells any registered
 * DataSetObserver when a write changes it. Every method gets a handle from the shared
 * DatabaseManager and hands it back with closeDatabase in a finally block, so each open is paired
 * with one close. Rows become Channel objects through cursorToChannel, and Channel objects become
 * column values through channelToValues. Each database call goes through NBSSQLiteInstrumentation
 * when the handle is non-null. Write methods call notifyChanged, mostly only when the database
 * reports rows changed, and the order-shifting method after any update that returns normally.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class ChannelDao extends DataSetObservable {
    private static final String TAG = "ayt";

    /**
     * Returns the first row matching the given selection as a Channel, or null when nothing
     * matches or the query throws. The caller supplies the whole WHERE clause and its arguments,
     * and with no ORDER BY, which of several matching rows comes first is up to SQLite.
     */
    public Channel queryChannel(String selection, String[] selectionArgs) {
        Channel item = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        try {
            // db is declared as SQLiteDatabase, so this test is false for any non-null handle and
            // the instrumented call runs.
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(
                        "ifeng_channel",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
            } else {
                cursor = NBSSQLiteInstrumentation.query(
                        db,
                        "ifeng_channel",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
            }// 得到游标
            // moveToFirst returns false on an empty result, which leaves item null.
            if (cursor != null && cursor.moveToFirst()) {
                item = cursorToChannel(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database is handed back, and this runs even when the
            // query throws.
            FileUtils2.closeQuietly(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }

        return item;
    }

    /**
     * Returns every channel whose ch_type equals groupType, sorted by channel_order ascending. An
     * empty list, never null, comes back when nothing matches or the query fails.
     */
    public ArrayList<Channel> getChannelsByType(String groupType) {
        ArrayList<Channel> channelList = new ArrayList<Channel>();// 频道数组
        SQLiteDatabase db = DatabaseManager.getInstance()
                .openDatabase();

        Cursor cursor = null;
        try {// 查询语句
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(
                        "ifeng_channel",
                        null,
                        "ch_type=?",
                        new String[]{groupType},
                        null,
                        null,
                        "channel_order asc ");
            } else {
                cursor = NBSSQLiteInstrumentation.query(
                        db,
                        "ifeng_channel",
                        null,
                        "ch_type=?",
                        new String[]{groupType},
                        null,
                        null,
                        "channel_order asc ");
            }// 得到游标
            // moveToNext starts before the first row, so this loop visits each row once and does
            // nothing for an empty cursor.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    channelList.add(cursorToChannel(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
        return channelList;
    }

    /**
     * Returns every row of the table with no filter and no ORDER BY, so the order of the list is
     * not fixed. A failed query yields an empty list.
     */
    public ArrayList<Channel> getAllChannels() {
        ArrayList<Channel> channelList = new ArrayList<Channel>();// 频道数组
        SQLiteDatabase db = DatabaseManager.getInstance()
                .openDatabase();

        Cursor cursor = null;
        try {
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(
                        "ifeng_channel",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(
                        db,
                        "ifeng_channel",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    channelList.add(cursorToChannel(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
        return channelList;

    }

    /**
     * Writes each channel with REPLACE inside a single transaction, so either all rows are
     * committed or none are. null entries are skipped. Unlike the query methods, there is no catch
     * here, so an exception reaches the caller after the finally block rolls back and releases the
     * database.
     */
    public void saveChannels(ArrayList<Channel> chList) {
        boolean changed = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            for (Channel item : chList) {
                if (item == null) {
                    continue;
                }
                // _id is put into the values only when the channel already has a positive dbId, so
                // a channel loaded from the table is matched to its own row.
                ContentValues values = channelToValues(item);
                // 更新方式为更新，通过主键自动判定
                long rowId = -1;
                // SQLite REPLACE deletes any row that conflicts with the new one on a primary or
                // unique key and then inserts it. The result is the new row id, or -1 on failure.
                if (!(db instanceof SQLiteDatabase)) {
                    rowId = db.replace("ifeng_channel", null,
                            values);
                } else {
                    rowId = NBSSQLiteInstrumentation.replace(
                            db,
                            "ifeng_channel", null, values);
                }
                if (rowId > 0) {
                    changed = true;
                }
            }
            // Marks the transaction for commit. Without this, endTransaction would roll back every
            // replace in the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        // Observers are told only after the transaction has ended and only if at least one replace
        // returned a positive row id.
        if (changed) {
            notifyChanged();
        }
    }

    /**
     * Inserts one channel and returns the new row id. The result is -1 for a null item or a failed
     * insert, and observers are notified only on success.
     */
    public long insertChannel(Channel item) {
        if (item == null) {
            return -1;
        }

        long result = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = channelToValues(item);
            if (!(db instanceof SQLiteDatabase)) {
                result = db.insert("ifeng_channel", null, values);
            } else {
                result = NBSSQLiteInstrumentation.insert(db,
                        "ifeng_channel", null, values);
            }
            if (result > 0) {
                notifyChanged();
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return result;
    }

    /**
     * 指定插入位置及位移量，改变后面节点的order
     */
    public void shiftChannelOrder(long startIndex, int offset) {
        if (startIndex < 0) {
            return;
        }

        // The table name and the int offset are formatted straight into the SQL text. startIndex
        // and the ch_type value are bound as arguments.
        String sql = String.format(
                "update %s set channel_order=channel_order+%s where channel_order>=? and ch_type=?",
                "ifeng_channel",
                offset);

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql, new Object[]{startIndex,
                        "default_channel"});
            } else {
                NBSSQLiteInstrumentation.execSQL(db, sql,
                        new Object[]{startIndex, "default_channel"});
            }
            // Observers are notified whenever execSQL returns normally, even if no row had an
            // order at or above startIndex.
            notifyChanged();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 批量更新
     */
    public int updateChannels(String whereClause, String[] whereArgs,
                              ContentValues values) {
        if (TextUtils.isEmpty(whereClause)) {
            return 0;
        }

        if (values == null || values.keySet() == null
                || values.keySet().isEmpty()) {
            return 0;
        }

        int result = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (!(db instanceof SQLiteDatabase)) {
                result = db.update("ifeng_channel", values,
                        whereClause, whereArgs);
            } else {
                result = NBSSQLiteInstrumentation.update(db,
                        "ifeng_channel", values, whereClause,
                        whereArgs);
            }
            if (result > 0) {
                notifyChanged();
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return result;
    }

    /**
     * 根据ID批量更新指定字段（针对与某字段有关的多个操作）
     */
    public void updateChannelField(ArrayList<Channel> channelList, String columnName) {
        if (channelList == null || TextUtils.isEmpty(columnName)) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            boolean changed = false;
            for (int i = 0; i < channelList.size(); i++) {
                Channel item = channelList.get(i);
                if (item != null) {
                    ContentValues values = new ContentValues();
                    // Only these three column names put anything into values. For any other name,
                    // values stays empty.
                    if ("channel_order".equals(columnName)) {
                        values.put("channel_order", item.getOrder());
                    } else if ("is_updown_support".equals(columnName)) {
                        values.put("is_updown_support", item.getIsUpdownSupport());
                    } else if ("is_focus_algor".equals(columnName)) {
                        values.put("is_focus_algor", item.getIsFocusAlgor());
                    }
                    int index = -1;
                    if (!(db instanceof SQLiteDatabase)) {
                        index = db.update(
                                "ifeng_channel",
                                values,
                                "channel_id =?",
                                // 指定更新ID
                                new String[]{item.getId()});
                    } else {
                        index = NBSSQLiteInstrumentation.update(
                                db,
                                "ifeng_channel",
                                values,
                                "channel_id =?",
                                // 指定更新ID
                                new String[]{item.getId()});
                    }
                    if (index > 0) {
                        changed = true;
                    }
                }
            }
            // This runs inside the transaction, before setTransactionSuccessful, and only when at
            // least one update hit a row.
            if (changed) {
                notifyChanged();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Applies values to every row of the table in one transaction, with no WHERE clause. Observers
     * are notified only if at least one row changed.
     */
    public void updateAllChannels(ContentValues values) {
        if (values == null) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            int index = -1;
            if (!(db instanceof SQLiteDatabase)) {
                index = db.update("ifeng_channel", values,
                        null, null);
            } else {
                index = NBSSQLiteInstrumentation.update(
                        db,
                        "ifeng_channel",
                        values,
                        null,
                        null);
            }
            if (index > 0) {
                notifyChanged();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 通过频道ID删除对应项
     */
    public int deleteChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return -1;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // A compiled statement with a bound parameter is used because executeUpdateDelete returns
        // the count of deleted rows, which decides whether observers are notified.
        SQLiteStatement statement = db.compileStatement(String.format(
                "DELETE FROM %s WHERE channel_id = ?",
                "ifeng_channel"));
        int result = 0;
        try {
            statement.bindString(1, channelId);
            result = statement.executeUpdateDelete();
            if (result > 0) {
                notifyChanged();
            }
        } finally {
            // Closing the statement frees its compiled SQL before the database is handed back.
            if (statement != null) {
                statement.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return result;
    }

    /**
     * 查询已有频道总数
     */
    public long countChannels(String channelType) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = String.format("SELECT count(*) FROM %s", "ifeng_channel");
        String[] selectionArgs = null;
        try {
            if (!TextUtils.isEmpty(channelType)) {
                sql = sql + String.format(" where %s=? ", "ch_type");
                selectionArgs = new String[]{channelType};
            }
            // longForQuery reads the first column of the first result row, which here is the
            // count. The return inside try still runs the finally block, so the database is
            // released.
            return DatabaseUtils.longForQuery(db, sql, selectionArgs);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Builds a Channel from the cursor's current row, looking up each column by name. Callers
     * query with a null projection, meaning all columns, so every name looked up here is present.
     * Note that both channel_type and ch_type are read, into separate fields.
     */
    private Channel cursorToChannel(Cursor cursor) {
        Channel channel = new Channel();

        channel.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
        channel.setId(cursor.getString(cursor.getColumnIndex("channel_id")));
        channel.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
        channel.setApi(cursor.getString(cursor.getColumnIndex("channel_api")));
        channel.setType(cursor.getString(cursor.getColumnIndex("channel_type")));
        channel.setChannelCache(cursor.getString(cursor.getColumnIndex("channel_cache")));
        channel.setFrom(cursor.getString(cursor.getColumnIndex("channel_from")));
        channel.setIsNew(cursor.getInt(cursor.getColumnIndex("is_new")));
        channel.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        channel.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        channel.setChType(cursor.getString(cursor.getColumnIndex("ch_type")));
        channel.setChoicetype(cursor.getString(cursor.getColumnIndex("choice_type")));
        channel.setOrder(cursor.getInt(cursor.getColumnIndex("channel_order")));
        channel.setIsHot(cursor.getInt(cursor.getColumnIndex("is_hot")));
        channel.setIsFixed(cursor.getInt(cursor.getColumnIndex("is_fixed")));
        channel.setIsFrom(cursor.getInt(cursor.getColumnIndex("is_from")));
        channel.setIsUpdownSupport(cursor.getInt(cursor.getColumnIndex("is_updown_support")));
        channel.setIsFocusAlgor(cursor.getInt(cursor.getColumnIndex("is_focus_algor")));
        channel.setBootVisit(cursor.getInt(cursor.getColumnIndex("boot_visit")));
        channel.setChImg(cursor.getString(cursor.getColumnIndex("ch_img")));
        channel.setChoicename(cursor.getString(cursor.getColumnIndex("choice_name")));
        channel.setNeedRegion(cursor.getInt(cursor.getColumnIndex("need_region")));
        channel.setAutoLocation(cursor.getInt(cursor.getColumnIndex("auto_location")));
        return channel;
    }

    /**
     * Maps a Channel to ContentValues for insert and replace, mirroring cursorToChannel except
     * that _id is optional.
     */
    private ContentValues channelToValues(Channel channel) {
        ContentValues values = new ContentValues();
        // A dbId of zero or less means the channel has no row yet. Leaving _id out lets the column
        // take its default instead of a zero id.
        if (channel.getDbId() > 0) {
            values.put("_id", channel.getDbId());
        }
        values.put("channel_id", channel.getId());
        values.put("channel_name", channel.getName());
        values.put("channel_api", channel.getApi());
        values.put("channel_type", channel.getType());
        values.put("channel_cache", channel.getChannelCache());
        values.put("channel_from", channel.getFrom());
        values.put("is_new", channel.getIsNew());
        values.put("position", channel.getPosition());
        values.put("flag", channel.getFlag());
        values.put("ch_type", channel.getChType());
        values.put("choice_type", channel.getChoicetype());
        values.put("channel_order", channel.getOrder());
        values.put("is_hot", channel.getIsHot());
        values.put("is_fixed", channel.getIsFixed());
        values.put("is_from", channel.getIsFrom());
        values.put("is_updown_support", channel.getIsUpdownSupport());
        values.put("is_focus_algor", channel.getIsFocusAlgor());
        values.put("boot_visit", channel.getBootVisit());
        values.put("ch_img", channel.getChImg());
        values.put("choice_name", channel.getChoicename());
        values.put("need_region", channel.getNeedRegion());
        values.put("auto_location", channel.getAutoLocation());
        return values;
    }

}
