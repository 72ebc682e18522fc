/*
 * Hosts a Flutter page that shows the user's read history and push history, and answers the Dart
 * side over one method channel. The activity builds its own Flutter engine in
 * provideFlutterEngine, and on the first onResume binds the channel to that engine's executor,
 * sending every call to handleMethodCall. Read history is read at once from the local history DAO
 * and turned into one FlutterItemBean JSON list. Push history is fetched page by page over the
 * network and answered from a callback. Deletes go through confirmation dialogs, opening an item
 * builds an Extension for the router, and page statistics use pageRef to chain each report to the
 * one before it.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FlutterItemBean;
import com.tortemex.news2.bean.PushHistoryBean;
import com.tortemex.news2.bean.ReadHistoryPushHistoryFlutterBean;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.bean.ShortVideoBeanForReadHistory;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFlutterFragmentActivity;
import com.jaltavia.loader.Request;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.DateUtil;
import unnamed.DialogHelper;
import unnamed.FontScaleUtil;
import com.google.gson.Gson;
import unnamed.LoadListener;
import unnamed.BeanRequest;
import unnamed.ActivityRouter;
import unnamed.JsonUtil;
import unnamed.IfengLogger;
import unnamed.PushHistoryCallback;
import unnamed.ReadingHistoryDao;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * Flutter-backed activity whose Java side acts only as a bridge: it serves data, dialogs,
 * navigation and statistics on request from the Dart page named by getInitialRoute.
 */
@NBSInstrumented
public class ReadHistoryAndPushHistoryActivity extends BaseFlutterFragmentActivity {
    public static final String LOG_TAG = "ReadHistoryAndPushHistoryActivity";
    /**
     * Null until the first onResume calls initSwipeLayout; notifyEventResume and the lazy binding
     * in onResume both depend on that order.
     */
    private MethodChannel methodChannel;
    private PageStatisticBean pageStatisticBean;
    /**
     * Referrer for the next page statistic. It starts as the ref carried by the launching intent
     * (null if there was none), and each reportPageStatistic overwrites it with the page id it
     * just reported.
     */
    private String pageRef;
    /**
     * Set only by provideFlutterEngine; initSwipeLayout reads its Dart executor, so the engine
     * must exist before the first onResume.
     */
    private FlutterEngine flutterEngine;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, which is the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Last tab flag sent by Dart in "tab_history_statistic"; false means the read-history tab.
     */
    private boolean pushTab = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts the tracing span before any lifecycle work; activityCreateEndIns below closes it
        // after the first page report.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Optional extra; when it is absent, pageRef stays null and the first report carries a
        // null ref.
        this.pageStatisticBean = (PageStatisticBean) intent.getSerializableExtra("action.com.ifeng.new2.page.statistic.bean");
        if (pageStatisticBean != null) {
            pageRef = pageStatisticBean.getRef();
        }
        // The page opens on the read-history tab, so the first report uses false; after this,
        // pageRef holds the read-history page id.
        reportPageStatistic(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initSwipeLayout() {
        // The channel name must match the one the Dart page uses, or no calls arrive here.
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "method_channel_read_history_and_push_history");
        methodChannel.setMethodCallHandler((methodCall, result) -> handleMethodCall(methodCall, result));
    }

    /**
     * Dispatches one Dart call by method name; unknown names get notImplemented. Most data calls
     * reply at once. Push history and the delete calls reply later from a network callback or a
     * dialog button, so the Result object is kept until then.
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "get_page_night_mode":
                result.success(AppConfig.isNightMode);
                break;
            case "read_history_and_push_history_back_page":
                finish();
                // Runs after finish() so the closing screen slides out to the right while the
                // previous one comes in from the left.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case "get_font_scale":
                result.success(FontScaleUtil.getFontScale(this));
                break;
            case "get_read_history_data":
                IfengLogger.logDebug(LOG_TAG, "get_read_history_data");
                // Loads the whole history in one call, with no paging, unlike the push-history
                // branch.
                List<ReadingHist> list = loadReadHistory();
                List<FlutterItemBean> flutterItemBeanList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ReadingHist readingHist = list.get(i);
                    FlutterItemBean flutterItemBean = new FlutterItemBean();
                    // DAO fields are copied to Flutter field names as they stand: device id into
                    // id, article id into docid, user id into guid.
                    flutterItemBean.setId(readingHist.getDeviceId());
                    // Timestamp.toString gives a "yyyy-mm-dd hh:mm:ss.f..." string; the fractional
                    // part is cut at the last dot, so a value ending in "12:30:45.0" becomes one
                    // ending in "12:30:45", which matches DATE_TIME_PATTERN.
                    String readingTime = readingHist.getReadingTime() != null ? new java.sql.Timestamp(readingHist.getReadingTime().getTime()).toString() : null;
                    if (readingTime != null && readingTime.contains(".")) {
                        readingTime = readingTime.substring(0, readingTime.lastIndexOf("."));
                    } else {
                        // A null reading time, or a string with no dot, becomes the empty string
                        // before parsing.
                        readingTime = "";
                    }
                    Date readingDate = DateUtil.parse(readingTime, DateUtil.DATE_TIME_PATTERN);
                    // Milliseconds are turned into whole seconds and then cast to int. For
                    // example, 1,600,000,000,000 ms becomes 1,600,000,000 s, which is below the
                    // int limit of 2,147,483,647.
                    int ctime = (int) (readingDate.getTime() / 1000);
                    flutterItemBean.setCtime(ctime);
                    flutterItemBean.setDocid(readingHist.getArticleId());
                    flutterItemBean.setGuid(readingHist.getUserId());
                    flutterItemBean.setSource(readingHist.getSource());
                    // Missing counts default to "0"; a stored value that is not numeric makes
                    // Integer.parseInt throw, and the same holds for video length below.
                    flutterItemBean.setSlide_count(Integer.parseInt(readingHist.getSlideCount() != null ? readingHist.getSlideCount() : "0"));
                    flutterItemBean.setVideo_length(Integer.parseInt(readingHist.getVideoLength() != null ? readingHist.getVideoLength() : "0"));
                    flutterItemBean.setThumbnail(readingHist.getThumbnail());
                    flutterItemBean.setTitle(readingHist.getmTitle());
                    flutterItemBean.setType(readingHist.getType());
                    flutterItemBean.setUrl(readingHist.getLinkedUrl());
                    flutterItemBeanList.add(flutterItemBean);
                }
                ReadHistoryPushHistoryFlutterBean readHistoryBean = new ReadHistoryPushHistoryFlutterBean();
                readHistoryBean.setList(flutterItemBeanList);
                // The list is wrapped in a ReadHistoryPushHistoryFlutterBean so Dart receives one
                // JSON object with a list field, the same shape the push-history branch returns.
                String readHistoryBeanJson = JsonUtil.toJson(readHistoryBean);
                IfengLogger.logDebug(LOG_TAG, "readHistoryBeanJson:" + readHistoryBeanJson);
                result.success(readHistoryBeanJson);
                break;
            case "get_push_history_data":
                IfengLogger.logDebug(LOG_TAG, "get_push_history_data");
                // The argument is unboxed into an int, so Dart must send "pageNum" or the unboxing
                // throws.
                int pageNum = call.argument("pageNum");
                // The result is answered only inside the callback. If the user id is empty, the
                // request fails, or the payload has no data, the callback runs with an empty list.
                loadPushHistory(pageNum, new PushHistoryCallback() {
                    @Override
                    public void onLoaded(ReadHistoryPushHistoryFlutterBean readHistoryPushHistoryFlutterBean) {
                        String readPushHistoryBeanJson = JsonUtil.toJson(readHistoryPushHistoryFlutterBean);
                        IfengLogger.logDebug(LOG_TAG, "readPushHistoryBeanJson:" + readPushHistoryBeanJson);
                        result.success(readPushHistoryBeanJson);
                    }
                });
                break;
            case "read_history_and_push_history_open_page":
                IfengLogger.logDebug(LOG_TAG, "user_collection_open_page");
                IfengLogger.logDebug(LOG_TAG, "flutter arg:" + String.valueOf((Object) call.argument("json_data")));
                // Dart sends one item back as a serialized FlutterItemBean, in the same shape this
                // class produced for the lists.
                String historyJson = call.argument("json_data");
                Gson gsonHelper = new Gson();
                // gsonHelper is a non-null Gson, so the instrumented
                // NBSGsonInstrumentation.fromJson branch is the one taken.
                FlutterItemBean historyItemBean = (!(gsonHelper instanceof Gson)
                        ? gsonHelper.fromJson(historyJson, FlutterItemBean.class)
                        : NBSGsonInstrumentation.fromJson(gsonHelper, historyJson, FlutterItemBean.class));
                // openHistoryItem returns without navigating when the JSON parses to null.
                openHistoryItem(historyItemBean);
                break;
            case "delete_read_history":
                String docIds = call.argument("docIds");
                // Doc ids come as one comma-separated string, so "a,b" becomes ["a","b"]; a null
                // or empty string gives an empty list. Arrays.asList returns a fixed-size list,
                // which this method does not change.
                List<String> docIdsList = TextUtils.isEmpty(docIds) ? new ArrayList<>() : Arrays.asList(docIds.split(","));
                // The reply is sent later, from the dialog's confirm button.
                confirmDeleteSelected(this, docIdsList, result);
                break;
            case "delete_all_read_history":
                confirmDeleteAll(this, result);
                break;
            case "read_history_click_edit_statistic":
                // Unboxed from the argument; only true records the edit action, and false records
                // nothing.
                boolean isRead_Edit = call.argument("isEdit");
                if (isRead_Edit) {
                    ActionStatistic.newActionStatistic().addType("readhistory_edit").start();
                }
                break;
            case "tab_history_statistic":
                // The flag is stored and reported together, so each tab switch produces one page
                // report whose ref is the page reported before it.
                pushTab = call.argument("isPushTab");
                reportPageStatistic(pushTab);
                break;
            case "read_history_and_push_history_open_tou_tiao_page":
                // Opens the main news tab, then closes this screen so back navigation does not
                // come back here.
                openTouTiaoPage();
                finish();
                break;
            default:
                result.notImplemented();
        }
    }


    /**
     * Binds the channel on the first resume only; later resumes reuse it and just notify Dart.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (methodChannel == null) {
            initSwipeLayout();
        }
        // Posting defers the Dart notification until after this onResume returns; by then
        // methodChannel is set, because initSwipeLayout ran just above.
        handler.post(() -> notifyEventResume());
        // Shared static flag. It is cleared right after reporting, so one back navigation yields
        // exactly one "back" page report.
        if (StatisticUtil.isBackPressed) {
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(StatisticUtil.StatisticPageType.noid.toString());
            pageStatisticBean.setRef("back");
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
            StatisticUtil.isBackPressed = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void notifyEventResume() {
        // Fire-and-forget: no arguments and no result callback, so the Dart side decides how to
        // refresh.
        methodChannel.invokeMethod("event_resume", null);
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // A new engine is built on each call and kept in the field that initSwipeLayout reads when
        // it binds the channel.
        this.flutterEngine = new FlutterEngine(context);
        return flutterEngine;
    }

    /**
     * Picks the page id from the tab and reports it with pageRef as ref, then stores that id as
     * the next ref. Trace: opened with ref X gives push_readhis/ref X; a switch to push gives
     * push_history/ref push_readhis; a switch back gives push_readhis/ref push_history.
     */
    private void reportPageStatistic(boolean pushTab) {
        String pageType;
        if (pushTab) {
            pageType = StatisticUtil.SpecialPageId.push_history.toString();
        } else {
            pageType = StatisticUtil.SpecialPageId.push_readhis.toString();
        }
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(pageType);
        pageStatisticBean.setRef(pageRef);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
        pageRef = pageType;
    }

    private List<ReadingHist> loadReadHistory() {
        // Reads through the DAO singleton; the order of entries is the order getAllHistory
        // returns.
        return ReadingHistoryDao.getInstance().getAllHistory();
    }

    /**
     * Returns "" when no uid is stored, and loadPushHistory treats that as "no request". Otherwise
     * the URL template is filled with the page number, a fixed page size of 50 and the uid;
     * pageNum 2 gives format(template, 2, 50, uid) before UrlUtil.build.
     */
    private String buildPushHistoryUrl(int pageNum) {
        String uid = UserAccountPrefs.getInstanceFor(this).getString("uid");
        IfengLogger.logDebug(LOG_TAG, " buildUrl uid is " + uid + " url is " + AppConfig.pushHistoryUrl);
        String result = "";
        if (!TextUtils.isEmpty(uid)) {
            result = UrlUtil.build(String.format(AppConfig.pushHistoryUrl, pageNum, 50, uid));
        }
        return result;
    }

    private void openTouTiaoPage() {
        // Reuses this activity's own Intent object, so its existing extras, such as the page
        // statistic bean, travel along with the tab and channel extras added here.
        Intent intent = getIntent();
        intent.putExtra("extra.com.ifeng.news2.tabId", "tabnews");
        intent.setClass(this, IfengTabMainActivity.class);
        intent.putExtra("extra.com.ifeng.news2.shortvideo.channelId", "sy");
        startActivity(intent);
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Nullable
    @Override
    public String getCachedEngineId() {
        // Returning null means no pre-warmed cached engine is named, so the engine from
        // provideFlutterEngine is the one this activity uses.
        return null;
    }

    /**
     * Returns the Dart initial route.
     *
     * @return the name of the initial route.
     */
    @NonNull
    @Override
    public String getInitialRoute() {
        // Dart uses this route name to choose which page to build.
        return "read_history_and_push_history";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation hook only; key handling is left to the base class. The lifecycle
        // overrides below follow the same pattern, wrapping super with tracing calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Runs the callback with the loaded items on a successful load with non-null data; failures
     * and empty user ids run it with an empty list.
     */
    protected void loadPushHistory(int pageNum, final PushHistoryCallback pushHistoryCallback) {
        // An empty URL means no logged-in uid, so Dart gets an empty list without any request.
        String urlString = buildPushHistoryUrl(pageNum);
        if (TextUtils.isEmpty(urlString)) {
            sendEmptyPushHistory(pushHistoryCallback);
            return;
        }
        // The bean is parsed with a Gson parser for PushHistoryBean; the trailing arguments are
        // passed as they stand to BeanRequest.
        BeanRequest<?, ?, PushHistoryBean> task = new BeanRequest<>(urlString,
                new LoadListener<PushHistoryBean>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, PushHistoryBean> task) {
                        // Only a request with a result and a non-null data list builds items;
                        // every other outcome falls through to the empty reply in the else branch.
                        if (task != null && task.getResult() != null && task.getResult().getData() != null) {
                            PushHistoryBean pushHistoryBean = task.getResult();
                            if (pushHistoryBean == null) {
                                return;
                            }
                            List<PushHistoryBean.PushHistorySectionItem> sectionsList = pushHistoryBean.getData();
                            List<FlutterItemBean> items = new ArrayList<>();
                            // An empty section list still reaches the callback, as an empty items
                            // list.
                            if (sectionsList != null && sectionsList.size() > 0) {
                                for (int i = 0; i < sectionsList.size(); i++) {
                                    PushHistoryBean.PushHistorySectionItem sectionItem = sectionsList.get(i);
                                    String date = sectionItem.getDate();
                                    int count = sectionItem.getCount();
                                    List<ChannelItemBean> channelItems = sectionItem.getItem();
                                    // Sections are flattened into one list, and each item repeats
                                    // its section's date and count so Dart can rebuild the groups.
                                    for (int j = 0; j < channelItems.size(); j++) {
                                        ChannelItemBean channelItemBean = channelItems.get(j);
                                        FlutterItemBean itemBean = new FlutterItemBean();
                                        itemBean.setPush_date(date);
                                        itemBean.setPush_count(count);
                                        itemBean.setTitle(channelItemBean.getTitle());
                                        itemBean.setType(channelItemBean.getLink().getType());
                                        itemBean.setUrl(channelItemBean.getLink().getUrl());
                                        itemBean.setThumbnail(channelItemBean.getThumbnail());
                                        itemBean.setCtime(100);
                                        int videoLength = 0;
                                        // A missing phvideo leaves the length at 0, and a length
                                        // that is not numeric also falls back to 0, so a bad value
                                        // never aborts the whole page.
                                        if (channelItemBean.getPhvideo() != null) {
                                            try {
                                                videoLength = Integer.parseInt(channelItemBean.getPhvideo().getLength());
                                            } catch (NumberFormatException e) {
                                                videoLength = 0;
                                            }
                                        }
                                        itemBean.setVideo_length(videoLength);
                                        int slideCount = 0;
                                        // The slide count is read only when the item says it has
                                        // slides and has a style, and it falls back to 0 on bad
                                        // input.
                                        if (channelItemBean.isHasSlide() && channelItemBean.getStyle() != null) {
                                            try {
                                                slideCount = Integer.parseInt(channelItemBean.getStyle().getSlideCount());
                                            } catch (NumberFormatException e) {
                                                slideCount = 0;
                                            }
                                        }
                                        itemBean.setSlide_count(slideCount);
                                        itemBean.setSource(channelItemBean.getSource());
                                        itemBean.setDocid(channelItemBean.getDocumentId());
                                        items.add(itemBean);
                                    }
                                }
                            }
                            ReadHistoryPushHistoryFlutterBean readHistoryPushHistoryFlutterBean = new ReadHistoryPushHistoryFlutterBean();
                            readHistoryPushHistoryFlutterBean.setList(items);
                            // The null check lets callers pass no callback; the list is built but
                            // not delivered.
                            if (pushHistoryCallback != null) {
                                pushHistoryCallback.onLoaded(readHistoryPushHistoryFlutterBean);
                            }
                        } else {
                            sendEmptyPushHistory(pushHistoryCallback);
                        }
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, PushHistoryBean> task) {

                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, PushHistoryBean> task) {
                        // A failed load still answers the pending Dart result, with an empty list
                        // instead of an error.
                        sendEmptyPushHistory(pushHistoryCallback);
                    }
                }, PushHistoryBean.class, new ApiUrls.GsonBeanParser<>(PushHistoryBean.class), 257, true);
        task.setPriority(Request.Priority.NORMAL);
        // Queued on the app-wide bean loader at normal priority; the reply arrives later through
        // the listener.
        IfengNewsApp.getBeanLoader().startLoading(task);
    }

    /**
     * Shared empty reply used for a missing uid, missing data and a failed load; a null callback
     * is ignored.
     */
    private void sendEmptyPushHistory(PushHistoryCallback pushHistoryCallback) {
        if (pushHistoryCallback != null) {
            ReadHistoryPushHistoryFlutterBean emptyBean = new ReadHistoryPushHistoryFlutterBean();
            emptyBean.setList(new ArrayList<>());
            pushHistoryCallback.onLoaded(emptyBean);
        }
    }

    /**
     * Shows a confirm/cancel dialog and passes null for the cancel listener, so cancelling sends
     * no reply. Status codes match confirmDeleteAll: 1 means deleted and 2 means the DAO reported
     * failure.
     */
    private void confirmDeleteSelected(Context context, List<String> selectedDocIds, MethodChannel.Result result) {
        DialogHelper.showUpgradeDialog(context, "", "确认清除选中内容吗？", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete action is recorded as soon as the user confirms, before and
                        // whatever the outcome of the delete.
                        ActionStatistic.newActionStatistic().addId(StatisticUtil.SpecialPageId.push_readhis.toString())
                                .addPty(StatisticUtil.StatisticPageType.other.toString())
                                .addType(StatisticUtil.StatisticRecordAction.readdel)
                                .builder().runStatistics();
                        // With an empty selection nothing is deleted and no result is sent.
                        if (!selectedDocIds.isEmpty()) {
                            boolean isDeleted = ReadingHistoryDao.getInstance().deleteHistory(selectedDocIds);
                            DeleteCollectionResultBean resultBean = new DeleteCollectionResultBean();
                            if (isDeleted) {
                                resultBean.status = 1;
                                resultBean.message = "删除阅读历史成功";
                            } else {
                                resultBean.status = 2;
                                resultBean.message = "删除阅读历史失败";
                            }
                            String selectedResultJson = JsonUtil.toJson(resultBean);
                            result.success(selectedResultJson);
                        }
                    }
                }, null, true).show();
    }

    /**
     * Unlike confirmDeleteSelected, both buttons reply: confirm gives status 1 or 2 from the DAO
     * result, and cancel gives status 3, so Dart can tell a cancel apart from a failure.
     */
    private void confirmDeleteAll(Context context, MethodChannel.Result result) {
        DialogHelper.showUpgradeDialog(context, "", "确认清除全部历史内容吗？", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionStatistic.newActionStatistic().addId(StatisticUtil.SpecialPageId.push_readhis.toString())
                                .addType(StatisticUtil.StatisticRecordAction.readdel_all)
                                .addPty(StatisticUtil.StatisticPageType.other.toString())
                                .builder().runStatistics();
                        // Removes every stored entry in one DAO call, ignoring any selection on
                        // the Dart side.
                        boolean isDeleted = ReadingHistoryDao.getInstance().deleteAllHistory();
                        DeleteCollectionResultBean resultBean = new DeleteCollectionResultBean();
                        if (isDeleted) {
                            resultBean.status = 1;
                            resultBean.message = "删除阅读历史成功";
                        } else {
                            resultBean.status = 2;
                            resultBean.message = "删除阅读历史失败";
                        }
                        String deleteAllResultJson = JsonUtil.toJson(resultBean);
                        result.success(deleteAllResultJson);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel path records no statistic and touches no data; it only sends
                        // status 3 back to Dart.
                        DeleteCollectionResultBean resultBean = new DeleteCollectionResultBean();
                        resultBean.status = 3;
                        resultBean.message = "取消删除全部阅读历史";
                        String cancelJson = JsonUtil.toJson(resultBean);
                        result.success(cancelJson);
                    }
                }, true).show();
    }

    /**
     * Builds an Extension from the item's type and hands it to the router. Short-video and
     * immersion items keep a JSON object in their url field that supplies video, comment and
     * author details, while other types use url as a link or page address.
     */
    private void openHistoryItem(FlutterItemBean historyItemBean) {
        if (historyItemBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Extension extension = new Extension();
        PageStatisticBean statisticBean = new PageStatisticBean();
        extension.setType(historyItemBean.getType());
        // Calls equals on the type directly, so the type must be non-null when this line runs.
        if (historyItemBean.getType().equals("phvideo")) {
            extension.setVid(historyItemBean.getDocid());
        } else if (TextUtils.equals(extension.getType(), "videoshortimg")
                || TextUtils.equals(extension.getType(), "videoshortplay")) {
            // For short videos the extension points at the short-video page URL, and the clicked
            // video travels as a ChannelItemBean attached below.
            extension.setUrl(AppConfig.shortVideoUrl);
            Extension videoExtension = new Extension();
            videoExtension.setVid(historyItemBean.getDocid());
            ChannelItemBean channelItemBean = new ChannelItemBean();
            // Here the url field holds serialized ShortVideoBeanForReadHistory JSON, not a link;
            // when it is empty, only the id and the page URL are set.
            String shortVideoSource = historyItemBean.getUrl();
            ShortVideoBeanForReadHistory shortVideoBeanForReadHistory;
            PhVideoUnit phvideo = new PhVideoUnit();
            SubscribeBean subscribeBean = new SubscribeBean();
            channelItemBean.setId(historyItemBean.getDocid());
            if (!TextUtils.isEmpty(shortVideoSource)) {
                Gson gsonHelper = new Gson();
                shortVideoBeanForReadHistory = (!(gsonHelper instanceof Gson)
                        ? gsonHelper.fromJson(shortVideoSource, ShortVideoBeanForReadHistory.class)
                        : NBSGsonInstrumentation.fromJson(gsonHelper, shortVideoSource, ShortVideoBeanForReadHistory.class));
                videoExtension.setMp4(shortVideoBeanForReadHistory.getPlayVideoUrl());
                channelItemBean.setThumbnail(shortVideoBeanForReadHistory.getThumbnail());
                channelItemBean.setCommentsUrl(shortVideoBeanForReadHistory.getCommentsUrl());
                phvideo.setPraise(shortVideoBeanForReadHistory.getPraise());
                subscribeBean.setCateid(shortVideoBeanForReadHistory.getWemediaId());
                subscribeBean.setCatename(shortVideoBeanForReadHistory.getWemediaName());
                subscribeBean.setLogo(shortVideoBeanForReadHistory.getWemediaHeadPic());
                subscribeBean.setType(shortVideoBeanForReadHistory.getWemediaType());
                subscribeBean.setRedirectTab("miniVideo");
                phvideo.setShareNum(shortVideoBeanForReadHistory.getShareCount());
                phvideo.setShareCount(shortVideoBeanForReadHistory.getShareCount());
                channelItemBean.setComments(shortVideoBeanForReadHistory.getCommentCount());
                channelItemBean.setCommentsall(shortVideoBeanForReadHistory.getCommentCount());
                channelItemBean.setPhvideo(phvideo);
                channelItemBean.setSubscribe(subscribeBean);
                // The link is first set to the outer extension, then replaced by videoExtension
                // further down, so the attached item ends up with the vid and mp4 link.
                channelItemBean.setLink(extension);
                channelItemBean.setTitle(historyItemBean.getTitle());
                channelItemBean.setStaticId(shortVideoBeanForReadHistory.getStaticId());
                ChannelStyle style = new ChannelStyle();
                // The style view takes the short-video type, either "videoshortimg" or
                // "videoshortplay", for the attached item.
                style.setView(extension.getType());
                channelItemBean.setStyle(style);
                //页面统计id
                IfengLogger.logDebug(LOG_TAG, "page statistic id:to display" + shortVideoBeanForReadHistory.getStaticId());
                channelItemBean.setLink(videoExtension);
                // Hands the built item to the extension as the video to play on the opened page.
                extension.replacePlayingVideoItem(channelItemBean);
            }
        } else if (TextUtils.equals(historyItemBean.getType(), "hotspotDetailList") || TextUtils.equals(historyItemBean.getType(), "themedetail")) {
            // Both list types open as a custom page at the stored URL.
            extension.setType("customPage");
            extension.setUrl(historyItemBean.getUrl());
        } else if (TextUtils.equals("videoimmersion", historyItemBean.getType())) {
            extension.setVid(historyItemBean.getDocid());
            String shortVideoSource = historyItemBean.getUrl();
            ShortVideoBeanForReadHistory shortVideoBeanForReadHistory;
            PhVideoUnit phvideo = new PhVideoUnit();
            SubscribeBean subscribeBean = new SubscribeBean();
            if (!TextUtils.isEmpty(shortVideoSource)) {
                Gson gsonHelper = new Gson();
                shortVideoBeanForReadHistory = (!(gsonHelper instanceof Gson)
                        ? gsonHelper.fromJson(shortVideoSource, ShortVideoBeanForReadHistory.class)
                        : NBSGsonInstrumentation.fromJson(gsonHelper, shortVideoSource, ShortVideoBeanForReadHistory.class));
                // Immersion videos carry their details on the extension itself instead of a
                // ChannelItemBean.
                extension.setMp4(shortVideoBeanForReadHistory.getPlayVideoUrl());
                extension.setWeburl(shortVideoBeanForReadHistory.getWebUrl());
                extension.setThumbnail(shortVideoBeanForReadHistory.getThumbnail());
                extension.setmCommentURL(shortVideoBeanForReadHistory.getCommentsUrl());
                extension.setCommentsAll(shortVideoBeanForReadHistory.getCommentCount());
                subscribeBean.setCateid(shortVideoBeanForReadHistory.getWemediaId());
                subscribeBean.setCatename(shortVideoBeanForReadHistory.getWemediaName());
                subscribeBean.setLogo(shortVideoBeanForReadHistory.getWemediaHeadPic());
                subscribeBean.setType(shortVideoBeanForReadHistory.getWemediaType());
                // The author's subscription data goes into the bundle extras instead of the
                // extension.
                bundle.putSerializable("extra.com.ifeng.news2.video.subscribe", subscribeBean);
                phvideo.setPraise(shortVideoBeanForReadHistory.getPraise());
                phvideo.setShareNum(shortVideoBeanForReadHistory.getShareCount());
                phvideo.setShareCount(shortVideoBeanForReadHistory.getShareCount());
                extension.setPhVideo(phvideo);
                extension.setTitle(historyItemBean.getTitle());
                //页面统计id
                extension.setStaticId(shortVideoBeanForReadHistory.getStaticId());
            }
        } else {
            extension.setUrl(historyItemBean.getUrl());
        }
        // Marks the target as not an ad for every type.
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        // The ref is the read-history page id for every opened item, whatever tab is showing.
        statisticBean.setRef(StatisticUtil.SpecialPageId.push_readhis.toString());
        extension.setPageStatisticBean(statisticBean);
        // Navigation is left to the router, which gets this activity, the extension and the extras
        // bundle.
        ActivityRouter.openExtensionWithChannelBundle(this, extension, 1, null, bundle);
    }
}
