/*
 * Creates and migrates the ifeng_main.db SQLite database at schema version 11, which holds
 * channel, download, collection, splash ad id and vote item tables. A fresh install builds every
 * table through createAllTables. onUpgrade walks a fall-through switch from the stored version,
 * adding columns and tables step by step. Any exception during an upgrade, and any downgrade to a
 * different version, ends in dropAllTables, which drops the tables and rebuilds an empty schema,
 * so stored rows are lost. Each statement goes through NBSSQLiteInstrumentation.execSQL when db is
 * an SQLiteDatabase instance, and through db.execSQL otherwise.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
class MainDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "aym";

	/**
	 * SQLiteOpenHelper compares version 11 with the stored version, so a file stored at 10 gets
	 * onUpgrade(db, 10, 11) and runs only case 10. Raising this number without adding a matching
	 * case changes nothing, since such an oldVersion falls to default.
	 */
	public MainDbHelper(Context context) {
		super(context, "ifeng_main.db", null, 11);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLogger.logDebug(TAG, "onCreate");
		// Runs only when the database file is new and no table exists yet, which matters because
		// createChannelTable has no IF NOT EXISTS.
		createAllTables(db);
	}

	/**
	 * Builds the full current schema and is reused by dropAllTables to rebuild it. The tables do
	 * not depend on each other, but ifeng_channel uses plain CREATE TABLE, so calling this while
	 * that table exists throws.
	 */
	private void createAllTables(SQLiteDatabase db) {
		createChannelTable(db);
		createDownloadBaseTable(db);
		createDownloadExtendAppTable(db);
		createCollectionTable(db);
		createSplashAdIdsTable(db);
		createVoteItemsTable(db);
	}

	private void dropAllTables(SQLiteDatabase db) {
		// This holds for any non-null db, so each pair below takes the
		// NBSSQLiteInstrumentation.execSQL branch; the flag is computed once and reused for every
		// drop.
		boolean isInstr = db instanceof SQLiteDatabase;

		if (!isInstr){
			// IF EXISTS makes each drop a no-op for a table that was never created, so a failure
			// midway through an upgrade, before the later tables exist, still drops cleanly.
			db.execSQL("DROP TABLE IF EXISTS ifeng_channel");
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS ifeng_channel");
		}
		if (!isInstr){
			// ifeng_theme is dropped here but createAllTables never creates it, so it is absent
			// after a rebuild.
			db.execSQL("DROP TABLE IF EXISTS ifeng_theme");
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS ifeng_theme");
		}
		if (!isInstr){
			db.execSQL("DROP TABLE IF EXISTS table_download_base");
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS table_download_base");
		}
		if (!isInstr){
			db.execSQL("DROP TABLE IF EXISTS table_download_extend_app");
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS table_download_extend_app");
		}
		if (!isInstr){
			db.execSQL("DROP TABLE IF EXISTS ifeng_collection");
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS ifeng_collection");
		}
		if (!isInstr){
			db.execSQL("DROP TABLE IF EXISTS ifeng_splash_ad_ids");
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS ifeng_splash_ad_ids");
		}
		if (!isInstr){
			db.execSQL("DROP TABLE IF EXISTS table_vote_items");
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS table_vote_items");
		}
		// Rebuilds after the drops; ifeng_channel must already be dropped above, because its
		// CREATE has no IF NOT EXISTS.
		createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.logVerbose(TAG, "onUpgrade,oldVersion = " + oldVersion + 
				",newVersion = " + newVersion);
		// Any exception from a step is caught below, so onUpgrade returns normally and the caller
		// gets an empty current schema instead of an error.
		try {
			// each step falls through to the later ones
			switch (oldVersion) {
			// Example: oldVersion 4 runs the auto_location column, then the download, collection,
			// splash and vote tables. Case 10 is skipped, as the collection table is created with
			// its four columns. oldVersion 1 runs every step except case 10.
			case 1:
				if (!(db instanceof SQLiteDatabase)){
					// ADD without a default leaves the new column NULL in every existing row.
					db.execSQL("ALTER TABLE ifeng_channel ADD boot_visit INTEGER ");
				}else{
					NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD boot_visit INTEGER ");
				}
			case 2:
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_channel ADD ch_img TEXT ");
				}else{
					NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD ch_img TEXT ");
				}
			case 3:
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_channel ADD choice_name TEXT ");
				}else{
					NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD choice_name TEXT ");
				}
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_channel ADD need_region INTEGER ");
				}else{
					NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD need_region INTEGER ");
				}
			case 4:
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_channel ADD auto_location INTEGER ");
				}else{
					NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD auto_location INTEGER ");
				}
			case 5:
			// Versions 5 and 6 share one step, creating the two download tables; IF NOT EXISTS
			// makes a rerun on an existing table do nothing.
			case 6:
				createDownloadBaseTable(db);
				createDownloadExtendAppTable(db);
			case 7:
				createCollectionTable(db);
				AppLogger.logVerbose(TAG, "createCollectionTable finish");
			case 8:
				// The splash and vote create methods use IF NOT EXISTS, so these steps also pass
				// when the table is already there.
				createSplashAdIdsTable(db);
			case 9:
				createVoteItemsTable(db);
			case 10:
				// oldVersion 8, 9 and 10 skip case 7, so their ifeng_collection already exists and
				// gets the four columns added here. If one of them is already present, ALTER TABLE
				// throws and the catch rebuilds every table.
				if (oldVersion >= 8) {
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_collection ADD source TEXT ");
				}else{
					NBSSQLiteInstrumentation.execSQL(
							db,
							"ALTER TABLE ifeng_collection ADD source TEXT ");
				}
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_collection ADD publish_time TEXT ");
				}else{
					NBSSQLiteInstrumentation
							.execSQL(
									db,
									"ALTER TABLE ifeng_collection ADD publish_time TEXT ");
				}
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_collection ADD video_length TEXT ");
				}else{
					NBSSQLiteInstrumentation.execSQL(
							db,
							"ALTER TABLE ifeng_collection ADD video_length TEXT ");
				}
				if (!(db instanceof SQLiteDatabase)){
					db.execSQL("ALTER TABLE ifeng_collection ADD slide_count TEXT ");
				}else{
					NBSSQLiteInstrumentation.execSQL(
							db,
							"ALTER TABLE ifeng_collection ADD slide_count TEXT ");
				}
				}
			// An oldVersion above 10 or below 1 matches no case and leaves the schema as it is.
			default:
				break;
			}
		} catch (Exception e) {
			// The error is only printed, not rethrown.
			e.printStackTrace();
			// Recovers by discarding all data: every table is dropped and recreated at the version
			// 11 layout. For example, a failed ALTER on ifeng_channel from version 2 leaves empty
			// tables rather than a half-migrated one.
			dropAllTables(db);
		}
	}

	/**
	 * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. Here a
	 * file stored at, say, 12 and opened at 11 loses all rows and is rebuilt at version 11.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.logDebug(TAG, "onDowngrade,oldVersion = "+oldVersion+",newVersion = "+newVersion);
		if(oldVersion!=newVersion) {
			dropAllTables(db);
		}
	}
	
	/**
	 * Holds every column that upgrade cases 1 to 4 add, so a fresh install matches a fully
	 * upgraded file. channel_id is UNIQUE, and unlike the other create methods this one has no IF
	 * NOT EXISTS, so a second call on an existing table throws.
	 */
	private void createChannelTable(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)){
			db.execSQL("CREATE TABLE ifeng_channel(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"channel_id TEXT UNIQUE, " +
					"channel_name TEXT, " +
					"channel_api TEXT, " +
					"channel_type TEXT, " +
					"channel_cache TEXT, " +
					"channel_from TEXT, " +
					"is_new INTEGER, " +
					"position INTEGER, " +
					"ad_site TEXT, " +
					"flag INTEGER, " +
					"ch_type TEXT, " +
					"choice_type TEXT, " +
					"channel_order INTEGER, " +
					"is_hot INTEGER, " +
					"is_fixed INTEGER, " +
					"is_from INTEGER, " +
					"is_updown_support INTEGER, " +
					"is_focus_algor INTEGER, " +
					"ad_refresh_site TEXT, " +
					"boot_visit INTEGER, " +
					"ch_img TEXT, " +
					"choice_name TEXT, " +
					"need_region INTEGER, " +
					"auto_location INTEGER " +
					")"
					);
		}else{
			NBSSQLiteInstrumentation.execSQL(
					db,
					"CREATE TABLE ifeng_channel(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"channel_id TEXT UNIQUE, " +
					"channel_name TEXT, " +
					"channel_api TEXT, " +
					"channel_type TEXT, " +
					"channel_cache TEXT, " +
					"channel_from TEXT, " +
					"is_new INTEGER, " +
					"position INTEGER, " +
					"ad_site TEXT, " +
					"flag INTEGER, " +
					"ch_type TEXT, " +
					"choice_type TEXT, " +
					"channel_order INTEGER, " +
					"is_hot INTEGER, " +
					"is_fixed INTEGER, " +
					"is_from INTEGER, " +
					"is_updown_support INTEGER, " +
					"is_focus_algor INTEGER, " +
					"ad_refresh_site TEXT, " +
					"boot_visit INTEGER, " +
					"ch_img TEXT, " +
					"choice_name TEXT, " +
					"need_region INTEGER, " +
					"auto_location INTEGER " +
					")"
					);
		}
	}

	/**
	 * download_base_url is UNIQUE, so each URL has at most one row. SQLite column names ignore
	 * case, so the download_BASE_ spellings name the same columns as download_base_ in queries.
	 */
	private void createDownloadBaseTable(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)){
			db.execSQL("CREATE TABLE IF NOT EXISTS table_download_base " +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"download_base_url TEXT UNIQUE, " +
					"download_base_file_name TEXT, " +
					"download_base_save_dir TEXT," +
					"download_BASE_file_total_size INTEGER," +
					"download_BASE_file_completed_size INTEGER," +
					"download_BASE_file_type INTEGER," +
					"download_BASE_when_add_net_type INTEGER," +
					"download_BASE_is_pause_by_user INTEGER," +
					"download_base_completed_percent INTEGER," +
					"download_base_finished_file_path TEXT," +
					"download_base_last_changed_time INTEGER" +
					");"
					);
		}else{
			NBSSQLiteInstrumentation.execSQL(
					db,
					"CREATE TABLE IF NOT EXISTS table_download_base " +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"download_base_url TEXT UNIQUE, " +
					"download_base_file_name TEXT, " +
					"download_base_save_dir TEXT," +
					"download_BASE_file_total_size INTEGER," +
					"download_BASE_file_completed_size INTEGER," +
					"download_BASE_file_type INTEGER," +
					"download_BASE_when_add_net_type INTEGER," +
					"download_BASE_is_pause_by_user INTEGER," +
					"download_base_completed_percent INTEGER," +
					"download_base_finished_file_path TEXT," +
					"download_base_last_changed_time INTEGER" +
					");"
					);
		}
	}
	
	/**
	 * Repeats the base download columns and adds five more per row.
	 * download_base_last_changed_time is TEXT here but INTEGER in table_download_base, so the two
	 * tables store that value with different affinities.
	 */
	private void createDownloadExtendAppTable(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)){
			db.execSQL("CREATE TABLE IF NOT EXISTS table_download_extend_app " +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"download_base_url TEXT UNIQUE, " +
					"download_base_file_name TEXT, " +
					"download_base_save_dir TEXT," +
					"download_BASE_file_total_size INTEGER," +
					"download_BASE_file_completed_size INTEGER," +
					"download_BASE_file_type INTEGER," +
					"download_BASE_when_add_net_type INTEGER," +
					"download_BASE_is_pause_by_user INTEGER," +
					"download_base_completed_percent INTEGER," +
					"download_base_finished_file_path TEXT," +
					"download_base_last_changed_time TEXT," +
					"download_extend_app_showtype TEXT," +
					"download_extend_app_async_download TEXT," +
					"download_extend_app_download_complete_url TEXT," +
					"download_extend_app_need_notification INTEGER," +
					"download_extend_app_need_auto_install INTEGER" +
					");"
					);
		}else{
			NBSSQLiteInstrumentation.execSQL(
					db,
					"CREATE TABLE IF NOT EXISTS table_download_extend_app " +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"download_base_url TEXT UNIQUE, " +
					"download_base_file_name TEXT, " +
					"download_base_save_dir TEXT," +
					"download_BASE_file_total_size INTEGER," +
					"download_BASE_file_completed_size INTEGER," +
					"download_BASE_file_type INTEGER," +
					"download_BASE_when_add_net_type INTEGER," +
					"download_BASE_is_pause_by_user INTEGER," +
					"download_base_completed_percent INTEGER," +
					"download_base_finished_file_path TEXT," +
					"download_base_last_changed_time TEXT," +
					"download_extend_app_showtype TEXT," +
					"download_extend_app_async_download TEXT," +
					"download_extend_app_download_complete_url TEXT," +
					"download_extend_app_need_notification INTEGER," +
					"download_extend_app_need_auto_install INTEGER" +
					");"
					);
		}
	}
	
	/**
	 * create_time fills itself with the device's local date and time when an insert leaves it out.
	 * The last four columns are the ones case 10 adds with ALTER TABLE.
	 */
	private void createCollectionTable(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)){
			db.execSQL("CREATE TABLE IF NOT EXISTS ifeng_collection " +
					"(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"doc_id TEXT, " +
					"type VARCHAR(30), " +
					"thumbnail TEXT," +
					"url TEXT," +
					"title TEXT," +
					"create_time TIMESTAMP default (datetime('now', 'localtime'))," +
					"guid TEXT," +
					"source TEXT," +
					"publish_time TEXT," +
					"video_length TEXT," +
					"slide_count TEXT" +
					");"
					);
		}else{
			NBSSQLiteInstrumentation.execSQL(
					db,
					"CREATE TABLE IF NOT EXISTS ifeng_collection " +
					"(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"doc_id TEXT, " +
					"type VARCHAR(30), " +
					"thumbnail TEXT," +
					"url TEXT," +
					"title TEXT," +
					"create_time TIMESTAMP default (datetime('now', 'localtime'))," +
					"guid TEXT," +
					"source TEXT," +
					"publish_time TEXT," +
					"video_length TEXT," +
					"slide_count TEXT" +
					");"
					);
		}
	}
	
	/**
	 * ad_id is UNIQUE, so each ad id is stored at most once.
	 */
	private void createSplashAdIdsTable(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)){
			db.execSQL("CREATE TABLE IF NOT EXISTS ifeng_splash_ad_ids " +
					"(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"ad_id TEXT UNIQUE " +
					");"
					);
		}else{
			NBSSQLiteInstrumentation.execSQL(
					db,
					"CREATE TABLE IF NOT EXISTS ifeng_splash_ad_ids " +
					"(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"ad_id TEXT UNIQUE " +
					");"
					);
		}
	}
	
	/**
	 * question_item_id is the UNIQUE column; vote_id, questionid_id and item_id may repeat across
	 * rows.
	 */
	private void createVoteItemsTable(SQLiteDatabase db) {
		
		if (!(db instanceof SQLiteDatabase)){
			db.execSQL("CREATE TABLE IF NOT EXISTS table_vote_items " +
					"(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"vote_id TEXT, " +
					"questionid_id TEXT, " +
					"item_id TEXT, " +
					"question_item_id TEXT UNIQUE, " +
					"item_title TEXT " +
					");"
					);
		}else{
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS table_vote_items " +
					"(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"vote_id TEXT, " +
					"questionid_id TEXT, " +
					"item_id TEXT, " +
					"question_item_id TEXT UNIQUE, " +
					"item_title TEXT " +
					");"
					);
		}
	}
}
