/*
 * A FrameLayout whose header view shrinks from its measured height to a collapsed minimum as the
 * user drags, while the title slides away, the description rises and grows, and the two side lines
 * lift and spread apart. onInterceptTouchEvent takes over vertical drags past a slop when the
 * header can still move. onTouchEvent then feeds each move delta to scrollHeaderBy, which clamps
 * it, resizes the header and calls updateProgress to place the children from a 0 to 1 progress.
 * All sizes come from initViews, which needs measured views, so it runs through initialize or
 * lazily on the first scroll. Until then the limits are zero.
 */
package com.tortemex.news2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.NoSuchElementException;

import unnamed.IfengLogger;
import unnamed.LayoutCallbacks;

public class HeadScrollLayout extends FrameLayout {
    /**
     * 触发阈值
     */
    private int touchSlop;
    /**
     * 标题栏的顶部外边距
     */
    private int titleTopMargin;
    /**
     * 下方描述的顶部外边距
     */
    private int descTopMargin;
    /**
     * 两个线的顶部外边距
     */
    private int lineTopMargin;
    /**
     * 两个线的水平外边距
     */
    private int lineHorizontalMargin;
    /**
     * 头部区域、内容区域以及描述两侧的横线
     */
    private View headerView, contentView, leftLine, rightLine;
    /**
     * 标题栏，描述栏
     */
    private TextView titleView, descView;
    /**
     * 后退和选择日期按钮
     */
    private ImageView backView, checkDateView;
    /**
     * 内容布局
     */
    private LinearLayout contentLayout;
    /**
     * 最小折叠高度
     */
    private int minHeaderHeight = 0;
    /**
     * 折叠后头部伸缩区域一些组件的偏移值，例如向上平移位移幅度刚好消失时的Y轴偏移量
     */
    private int titleTranslationLimit;
    /**
     * 标题和描述布局在折叠后的上下布局间距
     */
    private int titleDescTargetOffset;
    /**
     * 折叠后描述下方两条横线的偏移值，例如向上平移位移幅度刚好消失时的Y轴偏移量（未左右平移）
     */
    private int leftLineOffset;
    /**
     * 描述的高度、描述展开时的字号、标题的字号（折叠后描述的最大字号）
     */
    private float descHeight, descTextSizeMin, titleTextSizeMax;
    /**
     * 头部滚动的状态，1展开，2折叠
     */
    private int scrollState = 1;
    /**
     * 记录最后一次滑动的起始坐标点
     */
    private int lastTouchX = 0, lastTouchY = 0;
    /**
     * 标记按下事件的坐标点，抬起时清零
     */
    private int downX = 0, downY = 0;
    /**
     * 是否已调用过初始化的标记
     */
    private boolean headerInitialized = false;
    /**
     * Asked on downward drags whether expanding may intercept, and told about horizontal swipes
     * and about reaching either edge; every call site checks it for null.
     */
    private OnAbandonEventListener abandonListener;
    /**
     * Shared with scheduleSnapBack, which clears everything pending on it before posting, so only
     * the latest snap-back stays queued.
     */
    private Handler handler = new Handler();
    /**
     * 标记从header区域以下开始的事件才做此拦截
     */
    private boolean interceptBelowHeader = true;
    /**
     * 头部高度
     */
    private int headerHeight;
    /**
     * 头部展开时的最大高度
     */
    private int maxHeaderHeight;
    /**
     * Set when a move in onTouchEvent hits an edge, and cleared on ACTION_UP.
     */
    boolean moved = false;

    /**
     * checkAbandon must return true before a downward drag is intercepted; the other three methods
     * are notifications and have no effect on this layout.
     */
    public interface OnAbandonEventListener {
        public boolean checkAbandon(MotionEvent event);

        public void onHeaderCollapsed();

        public void onHeaderExpanded();

        public void onHorizontalScroll();
    }

    /**
     * Uses the theme's actionBarSize as the collapsed height; it stays 0 if the theme has no
     * value.
     */
    @TargetApi(11)
    public HeadScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        minHeaderHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    /**
     * Leaves minHeaderHeight at 0, so initViews falls back to the h24_title_layout_min_height
     * dimension.
     */
    public HeadScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScrollLayout(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reads measured and laid-out sizes, so calling it before the children are measured leaves
     * every limit at 0.
     */
    private void initViews() {
        if (minHeaderHeight == 0) {
            minHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.h24_title_layout_min_height);
        }
        int headerId = getResources().getIdentifier("hsl_header", "id", getContext().getPackageName());
        int contentId = getResources().getIdentifier("hsl_content", "id", getContext().getPackageName());
        // getIdentifier returns 0 for a missing name, so a layout without views named hsl_header
        // and hsl_content fails here with an exception.
        if (headerId == 0 || contentId == 0) {
            throw new NoSuchElementException("Did your view with id \"head_scroll_header\" or \"head_scroll_content\" exists?");
        }
        headerView = findViewById(headerId);
        // Pins the header to its current measured height, so later changes to layoutParams.height
        // resize it by exact pixels.
        MarginLayoutParams layoutParams = (MarginLayoutParams) headerView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = headerView.getMeasuredHeight();
        headerView.setLayoutParams(layoutParams);
        contentLayout = (LinearLayout) findViewById(contentId);
        // The expanded height is whatever the header measured at this moment; headerHeight mirrors
        // it and is then changed only through adjustHeaderHeight or resetLayout.
        maxHeaderHeight = headerView.getMeasuredHeight();
        headerHeight = maxHeaderHeight;
        // Half the platform slop is used; for a scaled slop of 16 px this gives 8 px, so a
        // vertical intercept needs 8 px and a horizontal swipe needs more than 32 px.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2;
        // Stays false when the header measured 0, so scrollHeaderBy calls initViews again on the
        // next scroll.
        if (headerHeight > 0) {
            headerInitialized = true;
        }
        backView = (ImageView) findViewById(R.id.iv_back);
        checkDateView = (ImageView) findViewById(R.id.iv_check_date);
        titleView = (TextView) findViewById(R.id.tv_h24_title);
        descView = (TextView) findViewById(R.id.tv_title_desc);
        leftLine = findViewById(R.id.ll_left_desc_line);
        rightLine = findViewById(R.id.ll_right_desc_line);
        contentView = findViewById(R.id.hsl_content);
        //内容区域高度为屏幕高度减去折叠后的头部高度
        MarginLayoutParams contentViewParams = (MarginLayoutParams) contentView.getLayoutParams();
        // For example, a 1920 px screen with a 144 px collapsed header gives the content a height
        // of 1776 px.
        contentViewParams.height = getResources().getDisplayMetrics().heightPixels - minHeaderHeight;
        contentView.setLayoutParams(contentViewParams);

        //使平移的距离刚好让标题栏消失
        titleTranslationLimit = -titleView.getHeight() - 10;
        //描述折叠后的目标位置，使之在折叠后的头部中居中
        titleDescTargetOffset = (int) ((minHeaderHeight - titleView.getHeight()) / 2 - 3 * getResources().getDisplayMetrics().density);
        //两条横线的位移值，使之消失
        leftLineOffset = -leftLine.getHeight() - 1;
        // These are pixel sizes. Dividing by density turns them into the unit setTextSize(float)
        // takes, the same conversion translateDesc uses on every step.
        descHeight = descView.getMeasuredHeight();
        titleTextSizeMax = titleView.getTextSize();
        descTextSizeMin = descView.getTextSize();
        descView.setTextSize(descTextSizeMin / getResources().getDisplayMetrics().density);

        // layoutLines reads descTopMargin, which layoutDesc sets, so this order must stay.
        centerIcons();
        layoutTitle();
        layoutDesc();
        layoutLines();
    }

    /**
     * Defers initViews to LayoutCallbacks.runOnLayout, because initViews reads measured sizes.
     */
    public void initialize() {
        //初始化
        LayoutCallbacks.runOnLayout(this, new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    public void setOnAbandonEventListener(OnAbandonEventListener listener) {
        abandonListener = listener;
    }

    private boolean canCollapse() {
        return getHeaderHeight() > minHeaderHeight;
    }

    private boolean canExpand() {
        return getHeaderHeight() < maxHeaderHeight;
    }

    /**
     * Asks for the full range, for example 300 - 100 = 200 px, and scrollHeaderBy clamps it, so
     * the header ends fully expanded from any height.
     */
    public void scheduleSnapBack() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollHeaderBy(maxHeaderHeight - minHeaderHeight);
            }
        }, 200);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchX and lastTouchY are set here only on ACTION_DOWN. So the first move
                // onTouchEvent gets after an intercept is measured from the down point and applies
                // the whole drag so far.
                lastTouchX = downX = curX;
                lastTouchY = downY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = curX - downX;
                int dy = curY - downY;
                // Fires for a rightward drag that is at least as horizontal as vertical, longer
                // than four slops, and, while interceptBelowHeader is true, below the header's
                // current bottom edge. It only notifies and does not intercept.
                if ((!interceptBelowHeader || curY > getHeaderHeight()) && Math.abs(dy) <= Math.abs(dx)
                        && dx > 0 && dx > touchSlop * 4 && abandonListener != null) {
                    abandonListener.onHorizontalScroll();
                }
                if (dy < 0) {
                    // Upward drags are taken over once they pass the slop while the header is
                    // above its minimum. Otherwise the child keeps the events.
                    if (canCollapse() && dy <= -touchSlop) {    //滑动距离达到阈值才进一步判断是否需要拦截
                        intercept = true;
                    }
                } else if (dy > 0 && dy >= touchSlop) {
                    //向下方向滚动时，需要询问有否有listview的origin在最顶端
                    if (abandonListener != null && abandonListener.checkAbandon(event) && canExpand()) {
                        // Downward drags are taken only when the listener agrees and the header is
                        // below its maximum, so with no listener the header can't be dragged open.
                        intercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the down point. The horizontal test in the next gesture then starts from
                // the new ACTION_DOWN.
                downX = downY = 0;
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // dy is the change since the previous event, not since ACTION_DOWN, so the header
                // follows the finger step by step.
                int dx = curX - lastTouchX;
                int dy = curY - lastTouchY;
                // A false return means the step hit an edge, or the header was already there.
                if (!scrollHeaderBy(dy)) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Decided from the final height: at or below the minimum counts as collapsed (2),
                // anything else as expanded (1).
                if (headerHeight <= minHeaderHeight) {
                    scrollState = 2;//折叠状态
                } else {
                    scrollState = 1;
                }
                downX = downY = 0;
                moved = false;
                break;
            default:
                break;
        }
        lastTouchX = curX;
        lastTouchY = curY;
        // Always consumes the event, so once intercepted the rest of the gesture stays here.
        return true;
    }

    /**
     * 伸缩头部
     *
     * @param dy 传入的位移量
     * @return 伸缩后是否仍未到达最大或最小边缘
     */
    public boolean scrollHeaderBy(int dy) {
        boolean canScroll = true;
        // Moving further toward an edge already reached does nothing and returns false. A zero
        // step at the minimum also counts as blocked.
        if ((dy > 0 && getHeaderHeight() == maxHeaderHeight) || (dy <= 0 && getHeaderHeight() == minHeaderHeight)) {
            return !canScroll;
        }

        // Lazy initialization covers a scroll that comes before initialize has run.
        if (!headerInitialized) { //尚未初始化时先初始化
            initViews();
        }

        // 控制上下边缘
        if (getHeaderHeight() + dy > maxHeaderHeight) {
            // Clamps the step. For example, with max 300, min 100 and height 120, a step of -50
            // becomes -20, so the height lands exactly on 100.
            dy = maxHeaderHeight - getHeaderHeight();
        } else if (getHeaderHeight() + dy < minHeaderHeight) {
            dy = -(getHeaderHeight() - minHeaderHeight);
        }

        // Updates the tracked height first, because updateProgress reads getHeaderHeight.
        adjustHeaderHeight(dy);

        if (headerView != null && headerView.getLayoutParams() != null) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) headerView
                    .getLayoutParams();
            // Adds the same clamped step to the real layout height, so the view and headerHeight
            // stay equal.
            layoutParams.height += dy;
            headerView.setLayoutParams(layoutParams);
            updateProgress();

        } else {
            IfengLogger.logDebug("HeadScrollLayout", "null LayoutParams when setHeaderHeight");
        }
        // An edge is reported only on the step that reaches it. The early return above keeps later
        // pushes from repeating the callback.
        if (dy > 0) {
            if (getHeaderHeight() == maxHeaderHeight) {
                if (abandonListener != null) {
                    abandonListener.onHeaderExpanded();
                }
                canScroll = !canScroll;
            }
        } else {
            if (getHeaderHeight() == minHeaderHeight) {
                if (abandonListener != null) {
                    abandonListener.onHeaderCollapsed();
                }
                canScroll = !canScroll;
            }
        }
        // True while the header is still between the two edges after this step.
        return canScroll;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Changes only the tracked number, not the view. Callers other than scrollHeaderBy must resize
     * the header themselves.
     */
    public void adjustHeaderHeight(int dh) {
        headerHeight = headerHeight + dh;
    }

    public void setHeaderCollapsedHeight(int h) { //不设置
    }

    /**
     * 使背景的返回等图标在折叠后的头部区域居中
     */
    private void centerIcons() {
        //获得标题栏的上下边距
        int backIconPadding = (minHeaderHeight - backView.getHeight()) / 2;
        // Equal padding on each side centres the icon in the collapsed bar: for a 144 px bar and a
        // 48 px icon, each side gets 48 px.
        backView.setPadding(backIconPadding, backIconPadding, backIconPadding, backIconPadding);
        int checkIconPadding = (minHeaderHeight - checkDateView.getHeight()) / 2;
        checkDateView.setPadding(checkIconPadding, checkIconPadding, checkIconPadding, checkIconPadding);
    }

    /**
     * 使标题在展开后的头部区域精确定位
     */
    private void layoutTitle() {
        // Centres the title in the expanded height from the dimension resource, not in the
        // measured header, and shifts it 1 px down.
        titleTopMargin = ((int) getResources().getDimension(R.dimen.h24_title_layout_max_height) - titleView.getHeight()) / 2 + 1;
        MarginLayoutParams layoutParams = (MarginLayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = titleTopMargin;
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * 使描述在展开后的头部区域精确定位
     */
    private void layoutDesc() {
        int desPadding = (int) getResources().getDimension(R.dimen.h24_title_margin);
        int height = descView.getHeight();
        // Places the description so its bottom sits h24_title_margin above the expanded header's
        // bottom.
        descTopMargin = maxHeaderHeight - desPadding - height;
        MarginLayoutParams layoutParams = (MarginLayoutParams) descView.getLayoutParams();
        layoutParams.topMargin = descTopMargin;
        descView.setLayoutParams(layoutParams);
    }

    /**
     * 使两条横线在展开时有条理地对称定位
     */
    private void layoutLines() {
        // Puts the lines at the description's vertical middle plus half a line height and 2 dp.
        lineTopMargin = (int) (descTopMargin + descHeight / 2 + rightLine.getHeight() / 2
                + getResources().getDisplayMetrics().density * 2);    //使用描述行的中间垂直线确定高度
        //用布局减去两边线及其间距之和，得出右边线结束位置到布局中心的距离，作为左边线右侧的边距
        lineHorizontalMargin = (int) (headerView.getWidth() / 2 - descView.getPaint().measureText(descView.getText().toString()) / 2 - rightLine.getWidth()
                - 7 * getResources().getDisplayMetrics().density);
        ((MarginLayoutParams) rightLine.getLayoutParams()).setMargins(0, lineTopMargin, lineHorizontalMargin, 0);
        ((MarginLayoutParams) leftLine.getLayoutParams()).setMargins(lineHorizontalMargin, lineTopMargin, 0, 0);
        // Clears translations, so the new margins are the expanded positions that translateLines
        // measures from.
        leftLine.setTranslationX(0);
        leftLine.setTranslationY(0);
        rightLine.setTranslationX(0);
        rightLine.setTranslationY(0);
    }

    /**
     * 将头部恢复为展开时的初始布局
     */
    public void resetLayout() {
        // descView is set only by initViews, so before that this does nothing.
        if (descView != null) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) headerView.getLayoutParams();
            layoutParams.height = maxHeaderHeight;
            headerView.setLayoutParams(layoutParams);
            headerHeight = maxHeaderHeight;
            // Progress 0 puts every child back at its expanded position, and translateDesc(0)
            // restores the smaller text size.
            translateTitle(0);
            translateLines(0);
            translateDesc(0);
            layoutLines();
        }
    }

    /**
     * 根据头部伸缩用大小height计算进度progress并调用平移接口设置头部内各组件的位置，
     */
    private void updateProgress() {
        // Progress runs from 0 when expanded to 1 when collapsed: with max 300, min 100 and height
        // 200 it is 100 / 200 = 0.5.
        float height = getHeaderHeight();
        float dificit = maxHeaderHeight - height;
        float range = maxHeaderHeight - minHeaderHeight;
        float progress = dificit / range;
        translateTitle(progress);
        translateDesc(progress);
        translateLines(progress);
    }

    /**
     * 平移标题栏
     *
     * @param progress 进度
     */
    private void translateTitle(float progress) {    //参数表示平移的进度
        // At progress 1 the title moves up by its top margin plus its height plus 10 px. With a 40
        // px margin and a 30 px height that is -80 px, leaving its top at -40 px, above the
        // header.
        int deltaTitle = (int) (-(titleTopMargin - titleTranslationLimit) * progress);
        titleView.setTranslationY(deltaTitle);
    }

    /**
     * 平移和缩放描述
     *
     * @param progress 进度
     */
    private void translateDesc(float progress) {
        //根据progress来线性计算每个位移量，放缩幅度
        int delta = (int) (-(descTopMargin - titleDescTargetOffset) * progress);
        float density = getResources().getDisplayMetrics().density;
        // At progress 1 the description's top moves from descTopMargin to titleDescTargetOffset,
        // where it is centred in the collapsed bar.
        descView.setTranslationY(delta);
        // Interpolates linearly from the description size to the title size. For example, 28 px
        // and 40 px at progress 0.5 give 34 px, which is 17 after dividing by a density of 2.
        float curTextSize = (titleTextSizeMax - descTextSizeMin) * progress + descTextSizeMin;
        curTextSize /= density;
        // Clamps to the two end sizes for any progress outside 0 to 1.
        if (curTextSize > titleTextSizeMax / density) {
            curTextSize = titleTextSizeMax / density;
        } else if (curTextSize < descTextSizeMin / density) {
            curTextSize = descTextSizeMin / density;
        }
        descView.setTextSize(curTextSize);
    }

    /**
     * 平移描述后的两个横线，使之消失
     *
     * @param progress 进度
     */
    private void translateLines(float progress) {
        // Lifts both lines by the same distance as the title. With a 100 px line margin and a
        // limit of -40 px, delta is -70 px at progress 0.5.
        int delta = (int) (-(lineTopMargin - titleTranslationLimit) * progress);
        rightLine.setTranslationY(delta);
        // delta is negative while collapsing, so the right line moves right and the left line
        // moves left by 0.6 of the lift; the lines spread apart as they rise.
        rightLine.setTranslationX(-delta * 0.6f);
        leftLine.setTranslationY(delta);
        leftLine.setTranslationX(delta * 0.6f);
    }
}
