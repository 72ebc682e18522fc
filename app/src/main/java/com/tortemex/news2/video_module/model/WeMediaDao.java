/*
 * Wraps the remote endpoints for media sources: the category list, paged source lists, search, the
 * user's subscriptions, recommendations, a source's videos, subscribing, and reading the
 * subscription state. Each request method only builds a URL through DataInterface and passes it,
 * along with the target class, both listeners, the "JSON" format and TAG, to
 * CommonDao.sendRequest, so results arrive asynchronously through the listeners. Every request is
 * handed TAG, the same tag that cancelAll passes to the shared queue.
 */
package com.tortemex.news2.video_module.model;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.tortemex.news2.video_module.net.VolleyHelper;

public class WeMediaDao {
	public static final String TAG = "WeMediaDao";
	public static final int ADD_SUBSCRIBE = 1;
	public static final int CANCEL_SUBSCRIBE = 0;
	public static final String WE_MEDIA_TYPE_SUBSCRIBE = "subscribe";
	public static final String WE_MEDIA_TYPE_RECOMMEND = "recommend";
	public static final String WE_MEDIA_TYPE_HOT = "hot";
	public static final String WE_MEDIA_TYPE_NEW = "new";
	
	public static void getWeMediaType(String androidId, Class clazz, Listener listener, ErrorListener errorListener, boolean isCache){
		CommonDao.sendRequest(DataInterface.weMediaCate(androidId), clazz, listener, errorListener, "JSON", isCache, TAG);
	}
	
	/**
	 * Paging takes page, pagesize and lastid as strings that go straight into the URL; no parsing
	 * or range check happens here.
	 */
	public static void getWeMediaTypeList(String androidId, String id, String page, String pagesize, String lastid, String order, Class clazz, Listener listener, ErrorListener errorListener, boolean isCache){
		CommonDao.sendRequest(DataInterface.weMediaList(androidId, id, page, pagesize, lastid, order), clazz, listener, errorListener, "JSON", isCache, TAG);
	}
	public static void searchWeMediaList(String searchkey, String page, String pagesize, String androidId, String lastid, Class clazz, Listener listener, ErrorListener errorListener, boolean isCache){
		CommonDao.sendRequest(DataInterface.searchWeMedia(searchkey, page, pagesize, androidId, lastid), clazz, listener, errorListener, "JSON", isCache, TAG);
	}
	
	public static void getUserSubscribeWeMediaList(String androidId, String page, String pagesize, String lastid, Class clazz, Listener listener, ErrorListener errorListener, boolean isCache){
		CommonDao.sendRequest(DataInterface.subscribeWeMedia(androidId, page, pagesize, lastid), clazz, listener, errorListener, "JSON", isCache, TAG);
	}
	
	public static void getWeMediaRecommendList(String androidId, String page, String pagesize, String lastid, String order, Class clazz, Listener listener, ErrorListener errorListener, boolean isCache){
		CommonDao.sendRequest(DataInterface.weMediaRecommend(androidId, page, pagesize, lastid, order), clazz, listener, errorListener, "JSON", isCache, TAG);
	}
	
	public static void getWeMediaList(String wemediaId, String androidId, String page, String pagesize, String lastid, String order, Class clazz, Listener listener, ErrorListener errorListener, boolean isCache){
		CommonDao.sendRequest(DataInterface.getWeMediaVideoList(wemediaId, androidId, page, pagesize, lastid, order), clazz, listener, errorListener, "JSON", isCache, TAG);
	}
	
	/**
	 * Passes isCache as false, unlike the list calls that let the caller choose; the int and token
	 * go into the URL unchecked, so callers supply the 1 or 0 that matches ADD_SUBSCRIBE or
	 * CANCEL_SUBSCRIBE.
	 */
	public static void subscribe(String wemediaId, String androidId, int subscribe, String androidToken, Class clazz, Listener listener, ErrorListener errorListener){
		CommonDao.sendRequest(DataInterface.subscribe(wemediaId, androidId, subscribe, androidToken), clazz, listener, errorListener, "JSON", false, TAG);
	}
	
	/**
	 * Also passes isCache as false, and needs the token just as subscribe does.
	 */
	public static void getWeMediaRelation(String wemediaId, String androidId, String androidToken, Class clazz, Listener listener, ErrorListener errorListener){
		CommonDao.sendRequest(DataInterface.subscribeInfo(wemediaId, androidId, androidToken), clazz, listener, errorListener, "JSON", false, TAG);
	}

	/**
	 * Throws IllegalStateException if VolleyHelper.init has not run, because getRequestQueue
	 * checks for the queue first.
	 */
	public static void cancelAll() {
		VolleyHelper.getRequestQueue().cancelAll(TAG);
	}
}
