package com.obtaren.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class CacheDbManager {
    public static List<String> pendingDeleteIds;
    private Context context;

    // region 记录类方法

    public void saveRecord(String hashId, String eventJsonStr, String errorPackage) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            ContentValues cv = new ContentValues();
            cv.put(StringCipher.decode(""), eventJsonStr);
            cv.put(StringCipher.decode(""), System.currentTimeMillis());
            if (!TextUtils.isEmpty(errorPackage))
                cv.put(StringCipher.decode(""), IdentityManager.encryptId(context, errorPackage));
            String table = StringCipher.decode("");
            String whereClause = StringCipher.decode("");
            String[] whereArgs = {IdentityManager.encryptId(context, hashId)};
            if (!(db instanceof SQLiteDatabase)) {
                db.update(table, cv, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.update((SQLiteDatabase) db,table, cv, whereClause, whereArgs);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void insertRecord(JSONObject itemObj) {

        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (null == itemObj || (null != itemObj && itemObj.length() < 1)) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            ContentValues cv = buildValues(itemObj);
            if (cv.size() > 1) {
                String table = StringCipher.decode("");
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert(table, null, cv);
                } else {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) db,table, null, cv);
                }

            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    private ContentValues buildValues(JSONObject object) {

        ContentValues cv = new ContentValues();
        if (object.has(StringCipher.decode(""))) {
            String rn = object.optString(StringCipher.decode(""));
            if (!TextUtils.isEmpty(rn)) {
                String encryptData = IdentityManager.encryptId(context, rn);
                cv.put(StringCipher.decode(""), encryptData);
                if (object.has(StringCipher.decode(""))) {
                    long rt = object.optLong(StringCipher.decode(""));
                    cv.put(StringCipher.decode(""), String.valueOf(rt));
                } else {
                    cv.put(StringCipher.decode(""), String.valueOf(System.currentTimeMillis()));
                }
            }
        }
        return cv;

    }
    public void insertWithFallback(JSONObject itemObj) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (null == itemObj || (null != itemObj && itemObj.length() < 1)) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String tbName =  StringCipher.decode("");
            ContentValues cv = buildContentValues(itemObj);
            long rst = -1L;
            if (!(db instanceof SQLiteDatabase)) {
                rst= db.insert(tbName, null, cv);
            } else {
                rst= NBSSQLiteInstrumentation.insert((SQLiteDatabase) db,tbName, null, cv);
            }

            boolean upSuccess = rst != -1;
            if (!upSuccess) {
                String hashId = itemObj.optString(StringCipher.decode(""));
                String eventJsonStr = itemObj.optString(StringCipher.decode(""));
                String errorPackage = "";
                saveRecord(hashId, eventJsonStr, errorPackage);
            }
        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void insertBatch(List<JSONObject> dataList) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (null == dataList || null != dataList && dataList.size() < 1) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject itemObj = dataList.get(i);
                    if (null != itemObj && itemObj.length() > 0) {
                        String table = StringCipher.decode("");
                        ContentValues cv = buildContentValues(itemObj);
                        if (!(db instanceof SQLiteDatabase)) {
                            db.insert(table, null, cv);
                        } else {
                            NBSSQLiteInstrumentation.insert((SQLiteDatabase) db,table, null, cv);
                        }

                    }
                }
            }
        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public String getFirstValue() {
        String v = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return v;

            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(table, null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db,table, null, null, null, null, null, null);
            }
            if (null == cursor) return v;
            int count = 0;
            while (cursor.moveToNext()) {
                if (count >= 10) {
                    return v;
                }
                String key = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                // 解密
                v = IdentityManager.decryptId(context, key);
                if (TextUtils.isEmpty(v)) count++;

            }

        } catch (Throwable t) {

        } finally {
            StreamCloser.close(cursor);
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return v;
    }

    public void insertValue(String v) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (TextUtils.isEmpty(v)) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            ContentValues cv = new ContentValues();
            cv.put(StringCipher.decode(""), IdentityManager.encryptId(context, v));
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.insert(table, null, cv);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db,table, null, cv);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }


    }

    private CacheDbManager() {
    }

    static class SingletonHolder {
        private static CacheDbManager instance = new CacheDbManager();
    }

    public static CacheDbManager getInstance(Context context) {
        SingletonHolder.instance.ensureContext(context);
        return SingletonHolder.instance;
    }

    // 上下文占用
    private void ensureContext(Context context) {
        if (this.context == null) {
            this.context =  ContextHolder.getContext();
        }
    }


    public void deleteUploaded() {

        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            String whereClause = StringCipher.decode("");
            String[] whereArgs = {StringCipher.decode("")};
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, whereClause, whereArgs);
            }
        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void clearRecords() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, null, null);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public JSONArray loadRecords(long maxLimit) {
        JSONArray results = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return null;

            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            results = new JSONArray();
            String table = StringCipher.decode("");
            String orderBy = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(table, null, null, null, null, null, null, orderBy);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db,table, null, null, null, null, null, null, orderBy);
            }
            int lineCount = 0;
            int demageLine = 0;
            while (cursor.moveToNext()) {
                lineCount++;
                if (demageLine >= 10) {
                    break;
                }
                JSONObject object = new JSONObject();
                String s = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                if (TextUtils.isEmpty(s)) {
                    demageLine++;
                }
                String realStr = IdentityManager.decryptId(context,
                        cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));
                if (TextUtils.isEmpty(realStr) || StringCipher.decode("").equalsIgnoreCase(realStr)) {
                    break;
                }
                JsonHelper.putIfValid(context,object, StringCipher.decode(""), NBSJSONArrayInstrumentation.init(realStr)
                        , InfoKeys.RECORD_DATA);
                if (object.length() < 1) {
                    break;
                }
                String hashId = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                JsonHelper.putIfValid(context,object, StringCipher.decode(""), hashId, InfoKeys.HASH_ID);

                // 以300条为区间进行截取
                if (lineCount / 300 > 0) {
                    lineCount %= 300;
                    int bytesLength = String.valueOf(results).getBytes().length;

                    // 合格数据大小
                    if (bytesLength >= maxLimit * 9 / 10) {
                        // 拼接ID大于限额
                        DataUploader.sizeLimitReached = true;
                        break;
                    } else {
                        DataUploader.pendingIds.add(s);
                        // Base64编码
                        byte[] objBytes = Base64.encode(String.valueOf(object).getBytes(), Base64.DEFAULT);
                        results.put(new String(objBytes));
                    }
                } else {
                    DataUploader.pendingIds.add(s);
                    // Base64编码
                    byte[] objBytes = Base64.encode(String.valueOf(object).getBytes(), Base64.DEFAULT);
                    results.put(new String(objBytes));
                }
            }
        } catch (Throwable t) {
            return null;

        } finally {
            StreamCloser.close(cursor);
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return results;
    }

    // region entry相关

    public void insertEntry(ContentValues values) {
        try {
            if (null == values || values.size() < 1) {
                return;
            }
            if (!values.containsKey(StringCipher.decode("")) || !values.containsKey(StringCipher.decode("")) ) {
                return;
            } else {
                String flagValue = values.getAsString(StringCipher.decode(""));
                String stampValue = values.getAsString(StringCipher.decode(""));
                long diffValue = Long.valueOf(flagValue) - Long.valueOf(stampValue);
                if (diffValue < 3000L) {
                    return;
                }
            }
        } catch (Throwable t) {

        }

        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (null == values || (null != values && values.size() < 1)) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            values.put(StringCipher.decode(""), 1);
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.insert(table, null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db,table, null, values);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public JSONArray loadPendingRecords(long maxLimit) {
        JSONArray ret = new JSONArray();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return ret;

            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            //数据获取,id查询
            String table =StringCipher.decode("");
            String orderBy =StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(table, null, null, null, null, null, null,orderBy);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db,table, null, null, null, null, null, null,orderBy);
            }

            int count = 0;
            int demageLine = 0;
            while (cursor.moveToNext()) {
                count++;
                if (demageLine >= 10) {
                    break;
                }
                // appkey判空
                String appkey = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                if (TextUtils.isEmpty(appkey) || "".equals(appkey)) {
                    continue;
                }
                JSONObject json = new JSONObject();
                JsonHelper.putIfValid(context,json,StringCipher.decode(""), appkey, InfoKeys.APP_KEY);
                // 每条数据特征
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decode("")));
                cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                JsonHelper.putIfValid(context,json, StringCipher.decode(""), cursor.getString(cursor.getColumnIndex(StringCipher.decode("")))
                        , InfoKeys.ENTRY_INFO);
                String pkg = IdentityManager.decryptId(context,cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));

                if (TextUtils.isEmpty(pkg)) {
                    demageLine++;
                }
                JsonHelper.putIfValid(context,json, StringCipher.decode(""), pkg, InfoKeys.PACKAGE_NAME);
                String act = IdentityManager.decryptId(context, cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));
                JsonHelper.putIfValid(context,json, StringCipher.decode(""), act, InfoKeys.ACTIVITY_NAME);
                String clazz = IdentityManager.decryptId(context, cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));
                JsonHelper.putIfValid(context,json, StringCipher.decode(""), clazz, InfoKeys.CLASS_NAME);
                JsonHelper.putIfValid(context,json, StringCipher.decode(""), cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))), InfoKeys.ENTRY_EXTRA);

                // 用于更新当前缓存点
                ContentValues values = new ContentValues();
                JSONObject customObject = new JSONObject();
                JsonHelper.putIfValid(context,customObject, StringCipher.decode(""), cursor.getString(cursor.getColumnIndex(StringCipher.decode("")))
                        , InfoKeys.CUSTOM_NAME);
                JsonHelper.putIfValid(context,customObject, StringCipher.decode(""), cursor.getString(cursor.getColumnIndex(StringCipher.decode("")))
                        , InfoKeys.CUSTOM_VALUE);
                JsonHelper.putIfValid(context,customObject, StringCipher.decode(""), cursor.getString(cursor.getColumnIndex(StringCipher.decode("")))
                        , InfoKeys.CUSTOM_TYPE);

                json.put(StringCipher.decode(""), customObject);

                // 每800条检查一次数据大小
                if (count / 800 > 0) {
                    count %= 800;
                    int bytesLength = String.valueOf(ret).getBytes().length;

                    // 以合格数据大小为界限
                    if (bytesLength >= maxLimit * 9 / 10) {
                        // 如果大于限额
                        DataUploader.sizeLimitReached = true;
                        break;
                    } else {
                        ret.put(json);
                        values.put(StringCipher.decode(""), StringCipher.decode(""));
                        String table1 = StringCipher.decode("");
                        String whereClause = StringCipher.decode("");
                        String[] whereArgs = {String.valueOf(id)};
                        if (!(db instanceof SQLiteDatabase)) {
                            db.update(table1, values, whereClause, whereArgs);
                        } else {
                            NBSSQLiteInstrumentation.update((SQLiteDatabase) db,table1, values, whereClause, whereArgs);
                        }

                    }
                } else {
                    ret.put(json);
                    values.put(StringCipher.decode(""), StringCipher.decode(""));
                    String table1 = StringCipher.decode("");
                    String whereClause = StringCipher.decode("");
                    String[] whereArgs = {String.valueOf(id)};

                    if (!(db instanceof SQLiteDatabase)) {
                        db.update(table1, values, whereClause, whereArgs);
                    } else {
                        NBSSQLiteInstrumentation.update((SQLiteDatabase) db,table1, values, whereClause, whereArgs);
                    }
                }
            }

        } catch (Throwable e) {

        } finally {
            StreamCloser.close(cursor);
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return ret;
    }

    public void clearEntries() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, null, null);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void saveEncrypted(JSONObject eventObj) {
        try {
            if (null != eventObj && eventObj.length() > 0) {
                // 获取key时间戳
                String k = eventObj.optString(StringCipher.decode(""));
                if (TextUtils.isEmpty(k)) {
                    k = StringCipher.decode("");
                }
                long factor = Long.parseLong(k);
                String encodeJsStr = TimeXorCodec.encode(String.valueOf(eventObj), factor);
                if (TextUtils.isEmpty(encodeJsStr)) return;
                // 构建 value
                ContentValues cv = new ContentValues();
                cv.put(StringCipher.decode(""), IdentityManager.encryptId(context, encodeJsStr));
                cv.put(StringCipher.decode(""), k);
                cv.put(StringCipher.decode(""), StringCipher.decode(""));
                SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
                if (db != null) {
                    if (!db.isOpen()) {
                        db = DatabaseManager.getInstance(context).openDatabase();
                    }
                    String table = StringCipher.decode("");
                    if (!(db instanceof SQLiteDatabase)) {
                        db.insert(table, null, cv);
                    } else {
                        NBSSQLiteInstrumentation.insert((SQLiteDatabase) db,table, null, cv);
                    }
                }
            }
        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }
    public JSONArray loadDecrypted(long lenLimit) {
        Cursor cursor = null;
        JSONArray array = null;
        try {
            array = new JSONArray();
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return array;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table =StringCipher.decode("");
            String orderBy = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(table, null, null, null, null, null, null,orderBy);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db,table, null, null, null, null, null, null,orderBy);
            }
            // 行内key为空时沿用上一行的值
            long seed = 0L;
            int lineCount = 0;
            int demageLine = 0;
            while (cursor.moveToNext()) {
                lineCount++;
                if (demageLine >= 10) {
                    break;
                }
                int id = cursor.getInt(cursor.getColumnIndex(StringCipher.decode("")));
                String ks = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                if (!TextUtils.isEmpty(ks)) {
                    seed = Long.parseLong(ks);
                }
                String encoded = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                String realStr = IdentityManager.decryptId(context, encoded);
                //解密
                String msg = TimeXorCodec.decode(realStr, seed);
                if (!TextUtils.isEmpty(msg)) {
                    // 以200条为区间进行截取
                    if (lineCount / 200 > 0) {
                        lineCount = lineCount % 200;
                        // 当前以text长度来作为大小的标准
                        int bytesLen = String.valueOf(array).getBytes().length;
                        if (bytesLen >= lenLimit) {
                            DataUploader.sizeLimitReached = true;
                            break;
                        } else {
                            // 行修改状态
                            ContentValues values = new ContentValues();
                            values.put(StringCipher.decode(""), StringCipher.decode(""));
                            String table1 = StringCipher.decode("");
                            String whereClause = StringCipher.decode("");
                            String[] whereArgs = {String.valueOf(id)};
                            if (!(db instanceof SQLiteDatabase)) {
                                db.update(table1, values, whereClause, whereArgs);
                            } else {
                                NBSSQLiteInstrumentation.update((SQLiteDatabase) db,table1, values, whereClause, whereArgs);
                            }

                            array.put(NBSJSONObjectInstrumentation.init(msg));
                        }
                    } else {
                        // 行修改状态
                        ContentValues values = new ContentValues();
                        values.put(StringCipher.decode(""), StringCipher.decode(""));
                        String table1 = StringCipher.decode("");
                        String whereClause = StringCipher.decode("");
                        String[] whereArgs = {String.valueOf(id)};
                        if (!(db instanceof SQLiteDatabase)) {
                            db.update(table1, values, whereClause, whereArgs);
                        } else {
                            NBSSQLiteInstrumentation.update((SQLiteDatabase) db,table1, values, whereClause, whereArgs);
                        }

                        array.put(NBSJSONObjectInstrumentation.init(msg));
                    }
                } else {
                    demageLine++;
                }

            }
        } catch (Throwable t) {

        } finally {
            StreamCloser.close(cursor);
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return array;
    }

    public void deleteByKey() {

        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            String whereClause = StringCipher.decode("");
            String[] whereArgs = {StringCipher.decode("")};
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, whereClause, whereArgs);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }
    public void deleteByIds(List<String> ids) {
        try {
            if (null == ids || ids.size() < 1) {
                return;
            }
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                // 遇到空id即停止删除
                if (TextUtils.isEmpty(id)) {
                    break;
                }
                String table = StringCipher.decode("");
                String whereClause = StringCipher.decode("");
                String[] whereArgs = {id};
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete(table, whereClause, whereArgs);
                } else {
                    NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, whereClause, whereArgs);
                }

            }
        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void clearLogs() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, null, null);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    // endregion

    public void resetFlags() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            String whereClause = StringCipher.decode("");
            String[] whereArgs = {StringCipher.decode("")};
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, whereClause, whereArgs);
            }
            // 更新全部行
            whereClause = null;
            whereArgs = null;
            ContentValues values = new ContentValues();
            values.put(StringCipher.decode(""), StringCipher.decode(""));
            String table1 = StringCipher.decode("");

            if (!(db instanceof SQLiteDatabase)) {
                db.update(table1, values, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.update((SQLiteDatabase) db,table1, values, whereClause, whereArgs);
            }
        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void clearMessages() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, null, null);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void clearValues() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, null, null);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    private ContentValues buildContentValues(JSONObject itemObj) {

        ContentValues values = new ContentValues();
        String tk =   IdentityManager.encryptId(context,itemObj.optString(StringCipher.decode("")));
        values.put(StringCipher.decode(""), tk);
        String t = IdentityManager.encryptId(context,itemObj.optString(StringCipher.decode("")));
        values.put(StringCipher.decode(""), t);
        String data = IdentityManager.encryptId(context,itemObj.optString(StringCipher.decode("")));

        values.put(StringCipher.decode(""), data);
        String flag = itemObj.optString(StringCipher.decode(""));
        values.put(StringCipher.decode(""), flag);
        String td = itemObj.optString(StringCipher.decode(""));
        values.put(StringCipher.decode(""), td);
        return values;

    }
    private JSONObject readRecord(Cursor cursor) {

        JSONObject json = null;
        try {
            json = new JSONObject();
            // 信息解密
            String realStr =  IdentityManager.decryptId(context,cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));
            JsonHelper.putIfValid(context,json, StringCipher.decode(""), realStr, InfoKeys.PACKAGE_NAME);
            String name =IdentityManager.decryptId(context,cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));
            JsonHelper.putIfValid(context,json, StringCipher.decode(""), name, InfoKeys.ACTIVITY_NAME);
            String evt =  IdentityManager.decryptId(context,cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));
            JsonHelper.putIfValid(context,json, StringCipher.decode(""), evt, InfoKeys.CLASS_NAME);

            String customJson =  cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
            JsonHelper.putIfValid(context,json, StringCipher.decode(""), customJson
                    , InfoKeys.CUSTOM_JSON);
            String flag = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
            JsonHelper.putIfValid(context,json,  StringCipher.decode(""), flag, InfoKeys.RECORD_FLAG);
        } catch (Throwable t) {

        }
        return json;
    }
    public List<AppInfoBundle.ItemGroup> loadEntries(long maxLimit) {

        List<AppInfoBundle.ItemGroup> entries = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return null;

            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }

            String table =StringCipher.decode("");

            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(table, null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db,table, null, null, null, null, null, null);
            }

            entries = new ArrayList<AppInfoBundle.ItemGroup>();
            // 用于判断是否超限额

            int sizeCount = 0;
            if (null == pendingDeleteIds) {
                pendingDeleteIds = new ArrayList<String>();
            }
            while (cursor.moveToNext()) {
                if (sizeCount > maxLimit) {
                    DataUploader.sizeLimitReached = true;
                    break;
                }
                String id = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                if (null != id && !"".equals(id)) {
                    pendingDeleteIds.add(id);
                }
                String ec = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
                String s = IdentityManager.decryptId(context, ec);
                sizeCount += s.length();
                JSONObject result =  NBSJSONObjectInstrumentation.init(s);

                // 数据封装

                AppInfoBundle.ItemGroup entry = AppInfoBundle.ItemGroup.fromJson(result);
                if (null != entry)
                    entries.add(entry);
            }
        } catch (Throwable t) {
            return null;

        } finally {
            StreamCloser.close(cursor);
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return entries;
    }
    // endregion

    //缓存读取
    public JSONArray loadRecordsBatch(long maxLimit) {
        JSONArray results=new JSONArray();;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return results;

            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table =StringCipher.decode("");
            String orderBy = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(table, null, null, null, null, null, null,orderBy);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db,table, null, null, null, null, null, null,orderBy);
            }

            if (null == cursor) return results;
            int currentCount = 0;
            int demageLine = 0;
            while (cursor.moveToNext()) {
                currentCount++;
                if (demageLine >= 10) {
                    break;
                }
                // 解密
                String pkg = IdentityManager.decryptId(context,cursor.getString(cursor.getColumnIndex(StringCipher.decode(""))));
                if (!TextUtils.isEmpty(pkg)) {
                    JSONObject obj = readRecord(cursor);
                    if (currentCount / 300 > 0) {
                        currentCount %= 300;
                        int bytesLength = String.valueOf(results).getBytes().length;
                        // 合格数据大小
                        if (bytesLength >= maxLimit * 9 / 10) {
                            // 拼接ID大于限额
                            DataUploader.sizeLimitReached = true;
                            break;
                        } else {
                            results.put(obj);
                        }
                    } else {
                        results.put(obj);
                    }
                } else {
                    demageLine++;
                }

            } // END of while
        } catch (Throwable t) {
            return results;

        } finally {
            StreamCloser.close(cursor);
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return results;
    }

    public void deletePendingIds() {
        if (null == pendingDeleteIds) {
            return;
        }
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;

            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String whereClause = "";
            for (int i = 0; i < pendingDeleteIds.size(); i++) {
                String id = null;
                if (TextUtils.isEmpty(id = pendingDeleteIds.get(i))) {
                    continue;
                }
                String table = StringCipher.decode("");
                whereClause = StringCipher.decode("") + id;
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete(table, whereClause, null);
                } else {
                    NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, whereClause, null);
                }

            }
            pendingDeleteIds.clear();

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

    public void clearCache() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).openDatabase();
            if (db == null) return;
            if (!db.isOpen()) {
                db = DatabaseManager.getInstance(context).openDatabase();
            }
            String table = StringCipher.decode("");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(table, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db,table, null, null);
            }

        } catch (Throwable t) {

        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
    }

}
