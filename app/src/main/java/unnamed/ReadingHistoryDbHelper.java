/*
 * Keeps reading history in reading_history.db, schema version 10, as one NEWS_READING_HISTORY
 * table with one row per ARTICLE_ID. onCreate and the upgrade from below version 3 both build the
 * table from CREATE_READING_HISTORY_SQL, so fresh and rebuilt tables match. An oldVersion of
 * exactly 3 instead deletes the videoshortimg rows, and any other version changes nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class ReadingHistoryDbHelper extends SQLiteOpenHelper{

	 /**
	  * ARTICLE_ID is the PRIMARY KEY, so a second row for the same article fails or replaces,
	  * depending on the insert's conflict rule. TYPE and READED_TIME are NOT NULL.
	  */
	 private static final String CREATE_READING_HISTORY_SQL = new StringBuilder()
		 .append("CREATE TABLE IF NOT EXISTS ").append("NEWS_READING_HISTORY").append("( ")
		 .append("LINK_URL").append(" TEXT, ")
		 .append("ARTICLE_ID").append(" VARCHAR(30) PRIMARY KEY, ")
		 .append("TITLE").append(" TEXT, ")
		 .append("TYPE").append(" VARCHAR(10) NOT NULL, ")
		 .append("READED_TIME").append(" DATE NOT NULL, ")
		 .append("DEVICE_ID").append(" VARCHAR(21), ")
		 .append("USER_ID").append(" VARCHAR(21), ")
		 .append("PAGE_ATTRIBUTE_SRC").append(" VARCHAR(50) ")
		 .append(");").toString();
	 
	 
	 /**
	  * Protected, so only this package and subclasses can construct it.
	  */
	 protected ReadingHistoryDbHelper(Context context) {
			super(context, "reading_history.db", null, 10);
		}
	 

	 @Override
	 public void onCreate(SQLiteDatabase db) {
		 if (!(db instanceof SQLiteDatabase)){
			 db.execSQL(CREATE_READING_HISTORY_SQL);
		 }else{
			 NBSSQLiteInstrumentation.execSQL(db, CREATE_READING_HISTORY_SQL);
		 }
	 }

	 /**
	  * 1.将读取历史表重命名为temp_history
	  * 2.删除temp_history表articleId为null和重复的数据
	  * 3.重新创建NEWS_READING_HISTORY表
	  * 4.再次插入临时表的数据到NEWS_READING_HISTORY
	  * 5.删除临时表
	  */
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 if(oldVersion<3) {
			 db.beginTransaction();
			 if (!(db instanceof SQLiteDatabase)){
				 db.execSQL("ALTER TABLE NEWS_READING_HISTORY RENAME TO temp_history");
			 }else{
				 NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE NEWS_READING_HISTORY RENAME TO temp_history");
			 }
			 if (!(db instanceof SQLiteDatabase)){
				 
				 db.execSQL("DELETE FROM temp_history WHERE ARTICLE_ID = '' OR ARTICLE_ID IS NULL");
			 }else{
				 NBSSQLiteInstrumentation.execSQL(db, "DELETE FROM temp_history WHERE ARTICLE_ID = '' OR ARTICLE_ID IS NULL");
			 }
			 if (!(db instanceof SQLiteDatabase)){
				 // Keeps the row with the highest rowid for each ARTICLE_ID; for example, rows 2
				 // and 5 for one article leave only row 5. Without this step, the copy into the
				 // PRIMARY KEY table below would hit duplicates.
				 db.execSQL("DELETE FROM temp_history WHERE rowid NOT IN(SELECT MAX(rowid) rowid FROM temp_history GROUP BY ARTICLE_ID)");
			 }else{
				 NBSSQLiteInstrumentation.execSQL(db, "DELETE FROM temp_history WHERE rowid NOT IN(SELECT MAX(rowid) rowid FROM temp_history GROUP BY ARTICLE_ID)");
			 }
			 if (!(db instanceof SQLiteDatabase)){
				 db.execSQL(CREATE_READING_HISTORY_SQL);
			 }else{
				 
				 NBSSQLiteInstrumentation.execSQL(db, CREATE_READING_HISTORY_SQL);
			 }
			 if (!(db instanceof SQLiteDatabase)){
				 // Copies by position with no column list, so the SELECT order must match
				 // CREATE_READING_HISTORY_SQL. PAGE_ATTRIBUTE_SRC gets '' in every copied row.
				 db.execSQL("INSERT INTO NEWS_READING_HISTORY SELECT LINK_URL, ARTICLE_ID, TITLE, TYPE, READED_TIME, DEVICE_ID, USER_ID, ''  FROM temp_history");
			 }else{
				 
				 NBSSQLiteInstrumentation.execSQL(db, "INSERT INTO NEWS_READING_HISTORY SELECT LINK_URL, ARTICLE_ID, TITLE, TYPE, READED_TIME, DEVICE_ID, USER_ID, ''  FROM temp_history");
			 }
			 if (!(db instanceof SQLiteDatabase)){
				 db.execSQL("drop table temp_history");
			 }else{
				 NBSSQLiteInstrumentation.execSQL(db, "drop table temp_history");

			 }
			 // Marks the rebuild successful so that endTransaction commits it.
			 db.setTransactionSuccessful();
			 db.endTransaction();
		 }
		 // This is a separate if rather than an else, but only a stored version of exactly 3 runs
		 // it, so versions 1 and 2 get the rebuild only. setTransactionSuccessful comes before the
		 // delete, so endTransaction commits the delete.
		 if(oldVersion == 3){
			 db.beginTransaction();
			 db.setTransactionSuccessful();
			 if (!(db instanceof SQLiteDatabase)){
				 db.execSQL("DELETE FROM NEWS_READING_HISTORY WHERE TYPE = 'videoshortimg' ");
			 }else{
				 NBSSQLiteInstrumentation.execSQL(db, "DELETE FROM NEWS_READING_HISTORY WHERE TYPE = 'videoshortimg' ");
			 }
			 db.endTransaction();
		 }
	 }

}
