/*
 * Sets up the app's process-wide state when each of its processes starts, and tears it down on
 * close. onCreate first records the singleton and basic config, then works out which process it
 * runs in. Daemon and push processes stop after that basic config. The main process goes on to set
 * up UI state, SDKs, image loaders and caches on the main thread, and runs statistics, location
 * and push work on a pool thread. A location listener saves each usable fix, refreshes URLs and
 * rebuilds push tags. Lazily built shared objects hang off the single instance that getInstance
 * returns.
 */
package com.tortemex.news2;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bumptech.glide.MemoryCategory;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortemex.daemon.DaemonConfigurations;
import com.tortemex.daemon.DefaultDaemon;
import com.tortemex.flaover.FlavorsFactory;
import com.tortemex.flaover.FlavorsField;
import com.tortemex.flaover.app.AppFlavorsInterface;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.commons.statistic.BackendStatistic;
import com.tortemex.news2.receiver.SignWork;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.service.DaemonReceiver;
import com.tortemex.news2.service.IfengDaemonService;
import com.tortemex.news2.service.IfengMonitorService;
import com.tortemex.news2.service.MonitorReceiver;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jaltavia.app.BaseApplication;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushSdkManager;
import unnamed.PushPrefs;
import unnamed.AppConfig;
import unnamed.IfengCrashHandler;
import unnamed.AppLifecycleTracker;
import unnamed.ApiUrls;
import unnamed.DeviceInfoReporter;
import unnamed.OaidServiceConnection;
import unnamed.PermissionUtil;
import unnamed.ExposureRecorder;
import unnamed.EventDispatcher;
import unnamed.ResourceReleaser;
import unnamed.DownloadNotifyConfig;
import unnamed.DatabaseManager;
import unnamed.DownloadManager;
import unnamed.PlutusClient;
import unnamed.AdvertManager;
import unnamed.AdvertConfig;
import unnamed.PushIntentFactory;
import unnamed.PushRecordManager;
import unnamed.ChannelInfoLoader;
import unnamed.ChannelFragmentFactory;
import unnamed.CollectionManager;
import unnamed.AppConfigLoader;
import unnamed.DeviceInfoUtils;
import unnamed.ExposureStatSender;
import unnamed.ImageCacheKeyFactory;
import unnamed.LocationHelper;
import unnamed.InfoFlowRecorder;
import unnamed.HttpClientManager;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;
import unnamed.ShareReporter;
import unnamed.CrashHandler;
import unnamed.DownloadTaskManager;
import unnamed.DownloadNotifier;
import unnamed.LorvatecSdkController;
import unnamed.ShuMeiSdkController;
import unnamed.ShuMengSdkController;
import unnamed.TingYunSdkController;
import unnamed.UploadFileUtils;
import unnamed.NetworkStateMonitor;
import unnamed.DebugManager;
import unnamed.OaidReader;
import unnamed.DiskCache;
import unnamed.MemoryCacheHolder;
import unnamed.ImageConfig;
import unnamed.ImageUploadRequest;
import unnamed.NewsCacheManager;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.CacheRequestQueue;
import unnamed.CacheSettings;
import unnamed.Network;
import unnamed.OkHttpStack;
import unnamed.RequestFactory;
import unnamed.ReceiverManager;
import unnamed.AppLog;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import unnamed.PipelineConfigFactory;

/**
 * The annotation gives the download notification its layout, icons, view ids and ticker text. The
 * class itself is the Application that the rest of the app reaches through getInstance.
 */
@NBSInstrumented
@DownloadNotifyConfig(
        layoutId = R.layout.notify_download,
        startIconId = R.drawable.icon_ifeng_down_start,
        downloadingIconId = R.drawable.icon_ifeng_download,
        appIconId = R.drawable.icon,
        largeIconId = R.drawable.icon,
        percentViewId = R.id.offline_down_percent,
        titleViewId = R.id.offline_down_title,
        progressBarId = R.id.offline_down_pb,
        tickerText = "正在下载最新安装包"
)
public class IfengNewsApp extends BaseApplication {
    private static final String TAG = "IfengNewsApp";
    /**
     * Set as the first step of onCreate after super. getInstance throws until then, so nothing
     * that calls getInstance may run before that point, including code called from
     * attachBaseContext.
     */
    private static IfengNewsApp instance;
    /**
     * Filled lazily by initBeanLoader on the first getBeanLoader call, then reused.
     */
    private static NewsCacheManager beanLoader;
    public static boolean showHeadlinesSearch = true;
    public static boolean shouldRestart = true;

    /**
     * Set when a page that tracks its time on screen is left (TopicSportsActivity).
     */
    public static boolean pageLeft;
    // 是否主动唤起闪屏
    public static boolean openSplash = false;
    //从推送或从widget返回
    public static boolean backFromPushOrWidget;
    /**
     * A live TV channel playing on wifi takes the saved mute setting until the user first changes
     * the volume (TVFragment).
     */
    public static boolean isFirstLiveWifiMute = true;
    public boolean isPlayed = false;
    //是否显示下拉消息
    public boolean mShowPullDownMsg = true;
    //是否显示上拉消息
    public boolean mShowPullupMsg = true;
    /**
     * Starts at -1 until something writes a network type. It is volatile, so a write made on one
     * thread is seen by reads on other threads.
     */
    public static volatile int netType = -1;
    private static final String LAST_SHOPPING_ID = "last_shopping_activities_id";
    /**
     * Held only in memory. readLastShoppingActivities loads it from the preference under
     * LAST_SHOPPING_ID, and cacheLastShoppingEvent replaces it without writing the preference
     * back.
     */
    private String lastShoppingEventId;
    public long appStartTime;
    /**
     * 判断当前进程是否是主进程
     */
    public static boolean isMainProcess = false;
    /**
     * Set by initProcess only when this process is named with the ":widget" suffix.
     */
    public static boolean isWidgetProcess = false;

    /**
     * 判断当前进程是否是 ifengdaemon 或者 pushservice 进程
     */
    private boolean isLightProcess = false;
    public static boolean isEndStatisticSent = true;

    /**
     * 标记是否需要执行统计
     */
    private boolean needRunStatistic = true;

    private DisplayMetrics display;
    /**
     * Built and started on the first getRequestQueue call. onClose stops it only if it was ever
     * built.
     */
    private CacheRequestQueue mRequestQueue;
    private Handler mainHandler;
    private InfoFlowRecorder mInfoFlowUtils;

    private ArrayList<SlideItem> slideItems;

    /**
     * Night bits of uiMode (masked with UI_MODE_NIGHT_MASK) as last seen. initNightModeState
     * records the first value, and onConfigurationChanged compares each new value against it to
     * set mNightModeChanged.
     */
    private int mLastNightMode = 0;
    private boolean mNightModeChanged = false;

    /**
     * Created once and kept, so a later registerActivityLife call registers the same tracker
     * object again.
     */
    private AppLifecycleTracker myActivityLifecycleCallbacks;

    /**
     * Public, but normally reached through getPushDBUtil, which creates it on first use.
     */
    public PushRecordManager mPushDBUtil;

    /**
     * Kills every process named "com.tortemex.news2:remote" that the system lists for this app. It is
     * used once location work is done and on exit.
     */
    private void killChildProcess() {
        String pickedProcess = "com.tortemex.news2:remote";
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        // When the system service is missing, or lists no processes, the method does nothing.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            appProcesses = am.getRunningAppProcesses();
        }
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                String processName = appProcess.processName;
                if (processName != null && processName.equals(pickedProcess)) {
                    android.os.Process.killProcess(appProcess.pid);
                }
            }
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {


        // The begin and end instrumentation markers bracket the whole method. The early return for
        // light processes also calls the end marker, so every path closes the bracket.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();

        // Must come before any helper below that calls getInstance, because getInstance throws
        // while instance is null.
        instance = this;
        AppConfig.init(this);
        appStartTime = System.currentTimeMillis();

        ChannelInfoLoader.load();

        // The device uid is read before Bugly starts because initBuglyAndTinker tags reports with
        // AppConfig.userId. initAd later passes the same value.
        AppConfig.userId = DeviceUtil2.getDeviceUid(this);

        initBuglyAndTinker();
        // Every isMainProcess, isWidgetProcess and isLightProcess check below depends on the flags
        // this sets.
        initProcess();
        if (isMainProcess) {
            TingYunSdkController.init();
        }
        // Runs in every process, light ones included, so night mode, HD and chat flags are read
        // even in the daemon and push processes.
        initConfig();
        /**
         * 如果是推送进程,不需要走下面的初始化
         */
        if (isLightProcess) {
            NBSAppInstrumentation.applicationCreateEndIns();
            return;
        }

        // A debug config flag or a debuggable build installs the app's crash handler. Otherwise
        // only the main-thread handler from initCatchRunException is set.
        if (AppConfig.debugMode || isDebugMode(this)) {
            initIfengCrashHandler();
        } else {
            initCatchRunException();
        }

        if (AppConfig.debugMode) {
            AppLog.init();
        }

        ReceiverManager.getInstance(this).registerReceivers();

        NetworkStateMonitor networkStateMonitor = NetworkStateMonitor.getInstance();
        // The current network type is read once before the monitor joins the receivers, so the
        // state is known before the first change arrives.
        networkStateMonitor.updateNetworkType(this);

        ReceiverManager.getInstance(this).addNetworkListener(networkStateMonitor);
        IfengLogger.getInstance(instance);
        // Opens the database, loads the stored config and rebuilds URLs, after the location fields
        // have been encoded into AppConfig.locationInfo.
        initConfigManager();

        StatisticUtil.flushStatistics(instance);

        if (isMainProcess) {
            IfengLogger.logInfo(TAG, "Main Process Start");

            doInMainThread();
            // doInMainThread has finished by this point. The pool work then runs alongside the
            // rest of onCreate, so nothing in doInChildThread may assume the listener or lifecycle
            // callbacks below are in place.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> doInChildThread());
            networkStateMonitor.startListening();
            registerActivityLife();
        }
        NBSAppInstrumentation.applicationCreateEndIns();
    }


    /**
     * Sets up the Fresco pipeline with one thread, one concurrent request, the app's cache key
     * factory and downsampling, using HttpClientManager's shared client.
     * SimpleDraweeView.initialize has to follow, because it takes the controller supplier that
     * Fresco.initialize has just built.
     */
    private void initFresco() {

        Fresco.initialize(this, PipelineConfigFactory
                .newBuilder(this, HttpClientManager.getInstance().getClient())
                .setThreadCount(1)
                .setMaxConcurrent(1)
                .setCacheFactory(new ImageCacheKeyFactory())
                .build()
                .setDownsample(true)
                .create()
        );
        SimpleDraweeView.initialize(Fresco.getDraweeControllerBuilderSupplier());
    }

    /**
     * Reuses the tracker object if one exists. onCreate calls this only in the main process.
     */
    private void registerActivityLife() {
        if (myActivityLifecycleCallbacks == null) {
            myActivityLifecycleCallbacks = new AppLifecycleTracker();
        }
        registerActivityLifecycleCallbacks(myActivityLifecycleCallbacks);
    }

    /**
     * Unregisters the tracker's system receiver as well as the lifecycle callbacks. Nothing
     * happens if registerActivityLife never ran.
     */
    private void unRegisterActivityLife() {
        if (myActivityLifecycleCallbacks != null) {
            myActivityLifecycleCallbacks.unregisterSystemReceiver();
            unregisterActivityLifecycleCallbacks(myActivityLifecycleCallbacks);
        }
    }

    /**
     * Runs on a pool thread. On one vendor's devices it binds a service, and OaidServiceConnection
     * handles the reply. On another vendor's devices it reads the id at once, stores it under
     * "device_oaid" and rebuilds URLs. Other devices get neither branch. Any exception is printed
     * and ignored.
     */
    private void initDeviceOaid() {
        try {
            if (DeviceUtil2.isHuaweiDevice()) {
                OaidServiceConnection oaidServiceConnection = new OaidServiceConnection(this);
                Intent huaweiAdsIntent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                huaweiAdsIntent.setPackage("com.huawei.hwid");
                bindService(huaweiAdsIntent, oaidServiceConnection, Context.BIND_AUTO_CREATE);
            } else if (DeviceUtil2.isVivoDevice()) {
                String oaid = OaidReader.getOaid(this);
                PreferenceUtil.putString(this, "device_oaid", oaid);
                UrlUtil.refreshUrls(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-process setup done in order on the main thread. The night mode is set first, before
     * anything creates UI. Ad config is set after the main config request has started. Glide and
     * Fresco are set up before downloads are restored. Topic ids and the OAID are handed to the
     * pool.
     */
    private void doInMainThread() {
        initNightModeState();
        initNotificationGroupAndChanel();
        setSomeUiInitConfig();
        initDetailFontSize();

        if (AppConfig.debugMode) {
            DebugManager.getInstance(this).initFps();
        }

        //加载Main接口
        RequestFactory.getInstance().loadMainConfig();
        HttpReportLogUtil.instance.requestLogConfig();
        initAdvConfigIfNecessary();
        ShuMeiSdkController.init();
        ShuMengSdkController.init();


        //初始化媒体库
        initIfengMediaPlayerSdkLib();
        CollectionManager.getInstance().mergeServerData();
        requestBaseConfig();
        initAd();
        initGlide();
        initFresco();

        // Resumes the downloads that DownloadManager kept from earlier runs.
        DownloadManager.getInstance().restoreAll();
        initScheduledSignWork();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> initTopicAdvIDSet());

        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> initDeviceOaid());

        LorvatecSdkController.setupAnalytics();

    }

    /**
     * Runs on AsyncTask's pool. It starts location, restores the dislike set, schedules pushes,
     * queues statistics and sends reports. The base-info report is handed to yet another pool
     * task.
     */
    private void doInChildThread() {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> BackendStatistic.reportBaseInfo());

        startLocation();

        initDislikeSet();

        // The push show-check is scheduled only for channel ids that FlavorsField treats as
        // general.
        if (FlavorsField.isGeneralChannel(AppConfig.channelId)) {
            sendPush();
        }

        sendDelayEndStatistic();

        ShareReporter.reportTask(this, 2, "");
        // Report code 13 is sent on top of code 2 only when push is activated and the install is
        // new.
        if (PushIntentFactory.isPushActivated(this) && DeviceUtil2.isNewInstall(this)) {
            ShareReporter.reportTask(IfengNewsApp.this, 13, "");
        }

        PreferenceUtil.putPref(this, "have_shown_traffic_tips", false);
        PreferenceUtil.clearAll(getInstance());
        fixCameraCrash();
        // Local collections are moved at most until UserAccountPrefs reports the move as done.
        if (!UserAccountPrefs.getInstance().isCollectionMoved()) {
            CollectionManager.getInstance().migrateLocalData();
        }

        DeviceInfoReporter.reportDeviceInfo();
        sendHeartBeatStatistic();
        HttpReportLogUtil.instance.sendCacheOnStart();

    }

    /**
     * Whether this build is marked debuggable (crash reports carry it).
     */
    public boolean isDebugMode() {
        return isDebugMode(this);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the ApplicationInfo. A null context, or any exception, gives
     * false.
     */
    private boolean isDebugMode(Context context) {
        if (context == null) {
            return false;
        }
        boolean isDebugModeOn = false;
        ApplicationInfo info;
        try {
            info = context.getApplicationInfo();
            isDebugModeOn = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDebugModeOn;

    }

    private void initConfigManager() {
        initConfigLocation();
        DatabaseManager.initializeInstance(this);
        AppConfigLoader.loadConfig(this);
        UrlUtil.refreshUrls(this);
    }

    /**
     * Builds a JSON object from the stored location. Latitude and longitude default to "0", and
     * the text fields default to empty. The encoded result goes into AppConfig.locationInfo.
     * saveLocationInfo calls it again, so a new fix replaces the value built at startup.
     */
    private void initConfigLocation() {
        String latitude = PreferenceUtil.getString(getInstance(),
                "ifeng_latitude", "0");
        String longitude = PreferenceUtil.getString(getInstance(),
                "ifeng_longitude", "0");
        String city = PreferenceUtil.getString(getInstance(),
                "ifeng_city", "");
        String province = PreferenceUtil.getString(getInstance(),
                "ifeng_province", "");
        String area = PreferenceUtil.getString(getInstance(),
                "area", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dlt", latitude);
            jsonObject.put("dln", longitude);
            jsonObject.put("dcy", city);
            jsonObject.put("dpr", province);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("district", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // jsonObject is always a JSONObject here, so the instrumented toString is the branch that
        // runs.
        String locationStr = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject);
        IfengLogger.logDebug("initConfigLocation", "locationStr is " + locationStr);
        AppConfig.locationInfo = DeviceUtil2.encodeLocation(locationStr);
    }

    /**
     * Creates three notification channels, one each for push, download and the FM status bar,
     * before anything posts to them.
     */
    private void initNotificationGroupAndChanel() {
        NotificationInfo.newBuilder()
                .setChannel(NotificationInfo.NotifyChannel.PUSH)
                .build(this);
        NotificationInfo.newBuilder()
                .setChannel(NotificationInfo.NotifyChannel.DOWNLOAD)
                .build(this);
        NotificationInfo.newBuilder()
                .setChannel(NotificationInfo.NotifyChannel.FM_STATUS_BAR)
                .build(this);
    }

    /**
     * Reads a set stored in the request queue's disk cache under a fixed key. Only a HashSet
     * replaces selectedChannelIds. Any other value, or none, leaves the field as it was.
     */
    private void initDislikeSet() {
        Serializable object = IfengNewsApp.getInstance().getRequestQueue().getCache().get("https://api.news.example/ClientNews?id=hehe");
        if (object instanceof HashSet) {
            ChannelFragmentFactory.selectedChannelIds = (HashSet<String>) object;
        }
    }

    /**
     * Same cache lookup as initDislikeSet, but it falls back to a new empty set, so
     * dismissedChannelIds is never null after this runs.
     */
    private void initTopicAdvIDSet() {
        Serializable object = IfengNewsApp.getInstance().getRequestQueue().getCache().get("https://api.news.example/ClientNews?id=unfolded_id_file");
        if (object instanceof HashSet) {
            ChannelFragmentFactory.dismissedChannelIds = (HashSet<String>) object;
        }
        if (ChannelFragmentFactory.dismissedChannelIds == null) {
            ChannelFragmentFactory.dismissedChannelIds = new HashSet<>();
        }
    }

    void setSomeUiInitConfig() {
        showHeadlinesSearch = true;

        mShowPullDownMsg = true;
        mShowPullupMsg = true;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. A missing
     * ActivityManager returns with no flag set. A null list is taken as the main process.
     */
    private void initProcess() {
        int pid = android.os.Process.myPid();
        String process = null;
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (actManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> infoList = actManager.getRunningAppProcesses();
        if (infoList == null) {
            isMainProcess = true;
        } else {

            // Stops at the first pid match. A match with an empty name leaves process null, so no
            // flag is set.
            for (ActivityManager.RunningAppProcessInfo appProcess : infoList) {
                if (pid == appProcess.pid) {
                    if (!TextUtils.isEmpty(appProcess.processName)) {
                        process = appProcess.processName;
                    }
                    break;
                }
            }
            if (process != null) {
                // Examples: "com.tortemex.news2" is the main process and "com.tortemex.news2:widget" is
                // the widget process. Any other name, such as ":remote", sets no flag.
                if (getPackageName().equals(process)) {
                    isMainProcess = true;
                } else if ("com.tortemex.news2:widget".equals(process)) {
                    isWidgetProcess = true;
                } else if ("com.tortemex.news2:ifengdaemon".equals(process)
                        || "com.tortemex.news2:pushservice".equals(process)) {
                    isLightProcess = true;
                }
            }
        }
    }


    /**
     * Used for the request queue's disk cache: the external cache dir when external storage is
     * writable, else the internal one.
     */
    private static File initCacheFile() {

        if (DeviceInfoUtils.isExternalStorageWritable()) {
            return AppConfig.externalCacheDir;
        } else {
            return AppConfig.internalCacheDir;
        }
    }


    /**
     * Builds the ad config from a fixed app id and the device uid. Any exception is swallowed. If
     * init throws, startWorker is skipped, but startup goes on.
     */
    private void initAd() {
        AdvertConfig config = new AdvertConfig();
        config.appId = "ifengnews";
        config.imei = AppConfig.userId;
        try {
            AdvertManager.getInstance().init(this, config);
            AdvertManager.getInstance().startWorker();
        } catch (Exception e) {
        }

    }

    /**
     * Only below API 21 is Glide told to use the LOW memory category. Newer devices keep Glide's
     * default.
     */
    private void initGlide() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        }
    }

    public boolean needRunStatistic() {
        return needRunStatistic;
    }

    public void setNeedRunStatistic(boolean needRunStatistic) {
        this.needRunStatistic = needRunStatistic;
    }

    /**
     * Throws a RuntimeException until onCreate has set instance, rather than returning null.
     */
    public static IfengNewsApp getInstance() {
        if (instance == null) {
            throw new RuntimeException("IfengNewsApp is not instantiated yet!");
        }
        return instance;
    }

    @NBSInstrumented
    class LocationReceiver extends BDAbstractLocationListener {
        private int receiveCount = 0;

        private LocationReceiver() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            // The post-increment compares the old count. Deliveries 1 to 3 (count 0, 1, 2) are
            // handled. On the 4th (count 3) location stops, the ":remote" process is killed and
            // the count is reset to 0.
            if (receiveCount++ >= 3) {
                LocationHelper.getInstance().stopLocation();
                killChildProcess();
                receiveCount = 0;
                return;
            }

            // Only a result with type code 161 is used. Any other result, or null, is logged and
            // ignored, and location keeps running.
            if (null != location && location.getLocType() == 161) {
                final String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();
                // A fix with no province, city or district returns without stopping location, so
                // the next delivery gets another try.
                if (TextUtils.isEmpty(city) && TextUtils.isEmpty(province) && TextUtils.isEmpty(district)) {
                    return;
                }
                // "changeLocal" is false when both province and city equal the stored ones, and
                // true otherwise. For example, a move to a new district in the same city gives
                // false.
                if (TextUtils.equals(province, PreferenceUtil.getString(instance,
                        "ifeng_province", "")) && TextUtils.equals(city, PreferenceUtil.getString(instance,
                        "ifeng_city", ""))) {
                    PreferenceUtil.putPref(instance,
                            "changeLocal",
                            false);
                } else {
                    PreferenceUtil.putPref(instance,
                            "changeLocal",
                            true);
                }
                // The fix is stored and the URLs rebuilt before location stops. Tag updating and
                // reporting go to a pool thread.
                saveLocationInfo(location);
                LocationHelper.getInstance().stopLocation();
                killChildProcess();

                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> updateLocationTags(province, city, location));
            } else {
                IfengLogger.logInfo("PMS", "get L fail");
            }
        }

        /**
         * Rebuilds the push tags for the new place. Example: province "P", city "C", district "D"
         * give the tag "L:P_C_D", plus "L:P" and "L:P_C". Tags are sent, and the location tag
         * stored, only when the ROM check fails and push is activated.
         */
        private void updateLocationTags(String province, String city, BDLocation location) {
            String newLocationTag = "L:" + province + "_" + city + "_" + location.getDistrict();
            String oldLocationTag = PreferenceUtil.getString(instance, "ifeng_location", "");

            // When the place has not changed, the current tags are pushed again, and the method
            // still goes on to rebuild and report.
            if (oldLocationTag.equals(newLocationTag)) {
                if (!PushIntentFactory.isSupportedRom() && PushIntentFactory.isPushActivated(instance)) {
                    PushSdkManager.bindAndSetTags(instance, PushSdkManager.getTags(instance));
                }
            }

            // An empty province or city drops its own tag. An empty province alone still gives a
            // city tag such as "L:_C".
            String provinceTag = TextUtils.isEmpty(province) ? null : "L:" + province;
            String cityTag = TextUtils.isEmpty(city) ? null : "L:" + province + "_" + city;

            Set<String> oldTags = PushPrefs.getNotificationTags(instance);
            // getNotificationTags' set is changed in place here.
            oldTags.remove(oldLocationTag);

            Iterator<String> itr = oldTags.iterator();
            String tag;
            while (itr.hasNext()) {
                tag = itr.next();
                // && binds tighter than ||. Every "JW:" or "L:" tag is removed, and a tag shaped
                // like "4.x.y" is removed only when it differs from the current app version.
                if (tag.startsWith("JW:") || tag.startsWith("L:") || Pattern.compile("4\\.[0-9]\\.[0-9]").matcher(tag).matches() && !tag.equals(DeviceUtil2.getAppVersionName(instance))) {
                    itr.remove();
                }
            }
            oldTags.add(newLocationTag);

            if (null != provinceTag) {
                oldTags.add(provinceTag);
            }
            if (null != cityTag) {
                oldTags.add(cityTag);
            }

            if (!PushIntentFactory.isSupportedRom() && PushIntentFactory.isPushActivated(instance)) {
                IfengLogger.logInfo(TAG, "Ipush set tags: " + oldTags.toString());
                PushSdkManager.bindAndSetTags(instance, oldTags.toArray(new String[oldTags.size()]));
                // The location tag is stored only when tags were actually sent, so the next fix
                // compares against the last tag that was sent.
                PreferenceUtil.putString(instance, "ifeng_location", newLocationTag);
            }
            reportLocation(location);

            IfengLogger.logInfo("PMS", "get L success");
        }


        /**
         * Stores the province, city, coordinates, street, address, country and district. It also
         * stores the fetch time in milliseconds, then rebuilds the encoded location and the URLs
         * that depend on it.
         */
        private void saveLocationInfo(BDLocation location) {
            PreferenceUtil.putString(
                    instance,
                    "ifeng_province",
                    location.getProvince());
            PreferenceUtil.putString(
                    instance,
                    "ifeng_city",
                    location.getCity());
            PreferenceUtil.putString(instance, "ifeng_longitude", String.valueOf(location.getLongitude()));
            PreferenceUtil.putString(instance, "ifeng_latitude", String.valueOf(location.getLatitude()));
            PreferenceUtil.putString(instance, "street", location.getAddress().street);
            PreferenceUtil.putString(instance, "address", location.getAddress().address);
            PreferenceUtil.putString(instance, "country", location.getAddress().country);
            PreferenceUtil.putString(instance, "area", location.getAddress().district);
            PreferenceUtil.putLong(instance, "ifeng_obtain_location_time", System.currentTimeMillis());
            initConfigLocation();

            UrlUtil.refreshUrls(IfengNewsApp.getInstance());
        }


        /**
         * Sends the address fields, the coordinates and the current millis as one JSON string. If
         * putting the coordinates fails, "0.0" is sent for both. Any other failure is printed and
         * nothing is sent.
         */
        private void reportLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            try {
                JSONObject params = new JSONObject();
                params.put("SubLocality", location.getAddress().district);
                params.put("Street", location.getAddress().street);
                params.put("State", location.getAddress().province);
                params.put("Name", "");
                params.put("Country", location.getAddress().country);
                params.put("City", location.getAddress().city);
                params.put("time", System.currentTimeMillis());
                try {
                    params.put("Lng", location.getLongitude());
                    params.put("Lat", location.getLatitude());
                } catch (Exception e) {
                    e.printStackTrace();
                    params.put("Lng", "0.0");
                    params.put("Lat", "0.0");
                }
                BackendStatistic.reportInLoc(!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString(params));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * True when the app cache file is missing or any storage permission is lacking. The ad client
     * then gets the internal cache dir instead.
     */
    private boolean useAppCache() {
        return !AppConfig.appCacheFile.exists()
                || !PermissionUtil.hasAllPermissions(this, PermissionUtil.STORAGE_PERMISSIONS);
    }

    /**
     * Runs only when ads are enabled. It gives the ad client a token path, a user id and a device
     * id, both built from ad URLs with the user agent and, when known, the encoded province.
     */
    private void initAdvConfigIfNecessary() {

        if (AppConfig.adEnabled) {
            PlutusClient.init(UrlUtil.buildSuffix("").substring(1));

            if (useAppCache()) {
                PlutusClient.setToken(AppConfig.internalCacheDir.getAbsolutePath());
            } else {
                PlutusClient.setToken(AppConfig.appCacheFile.getAbsolutePath());
            }

            String iua = DeviceInfoUtils.getUserAgent();

            String appUrl = AppConfig.adUrl;
            // Appends iua so the URL ends ready for more parameters. "a" becomes "a?iua=U&", "a?"
            // becomes "a?iua=U&", and "a?k=v" becomes "a?k=v&iua=U&".
            String userId = appUrl.contains("?")
                    ? (appUrl.endsWith("?") ? appUrl + "iua=" + iua + "&" : appUrl + "&iua=" + iua + "&")
                    : appUrl + "?iua=" + iua + "&";
            PlutusClient.setUserId(userId);
            String appUrl2 = AppConfig.adUrl2;
            String appUrl3 = appUrl2.contains("?")
                    ? (appUrl2.endsWith("?") ? appUrl2 + "iua=" + iua + "&" : appUrl2 + "&iua=" + iua + "&")
                    : appUrl2 + "?iua=" + iua + "&";

            // The stored province is URL-encoded as UTF-8. If encoding fails, or no province is
            // stored, the province parameter is left out.
            String location = PreferenceUtil.getString(instance, "ifeng_province", "");
            String provinceStr = "";
            if (!TextUtils.isEmpty(location)) {
                try {
                    provinceStr = URLEncoder.encode(location, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(provinceStr)) {
                appUrl3 = appUrl3 + "province=" + provinceStr + "&";
            }

            PlutusClient.setDeviceId(appUrl3);
        }
    }

    /**
     * Reads startup settings into fields and AppConfig in every process. The night-mode pref is
     * seeded to "follow_system" when empty, so a fresh install on API 29+ follows the system
     * theme.
     */
    private void initConfig() {

        CacheSettings.getInstance().setAppVersion(DeviceUtil2.getAppVersionName(this));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        isPlayed = sp.getBoolean("isPlayedKey", false);
        AppConfig.supportHd = sp.getBoolean("isSupportHdKey", false);

        if (TextUtils.isEmpty(PreferenceUtil.getString(this, "mode_night_follow_system", (String) null))) {
            PreferenceUtil.putString(this, "mode_night_follow_system", "follow_system");
        }
        if (isNightModeFollowSystem()) {
            AppConfig.isNightMode = AppConfig.nightMode = isNightMode();
        } else {
            String pageMode = PreferenceUtil.getString(this, "pageMode", "day");
            // With follow-system off, only a "night" page mode (case ignored) turns night mode on.
            // Any other value leaves AppConfig's flags as they were.
            if (!TextUtils.isEmpty(pageMode) && pageMode.equalsIgnoreCase("night")) {
                AppConfig.isNightMode = AppConfig.nightMode = true;
            }
        }

        // chatMode is only ever switched off here, when the stored value is false. The default
        // true leaves AppConfig alone.
        if (!PreferenceUtil.getBoolean(this, "chatMode", true)) {
            AppConfig.chatMode = false;
        }
        // pushBackUpDown is true only for the stored string "1"; the default "0" gives false.
        AppConfig.pushBackUpDown = PreferenceUtil.getString(this, "pushBackUpDown", "0").equals("1");
    }

    /**
     * Needs API 29 or higher (greater than P) and the pref equal to "follow_system". A missing
     * pref counts as not following the system.
     */
    public boolean isNightModeFollowSystem() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                && TextUtils.equals(PreferenceUtil.getString(this, "mode_night_follow_system", "not_follow_system"),
                "follow_system");
    }

    /**
     * Applies the night mode, then records the current night bits, which onConfigurationChanged
     * uses as the starting point for its comparisons.
     */
    private void initNightModeState() {
        openNightMode(AppConfig.nightMode);
        mLastNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * The follow-system setting overrides the nightMode argument.
     */
    public void openNightMode(boolean nightMode) {
        if (isNightModeFollowSystem()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            AppCompatDelegate.setDefaultNightMode(nightMode
                    ? AppCompatDelegate.MODE_NIGHT_YES
                    : AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * 是否夜间模式
     */
    public boolean isNightMode() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Prefers the external cache dir when storage reports mounted. It falls back to the internal
     * one if that is null, and creates the directory when it is missing.
     */
    public String getCachePath() {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = getExternalCacheDir();
        } else {
            cacheDir = getCacheDir();
        }
        if (cacheDir == null) {
            // external cache may be unavailable even when storage reports mounted
            cacheDir = getCacheDir();
        }
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    private void initIfengCrashHandler() {
        IfengCrashHandler.getInstance().init(this);
    }

    /**
     * Only the main thread gets this handler. It reports the crash, then passes it to the default
     * handler so the usual crash handling still happens.
     */
    private void initCatchRunException() {
        getMainLooper().getThread().setUncaughtExceptionHandler((thread, ex)
                -> {
            CrashHandler.reportCrash(thread, ex);
            Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
            ueh.uncaughtException(thread, ex);
        });
    }

    private final FragmentTracker fragmentTracker = new FragmentTracker();

    public FragmentTracker getFragmentTracker() {
        return fragmentTracker;
    }

    /**
     * Which fragment a page shows now, by name (e.g. "fm" for the FM page in TopLeftActivity).
     */
    public static class FragmentTracker {
        private String currentFragment;

        public void setCurrentFragment(String name) {
            currentFragment = name;
        }
    }

    /**
     * Creates and configures the loader on first use. Later calls return the same instance.
     */
    public static NewsCacheManager getBeanLoader() {
        return beanLoader != null ? beanLoader : initBeanLoader();
    }

    /**
     * The bean loader under the name the request callers use (addRequest, enqueue, ...).
     */
    public static NewsCacheManager getRequestManager() {
        return getBeanLoader();
    }

    /**
     * The loader of BeanRequest images into image views.
     */
    public static com.jaltavia.loader.ImageLoader getImageLoader() {
        return com.jaltavia.loader.ImageLoader.getInstance();
    }

    /**
     * The files written into the cache directory: the external one when there is one, else the
     * app's own.
     */
    public static unnamed.CacheFileManager getCacheFileManager() {
        // Falls back from the external to the internal AppConfig dir, and then to the context's
        // own cache dir. A new CacheFileManager is built on every call.
        java.io.File dir = AppConfig.externalCacheDir != null ? AppConfig.externalCacheDir : AppConfig.internalCacheDir;
        return new unnamed.CacheFileManager(dir != null ? dir : getInstance().getCacheDir());
    }

    /**
     * Gives the shared NewsCacheManager both cache dirs and a 10 * 60 * 1000 = 600000 ms
     * (ten-minute) expiry. beanLoader is assigned first, so the getBeanLoader calls below return
     * it instead of recursing.
     */
    private static NewsCacheManager initBeanLoader() {
        beanLoader = NewsCacheManager.getInstance();
        getBeanLoader().getCacheSettings().setExternalCacheDir(AppConfig.externalCacheDir);
        getBeanLoader().getCacheSettings().setInternalCacheDir(AppConfig.internalCacheDir);
        getBeanLoader().getCacheSettings().setExpireMillis(10 * 60 * 1000L);
        return beanLoader;
    }

    @Override
    public void onClose() {
        recycleBroadcast();
        // 停止下载队列
        DownloadManager.getInstance().release();
        if (isMainProcess && AppConfig.exitOnClose) {


            ExposureStatSender.getInstance().flush();

            ImageUploadRequest.clearTempDir(this);
            UploadFileUtils.clearCacheDirs(this);
            // In dev mode, with the logger off, it logs a closing marker, asks the error-log
            // service to send its logs, and clears "dev_mode" so this happens once.
            if (PreferenceUtil.getBoolean(this, "dev_mode", false) && !IfengLogger.isEnabled) {
                IfengLogger.logDebug(TAG, "IfengNewsApp_Close_" + DeviceUtil2.getDeviceUid(this) + "_" + DeviceUtil2.getSessionTag() + "@@@@@@END@@@@@@@@@@@");
                Intent intent = new Intent("com.tortemex.intent.SEND_ERR_LOG");
                intent.setPackage(getPackageName());
                intent.putExtra("type", "log");
                startService(intent);
                PreferenceUtil.putPref(this, "dev_mode", false);
            }
            //荧屏打点信息发送
            getRecordUtil().shutdown();

            ResourceReleaser.releaseAll();

            ExposureRecorder.flushDurations();

            ResourceReleaser.releaseCache();

            HttpReportLogUtil.instance.sendRemainOnExit();

            LocationHelper.getInstance().stopLocation();
            if (mRequestQueue != null) {
                mRequestQueue.stop();
            }
            DownloadTaskManager.getInstance().release();

            killChildProcess();
            stopService(new Intent(this, AudioPlayService.class));
            DownloadNotifier.getInstance().cancelAll();


        }
        quitReset();
        // With exitOnClose set, the process ends by killing itself.
        if (AppConfig.exitOnClose) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        AdvertManager.getInstance().stopWorker();
        unRegisterActivityLife();
    }

    private void quitReset() {
        SplashActivity.splashShown = false;
    }

    private void recycleBroadcast() {
        ReceiverManager.getInstance(this).unregisterAll();

    }

    public void setSlideItems(ArrayList<SlideItem> slideItems) {
        this.slideItems = slideItems;
    }

    /**
     * When nothing has been set, it returns a new list holding one default SlideItem. A list
     * passed to setSlideItems is returned as given, even an empty one.
     */
    public ArrayList<SlideItem> getSlideItems() {
        if (this.slideItems == null) {
            this.slideItems = new ArrayList<>();
            this.slideItems.add(new SlideItem());
        }
        return this.slideItems;
    }

    /**
     * The display metrics are read once and cached, so later configuration changes are not picked
     * up.
     */
    public DisplayMetrics getDisplayMetrics() {
        if (display == null) {
            display = getResources().getDisplayMetrics();
        }
        return display;
    }

    /**
     * Double-checked locking on the class object builds the queue once, with a disk cache from
     * initCacheFile and an OkHttp-backed network, then starts it.
     */
    public CacheRequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            synchronized (IfengNewsApp.class) {
                if (mRequestQueue == null) {
                    DiskCache cache = new DiskCache(initCacheFile());
                    Network network = new Network(new OkHttpStack());
                    mRequestQueue = new CacheRequestQueue(cache, network);
                    mRequestQueue.start();
                }
            }
        }
        return mRequestQueue;
    }

    public static ImageConfig getResourceCacheManager() {
        return ImageConfig.getInstance();
    }

    public static MemoryCacheHolder getMixedCacheManager() {
        return NewsCacheManager.getCacheConfig();
    }

    public void readLastShoppingActivities() {
        cacheLastShoppingEvent(PreferenceUtil.getString(this, LAST_SHOPPING_ID, ""));
    }

    public String getLastShoppingEventId() {
        return lastShoppingEventId;
    }

    public void cacheLastShoppingEvent(String lastShoppingEventId) {
        this.lastShoppingEventId = lastShoppingEventId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
            Beta.installTinker();
            new DefaultDaemon(createDaemonConfigurations()).onAttachBaseContext(base);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    /**
     * Two daemon configs, each with a process, service and receiver. Their process names are the
     * ones initProcess marks as light, so those processes return early from onCreate. The listener
     * callbacks do nothing.
     */
    private DaemonConfigurations createDaemonConfigurations() {
        DaemonConfigurations.Configuration configuration1 = new DaemonConfigurations.Configuration(
                "com.tortemex.news2:pushservice",
                IfengMonitorService.class.getCanonicalName(),
                MonitorReceiver.class.getCanonicalName());

        DaemonConfigurations.Configuration configuration2 = new DaemonConfigurations.Configuration(
                "com.tortemex.news2:ifengdaemon",
                IfengDaemonService.class.getCanonicalName(),
                DaemonReceiver.class.getCanonicalName());

        DaemonConfigurations.DaemonListener listener = new DaemonConfigurations.DaemonListener() {

            @Override
            public void onPersistentStart(Context context) {
                //do nothing;
            }

            @Override
            public void onDaemonAssistantStart(Context context) {
                //do nothing;
            }

            @Override
            public void onWatchDaemonDead() {
                //do nothing;
            }
        };

        return new DaemonConfigurations(configuration1, configuration2, listener);
    }

    /**
     * Adds a new LocationReceiver on every call, so repeated calls leave several listeners, each
     * with its own count.
     */
    public void startLocation() {
        LocationHelper.getInstance().addListener(new LocationReceiver());
        LocationHelper.getInstance().startLocation();
    }

    /**
     * Marks debug builds as development devices and attaches the old and new device ids to each
     * crash. Reports upload only from the main process, or when the name cannot be read. Failures
     * are logged and never stop startup.
     */
    private void initBuglyAndTinker() {
        try {
            if (AppConfig.debugMode) {
                Bugly.setIsDevelopmentDevice(getApplicationContext(), true);
            }

            String packageName = this.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());

            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("device_old", AppConfig.deviceOld);
                    map.put("device_new", AppConfig.deviceNew);
                    return map;
                }
            });
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            strategy.setAppChannel(AppConfig.channelId);
            strategy.setAppVersion(getBuglyVersion());
            // Bugly waits 2000 ms before sending reports.
            strategy.setAppReportDelay(2000);

            Bugly.init(this, "YOUR_BUGLY_APP_ID", AppConfig.debugMode || isDebugMode(this), strategy);
            Bugly.setUserId(this, AppConfig.userId);
        } catch (Throwable e) {
            e.printStackTrace();
            IfengLogger.logError(TAG, "Failed to init bugly");
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim also strips the trailing NUL padding,
     * since trim drops every char at or below a space. Any error gives null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Created on first call. onClose shuts it down to send the recorded screen points.
     */
    public InfoFlowRecorder getRecordUtil() {
        if (mInfoFlowUtils == null) {
            mInfoFlowUtils = new InfoFlowRecorder();
        }
        return mInfoFlowUtils;
    }

    private unnamed.SourceRecorder sourceRecorder;

    /**
     * Synchronized, so concurrent first calls still create only one recorder.
     */
    public synchronized unnamed.SourceRecorder getSourceRecorder() {
        if (sourceRecorder == null) {
            sourceRecorder = new unnamed.SourceRecorder();
        }
        return sourceRecorder;
    }

    private void initScheduledSignWork() {
        SignWork.scheduleSignWork(this);
    }

    // 心跳包
    private void sendHeartBeatStatistic() {
        // Heartbeat value in whole seconds. 12345678 ms becomes "tm=12345".
        String value = "tm=" + System.currentTimeMillis() / 1000;
        StatisticUtil.sendRecord(getInstance(), StatisticUtil.StatisticRecordAction.hb, value);
    }

    // 修复调起系统拍照导致闪退的问题
    private void fixCameraCrash() {
        // On API 24+ it installs a VM policy built from a new builder, which replaces any VM
        // policy set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());//创建
            builder.detectFileUriExposure();
        }
    }

    public PushRecordManager getPushDBUtil() {
        if (mPushDBUtil == null) {
            mPushDBUtil = new PushRecordManager(this);
        }
        return mPushDBUtil;
    }

    public void sendPush() {
        getPushDBUtil().scheduleShowCheck();
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Schedules the delayed end report only when it is enabled and the stored time is in the
     * future. The default 0, or any past time, returns at once. A time 5000 ms ahead posts the
     * report to run on the main looper after 5000 ms.
     */
    public void sendDelayEndStatistic() {
        if (!StatisticUtil.isDelayedEndEnabled()) {
            return;
        }
        long lastEndTime = PreferenceUtil.getLong(getInstance(), "delayed_end_statistic_time", 0L);
        long cur = System.currentTimeMillis();
        if (cur >= lastEndTime) {
            return;
        }
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatisticUtil.reportDelayedEnd();
            }
        }, lastEndTime - cur);
    }

    /**
     * Lets the channel's flavor set the default detail font size. Channels with no flavor
     * interface keep their current size.
     */
    public void initDetailFontSize() {
        AppFlavorsInterface appFlavorsInterface =
                FlavorsFactory.getAppFlavorsInterface(AppConfig.channelId);
        if (appFlavorsInterface != null) {
            appFlavorsInterface.setContext(this);
            appFlavorsInterface.onCreate();//设置默认的字体大小
        }
    }

    /**
     * 初始化凤凰sdk
     */
    private void initIfengMediaPlayerSdkLib() {
        // Starts the media player SDK with the player key, channel, device uid and app version.
        IfengLogger.logInfo(TAG, "initIfengMediaPlayerLib");
        MediaPlayerSDKIfeng.init(
                getApplicationContext(),
                AppConfig.mediaPlayerKey,
                AppConfig.channelId,
                DeviceUtil2.getDeviceUid(this),
                DeviceUtil2.getAppVersionName(this),
                "newsapp",
                "IFeng_Video",
                "");
    }

    /**
     * Loads the client base config through the bean loader. On success it stores the bean
     * globally, tells listeners, and saves the crash count and time limits it carries. A failure,
     * or a null bean, changes nothing.
     */
    private void requestBaseConfig() {
        IfengNewsApp.getBeanLoader().submit(
                new BeanRequest<>(
                        DeviceUtil2.getBaseConfigUrl(), new LoadListener<ClientBaseConfigBean>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, ClientBaseConfigBean> request) {
                        ClientBaseConfigBean bean = request.getBean();
                        if (bean != null) {
                            AppConfig.clientConfig = bean;
                            EventDispatcher.onConfigLoaded(bean);
                            int crashNum = bean.getCrashNum();
                            int crashTimeSecs = bean.getCrashTimeSecs();
                            DeviceUtil2.saveCrashPolicy(IfengNewsApp.getInstance(), crashNum, crashTimeSecs);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, ClientBaseConfigBean> request) {
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, ClientBaseConfigBean> request) {
                    }

                }, ClientBaseConfigBean.class, ApiUrls.clientBaseConfigParser(),
                        257
                )
        );
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level. No memory is released here.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                IfengLogger.logInfo(TAG, "onTrimMemory,level=TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                IfengLogger.logInfo(TAG, "onTrimMemory,level=TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                IfengLogger.logInfo(TAG, "onTrimMemory,level=TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                IfengLogger.logInfo(TAG, "onTrimMemory,level=TRIM_MEMORY_UI_HIDDEN");
                break;
            case TRIM_MEMORY_BACKGROUND:
                IfengLogger.logInfo(TAG, "onTrimMemory,level=TRIM_MEMORY_BACKGROUND");
                break;
            case TRIM_MEMORY_MODERATE:
                IfengLogger.logInfo(TAG, "onTrimMemory,level=TRIM_MEMORY_MODERATE");
                break;
            case TRIM_MEMORY_COMPLETE:
                IfengLogger.logInfo(TAG, "onTrimMemory,level=TRIM_MEMORY_COMPLETE");
                break;
        }

    }

    public boolean isNightModeChanged() {
        return mNightModeChanged;
    }

    public void setNightModeChanged(boolean mNightModeChanged) {
        this.mNightModeChanged = mNightModeChanged;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isMainProcess) {
            // Only the main process tracks changes. Going from UI_MODE_NIGHT_NO (0x10) to
            // UI_MODE_NIGHT_YES (0x20) sets the flag true. A later config still at 0x20 sets it
            // back to false.
            mNightModeChanged = mLastNightMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK);
            mLastNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
    }

    /**
     * The fixed string that initBuglyAndTinker passes to Bugly as the app version.
     */
    public String getBuglyVersion() {
        return "7.11.0_2020_08_24";
    }
}
