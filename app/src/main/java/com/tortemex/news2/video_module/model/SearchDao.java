package com.tortemex.news2.video_module.model;

import com.android.volley.Response;

import java.util.Map;

/**
 * 热门搜索词，联想词数据获取
 */

public class SearchDao {

    /**
     * 搜索的 tag
     */
    public static final String TAG_SEARCHING = "searching";

    /**
     * 获取热点搜索词
     *
     * @param cls           class
     * @param listener      listener
     * @param errorListener errorListener
     * @param shouldCache   shouldCache
     */
    public static void getSearchRecommendWords(Class cls, Response.Listener listener, Response.ErrorListener errorListener, boolean shouldCache) {
        String url = DataInterface.getSearchRecommendWords();
        // Shares TAG_SEARCHING with search results, so getSearchResult also cancels this request.
        CommonDao.sendRequest(url, cls, listener, errorListener, CommonDao.RESPONSE_TYPE_JSON, shouldCache, TAG_SEARCHING);
    }

    /**
     * 获取搜索联想词
     *
     * @param key           key
     * @param listener      listener
     * @param errorListener errorListener
     * @param shouldCache   shouldCache
     */
    public static void getSearchAssociateWords(String key, Response.Listener listener, Response.ErrorListener errorListener, boolean shouldCache) {
        String url = DataInterface.getSearchAssociateWords(key);
        // Passes a null class; RequestJson has to cope with that. Tagged by url, so it escapes
        // TAG_SEARCHING cancels.
        CommonDao.sendRequest(url, null, listener, errorListener, CommonDao.RESPONSE_TYPE_JSON, shouldCache, url);
    }

    /**
     * 获取搜索结果
     *
     * @param cls           class
     * @param paramsMap     paramsMap
     * @param listener      listener
     * @param errorListener errorListener
     * @param shouldCache   shouldCache
     */
    public static void getSearchResult(Class<SearchResultListModel> cls, Map<String, String> paramsMap, Response.Listener<SearchResultListModel> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        // Cancels any pending search-tagged request first, so that a late response cannot override
        // the latest query.
        CommonDao.cancel(TAG_SEARCHING);
        CommonDao.sendRequest(DataInterface.getSearchResultUrl(paramsMap), cls, listener, errorListener, CommonDao.RESPONSE_TYPE_JSON, shouldCache, TAG_SEARCHING);
    }
}
