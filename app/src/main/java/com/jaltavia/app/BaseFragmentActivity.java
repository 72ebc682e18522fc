/*
 * Base activity that the app's pages extend, tying each page's lifecycle to process-wide state in
 * AppConfig and the BaseApplication task stack. onCreate reads night-mode and page-statistics
 * state, registers receivers and pushes the activity onto the task stack; onDestroy unregisters
 * the receivers and pops it. A day/night switch flips the static flags and sends a package-scoped
 * broadcast, and each activity that registered nightModeReceiver recreates itself on it.
 * getResources re-applies the stored font scale on each call, clamped to a fixed range. Foreground
 * and background transitions reported by AppLifecycleTracker drive font flags, statistics and the
 * fragment notifications.
 */
package com.jaltavia.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.LocalPushBean;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;
import com.jaltavia.util.CloseBroadCastReceiver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLifecycleTracker;
import unnamed.ApiUrls;
import unnamed.VideoItemController;
import unnamed.EventDispatcher;
import unnamed.ResourceReleaser;
import unnamed.PushIntentFactory;
import unnamed.ShareManager;
import unnamed.BadgeUtils;
import unnamed.KeyEventHandler;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.ForegroundUtil;
import unnamed.StatusBarUtil;
import unnamed.ShareReporter;
import unnamed.MessageToaster;
import unnamed.PermissionRequester;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.InputHelper;
import unnamed.IfengLogger;
import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.PushUrlHelper;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Read only once, by the status-bar call in onCreate, so a subclass must assign it before
     * super.onCreate runs for it to have any effect.
     */
    protected int pageType = 1;
    public Activity activity;
    /**
     * Never null once initPageStatistic has run: an empty bean replaces a missing extra.
     */
    public PageStatisticBean pageBean;
    /**
     * Built from the raw extra before pageBean gets its empty default, so it is built from null
     * when the intent carries no statistics bean.
     */
    protected PageStatisticBean statisticPageBean;
    public VideoItemController lifecycleListener;
    private MessageToaster toaster;
    private InputHelper stateChecker;
    private PermissionRequester helper;
    /**
     * Receivers added through registerReceiverSafely; the unregisterReceiver override removes
     * entries, and onDestroy unregisters whatever is still listed.
     */
    private LinkedList<BaseBroadcastReceiver> receivers = new LinkedList<>();
    protected ArrayList<KeyEventHandler> listeners = new ArrayList<>();
    /**
     * Night bits of uiMode at creation; handleConfigurationChange compares new configurations
     * against this to detect a real day/night change.
     */
    protected int uiModeAtCreate = 0;

    public void addListener(KeyEventHandler keyEventHandler) {
        listeners.add(keyEventHandler);
    }

    public void removeListener(KeyEventHandler keyEventHandler) {
        listeners.remove(keyEventHandler);
    }

    public void setLifecycleListener(VideoItemController videoItemController) {
        this.lifecycleListener = videoItemController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mask keeps only the night bits, so changes to other uiMode bits do not look like a
        // mode switch.
        uiModeAtCreate = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int defaultNightMode = AppCompatDelegate.getDefaultNightMode();
        // Only when following the system is the flag refreshed from the app; otherwise it keeps
        // the value switchNightMode last set.
        if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            AppConfig.isNightMode = AppConfig.nightMode = IfengNewsApp.getInstance().isNightMode();
        }
        // Runs after the refresh above because isDayMode reads AppConfig.nightMode.
        StatusBarUtil.setStatusBarMode(this, pageType, isDayMode());
        toaster = new MessageToaster(this);
        stateChecker = new InputHelper(this);
        activity = this;
        // Going through registerReceiverSafely puts the close receiver in the receivers list, so
        // onDestroy unregisters it.
        registerReceiverSafely(new CloseBroadCastReceiver(this));
        // initPageStatistic runs before initExtras, so a subclass hook already sees a non-null
        // pageBean; the task is pushed last.
        initPageStatistic();
        initExtras();
        registerTask();
        // This receiver is not in the receivers list; onDestroy unregisters it under the same
        // check, so an override of supportsNightMode must return the same value for the whole
        // lifetime or unregistering fails.
        if (supportsNightMode()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.com.ifeng.news2.setting.NIGHT_MODE_SWITCH");
            registerReceiver(nightModeReceiver, filter);
        }
        // The flag is static, so the local push fetch runs once per process, from whichever
        // activity is created first.
        if (!AppConfig.localPushChecked) {
            AppConfig.localPushChecked = true;
            onFollowNumChanged();
        }
        IfengLogger.logInfo("life cycle", "onCreate_" + getClass().getSimpleName());
    }

    protected boolean supportsNightMode() {
        return true;
    }

    public boolean isDayMode() {
        return !AppConfig.nightMode;
    }

    private void onFollowNumChanged() {
        // Nothing is fetched while PushIntentFactory reports push as enabled.
        if (PushIntentFactory.isPushEnabled()) {
            return;
        }
        BeanRequest r = new BeanRequest(UrlUtil.buildUrl(AppConfig.localPushUrl),
                new LoadListener<LocalPushBean>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, LocalPushBean> mRequest) {
                        // The result is accepted only when bean, data, title, content, link, link
                        // type and link URL are all present; any gap leaves
                        // AppConfig.localPushData untouched.
                        LocalPushBean bean = mRequest.getResult();
                        if (bean == null) {
                            return;
                        }
                        LocalPushBean.DataBean data = bean.getData();
                        if (data == null) {
                            return;
                        }
                        LocalPushBean.DataBean.LinkBean linkBean = data.getLink();
                        if (TextUtils.isEmpty(data.getTitle())
                                || TextUtils.isEmpty(data.getContent())
                                || linkBean == null
                                || TextUtils.isEmpty(linkBean.getType())
                                || TextUtils.isEmpty(linkBean.getUrl())) {
                            return;
                        }
                        AppConfig.localPushData = data;
                    }

                    // Failures are ignored; the stored local push data stays as it was.
                    @Override
                    public void loadFail(BeanRequest<?, ?, LocalPushBean> mRequest) {

                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, LocalPushBean> mRequest) {

                    }
                },
                LocalPushBean.class, ApiUrls.localPushParser(), 257);
        IfengNewsApp.getBeanLoader().load(r);
    }

    protected void handlePushIntent(Intent intent) {
        // Not called within this class; a subclass passes its intent here, and intents with any
        // other action are ignored.
        if ("action.com.ifeng.news2.push".equals(intent.getAction())) {
            String pushId = PushIntentFactory.getPushId(intent);
            String staticId = intent.getStringExtra("staticId");
            String pushUrl = pushId;
            // A network URL is wrapped by PushUrlHelper before reporting; any other id is reported
            // as is.
            if (URLUtil.isNetworkUrl(pushId)) {
                pushUrl = PushUrlHelper.wrap(pushId);
            }
            // Missing extras fall back to 0 and false.
            int pushResource = intent.getIntExtra("push_resource",
                    0);
            final boolean isPush = intent.getBooleanExtra("push_carousel_flag", false);
            Bundle pushBundle = intent.getExtras();
            PushIntentFactory.recordPushOpen(staticId, pushResource, isPush, pushBundle);
            ShareReporter.reportTask(this, 5, pushUrl);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        handleConfigurationChange(configuration);
    }

    /**
     * Example: created in day mode with the system set to follow, then the system turns dark, so
     * newMode is UI_MODE_NIGHT_YES, which differs from uiModeAtCreate; the flags are refreshed
     * from the app and the broadcast makes listening activities recreate, and each one records its
     * new uiModeAtCreate in onCreate.
     */
    protected void handleConfigurationChange(@NonNull Configuration configuration) {
        int newMode = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        int defaultNightMode = AppCompatDelegate.getDefaultNightMode();
        if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            if (uiModeAtCreate != newMode) {
                AppConfig.isNightMode = AppConfig.nightMode = IfengNewsApp.getInstance().isNightMode();
                sendNightModeBroadcast();
            }
        }
    }

    public void switchNightMode(String id) {
        // Flipped first so the statistic type, the stored page mode and the toast below all read
        // the new value.
        AppConfig.isNightMode = AppConfig.nightMode = !AppConfig.nightMode;
        ActionStatistic.newActionStatistic()
                .addType(AppConfig.nightMode ?
                        StatisticUtil.StatisticRecordAction.nightmode :
                        StatisticUtil.StatisticRecordAction.daymode)
                .addId(id).start();
        // Stores that the user chose a mode, leaving the follow-system setting.
        PreferenceUtil.put(activity, "mode_night_follow_system", "not_follow_system");
        PreferenceUtil.put(activity, "pageMode", AppConfig.nightMode ? "night" : "day");
        // 切换日夜模式提示
        ToastHelper.getInstance(this).showIconTextRes(0, AppConfig.nightMode ? R.string.night_mode_select_night : R.string.night_mode_select_day);
        // Order matters: the app applies the mode before the broadcast asks activities to
        // recreate.
        AppConfig.nightModeSwitched = true;
        IfengNewsApp.getInstance().openNightMode(AppConfig.nightMode);
        sendNightModeBroadcast();
    }

    public final void sendNightModeBroadcast() {
        Intent intent = new Intent();
        // Restricting the package keeps delivery inside this app.
        intent.setPackage(getPackageName());
        intent.setAction("action.com.ifeng.news2.setting.NIGHT_MODE_SWITCH");
        sendBroadcast(intent);
    }

    /**
     * Returns defaultValue when there is no intent, no extras or the key maps to null, so a stored
     * null cannot be told apart from an absent key.
     */
    public Object getIntentExtra(String key, Object defaultValue) {
        Intent intent = getIntent();
        if (intent == null) {
            return defaultValue;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object ret = extras.get(key);
            if (ret == null) {
                return defaultValue;
            }
            return ret;
        }
        return defaultValue;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger lift resumes all requests in the app's request queue before the touch is
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            IfengNewsApp.getInstance().getRequestQueue().resumeAll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * getExtra and getExtraValue both end here with a null default.
     */
    public Object getExtraValue(String key) {
        return getIntentExtra(key, null);
    }

    /**
     * An extra of the starting intent, or null.
     */
    public Object getExtra(String key) {
        return getExtraValue(key);
    }

    /**
     * Hook for reading the starting intent's extras; runs in onCreate, before the page's own
     * setup.
     */
    public void initExtras() {
    }

    public void initPageStatistic() {
        // Shown as a toast through logDebug, only in debug mode.
        if (AppConfig.debugMode)
            logDebug("back channel = " + getIntent().getStringExtra("backChannel")
                    + ",back tab = " + getIntent().getStringExtra("backTab"));

        // Reads getIntent(); onNewIntent calls this method too, and it reads whatever intent
        // getIntent() returns at that point.
        pageBean = (PageStatisticBean) getIntent().getSerializableExtra("action.com.ifeng.new2.page.statistic.bean");
        statisticPageBean = PageStatistic.buildPageBean(pageBean);
        if (pageBean == null) {
            pageBean = new PageStatisticBean();
        }
    }

    /*
     *addTask
     * */
    private void registerTask() {
        Application ap = getApplication();
        if (ap instanceof BaseApplication) {
            BaseApplication baseAp = (BaseApplication) ap;
            baseAp.pushTaskStack(this);
            // A stack size of one after the push means this is the only tracked activity, so the
            // application's open hook runs.
            if (baseAp.getTaskSize() == 1) {
                // App Open
                baseAp.onOpen();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page left in landscape is put back to portrait as it is destroyed.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (supportsNightMode()) {
            unregisterReceiver(nightModeReceiver);
        }

        if (lifecycleListener != null) {
            lifecycleListener.onDetach();
        }
        // Iterates a copy because the unregisterReceiver override removes entries from receivers;
        // removing from the list being iterated would throw ConcurrentModificationException.
        LinkedList<BaseBroadcastReceiver> temp = new LinkedList<>(receivers);
        for (BaseBroadcastReceiver nf :
                temp) {
            unregisterReceiver(nf);
        }
        temp.clear();
        // delete task
        unregisterTask();

        IfengLogger.logInfo("life cycle", "onDestroy_" + getClass().getSimpleName());
    }

    /*
     * deleteTask
     * */
    private void unregisterTask() {
        // onClose runs only when the stack is empty and the app does not report a night-mode
        // change; the flag is cleared on every pop, so it suppresses onClose for one pop only.
        Application ap = getApplication();
        if (ap instanceof BaseApplication) {
            BaseApplication baseAp = (BaseApplication) ap;
            baseAp.popTaskStack(this);
            // close App
            if (baseAp.getTaskSize() == 0 && !IfengNewsApp.getInstance().isNightModeChanged()) {
                baseAp.onClose();
            }
            IfengNewsApp.getInstance().setNightModeChanged(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The top activity is set here and cleared in onPause, so it is null between a pause and
        // the next resume.
        Application ap = getApplication();
        if (ap instanceof BaseApplication) {
            ((BaseApplication) ap).setTopActivity(this);
        }
        // onAppForeground runs only when the tracker reports this resume as a return to the
        // foreground.
        if (AppLifecycleTracker.isForegroundEntry()) {
            onAppForeground();
        }
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
        // Called last, after the lifecycle listener has resumed.
        onPageEnter();
    }

    /**
     * The page has come to the front (end of onResume); a page that times its stay starts here.
     */
    protected void onPageEnter() {
    }

    /**
     * The page is going away (end of onPause); a page that times its stay stops here.
     */
    protected void onPageLeave() {
    }

    @Override
    protected void onPause() {
        // The pause time is stored in preferences before the superclass pause runs.
        PreferenceUtil.put(this, "activity_pause_time", System.currentTimeMillis());
        super.onPause();
        Application ap = getApplication();
        if (ap instanceof BaseApplication) {
            ((BaseApplication) ap).setTopActivity(null);
        }
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
        onPageLeave();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The background work runs from onStop only while the tracker reports an exit is pending.
        if (AppLifecycleTracker.isExitPending()) {
            onAppBackground();
        }
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
    }

    /**
     * Returns false until onCreate has created stateChecker.
     */
    protected final boolean isChecked2() {
        if (stateChecker != null) {
            return stateChecker.isAppInForeground();
        }
        return false;
    }

    protected void onAppForeground() {
        StatisticUtil.markPageEnterTime();
        // Setting fontPending lets the next getResources call take its first branch and recompute
        // the font scale.
        AppConfig.fontPending = true;
        dispatchForegroundRunning(getSupportFragmentManager().getFragments());
    }

    /**
     * Tells the pages that are added, nested ones too, that the app came back to the foreground.
     */
    private static void dispatchForegroundRunning(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onForegroundRunning();
            }
            dispatchForegroundRunning(fragment.getChildFragmentManager().getFragments());
        }
    }

    protected void onAppBackground() {
        AppLifecycleTracker.needRestart = false;
        BadgeUtils.clearBadge(activity.getApplicationContext());
        // Stops the request queue's pool; dispatchTouchEvent only calls resumeAll on the queue.
        IfengNewsApp.getInstance().getRequestQueue().getPool().stop();
        ResourceReleaser.release();
        HttpReportLogUtil.instance.sendRemainOnExit();
        // Adds the time since session start to the stored page enter time, e.g. 1000 plus (8000 -
        // 5000) gives 4000.
        StatisticUtil.setPageEnterTime(StatisticUtil.getPageEnterTime() + (System.currentTimeMillis() - StatisticUtil.getSessionStartTime()));
        // This flag makes the second branch of getResources set fontPending on a later call.
        PreferenceUtil.putBoolean(this, "background_font_change", true);
        AppConfig.skipFontSave = false;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initPageStatistic();
    }

    private BroadcastReceiver nightModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // recreate() is skipped while finishing, so a closing page is not rebuilt.
            if (intent == null || !"action.com.ifeng.news2.setting.NIGHT_MODE_SWITCH".equals(intent.getAction())) {
                return;
            }
            if (supportsNightMode()) {
                if (!isFinishing()) {
                    recreate();
                }
            }
        }
    };

    /**
     * 注册广播接收器
     */
    public void registerReceiverSafely(BaseBroadcastReceiver receiver) {
        // Null and receivers already in the list (by equals) are ignored, so one receiver is never
        // registered twice through here.
        if (receiver == null) {
            return;
        }
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
            registerReceiver(receiver, receiver.getIntentFilter());
        }
    }

    /**
     * 注销广播接收器
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Every unregistration of this activity, including the ones in onDestroy, passes here; if
        // the platform call throws for a receiver that is not registered, the list is left
        // unchanged.
        if (receiver == null) {
            return;
        }
        super.unregisterReceiver(receiver);
        int index = receivers.indexOf(receiver);
        if (index != -1) {
            receivers.remove(index);
        }
    }

    public void logDebug(String text) {
        // toaster is created in onCreate, so these toast methods need onCreate to have run first.
        toaster.show(text);
    }

    public void showToast(int resId) {
        toaster.show(resId);
    }

    public void showToast(String text) {
        toaster.show(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request codes go to ShareManager; every result is still forwarded to each
        // non-null top-level fragment, but not to nested child fragments.
        if (requestCode == 32973 || requestCode == 10103 || requestCode == 10104 || requestCode == 600
                || requestCode == 11101) {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public PermissionRequester getHelper() {
        // Created lazily on first use and reused afterwards.
        if (helper == null) {
            helper = new PermissionRequester(this);
        }
        return helper;
    }

    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void postCommentEvent() {
        EventTempBean bean = new EventTempBean(null, "comment");
        EventDispatcher.triggerEvent(bean);
    }

    public void savePushRecord(String staticId) {
        IfengNewsApp.getInstance().getPushDBUtil().queueDelete(staticId);
    }

    /**
     * Set only by migrateFontSetting before its one-time flag is stored, to the pre-migration
     * setting; otherwise it stays 1.0. getResources compares against it to set fontScaleChanged.
     */
    private float fontScale = 1.0f;

    @Override
    public Resources getResources() {
        // Runs on every call, migrating first so the values read below are already mapped;
        // Float.valueOf throws NumberFormatException if a stored value is not numeric.
        migrateFontSetting();

        String fontSizeSetting = PreferenceUtil.getString(this, "font_size_setting", "1.0");
        float fontSize = Float.valueOf(fontSizeSetting);
        String finalFontScaleSizeString = PreferenceUtil.getString(this, "final_font_scale_size", "1.0");
        float finalFontScale = Float.valueOf(finalFontScaleSizeString);

        boolean isFontChanged = PreferenceUtil.getBoolean(this, "system_font_change", false);

        Resources res = super.getResources();
        // The first branch recomputes the scale as the user setting plus the system offset from
        // 1.0, e.g. setting 1.23 with system 1.15 gives 1.38. It runs only when the applied scale
        // differs from the stored one and a recompute is pending.
        if (res != null && res.getConfiguration().fontScale != finalFontScale && (AppConfig.fontPending || isFontChanged)) {
            // 改变了fontSize，实时响应
            Configuration curConfig = res.getConfiguration();
            float newFontScale = fontSize
                    + getFontScaleDelta(curConfig.fontScale);

            // 跳过字体持久的修改
            if (AppConfig.skipFontSave) {
                // skipFontSave is consumed once: the new value is neither stored nor applied, and
                // the stored final scale is used instead.
                AppConfig.skipFontSave = false;
            } else {
                PreferenceUtil.put(this, "out_max_font_scal", "" + newFontScale);
                finalFontScale = newFontScale;
            }
            // 防止超出限制
            if (finalFontScale > 1.8f) {
                finalFontScale = 1.8f;
            } else if (finalFontScale < 0.77f) {
                finalFontScale = 0.77f;
            }
            if (Math.abs(finalFontScale - fontScale) > 0.25
                    || (curConfig.fontScale == 1 && fontSize == 1.41f)) {
                AppConfig.fontScaleChanged = true;
            }

            // 更新配置
            curConfig.fontScale = finalFontScale;
            IfengLogger.logDebug("fontSet",
                    curConfig.fontScale + "===" + finalFontScale);
            PreferenceUtil.put(this, "final_font_scale_size",
                    finalFontScale + "");
            AppConfig.fontPending = false;
            // A system font change keeps fontPending set and clears its own preference, so the
            // following call recomputes once more.
            if (isFontChanged) {
                AppConfig.fontPending = true;
                PreferenceUtil.putBoolean(this, "system_font_change", false);
            }
            // 重新setConfiguration
            res.updateConfiguration(curConfig, res.getDisplayMetrics());
        } else if (res != null && res.getConfiguration().fontScale != finalFontScale && !AppConfig.fontPending) {
            Configuration curConfig = res.getConfiguration();
            // 直接更新fontSize
            curConfig.fontScale = finalFontScale;
            // A font change recorded by onAppBackground sets fontPending, so the next call takes
            // the first branch.
            if (PreferenceUtil.getBoolean(this, "background_font_change", false)) {
                // 后台有改字体
                AppConfig.fontPending = true;
                PreferenceUtil.putBoolean(this, "background_font_change", false);
            }
            // 重新setConfiguration
            res.updateConfiguration(curConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * @param nowFontScale 当前的fontSize
     * @return 与默认值1.0的差
     */
    public float getFontScaleDelta(float nowFontScale) {
        return nowFontScale - 1;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The flag is static, so the hint appears once per process no matter how many activities
        // enter multi-window mode.
        if (isInMultiWindowMode && !AppConfig.multiWindowToastShown) {
            new SafeToast(this).showCenteredText("分屏模式下，部分界面可能显示异常");
            AppConfig.multiWindowToastShown = true;
        }
    }

    /**
     * 迁移旧版的font_size_setting与final_font_scale_size
     */
    public void migrateFontSetting() {
        // Runs until font_from_old is stored, then never again; only the values "1.3" and "1.54"
        // are remapped, to 1.23 and 1.41 for both keys. fontScale keeps the value from before the
        // remap, e.g. 1.54.
        boolean isFontDiffOld = PreferenceUtil.getBoolean(this, "font_from_old", false);
        if (!isFontDiffOld) {
            String fontSizeSetting = PreferenceUtil.getString(this, "font_size_setting", "1.0");
            fontScale = Float.valueOf(fontSizeSetting);
            switch (fontSizeSetting) {
                case "1.3":
                    PreferenceUtil.put(this, "font_size_setting", "1.23");
                    PreferenceUtil.put(this, "final_font_scale_size", "1.23");
                    break;
                case "1.54":
                    PreferenceUtil.put(this, "font_size_setting", "1.41");
                    PreferenceUtil.put(this, "final_font_scale_size", "1.41");
                    break;
                default:
                    break;
            }
            PreferenceUtil.putBoolean(this, "font_from_old", true);
        }
    }

    @Override
    public void recreate() {
        super.recreate();
        // ForegroundUtil is reset after the superclass has scheduled the recreation.
        ForegroundUtil.reset();
    }
}
