/*
 * Manages the user's saved articles, choosing on each call between a local database reached
 * through CollectionDao and server requests sent through the app's bean loader, according to the
 * login state in UserAccountPrefs. The public add and delete methods branch on that state; the
 * remote paths post the stored uid as guid plus the token, and the single-item paths copy a
 * successful server change into the local database before calling the caller's callback.
 * migrateLocalData moves entries from the older CollectionStore into the database, and
 * mergeServerData later uploads those rows once the user is logged in, deleting them locally on
 * success. The shared docIds set records doc ids removed by local deletes (and by remote ones when
 * trackLocal is set) and drops an id when that doc is saved again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CollectionCallback;
import com.tortemex.news2.bean.CollectionCallbackUnit;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.channel.entity.Extension;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionManager {
    public static final String TAG = "bji";
    /**
     * Declared volatile so that a thread reading it outside the lock in getInstance sees a fully
     * built object, not a half-initialized one.
     */
    private static volatile CollectionManager instance = null;

    /**
     * Always the application instance, which getInstance passes in, so holding it in the singleton
     * does not keep any Activity alive.
     */
    private Context context;

    private CollectionManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static CollectionManager getInstance() {
        if (instance == null) {
            synchronized (CollectionManager.class) {
                if (instance == null) {
                    instance = new CollectionManager(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Removes the cache file named by buildCacheFileName from the app's private files directory;
     * any exception is printed and swallowed, so migration never fails because of it.
     */
    private void deleteCacheFile() {
        try {
            File file = IfengNewsApp.getInstance().getFileStreamPath(buildCacheFileName());
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is computed from the login state at call time: the prefix plus the uid when logged
     * in, otherwise the prefix plus the device id. Logging in or out between writing and deleting
     * the cache therefore changes which file name is used.
     */
    private String buildCacheFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append("ifeng_collect_");
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            sb.append(UserAccountPrefs.getInstance().getString("uid"));
        } else {
            sb.append(DeviceUtil2.getDeviceId(context));
        }
        return sb.toString();
    }

    /**
     * Only reads: returns CollectionDao.isCollected for the guid and docId pair, and nothing is
     * written.
     */
    public boolean saveCollection(String guid, String docId) {
        CollectionDao collectionDao = new CollectionDao();
        return collectionDao.isCollected(guid, docId);
    }

    public void migrateLocalData() {
        IfengLogger.logVerbose(TAG, "moveOriginDataToNewDatabase");
        CollectionStore store = new CollectionStore(context);
        final List<CollectionBean> list = store.getCollectionsByType("");
        IfengLogger.logVerbose(TAG, list.size());
        if (list != null && list.size() > 0) {
            CollectionDao dao = new CollectionDao();
            // When logged in, every migrated bean is reassigned to the current uid, so the rows
            // belong to that account in the new database.
            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                for (CollectionBean bean : list) {
                    bean.setGuid(UserAccountPrefs.getInstance().getString("uid"));
                }
            }
            // Only a successful bulk save marks the move as done and clears both the old store and
            // the cache file. On failure the old data stays in place, so a later call can try
            // again.
            if (dao.saveCollections(list)) {
                UserAccountPrefs.getInstance().setCollectionMoved(true);
                IfengLogger.logVerbose(TAG, "insert success");
                store.clearCollections();
                deleteCacheFile();
            }
        }
    }

    public void mergeServerData() {
        // Merging only applies to a logged-in user, because addCollections below must take its
        // upload branch.
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            return;
        }
        final List<CollectionBean> list = new CollectionDao().getCollections("", null);
        // With nothing to upload, the success broadcast is still sent so that listeners learn the
        // sync is finished.
        if (list.size() == 0) {
            sendSyncSuccessBroadcast();
            IfengLogger.logVerbose(TAG, "old database is empty");
        } else {
            IfengLogger.logVerbose(TAG, list != null ? list.size() : "merge list is empty");
            // The upload is started on AsyncTask's process-wide serial executor, so it leaves the
            // caller's thread and runs after any earlier tasks queued there.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    addCollections(context, list, null, new SimpleCallback() {
                        @Override
                        public void onSuccess() {
                            // Local rows are deleted only after the server accepts the batch, then
                            // the broadcast is sent. On failure the rows are kept and no broadcast
                            // is sent.
                            IfengLogger.logVerbose(TAG, "server merge success");
                            //del data
                            new CollectionDao().deleteLocalCollections();
                            //send broadcast
                            sendSyncSuccessBroadcast();
                        }
                        @Override
                        public void onFail() {
                            IfengLogger.logVerbose(TAG, "server merge fail");
                        }
                    });
                }
            });
        }
    }

    /**
     * Clears every collection for the current account, on the server when logged in and otherwise
     * in the local database.
     */
    public void deleteCollectionsBy(DeleteCallback callback) {
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            clearServerCollections(callback);
        } else {
            clearLocalCollections(callback);
        }
    }

    /**
     * A null callback returns before the database is touched, so nothing is deleted. Status 1
     * marks success and 2 marks failure, the same codes the server path tests for.
     */
    public void clearLocalCollections(DeleteCallback callback) {
        if (callback == null) {
            return;
        }
        CollectionDao dao = new CollectionDao();
        String guid = UserAccountPrefs.getInstance().getString("uid");
        DeleteCollectionResultBean bean = new DeleteCollectionResultBean();
        if (dao.deleteByGuid(guid)) {
            bean.status = 1;
            bean.message = "本地一键清除成功";
            callback.onSuccess(bean);
        } else {
            bean.status = 2;
            bean.message = "本地一键清除失败";
            callback.onFail(bean);
        }
    }

    public void clearServerCollections(final DeleteCallback callback) {
        String url = UrlUtil.formatUrl(String.format(AppConfig.deleteServerCollectionsUrl));
        Map<String, String> params = new HashMap<String, String>();
        // Besides guid and token, the request carries product and device identifiers; the union id
        // and the extra SDK device id are added only when they are non-empty.
        params.put("proid", UrlUtil.getProId());
        params.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
        String ds = AppConfig.digitalUnionId;
        if (!TextUtils.isEmpty(ds)) {
            params.put("digital_union_id", ds);
        }
        if (ShuMeiSdkController.isEnabled()) {
            String deviceId = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("nextdata", deviceId);
            }
        }
        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
        params.put("token", UserAccountPrefs.getInstance().getString("token"));
        BeanRequest request = new BeanRequest<>(url, new LoadListener<DeleteCollectionResultBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, DeleteCollectionResultBean> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, DeleteCollectionResultBean> request) {
                // Local rows for the uid are deleted as soon as any response is parsed, before the
                // status is checked, so a response with a status other than 1 still clears local
                // data but reports onFail.
                new CollectionDao().deleteByGuid(UserAccountPrefs.getInstance().getString("uid"));
                if (callback != null && request != null) {
                    DeleteCollectionResultBean bean = request.getData();
                    if (bean.status == 1) {
                        callback.onSuccess(bean);
                    } else {
                        callback.onFail(bean);
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, DeleteCollectionResultBean> request) {
                if (callback != null && request != null) {
                    DeleteCollectionResultBean bean = request.getData();
                    // When the failure carries no parsed body, a status-2 bean is built so that
                    // onFail always receives a non-null bean.
                    if (bean == null) {
                        bean = new DeleteCollectionResultBean();
                        bean.status = 2;
                        bean.message = "删除服务端收藏失败";
                    }
                    callback.onFail(bean);
                }
            }
        }, DeleteCollectionResultBean.class, ApiUrls.deleteCollectionParser(), 257);
        // Sent as a POST with caching off, so a repeated clear always reaches the server.
        request.setParams(params).setNeedCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().load(request);
    }

    private void sendSyncSuccessBroadcast() {
        Intent intent = new Intent("com.tortemex.news2.collect.ACTION_COLLECT_SYN_SUCCESS");
        // Limiting the intent to this package means only this app's receivers get the sync notice.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Doc ids deleted since the last clearDocIds call and not saved again since. getDocIds returns
     * this set itself, so callers see and change the same instance.
     */
    private Set<String> docIds = new HashSet<>();

    /**
     * Affects only the remote paths: deleteRemoteCollection adds to docIds and uploadCollection
     * removes from it only while this is true. The local paths update docIds regardless.
     */
    public boolean trackLocal = false;

    public Set<String> getDocIds() {
        return docIds;
    }

    public void clearDocIds() {
        this.docIds.clear();
    }

    /**
     * When logged out, publish_time is converted with TimeUtils.toStoredTime before saving, while
     * the upload branch sends the bean unchanged. The local branch may also show the one-time
     * login dialog.
     */
    public void addCollection(@NonNull Context context, @NonNull CollectionBean bean, String ref, SimpleCallback callback) {
        if (bean == null) {
            return;
        }
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            uploadCollection(bean, callback);
        } else {
            bean.setPublish_time(TimeUtils.toStoredTime(bean.getPublish_time()));
            saveCollectionLocal(context, bean, ref, callback);
        }
    }

    private void addCollections(@NonNull Context context, @NonNull List<CollectionBean> beanList, Bundle bundle, SimpleCallback callback) {
        // An empty list returns without calling the callback, so callers get neither onSuccess nor
        // onFail.
        if (beanList.isEmpty()) {
            return;
        }
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            uploadCollections(beanList, callback);
        } else {
            saveCollectionsLocal(context, beanList, callback);
        }
    }

    /**
     * The single bean is wrapped in a list so the server receives the same JSON array shape as a
     * batch upload. Empty JSON returns without calling the callback.
     */
    private void uploadCollection(@NonNull final CollectionBean bean, final SimpleCallback callback) {
        String url = UrlUtil.formatUrl(AppConfig.addCollectionUrl);
        Map<String, String> params = new HashMap<String, String>();
        List<CollectionBean> list = new ArrayList<>();
        list.add(bean);
        String data = JsonUtil.toJson(list);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
        params.put("token", UserAccountPrefs.getInstance().getString("token"));
        params.put("data", data);
        BeanRequest request = new BeanRequest<>(url, new LoadListener<CollectionCallbackUnit>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CollectionCallbackUnit> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CollectionCallbackUnit> request) {
                // After the server accepts the item, it is also saved locally under the current
                // uid. The callback reports the result of that local save, not the server
                // response.
                CollectionDao dao = new CollectionDao();
                bean.setGuid(UserAccountPrefs.getInstance().getString("uid"));
                boolean result = dao.saveCollection(bean);
                if (callback != null) {
                    if (result) {
                        if (trackLocal && docIds.contains(bean.getDocid())) {
                            docIds.remove(bean.getDocid());
                        }
                        callback.onSuccess();
                    } else {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CollectionCallbackUnit> request) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }, CollectionCallbackUnit.class, ApiUrls.collectionCallbackParser(), 257);
        request.setParams(params).setNeedCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * Unlike uploadCollection, nothing is written locally here; onSuccess only means the server
     * request completed.
     */
    private void uploadCollections(@NonNull List<CollectionBean> list, final SimpleCallback callback) {
        String url = UrlUtil.formatUrl(AppConfig.addCollectionUrl);
        Map<String, String> params = new HashMap<String, String>();
        String data = JsonUtil.toJson(list);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
        params.put("token", UserAccountPrefs.getInstance().getString("token"));
        params.put("data", data);
        BeanRequest request = new BeanRequest<>(url, new LoadListener<CollectionCallbackUnit>() {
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
        }, CollectionCallbackUnit.class, ApiUrls.collectionCallbackParser(), 257);
        request.setParams(params).setNeedCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * The bean is stored under the stored uid, whatever the login state. The login dialog check
     * runs after the callback, whether the save succeeded or failed.
     */
    private void saveCollectionLocal(@NonNull Context context, @NonNull CollectionBean bean, @Nullable String ref, SimpleCallback callback) {
        boolean result = false;
        if (bean != null) {
            CollectionDao dao = new CollectionDao();
            bean.setGuid(UserAccountPrefs.getInstance().getString("uid"));
            result = dao.saveCollection(bean);
            if (result) {
                // Saving a doc again removes its id from the deleted set, so docIds holds only
                // docs that are currently deleted.
                if (docIds.contains(bean.getDocid())) {
                    docIds.remove(bean.getDocid());
                }
            }
        }

        if (callback != null) {
            if (result) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
        showLoginDialog(context, ref);
    }

    private void saveCollectionsLocal(@NonNull Context context, @NonNull List<CollectionBean> beanList, SimpleCallback callback) {
        boolean result = false;
        // A null or empty list leaves result false, so the callback gets onFail.
        if (beanList != null && beanList.size() > 0) {
            CollectionDao dao = new CollectionDao();
            result = dao.saveCollections(beanList);
        }
        if (callback != null) {
            if (result) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
    }

    /**
     * Shows the login prompt at most once per install. The shown flag is stored before the top
     * Activity is checked, so if no Activity is on top at that moment the prompt is not tried
     * again.
     */
    private void showLoginDialog(@NonNull Context context, @Nullable  String ref) {
        boolean dialogShown = PreferenceUtil.getBoolean(context, "key_collecting_dialog_has_been_shown", false);
        if (dialogShown) {
            return;
        }
        PreferenceUtil.putBoolean(context, "key_collecting_dialog_has_been_shown", true);
        Activity activity = IfengNewsApp.getInstance().getTopActivity();
        if (activity != null) {
            Extension extension = new Extension();
            extension.setType("login_dialog");
            Bundle bundle = new Bundle();
            bundle.putBoolean("ifeng.collect_to_login", true);
            if (!TextUtils.isEmpty(ref)) {
                extension.getPageStatisticBean().setRef(ref);
            }
            // Opens the login dialog through the router with request code 101, and the bundle flag
            // marks that it was opened from collecting.
            ActivityRouter.startExtension(activity, extension, 1, null, 101, bundle, -1, new int[0]);
        }
    }

    public void deleteCollection(@NonNull String docId, DeleteCallback callback) {
        // An empty docId returns without calling the callback.
        if (docId.isEmpty()) {
            return;
        }
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            deleteRemoteCollection(docId, callback);
        } else {
            deleteLocalCollection(docId, callback);
        }
    }

    /**
     * Logged in, the server deletes by its own id; logged out, only the docId is used and id is
     * ignored.
     */
    public void deleteCollectionById(@NonNull String docId, String id, DeleteCallback callback) {
        if (docId.isEmpty()) {
            return;
        }
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            deleteRemoteCollectionById(docId, id, callback);
        } else {
            deleteLocalCollectionById(docId, callback);
        }
    }

    private void deleteRemoteCollection(final String docId, final DeleteCallback callback) {
        String url = UrlUtil.formatUrl(String.format(AppConfig.deleteCollectionByDocIdUrl));
        Map<String, String> params = new HashMap<String, String>();
        params.put("docid", docId);
        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
        params.put("token", UserAccountPrefs.getInstance().getString("token"));
        BeanRequest request = new BeanRequest<>(url, new LoadListener<DeleteCollectionResultBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, DeleteCollectionResultBean> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, DeleteCollectionResultBean> req) {
                // A completed request passes the server bean to onSuccess without checking its
                // status, and the local row for docId under the uid is removed as well.
                CollectionDao dao = new CollectionDao();
                if (trackLocal) {
                    docIds.add(docId);
                }
                dao.deleteCollection(docId, UserAccountPrefs.getInstance().getString("uid"));
                if (callback != null && req != null) {
                    DeleteCollectionResultBean bean = req.getData();
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, DeleteCollectionResultBean> request) {
                if (callback != null && request != null) {
                    DeleteCollectionResultBean bean = request.getData();
                    if (bean == null) {
                        bean = new DeleteCollectionResultBean();
                        bean.status = 2;
                        bean.message = "删除服务端收藏失败";
                    }
                    callback.onFail(bean);
                }
            }

        }, DeleteCollectionResultBean.class, ApiUrls.deleteCollectionParser(), 257);
        request.setParams(params).setNeedCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * A successful local delete always records the docId, whatever trackLocal is.
     */
    private void deleteLocalCollection(String docId, DeleteCallback callback) {
        boolean result = new CollectionDao().deleteCollection(docId, UserAccountPrefs.getInstance().getString("uid"));
        if (result) {
            docIds.add(docId);
        }
        if (callback != null) {
            DeleteCollectionResultBean bean = new DeleteCollectionResultBean();
            if (result) {
                bean.status = 1;
                bean.message = "删除本地收藏成功";
                callback.onSuccess(bean);
            } else {
                bean.status = 2;
                bean.message = "删除本地收藏失败";
                callback.onFail(bean);
            }
        }
    }

    private void deleteRemoteCollectionById(final String docId, @NonNull String id, final DeleteCallback callback) {
        // Deletes on the server by its id, and sends the same device parameters as
        // clearServerCollections.
        String url = UrlUtil.formatUrl(String.format(AppConfig.deleteCollectionByIdUrl));
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
        params.put("token", UserAccountPrefs.getInstance().getString("token"));
        params.put("proid", UrlUtil.getProId());
        params.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
        String ds = AppConfig.digitalUnionId;
        if (!TextUtils.isEmpty(ds)) {
            params.put("digital_union_id", ds);
        }
        if (ShuMeiSdkController.isEnabled()) {
            String deviceId = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("nextdata", deviceId);
            }
        }
        BeanRequest request = new BeanRequest<>(url, new LoadListener<DeleteCollectionResultBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, DeleteCollectionResultBean> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, DeleteCollectionResultBean> req) {
                // After the server responds, local rows are removed by docId rather than by id,
                // since local rows are keyed by docId.
                new CollectionDao().deleteByDocIds(docId, UserAccountPrefs.getInstance().getString("uid"));
                if (callback != null && req != null) {
                    DeleteCollectionResultBean bean = req.getData();
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, DeleteCollectionResultBean> request) {
                if (callback != null && request != null) {
                    DeleteCollectionResultBean bean = request.getData();
                    if (bean == null) {
                        bean = new DeleteCollectionResultBean();
                        bean.status = 2;
                        bean.message = "删除服务端收藏失败";
                    }
                    callback.onFail(bean);
                }
            }

        }, DeleteCollectionResultBean.class, ApiUrls.deleteCollectionParser(), 257);
        request.setParams(params).setNeedCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * Called with the docId from deleteCollectionById, and deletes the local rows for it under the
     * current uid.
     */
    private void deleteLocalCollectionById(String id, DeleteCallback callback) {
        boolean result = new CollectionDao().deleteByDocIds(id, UserAccountPrefs.getInstance().getString("uid"));
        if (callback != null) {
            DeleteCollectionResultBean bean = new DeleteCollectionResultBean();
            if (result) {
                bean.status = 1;
                bean.message = "删除本地收藏成功";
                callback.onSuccess(bean);
            } else {
                bean.status = 2;
                bean.message = "删除本地收藏失败";
                callback.onFail(bean);
            }
        }
    }

    /**
     * Reads only the local database and reports the result through onSuccess, including an empty
     * CollectionUnit when the dao returns null; onFail is never called here. The paging fields are
     * set to 1 because the whole list is returned as a single page.
     */
    public void loadCollections(String type, String status, UnitCallback callback) {
        ArrayList<CollectionBean> list = new CollectionDao().getCollections(type, status);
        if (list != null) {
            CollectionUnit unit = new CollectionUnit();
            unit.setCount(1);
            unit.setPage(1);
            unit.setPageSize(1);
            unit.setPageSum(1);
            for (CollectionBean bean : list) {
                String date = bean.getPublish_time();
                if (!TextUtils.isEmpty(date)) {
                    // Changes each bean in place to the display form of its time, the reverse of
                    // the toStoredTime step used when saving locally.
                    bean.setPublish_time(TimeUtils.toDisplayTime(date));
                }
            }
            unit.setList(list);
            if (callback != null) {
                callback.onSuccess(unit);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(new CollectionUnit());
            }
        }
    }

    /**
     * Fetches one page from the server. The format fills in guid, token and page in that order,
     * and a non-empty subType adds a type parameter, for example subType "video" adds
     * "&type=video".
     */
    public void loadCollectionPage(int page, String subType, final boolean skipSave, final UnitCallback callback) {
        String guid = UserAccountPrefs.getInstance().getString("uid");
        String token = UserAccountPrefs.getInstance().getString("token");
        String url = UrlUtil.formatUrl(String.format(AppConfig.collectionListUrl, guid, token, page));
        if (!TextUtils.isEmpty(subType)) {
            url = UrlUtil.formatUrl(String.format(AppConfig.collectionListUrl, guid, token, page));
            url = url + "&type=" + subType;
        }
        BeanRequest request = new BeanRequest<>(url, new LoadListener<CollectionUnit>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CollectionUnit> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CollectionUnit> req) {
                // When the response has no parsed data, the method returns without calling the
                // callback at all.
                if (req == null || req.getData() == null) {
                    return;
                }
                CollectionUnit unit = req.getData();
                // Unless skipSave is true, a non-empty page is also saved locally, so pages that
                // are browsed fill the database.
                if (!skipSave && unit != null && unit.getList() != null && unit.getList().size() > 0) {
                    CollectionDao dao = new CollectionDao();
                    dao.saveCollections(unit.getList());
                }
                if (callback != null) {
                    callback.onSuccess(unit);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CollectionUnit> request) {
                if (callback != null) {
                    // Starts with an empty unit, but when the request is non-null its parsed data
                    // replaces it before onFail is called.
                    CollectionUnit unit = new CollectionUnit();
                    if (request != null) {
                        unit = request.getData();
                    }
                    if (callback != null) {
                        callback.onFail(unit);
                    }
                }
            }
        }, CollectionUnit.class, ApiUrls.collectionUnitParser(), 257).setNeedCache(false);
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * Result of a list load; success and failure both carry a CollectionUnit.
     */
    public interface UnitCallback {
        public void onSuccess(CollectionUnit unit);

        public void onFail(CollectionUnit unit);
    }

    /**
     * Result of a delete. Beans built locally use status 1 for success and 2 for failure, while
     * remote beans come from the parser.
     */
    public interface DeleteCallback {
        public void onSuccess(DeleteCollectionResultBean bean);

        public void onFail(DeleteCollectionResultBean bean);
    }

    /**
     * Bare outcome signal for adds and merges, with no payload.
     */
    public interface SimpleCallback {
        public void onSuccess();

        public void onFail();
    }

    //收藏数据缓存
    public static CollectCache collectCache = new CollectCache();

    //收藏回调接口
    public interface CollectCallback {
        /**
         * Outcome callback used by the static request methods below.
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
        // Posts the given map to the sync endpoint with no caching and passes only success or
        // failure to the callback. Unlike the instance methods, it starts the request with
        // startLoading instead of load.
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
        // isCancel chooses the cancel endpoint instead of the collect endpoint; the parameters and
        // the callback handling are the same for both.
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
        // Parses the reply with a Gson-based parser into CollectionCallback, while the sync
        // request uses the shared callback-unit parser.
        BeanRequest<String, CollectionCallback, CollectionCallback> beanRequest = new BeanRequest(endUrl, loadListener, CollectionCallback.class, new ApiUrls.GsonBeanParser<>(CollectionCallback.class), 257);
        beanRequest.setParams(param).setUseCache(false).setPost(true);
        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }
}
