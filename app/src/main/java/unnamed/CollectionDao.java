/*
 * Saves, looks up and deletes collected articles in one table of a local SQLite database, keyed by
 * a doc id plus an optional guid; an empty guid is matched as a NULL guid column. Each method
 * takes the shared database from DatabaseManager.openDatabase and gives it back with closeDatabase
 * in its finally block, so opens and closes stay paired. Saves first look for an existing row,
 * then insert or replace inside one transaction. Reads turn rows into CollectionBean objects
 * through cursorToBean. Exceptions raised inside the try blocks are printed and turned into a
 * false return or an empty or partial list.
 */
package unnamed;

import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tortemex.news2.bean.CollectionBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
@NBSInstrumented
public class CollectionDao extends DataSetObservable {

    /**
     * 是否收藏
     *
     * @return true收藏 false 未收藏
     */
    public boolean isCollected(String docId, String guid) {
        // Result stays false unless the query returns at least one row; an empty docId returns
        // false at once, without opening the database.
        boolean collected = false;
        if (TextUtils.isEmpty(docId)) {
            return collected;
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            List<String> args = new ArrayList<String>();
            String selection;
            // An empty guid selects rows whose guid column is NULL, so a null guid and an empty
            // string look up the same rows; otherwise docId and guid are both bound as ?
            // arguments, in the order their placeholders appear.
            if (TextUtils.isEmpty(guid)) {
                selection = "doc_id =?" + " and " + "guid" + " is null";
                args.add(docId);
            } else {
                selection = "doc_id =?" + " and " + "guid" + " =?";
                args.add(docId);
                args.add(guid);
            }
            String[] selectionArgs = null;
            if (args.size() > 0) {
                selectionArgs = new String[args.size()];
                args.toArray(selectionArgs);
            }
            // When db is a SQLiteDatabase instance, the query goes through the
            // NBSSQLiteInstrumentation wrapper; the plain db.query call is the other branch, and
            // every method below makes the same choice.
            if (db instanceof SQLiteDatabase) {
                cursor = NBSSQLiteInstrumentation.query(db, "ifeng_collection",
                        null, selection, selectionArgs, null, null, null);
            } else {
                cursor = db.query("ifeng_collection", null, selection, selectionArgs, null, null, null);
            }

            // Any match counts as collected, so two rows for one doc id and guid still give true;
            // an exception thrown above skips this and leaves collected false.
            if (cursor != null && cursor.getCount() > 0) {
                collected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database is handed back, and closeDatabase runs only
            // when openDatabase returned a value, keeping the manager's open and close calls
            // paired.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }

        }
        return collected;
    }
    /**
     * 保存收藏文章（不存在时插入）
     */
    public boolean saveCollection(CollectionBean bean) {
        boolean ret = false;
        if (bean == null) {
            return ret;
        }
        // Opening the database and beginning the transaction sit outside the try, so a failure
        // there reaches the caller as an exception instead of a false return.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Values are written into the SQL text instead of being bound, so each string goes
            // through escapeSql first; the lookup uses the same rule as isCollected, where an
            // empty guid means guid is null.
            String queryString = "select _id from ifeng_collection where doc_id ='" + escapeSql(bean.getDocid()) + "'";
            if (!TextUtils.isEmpty(bean.getGuid())) {
                queryString += " and guid = '" + escapeSql(bean.getGuid()) + "'";
            } else {
                queryString += " and guid is null";
            }
            if (db instanceof SQLiteDatabase) {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, queryString, null);
            } else {
                cursor = db.rawQuery(queryString, null);
            }


            String insertOrUpdateString = "";
            // When a matching row exists, REPLACE INTO writes a row whose _id is
            // bean.getDatabaseId(), replacing whatever row already holds that key; otherwise a
            // plain INSERT leaves _id for SQLite to assign.
            if (cursor != null && cursor.moveToNext()) {
                //修改检索
                if (!TextUtils.isEmpty(bean.getGuid())) {
                    // video_length and slide_count are concatenated inside quotes without
                    // escapeSql, so they are stored as text; cursorToBean turns them back into
                    // ints with Integer.parseInt.
                    insertOrUpdateString = "replace into ifeng_collection (_id,doc_id,type,thumbnail,url,title,guid,source,publish_time,video_length,slide_count) values ("
                            + bean.getDatabaseId() + ",'" + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                            + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getGuid()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                            + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";

                } else {
                    // Without a guid, the guid column is left out of the column list, so the row
                    // gets the column's default instead of a value given here.
                    insertOrUpdateString = "replace into ifeng_collection (_id,doc_id,type,thumbnail,url,title,source,publish_time,video_length,slide_count) values ("
                            + bean.getDatabaseId() + ",'" + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                            + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                            + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";
                }

            } else {
                //插入语句
                if (!TextUtils.isEmpty(bean.getGuid())) {
                    insertOrUpdateString = "insert into ifeng_collection (doc_id,type,thumbnail,url,title,guid,source,publish_time,video_length,slide_count) values ('"
                            + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                            + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getGuid()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                            + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";
                } else {
                    insertOrUpdateString = "insert into ifeng_collection (doc_id,type,thumbnail,url,title,source,publish_time,video_length,slide_count) values ('"
                            + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                            + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                            + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";
                }

            }
            // ret turns true only after execSQL returns without throwing.
            if (!TextUtils.isEmpty(insertOrUpdateString)) {
                if (db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.execSQL(db, insertOrUpdateString);
                } else {
                    db.execSQL(insertOrUpdateString);
                }
                ret = true;
            }
            // Marking success lets endTransaction in finally commit; if anything above throws,
            // this line is skipped and endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // FileUtils2.closeQuietly releases the cursor before the transaction ends and the
            // database is handed back.
            FileUtils2.closeQuietly(cursor);
            if (db != null) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return ret;
    }

    /**
     * 保存收藏文章（不存在时插入）
     */
    public boolean saveCollections(List<CollectionBean> beans) {
        // A null or empty list returns false without opening the database.
        if (beans == null || beans.size() <= 0) {
            return false;
        }
        boolean ret = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        try {
            // One transaction covers the whole list, so the statements for all beans commit
            // together, or none do when an exception skips setTransactionSuccessful.
            db.beginTransaction();
            for (CollectionBean bean :
                    beans) {
                String queryString = "select _id from ifeng_collection where doc_id ='" + escapeSql(bean.getDocid()) + "'";
                if (!TextUtils.isEmpty(bean.getGuid())) {
                    queryString += " and guid = '" + escapeSql(bean.getGuid()) + "'";
                } else {
                    queryString += " and guid is null";
                }
                // The previous bean's cursor is closed before the variable is reassigned, so only
                // one lookup cursor is open at a time; the last one is closed in finally.
                FileUtils2.closeQuietly(cursor);
                if (db instanceof SQLiteDatabase) {
                    cursor = NBSSQLiteInstrumentation.rawQuery(db, queryString, null);
                } else {
                    cursor = db.rawQuery(queryString, null);
                }


                String insertOrUpdateString = "";
                // Each bean gets the same existence check and the same insert-or-replace choice as
                // in saveCollection, including the four statement forms for guid present or
                // absent.
                if (cursor != null && cursor.moveToNext()) {
                    //修改检索
                    if (!TextUtils.isEmpty(bean.getGuid())) {
                        insertOrUpdateString = "replace into ifeng_collection (_id,doc_id,type,thumbnail,url,title,guid,source,publish_time,video_length,slide_count) values ("
                                + bean.getDatabaseId() + ",'" + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                                + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getGuid()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                                + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";
                    } else {
                        insertOrUpdateString = "replace into ifeng_collection (_id,doc_id,type,thumbnail,url,title,source,publish_time,video_length,slide_count) values ("
                                + bean.getDatabaseId() + ",'" + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                                + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                                + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";
                    }
                } else {
                    //插入语句
                    if (!TextUtils.isEmpty(bean.getGuid())) {
                        insertOrUpdateString = "insert into ifeng_collection (doc_id,type,thumbnail,url,title,guid,source,publish_time,video_length,slide_count) values ('"
                                + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                                + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getGuid()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                                + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";
                    } else {
                        insertOrUpdateString = "insert into ifeng_collection (doc_id,type,thumbnail,url,title,source,publish_time,video_length,slide_count) values ('"
                                + escapeSql(bean.getDocid()) + "','" + escapeSql(bean.getType()) + "','" + escapeSql(bean.getThumbnail()) + "','"
                                + escapeSql(bean.getUrl()) + "','" + escapeSql(bean.getTitle()) + "','" + escapeSql(bean.getSource()) + "','" + escapeSql(bean.getPublish_time()) + "','"
                                + bean.getVideo_length() + "','" + bean.getSlide_count() + "')";
                    }
                }
                if (!TextUtils.isEmpty(insertOrUpdateString)) {
                    if (db instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.execSQL(db, insertOrUpdateString);
                    } else {
                        db.execSQL(insertOrUpdateString);
                    }
                    // ret becomes true after the first statement runs and stays true for the rest
                    // of the loop.
                    ret = true;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(cursor);
            if (db != null) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return ret;
    }

    /**
     * 根据文章id(doc id 以 "," 分割)删除收藏
     */
    public boolean deleteByDocIds(String docIds, String guid) {
        // An empty docIds returns false before any parsing or database access.
        if (TextUtils.isEmpty(docIds)) {
            return false;
        }
        boolean ret = false;
        if (docIds.endsWith(",")) {
            docIds = docIds.substring(0, docIds.length() - 1);
        }
        // One trailing comma is cut first, and String.split also drops trailing empty parts:
        // "a,b," gives ["a","b"], while ",," is cut to ",", which splits into an empty array and
        // returns false just below.
        String[] docIdArray = docIds.split(",");
        if (docIdArray == null || docIdArray.length == 0) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            String condition = "delete from ifeng_collection where doc_id in ( ";
            // Each id is escaped, quoted and followed by a comma, and the last comma is removed
            // afterward; for ["a","b"] with guid g this builds delete ... where doc_id in (
            // 'a','b')  and guid = 'g'.
            for (int i = 0; i < docIdArray.length; i++) {
                condition += "'" + escapeSql(docIdArray[i]) + "',";
            }
            if (condition.endsWith(",")) {
                condition = condition.substring(0, condition.length() - 1);
            }
            condition += ") ";
            // Only rows with the given guid, or with a NULL guid when guid is empty, are removed,
            // so the same doc id stored under another guid stays.
            if (!TextUtils.isEmpty(guid)) {
                condition += " and guid = '" + escapeSql(guid) + "'";
            } else {
                condition += " and guid is null";
            }
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, condition);
            } else {
                db.execSQL(condition);
            }
            // 删除语句执行成功即视为成功
            ret = true;
            // Committing keeps the delete. If execSQL throws, this line and the assignment above
            // are both skipped, so ret stays false and endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return ret;
    }

    /**
     * 删除根据docid和guid收藏
     *
     * @return true 数据能够删除
     */
    public boolean deleteCollection(String docId, String guid) {
        // Returns false for an empty docId without opening the database.
        if (TextUtils.isEmpty(docId)) {
            return false;
        }
        boolean ret = false;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String selection;
            List<String> args = new ArrayList<String>();
            // The selection follows the same empty-guid-means-NULL rule, but values are bound as ?
            // arguments here instead of being concatenated.
            if (!TextUtils.isEmpty(guid)) {
                selection = "doc_id =?" + " and " + "guid" + " =?";
                args.add(docId);
                args.add(guid);
            } else {
                selection = "doc_id =?" + " and " + "guid" + " is null";
                args.add(docId);
            }
            String[] selectionArgs = null;
            if (args.size() > 0) {
                selectionArgs = new String[args.size()];
                args.toArray(selectionArgs);
            }

            int deleted;
            if (db instanceof SQLiteDatabase) {
                deleted = NBSSQLiteInstrumentation.delete(db, "ifeng_collection", selection, selectionArgs);
            } else {
                deleted = db.delete("ifeng_collection", selection, selectionArgs);
            }
            // delete returns the number of rows removed, so ret is true only when at least one row
            // matched; several rows with the same doc id and guid are all removed.
            if (deleted > 0) {
                ret = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return ret;
    }


    /**
     * 删除所有本地收藏文章
     */
    public boolean deleteLocalCollections() {
        // Removes every row whose guid is NULL, which is how entries saved without a guid are
        // stored; rows that carry a guid are kept. Returns true only if at least one row was
        // deleted.
        boolean ret = false;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            int deleted;
            if (db instanceof SQLiteDatabase) {
                deleted = NBSSQLiteInstrumentation.delete(db, "ifeng_collection", "guid is null", null);
            } else {
                deleted = db.delete("ifeng_collection", "guid is null", null);
            }
            if (deleted > 0) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return ret;
    }

    /**
     * 根据guid删除收藏文章
     */
    public boolean deleteByGuid(String guid) {
        boolean ret = false;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            String selection;
            List<String> args = new ArrayList<String>();
            // With an empty guid this deletes the NULL-guid rows, the same set
            // deleteLocalCollections removes; otherwise it removes every row with that guid,
            // whatever its doc id.
            if (!TextUtils.isEmpty(guid)) {
                selection = "guid =?";
                args.add(guid);
            } else {
                selection = "guid is null";
            }
            String[] selectionArgs = null;
            if (args.size() > 0) {
                selectionArgs = new String[args.size()];
                args.toArray(selectionArgs);
            }
            int deleted;
            if (db instanceof SQLiteDatabase) {
                deleted = NBSSQLiteInstrumentation.delete(db, "ifeng_collection", selection, selectionArgs);
            } else {
                deleted = db.delete("ifeng_collection", selection, selectionArgs);
            }
            if (deleted > 0) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return ret;
    }

    /**
     * 获取收藏列表
     */
    public ArrayList<CollectionBean> getCollections(String type, String guid) {
        // The list is created before the try, so callers get an empty list instead of null when
        // the query fails or finds nothing.
        ArrayList<CollectionBean> list = new ArrayList<CollectionBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            List<String> args = new ArrayList<String>();
            // The select names every column that cursorToBean reads, so each getColumnIndex call
            // there finds its column.
            StringBuilder querySb = new StringBuilder();
            querySb.append("select ");
            querySb.append("_id");
            querySb.append(",");
            querySb.append("doc_id");
            querySb.append(",");
            querySb.append("type");
            querySb.append(",");
            querySb.append("url");
            querySb.append(",");
            querySb.append("title");
            querySb.append(",");
            querySb.append("thumbnail");
            querySb.append(",");
            querySb.append("create_time");
            querySb.append(",");
            querySb.append("guid");
            querySb.append(",");
            querySb.append("source");
            querySb.append(",");
            querySb.append("publish_time");
            querySb.append(",");
            querySb.append("video_length");
            querySb.append(",");
            querySb.append("slide_count");
            querySb.append(" from ");
            querySb.append("ifeng_collection");
            // The guid condition always opens the WHERE clause, so every type filter below can
            // start with and; its ? argument is added first, matching the order of the
            // placeholders.
            if (!TextUtils.isEmpty(guid)) {
                querySb.append(" where " + String.format("%s ", "guid") + " =? ");
                args.add(guid);
            } else {
                querySb.append(" where " + String.format("%s ", "guid") + " is null");
            }

            if (!TextUtils.isEmpty(type)) {
                // Any type that starts with topic uses the fixed pattern like 'topic_', where _
                // matches exactly one character: stored types such as topic1 or topicA match,
                // while topic and topic12 do not.
                if (type.startsWith("topic")) {
                    querySb.append(" and " + String.format("%s", "type") + " like 'topic_'");
                } else if (type.equals("others")) {
                    // others excludes the five listed types; because != against NULL is not true
                    // in SQL, rows with a NULL type are excluded as well.
                    querySb.append(" and " + String.format("%s", "type") + " !='doc' ");
                    querySb.append(" and " + String.format("%s", "type") + " !='short' ");
                    querySb.append(" and " + String.format("%s", "type") + " !='survey' ");
                    querySb.append(" and " + String.format("%s", "type") + " !='videoPage' ");
                    querySb.append(" and " + String.format("%s", "type") + " !='slide'");

                } else if (TextUtils.equals("doc", type)) {
                    // doc widens the filter to doc, short and survey; the parentheses keep the or
                    // terms from getting around the guid condition.
                    querySb.append(" and (type ='doc' ");
                    querySb.append(" or type ='short' ");
                    querySb.append(" or type ='survey')");
                } else {
                    // Any other type is matched exactly through a bound argument, added to args
                    // after the guid argument.
                    querySb.append(" and " + String.format("%s", "type") + " =? ");
                    args.add(type);
                }
            }
            // Rows come back in descending order of create_time, using SQLite's ordering of the
            // stored values.
            querySb.append(String.format(" order by %s desc", "create_time"));
            String[] selectionArgs = null;
            if (args.size() > 0) {
                selectionArgs = new String[args.size()];
                args.toArray(selectionArgs);
            }
            String queryStr = querySb.toString();
            if (db instanceof SQLiteDatabase) {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, queryStr, selectionArgs);
            } else {
                cursor = db.rawQuery(queryStr, selectionArgs);
            }

            // An exception while mapping a row, for example from parseInt, ends the loop, and the
            // rows read so far are returned.
            while (cursor.moveToNext()) {
                list.add(cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return list;
    }

    /**
     * Builds a new CollectionBean from the cursor's current row; the cursor must come from a query
     * that selects every column named here. Columns that may be NULL are copied only when not
     * NULL, so those fields keep the bean's own defaults.
     */
    private CollectionBean cursorToBean(Cursor cursor) {
        CollectionBean bean = new CollectionBean();
        bean.setDatabaseId(cursor.getInt(cursor.getColumnIndex("_id")));
        bean.setDocid(cursor.getString(cursor.getColumnIndex("doc_id")));
        bean.setType(cursor.getString(cursor.getColumnIndex("type")));
        bean.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        // create_time is parsed by TimeUtils.parseTime and divided by 1000 before the int cast; a
        // parsed value of 1700000000123 becomes 1700000000.
        bean.setCtime((int) (TimeUtils.parseTime(cursor.getString(cursor.getColumnIndex("create_time"))) / 1000L));
        int guidCol = cursor.getColumnIndex("guid");
        if (cursor.getString(guidCol) != null) {
            bean.setGuid(cursor.getString(guidCol));
        }
        int sourceCol = cursor.getColumnIndex("source");
        if (cursor.getString(sourceCol) != null) {
            bean.setSource(cursor.getString(sourceCol));
        }
        int pulishTimeCol = cursor.getColumnIndex("publish_time");
        if (cursor.getString(pulishTimeCol) != null) {
            bean.setPublish_time(cursor.getString(pulishTimeCol));
        }
        int videoLengCol = cursor.getColumnIndex("video_length");
        // The value is read as a string and parsed with Integer.parseInt, which throws
        // NumberFormatException on non-numeric text and ends the caller's read loop.
        if (cursor.getString(videoLengCol) != null) {
            bean.setVideo_length(Integer.parseInt(cursor.getString(videoLengCol)));
        }
        int slideCountCol = cursor.getColumnIndex("slide_count");
        if (cursor.getString(slideCountCol) != null) {
            bean.setSlide_count(Integer.parseInt(cursor.getString(slideCountCol)));
        }
        return bean;
    }

    /**
     * 转义单引号，用于拼接到 SQL 的字符串字面量中
     */
    private static String escapeSql(Object value) {
        // String.valueOf turns any value, including numbers, into text, then each single quote is
        // doubled so the text stays inside a '...' literal: it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }
}
