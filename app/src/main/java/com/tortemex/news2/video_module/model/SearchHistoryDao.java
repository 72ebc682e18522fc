/*
 * Stores the recent search terms in the database, using the name as the primary key. Every
 * operation takes the shared DBHelper, uses its search history DAO, and releases the helper in a
 * finally block. This keeps DBHelper's reference count balanced, so the connection closes once no
 * one is using it. insertOrUpdate also trims the table back to RECORD_SIZE rows after each insert.
 */
package com.tortemex.news2.video_module.model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索历史记录API
 */
public class SearchHistoryDao {

    /**
     * The number of rows kept after insertOrUpdate trims the table.
     */
    private static final int RECORD_SIZE = 4;

    /**
     * Process-wide instance. Volatile, to support the double-checked creation in getInstance.
     */
    private static volatile SearchHistoryDao searchHistoryDao = null;

    private Context context;

    private SearchHistoryDao(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept for good; contexts passed in later calls are ignored.
     */
    public static SearchHistoryDao getInstance(Context context) {
        if (searchHistoryDao == null) {
            synchronized (SearchHistoryDao.class) {
                if (searchHistoryDao == null) {
                    searchHistoryDao = new SearchHistoryDao(context);
                }
            }
        }

        return searchHistoryDao;
    }

    /**
     * 如果相等，则更新。不相等，则添加。记录超出上限时删除排序后的最后一条。
     *
     * @param model historyModels
     * @return 返回状态码
     */
    public Dao.CreateOrUpdateStatus insertOrUpdate(SearchHistoryModel model) throws SQLException {
        // This getHelper is paired with the helper.close() in the finally block below.
        DBHelper helper = DBHelper.getHelper(context);
        Dao.CreateOrUpdateStatus createOrUpdateStatus = null;
        Dao<SearchHistoryModel, String> dao = helper.getSearchHistoryDao();
        try {
            // createOrUpdate matches by id. Saving a name that already exists updates that row,
            // and the row count does not grow.
            createOrUpdateStatus = dao.createOrUpdate(model);
            List<SearchHistoryModel> historyModels = dao.queryForAll();
            // Trims only when the count is exactly RECORD_SIZE + 1. For example, 5 rows are sorted
            // and the element at index 4 is deleted by name, leaving 4.
            if (historyModels.size() == RECORD_SIZE + 1) {
                // The sort uses SearchHistoryModel's natural ordering, so its compareTo decides
                // which row ends up last and gets deleted.
                Collections.sort(historyModels);
                dao.deleteById(historyModels.get(RECORD_SIZE).getName());
            }
        } finally {
            helper.close();
        }
        return createOrUpdateStatus;
    }

    /**
     * 删除一条记录
     *
     * @param name id
     * @return 返回执行语句后影响的行数
     */
    public int deleteOne(String name) throws SQLException {
        DBHelper helper = DBHelper.getHelper(context);
        int deletedRows = 0;
        Dao<SearchHistoryModel, String> dao = helper.getSearchHistoryDao();
        try {
            // Returns 0 when no row has this name.
            deletedRows = dao.deleteById(name);
        } finally {
            helper.close();
        }
        return deletedRows;
    }

    /**
     * 判断有没有数据
     *
     * @return 有数据或者没有数据
     */
    public boolean hasData() throws SQLException {
        DBHelper helper = DBHelper.getHelper(context);
        Dao<SearchHistoryModel, String> dao = helper.getSearchHistoryDao();
        long count = 0;
        // Both branches close the helper. The count query closes it in finally, and the null DAO
        // case closes it directly.
        if (dao != null) {
            try {
                count = dao.countOf();
            } finally {
                helper.close();
            }
            return count > 0;
        } else {
            helper.close();
            return false;
        }

    }

    /**
     * 返回所有数据
     *
     * @return 返回数据
     */
    public List<SearchHistoryModel> getAll() throws SQLException {
        DBHelper helper = DBHelper.getHelper(context);
        Dao<SearchHistoryModel, String> dao = helper.getSearchHistoryDao();
        List<SearchHistoryModel> searchHistoryModels = null;
        try {
            // Rows come back in whatever order the database returns them; this method does not
            // sort them.
            searchHistoryModels = dao.queryForAll();
        } finally {
            helper.close();
        }
        return searchHistoryModels;
    }

    /**
     * 删除全部数据
     */
    public void deleteAll(List<SearchHistoryModel> historyModels) throws SQLException {
        DBHelper helper = DBHelper.getHelper(context);
        Dao<SearchHistoryModel, String> dao = helper.getSearchHistoryDao();
        List<String> ids = new ArrayList<String>();
        try {
            // Deletes by each model's name, since the name is the id. A null list throws inside
            // the try block, and the helper is still closed.
            for (SearchHistoryModel historyModel : historyModels) {
                ids.add(historyModel.getName());
            }
            dao.deleteIds(ids);
        } finally {
            helper.close();
        }
    }
}
