package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ReadingHist;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 阅读历史：文章、视频等读过的记录存在数据库里，同一篇只留最近一次；超过 defaultKeepDays 天的记录在启动时删除。
 */
public class ReadingHistoryDao extends SQLiteOpenHelper {

    /** 阅读历史保留的天数 */
    public static final int defaultKeepDays = 30;

    private static final String DB_NAME = "reading_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "reading_history";

    private static volatile ReadingHistoryDao instance;

    private ReadingHistoryDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static ReadingHistoryDao getInstance() {
        if (instance == null) {
            synchronized (ReadingHistoryDao.class) {
                if (instance == null) {
                    instance = new ReadingHistoryDao(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (article_id TEXT PRIMARY KEY, linked_url TEXT, title TEXT, type TEXT,"
                + " reading_time INTEGER, device_id TEXT, user_id TEXT, channel_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 记下一次阅读；同一篇文章再读时更新为这一次。
     */
    public synchronized void addReadingHistory(String articleId, String linkedUrl, String title, String type,
                                               Date readingTime, String deviceId, String userId, String channelName) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("article_id", articleId);
        values.put("linked_url", linkedUrl);
        values.put("title", title);
        values.put("type", type);
        values.put("reading_time", (readingTime != null ? readingTime : new Date()).getTime());
        values.put("device_id", deviceId);
        values.put("user_id", userId);
        values.put("channel_name", channelName);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 全部阅读历史，最近读的在前 */
    public synchronized List<ReadingHist> getReadingHistory() {
        return query(null, null, null);
    }

    public List<ReadingHist> getAllHistory() {
        return getReadingHistory();
    }

    /**
     * 一页阅读历史：登录时取该用户的，否则取本设备的。position 为页的起始序号，pagesize 为每页条数。
     */
    public synchronized List<ReadingHist> queryHistory(String userId, String deviceId, int position, int pageCount, int pagesize) {
        String selection;
        String[] args;
        if (!TextUtils.isEmpty(userId)) {
            selection = "user_id = ?";
            args = new String[]{userId};
        } else {
            selection = "device_id = ?";
            args = new String[]{deviceId == null ? "" : deviceId};
        }
        int size = pagesize > 0 ? pagesize : 20;
        String limit = Math.max(position, 0) + "," + size;
        return query(selection, args, limit);
    }

    /** 某天（月份从 1 起）是否有阅读记录 */
    public synchronized boolean hasReadOn(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long end = calendar.getTimeInMillis();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"article_id"},
                "reading_time >= ? AND reading_time < ?", new String[]{String.valueOf(start), String.valueOf(end)},
                null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean deleteByArticleIds(Collection<String> articleIds) {
        if (articleIds == null || articleIds.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (String id : articleIds) {
                count += db.delete(TABLE, "article_id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count > 0;
    }

    public boolean deleteHistory(Collection<String> articleIds) {
        return deleteByArticleIds(articleIds);
    }

    public synchronized boolean clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
        return true;
    }

    public boolean deleteAllHistory() {
        return clearAll();
    }

    /** 删除超过保留天数的记录 */
    public synchronized void deleteExpired() {
        long expire = System.currentTimeMillis() - defaultKeepDays * 24L * 60 * 60 * 1000;
        getWritableDatabase().delete(TABLE, "reading_time < ?", new String[]{String.valueOf(expire)});
    }

    private List<ReadingHist> query(String selection, String[] args, String limit) {
        List<ReadingHist> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "reading_time DESC", limit);
        try {
            while (cursor.moveToNext()) {
                ReadingHist hist = new ReadingHist();
                hist.setArticleId(cursor.getString(cursor.getColumnIndexOrThrow("article_id")));
                hist.setLinkedUrl(cursor.getString(cursor.getColumnIndexOrThrow("linked_url")));
                hist.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                hist.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                hist.setReadingTime(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("reading_time"))));
                hist.setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
                hist.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                hist.setChannelName(cursor.getString(cursor.getColumnIndexOrThrow("channel_name")));
                list.add(hist);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
