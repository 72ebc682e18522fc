/*
 * Records which options a user picked in a vote so the choice can be shown again later. saveVote
 * writes one row per checked option, getVoteItemIds reads the picked item ids back for one
 * question, and hasVoteItems tells whether any pick exists for a vote. Each method opens the
 * shared database through DatabaseManager and closes it in finally; only saveVote uses a
 * transaction. Blank arguments and failures give an early return, null or false instead of an
 * exception.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tortemex.news2.bean.ResultArray;
import com.tortemex.news2.bean.SurveyItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票快照相关表操作类
 * 
 */
@NBSInstrumented
public class VoteDbManager {

	/**
	 * 保存投票快照
	 */
	public void saveVote(String vote_id, ResultArray resultArray) {
		// Nothing is saved unless there is a vote id, a question id and at least two options.
		if (resultArray == null || TextUtils.isEmpty(vote_id)
				|| TextUtils.isEmpty(resultArray.getQuestionid())
				|| resultArray.getOption() == null
				|| resultArray.getOption().size() < 2) {
			return;
		}
		final String question_id = resultArray.getQuestionid();
		final ArrayList<SurveyItem> tempoptions = resultArray.getOption();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			db.beginTransaction();
			for (int i = 0; i < tempoptions.size(); i++) {
				final SurveyItem item = tempoptions.get(i);
				if (item.isChecked()) {
					final String item_id = item.getItemid();
					// Returning here still runs finally, which ends the transaction without
					// marking it successful, so any rows already inserted in this call are rolled
					// back.
					if (TextUtils.isEmpty(item_id)) {
						IfengLogger.logWarning("VoteDBManager", "itemid is null");
						return;
					}
					ContentValues values = new ContentValues();
					values.put("vote_id", vote_id);
					values.put("questionid_id",
							question_id);
					values.put("item_id", item_id);
					// This is a composite of vote, question and item joined by underscores: vote
					// v1, question q2 and item i3 give v1_q2_i3. With CONFLICT_REPLACE, a row that
					// clashes with an existing one on a unique constraint replaces it.
					values.put(
							"question_item_id",
							new StringBuilder().append(vote_id).append("_")
									.append(question_id).append("_")
									.append(item_id).toString());
					values.put("item_title",
							item.getTitle());
					// The logged value is the new row id, or -1 if the insert failed.
					IfengLogger.logWarning("VoteDBManager",
							"insertWithOnConflict:" + 
							NBSSQLiteInstrumentation.insertWithOnConflict(db, "table_vote_items",
									null, values, SQLiteDatabase.CONFLICT_REPLACE));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			IfengLogger.logError("VoteDBManager",
					"insertChoseVote exception:" + e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 查询本地投票的 item_id，没有记录时返回 null
	 */
	public List<String> getVoteItemIds(String vote_id, String question_id) {
		if (TextUtils.isEmpty(vote_id) || TextUtils.isEmpty(question_id)) {
			return null;
		}
		Cursor mCursor = null;
		// 查询
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			String selection = new StringBuilder()
					.append("vote_id")
					.append(" =? ")
					.append("and ")
					.append("questionid_id")
					.append(" =? ").toString();
			String[] selectionArgs = { vote_id, question_id };
			mCursor = NBSSQLiteInstrumentation.query(db,
					"table_vote_items", null, selection,
					selectionArgs, null, null, null);
			List<String> item_ids = null;
			if (mCursor != null) {
				item_ids = new ArrayList<String>();
				while (mCursor.moveToNext()) {
					String item_id = mCursor
							.getString(mCursor
									.getColumnIndex("item_id"));
					item_ids.add(item_id);
				}
				// No matching rows give null rather than an empty list, so callers only need to
				// test for null.
				if (item_ids.isEmpty()) {
					return null;
				}
				return item_ids;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(mCursor);
			DatabaseManager.getInstance().closeDatabase();
		}
		// Reached after an exception or when the cursor is null.
		return null;
	}

	/**
	 * 查询是否存在投票快照
	 */
	public boolean hasVoteItems(String vote_id) {
		if (TextUtils.isEmpty(vote_id)) {
			return false;
		}
		Cursor mCursor = null;
		// 查询
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			String selection = new StringBuilder()
					.append("vote_id")
					.append(" =? ").toString();
			String[] selectionArgs = { vote_id };
			mCursor = NBSSQLiteInstrumentation.query(db,
					"table_vote_items", null, selection,
					selectionArgs, null, null, null);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					String item_id = mCursor
							.getString(mCursor
									.getColumnIndex("item_id"));
					// Stops at the first row with a non-empty item_id; rows with empty ids do not
					// count.
					if (!TextUtils.isEmpty(item_id)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(mCursor);
			DatabaseManager.getInstance().closeDatabase();
		}
		return false;
	}
}
