/*
 * Runs the launch screen: decides whether to show a splash cover ad and where the app goes next.
 * onCreate stops early when the main tab screen already exists and this is a launcher start;
 * otherwise registerTask starts background cleanup, a first-launch boot jump, a network fetch of
 * the cover config on a worker thread, an ad-carousel load and delayed push and account syncs. The
 * fetch result comes back on the UI thread, is validated, and openNextPage routes on the
 * COVER_STORY_TAG extra: 0 opens the main screen with ad extras, any other value shows the web ad
 * fragment inside this activity. The shared Handler carries the delayed tasks and is cleared in
 * onDestroy.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.statistics.CheckUnikeySource;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.fragment.SplashWebAdFragment;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BadgeUtils;
import unnamed.CommentDbManager;
import unnamed.DeviceInfoUtils;
import unnamed.FileUtils2;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.PlutusClient;
import unnamed.PreferenceUtil;
import unnamed.PushIntentFactory;
import unnamed.ReadingHistoryDao;
import unnamed.ResultCallback;
import unnamed.SplashAdHelper;
import unnamed.SyncAccountHelper;
import unnamed.UrlUtil;

/**
 * 闪屏页
 */

@NBSInstrumented
public class SplashActivity extends AppBaseActivity {

    /**
     * Main-thread handler for the delayed boot jump and push sync; onDestroy drops anything still
     * pending.
     */
    private Handler handler = new Handler();
    /**
     * Static flag set by initFromType on every full start; nothing in this class clears it.
     */
    public static boolean splashShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SplashActivity.this.getClass().getName());
        // Set before super.onCreate so the base class sees it during its own setup.
        pageType = 0;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Devices with a notch get layout-fullscreen so content draws under the cutout.
        if (DeviceInfoUtils.hasHuaweiNotch(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        IfengLogger.logDebug("splash ad", "onCreate");
        // A launcher start while the main tab screen is already in the stack just closes this
        // screen, keeping the running app instead of replaying the splash flow.
        if (IfengNewsApp.getInstance().findActivityInStack(IfengTabMainActivity.class) != null) {
            Intent intent = getIntent();
            if ((intent != null)&&(intent.getCategories() != null)) {
                for (String category : intent.getCategories()) {
                    if (TextUtils.equals(Intent.CATEGORY_LAUNCHER, category)) {
                        finish();
                        IfengLogger.logDebug("splash ad", "应用已启动，又以LAUNCHER启动，则不再走Splash流程");
                        NBSAppInstrumentation.activityCreateEndIns();
                        return;
                    }
                }
            }
        }
        registerTask();
        // Counts starts up to three: with stored counts 0, 1 and 2 the counter is bumped and the
        // show flag reset to false; from 3 on both are left untouched.
        int permissionLimit = 3;
        int requestPermissionCount = PreferenceUtil.getInt(this, "request_permission_count", 0);
        if (requestPermissionCount < permissionLimit) {
            PreferenceUtil.putInt(this, "request_permission_count", requestPermissionCount + 1);
            PreferenceUtil.putBoolean(this, "request_permission_show", false);
        }


        onFollowNumChanged();

        initFromType();
        AppConfig.splashChecked = true;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Asks for a new unique key when none is stored, otherwise sends the stored key with the
     * machine id to be checked.
     */
    private void onFollowNumChanged() {
        String machineInfo = UrlUtil.getMachineId(this);
        CheckUnikeySource.Builder builder = new CheckUnikeySource.Builder();
        builder.addMachineInfo(machineInfo);
        String mUnikey = PreferenceUtil.getString(IfengNewsApp.getInstance(), "app_unikey","");
        if(TextUtils.isEmpty(mUnikey)) {
            builder.build().getAppUnikey();
        } else {
            builder.addUnikey(mUnikey);
            builder.build().checkAppUnikey();
        }
    }

    /**
     * 注册启动任务
     */
    private void registerTask() {
        // The expired-data cleanup runs on the shared serial executor, off the main thread and one
        // task at a time with other serial work.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> preloadData());

        scheduleBootJump();
        requestSplashCover();
        unregisterTask();

        // Push state is synced 300 ms later, through the handler, so it is dropped if the activity
        // is destroyed first.
        handler.postDelayed(PushIntentFactory::syncPushState, 300);
        SyncAccountHelper.setupSync(getApplicationContext());
    }

    private static void preloadData() {
        CommentDbManager.getInstance().deleteExpiredComments();
        ReadingHistoryDao.getInstance().deleteExpired();
    }

    /**
     * Loads the ad carousel for a fixed position and, on success, keeps the first material of the
     * first bean in a static field for the news fragment to pick up; empty results and errors
     * change nothing.
     */
    private void unregisterTask() {

        PlutusClient.LoadCallback<ArrayList<PlutusBean>> callbackI = new PlutusClient.LoadCallback<ArrayList<PlutusBean>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<PlutusBean> plutusBeans) {
                if (plutusBeans != null && !plutusBeans.isEmpty()) {
                    PlutusBean plutusBean = plutusBeans.get(0);
                    ArrayList<AdMaterial> materials = null;
                    if (plutusBean != null) {
                        materials = plutusBean.getAdMaterials();
                    }
                    if (materials != null && !materials.isEmpty()) {
                        IfengNewsFragment.pendingAdMaterial = materials.get(0);
                    }
                }
            }

            @Override
            public void onError(Constants.ERROR error) {

            }
        };


        Map<String, String> info = new HashMap<>();
        info.put("select", "adCarousel");
        info.put("position", "10014191");
        PlutusClient.load(info, callbackI);
    }

    private void initFromType() {

        Intent intent = getIntent();
        int fromType = 0;
        if (intent != null) {
            fromType = intent.getIntExtra("COVER_STORY_TAG", 0);
        }

        // The local fromType below only chooses pushState; openNextPage reads the extra again for
        // routing.
        splashShown = true;

        // A tag of 4 maps to push state 2; otherwise the one-time installed-by-push flag gives 10
        // and is cleared so only the first start counts, and all other starts give 1.
        if (fromType == 4){
            pushState = 2;
        } else {
            if (PreferenceUtil.getBoolean(this, "com.tortemex.news2.installed_by_push", false)) {
                fromType = 10;
                PreferenceUtil.putBoolean(this, "com.tortemex.news2.installed_by_push", false);
            } else {
                fromType = 1;
            }
            pushState = fromType;
        }
    }

    /**
     * 首次启动时按配置跳转冷启动页面
     */
    private void scheduleBootJump() {
        // Only on first launch; waits 2000 ms when the client config is not loaded yet, else posts
        // at once.
        if (PreferenceUtil.isFirstLaunch()) {
            handler.postDelayed(
                    () -> jumpToBootPage(),
                    AppConfig.clientConfig == null ? 2000 : 0);
        }
    }

    /**
     * Finishes the splash only if the router actually opened the configured page; with no config
     * or no boot section nothing happens.
     */
    private void jumpToBootPage() {
        if(AppConfig.clientConfig !=null) {
            ClientBaseConfigBean.Boot boot = AppConfig.clientConfig.getBoot();
            if (boot != null) {
                Extension extension = new Extension();
                extension.setType(boot.getBootJumpType());
                extension.setUrl(boot.getBootJumpUrl());
                extension.getPageStatisticBean().setRef("outside");
                if (ActivityRouter.openExtensionWithChannel(this, extension, 4096, null)) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Records the entry time and reports the entry with pushState and the launch URI, using an
        // empty string when the intent has no data.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("entryTime", System.currentTimeMillis()).apply();
        StatisticUtil.reportEntry(pushState, getIntent().getDataString() != null ? getIntent().getDataString() : "");
        IfengNewsApp.isEndStatisticSent = false;
        BadgeUtils.clearBadge(getApplicationContext());
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void requestSplashCover() {
        // Without a network the app moves on at once with no ad unless already finishing.
        if (!NetworkUtils.isNetworkConnected() && !isFinishing()) {
            IfengLogger.logDebug("splash ad", "net work is not connected");
            openNextPage(null);
            return;
        }
        String url = UrlUtil.getConfigUrl(this, AppConfig.splashCoverUrl);
        if (TextUtils.isEmpty(url)) {
            IfengLogger.logDebug("splash ad", "url is null");
            openNextPage(null);
        } else {
            // The blocking HTTP call runs on its own thread; all results return via runOnUiThread.
            new Thread(() -> fetchSplashCover(url)).start();
        }
    }


    private void fetchSplashCover(String url) {
        Response response = null;
        try {
            // Caps every timeout at 3000 ms: a stored 5000 gives 3000, a stored 1500 stays 1500.
            long requestTimeout = Math.min(PreferenceUtil.getRequestTimeout(IfengNewsApp.getInstance()), 3000L);
            IfengLogger.logDebug("splash ad", "request max time:" + requestTimeout);
            OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder()
                    .connectTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(requestTimeout, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit(builder) : builder.build();
            Request request = new Request.Builder().url(url).build();
            response = client.newCall(request).execute();
            // If the screen closed during the call, nothing is parsed or posted and only the
            // response is closed.
            if (isFinishing()) {
                return;
            }
            List<SplashCoverUnit> coverUnits = ApiUrls.parseSplashCoverUnits(response.body().string());
            // Only the first cover unit is used; an empty or null list counts as a failure.
            if (!(coverUnits == null || coverUnits.isEmpty())) {
                SplashCoverUnit splashCoverUnit = coverUnits.get(0);
                runOnUiThread(() -> handleCoverUnit(splashCoverUnit));
            } else {
                runOnUiThread(this::onNoCoverData);
            }
        } catch (Exception e) {
            // Any exception, including a timeout or parse error, goes to the failure path on the
            // UI thread.
            runOnUiThread(() -> onCoverError(e));
        } finally {
            // Runs on every path, including the early return, so the response is always released.
            FileUtils2.closeQuietly(response);
        }
    }

    private void handleCoverUnit(SplashCoverUnit splashCoverUnit) {
        // A unit is unusable when it or its action is missing, its ad type or ad id is empty, or
        // the ad id is "0".
        if ((splashCoverUnit == null) ||
                (splashCoverUnit.getAdAction() == null) ||
                (TextUtils.isEmpty(splashCoverUnit.getAdType())) ||
                (TextUtils.isEmpty(splashCoverUnit.getAdAction().getAdId())) ||
                TextUtils.equals(splashCoverUnit.getAdAction().getAdId(), "0")) {
            // 异常场景也需要上报
            onSplashAdFail(null, splashCoverUnit);
            // The failure path has already opened the next page, so nothing more is done here.
            return;
        }
        openNextPage(splashCoverUnit);
    }

    private void onNoCoverData() {
        onSplashAdFail("data is null", null);
    }

    private void onCoverError(Exception e) {
        String msg = e.getMessage();
        onSplashAdFail(msg, null);
    }

    /**
     * Moves on first (skipped if finishing), then reports and logs; with no message but a unit
     * present the log shows the unit's text, as when handleCoverUnit rejects a unit.
     */
    private void onSplashAdFail(String msg, @Nullable SplashCoverUnit coverUnit) {
        if (!isFinishing()) {
            openNextPage(null);
        }
        SplashAdHelper.reportSplashAd(this, coverUnit);
        SplashAdHelper.logLoadFail("loadSplashAdFail:" + (TextUtils.isEmpty(msg) && coverUnit != null ? coverUnit.toString() : msg));
    }

    private void openNextPage(@Nullable SplashCoverUnit splashCoverUnit) {
        Intent intent = getIntent();
        int fromType = 0;
        if (intent != null) {
            fromType = intent.getIntExtra("COVER_STORY_TAG", 0);
        }
        // Tag 0 means a normal start and goes to the main screen; any other tag keeps the user
        // here for the web ad fragment.
        if (fromType == 0) {
            openMainWithAd(splashCoverUnit);
        } else {
            showWebAdFragment(splashCoverUnit, fromType);
        }
    }

    private void openMainWithAd(@Nullable SplashCoverUnit splashCoverUnit) {
        final Intent intent = new Intent(this, IfengTabMainActivity.class);
        boolean showingAd = false;
        if (splashCoverUnit != null) {
            // An empty cached type means the ad resource is not available locally, so the failure
            // is reported and the main screen opens without an ad.
            String showAdType = SplashAdHelper.getCachedAdType(splashCoverUnit);
            if (TextUtils.isEmpty(showAdType)) {
                SplashAdHelper.logLoadFail("loadSplashAdFail:ad resource error");
                SplashAdHelper.reportSplashAd(this, splashCoverUnit);
            } else {
                showingAd = true;
                // Image-type ads get their detail image preloaded so it is ready when the main
                // screen shows it.
                if (TextUtils.equals(showAdType, "image") || TextUtils.equals(showAdType, "fullimage")) {
                    if (!TextUtils.isEmpty(splashCoverUnit.getDetailImage())) {
                        ImageLoader.preload(splashCoverUnit.getDetailImage());
                    }
                }
                intent.putExtra("need_show_splash_ad", true);
                intent.putExtra("splash_web_ad_data", splashCoverUnit);
                intent.putExtra("splash_web_ad_type", showAdType);
                IfengLogger.logDebug("splash ad", "load ad in main activity,showAdType:" + showAdType);
            }
        }
        // When no ad is shown, the splash service and startup task are started from here.
        if (!showingAd) {
            SplashAdHelper.startSplashService(this);
            SplashAdHelper.triggerStartupTask();
        }
        startActivity(intent);
        finish();
        // Zero animations make the switch to the main screen immediate.
        overridePendingTransition(0, 0);
    }

    private void showWebAdFragment(@Nullable SplashCoverUnit splashCoverUnit, int fromType) {
        String showAdType = SplashAdHelper.getCachedAdType(splashCoverUnit);
        // With no usable ad this path only reports and closes the splash; it does not open the
        // main screen.
        if (TextUtils.isEmpty(showAdType)) {
            IfengLogger.logDebug("splash ad", "fromType:" + fromType);
            SplashAdHelper.reportSplashAd(this, splashCoverUnit);
            finish();
        } else {
            SplashWebAdFragment splashWebAdFragment = new SplashWebAdFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("splash_web_ad_data", splashCoverUnit);
            bundle.putString("splash_web_ad_type", showAdType);
            bundle.putInt("COVER_STORY_TAG", fromType);
            bundle.putBoolean("dont_show_splash_ad_float_video_view", true);
            splashWebAdFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, splashWebAdFragment);
            // Any result or finish from the fragment closes this activity.
            splashWebAdFragment.setSplashCallback(new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    finish();
                }

                @Override
                public void onFinish() {
                    finish();
                }
            });
            // commitAllowingStateLoss keeps the transaction from throwing if the activity state
            // has already been saved.
            transaction.show(splashWebAdFragment).commitAllowingStateLoss();
            IfengLogger.logDebug("splash ad", "load ad in splash activity,showAdType" + showAdType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending boot jump and push sync so they cannot run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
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
}
