/*
 * Base class for the app's activities. It wraps lifecycle and key events in NBS instrumentation
 * and creates a toast helper in onCreate. On resume it sends a one-shot "back" page statistic when
 * StatisticUtil flags a return from the user center. Each setContentView call can install a
 * swipe-back helper, whose edges come from getSlideEdges and are switched off in landscape. It
 * also offers helpers for network checks, messages, image saving and one-time guide overlays.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.ImageSaveTask;
import unnamed.WrapperFactories;
import com.tortemex.news2.swipe.ActivitySlidingBackConsumer;
import unnamed.SwipeInfo;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.ReceiverManager;
import unnamed.IfengLogger;
import unnamed.PreferenceUtil;
import unnamed.SubscriptionGuideListener;

/**
 * Activity 基类
 */

@NBSInstrumented
public class AppBaseActivity extends BaseFragmentActivity {
    /**
     * Stays null unless isSlidingBackEnabled returns true when setContentView runs;
     * onOrientationChanged checks for that.
     */
    private ActivitySlidingBackConsumer slidingBackConsumer;
    /**
     * Static, so shared by every activity in the process; BasePushFakeActivity sets it to 2 when
     * it forwards a push.
     */
    public static int pushState = 1;
    /**
     * Assigned in onCreate, so it is null before then.
     */
    public ToastHelper notifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        notifier = ToastHelper.getInstance(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        /*返回时补发页面统计*/
        if (StatisticUtil.fromUserCenter) {
            if (!TextUtils.isEmpty(StatisticUtil.referrer) && !TextUtils.isEmpty(StatisticUtil.sourceTag)) {
                PageStatisticBean bean = new PageStatisticBean();
                bean.setId(StatisticUtil.referrer);
                bean.setRef("back");
                bean.setType(StatisticUtil.sourceTag);
                bean.setSrc(StatisticUtil.channelTag);

                PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
            }
            StatisticUtil.channelTag = "";
            StatisticUtil.fromUserCenter = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both overloads set the content first and then try to install the swipe-back helper.
        super.setContentView(layoutResID);
        setupSlidingBack();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupSlidingBack();
    }

    private void setupSlidingBack(){
        // isSlidingBackEnabled is false here, so subclasses must override it before any helper is made.
        if (isSlidingBackEnabled()) {
            slidingBackConsumer = new ActivitySlidingBackConsumer(this);
            // The value returned by the chain is not kept; only slidingBackConsumer is stored, for
            // later orientation changes.
            applySlideEdges(WrapperFactories.wrap(this).clear().add(slidingBackConsumer).setFactor(0.5f))
                    .as(ActivitySlidingBackConsumer.class);
        }
    }

    /**
     * Maps getSlideEdges to edges: 1 left, 2 right, 3 (1+2) horizontal, 4 top, 8 bottom, 12 (4+8)
     * vertical. Any other value, such as 5, disables all.
     */
    private SwipeInfo applySlideEdges(SwipeInfo wrapper){
        switch (getSlideEdges()){
            case 1:
                return wrapper.enableLeft();
            case 2:
                return wrapper.enableRight();
            case 3:
                return wrapper.enableHorizontal();
            case 4:
                return wrapper.enableTop();
            case 8:
                return wrapper.enableBottom();
            case 12:
                return wrapper.enableVertical();
            default:
                return wrapper.disableAll();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is handled as portrait.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        onOrientationChanged(landscape);
    }

    /**
     * Landscape turns every edge off; portrait restores the edges chosen by getSlideEdges. Does
     * nothing if no helper was made.
     */
    protected void onOrientationChanged(boolean landscape){
        if(slidingBackConsumer != null && isSlidingBackEnabled()){
            if(landscape){
                slidingBackConsumer.disableAll();
            }else{
                applySlideEdges(slidingBackConsumer);
            }
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onVisibilityChanged(boolean visibility) {
    }

    public void showMessage(String message) {
        ToastHelper.getInstance(this).showMessage(message);
    }

    protected void downloadImage(String url, ImageDownloadCallback callback) {
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug(this, "downLoadImage:(" + url);
        }
        // Storage is checked first: with none mounted the no-storage message is shown, even for a
        // null url. With storage, a null url shows the save-failure toast and any other url starts
        // an ImageSaveTask.
        if (ReceiverManager.getInstance(activity).isExternalStorageMounted()) {
            if (url != null) {
                new ImageSaveTask(this, callback, url).execute(url);
            } else {
                ToastHelper.getInstance(this).showFailure(getResources().getString(R.string.save_fail));
            }
        } else {
            showMessage(getResources().getString(R.string.have_no_sd));
        }
    }

    /**
     * Both methods receive a string named picPosition.
     */
    public interface ImageDownloadCallback {
        void onSuccess(String picPosition);

        void onFailure(String picPosition);
    }

    /**
     * Does nothing by default; AddFriendsActivity overrides it to open its share dialog.
     */
    protected void onShare() {
    }

    /**
     * Shows the guide picture once, the first time for prefKey, over the view containerId (over
     * the whole window when that is no ViewGroup). A tap takes it away and asks the listener, if
     * any, for its next guide.
     */
    public static void showGuideOverlay(final Activity activity, int containerId, int drawableId,
                                        final String prefKey, final SubscriptionGuideListener listener) {
        // An unset key reads as true, so the first call shows the guide.
        if (activity == null || !PreferenceUtil.getBoolean(activity, prefKey, true)) {
            return;
        }
        View container = activity.findViewById(containerId);
        final ViewGroup parent = container instanceof ViewGroup
                ? (ViewGroup) container : (ViewGroup) activity.getWindow().getDecorView();
        final ImageView guide = new ImageView(activity);
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        guide.setImageResource(drawableId);
        guide.setClickable(true);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(guide);
                if (listener != null) {
                    listener.onShowGuide();
                }
            }
        });
        parent.addView(guide, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set to false as soon as the overlay is added, so the guide is not shown again even if it
        // is never tapped.
        PreferenceUtil.putBoolean(activity, prefKey, false);
    }

    /**
     * Same overlay with no follow-up guide after the tap.
     */
    public static void showTipGuide(Activity activity, int containerId, int drawableId, String prefKey) {
        showGuideOverlay(activity, containerId, drawableId, prefKey, null);
    }

    /**
     * Default false: no swipe-back helper unless a subclass returns true.
     */
    protected boolean isSlidingBackEnabled() {
        return false;
    }

    /**
     * The edges the swipe-back helper takes, as getSlideEdges maps them; pages set it before
     * super.onCreate. Default 1 only matters when a subclass enables the helper.
     */
    protected int slideMode = 1;

    /**
     * Override to compute the edges instead of reading slideMode.
     */
    protected int getSlideEdges() {
        return slideMode;
    }

    /**
     * This and the following lifecycle overrides only add NBS instrumentation calls around the
     * superclass call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
