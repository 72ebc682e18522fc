/*
 * Rotates item titles in a TextSwitcher every 3000 ms with an 800 ms vertical flip, and shows an
 * optional thumbnail on the left. bindUnit checks the unit and passes its items to showItems,
 * which clears pending messages, shows the first title and posts message 2. The handler answers
 * message 2 with scrollToNext, which advances the index modulo the list size and posts message 2
 * again. The loop runs until stopAutoScroll or another bind clears the queue. A tap on the
 * switcher reports the current index to the registered listener.
 */
package com.tortemex.news2.channel.header;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import unnamed.ChannelItemRenderUtil;

/**
 * 持续播放的快报
 */

public class FastMessageHeader extends FrameLayout implements ViewSwitcher.ViewFactory{
    private GalleryListRecyclingImageView imageView;
    private TextSwitcher textSwitcher;
    private View bottomLine;//分割线
    private FlipAnimation inAnimation;
    private FlipAnimation outAnimation;
    private List<ChannelItemBean> items;
    /**
     * Index of the title on screen; scrollToNext keeps it in [0, items.size()), and showItems
     * resets it to 0.
     */
    private int currentIndex = 0;
    private AutoScrollItemClickListener itemClickListener;

    public FastMessageHeader(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FastMessageHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * <p>
     * 定义Handler对象<p/>
     * 作用：对消息进行处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 is the only one posted here; handling it schedules the next, so the
            // rotation runs as long as the queue is not cleared.
            switch (msg.what) {
                case 2:
                    scrollToNext();
                    break;
            }

        }
    };

    private void initView(Context context) {
        // With a null parent the layout root's own layout_ attributes are not applied; the
        // inflated view is then added as the only child.
        View view = LayoutInflater.from(context).inflate(R.layout.fast_message_header_content,null);
        addView(view);
        imageView = view.findViewById(R.id.left_image);
        textSwitcher = view.findViewById(R.id.auto_scroll_text);
        bottomLine = view.findViewById(R.id.bottom_divider_line);
        // The switcher has to be found first, because setupSwitcher installs its factory and
        // animations.
        setupSwitcher(textSwitcher);
    }

    private void setupSwitcher(TextSwitcher textSwitcher) {
        // 切换用的子视图由 makeView 创建
        textSwitcher.setFactory(this);

        // Both animations use forward = true, so the outgoing and incoming titles move the same
        // way and the new one follows the old.
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        textSwitcher.setInAnimation(inAnimation);
        textSwitcher.setOutAnimation(outAnimation);
        textSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // These checks prevent a modulo by zero and callbacks before any data is bound.
                if (itemClickListener != null && items != null && !items.isEmpty()) {
                    // With 3 items and currentIndex 2 the listener gets position 2; the modulo
                    // also keeps a stale index inside the list.
                    itemClickListener.onItemClick(v, currentIndex % items.size());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * 设置数据
     */
    public void bindUnit(ChannelListUnit unit) {
        // A null unit, a null item list and an empty item list each hide the header and return
        // here, leaving items and any queued message untouched.
        if (unit == null) {
            setVisibility(GONE);
            return;
        }
        if (unit.getItem() == null) {
            setVisibility(GONE);
            return;
        }
        if (unit.getItem().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        //图标
        if (!TextUtils.isEmpty(unit.getAggregateThumbnail())) {
            // When the thumbnail is empty the image view keeps whatever it showed before.
            imageView.setImageUrl(unit.getAggregateThumbnail());
        }
        showItems(unit.getItem());
    }

    private void showItems(List<ChannelItemBean> items) {
        if (items == null || items.isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            setVisibility(GONE);
            return;
        }
        // Clearing first stops a rebind from running two loops at once, each advancing the index.
        handler.removeCallbacksAndMessages(null);
        setVisibility(VISIBLE);
        this.items = items;
        currentIndex = 0;
        textSwitcher.setText(this.items.get(0).getTitle());
        // The first flip comes 3000 ms after the first title appears.
        handler.sendEmptyMessageDelayed(2,3000);
    }

    private void scrollToNext() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The animations are compared by reference and put back only if something replaced them.
        if (textSwitcher.getInAnimation() != inAnimation) {
            textSwitcher.setInAnimation(inAnimation);
        }
        if (textSwitcher.getOutAnimation() != outAnimation) {
            textSwitcher.setOutAnimation(outAnimation);
        }
        // With 3 items the index goes 0, 1, 2, then back to 0.
        currentIndex = (currentIndex + 1) % items.size();
        textSwitcher.setText(items.get(currentIndex).getTitle());
        handler.sendEmptyMessageDelayed(2,3000);
    }

    @Override
    public View makeView() {
       // TextSwitcher calls this for its child views, and it accepts only TextView children, so
       // the root of this layout must be a TextView.
       return LayoutInflater.from(getContext()).inflate(R.layout.fast_message_header_item,null);
    }

    /**
     * 创建动画
     *
     * @param positive true：进入动画，false：退出动画
     * @param forward  决定移动方向
     */
    private FlipAnimation createAnimation(boolean positive, boolean forward) {
        FlipAnimation flipAnimation = new FlipAnimation(positive, forward);
        // 800 ms is well under the 3000 ms interval, so each flip ends before the next starts.
        flipAnimation.setDuration(800);
        // 动画结束后不保持最终状态
        flipAnimation.setFillAfter(false);
        // 加速插值器
        flipAnimation.setInterpolator(new AccelerateInterpolator());
        return flipAnimation;
    }


    //自定义动画
    class FlipAnimation extends Animation {
        /**
         * Read once in initialize and used on every frame.
         */
        private float viewWidth; // 当前视图宽度
        private float viewHeight;// 当前视图高度

        private final boolean forward;
        private final boolean entering;
        private Camera camera;

        public FlipAnimation(boolean entering, boolean forward) {
            this.entering = entering;
            this.forward = forward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Animation has no getHeight or getWidth, so these resolve to the enclosing header;
            // the width and height arguments are not used.
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float width = viewWidth;
            final float height = viewHeight;
            final Camera cam = camera;
            //判断是往上移动还是往下移动
            int direction = forward ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            cam.save();
            // An entering view goes from an offset of -viewHeight at time 0 to 0 at time 1. An
            // outgoing view goes from 0 to viewHeight. With a height of 40 at time 0.5, they sit
            // at -20 and 20.
            if (entering) {
                // entering的时候
                cam.translate(0, direction * viewHeight *
                        (interpolatedTime - 1), 0);
            } else {
                // outgoing的时候
                cam.translate(0, direction * viewHeight *
                        interpolatedTime, 0);
            }
            // The camera's matrix is copied into the transformation; restore undoes the save so
            // the camera is reused cleanly on the next frame.
            cam.getMatrix(matrix);
            cam.restore();
            // Together with postTranslate, this applies the camera matrix about the point (width,
            // height).
            matrix.preTranslate(-width, -height);
            matrix.postTranslate(width, height);
        }
    }

    /**
     * 设置item点击事件的接口
     */
    public interface AutoScrollItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * 设置item点击事件的方法
     *
     * @param itemClickListener 点击事件的监听器
     */
    public void setAutoScrollItemClickListener(AutoScrollItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<ChannelItemBean> getData() {
        // Null until a non-empty list has been shown.
        return items;
    }

    public void stopAutoScroll() {
        if (handler != null) {
            // After this, the rotation restarts only when bindUnit is called again.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 隐藏底部分割线
     */
    public void setBottomLineHide(boolean isHide) {
        if (bottomLine == null) {
            return;
        }
        // The hide flag maps to the divider style names that applyDividerStyle takes.
        String style = isHide ? "none" : "thin";
        ChannelItemRenderUtil.applyDividerStyle(getContext(),style,bottomLine);
    }
}
