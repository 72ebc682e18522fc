/*
 * Creates and upgrades the local SQLite table of received push records, at schema version 3, with
 * every statement going through the instrumentation wrapper's execSQL.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 推送记录数据库的创建与升级
 */

@NBSInstrumented
class PushDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The database file is push_record.db at version 3; raising the version number makes the open
	 * helper call onUpgrade with the stored version.
	 */
	public PushDatabaseHelper(Context context) {
		super(context, "push_record.db", null,
				3);
	}

	/**
	 * 创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
			// title is the primary key, so a second record with an equal title is rejected by
			// SQLite; IF NOT EXISTS keeps a repeat run from failing.
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS push_record (title varchar(100) primary key, id varchar(100), aid varchar(100), type varchar(10) , message varchar(200), sound varchar(200), passThroughWindow INTEGER, push_message_type INTEGER, msgResouce INTEGER, time INTEGER, notifi_id INTEGER, displayCount INTEGER, img varchar(100), date varchar(100), show_Notification_Flag INTEGER, runAccessStatistic INTEGER, is_show INTEGER, isClick INTEGER, extra varchar(300), pushtype varchar(100))");
	}

	/**
	 * 版本升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only old versions 1 and 2 are handled; a version-1 database gets both missing columns,
		// while a version-2 one only lacks extra.
		switch (oldVersion) {
		case 1:
				// SQLite 每条 ALTER TABLE 只能添加一列
				NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE push_record add pushtype varchar(100)");
				NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE push_record add extra varchar(300)");
				break;
		case 2:
				NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE push_record add extra varchar(300)");
				break;
		}
	}
}
