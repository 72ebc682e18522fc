/*
 * Stores the search keywords a user has entered in a local SQLite table, one row per keyword with
 * an optional wemedia_id and a timestamp, and reads them back newest first. One lazily created
 * instance holds one open helper built on the application context. Every public method opens the
 * database, runs its statement inside a transaction, and then ends the transaction and closes the
 * database in finally. Failures are printed and reported as false or an empty list rather than
 * thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.SearchKeyWord;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史数据库管理
 */
@NBSInstrumented
public class SearchHistoryDbManager {
	/**
	 * Created on the first call to getInstance and reused afterwards, so all callers share one
	 * helper.
	 */
	private static SearchHistoryDbManager instance;
	private SQLiteOpenHelper dbHelper;
	/**
	 * The pattern is zero-padded with the most significant field first, so the text of two
	 * timestamps compares in the same order as the times; this is what lets getSearchHistory and
	 * trimHistory sort update_date as a string. SimpleDateFormat is not thread-safe, and every
	 * caller of saveKeyWord uses this one object.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss.SSS");

	private SearchHistoryDbManager(Context mContext) {
		dbHelper = new SearchDbHelper(mContext);
	}

	public static SearchHistoryDbManager getInstance() {
		// The unlocked test skips locking once the instance exists; the second test inside the
		// lock stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (CommentDbManager.class) {
				if (instance == null) {
					instance = new SearchHistoryDbManager(IfengNewsApp
							.getInstance());
				}
			}
		}
		return instance;
	}

	/**
	 * 获取最近num条关键字，num <= 0 时不限制条数
	 */
	public List<SearchKeyWord> getSearchHistory(int num) {
		List<SearchKeyWord> keyWords = new ArrayList<SearchKeyWord>();

		Cursor mCursor = null;
		SQLiteDatabase db = null;

		String limitString = null;

		// A num of 0 or below leaves the limit null, so the query has no LIMIT clause and returns
		// every row; a num of 5 gives LIMIT 5.
		if (num > 0) {
			limitString = String.valueOf(num);
		}

		try {
			// 获取可读数据库
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			
			// distinct is true and all columns are selected, so only rows that are equal in every
			// column collapse into one; rows come newest update_date first.
			mCursor = NBSSQLiteInstrumentation.query(
				db, true, "history", null, null, null, null, null,
					"update_date DESC",
					limitString);

			db.setTransactionSuccessful();
			while (mCursor.moveToNext()) {
				SearchKeyWord keyWord = new SearchKeyWord();
				keyWord.setKeyWord(mCursor
						.getString(mCursor
								.getColumnIndex("key_word")));
				keyWord.setWeMediaId(mCursor
						.getString(mCursor
								.getColumnIndex("wemedia_id")));
				keyWords.add(keyWord);
			}

		} catch (Exception e) {
			// On any failure the keywords read so far are returned, so the result may be empty but
			// is never null.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return keyWords;
	}

	/**
	 * 保存搜索关键字
	 */
	public boolean saveKeyWord(String key_word, String updateDate,
			String weMediaId) {
		boolean isSuccess = false;
		// updateDate is only checked for being non-empty; the timestamp that is stored comes from
		// the current time below.
		if (TextUtils.isEmpty(key_word) || TextUtils.isEmpty(updateDate)) {
			return isSuccess;
		}
		SQLiteDatabase db = null;
		try {
			// 获取可写数据库
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("key_word", key_word);
			// Without an id the column is left out of the row, so on insert it takes the column
			// default.
			if (!TextUtils.isEmpty(weMediaId)) {
				values.put("wemedia_id",
						weMediaId);
			}
			values.put("update_date",
					dateFormat.format(TimeUtils.getCurrentDate()));

			// replace inserts the row; if the row clashes with an existing row on a unique
			// constraint, it deletes that row and inserts this one, which refreshes the keyword's
			// date.
			NBSSQLiteInstrumentation.replace(db, "history", null,
					values);
			db.setTransactionSuccessful();

			// This is set whatever row id replace returns, so a -1 result still reports true.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * 删除指定关键词
	 */
	public boolean deleteKeyWord(String keyWord) {

		boolean isSuccess = false;

		if (TextUtils.isEmpty(keyWord)) {
			return isSuccess;
		}
		SQLiteDatabase db = null;
		try {
			// 获取可写数据库
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			final StringBuilder selectionBuilder = new StringBuilder();
			// The keyword is an exact match bound as an argument; the method returns true even
			// when no row held it.
			selectionBuilder.append("key_word")
					.append(" == ? ");

			NBSSQLiteInstrumentation.delete(db, "history", selectionBuilder.toString(),
					new String[] { keyWord });
			db.setTransactionSuccessful();

			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * 清空所有历史记录
	 */
	public boolean clearHistory() {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			// 获取可写数据库
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			// A null where clause deletes every row of the table.
			NBSSQLiteInstrumentation.delete(db, "history", null, null);
			db.setTransactionSuccessful();

			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * 保留前N条，删除其他
	 */
	public boolean trimHistory(int num) {
		boolean isSuccess = false;
		// Keeping zero or fewer rows is refused, and the method reports false without touching the
		// table.
		if (num <= 0) {
			return isSuccess;
		}
		SQLiteDatabase db = null;
		try {
			// 获取可写数据库
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			final StringBuilder selectionBuilder = new StringBuilder();
			// The clause reads (SELECT COUNT(key_word) FROM history) > num AND key_word IN (SELECT
			// key_word FROM history ORDER BY update_date DESC LIMIT count OFFSET num). The inner
			// select skips the num newest rows and takes all the rest, and those rows are deleted.
			// Example: 12 rows and num 10 give 12 > 10, so the two oldest keywords are removed;
			// with 8 rows the first test fails and nothing is deleted.
			selectionBuilder
					.append(" ( SELECT COUNT(")
					.append("key_word")
					.append(") FROM ")
					.append("history")
					.append(" ) ").append(" > ").append(num)
					.append(" AND ")
					.append("key_word")
					.append(" IN")
					.append(" ( SELECT ")
					.append("key_word")
					.append(" FROM ")
					.append("history")
					.append(" ORDER BY ")
					.append("update_date")
					.append(" DESC LIMIT ( SELECT COUNT(")
					.append("key_word")
					.append(") FROM ")
					.append("history")
					.append(" ) OFFSET ").append(num).append(" )");

			NBSSQLiteInstrumentation.delete(db, "history",
					selectionBuilder.toString(), null);
			db.setTransactionSuccessful();

			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isSuccess;
	}
}
