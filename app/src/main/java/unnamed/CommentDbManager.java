/*
 * Stores comments locally in the COMMENT_ITEM table and reads them back as Comment beans, with the
 * parent list kept as a blob through ListSerializer. One lazily created instance wraps a
 * CommentDbHelper built from the application context. Every public method is synchronized on that
 * instance. Each call opens the database, works inside a transaction and closes the database in
 * finally, so calls never share an open handle. Failures are logged and swallowed: reads return
 * whatever rows were gathered, and writes leave the table unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Comment;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;

@NBSInstrumented
public class CommentDbManager {
    private SQLiteOpenHelper dbHelper;
    /**
     * Created on first getInstance call. The double null check takes the class lock only while
     * instance is still unset.
     */
    private static CommentDbManager instance;
    private CommentDbManager(Context context){
        dbHelper = new CommentDbHelper(context);
    }
    public static CommentDbManager getInstance(){
        if (instance == null) {
            synchronized (CommentDbManager.class){
                if (instance == null) {
                    instance = new CommentDbManager(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Returns this document's stored comments, newest first, ordered by descending _id. Every row
     * is marked as a sent comment. Returns an empty list if none match or the query fails.
     */
    public synchronized ArrayList<Comment> getCommentsByDocId(String docId){
        ArrayList<Comment> commentList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // setTransactionSuccessful runs before the cursor is read, but the transaction stays
            // open until endTransaction in finally. The rows are therefore read inside it.
            db.beginTransaction();
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query("COMMENT_ITEM", null, "doc_id =? ", new String[]{docId}, null, null, "_id DESC");
            } else {
                cursor = NBSSQLiteInstrumentation.query(db, "COMMENT_ITEM", null, "doc_id =? ", new String[]{docId}, null, null, "_id DESC");
            }
            db.setTransactionSuccessful();
            while(cursor.moveToNext()){
                Comment comment = new Comment();
                comment.setSendComment(true);
                comment.setComment_contents(cursor.getString(cursor.getColumnIndex("content")));
                comment.setIp_from(cursor.getString(cursor.getColumnIndex("ip_from")));
                comment.setUserFace(cursor.getString(cursor.getColumnIndex("thumbnail")));
                comment.setCurrentTime(cursor.getLong(cursor.getColumnIndex("current_time")));
                comment.setDocId(cursor.getString(cursor.getColumnIndex("doc_id")));
                // The parent blob is turned back into a list by ListSerializer, the reverse of
                // serialize in the insert methods. A blob it cannot read throws here, and the rows
                // added so far are returned.
                comment.setParent(ListSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex("parent"))));
                commentList.add(comment);
            }
        } catch(Exception e){
            IfengLogger.logError("tag","getCommentListData exception");
            e.printStackTrace();
        } finally {
            if(db != null){
                db.endTransaction();
            }
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return commentList;
    }

    /**
     * Returns the comments that carry a user-center comment id, oldest first, along with that id,
     * guid and reply nickname. insertComments never writes these columns, so only rows stored by
     * insertComment with a comment id can appear.
     */
    public synchronized ArrayList<Comment> getUserCenterComments(){
        ArrayList<Comment> commentList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            if (!(db instanceof SQLiteDatabase)) {
                // The bound text "NULL" excludes rows whose id is literally that string. A row
                // whose column is SQL NULL is also excluded, because NULL <> 'NULL' is not true in
                // SQLite.
                cursor = db.query("COMMENT_ITEM", null, "user_center_comment_id<>?  ", new String[]{"NULL"}, null, null, "_id ASC");
            } else {
                cursor = NBSSQLiteInstrumentation.query(db, "COMMENT_ITEM", null, "user_center_comment_id<>?  ", new String[]{"NULL"}, null, null, "_id ASC");
            }
            db.setTransactionSuccessful();
            while(cursor.moveToNext()){
                Comment comment = new Comment();
                comment.setSendComment(true);
                comment.setComment_contents(cursor.getString(cursor.getColumnIndex("content")));
                comment.setComment_id(cursor.getString(cursor.getColumnIndex("user_center_comment_id")));
                comment.setIp_from(cursor.getString(cursor.getColumnIndex("ip_from")));
                comment.setUserFace(cursor.getString(cursor.getColumnIndex("thumbnail")));
                comment.setCurrentTime(cursor.getLong(cursor.getColumnIndex("current_time")));
                comment.setDocId(cursor.getString(cursor.getColumnIndex("doc_id")));
                comment.setGuid(cursor.getString(cursor.getColumnIndex("user_center_guid")));
                comment.setReplyNickName(cursor.getString(cursor.getColumnIndex("user_center_reply_nickname")));
                comment.setParent(ListSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex("parent"))));
                commentList.add(comment);
            }
        } catch(Exception e){
            IfengLogger.logError("tag","getCommentListData exception");
            e.printStackTrace();
        } finally {
            if(db != null){
                db.endTransaction();
            }
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return commentList;
    }

    /**
     * Inserts all comments in one transaction. If any row throws, setTransactionSuccessful is
     * skipped and none are kept. A null list throws inside the try and is only logged.
     */
    public synchronized void insertComments(ArrayList<Comment> commentList){
        SQLiteDatabase db = null;
        ContentValues values;
        Iterator<Comment> iterator;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(iterator = commentList.iterator(); iterator.hasNext();) {
                Comment comment = iterator.next();
                values = new ContentValues();
                values.put("doc_id", comment.getDocId());
                values.put("content", comment.getComment_contents());
                values.put("ip_from", comment.getIp_from());
                // The parent list is stored as a serialized blob and read back with
                // ListSerializer.deserialize.
                values.put("parent", ListSerializer.serialize(comment.getParent()));
                values.put("thumbnail", comment.getUserFace());
                values.put("current_time", comment.getCurrentTime());
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert("COMMENT_ITEM", null, values);
                } else {
                    NBSSQLiteInstrumentation.insert(db, "COMMENT_ITEM", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch(Exception e) {
            IfengLogger.logError("tag","insertCommentItem exception");
            e.printStackTrace();
        } finally{
            if(db != null){
                db.endTransaction();
                db.close();
            }
        }

    }

    /**
     * Inserts one comment. The three user-center columns are written only when their values are
     * non-null, so other comments leave them empty and getUserCenterComments skips them.
     */
    public synchronized void insertComment(Comment comment){
        SQLiteDatabase db = null;
        ContentValues values;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            values = new ContentValues();
            values.put("doc_id", comment.getDocId());
            values.put("content", comment.getComment_contents());
            values.put("ip_from", comment.getIp_from());
            values.put("parent", ListSerializer.serialize(comment.getParent()));
            values.put("thumbnail", comment.getUserFace());
            values.put("current_time", comment.getCurrentTime());
            if(comment.getComment_id() != null){
                values.put("user_center_comment_id", comment.getComment_id());
            }
            if(comment.getReplyNickName() != null){
                values.put("user_center_reply_nickname", comment.getReplyNickName());
            }
            if(comment.getGuid() != null){
                values.put("user_center_guid", comment.getGuid());
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.insert("COMMENT_ITEM", null, values);
            } else {
                NBSSQLiteInstrumentation.insert(db, "COMMENT_ITEM", null, values);
            }
            db.setTransactionSuccessful();
        } catch(Exception e) {
            IfengLogger.logError("tag","insertCommentItem exception");
            e.printStackTrace();
        } finally{
            if(db != null){
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Deletes every row whose user-center comment id equals the given id. A null id matches no
     * rows, because = NULL is never true.
     */
    public synchronized void deleteCommentByCommentId(String comment_id) {
        SQLiteDatabase db = null;
        String cmd = "";
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 评论ID作为绑定参数传入，避免拼接SQL
            cmd = "delete from COMMENT_ITEM where user_center_comment_id = ?";
            Object[] bindArgs = new Object[]{comment_id};
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(cmd, bindArgs);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, cmd, bindArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IfengLogger.logError("tag", "deteleCollection is error");
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Deletes comments stored more than one day ago, judged by their saved current_time in
     * milliseconds.
     */
    public synchronized void deleteExpiredComments(){
        SQLiteDatabase db = null;
        String cmd = "";
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. If the clock reads 1,000,000,000,000, the cutoff
        // becomes 999,913,600,000, and rows below it are removed.
        long expiredTime = 24 * 60 * 60 * 1000;
        long currentTime = System.currentTimeMillis() - expiredTime;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The column is double-quoted because CURRENT_TIME is an SQLite keyword. Unquoted, it
            // would compare against the current time-of-day value instead of the column.
            cmd = "delete from COMMENT_ITEM where \"current_time\" < " + currentTime ;
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(cmd);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, cmd);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IfengLogger.logError("tag", "deteleCollection is error");
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

}
