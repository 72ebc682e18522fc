/*
 * Loads a paged list of games for one category, caches each server page in SharedPreferences for
 * an hour, and keeps each row's download state in step with stored records and running tasks.
 * requestPage serves a page from the cache when it is stored; otherwise it posts a message to
 * handler, which shows a progress dialog and submits the request, and the answer returns to the
 * same handler. handleResponse then stores the page, sets the expiry and appends the games. The
 * loading flag stops a new request while one is in flight, and scrolling to the bottom while idle
 * asks for the next page.
 */
package com.tortemex.android.games.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameCategory;
import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.android.games.bean.GameGift;
import com.tortemex.android.games.task.ThreadTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapCache;
import unnamed.DownloadRecordDao;
import unnamed.FileUtils;
import com.tortemex.android.games.adapter.GameAdapter;
import unnamed.DownloadHandler;
import unnamed.HttpRequestManager;
import unnamed.ResourceHelper;

/**
 * 类别和游戏列表
 */
@NBSInstrumented
public class GameFragment extends FragmentObject implements AbsListView.OnScrollListener {

    /**
     * Set in onAttach from the host activity; finishActivity and getGameDetails cast it to
     * GameActivity.
     */
    protected Context context;

    protected GameCategory category;

    protected SharedPreferences prefs;

    protected GameAdapter adapter;

    protected View rootView;

    protected ProgressDialog progressDialog;

    protected ListView listView;

    protected DownloadHandler helper;

    protected AlertDialog alertDialog;

    /**
     * Bitmaps keyed by string; the 141 case of handler loads a row icon from its cached file path
     * through it.
     */
    protected final BitmapCache<String> imageCache = new BitmapCache<String>();

    /**
     * Sets of ints per key, merged from the adapter's view tags after each page and handed to the
     * DownloadHandler in onCreateView. replaceGames clears it first, while appendGames only adds
     * keys or overwrites existing ones.
     */
    protected final SparseArray<Set<Integer>> checkedIds = new SparseArray<Set<Integer>>();

    /**
     * Index of the next page to fetch. It starts at 0, is reset by onAttach and clearCache, and
     * advances only when a page is served from the cache or stored after a response.
     */
    protected final AtomicInteger pageIndex = new AtomicInteger();

    /**
     * True while the last row is visible, as computed in onScroll; onScrollStateChanged loads more
     * only then.
     */
    protected boolean atEnd;

    /**
     * Blocks overlapping page loads in requestPage and repeated gift claims in the 127 case. It is
     * cleared when an answer arrives, when a cached page is served, or when the network check ends
     * the attempt.
     */
    protected boolean loading;

    /**
     * Becomes false once the server reports end "1", or once a cached page has any end other than
     * "0"; loadMore then only shows a toast.
     */
    protected boolean hasMore;

    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Case 120 starts a page request, 123 takes the page answer, 127 and 129 send a
     * claim and take its answer, 140 sends a request given only its url, and 141 applies a
     * downloaded icon.
     */
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = (Bundle) msg.obj;
            // Every message must carry a Bundle in obj; a message without one is dropped whatever
            // its what value.
            if (data == null) {
                return;
            }
            switch (msg.what) {
                case 120:
                    progressDialog = ProgressDialog.show(context, "", "加载中...");
                    // The request is handed this handler, and the 123 case below consumes the page
                    // answer and clears loading.
                    HttpRequestManager.submitRequest(this, data);
                    break;
                case 123:
                    if (progressDialog != null) {
                        // Any exception from dismiss is ignored so that the answer below is still
                        // handled.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    String result = data.getString("JSON");
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // A parse or handling failure shows a toast instead of crashing;
                            // loading is cleared after either path, so the next scroll can try
                            // again.
                            handleResponse(NBSJSONObjectInstrumentation.init(result));
                        } catch (Exception e) {
                            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                    loading = false;
                    break;
                case 127:
                    // A claim is sent only when no page load or claim is in flight;
                    // setCallbackWhat routes its answer to case 129.
                    if (!loading) {
                        loading = true;
                        progressDialog = ProgressDialog.show(context, "", "正在领取中...");
                        HttpRequestManager.submitRequest(this, data).setCallbackWhat(129);
                    }
                    break;
                case 129:
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    // The claim is over once its answer is in, so a page that handleGifts asks
                    // for again is not refused as if the claim still ran.
                    loading = false;
                    String json = data.getString("JSON");
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            handleGifts(NBSJSONObjectInstrumentation.init(json));
                        } catch (Exception e) {
                            Toast.makeText(context, "礼包数据加载失败！", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "礼包数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 140:
                    // Only bundles that carry a request url are sent; any other bundle is ignored.
                    if (data.containsKey("http_request_url")) {
                        HttpRequestManager.sendRequest(context, this, data);
                    }
                    break;
                case 141:
                    // The row's icon view is found by the tag made of the game id plus "ico"; when
                    // no view in the list carries that tag, nothing is applied.
                    GameDetail detail = data.getParcelable("tag_id");
                    String cacheId = "" + detail.id + "ico";
                    ImageView imageView = (ImageView) listView.findViewWithTag(cacheId);
                    if (imageView != null) {
                        String dataPath = data.getString("data_cache_path");
                        try {
                            // The cached path is both the cache key and the file source. When no
                            // bitmap comes back, the file at that path is deleted; otherwise the
                            // path is recorded on the detail and the icon is shown.
                            Bitmap bm = getImageCache().get(dataPath, dataPath);
                            if (bm != null) {
                                detail.iconPath = dataPath;
                                imageView.setImageBitmap(bm);
                            } else {
                                FileUtils.deleteFile(dataPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets paging and all flags on every attach, so a reattached fragment starts again from the
     * first page. The context taken here is used by everything later, including the
     * DownloadHandler created now.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        checkedIds.clear();
        pageIndex.set(0);
        hasMore = true;
        loading = false;
        atEnd = false;
        helper = new DownloadHandler(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the category under the "GamesCategory" key of the arguments, so the arguments
        // bundle must be set before the view is created.
        category = getArguments().getParcelable("GamesCategory");
        if (category == null) {
            // Without a category the activity is closed, but the code keeps running; requestPage
            // then returns without reading category.id.
            Toast.makeText(context, "参数不明，窗体关闭", Toast.LENGTH_SHORT).show();
            finishActivity();
        }
        // Page cache and expiry share one preferences file for every category, so clearCache wipes
        // the stored pages of all categories at once.
        prefs = context.getSharedPreferences("GameFragment", Context.MODE_PRIVATE);
        adapter = new GameAdapter(context, this);
        rootView = inflater.inflate(ResourceHelper.getLayoutId(context, "games_layout_tab_main_list_view_options"), container, false);
        listView = (ListView) rootView.findViewById(ResourceHelper.getViewId(context, "listView"));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // 设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                GameDetail detail = (GameDetail) parent.getItemAtPosition(position);
                if (detail != null) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("GameDetail", detail);
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Hands the root view and checkedIds to the DownloadHandler before any page is loaded.
        helper.bind(rootView, checkedIds);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page, from the cache or the network, once the host activity is created.
        requestPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a first launch no "expired" entry exists, so the cache counts as expired: stored
        // pages are dropped, the list is emptied and page 0 is requested. If the request from
        // onActivityCreated is still running, loading makes this call return at once.
        if (isExpired()) {
            clearCache();
            resetAdapter();
            requestPage();
        }
        // syncDownloads does nothing until active is set here and visibleToUser is set through
        // setVisibleToUser.
        active = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新下载记录
        syncDownloads();
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            // 更新下载记录
            syncDownloads();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public BitmapCache<String> getImageCache() {
        return imageCache;
    }

    public DownloadHandler getHelper() {
        return helper;
    }

    /**
     * Game details shared by the host GameActivity and keyed by game id; parseGamesWithGifts reads
     * this map and adds to it.
     */
    protected Map<String, GameDetail> getGameDetails() {
        return ((GameActivity) context).getGameDetails();
    }

    /**
     * Expired when the stored deadline lies before now; with no deadline stored, the default of 0
     * makes it expired.
     */
    protected boolean isExpired() {
        // 缓存时间已到达，所有缓存累计删除
        return prefs.getLong("expired", 0) < System.currentTimeMillis();
    }

    protected void clearCache() {
        // 重置状态
        hasMore = true;
        pageIndex.set(0);
        // Clearing the whole file also removes the expiry, so the next stored page sets a new
        // one-hour deadline.
        prefs.edit().clear().commit();
    }

    /**
     * Passing null clears the adapter's rows; adapter is null only before onCreateView.
     */
    public void resetAdapter() {
        if (adapter != null) {
            adapter.setDatas(null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when the list rests idle with its last row visible. An expired cache is wiped
        // and the list emptied first, so the following request is for page 0.
        if (atEnd && scrollState == SCROLL_STATE_IDLE) {
            // 缓存时间已到达，所有缓存累计删除
            if (isExpired()) {
                Toast.makeText(context, ResourceHelper.getString(context, "games_strings_data_load_update"), Toast.LENGTH_SHORT).show();
                clearCache();
                resetAdapter();
            }
            // 拉到最底需加载更多列表数据
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 10 to 19 visible out of 20 gives 10 + 10 == 20, so atEnd is true; an empty
        // list gives 0 + 0 == 0 and also counts as at the end.
        atEnd = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    /**
     * Past the last page only a toast is shown and no request is made.
     */
    public void loadMore() {
        if (!hasMore) {
            Toast.makeText(context, ResourceHelper.getString(context, "games_strings_data_load_done"), Toast.LENGTH_SHORT).show();
        } else {
            requestPage();
        }
    }

    /**
     * synchronized together with the loading flag keeps two calls from fetching the same page.
     */
    public synchronized void requestPage() {
        if (category == null) {
            return;
        }
        if (!loading) {
            loading = true;
        } else {
            return;
        }
        // Cache keys are the category id, an underscore and the page index; for example, category
        // 6 page 2 is "6_2".
        String pageCache = category.id + "_" + pageIndex.get();
        // 判断缓存更新
        if (prefs.contains(pageCache)) {
            try {
                // getAndIncrement reads the index checked above and moves pageIndex past this page
                // before the cached page is parsed.
                appendGames(loadCachedGames(category.id + "_" + pageIndex.getAndIncrement()));
                loading = false;
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no network the attempt ends at once: loading is cleared and any earlier network
        // dialog is replaced with a new one.
        if (!FileUtils.isNetworkAvailable(context)) {
            loading = false;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = FileUtils.showNetworkDialog(context);
        } else {
            // 请求数据加载
            StringBuilder builder = new StringBuilder(category.url);
            // Ensures a query separator before "&p=" is appended. For example, a url ending in
            // "?t=6" at page 0 becomes "?t=6&p=0".
            if (!category.url.contains("?")) {
                builder.append("?");
            }
            // toString gives the current index without advancing it; the index advances only when
            // handleResponse stores the answer.
            builder.append("&p=").append(pageIndex.toString());
            Bundle data = new Bundle();
            data.putString("http_request_url", builder.toString());
            Message.obtain(handler, 120, data).sendToTarget();
        }
    }

    /**
     * Accepts a page only when end is exactly "0" or "1" and games is an array. The raw response
     * is stored under the current page key as pageIndex advances, so requestPage can later replay
     * it from the cache. A missing end or games array wipes the whole cache and shows a toast.
     */
    protected void handleResponse(JSONObject result) {
        // 数据累计显示
        String end = result.optString("end");
        JSONArray games = result.optJSONArray("games");
        if (!TextUtils.isEmpty(end) && games != null) {
            if (!end.matches("^0|1$")) {
                Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
            } else {
                // 0:有更多数据；1:无更多数据
                hasMore = "0".equals(end);
                String pageKey = category.id + "_" + pageIndex.getAndIncrement();
                if (result instanceof JSONObject) {
                    prefs.edit().putString(pageKey, NBSJSONObjectInstrumentation.toString(result)).commit();
                } else {
                    prefs.edit().putString(pageKey, result.toString()).commit();
                }
                // 设置缓存失效
                if (!prefs.contains("expired")) {
                    // Only the first page stored after a clear sets the deadline, so all pages
                    // expire together one hour after that page, not one hour after each.
                    prefs.edit().putLong("expired", DateUtils.HOUR_IN_MILLIS + System.currentTimeMillis()).commit();
                }
                appendGames(parseGames(games));
            }
        } else {
            clearCache();
            Toast.makeText(context, "通信失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the page to the adapter, then updates download state for all rows and merges the
     * adapter's view tags into checkedIds; a null list is ignored.
     */
    protected void appendGames(List<GameDetail> items) {
        if (items != null && adapter != null) {
            adapter.addDatas(items);
            // 获取当前下载列表
            syncDownloads();
            mergeCheckedIds(adapter.getViewTags());
        }
    }

    /**
     * Works like appendGames but replaces all rows and rebuilds checkedIds from empty, so tags of
     * rows that were removed do not remain.
     */
    protected void replaceGames(List<GameDetail> items) {
        if (items != null && adapter != null) {
            adapter.setDatas(items);
            // 获取当前下载列表
            syncDownloads();
            checkedIds.clear();
            mergeCheckedIds(adapter.getViewTags());
        }
    }

    /**
     * Copies each key of the given array into the field and overwrites equal keys; the parameter
     * shadows the field, hence this.checkedIds.
     */
    protected void mergeCheckedIds(SparseArray<Set<Integer>> checkedIds) {
        int size = checkedIds.size();
        for (int i = 0; i < size; i++) {
            this.checkedIds.put(checkedIds.keyAt(i), checkedIds.valueAt(i));
        }
    }

    protected void finishActivity() {
        ((GameActivity) context).finish();
    }

    /**
     * Rebuilds a page from its stored response, gifts included, and sets hasMore from the stored
     * end. A missing or empty entry gives an empty list and leaves hasMore as it was.
     */
    protected List<GameDetail> loadCachedGames(String pageId) throws JSONException {
        List<GameDetail> pages = new ArrayList<GameDetail>();
        String responseJson = prefs.getString(pageId, null);
        if (!TextUtils.isEmpty(responseJson)) {
            JSONObject response = NBSJSONObjectInstrumentation.init(responseJson);
            String end = response.optString("end");
            JSONArray games = response.optJSONArray("games");
            JSONObject gifts = response.optJSONObject("gifts");
            hasMore = "0".equals(end);
            pages = parseGamesWithGifts(games, gifts);
        }
        return pages;
    }

    /**
     * The stored response of a page as it came from the server; an empty object when the page is
     * not stored.
     */
    protected JSONObject loadCachedResponse(String pageId) throws JSONException {
        String responseJson = prefs.getString(pageId, null);
        return TextUtils.isEmpty(responseJson) ? new JSONObject() : NBSJSONObjectInstrumentation.init(responseJson);
    }

    protected List<GameDetail> parseGames(JSONArray array) {
        return parseGamesWithGifts(array, null);
    }

    /**
     * Turns each game object into a GameDetail, but when the activity's shared map already holds
     * that id, the stored instance is used instead and the freshly parsed fields are dropped. A
     * game seen earlier therefore keeps state such as downloadRecord and iconPath. A null array
     * gives null.
     */
    protected List<GameDetail> parseGamesWithGifts(JSONArray array, JSONObject gifts) {
        if (array != null) {
            gifts = gifts == null ? new JSONObject() : gifts;
            List<GameDetail> items = new ArrayList<GameDetail>();
            Map<String, GameDetail> temp = getGameDetails();
            GameDetail detail;
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject object = array.optJSONObject(i);
                detail = new GameDetail();
                detail.id = object.optString("id");
                detail.name = object.optString("name");
                detail.icon = object.optString("ico");
                detail.category = object.optString("category");
                // rate falls back to 0 when the value is missing or not a number.
                detail.rate = (float) object.optDouble("rate", 0);
                detail.version = object.optString("version");
                detail.images = object.optString("images");
                detail.size = object.optString("size");
                detail.summary = object.optString("summary");
                detail.download = object.optString("download");
                GameDetail temId = temp.get(detail.id);
                if (temId == null) {
                    temp.put(detail.id, detail);
                } else {
                    detail = temId;
                }
                // Gifts are assigned only when the parsed list is non-empty, so a reused detail
                // otherwise keeps the gifts it already has.
                if (parseGifts(gifts.optJSONArray(detail.id)).length > 0) {
                    detail.gifts = parseGifts(gifts.optJSONArray(detail.id));
                }
                items.add(detail);
            }
            return items;
        }
        return null;
    }

    /**
     * Returns an empty array for any input, so the gift check in parseGamesWithGifts is false in
     * this class.
     */
    protected GameGift[] parseGifts(JSONArray array) {
        return new GameGift[]{ };
    }

    protected void handleGifts(JSONObject result) {
    }

    /**
     * Delegates to the adapter; syncDownloads calls it after setting records on every row.
     */
    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Runs only while the fragment is both visible and active. For each row it clears
     * downloadRecord and takes the first stored record with the same game id. If no task owns that
     * record, or its task is cancelled, the stored record is used, and a record with status 100 or
     * 101 is posted to the DownloadHandler. Otherwise the task's own record is used and the task's
     * handler is set to this fragment's DownloadHandler.
     */
    public void syncDownloads() {
        if (visibleToUser && active) {
            List<DownloadRecord> records = new DownloadRecordDao(context).queryAll();
            // Indexing tasks by record id lets each row find its task with one lookup instead of a
            // scan over all tasks.
            SparseArray<ThreadTask> tasksByRecordId = new SparseArray<ThreadTask>();
            for (ThreadTask task : HttpRequestManager.getDownloadTasks()) {
                tasksByRecordId.put(task.getDownloadRecord().id, task);
            }
            for (GameDetail detail : adapter.getDatas()) {
                detail.downloadRecord = null;
                for (DownloadRecord record : records) {
                    if (record.gameId.equals(detail.id)) {
                        ThreadTask task = tasksByRecordId.get(record.id);
                        if (task == null || task.isCancelled()) {
                            detail.downloadRecord = record;
                            if (record.status == 100 || record.status == 101) {
                                Message.obtain(helper, 100, record).sendToTarget();
                            }
                            break;
                        } else {
                            detail.downloadRecord = task.getDownloadRecord();
                            task.setHandler(helper);
                            break;
                        }
                    }
                }
            }
            // Redraws the rows once every record has been set.
            refresh();
        }
    }
}
