/*
 * Settings screen: it wires each row to another screen or action, shows the app version and the
 * cache size, and shows or hides the account, lock-screen and store-review rows based on login
 * state, device support, a config flag and market availability. Cache size is computed, and the
 * cache deleted, on background threads. Both report back as messages to CacheHandler on the main
 * thread, and the cacheClearing flag keeps a resume or a second tap from overlapping a running
 * deletion. Five quick taps on the text row swap the settings list for a debug panel of device and
 * account details, with hidden controls to override the user key and open arbitrary web URLs.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.upgrade.UpgradeConfig;
import com.tortemex.news2.util.StatisticUtil;
import com.handmark.pulltorefresh.library.internal.GifView;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.ScrollerViewWithFlingDetector;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityRouter;
import unnamed.AccountUtil;
import unnamed.AppConfig;
import unnamed.CacheWriterDispatcher;
import unnamed.DensityUtil;
import unnamed.DeviceUtil2;
import unnamed.FileSizeFormatter;
import unnamed.FileUtils2;
import unnamed.IfengLogger;
import com.bumptech.glide.Glide;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.PreferenceUtil;
import unnamed.ScreenDirChecker;
import unnamed.ShellFileUtil;
import unnamed.SwipeCallback;
import unnamed.ToastHelper;
import unnamed.UpgradeChecker;
import unnamed.UpgradeManager;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.VideoUtils;

/**
 * The activity is the single click listener for the plain setting rows, and it is the
 * SwipeCallback that the fling-detecting scroller reports to.
 */
@NBSInstrumented
public class SettingActivity extends AppBaseActivity implements View.OnClickListener, SwipeCallback {
    private ScrollerViewWithFlingDetector scrollerView;
    private TextView cacheSizeText;
    private View checkEditionView;
    private ProgressBar cacheProgress;

    private View privacyPolicyView;
    private View clearCacheView;
    private TextView fontSizeText;
    private View appStoreReviewsView;
    private TextView currentEditionText;
    /**
     * What codes 0 to 2 CacheHandler switches on; code 3, used for the debug tap window, has no
     * constant.
     */
    private static final int MESSAGE_CACHE_CLEAN_SUCCED = 0;
    private static final int MESSAGE_CACHE_CLEAN_FAILED = 1;
    private static final int MESSAGE_CACHE_SIZE_COMPUTED = 2;
    /**
     * Created in initHandler during onCreate, so it exists before onResume's loadCacheSize posts
     * to it.
     */
    private CacheHandler messageHandler;
    private GifView loadingGif;
    private TextView checkTitleText;
    private IfengTop topBar;
    private int clickCount;
    private UpgradeChecker upgradeChecker;
    private RelativeLayout lockScreenLayout;
    private ToastHelper customToast;
    private View networkProtocolView;
    private String storeId;
    private RelativeLayout nightModeLayout;
    private TextView logoutButton;
    private TextView accountCancelButton;
    private LinearLayout accountCancelLayout;
    /**
     * Number of taps on the text row, within one 2-second window, that opens the debug panel.
     */
    private final int debugTapThreshold = 5;
    /**
     * Number of taps on the patch-version line in the debug panel that reveals the device-id
     * override row.
     */
    private final int patchTapThreshold = 12;
    /**
     * True from the start of clearCache until CacheHandler gets the success or failure message; it
     * blocks a second clear and the size refresh in onResume.
     */
    private boolean cacheClearing = false;
    private int debugTapCount = 0;
    /**
     * Cleared once the debug panel opens, so later taps on the text row are ignored and the
     * ViewStub is inflated only once.
     */
    private boolean debugTapEnabled = true;
    private int patchTapCount = 0;
    private RelativeLayout deviceIdLayout;
    private EditText deviceIdInput;
    private Button setDeviceIdButton;
    /**
     * Matched in onRequestPermissionsResult to resume clearing after the storage permission
     * dialog.
     */
    private final int storagePermissionRequestCode = 124;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls bracket super.onCreate and the setup that follows.
        NBSTraceEngine.startTracing(this.getClass().getName());
       super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // initViews must run before initHandler, because showCurrentEdition writes into
        // currentEditionText, which initViews looks up.
        initViews();
        initHandler();
        this.trackPageView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        scrollerView = (ScrollerViewWithFlingDetector) findViewById(R.id.scrollerView);
        customToast = ToastHelper.getInstance(this);
        clearCacheView = findViewById(R.id.clear_cache);
        cacheProgress = (ProgressBar) findViewById(R.id.cache_pb);
        cacheProgress.setVisibility(View.GONE);
        cacheSizeText = (TextView) findViewById(R.id.cache);
        checkEditionView = findViewById(R.id.check_edition);
        privacyPolicyView = findViewById(R.id.privacy_policy_rl);
        networkProtocolView = findViewById(R.id.rl_network_protocol);
        appStoreReviewsView = findViewById(R.id.go_to_appstore_reviews);
        currentEditionText = (TextView) findViewById(R.id.current_edition);
        loadingGif = (GifView) findViewById(R.id.loading_gif);
        checkTitleText = (TextView) findViewById(R.id.check_title);
        fontSizeText = (TextView) findViewById(R.id.txt_setting_font_size);
        lockScreenLayout = (RelativeLayout) findViewById(R.id.setting_lock_screen);
        logoutButton = (TextView) findViewById(R.id.home_logout_btn);
        accountCancelButton = (TextView) findViewById(R.id.user_account_cancel);
        accountCancelLayout = (LinearLayout) findViewById(R.id.user_account_cancel_lin);
        nightModeLayout = (RelativeLayout) findViewById(R.id.layout_night_mode);

        // Login state is read only here, so the logout and account-cancel rows keep their
        // visibility until the activity is recreated.
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
            accountCancelLayout.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
            accountCancelLayout.setVisibility(View.GONE);
        }

        // The lock-screen row needs both device support and the app config flag; otherwise it
        // stays hidden.
        if (DeviceUtil2.isLockScreenSupported()&&AppConfig.lockScreenEnabled) {
            lockScreenLayout.setVisibility(View.VISIBLE);
        } else {
            lockScreenLayout.setVisibility(View.GONE);
        }

        // With no market package, the review row is hidden and the check-edition row gets a 6dp
        // top margin in its place.
        storeId = UpgradeManager.getMarketPackage();
        if (TextUtils.isEmpty(storeId)) {
            appStoreReviewsView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) checkEditionView.getLayoutParams()).topMargin = DensityUtil.dip2px(6.0F);
        }

        scrollerView.setFlingListener(this, false);
        // Every view passed here routes to onClick below, including rows that initViews may have
        // hidden.
        setClickListeners(findViewById(R.id.setting_font_layer), checkEditionView, clearCacheView
                , findViewById(R.id.setting_push), findViewById(R.id.setting_lock_screen),findViewById(R.id.text),
                findViewById(R.id.video_setting_rlv), currentEditionText, privacyPolicyView, networkProtocolView,
                appStoreReviewsView);

        topBar = (IfengTop) findViewById(R.id.top);
        // Back closes the screen with a slide-to-right transition; the title and right-button
        // callbacks do nothing.
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

            }

            @Override
            public void onTextClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        logoutButton.setOnClickListener(this);
        accountCancelButton.setOnClickListener(this);
        nightModeLayout.setOnClickListener(this);
    }

    /**
     * Each argument must be non-null, since setOnClickListener is called on each one.
     */
    private void setClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Every exit from this method must call onClickEventExit to close this instrumentation
        // bracket; the early return in the text case does so itself.
        NBSActionInstrumentation.onClickEventEnter(view, this);

        switch (view.getId()) {
            case R.id.check_edition:
                // An update check is refused while an upgrade download is in progress.
                if (UpgradeConfig.isDownloading) {
                    // 如果正在下载，则不进行检查更新操作
                    showMessage("正在下载");
                    break;
                }
                checkEdition();
                break;
            case R.id.clear_cache:
                // From Android M on, storage access is a runtime permission, so clearing goes
                // through the permission request; older versions clear directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissionAndClear();
                } else {
                    clearCache();
                }
                break;
            case R.id.setting_font_layer:
                openActivity(FontSizeActivity.class, null);
                break;
            case R.id.setting_push:
                openActivity(SettingPushAndSoundActivity.class, null);
                break;
            case R.id.setting_lock_screen:
                // The lock-screen settings screen gets a page-statistic bean whose referrer is the
                // ys page type, passed as a serializable extra.
                Bundle bundle = new Bundle();
                PageStatisticBean statisticBean = new PageStatisticBean();
                statisticBean.setRef(StatisticUtil.StatisticPageType.ys.toString());
                bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", statisticBean);
                openActivity(LockScreenSettingActivity.class, bundle);
                break;
            case R.id.user_account_cancel:
                openAccountCancel();
                break;
            // Example: five taps within 2 seconds bring debugTapCount to 5, which disables this
            // row and opens the debug panel. The first tap queues message 3. At most one is
            // pending, so the window runs from the first tap of a burst. When it fires,
            // CacheHandler resets the count to 0.
            case R.id.text:
                if (!debugTapEnabled) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                debugTapCount++;
                if (debugTapCount == debugTapThreshold) {
                    debugTapEnabled = false;
                    enableDebugMode();
                }
                if (!messageHandler.hasMessages(3)) {
                    messageHandler.sendEmptyMessageDelayed(3, 2000);
                }
                break;
            case R.id.go_to_appstore_reviews:
                // Guards against an empty market package, though the row is already hidden in that
                // case.
                if (!TextUtils.isEmpty(storeId)) {
                    UpgradeManager.openMarket(getPackageName(), storeId, SettingActivity.this);
                }
                break;
            case R.id.privacy_policy_rl:
                openActivity(PrivacyActivity.class, null);
                break;
            case R.id.video_setting_rlv:
                Extension extension = new Extension();
                extension.setType("videoSetting");
                ActivityRouter.openExtensionWithChannel(this, extension, 1, null);
                break;
            case R.id.rl_network_protocol:
                ActivityRouter.openWebUrl(this, AppConfig.protocolUrl);
                break;
            case R.id.layout_night_mode:
                openActivity(NightModeActivity.class, null);
                break;
            // Logout also closes the screen, so the rows hidden for logged-out users need no
            // refresh.
            case R.id.home_logout_btn:
                logoutAndFinish();
                break;
            default:
                break;
        }
        if (clickCount < 2) {
            clickCount = 0;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Records the account-cancel action statistic, then opens the configured account-cancel URL in
     * a web extension page, flagged as not an ad.
     */
    private void openAccountCancel() {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.setbdph).builder().runStatistics();
        Extension extension = new Extension();
        extension.setType("web");
        Bundle b = new Bundle();
        b.putBoolean("extra.com.ifeng.extra_url_isad", false);
        b.putString("URL", AppConfig.accountCancelUrl);
        ActivityRouter.openExtensionWithChannelBundle(this, extension, 1, null, b);
    }

    private void logoutAndFinish() {
        AccountUtil.logout(this);
        this.finish();
    }

    /**
     * Cancels early for the placeholder text, a clear already in progress, or a size of "0KB".
     * Then it sets cacheClearing, pauses image loading, shows the progress bar and deletes on a
     * worker thread.
     */
    private void clearCache() {
        ScreenDirChecker.hasScreenDir();
        String cacheSizeStr = cacheSizeText.getText().toString();
        if (cacheSizeStr.equals("计算中...")) {
            showMessage("计算中，请稍候");
            return;
        }
        // A clear is already running; CacheHandler resets this flag once the worker reports back.
        if (cacheClearing) {
            return;
        }
        // "0KB" is what loadCacheSize shows for an empty cache, so there is nothing to delete.
        if (cacheSizeStr.equals("0KB")) {
            return;
        }
        cacheClearing = true;
        try {
            // A failure to pause is only logged, so clearing still goes ahead; CacheHandler
            // resumes requests on both success and failure.
            Glide.with(IfengNewsApp.getInstance()).pauseAllRequests();

        } catch (Exception e) {
            e.printStackTrace();
        }

        cacheProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Deletes the main cache directory, Glide's photo cache directory and the
                    // fragment cache directory, updating cacheProgress as it goes. The
                    // request-queue cache, the cache writer and the download cache are cleared
                    // after that.
                    ShellFileUtil.deleteFilesWithProgress(cacheProgress, new File(AppConfig.cachePath), Glide.getPhotoCacheDir((Context) SettingActivity.this), new File(AppConfig.fragmentCachePath));

                    IfengNewsApp.getInstance().getRequestQueue().getCache().clear();

                    CacheWriterDispatcher.clearCache();

                    FileUtils2.clearDownloadCache();

                    messageHandler.sendEmptyMessage(MESSAGE_CACHE_CLEAN_SUCCED);
                } catch (Exception e) {
                    IfengLogger.logErrorWithThrowable("Sdebug", "exception while cleaning the cache", e);
                    // Any exception, from any of the clearing steps, ends up in the same failure
                    // message.
                    messageHandler.sendEmptyMessage(MESSAGE_CACHE_CLEAN_FAILED);
                } finally {
                    // Both cache managers are reset whether deletion succeeded or failed.
                    IfengNewsApp.getMixedCacheManager().reset();
                    IfengNewsApp.getResourceCacheManager().reset();
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // Sets the global referrer and source tag for statistics recorded by screens opened from
        // here.
        StatisticUtil.referrer = StatisticUtil.StatisticPageType.ys.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.set.toString();
        super.onResume();
        // The size is recomputed on each resume, so it is current after returning from other
        // screens, but not while a deletion is still running.
        if (!cacheClearing) {
            loadCacheSize();
        }
        refreshFontSizeText();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Maps the four known font-size keys to their labels; any other value leaves the label empty.
     */
    private void refreshFontSizeText() {
        if (fontSizeText == null) {
            return;
        }
        String fontSize = VideoUtils.getFontSize(this).toString();
        String fontSizeTxt = "";
        if ("small".equals(fontSize)) {
            fontSizeTxt = getString(R.string.font_size_small);
        } else if ("mid".equals(fontSize)) {
            fontSizeTxt = getString(R.string.font_size_middle);
        } else if ("big".equals(fontSize)) {
            fontSizeTxt = getString(R.string.font_size_big);
        } else if ("bigger".equals(fontSize)) {
            fontSizeTxt = getString(R.string.font_size_large);
        }
        fontSizeText.setText(fontSizeTxt);
    }

    private void trackPageView() {
        // Fills the inherited statisticPageBean with the ys id and the set type before starting
        // the page statistic.
        statisticPageBean.setId(StatisticUtil.StatisticPageType.ys.toString());
        statisticPageBean.setType(StatisticUtil.StatisticPageType.set.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    /**
     * An inner, non-static handler created in onCreate, so it runs on the main thread's looper and
     * may touch this activity's views. Worker threads use it to hand results back.
     */
    @SuppressLint("HandlerLeak")
    class CacheHandler extends Handler {

        private CacheHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CACHE_CLEAN_SUCCED:
                    // Success clears the flag, resumes image loading, shows "0KB" without
                    // measuring again, and shows the cleared toast.
                    cacheClearing = false;
                    Glide.with(IfengNewsApp.getInstance()).resumeRequests();
                    cacheSizeText.setText("0KB");
                    customToast.showIconTextRes(R.drawable.clear_toast, R.string.has_clear);//显示清除框
                    if (cacheProgress.getVisibility() == View.VISIBLE) {
                        cacheProgress.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_CACHE_CLEAN_FAILED:
                    // Failure resumes image loading as well, but leaves the size text as it was.
                    cacheClearing = false;
                    Glide.with(IfengNewsApp.getInstance()).resumeRequests();
                    showMessage("所删除的文件不存在");
                    if (cacheProgress.getVisibility() == View.VISIBLE) {
                        cacheProgress.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_CACHE_SIZE_COMPUTED:
                    // msg.obj carries the formatted size string built by loadCacheSize.
                    String ct = (String) msg.obj;
                    cacheSizeText.setText(ct);
                    break;
                // Fires 2 seconds after the first tap of a burst on the text row and ends the
                // debug tap window.
                case 3:
                    debugTapCount = 0;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Shows the loading animation and the "checking" title until one of the three callbacks
     * restores them. onNoUpdate also shows the network-error toast.
     */
    private void checkEdition() {
        loadingGif.setVisibility(View.VISIBLE);
        checkTitleText.setText(R.string.check_editioning);

        upgradeChecker = UpgradeChecker.getInstance();
        upgradeChecker.checkUpgrade(this, new UpgradeManager.UpgradeCallback() {
            @Override
            public void onUpgradeStart() {
                loadingGif.setVisibility(View.GONE);
                checkTitleText.setText(R.string.check_editioned);
            }

            @Override
            public void onNoUpdate() {
                loadingGif.setVisibility(View.GONE);
                checkTitleText.setText(R.string.check_edition);
                customToast.showNetworkError();
            }

            @Override
            public void onUpgradeFailed() {
                loadingGif.setVisibility(View.GONE);
                checkTitleText.setText(R.string.check_edition);
            }
        });
    }

    /**
     * Resets clickCount, attaches the bundle only when one is given, and plays the
     * slide-in-from-right transition.
     */
    private void openActivity(Class<? extends Activity> cls, Bundle bundle) {
        this.clickCount = 0;
        Intent intent = new Intent(this, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    private void initHandler() {
        messageHandler = new CacheHandler();
        showCurrentEdition();
    }

    /**
     * Sets the version row to the resource prefix followed by the version string from DeviceUtil2.
     */
    private void showCurrentEdition() {
        String prefix = getResources().getString(R.string.current_edition);
        String channelEdition = DeviceUtil2.getAppVersion(this);
        currentEditionText.setText(prefix + channelEdition);
    }

    @Override
    public void onSwipe(int type) {
        // Only swipe type 2 closes the screen; other types are ignored.
        switch (type) {
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 计算缓存大小
     */
    private void loadCacheSize() {
        // This placeholder stays visible until the worker's MESSAGE_CACHE_SIZE_COMPUTED message
        // replaces it.
        cacheSizeText.setText("计算中");

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Sums the main cache, fragment cache, download and Glide photo directories. The
                // download directory is measured here, while clearCache removes downloads through
                // FileUtils2.clearDownloadCache.
                String cacheSizeStr = FileSizeFormatter.formatShortSize(ShellFileUtil.sizeOfFiles(new File(AppConfig.cachePath),
                        new File(AppConfig.fragmentCachePath), FileUtils2.getDownloadDir(), Glide.getPhotoCacheDir(IfengNewsApp.getInstance())));

                AppConfig.fragmentCachePath.length();
                // Example: an empty cache formats as "0.00B". Trimmed and compared, it becomes
                // "0KB", the value clearCache treats as nothing to delete.
                if (cacheSizeStr.trim().equals("0.00B")) {
                    cacheSizeStr = "0KB";
                }
                // The size goes through the handler, because the TextView may only be changed on
                // the main thread.
                Message msg = new Message();
                msg.what = MESSAGE_CACHE_SIZE_COMPUTED;
                msg.obj = cacheSizeStr;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The scroller sees each touch first; a touch it consumes as a fling never reaches the
        // screen's views.
        if (scrollerView.onFlingTouchEvent(event))
            return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        // In dev mode with logging off, this turns logging on and schedules a package-scoped
        // service start to send the error log after 3 * 60 * 1000 = 180000 ms. Setting the flag
        // first keeps later destroys from scheduling it again.
        if (IfengLogger.isDevMode && !IfengLogger.isEnabled) {
            IfengLogger.isEnabled = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.tortemex.intent.SEND_ERR_LOG");
                    intent.putExtra("type", "log");
                    intent.setPackage(getPackageName());
                    startService(intent);
                }
            }, 3 * 60 * 1000L);
        }
        super.onDestroy();
    }

    private void requestStoragePermissionAndClear() {
        // A true result lets clearing start at once. Otherwise clearing waits for
        // onRequestPermissionsResult with storagePermissionRequestCode, after the helper has shown
        // its guidance.
        if (getHelper().requestPermissionsWithGuide(storagePermissionRequestCode, true, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                .permission.READ_EXTERNAL_STORAGE})) {
            clearCache();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 123 only dismisses the upgrade manager's prompt, if a check has created
            // one.
            case 123:
                if (upgradeChecker != null && upgradeChecker.getUpgradeManager() != null){
                    upgradeChecker.getUpgradeManager().dismissUpgrade();
                }
                break;
            case storagePermissionRequestCode:
                PermissionRequester helper = getHelper();
                helper.onRequestPermissionsResult(permissions, grantResults);
                // Clearing resumes only if both read and write storage are granted; otherwise a
                // message is shown.
                if (helper.isReadStorageGranted() && helper.isStorageGranted()) {
                    clearCache();
                } else {
                    showMessage("No permission!");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    /**
     * The ViewStub must be inflated before bindDebugInfo looks up its views; the settings list is
     * then hidden so the debug panel takes its place.
     */
    private void enableDebugMode() {
        inflateDebugView();
        bindDebugInfo();
        scrollerView.setVisibility(View.GONE);
    }

    private void inflateDebugView() {
        ViewStub stub = (ViewStub) findViewById(R.id.setting_debug_viewstub);
        stub.inflate();
    }

    /**
     * Lines are appended to each view's existing layout text rather than replacing it. Three
     * hidden controls are wired up: the device-id override, the token copy button and the URL
     * opener.
     */
    private void bindDebugInfo() {
        View debugInfo = findViewById(R.id.setting_debug_info);
        debugInfo.setVisibility(View.VISIBLE);
        final TextView guid = (TextView) findViewById(R.id.setting_guid);
        final TextView fontScaleText = (TextView) findViewById(R.id.txt_fontscale);
        final TextView token = (TextView) findViewById(R.id.setting_token);
        TextView device = (TextView) findViewById(R.id.setting_devices);
        TextView systemVersion = (TextView) findViewById(R.id.setting_system_version);
        TextView appVersion = (TextView) findViewById(R.id.setting_app_version);
        deviceIdLayout = (RelativeLayout) findViewById(R.id.rl_set_deviceid);
        deviceIdInput = (EditText)findViewById(R.id.et_set_deviceid);
        setDeviceIdButton = (Button) findViewById(R.id.btn_set_deviceid);
        setDeviceIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                String newId = deviceIdInput.getText().toString();
                // Empty input is ignored. Otherwise the key is saved to preferences, set on
                // AppConfig, and the URLs are rebuilt so the new key applies at once.
                if (TextUtils.isEmpty(newId)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                PreferenceUtil.putString(activity, "app_user_key", newId);
                AppConfig.appUserKey = newId;
                UrlUtil.reloadUrls(activity);
                showMessage("设置成功");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView patchVersion = (TextView) findViewById(R.id.setting_patch_version);
        patchVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Example: the 12th tap brings patchTapCount to 12 and shows the device-id row;
                // every tap after that returns at once.
                if (patchTapCount >= patchTapThreshold) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                patchTapCount++;
                if (patchTapCount >= patchTapThreshold) {
                    deviceIdLayout.setVisibility(View.VISIBLE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView uuid = (TextView) findViewById(R.id.setting_uuid);
        TextView network = (TextView) findViewById(R.id.setting_net_status);
        TextView publishId = (TextView) findViewById(R.id.setting_publishid);
        TextView gitCommitId = (TextView) findViewById(R.id.setting_git_commit_id);
        TextView copyBtn = (Button) findViewById(R.id.setting_token_copy_btn);

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                String tokenText = token.getText().toString();
                if (!TextUtils.isEmpty(tokenText)) {
                    // Copies the part after the first colon. For example, "DeviceToken :abc"
                    // splits into "DeviceToken " and "abc", and "abc" is copied; text with no
                    // colon copies nothing.
                    String[] arr = tokenText.split(":");
                    if (arr.length > 1) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("token", arr[1]));
                        showMessage("复制成功");
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        fontScaleText.append("FontScale:" + PreferenceUtil.getString(SettingActivity.this, "final_font_scale_size", "1.0"));
        guid.append("Guid :" +
                UserAccountPrefs.getInstance().getString("uid"));
        token.append("DeviceToken :" + DeviceUtil2.getDeviceToken(this));
        device.append("Device : " + DeviceUtil2.getDeviceModel() + ", " +
                DeviceUtil2.getDeviceBrand() + ", " + DeviceUtil2.getDeviceName());
        systemVersion.append("System Version : " + DeviceUtil2.getSystemVersion());
        appVersion.append("App Version : " + DeviceUtil2.getAppVersion(this));
        patchVersion.append("INTERNAL INFO : R0P0");
        uuid.append("UUID : " + DeviceUtil2.getUuid(getSharedPreferences("uuid", MODE_PRIVATE)));
        network.append("Current NetWork : " + NetworkUtils.getNetTypeName());
        publishId.append("PublishId : " + AppConfig.publishId);
        gitCommitId.append("Commit Id : 69d1d0b");
        findViewById(R.id.btn_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                String url = ((EditText) findViewById(R.id.web_url)).getText().toString().trim();
                if (!TextUtils.isEmpty(url)) {
                    // The exact inputs "open debug" and "close debug" toggle the
                    // webview_debug_mode preference instead of opening a page.
                    if ("open debug".equals(url)) {
                        PreferenceUtil.putBoolean(activity, "webview_debug_mode", true);
                        showMessage("webview debug mode open");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if ("close debug".equals(url)) {
                        PreferenceUtil.putBoolean(activity, "webview_debug_mode", false);
                        showMessage("webview debug mode close");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }
                // Any other input must pass URLUtil.isValidUrl before it opens in a web extension
                // page, flagged as not an ad; otherwise an invalid-link message is shown.
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                    Extension extension = new Extension();
                    extension.setType("web");
                    Bundle b = new Bundle();
                    b.putString("URL", url);
                    b.putBoolean("extra.com.ifeng.extra_url_isad", false);
                    ActivityRouter.openExtensionWithChannelBundle(SettingActivity.this, extension, 1, null, b);
                } else {
                    showMessage("输入的链接无效");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then leaves handling to the default
        // behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName()); // 进行插码
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Instrumentation start and end calls wrap each lifecycle call to super.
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

}
