/*
 * Pull-to-refresh header that the host list drives by calling setVisibleHeight with the pull
 * distance, setLoadingProgress with a 0 to 1 fraction, and setState with integer codes. In
 * response it swaps the hint text and the Lottie compositions. Codes 3 and 5 load the pull and
 * refresh compositions from assets. Code 0 asks playback to stop, which endRotate or the update
 * listener added in initViews carries out once progress has passed 0.4. Each height change also
 * checks whether the optional ad and egg images have been revealed far enough, reporting each at
 * most once per pull. After a refresh, showRefreshToast replaces the loading area with an animated
 * image and a fading result text.
 */
package com.tortemex.news2.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import unnamed.AdExposureTracker;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import unnamed.AppConfig;
import com.airbnb.lottie.OnCompositionLoadedListener;
import unnamed.IfengLogger;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.InfoFlowRecorder;
import com.airbnb.lottie.LottieComposition;
import unnamed.ResourceHelper;
import unnamed.WebpImageLoader;

public class HeaderView extends RelativeLayout {
    private static final String TAG = HeaderView.class.getSimpleName();
    /**
     * 整个头布局
     */
    private View headerContent;
    /**
     * 广告
     */
    private ImageView adView;
    /**
     * 彩蛋
     */
    private ImageView eggsView;
    /**
     * loading
     */
    private View loadContent;
    private LottieAnimationView loadingView;
    private TextView stateView;
    /**
     * 顶部推荐tips 存储画面
     */
    private RelativeLayout topRecommendLayout;
    /**
     * 动图的显示控件
     */
    private ImageView webpImageView;
    /**
     * 刷新结果的toast
     */
    private TextView refreshResultToast;
    /**
     * 刷新结果文案是否已透出
     */
    boolean toastShown = false;

    /**
     * Read once when the class is loaded, through the application singleton, so it depends on the
     * application object being available the first time HeaderView is touched; the value is a
     * pixel size from a dimension resource.
     */
    public static final int DEFAULT_HEIGHT = IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.header_default_height);
    /**
     * Added to every height passed to setVisibleHeight and subtracted again in getVisibleHeight,
     * so callers work in heights relative to this baseline; it stays 0 until
     * setDefaultHeaderViewHeight is called.
     */
    private int defaultHeaderHeight = 0;//默认状态下的高度
    /**
     * 当前状态:normal ready repare
     */
    private int state = 0;
    public StopRefreshListener stopRefreshListener;
    /**
     * True means a report is still due: the next time the revealed height reaches the ad threshold
     * an exposure is reported and this drops to false until the header collapses to zero or less.
     */
    private boolean adExposed = true;//广告只曝光一次
    /**
     * Same rule as adExposed, applied to the egg image with its own threshold.
     */
    private boolean eggsExposed = true;//彩蛋只曝光一次
    private ChannelItemBean adItem;//头布局广告
    private Channel channel;//频道
    private ChannelItemBean eggsItem;//头布局彩蛋
    /**
     * Set by setState(0) and cleared by endRotate or setState(3); while it is true, the update
     * listener from initViews keeps calling endRotate, so a stop requested below progress 0.4
     * still happens once playback passes 0.4.
     */
    private boolean refreshing;//刷新开始标记
    private AnimationEndListener animationListener;

    public HeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 添加头布局内容
     */
    public void initViews(Context context) {
        // Inflated with this view as parent, so the ids looked up below resolve inside the
        // inflated header layout.
        LayoutInflater.from(context).inflate(R.layout.header, this);
        headerContent = findViewById(R.id.header_content);
        adView = (ImageView) findViewById(R.id.ad_view);
        eggsView = (ImageView) findViewById(R.id.eggs_view);
        loadContent = findViewById(R.id.load_content);
        loadingView = (LottieAnimationView) findViewById(R.id.loading_view);
        // Runs on every animation frame and completes a stop that endRotate refused because
        // progress was under 0.4; e.g. setState(0) at progress 0.2 sets refreshing, endRotate
        // returns early, and the first frame above 0.4 cancels the animation.
        loadingView.addAnimatorUpdateListener(animation -> {
            if (loadingView.getProgress() > 0.4f && refreshing) {
                endRotate();
            }
        });
        stateView = (TextView) findViewById(R.id.state_view);
        topRecommendLayout = (RelativeLayout) findViewById(R.id.layout_top_recommend);
        webpImageView = (ImageView) findViewById(R.id.webp_img);
        refreshResultToast = (TextView) findViewById(R.id.refresh_result_toast);
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        IfengLogger.logDebug(TAG, "setState state=" + state);
        // Repeating the current code does nothing, so each code's side effects, such as reloading
        // a composition, run only on a change; state starts at 0, so an initial setState(0) is
        // ignored.
        if (state == this.state) {
            return;
        }
        // Codes other than 0, 3, 4, 5 and 6 change nothing on screen but are still stored below.
        switch (state) {
            // Marks a stop request; endRotate stops playback now only if progress is at least 0.4,
            // otherwise the frame listener stops it later.
            case 0:
                refreshing = true;
                endRotate();
                break;
            // Clears any pending stop and loads the pull composition, which stays paused so
            // setLoadingProgress can scrub it by pull distance.
            case 3:
                refreshing = false;
                stateView.setText(getResources().getString(R.string.header_hint_normal));
                stateView.setTextColor(getResources().getColor(R.color.color_757575));
                startPullRotate();
                break;
            // Only the hint text changes; the composition keeps whatever progress the pull gave
            // it.
            case 4:
                stateView.setText(getResources().getString(R.string.header_hint_ready));
                stateView.setTextColor(getResources().getColor(R.color.color_757575));
                break;
            // Switches to the looping refresh composition.
            case 5:
                stateView.setText(getResources().getString(R.string.header_hint_loading));
                stateView.setTextColor(getResources().getColor(R.color.color_757575));
                startRefreshRotate();
                break;
            // The red hint is shown only when the egg item has a link with a non-empty type;
            // otherwise this shows the same hint and color as code 4.
            case 6:
                if (hasEggsLink()) {
                    stateView.setText(getResources().getString(R.string.header_hint_over));
                    stateView.setTextColor(getResources().getColor(R.color.color_F54343));
                } else {
                    stateView.setText(getResources().getString(R.string.header_hint_ready));
                    stateView.setTextColor(getResources().getColor(R.color.color_757575));
                }
                break;
        }

        this.state = state;
    }

    /**
     * 开始下拉动画
     */
    public void startPullRotate() {
        IfengLogger.logDebug(TAG, "startPullRotate");
        // Hides the tip area used by showRefreshToast so the loading area is the one on screen;
        // startRefreshRotate does the same.
        topRecommendLayout.setVisibility(GONE);
        loadContent.setVisibility(VISIBLE);
        // Looping is turned off and playback paused as soon as the composition arrives, so the
        // frame shown is driven only by setLoadingProgress.
        LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/pull_loading_view/pulling.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                loadingView.setComposition(composition);
                loadingView.loop(false);
                loadingView.pauseAnimation();
            }
        });
    }

    /**
     * 根据下拉距离动态更新progress
     *
     * @param progress
     */
    public void setLoadingProgress(float progress) {
        // Clamps to the 0 to 1 range of Lottie progress; e.g. an overshooting pull giving 1.3
        // shows the last frame and -0.2 shows the first.
        if (progress < 0) {
            progress = 0f;
        } else if (progress > 1) {
            progress = 1f;
        }
        loadingView.setProgress(progress);
    }

    /**
     * 开始刷新动画
     */
    public void startRefreshRotate() {
        IfengLogger.logDebug(TAG, "startRefreshRotate");
        topRecommendLayout.setVisibility(GONE);
        loadContent.setVisibility(VISIBLE);
        // Infinite repeat keeps the animation spinning until endRotate cancels it;
        // RenderMode.AUTOMATIC lets Lottie pick hardware or software rendering.
        LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/pull_loading_view/refreshing.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                loadingView.setComposition(composition);
                loadingView.setRenderMode(RenderMode.AUTOMATIC);
                loadingView.setRepeatCount(ValueAnimator.INFINITE);
                loadingView.playAnimation();
            }
        });
    }

    /*显示刷新结果的动图和文案*/
    public void showRefreshToast(final String toastText) {
        //文案为空就不显示
        if (TextUtils.isEmpty(toastText)) {
            return;
        }
        // webpImageView must hold null or an AnimatedDrawable2, or this cast throws.
        AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) webpImageView.getDrawable();
        if (animatedDrawable != null) {
            //清理播放的素材
            animatedDrawable.stop();
        }
        // The old text is emptied so the previous result does not show before the new fade starts
        // at frame 2.
        if (refreshResultToast != null) {
            //停止上一个透出动画
            refreshResultToast.clearAnimation();
            refreshResultToast.setText("");
        }
        // The drawable follows the night-mode flag at call time; toastShown is shared by
        // onAnimationStarted, which resets it, and onFrame, which sets it, so the text fades in
        // once per showing.
        WebpImageLoader.loadImage(getContext(), webpImageView, ResourceHelper.fromDrawableRes(AppConfig.isNightMode ? R.drawable.refresh_tips_night : R.drawable.refresh_tips), 1, new WebpImageLoader.LoadCallback() {
            @Override
            public void onAnimationStarted() {
                //开始显示前还原透出标记
                toastShown = false;
                //显示动图所在的view
                loadContent.setVisibility(GONE);
                topRecommendLayout.setVisibility(VISIBLE);
                webpImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onFrame(AnimatedDrawable2 animatedDrawable, int frameNumber) {
                //动画播放到第二帧的时候才显示文案
                if (frameNumber >= 2 && !toastShown) {
                    refreshResultToast.setVisibility(VISIBLE);
                    refreshResultToast.setText(toastText);
                    // Fades from transparent to 0.9 alpha in night mode or to fully opaque by day,
                    // over 500 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(refreshResultToast, "alpha", 0f, AppConfig.isNightMode ? 0.9f : 1f);
                    animator.setDuration(500);
                    animator.start();
                    toastShown = true;
                }
            }

            @Override
            public void onAnimationStop() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Notifies the stored stop listener first, then the listener passed in; either one is skipped
     * when null.
     */
    public void stopRefresh(AnimationEndListener animationListener) {
        if (stopRefreshListener != null) {
            stopRefreshListener.onStopRefresh();
        }
        if (animationListener != null) {
            animationListener.endAnimation();
        }
    }

    /**
     * 已经加载完毕
     */
    public void endRotate() {
        // Below 0.4 progress the stop is deferred, not dropped: refreshing keeps its value, and if
        // it is true the frame listener calls back here once progress passes 0.4.
        if (loadingView.getProgress() < 0.4f) {
            return;
        }
        IfengLogger.logDebug(TAG, "endRotate" + loadingView.getProgress());
        // cancelAnimation stops the Lottie animator and clearAnimation removes any view animation;
        // clearing refreshing then keeps the frame listener from calling back in.
        loadingView.cancelAnimation();
        loadingView.clearAnimation();
        refreshing = false;
    }

    /**
     * 获取当前状态
     */
    public final int getState() {
        return state;
    }

    /**
     * 设置header的高度
     */
    public void setVisibleHeight(int height) {
        // Callers pass a height relative to defaultHeaderHeight; e.g. a default of 20 and an input
        // of -50 give -30, which is clamped to 0.
        height += defaultHeaderHeight;
        if (height < 0) {
            height = 0;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerContent
                .getLayoutParams();
        lp.height = height;
        headerContent.setLayoutParams(lp);

        // 检查是否广告出现
        checkAdExposure();
        // Both checks read getVisibleHeight, which uses headerContent.getHeight(), the size from
        // the last layout pass, so they see the height just set only after it has been laid out.
        checkEggsExposure();
    }

    /**
     * 获取当前header的高度
     */
    public int getVisibleHeight() {
        // Returns the laid-out height minus the baseline, so it can be negative when the content
        // is shorter than defaultHeaderHeight; the exposure checks treat zero or less as
        // collapsed.
        return headerContent.getHeight() - defaultHeaderHeight;
    }

    /**
     * 获取loading区域的view
     *
     * @return
     */
    public View getLoadContentView() {
        return loadContent;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * 设置创建ListView时，默认的Header的高度
     */
    public void setDefaultHeaderViewHeight(int height) {
        defaultHeaderHeight = height;
    }

    /**
     * 回收Image
     */
    public void recycleImages() {
        // Does not reset adItem or eggsItem, so the exposure checks still run on later height
        // changes.
        if (loadingView != null) {
            loadingView.cancelAnimation();
            loadingView.clearAnimation();
        }
        if (adView != null) {
            ImageLoader.clear(getContext(), adView);
        }
        if (eggsView != null) {
            ImageLoader.clear(getContext(), eggsView);
        }
    }

    /**
     * 检测广告是否全部显示
     */
    public void checkAdExposure() {
        if (adItem == null || adView == null) {
            return;
        }
        int areaHeight = getVisibleHeight();
        // The threshold is the loading area's height plus a third of the ad height; e.g. 60 px and
        // 90 px give 60 + 30 = 90 px of revealed header.
        int areaStandard = getResources().getDimensionPixelOffset(R.dimen.pull_load_content_height) + getResources().getDimensionPixelOffset(R.dimen.reflash_ad_height) / 3;
        if (areaHeight < areaStandard) {
            // Only a full collapse re-arms the report, so pulling back and forth above zero
            // reports at most once.
            if (areaHeight <= 0) {
                adExposed = true;
            }
            return;
        }

        if (adExposed) {
            adExposed = false;
            // Error ads report a no-ad event instead of an exposure; both calls use the pid, or
            // the ad position id when the pid is empty.
            if (adItem.isErrorAd()) {
                AdExposureTracker.reportNoAdChannel(TextUtils.isEmpty(adItem.getPid()) ? adItem.getAdPositionId() : adItem.getPid(), getContext(),
                        channel, InfoFlowRecorder.getPicMode(adItem));
            } else {
                AdExposureTracker.reportAdExposure(adItem.getAdId(), TextUtils.isEmpty(adItem.getPid()) ? adItem.getAdPositionId() : adItem.getPid(), adItem.getPvurls(),
                        channel, InfoFlowRecorder.getPicMode(adItem));
            }
        }
    }

    public void setAdData(ChannelItemBean adItem, Channel channel) {
        this.adItem = adItem;
        this.channel = channel;
        // The image loads right away; the exposure is reported later, by checkAdExposure on height
        // changes.
        loadAdImage();
    }

    /**
     * 加载广告图片
     */
    private void loadAdImage() {
        if (adView != null && adItem != null) {
            // An empty thumbnail hides the ad view instead of loading it; a null adItem or adView
            // leaves everything as it was.
            if (TextUtils.isEmpty(adItem.getThumbnail())) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
                ImageLoader.load(new ImageLoadOption.Builder(getContext(), adItem.getThumbnail())
                        .setImageView(adView).build());
            }
        }
    }

    /**
     * 保存彩蛋数据
     *
     * @param eggsItem 彩蛋数据
     * @param channel  频道
     */
    public void setEggsData(ChannelItemBean eggsItem, Channel channel) {
        this.eggsItem = eggsItem;
        // Shares the channel field with setAdData, so whichever setter runs last decides the
        // channel used in ad reports.
        this.channel = channel;
        loadEggsImage();
    }

    /**
     * 加载彩蛋图片
     */
    private void loadEggsImage() {
        if (eggsView != null && eggsItem != null) {
            // Same rule as the ad image, but a default egg drawable shows while loading and on
            // failure.
            if (TextUtils.isEmpty(eggsItem.getThumbnail())) {
                eggsView.setVisibility(View.GONE);
            } else {
                eggsView.setVisibility(View.VISIBLE);
                ImageLoader.load(new ImageLoadOption.Builder(getContext(), eggsItem.getThumbnail())
                        .setPlaceholderResId(R.drawable.colorful_eggs_default)
                        .setErrorResId(R.drawable.colorful_eggs_default)
                        .setImageView(eggsView).build());
            }
        }
    }

    /**
     * 彩蛋是否有跳转链接
     *
     * @return true有，false无
     */
    private boolean hasEggsLink() {
        return eggsItem != null && eggsItem.getLink() != null && !TextUtils.isEmpty(eggsItem.getLink().getType());
    }

    /**
     * Only logs; no state changes.
     */
    public void onOverCriticalValue() {
        IfengLogger.logDebug(TAG, "onOverCriticalValue");
    }

    /**
     * 检测彩蛋是否全部显示
     */
    public void checkEggsExposure() {
        if (eggsView == null || eggsItem == null) {
            return;
        }
        int visibleHeight = getVisibleHeight();
        // Same shape as the ad threshold, but uses the egg height: the loading height plus a third
        // of pull_load_eggs_height.
        int areaStandard = getResources().getDimensionPixelOffset(R.dimen.pull_load_content_height) + getResources().getDimensionPixelOffset(R.dimen.pull_load_eggs_height) / 3;
        if (visibleHeight < areaStandard) {
            if (visibleHeight <= 0) {
                eggsExposed = true;
            }
            return;
        }

        if (eggsExposed) {
            eggsExposed = false;
            // Reported through an action statistic keyed by the egg item's static id, not through
            // the ad tracker.
            new ActionStatistic.Builder().addType(eggsItem.getStaticId()).builder().runStatistics();
        }
    }

    public void setStopRefreshListener(StopRefreshListener listener) {
        this.stopRefreshListener = listener;
    }

    public void setAnimationListener(AnimationEndListener listener) {
        this.animationListener = listener;
    }

    public interface StopRefreshListener {
        void onStopRefresh();
    }

    public interface AnimationEndListener {
        void endAnimation();
    }
}
