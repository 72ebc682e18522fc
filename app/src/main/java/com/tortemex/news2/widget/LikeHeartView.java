/*
 * Like button laid out as a horizontal row of a heart ImageView and a count TextView, both built
 * in code with the heart first unless heartOnRight is set. A click toggles the checked state and
 * swaps the heart drawable and the count color; AppConfig.isNightMode picks the day or night
 * drawables. When the view becomes liked, a grow-then-settle scale animation plays, and the new
 * state goes to OnLikeCallback. Count helpers show "0" as blank or as a placeholder, and can add
 * one to a numeric count before showing it.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.DeviceInfoUtils;

@NBSInstrumented
public class LikeHeartView extends LinearLayout implements View.OnClickListener, Checkable {

    private Context context;

    private ImageView likeImage; //点赞按钮
    private TextView likeCountView; //点赞数量

    //是否已经点赞
    private boolean checked = false;

    //是否在播放动画
    private boolean animating = false;

    private OnLikeCallback likeCallback = null;

    /**
     * The scale-up and settle phases run back to back, so a like animation lasts 400 + 120 = 520
     * ms, and clicks are ignored for that time.
     */
    int scaleUpDuration = 400;  //点赞放大动画时间
    int scaleDownDuration = 120; //点赞缩小动画时间

    /**
     * initAttributes overwrites these field values with its own fallbacks when an attribute is
     * absent, for example margin 16 and text size 12.
     */
    private float countMargin = 4f;// 文字与图标之间的间隙
    private float heartSize = 13; // 图标的大小
    private float countTextSize = 16; // 文字大小
    private boolean heartOnRight = false; //图标是否在文字右侧
    private boolean countTextSizeInDp = false; // 文字大小的度量单位， true:dp ,false：sp ，默认 false
    private boolean heartCentered = false;//true: layout_gravity=center, false: layout_gravity=center_vertical

    private int defaultTextColor = 0xff888888;// 文字颜色
    private int likedTextColor = 0xffff0000;//点赞后的文字颜色

    //白天
    private int defaultHeartRes =  R.drawable.likeview_heart_default;//默认图片
    private int likedHeartRes = R.drawable.likeview_heart_default_like;// 点赞后变化图片

    //夜间
    private int nightHeartRes =  R.drawable.likeview_heart_night;//默认图片
    private int nightLikedHeartRes = R.drawable.likeview_heart_like_night;// 点赞后变化图片

    private boolean canClick = true;

    public LikeHeartView(Context context) {
        this(context, null);
    }

    public LikeHeartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LikeHeartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            throw new IllegalArgumentException("context 参数不能为空");
        }
        this.context = context;

        initAttributes(attrs);
    }

    private void initAttributes(@Nullable AttributeSet attrs) {
        // Each value is read by index into the LikeView styleable with its own fallback.
        // countMargin comes from getDimension already in pixels, while heartSize stays in dp and
        // is converted when the heart is built.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LikeView);

        countMargin = typedArray.getDimension(10, 16f);

        heartSize = typedArray.getFloat(4, 13f);
        countTextSize = typedArray.getInteger(9, 12);

        defaultTextColor = typedArray.getColor(8, 0xff888888);
        likedTextColor = typedArray.getColor(7, 0xffff0000);

        heartOnRight = typedArray.getBoolean(3, false);
        countTextSizeInDp = typedArray.getBoolean(6, false);

        defaultHeartRes = typedArray.getResourceId(0,
                R.drawable.likeview_heart_default);
        likedHeartRes = typedArray.getResourceId(1, R.drawable.likeview_heart_default_like);

        nightHeartRes = typedArray.getResourceId(2,
                R.drawable.likeview_heart_night);
        // The night liked drawable is fixed and is not read from attributes.
        nightLikedHeartRes = R.drawable.likeview_heart_like_night;

        heartCentered = typedArray.getBoolean(5, false);

        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        setClickable(true);

        // Registers through super because this class's setOnClickListener override throws; outside
        // code must use setLikeCallback instead.
        super.setOnClickListener(this);
        // The order of adding decides left-to-right placement in the horizontal layout.
        if (!heartOnRight) {
            initHeartView();
            initCountView();
        } else {
            initCountView();
            initHeartView();
        }
    }

    private void initHeartView() {
        if (likeImage == null) {
            likeImage = new ImageView(context);

            if (!heartCentered) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                // The box is heartSize + 2 dp with 2 dp padding on every side, so 13 gives a 15 dp
                // square with about 11 dp left for the drawable; centered mode uses exactly
                // heartSize with no padding.
                params.height = DeviceInfoUtils.dpToPx(context, heartSize + 2);
                params.width = DeviceInfoUtils.dpToPx(context, heartSize + 2);
                int padding = DeviceInfoUtils.dpToPx(context, 2);
                likeImage.setPadding(padding, padding, padding, padding);
                likeImage.setLayoutParams(params);
            } else {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.height = DeviceInfoUtils.dpToPx(context, heartSize);
                params.width = DeviceInfoUtils.dpToPx(context, heartSize);
                likeImage.setLayoutParams(params);
            }
            // Starts with the unliked drawable for the current day or night mode.
            likeImage.setImageResource(getDefaultResource());

        }
        // The null and parent checks let these init methods run again without creating or adding a
        // child twice.
        if (likeImage.getParent() == null) {
            addView(likeImage);
        }
    }

    private void initCountView() {
        if (likeCountView == null) {
            likeCountView = new TextView(context);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            // The margin goes on the side that faces the heart.
            if (heartOnRight) {
                params.rightMargin = (int) countMargin;
            } else {
                params.leftMargin = (int) countMargin;
            }
            likeCountView.setLayoutParams(params);
            likeCountView.setGravity(Gravity.CENTER_VERTICAL);
            // dp keeps the count size independent of the system font scale; otherwise sp is used,
            // which follows it.
            if (countTextSizeInDp) {
                likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, countTextSize);
            } else {
                likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, countTextSize);
            }
        }
        if (likeCountView.getParent() == null) {
            addView(likeCountView);
        }
    }

    /**
     * When false, onClick ignores taps entirely, so neither the state nor the callback changes.
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        throw new IllegalStateException("该view类禁止覆盖点击事件的方法s");
    }

    @Override
    public void setChecked(boolean checked) {
        // Unlike a click, setting the state in code plays no animation and does not call the
        // callback.
        this.checked = checked;
        updateState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
        updateState();
    }

    /**
     * Night mode is read at call time, so calling setChecked again with the same value refreshes
     * the drawables after a mode switch.
     */
    private void updateState() {
        if (checked) {
            likeImage.setImageResource(getLikeResource());
            likeCountView.setTextColor(likedTextColor);
        } else {
            likeImage.setImageResource(getDefaultResource());
            likeCountView.setTextColor(defaultTextColor);
        }
    }

    private int getDefaultResource(){
        return AppConfig.isNightMode ? nightHeartRes : defaultHeartRes;
    }

    private int getLikeResource(){
        return AppConfig.isNightMode ? nightLikedHeartRes : likedHeartRes;
    }

    //播放点赞动画
    private void playLikeAnimation() {
        animating = true;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeImage, "scaleX", 0f, 1.25f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeImage, "scaleY", 0f, 1.25f);
        scaleX.setDuration(scaleUpDuration);
        scaleY.setDuration(scaleUpDuration);

        ObjectAnimator downScaleX = ObjectAnimator.ofFloat(likeImage, "scaleX", 1.25f, 1f);
        ObjectAnimator downScaleY = ObjectAnimator.ofFloat(likeImage, "scaleY", 1.25f, 1f);
        downScaleX.setDuration(scaleDownDuration);
        downScaleY.setDuration(scaleDownDuration);

        final AnimatorSet likeAnimatorSet = new AnimatorSet();
        // downScaleX runs with downScaleY and starts after scaleX, giving a grow from 0 to 1.25
        // and then a settle from 1.25 to 1; the interpolator set below applies to all four
        // animators.
        likeAnimatorSet.play(scaleX).with(scaleY);
        likeAnimatorSet.play(downScaleX).with(downScaleY);
        likeAnimatorSet.play(downScaleX).after(scaleX);

        likeAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reapplies the drawable for the current state and clears animating, so the view
                // accepts clicks again.
                updateState();
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        likeAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        likeAnimatorSet.start();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (!animating && canClick) {
            // Toggle runs first, so checked already holds the new state for the animation test and
            // for the callback; unliking updates at once with no animation.
            toggle();
            if(checked){
                playLikeAnimation();
            }

            if (likeCallback != null) {
                likeCallback.onLike(checked);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setLikeCallback(OnLikeCallback likeCallback) {
        this.likeCallback = likeCallback;
    }

    public void setLikeNumber(String likeCount) {
        setCountText(likeCount, null);
    }

    public void setCountText(String likeCount, String defaultForZeroText) {
        if (likeCountView == null) {
            return;
        }
        // Only the exact string "0" is replaced: it becomes blank when the placeholder is null or
        // empty, otherwise the placeholder; "00" or " 0" pass through unchanged.
        if ("0".equals(likeCount)) {
            if (TextUtils.isEmpty(defaultForZeroText)) {
                likeCount = "";
            } else {
                likeCount = defaultForZeroText;
            }
        }

        likeCountView.setText(likeCount);
        likeCountView.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void incrementCount(String likeCountText, boolean isLiked) {
        try {
            // Adds one only when isLiked, so "41" shows "42". Text that Integer.valueOf cannot
            // parse, such as "1.2k", throws and is shown unchanged, and "2147483647" wraps to
            // "-2147483648".
            if (isLiked) {
                int intLikCount = Integer.valueOf(likeCountText) + 1;
                likeCountText = String.valueOf(intLikCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCountText(likeCountText, null);
    }

    /**
     * Same as incrementCount but passes the placeholder on, so "0" with isLiked false shows
     * defaultForZeroText.
     */
    public void incrementCountWithDefault(String likeCountText, boolean isLiked, String defaultForZeroText) {
        try {
            if (isLiked) {
                int intLikCount = Integer.valueOf(likeCountText) + 1;
                likeCountText = String.valueOf(intLikCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCountText(likeCountText, defaultForZeroText);
    }

    /**
     * Receives the new state after each accepted click, true when the view became liked.
     */
    public interface OnLikeCallback {
        void onLike(boolean isLiked);
    }
}
