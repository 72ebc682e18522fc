/*
 * Hosts a Flutter screen for the user's saved collection and bridges it to native collection,
 * statistics and navigation code. onCreate starts a dedicated FlutterEngine, and onCreateView
 * attaches a FlutterView to it and installs the "method_channel_user_collection" handler, which
 * answers Dart requests by calling CollectionManager and replying through the
 * MethodChannel.Result. Native-to-Dart pushes (login status, resume, reload, deleted ids) go
 * through the same channel and are posted to the Handler, so they run after the current lifecycle
 * callback returns. Lifecycle callbacks forward resumed, inactive and paused states to the engine,
 * and onDestroy detaches the view before destroying the engine. The static trackLocal flag and doc
 * id set on CollectionManager carry state between opening a detail page and the later onResume.
 */
package com.tortemex.news2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.MethodChannel;

import java.util.Set;

import unnamed.AppConfig;
import unnamed.ActivityRouter;
import unnamed.CollectionManager;
import unnamed.DeviceInfoUtils;
import unnamed.FontScaleUtil;
import unnamed.IfengLogger;
import com.google.gson.Gson;
import unnamed.JsonUtil;
import unnamed.KeyEventHandler;
import unnamed.StatusBarUtil;
import unnamed.UserAccountPrefs;

@NBSInstrumented
public class MyCollectionFlutterFragment extends Fragment implements KeyEventHandler {
    /**
     * Used as the log tag and as the back stack entry name that onKeyEvent pops inclusively.
     */
    public static final String TAG = "MyCollectionFlutterFragment";

    /**
     * Referrer read from the page statistic bean in the fragment arguments; it stays null when no
     * bean was passed.
     */
    private String pageRef;
    /**
     * Created in onCreateView, so the push methods called from onResume and the receiver rely on
     * the view having been created first.
     */
    private MethodChannel methodChannel;
    private FlutterEngine flutterEngine;

    private View statusBarView;
    /**
     * Created on the thread that builds the fragment, so posted pushes run later on that thread's
     * looper, in the order they were posted.
     */
    private Handler handler = new Handler();

    /**
     * flutter fragment view
     */
    private FlutterView flutterView;

    /**
     * Reports an entry to this page with its id as the sc page type, the stored referrer and the
     * other type.
     */
    private void sendPageStatistic() {
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.StatisticPageType.sc.toString());
        pageStatisticBean.setRef(pageRef);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The engine is created and runs the default Dart entry point before any view exists; the
        // channel handler is attached later in onCreateView.
        flutterEngine = new FlutterEngine(getContext());
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.tortemex.news2.fragment.MyCollectionFlutterFragment", container);
        FragmentActivity activity = getActivity();
        // Registers for key events so onKeyEvent below can handle the back key.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).addListener(this);
        }
        View convertView = inflater.inflate(R.layout.flutter_view_user_collection, container, false);
        statusBarView = convertView.findViewById(R.id.view_status_bar_place_bg);
        // Needs statusBarView assigned on the line above, since updateStatusBarHeight resizes or
        // hides it.
        updateStatusBarHeight();
        flutterView = new FlutterView(getContext());
        LinearLayout collectionContainer = convertView.findViewById(R.id.ll_flutter_view_user_collection_container);

        collectionContainer.addView(flutterView);
        // The collection container is made visible only when Flutter reports its first rendered
        // frame.
        flutterView.addOnFirstFrameRenderedListener(new FlutterUiDisplayListener() {
            @Override
            public void onFlutterUiDisplayed() {
                collectionContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFlutterUiNoLongerDisplayed() {

            }
        });
        flutterView.attachToFlutterEngine(flutterEngine);


        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.collect.ACTION_COLLECT_SYN_SUCCESS");
        // Registers for the collection-sync-success broadcast, which makes reloadReceiver ask Dart
        // to reload.
        getActivity().registerReceiver(reloadReceiver, intentFilter);
        // getArguments() must be non-null here; only a missing bean inside the arguments is
        // tolerated.
        PageStatisticBean pageStatisticBean = (PageStatisticBean) getArguments().getSerializable("action.com.ifeng.new2.page.statistic.bean");
        if (pageStatisticBean != null) {
            pageRef = pageStatisticBean.getRef();
        }
        sendPageStatistic();

        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "method_channel_user_collection");
        methodChannel.setMethodCallHandler((methodCall, result) -> {
            switch (methodCall.method) {
                case "get_user_collection": {
                    // The argument is cast and unboxed directly, so Dart must send pageNum as an
                    // int.
                    int pageNum = (int) methodCall.argument("pageNum");
                    String type = methodCall.argument("type");
                    if (TextUtils.isEmpty(type)) {
                        type = "";
                    }
                    IfengLogger.logDebug(TAG, "get_user_collection");
                    // Replies with the unit serialized to JSON; a null unit on success, or a
                    // failure while logged out, sends no reply at all.
                    fetchCollections(pageNum, type, new CollectionManager.UnitCallback() {
                        @Override
                        public void onSuccess(CollectionUnit data) {
                            if (data != null) {
                                String itemListJson = JsonUtil.toJson(data);
                                IfengLogger.logDebug(TAG, "itemListJson:" + itemListJson);
                                result.success(itemListJson);
                            }
                        }

                        @Override
                        public void onFail(CollectionUnit data) {
                            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                                // Error code "100" carries a message asking the user to check the
                                // network settings.
                                result.error("100", "网络异常，请检查网络设置", null);
                            }
                        }
                    });
                    break;
                }
                case "user_collection_open_page": {
                    // Marks that a detail page is being opened and empties the id set, so onResume
                    // can tell it is returning from that page and see only ids collected in
                    // between.
                    CollectionManager.getInstance().trackLocal = true;
                    CollectionManager.getInstance().clearDocIds();
                    IfengLogger.logDebug(TAG, "user_collection_open_page");
                    String data = methodCall.argument("json_data");
                    IfengLogger.logDebug(TAG, "flutter arg:" + data);
                    Gson jsonParser = new Gson();
                    // jsonParser is always a Gson here, so the NBSGsonInstrumentation.fromJson
                    // branch is the one taken.
                    CollectionBean collectionBean = (!(jsonParser instanceof Gson)
                            ? jsonParser.fromJson(data, CollectionBean.class)
                            : NBSGsonInstrumentation.fromJson(jsonParser, data, CollectionBean.class));
                    // No result is sent for this call; the detail page is opened from the parsed
                    // bean.
                    ActivityRouter.openCollection(getActivity(), collectionBean);
                    break;
                }
                case "delete_all_user_collection": {
                    ActionStatistic.newActionStatistic().addType("store_delall").start();
                    CollectionManager.getInstance().deleteCollectionsBy(new CollectionManager.DeleteCallback() {
                        @Override
                        public void onSuccess(DeleteCollectionResultBean data) {
                            String itemListJson = JsonUtil.toJson(data);
                            result.success(itemListJson);
                        }

                        @Override
                        public void onFail(DeleteCollectionResultBean data) {
                            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                                String errorCode = null;
                                String errMsg = null;

                                // A status of 0 maps to error code "0" with a message asking the
                                // user to retry later because of too-frequent operations; any
                                // other status maps to code "100" with the network message.
                                if (data.status == 0) {
                                    errorCode = "0";
                                    errMsg = "您的操作过于频繁，请稍后重试";
                                } else {
                                    errorCode = "100";
                                    errMsg = "网络异常，请检查网络设置";
                                }
                                result.error(errorCode, errMsg, null);
                            }
                        }

                    });

                    break;
                }

                case "delete_user_collection": {
                    ActionStatistic.newActionStatistic().addType("store_del").start();

                    // The "ids" argument becomes the second and "docIds" the first argument of
                    // deleteCollectionById.
                    String deleteDocIds = methodCall.argument("ids");
                    String deleteRemoteIds = methodCall.argument("docIds");
                    // When "docIds" is empty or missing nothing is deleted and Dart receives no
                    // reply.
                    if (!TextUtils.isEmpty(deleteRemoteIds)) {
                        CollectionManager.getInstance().deleteCollectionById(deleteRemoteIds, deleteDocIds, new CollectionManager.DeleteCallback() {
                            @Override
                            public void onSuccess(DeleteCollectionResultBean data) {
                                String itemListJson = JsonUtil.toJson(data);
                                result.success(itemListJson);
                            }

                            @Override
                            public void onFail(DeleteCollectionResultBean data) {
                                if (UserAccountPrefs.getInstance().isLoggedIn()) {
                                    result.error("100", "网络异常，请检查网络设置", null);
                                }
                            }

                        });
                    }

                    break;
                }
                case "get_page_night_mode": {
                    result.success(AppConfig.nightMode);
                    break;
                }
                case "get_font_scale": {
                    result.success(FontScaleUtil.getFontScale(getContext()));
                    break;
                }
                // This and the cases below, except the two getters above, return without calling
                // result, so Dart gets no reply for them.
                case "user_collection_back_page":
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;

                case "user_collection_open_login_page":
                    openLoginPage(101);
                    break;


                case "user_collection_click_type_statistic": {
                    String dataType = methodCall.argument("type");
                    trackCollectionType(dataType);
                    break;
                }

                case "user_collection_click_edit_statistic": {
                    // Unboxed directly, so isEdit must be sent as a boolean; only true is tracked.
                    boolean isEdit = methodCall.argument("isEdit");
                    if (isEdit) {
                        ActionStatistic.newActionStatistic().addType("store_edit").start();
                    }
                    break;
                }

                // Any other method name reports notImplemented back to Dart.
                default:
                    result.notImplemented();
            }
        });

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.tortemex.news2.fragment.MyCollectionFlutterFragment");
        return convertView;
    }


    /**
     * Maps the tapped tab type to its action statistic; for example "slide" sends mystore_tj. An
     * unknown type leaves trackType null and nothing is sent, while a null dataType throws in the
     * switch.
     */
    private void trackCollectionType(String dataType) {
        String trackType = null;
        switch (dataType) {
            case "doc":
                trackType = "mystore_wz";
                break;

            case "slide":
                trackType = "mystore_tj";
                break;

            case "videoPage":
                trackType = "mystore_sp";
                break;

            case "others":
                trackType = "mystore_other";
                break;
        }


        if (!TextUtils.isEmpty(trackType)) {
            ActionStatistic.newActionStatistic().addType(trackType).start();
        }
    }

    /**
     * Opens the login page tagged with the sc referrer; this fragment passes requestCode 101.
     */
    private void openLoginPage(int requestCode) {
        Extension extension = new Extension();
        extension.setType("login");
        extension.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.sc.toString());
        ActivityRouter.openExtensionWithCodeChannel(getActivity(), extension, 1, null, requestCode);
    }

    @Override
    public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.tortemex.news2.fragment.MyCollectionFlutterFragment");
        super.onResume();
        // Mirrors the fragment lifecycle into the engine; onPause and onStop send inactive and
        // paused in the same way.
        flutterEngine.getLifecycleChannel().appIsResumed();

        // Posted rather than called directly, so login status is pushed first and the resume event
        // second, both after onResume returns.
        handler.post(() -> {
            sendLoginStatus();
        });
        handler.post(() -> {
            sendResumeEvent();
        });

        // trackLocal is only true after user_collection_open_page, so this block runs once per
        // return from a detail page.
        if (CollectionManager.getInstance().trackLocal) {
            // 详情页返回
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(StatisticUtil.StatisticPageType.sc.toString());
            pageStatisticBean.setRef(StatisticUtil.StatisticPageType.back.toString());
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();

            // Reset before the ids are handled so a later resume does not report the return again.
            CollectionManager.getInstance().trackLocal = false;

            Set<String> docIds = CollectionManager.getInstance().getDocIds();
            if (docIds != null && docIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String s : docIds) {
                    builder.append(s).append(",");
                }

                // Drops the trailing comma; for ids a and b the builder holds "a,b," and "a,b" is
                // sent. The size check above ensures at least one character exists to drop.
                String deleteIdsString = builder.toString().substring(0, builder.toString().length() - 1);
                IfengLogger.logVerbose(TAG, deleteIdsString);

                // Queued after the login and resume pushes, then the set is cleared so the same
                // ids are not sent twice.
                handler.post(() -> {
                    sendDeleteList(deleteIdsString);
                });

                CollectionManager.getInstance().clearDocIds();
            }
        }
		NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.MyCollectionFlutterFragment");
    }

    private void sendLoginStatus() {
        // Sends one of two fixed strings describing whether the user is logged in.
        methodChannel.invokeMethod("set_user_login_status", UserAccountPrefs.getInstance().isLoggedIn() ? "user_collection_login" : "user_collection_unlogin");
    }

    private void sendResumeEvent() {
        methodChannel.invokeMethod("event_resume", null);
    }

    private void sendDeleteList(String deleteIdsString) {
        methodChannel.invokeMethod("set_user_delete_list_collection", deleteIdsString);
    }

    @Override
    public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    @Override
    public void onStop() {
        super.onStop();
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.post(() -> {
                reloadCollection();
            });

            IfengLogger.logVerbose(TAG, "send reload");
        }

        private void reloadCollection() {
            methodChannel.invokeMethod("event_reload", null);
        }
    };

    /**
     * When the bar is shown, the placeholder view takes the device status bar height; otherwise it
     * is hidden with GONE so it takes no space.
     */
    private void updateStatusBarHeight() {
        if (isStatusBarVisible()) {
            statusBarView.setVisibility(View.VISIBLE);
            int height = DeviceInfoUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = height;
            statusBarView.setLayoutParams(layoutParams);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Inside IfengTabMainActivity the answer comes from its isFeatureEnabled, for other activities
     * from StatusBarUtil, and it is false when the fragment is detached.
     */
    public boolean isStatusBarVisible() {
        if (getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity) getActivity()).isFeatureEnabled();
        } else if (getActivity() != null) {
            return StatusBarUtil.isStatusBarSupported(getActivity());
        }
        return false;
    }

    /**
     * With no stored uid it calls loadCollections with the type and that empty uid and ignores
     * pageNum; with a uid it requests page pageNum of the type with the flag false.
     */
    private void fetchCollections(int pageNum, String type, CollectionManager.UnitCallback callback) {
        if (TextUtils.isEmpty(UserAccountPrefs.getInstance().getString("uid"))) {
            CollectionManager.getInstance().loadCollections(type, UserAccountPrefs.getInstance().getString("uid"), callback);
        } else {
            CollectionManager.getInstance().loadCollectionPage(pageNum, type, false, callback);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Acts on every non-up event of the back key, popping back to and including the entry
        // named TAG, and returns true to consume it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The view is detached before the engine is destroyed, and flutterView is null when no
        // view was created.
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        flutterEngine.destroy();
        // Cleared so a later screen does not treat its next resume as a return from a detail page.
        CollectionManager.getInstance().trackLocal = false;
        FragmentActivity activity = getActivity();
        // Unregistering the receiver, removing the key listener and restoring visibility of the
        // current tab fragment all happen only inside IfengTabMainActivity.
        if (activity instanceof IfengTabMainActivity) {
            IfengTabMainActivity tabMain = (IfengTabMainActivity) activity;
            getActivity().unregisterReceiver(reloadReceiver);
            tabMain.removeListener(this);
            tabMain.getCurrentFragment().setUserVisibleHint(true);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.MyCollectionFlutterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.tortemex.news2.fragment.MyCollectionFlutterFragment");
    }
}
