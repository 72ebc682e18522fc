/*
 * Keeps a list of splash ad ids in a local table: add one, read them all, delete one, or clear
 * them. Each method borrows the database from the shared DatabaseManager and hands it back with
 * closeDatabase in finally, so every openDatabase is matched by one close even when a statement
 * throws. The statements run without an explicit transaction, and errors are logged rather than
 * thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SplashAdDbManager {

	public void insertAdId(String adId) {
		// Empty ids are dropped before the database is opened, so no open/close pair happens for
		// them.
		if (TextUtils.isEmpty(adId)) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("ad_id", adId);
			// A failed insert is only logged, and the caller gets no result.
			NBSSQLiteInstrumentation.insert(db, "ifeng_splash_ad_ids", null, values);
		} catch (Exception e) {
			IfengLogger.logError("SplashAdDBManager", "insertSplashAd exception:" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public List<String> getAllAdIds() {
		// 查询
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		List<String> ads = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "ifeng_splash_ad_ids", null,
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				String adId = cursor.getString(cursor
						.getColumnIndex("ad_id"));
				// Rows with a null or empty ad_id are skipped, so the list may be shorter than the
				// row count; on failure the ids read so far are returned.
				if (!TextUtils.isEmpty(adId)) {
					ads.add(adId);
				}
			}
		} catch (Exception e) {
			IfengLogger.logError("SplashAdDBManager", "getAllSplashAdIds exception:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return ads;
	}

	public boolean clearAllAds() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			NBSSQLiteInstrumentation.delete(db, "ifeng_splash_ad_ids", null, null);
			// The finally block still closes the database before this true reaches the caller.
			return true;
		} catch (Exception e) {
			IfengLogger.logError("SplashAdDBManager", "clearAllData exception:" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return false;
	}

	public boolean deleteAdId(String adId) {
		if (TextUtils.isEmpty(adId)) {
			return false;
		}
		boolean isSuccess = false;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			final StringBuilder selectionBuilder = new StringBuilder();
			selectionBuilder.append("ad_id").append(" == ? ");
			NBSSQLiteInstrumentation.delete(db, "ifeng_splash_ad_ids", selectionBuilder.toString(), new String[] { adId });
			// This is true whenever delete did not throw, including when no row held this id.
			isSuccess = true;
		} catch (Exception e) {
			IfengLogger.logError("SplashAdDBManager", "deleteSplashAdIdBy exception:" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return isSuccess;
	}

}
