/*
 * Keeps a per-account collection cache on disk and sends collection requests to the server,
 * including a one-time upload of the local collections. loadCache reads a LinkedHashMap from a
 * file named by the stored uid into collectCache.cache, and saveCache writes a snapshot back and
 * then empties that cache. syncIfNeeded checks the "hasSyncCollect" preference and, while it is
 * unset, either marks it done or starts uploadLocalCollections. That upload builds JSON from the
 * database rows and posts it through requestCollectSync. The static flags hasCollection and
 * retried are process-wide state that steer the upload.
 */
package com.tortemex.news2.util;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CollectionCallback;
import com.tortemex.news2.bean.CollectionCallbackUnit;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.ListItem;
import com.jaltavia.loader.LoadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CollectCache;
import unnamed.CollectionDao;
import unnamed.DatabaseManager;
import unnamed.FileUtils;
import com.google.gson.Gson;
import unnamed.UserAccountPrefs;
import unnamed.NetworkUtils;
import unnamed.ApiUrls;
import unnamed.UrlUtil;

/**
 * 同步收藏夹管理类
 * <p/>
 * 本地收藏存在时上传
 */
public class CollectionManager {

    //收藏数据缓存
    public static CollectCache collectCache = new CollectCache();

    //本地收藏是否存在数据
    public static boolean hasCollection = false;

    //上传失败后是否已重试
    public static boolean retried = false;

    //加载缓存
    public static void loadCache() {
        // The file name embeds the stored uid, so each account gets its own cache file; saveCache
        // builds the same name, and the two must stay in step.
        File cache = IfengNewsApp.getInstance().getFileStreamPath("ifeng_collect_" + UserAccountPrefs.getInstance().getString("uid") + ".dat");
        try {
            // The stored object is cast unchecked, and only IOException is caught below, so a file
            // holding another type would surface as a ClassCastException. A null or empty map
            // leaves the cache as it is; otherwise entries are added in map order on top of what
            // the cache already holds.
            LinkedHashMap<String, ListItem> map = (LinkedHashMap<String, ListItem>) FileUtils.readObject(cache);
            if (map != null && map.size() > 0) {
                Iterator<Map.Entry<String, ListItem>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ListItem> entry = it.next();
                    collectCache.cache.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //存储缓存
    public static void saveCache() {
        // With no logged-in user nothing is written and the in-memory cache is kept.
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            File cache = IfengNewsApp.getInstance().getFileStreamPath("ifeng_collect_" + UserAccountPrefs.getInstance().getString("uid") + ".dat");
            try {
                // evictAll runs only after a successful write, so a failed write keeps the entries
                // in memory; after a save the cache stays empty until loadCache runs again.
                FileUtils.writeObject(cache, (LinkedHashMap) collectCache.cache.snapshot());
                collectCache.cache.evictAll();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //收藏回调接口
    public interface CollectCallback {
        /**
         * Both request methods call onSuccess from loadComplete and onFail from loadFail, and both
         * accept a null callback.
         */
        void onSuccess();

        void onFail();
    }

    /**
     * 请求同步收藏接口
     *
     * @param param
     */
    public static void requestCollectSync(HashMap<String, String> param, final CollectCallback callback) {
        // The params are sent as an uncached POST to the sync URL; the listener passes no parsed
        // data to the callback, only success or failure.
        String endUrl = UrlUtil.buildUrl(AppConfig.collectSyncUrl);
        LoadListener<CollectionCallbackUnit> loadListener = new LoadListener<CollectionCallbackUnit>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CollectionCallbackUnit> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CollectionCallbackUnit> request) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CollectionCallbackUnit> request) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        };
        BeanRequest<String, CollectionCallbackUnit, CollectionCallbackUnit> beanRequest = new BeanRequest(endUrl, loadListener, CollectionCallbackUnit.class, ApiUrls.collectionCallbackParser(), 257);
        beanRequest.setParams(param).setUseCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }

    /**
     * 请求单条收藏或取消收藏接口
     *
     * @param param
     */
    public static void requestCollect(HashMap<String, String> param, boolean isCancel, final CollectCallback callback) {
        // isCancel picks the cancel URL, otherwise the collect URL; the same params are posted to
        // either one, and the reply is parsed with Gson into CollectionCallback.
        String url = isCancel ? AppConfig.cancelCollectUrl : AppConfig.collectUrl;

        String endUrl = UrlUtil.buildUrl(url);
        LoadListener<CollectionCallback> loadListener = new LoadListener<CollectionCallback>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CollectionCallback> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CollectionCallback> request) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CollectionCallback> request) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        };
        BeanRequest<String, CollectionCallback, CollectionCallback> beanRequest = new BeanRequest(endUrl, loadListener, CollectionCallback.class, new ApiUrls.GsonBeanParser<>(CollectionCallback.class), 257);
        beanRequest.setParams(param).setUseCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }

    /**
     * 同步本地收藏,如果本地有，则上传
     */
    public static void syncIfNeeded() {
        // The flag stays false until the sync counts as done: no local data, a successful upload,
        // or a failed retry. While it is false, every call tries again.
        boolean hasSyncCollect = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getBoolean("hasSyncCollect", false);
        if (!hasSyncCollect) {//未同步完成
            if (hasLocalCollections()) {
                uploadLocalCollections();
            } else {
                PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit().putBoolean("hasSyncCollect", true).apply();
            }
        }
    }

    /**
     * 判断本地收藏是否存在数据
     *
     * @return 本地收藏是否有数据
     */
    private static boolean hasLocalCollections() {
        // The database is opened and closed around reading the static hasCollection flag, so the
        // result is that flag and not a row count. While it is false, syncIfNeeded marks the sync
        // done without uploading.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean hasCollections = hasCollection;
        DatabaseManager.getInstance().closeDatabase();
        return hasCollections;
    }

    /**
     * 上传本地收藏
     */
    private static void uploadLocalCollections() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Without a network the thread exits and leaves the preference unset, so the next
                // syncIfNeeded call tries again.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }

                CollectionDao collectionDao = new CollectionDao();
                // If the DAO returns no rows the sync is marked done with commit(), a synchronous
                // write that blocks only this background thread.
                ArrayList<CollectionBean> localCollections = collectionDao.getCollections("", null);
                if (localCollections.size() == 0) {
                    PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit().putBoolean("hasSyncCollect", true).commit();
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // The stored uid goes under the key "guid", next to the token and, further
                    // down, the JSON list under "data".
                    params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                    params.put("token", UserAccountPrefs.getInstance().getString("token"));
                    List<CollectionSyncBean> collections = new ArrayList<CollectionSyncBean>();
                    Gson jsonConverter;
                    Iterator<CollectionBean> collectionIterator = localCollections.iterator();
                    while (collectionIterator.hasNext()) {
                        CollectionBean listItem = collectionIterator.next();

                        // Only docid, thumbnail, title, type and url are copied into each
                        // CollectionSyncBean, so no other field is uploaded.
                        CollectionSyncBean collection = new CollectionSyncBean();
                        collection.setDocid(listItem.getDocid());
                        collection.setThumbnail(listItem.getThumbnail());
                        collection.setTitle(listItem.getTitle());
                        collection.setType(listItem.getType());
                        collection.setUrl(listItem.getUrl());
                        collections.add(collection);

                    }
                    // If Gson throws, the exception is swallowed and data keeps its initial value,
                    // and the request is still sent.
                    String data = "";
                    try {
                        jsonConverter = new Gson();
                        data = jsonConverter.toJson(collections);
                    } catch (Exception ex) {
                    }
                    params.put("data", data);
                    CollectionManager.requestCollectSync(params, new CollectCallback() {
                        @Override
                        public void onSuccess() {
                            PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit().putBoolean("hasSyncCollect", true).commit();
                        }

                        @Override
                        public void onFail() {
                            // The first failure starts a second upload thread and then sets the
                            // static retried flag. This class only ever sets it to true, so any
                            // later failure in the same process marks the sync done instead of
                            // retrying.
                            if (!retried) {
                                uploadLocalCollections();
                                retried = true;
                            } else {//重试一次仍然失败,则默认同步完成
                                PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit().putBoolean("hasSyncCollect", true).commit();
                            }
                        }
                    });
                }
            }
        }).start();

    }

}
