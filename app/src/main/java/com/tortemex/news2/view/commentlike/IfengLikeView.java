/*
 * Like button image view. Touches go to a LikeManager, which calls back onPressStart, onSingleTap,
 * onComboTap, onLongPress and onPressEnd. On press it finds or inserts a full-screen
 * SuperLikeLayout in the window's content frame, and taps play the like animation there at the
 * button's centre. Selected state drives the liked or unliked image and gates the click listener.
 * likeCount tracks animations and is pushed into the shared layout.
 */
package com.tortemex.news2.view.commentlike;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortemex.news2.R;

import unnamed.LikeListener;
import unnamed.LikeManager;
import unnamed.LikeProviderFactory;

/**
 * 定制的点赞按钮
 */
public class IfengLikeView extends AppCompatImageView implements View.OnTouchListener, LikeListener {


    /**
     * Created once during construction with this view as listener; released in
     * onDetachedFromWindow.
     */
    private LikeManager likeManager;//点击快点逻辑
    /**
     * Starts at 1, grows by 1 per non-combo animation, and returns to 1 whenever the button is
     * shown unliked while a layout is attached.
     */
    private int likeCount = 1;//点赞数
    private int viewLocation = 0;//点赞的动画位置
    private FrameLayout contentLayout;//建立点赞布局的Layout
    private SuperLikeLayout superLikeLayout;//超能点赞的布局
    private OnClickListener clickListener; //点击监听

    private int unfocusImageResId = R.drawable.doc_detail_like_unfocus;// 默认资源 ==》未点赞样式
    private int focusImageResId = R.drawable.doc_detail_like_focus;// 默认资源 ==》点赞了样式

    private boolean canClick = true; //是否可点击

    /**
     * 初始化
     */
    public IfengLikeView(Context context) {
        this(context, null);
    }

    /**
     * 初始化（xml配置方式）
     */
    public IfengLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IfengLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 初始化自定义属性
     */
    private void initAttributes(AttributeSet attrs) {
        // Indices 0 and 1 are the first two styleable entries, falling back to the default
        // drawables. recycle returns the array to the system pool.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.IfengLikeView);
        unfocusImageResId = attributes.getResourceId(0, unfocusImageResId);
        focusImageResId = attributes.getResourceId(1, focusImageResId);
        attributes.recycle();
        setOnTouchListener(this);
        // At this point superLikeLayout is null, so the reset inside only sets the unliked image.
        setLikeButtonImageSource(false);

        if (likeManager == null) {
            likeManager = new LikeManager();
            likeManager.setListener(this);
        }
    }

    /**
     * 附着超能点赞布局,这里处理布局的依附问题
     */
    private void attachSuperLikeLayout() {
        if (contentLayout == null) {
            View rootView = getRootView();
            if (rootView != null) {
                // The cast requires the content view to be a FrameLayout; the result is cached for
                // later presses.
                contentLayout = (FrameLayout) rootView.findViewById(android.R.id.content);
            }
        }
        if (contentLayout == null) {
            return;
        }
        // Lookup by id lets every like button in one window share a single layout; the first press
        // adds it.
        superLikeLayout = (SuperLikeLayout) contentLayout.findViewById(R.id.super_like_layout);
        if (superLikeLayout == null) {
            superLikeLayout = new SuperLikeLayout(getContext());
            superLikeLayout.setProvider(LikeProviderFactory.create(getContext()));
            superLikeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            superLikeLayout.setId(R.id.super_like_layout);
            contentLayout.addView(superLikeLayout);
        } else {
            // On reuse the shared layout may hold another button's count: if this view has 1, e.g.
            // after another left it at 5, it is reset to 1; otherwise this view's count is
            // applied.
            if (likeCount != 1) {
                superLikeLayout.setLikeCount(likeCount);
            } else {
                resetLikeCount();
            }
        }
    }

    /**
     * 设置按钮是否可以点击
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * 点赞数增加的坐标
     * @param viewLocation 点赞动画位置
     *
     */
    public void setViewLocation(int viewLocation) {
        this.viewLocation = viewLocation;
    }

    /**
     * 恢复成初始值
     */
    private void resetLikeCount() {
        if (superLikeLayout != null) {
            superLikeLayout.setLikeCount(1);
            likeCount = 1;
        }
    }

    /**
     * 设置资源图片
     * @param imageResId 未点赞的图片
     * @param focusImageResId 点赞的图片
     */
    public void setLikeImageResources(int imageResId, int focusImageResId) {
        // The image on screen is not refreshed; new resources apply on the next
        // setLikeButtonImageSource call.
        this.unfocusImageResId = imageResId;
        this.focusImageResId = focusImageResId;
    }

    public void setLikeButtonImageSource(boolean isChecked) {
        if (isChecked) {
            setImageResource(focusImageResId);
        } else {
            resetLikeCount();
            setImageResource(unfocusImageResId);
        }

        // Selected is the state onSingleTap and onLongPress check so the listener fires only on
        // the first like.
        setSelected(isChecked);
    }

    /**
     * 获取点赞控制器
     * @return 点赞控制器
     */
    public LikeManager getClickOrComboOrLongPressManager() {
        return likeManager;
    }

    public void showLikeAnimation(boolean isCombo) {
        if (superLikeLayout != null) {
            int[] location = new int[2];
            int[] decorViewLocation = new int[2];
            getLocationOnScreen(location);
            superLikeLayout.getLocationOnScreen(decorViewLocation);
            // Example: button at screen (100, 900), size 60x60, layout top at 75 gives x = 130 and
            // y = 900 - 75 + 30 = 855, relative to the layout's top.
            int x = location[0] + getWidth() / 2;
            int y = location[1] - decorViewLocation[1] + getHeight() / 2;
            superLikeLayout.startLikeAnimation(x, y,viewLocation, isCombo);
            if (!isCombo) {
                // Combo taps animate without raising the count.
                likeCount += 1;
            }
        }
    }

    /**
     * touch事件的处理
     * @param v view
     * @param event 事件
     * @return boolean
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canClick) {
            if (likeManager != null) {
                return likeManager.handleTouch(event);
            }
        }
        // When clicks are disabled or no manager exists, the touch falls back to the image view's
        // own handling.
        return super.onTouchEvent(event);
    }

    /**
     * 按下事件
     */
    @Override
    public void onPressStart() {
        // Stops parents such as scrolling lists from taking over the gesture until onPressEnd
        // allows it again.
        getParent().requestDisallowInterceptTouchEvent(true);
        attachSuperLikeLayout();
    }

    /***
     * 单击点赞
     */
    @Override
    public void onSingleTap() {

        // Without a listener the button never switches to liked, but the animation still plays.
        if (!isSelected() && clickListener != null) {
            setLikeButtonImageSource(true);
            clickListener.onClick(this);     // 监听接口
        }
        showLikeAnimation(false);

    }

    /**
     * 快速点赞逻辑
     */
    @Override
    public void onComboTap() {
        showLikeAnimation(true);
        // Combo taps notify the listener every time, even when already selected.
        if (clickListener != null)
            clickListener.onClick(this);    // 监听接口
    }

    /**
     * 长按点赞事件
     */
    @Override
    public void onLongPress() {
        showLikeAnimation(false);
        if (!isSelected() && clickListener != null) {
            setLikeButtonImageSource(true);
            clickListener.onClick(this);
        }
    }

    /**
     * 释放事件
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (likeManager != null) {
            likeManager.release();
        }
    }

    /**
     * 松开按钮事件
     */
    @Override
    public void onPressEnd() {
        getParent().requestDisallowInterceptTouchEvent(false);
        // Re-applies the current state; if still unselected, this also resets likeCount to 1.
        setLikeButtonImageSource(isSelected());
    }


    public void setLikeClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
