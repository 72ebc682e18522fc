/*
 * A standalone loading/retry overlay driven by lifecycle callbacks. onOpen shows the loading view
 * and restarts its looping animation, onClose hides it, and onError builds the retry view on first
 * use, shows it and wires its clicks. The loading view is built only in onFinishInflate, so it
 * exists only when this view comes from XML; every loading method skips when it is null. Day or
 * night colours follow the nightMode attribute read in the constructor, while the animation file
 * picked on layout callbacks follows the global AppConfig.isNightMode. setScreenWidth fixes the
 * width, and the retry view reads that width only when it is first built.
 */
package com.tortemex.news2.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.IfengNewsFragment;

import unnamed.AppConfig;
import unnamed.DensityUtil;
import unnamed.DeviceInfoUtils;
import unnamed.LayoutCallbacks;
import unnamed.NetworkUtils;
import unnamed.RetryListener;
import unnamed.CacheLifecycle;

public class LoadingOrRetryView extends FrameLayout implements CacheLifecycle {

    private Context context;
    private boolean inTabMain;
    private boolean nightMode;

    private View loadingView;
    private View retryView;

    private TextView failLabel;
    private TextView spaceItemText;
    private LinearLayout loadingWrapper;
    private RelativeLayout retryWrapper;

    private LottieAnimationView loadingAnimation;

    private View showSearchView;
    private View notShowSearchView;


    private ImageView backImage;
    private ImageView eyeImage;
    private Drawable emptyImg = null;
    /**
     * Target of back-image clicks; a null passed to setRetryClickListener leaves the earlier value
     * in place.
     */
    private View.OnClickListener retryClickListener;
    private boolean retryClickEnabled = false;

    private int screenWidth;

    private RetryListener retryListener;

    /**
     * The flag takes effect at the next onError, which shows or hides the back image from it.
     */
    public void setRetryClickListener(boolean clickable, OnClickListener listener) {
        this.retryClickEnabled = clickable;
        if (null != listener) {
            retryClickListener = listener;
        }
    }

    public LoadingOrRetryView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingOrRetryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingOrRetryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Reads the StateSwitcher styleable by index, 0 for inTabMain and 2 for nightMode, both
        // false when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateSwitcher);
        inTabMain = typedArray.getBoolean(0, false);
        nightMode = typedArray.getBoolean(2, false);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLoadingView();
    }

    private void initLoadingView() {
        // Inflated with this as root but not attached, so the view gets FrameLayout params; those
        // are replaced by full-size ones before it is added.
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading_layout, this, false);

        showSearchView = loadingView.findViewById(R.id.show_search);
        notShowSearchView = loadingView.findViewById(R.id.not_show_search);
        loadingWrapper = (LinearLayout) loadingView.findViewById(R.id.loading_normal_fenghuang_wrapper);
        loadingAnimation = (LottieAnimationView) loadingView.findViewById(R.id.loading_normal);
        FrameLayout.LayoutParams loadingViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingViewLp);

        this.addView(loadingView);

        // Inside the tab screen the search header variant follows topBarShowing of the current
        // news fragment; with other fragments both keep their layout visibility, and elsewhere
        // both are hidden.
        if (inTabMain && context instanceof IfengTabMainActivity) {
            IfengTabMainActivity activity = (IfengTabMainActivity) context;
            if (activity.getCurrentFragment() instanceof IfengNewsFragment) {
                if (((IfengNewsFragment) activity.getCurrentFragment()).topBarShowing) {
                    showSearchView.setVisibility(View.VISIBLE);
                    notShowSearchView.setVisibility(View.GONE);
                } else {
                    notShowSearchView.setVisibility(View.VISIBLE);
                    showSearchView.setVisibility(View.GONE);
                }
            }
        } else {
            showSearchView.setVisibility(View.GONE);
            notShowSearchView.setVisibility(View.GONE);
        }

        updateLoadingAnimation();
    }

    private void setLoadingVisible(boolean shouldShow) {
        if (loadingView != null) {
            if (shouldShow) {
                loadingView.setVisibility(VISIBLE);
            } else {
                // Stops the animation before hiding, so it does not keep running out of sight.
                if (loadingAnimation != null && loadingAnimation.isAnimating()) {
                    loadingAnimation.cancelAnimation(); // 取消动画
                }
                loadingView.setVisibility(GONE);
            }
        }
    }

    private void setRetryVisible(boolean shouldShow) {
        if (retryView != null) {
            if (shouldShow) {
                retryView.setVisibility(VISIBLE);
            } else {
                retryView.setVisibility(GONE);
            }
        }
    }

    private void updateLoadingAnimation() {
        // Returns early when initLoadingView never ran or the layout lacks either view.
        if (loadingWrapper == null || loadingAnimation == null) {
            return;
        }
        // Night mode sets the night file at once; day mode registers a layout callback that picks
        // the file from the global AppConfig.isNightMode, once per call.
        if (nightMode) {
            loadingWrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.color_242424));
            loadingAnimation.setAnimation("lottie/loading_night.json");
        } else {
            loadingWrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.day_FFFFFF_night_222226));
            if (loadingAnimation != null) {
                LayoutCallbacks.register(loadingAnimation, () -> applyLoadingAnimation());
            }
        }
        // 启动动画
        loadingAnimation.cancelAnimation();
        // The repeat count is set on every call, after cancelAnimation() and before playAnimation().
        loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
        // Cancelling first restarts from the beginning even when already playing, and the infinite
        // repeat keeps it looping until setLoadingVisible(false) cancels it.
        loadingAnimation.playAnimation();
    }

    private void applyLoadingAnimation() {
        loadingAnimation.setAnimation(AppConfig.isNightMode ? "lottie/loading_night.json" : "lottie/loading.json");
    }

    private void inflateRetryView() {
        // Built once and reused afterwards, so screenWidth is read only at this point.
        if (retryView == null) {
            retryView = LayoutInflater.from(context).inflate(R.layout.load_fail_detail, this, false);
            retryWrapper = (RelativeLayout) retryView.findViewById(R.id.rl_retry_wrapper);
            eyeImage = (ImageView) retryView.findViewById(R.id.eye);
            failLabel = (TextView) retryView.findViewById(R.id.label_fail);
            spaceItemText = (TextView) retryView.findViewById(R.id.space_item_tv_space);
            RelativeLayout imageRelativeLayout = (RelativeLayout) retryView.findViewById(R.id.image_back_rlv);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageRelativeLayout.getLayoutParams();
            // Puts the back row below the status bar; the context must be an Activity for this
            // cast.
            lp.topMargin = DeviceInfoUtils.getStatusBarHeight((Activity) context);
            backImage = (ImageView) retryView.findViewById(R.id.image_back);
            ViewGroup.LayoutParams layoutParams = retryView.getLayoutParams();
            // The params are non-null because inflate was given this as root. A screenWidth of
            // 1080 gives width 1080 and full height, while 0 or unset gives full width.
            if (screenWidth > 0 && retryView != null) {
                layoutParams.width = screenWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            retryView.setLayoutParams(layoutParams);
            this.addView(retryView);
        }
    }

    @Override
    public void onOpen() {
        // Hides the retry view and restarts the animation from its start on every open.
        setLoadingVisible(true);
        setRetryVisible(false);
        updateLoadingAnimation();
    }

    @Override
    public void onClose() {
        // Only hides loading; a retry view already shown stays visible.
        setLoadingVisible(false);

    }

    @Override
    public void onError() {
        // Builds the retry view on the first error, then swaps visibility and refreshes the icon.
        inflateRetryView();
        setLoadingVisible(false);
        setRetryVisible(true);
        updateRetryIcon();
        // The retry click is bound only if a RetryListener is set by now; one set after onError
        // has no effect until the next onError.
        if (retryListener != null) {
            retryView.setOnClickListener(v -> onRetryClicked(v));
        }
        if (backImage != null) {
            // The back image shows only when clicks were enabled through setRetryClickListener.
            if (retryClickEnabled) {
                backImage.setVisibility(View.VISIBLE);
                backImage.setOnClickListener(view -> onBackClicked(view));
            } else {
                backImage.setVisibility(View.GONE);
            }
        }
    }

    public int getCurrentState() {
        // Always -1; this view keeps no state number.
        return -1;
    }

    private void onRetryClicked(View view) {
        retryListener.onRetry(view);
    }

    private void onBackClicked(View view) {
        // Null when no listener was ever given, and then the click does nothing.
        if (retryClickListener != null) {
            retryClickListener.onClick(view);
        }
    }

    public void setTargetView(View targetView) {

    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void setSpaceItemHeight(int spaceItemHeight) {
        // Calls onError first so the retry view and its spacer exist, which also switches the view
        // into the error state.
        onError();
        if (spaceItemText != null) {
            ViewGroup.LayoutParams lp = spaceItemText.getLayoutParams();
            // The height is given in dp and converted to pixels by DensityUtil.dpToPx.
            lp.height = DensityUtil.dpToPx(spaceItemHeight);
            spaceItemText.setLayoutParams(lp);
        }
    }

    private void updateRetryIcon() {
        if (eyeImage == null) {
            return;
        }
        // emptyImg wins when set; otherwise the icon follows connectivity at the time of the call.
        if (emptyImg != null) {
            eyeImage.setImageDrawable(emptyImg);
        } else {
            if (NetworkUtils.isNetworkConnected(context)) {
                eyeImage.setImageResource(R.drawable.loading_failure_err);
            } else {
                eyeImage.setImageResource(R.drawable.loading_failure_nonet);
            }
        }
    }


    public void setScreenWidth(int width) {
        this.screenWidth = width;
        // Applied at once only to a loading view that exists; the retry view takes the width when
        // onError first builds it, and a zero or negative width changes no layout here.
        if (width > 0 && loadingView != null) {
            ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
            layoutParams.width = screenWidth;
            loadingView.setLayoutParams(layoutParams);
        }
    }
}
