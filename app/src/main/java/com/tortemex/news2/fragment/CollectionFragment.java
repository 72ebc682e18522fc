/*
 * Hosts a Flutter page for the user's saved collection inside a native fragment and connects it to
 * native code. A FlutterEngine cached under engineId is created or reused on attach, drawn by a
 * transparent child FlutterFragment, and removed from the cache and destroyed on detach. Flutter
 * calls handleMethodCall over one MethodChannel to read settings, load, delete and open collected
 * items, and record statistics. Native code sends login status, resume, reload and doc-id events
 * back over the same channel through a Handler. CollectionManager.trackLocal and its doc-id set
 * link opening an item with the next onResume, which reports a return visit and passes on the ids
 * gathered meanwhile.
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

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Set;

import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.CollectionManager;
import unnamed.DeviceInfoUtils;
import unnamed.KeyEventHandler;
import unnamed.FontScaleUtil;
import unnamed.JsonUtil;
import unnamed.ActivityRouter;
import unnamed.StatusBarUtil;
import unnamed.UserAccountPrefs;
import unnamed.IfengLogger;

/**
 * Implements KeyEventHandler so a BaseFragmentActivity host can pass it key events; it is added as
 * a listener in onCreateView and removed in onDestroy.
 */
@NBSInstrumented
public class CollectionFragment extends Fragment implements KeyEventHandler {
    /**
     * Also used as the back-stack name in onKeyEvent, so the pop there only reaches an entry added
     * under this same name.
     */
    public static final String TAG = CollectionFragment.class.getSimpleName();
    /**
     * Created in onCreate; every invokeMethod helper dereferences it, so none of them may run
     * before onCreate.
     */
    private MethodChannel channel;
    /**
     * Bound to the looper of the thread that constructs the fragment; posting through it defers
     * channel calls until the current callback has returned.
     */
    private Handler handler = new Handler();
    private PageStatisticBean pageStatisticBean;
    /**
     * Stays null when no PageStatisticBean was passed, and is then reported as a null ref by
     * recordPageStatistic.
     */
    private String ref;
    /**
     * A fixed key, so every instance of this fragment shares one cached engine, and onDetach of
     * any instance destroys it.
     */
    private String engineId = "collection_engine_id";
    private FlutterEngine flutterEngine;
    private FlutterFragment flutterFragment;
    private View statusBarPlaceView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.tortemex.news2.fragment.CollectionFragment",container);
        // Registers for key events here; the matching removeListener is in onDestroy.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addListener(this);
        }
        View v = inflater.inflate(R.layout.collection_flutter_fragment_layout,container,false);
        statusBarPlaceView = v.findViewById(R.id.view_status_bar_place_bg);
        // Must run after statusBarPlaceView is looked up, because it dereferences that view.
        adjustStatusBarPlace();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.tortemex.news2.fragment.CollectionFragment");
        return v;
    }

    /**
     * When visible, the placeholder is given exactly the status bar's height so the Flutter
     * content starts below the bar; otherwise it is GONE and takes no space.
     */
    private void adjustStatusBarPlace(){
        if (isStatusBarPlaceVisible()){
            statusBarPlaceView.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = statusBarPlaceView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarPlaceView.setLayoutParams(layoutParams);
        }else{
            statusBarPlaceView.setVisibility(View.GONE);
        }
    }

    /**
     * IfengTabMainActivity's own flag takes precedence; any other activity falls back to the
     * StatusBarUtil support check, and a detached fragment gets false.
     */
    public boolean isStatusBarPlaceVisible() {
        if (getActivity() instanceof IfengTabMainActivity){
            return ((IfengTabMainActivity) getActivity()).isFeatureEnabled();
        }else if (getActivity() != null){
            return StatusBarUtil.isStatusBarSupported(getActivity());
        }

        return false;
    }

    /**
     * Builds an engine only when none is cached under engineId. The initial route is set before
     * the Dart entrypoint runs, so the first Dart screen is the collection route. The last line
     * rereads the cache so flutterEngine points at the cached engine even if another instance
     * created it.
     */
    private void ensureFlutterEngine() {
        if (FlutterEngineCache.getInstance().get(engineId) == null) {
            flutterEngine = new FlutterEngine(getActivity());
            flutterEngine.getNavigationChannel().setInitialRoute("user_collection");
            // Start executing Dart code to pre-warm the FlutterEngine.
            flutterEngine.getDartExecutor().executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault());
            // Cache the FlutterEngine to be used by FlutterActivity or FlutterFragment.
            FlutterEngineCache.getInstance().put(engineId, flutterEngine);
        }
        flutterEngine = FlutterEngineCache.getInstance().get(engineId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the engine is already cached when onCreate builds the
        // FlutterFragment with withCachedEngine, which looks the engine up by this id.
        ensureFlutterEngine();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment (this.getClass().getName());
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle or this line throws.
        pageStatisticBean = (PageStatisticBean) getArguments().getSerializable("action.com.ifeng.new2.page.statistic.bean");
        if (pageStatisticBean != null) {
            ref = pageStatisticBean.getRef();
        }
        recordPageStatistic();
        // onAttach has already cached an engine under engineId, so this call points flutterEngine
        // at that cached engine. The MethodChannel below then
        // binds to the same engine the FlutterFragment renders with.
        ensureFlutterEngine();
        // Transparent mode lets the native layout behind the Flutter surface show wherever Flutter
        // draws nothing.
        flutterFragment = FlutterFragment.withCachedEngine(engineId)
                .transparencyMode(TransparencyMode.transparent)
                .build();
        // Added through the child fragment manager, so the Flutter fragment's lifetime follows
        // this fragment's.
        getChildFragmentManager().beginTransaction()
                .add(R.id.hotspot_flutter_fragment_container, flutterFragment, "collection_flutter_fragment")
                .commit();

        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.collect.ACTION_COLLECT_SYN_SUCCESS");
        // Registered on the activity; onDestroy unregisters it from the same activity, so the two
        // calls must stay paired.
        getActivity().registerReceiver(reloadReceiver, intentFilter);
        // The channel name must match the one the Dart side uses, or no calls reach
        // handleMethodCall.
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "method_channel_user_collection");
        channel.setMethodCallHandler(
                CollectionFragment.this::handleMethodCall
        );
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * Dispatches on the method name Flutter sent; replies go through result, either at once or
     * from a CollectionManager callback, and unknown names get notImplemented.
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "get_page_night_mode":
                result.success(AppConfig.isNightMode);
                break;
            case "user_collection_back_page":
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case "get_font_scale":
                result.success(FontScaleUtil.getFontScale(getContext()));
                break;
            case "get_user_collection":
                IfengLogger.logDebug(TAG, "get_user_collection");
                // The value is unboxed from Integer, so Flutter must send pageNum or this throws a
                // NullPointerException.
                int pageNum = (Integer) call.argument("pageNum");
                String type = call.argument("type");
                // A null or empty type is passed on as an empty string.
                fetchCollections(pageNum, TextUtils.isEmpty(type) ? "" : type, new CollectionManager.UnitCallback() {
                    @Override
                    public void onSuccess(CollectionUnit collectionUnit) {
                        if (collectionUnit != null) {
                            String itemListJson = JsonUtil.toJson(collectionUnit);
                            IfengLogger.logDebug(TAG, "itemListJson:" + itemListJson);
                            result.success(itemListJson);
                        }
                    }

                    @Override
                    public void onFail(CollectionUnit collectionUnit) {
                        // Errors are reported only to a logged-in user, with code "100" and a
                        // message saying the network failed and settings should be checked.
                        if (UserAccountPrefs.getInstance().isLoggedIn()){
                            result.error("100", "网络异常，请检查网络设置", null);
                        }                    }
                });
                break;
            case "user_collection_open_page":
                // Marks the next onResume as a return from an opened item and empties the doc-id
                // set, so only ids recorded after opening are forwarded.
                CollectionManager.getInstance().trackLocal = true;
                CollectionManager.getInstance().clearDocIds();
                IfengLogger.logDebug(TAG, "user_collection_open_page");
                IfengLogger.logDebug(TAG, "flutter arg:" + call.argument("json_data"));
                String jsonString = call.argument("json_data");
                Gson parser = new Gson();
                // parser is declared as a Gson, so json_data is parsed into a CollectionBean
                // through the NBSGsonInstrumentation.fromJson call.
                CollectionBean bean = (!(parser instanceof Gson)
                        ? parser.fromJson(jsonString, CollectionBean.class)
                        : NBSGsonInstrumentation.fromJson(parser, jsonString, CollectionBean.class));
                ActivityRouter.openCollection(getActivity(), bean);
                break;
            case "delete_user_collection":
                // The delete statistic is recorded before the request, whatever its outcome.
                ActionStatistic.newActionStatistic().addType("store_del").start();
                String ids = (String) call.argument("ids");
                String docIds = (String) call.argument("docIds");
                // The delete is sent only when docIds is non-empty; ids is passed along without a
                // check.
                if (!TextUtils.isEmpty(docIds)) {
                    CollectionManager.getInstance().deleteCollectionById(docIds, ids, new CollectionManager.DeleteCallback() {
                        @Override
                        public void onSuccess(DeleteCollectionResultBean deleteCollectionResultBean) {
                            String resultJson = JsonUtil.toJson(deleteCollectionResultBean);
                            result.success(resultJson);
                        }

                        @Override
                        public void onFail(DeleteCollectionResultBean deleteCollectionResultBean) {
                            if (UserAccountPrefs.getInstance().isLoggedIn()){
                                result.error("100", "网络异常，请检查网络设置", null);
                            }                        }
                    });
                }
                break;
            case "delete_all_user_collection":
                ActionStatistic.newActionStatistic().addType("store_delall").start();
                // Uses the same callback shape as a single delete, but its failure branch tells
                // the two failure kinds apart.
                CollectionManager.getInstance().deleteCollectionsBy(new CollectionManager.DeleteCallback() {
                    @Override
                    public void onSuccess(DeleteCollectionResultBean deleteCollectionResultBean) {
                        String resultJson = JsonUtil.toJson(deleteCollectionResultBean);
                        result.success(resultJson);
                    }

                    @Override
                    public void onFail(DeleteCollectionResultBean deleteCollectionResultBean) {
                        if (UserAccountPrefs.getInstance().isLoggedIn()){
                            String code;
                            String msg;
                            // Example: a failure bean with status 0 yields code "0" and a message
                            // asking the user to retry later because of too-frequent actions; any
                            // other status, such as 1, yields "100" and the network message.
                            if (deleteCollectionResultBean.status == 0) {
                                code = "0";
                                msg = "您的操作过于频繁，请稍后重试";
                            } else {
                                code = "100";
                                msg = "网络异常，请检查网络设置";
                            }
                            result.error(code, msg, null);
                        }
                    }
                });
                break;
            case "user_collection_click_edit_statistic":
                // Unboxed, so isEdit must be present; only entering edit mode is recorded, and
                // leaving it records nothing.
                boolean isEdit = (boolean) call.argument("isEdit");
                if (isEdit) {
                    ActionStatistic.newActionStatistic().addType("store_edit").start();
                }
                break;
            case "user_collection_click_type_statistic":
                String type1 = call.argument("type");
                recordTypeStatistic(type1);
                break;
            case "user_collection_open_login_page":
                // 101 is the request code handed to openLoginPage.
                openLoginPage(101);
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.CollectionFragment");
        super.onResume();

        // Both calls are posted, so they run after onResume returns and in this order: login
        // status first, then event_resume.
        handler.post(this::updateLoginStatus);
        handler.post(this::notifyResume);

        // trackLocal is false unless an item was opened since the last check, so ordinary resumes
        // send no return statistics.
        if (!CollectionManager.getInstance().trackLocal) {
            NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.CollectionFragment");
            return;
        }
        // Records a page view of the same page as recordPageStatistic, but with ref "back" to mark
        // a return.
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(StatisticUtil.StatisticPageType.sc.toString());
        bean.setRef(StatisticUtil.StatisticPageType.back.toString());
        bean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
        // Reset at once so later resumes are not counted as returns again.
        CollectionManager.getInstance().trackLocal = false;
        Set<String> docIds = CollectionManager.getInstance().getDocIds();
        if (docIds != null && docIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String docId : docIds) {
                builder.append(docId).append(",");
            }
            // Strips the trailing comma; for example, ids {"a", "b"} build "a,b," and become
            // "a,b", in the set's iteration order.
            String newDocID = builder.toString().substring(0, builder.toString().length() - 1);
            IfengLogger.logVerbose(TAG, newDocID);
            // Posted after the login and resume posts above, so Flutter receives the delete list
            // after event_resume.
            handler.post(() -> setDeleteListCollection(newDocID));
            CollectionManager.getInstance().clearDocIds();
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.CollectionFragment");
    }

    private void updateLoginStatus() {
        // Sends "user_collection_login" or "user_collection_unlogin", based on the login state
        // read when the post runs.
        channel.invokeMethod("set_user_login_status", UserAccountPrefs.getInstance().isLoggedIn() ? "user_collection_login" : "user_collection_unlogin");
    }

    private void notifyResume() {
        channel.invokeMethod("event_resume", null);
    }

    private void setDeleteListCollection(String newDocID) {
        channel.invokeMethod("set_user_delete_list_collection", newDocID);
    }

    /**
     * Records the page view for this page with the ref from the arguments; called once from
     * onCreate.
     */
    private void recordPageStatistic() {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(StatisticUtil.StatisticPageType.sc.toString());
        bean.setRef(ref);
        bean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    /**
     * Maps a content type from Flutter to its action code; for example, "videoPage" records
     * "mystore_sp".
     */
    private void recordTypeStatistic(String type) {
        String action = null;
        // type must be non-null, since a switch on a null String throws. Unknown types record no
        // action.
        switch (type) {
            case "doc":
                action = "mystore_wz";
                break;
            case "slide":
                action = "mystore_tj";
                break;
            case "videoPage":
                action = "mystore_sp";
                break;
            case "topic":
                action = "mystore_zt";
                break;
        }
        if (!TextUtils.isEmpty(action)) {
            ActionStatistic.newActionStatistic().addType(action).start();
        }
    }

    /**
     * Opens the login page as an Extension of type "login" whose page ref is the collection page;
     * requestCode is passed through to the router.
     */
    private void openLoginPage(int requestCode) {
        Extension extension = new Extension();
        extension.setType("login");
        extension.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.sc.toString());
        ActivityRouter.openExtensionWithCodeChannel(getActivity(), extension, 1, null, requestCode);
    }

    /**
     * With a stored non-empty uid it loads page pageNum of the given type through
     * loadCollectionPage with false; otherwise it calls loadCollections with the type and the
     * stored uid string.
     */
    private void fetchCollections(int pageNum, String type, CollectionManager.UnitCallback listener) {
        if (!TextUtils.isEmpty(UserAccountPrefs.getInstance().getString("uid"))) {
            CollectionManager.getInstance().loadCollectionPage(pageNum, type, false, listener);
        } else {
            CollectionManager.getInstance().loadCollections(
                    type, UserAccountPrefs.getInstance().getString("uid"), listener);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Acts on every back-key action except ACTION_UP, then returns true so the host does not
        // handle the same key. The pop removes the entry named TAG and every entry above it.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() != KeyEvent.ACTION_UP) {
            getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cleared so a later instance does not report a return visit for an item opened from this
        // one.
        CollectionManager.getInstance().trackLocal = false;
        FragmentActivity activity = getActivity();
        // Restoring the visible hint on the tab's current
        // fragment happens only under IfengTabMainActivity.
        activity.unregisterReceiver(reloadReceiver);
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).removeListener(this);
        }
        if (activity instanceof IfengTabMainActivity) {
            IfengTabMainActivity mainActivity = (IfengTabMainActivity) activity;
            mainActivity.getCurrentFragment().setUserVisibleHint(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The engine is removed from the cache before it is destroyed, so it can no longer be
        // fetched after teardown; the next attach then builds a fresh one through
        // ensureFlutterEngine.
        if (FlutterEngineCache.getInstance().contains(engineId)){
            FlutterEngine cachedEngine = FlutterEngineCache.getInstance().get(engineId);
            FlutterEngineCache.getInstance().remove(engineId);
            cachedEngine.destroy();
        }
        super.onDetach();
    }

    /**
     * Listens for the collection-sync success broadcast and asks Flutter to reload. The channel
     * call is posted through handler rather than made inside onReceive.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.post(this::reloadCollection);
            IfengLogger.logVerbose(TAG, "send reload");
        }

        private void reloadCollection() {
            channel.invokeMethod("event_reload", null);
        }
    };

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.tortemex.news2.fragment.CollectionFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.tortemex.news2.fragment.CollectionFragment");

    }
}
