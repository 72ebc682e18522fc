/*
 * Horizontally paging RecyclerView of hot items, with a see-more panel at its right edge that
 * stretches as the user keeps dragging left once the last item is the first fully visible one.
 * onInterceptTouchEvent watches each gesture; once a leftward drag starts at that edge, it takes
 * the gesture over so onTouchEvent can resize the list margins and the panel through
 * setCheckmoreState. Releasing far enough calls the ChannelCardSource's onSlideMore, and either
 * way animateCheckmoreBack springs the layout back. Data arrives through setData or setHotData.
 * Exposure of the current page is reported to the same listener on each data load and whenever
 * scrolling settles.
 */
package com.tortemex.news2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.adapter.Hotspot2Adapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;

import java.util.List;

import unnamed.ChannelCardSource;
import unnamed.DensityUtil;
import unnamed.IfengLogger;
import unnamed.TextViewUtil;

/**
 * 热点tab每个块的view
 */
public class Hotspot2ItemView extends RelativeLayout {

    private HotspotRecycleView recyclerView;
    private RelativeLayout checkmoreContainer;
    private Hotspot2Adapter adapter;
    private static final String TAG = Hotspot2ItemView.class.getSimpleName();
    private ChannelItemBean parentItem;
    private int parentPosition;
    private Context context;
    private Channel channel;
    private ChannelCardSource listener;
    private int touchDownX;//记录手指按下时的坐标X
    /**
     * These sizes are converted once when the class loads and are shared by all instances;
     * maxScrollDistance caps how far a drag stretches the layout.
     */
    private static int maxScrollDistance = DensityUtil.dp2px(300);
    private static int minCheckmoreWidth = DensityUtil.dp2px(26);//checkmore初始时的宽度
    private TextView checkmoreText;
    private static int checkmoreWidth = DensityUtil.dp2px(53);//释放后要恢复的宽度
    private boolean checkmoreTriggered;//checkmore状态被触发后的一系列后续操作都应该被消费
    /**
     * Compared against raw pixel drag distances, unlike the dp-converted sizes above.
     */
    private static int releaseThreshold = 290;//释放前静止时的释放阈值
    private float scrollSpeedFactor = getResources().getDisplayMetrics().density * 0.3f;
    private boolean dragToLoadMoreEnabled = true;
    /**
     * Cached at the end of initViews; onInterceptTouchEvent reads it on every event.
     */
    LinearLayoutManager layoutManager = null;
    private ChannelListUnit listUnit;

    public Hotspot2ItemView(Context context) {
        this(context, null);
    }

    public Hotspot2ItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Hotspot2ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_item_hotspot2, this);
        recyclerView = (HotspotRecycleView) findViewById(R.id.rlv_hotspot2_slide);
        checkmoreContainer = (RelativeLayout) findViewById(R.id.rl_item_hotspot2_right_checkmore);
        checkmoreText = (TextView) findViewById(R.id.tv_hotspot2_right_check_more);
        adapter = new Hotspot2Adapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // scrollSpeedFactor is density times 0.3, so dividing by the
                                // display density makes the smooth scroller spend 0.3 ms per pixel
                                // whenever both densities match.
                                return scrollSpeedFactor / displayMetrics.density;
                            }

                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Hotspot2Adapter.HotspotItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChannelItemBean item) {
                if (listener != null) {
                    listener.onItemClick(context, parentPosition, position, channel, parentItem, item);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state, so exposure is reported once a scroll
                // settles; a -1 position, when no item is fully visible, is clamped to 0 in
                // notifyPageChanged.
                if (newState == 0) {
                    notifyPageChanged(getCurrentItemPosition());
                }
            }
        });
        StartPagerSnapHelper pagerSnapHelper = new StartPagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // Read back after setLayoutManager, so this is the horizontal manager created above.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    private int getCurrentItemPosition() {
        if (recyclerView == null) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Uses the first completely visible item as the current page; RecyclerView returns -1
            // when none is fully visible.
            return layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        return 0;
    }

    public void setDragToLoadMoreEnabled(boolean dragToLoadMoreEnabled) {
        this.dragToLoadMoreEnabled = dragToLoadMoreEnabled;
        // INVISIBLE rather than GONE keeps the panel's layout space.
        checkmoreContainer.setVisibility(this.dragToLoadMoreEnabled ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setDragToLoadMoreEnabled(dragToLoadMoreEnabled);
    }

    public void setData(List<ChannelItemBean> list, int parentPosition, @Nullable ChannelCardSource listener, ChannelListUnit listUnit) {
        this.listUnit = listUnit;
        // Items loaded this way have no parent item, so exposure reports fall back to a bean built
        // from listUnit's type.
        setHotData(list, parentPosition, null, listener);
    }

    public void setHotData(List<ChannelItemBean> list, int parentPosition, @Nullable ChannelItemBean parentItem, @Nullable ChannelCardSource listener) {
        this.parentPosition = parentPosition;
        // A null or empty list changes nothing except parentPosition; the previous items, parent
        // and listener stay.
        if (list != null && !list.isEmpty()) {
            this.parentItem = parentItem;
            this.listener = listener;
            // A scroll position is restored only when items were already loaded, and the bounds
            // check uses the old item count; e.g. with 5 old items a hot click position of 3
            // scrolls to 3, while 0 or 7 scrolls to the start.
            if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                int holdPosition = 0;
                if (parentItem != null && parentItem.getHotClickPosition() != 0 && parentItem.getHotClickPosition() < adapter.getItems().size()) {
                    holdPosition = parentItem.getHotClickPosition();
                }
                recyclerView.scrollToPosition(holdPosition);
            }
            adapter.setData(list, this.parentItem);
            adapter.notifyDataSetChanged();
            // Reports page 0 as exposed each time data is set.
            notifyPageChanged(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!dragToLoadMoreEnabled) {
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragToLoadMoreEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // True when the last adapter item is the first fully visible one, so nothing is left to
        // scroll into view on the right.
        int lastCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        boolean scrollingToEdge = lastCompletelyVisibleItemPosition == (adapter.getItemCount() - 1);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;//获得低八位动作
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Also used by onTouchEvent, which measures drag distance from this point.
                touchDownX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dif = (int) (ev.getX() - touchDownX);
                // A leftward move at the edge claims the gesture; e.g. down at x 500 and a move to
                // 460 gives -40. The flag then stays set until onTouchEvent sees UP or CANCEL.
                if (dif < 0 && scrollingToEdge) {
                    checkmoreTriggered = true;
                }
                break;
            default:
                break;
        }
        if (checkmoreTriggered) {
            // Keeps ancestors from taking the rest of the gesture once this view has claimed it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return (checkmoreTriggered || super.onInterceptTouchEvent(ev));// true则走onTouchEvent，否则走childView的dispatchTouchEvent
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragToLoadMoreEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;//获得低八位动作
        switch (action) {
            case MotionEvent.ACTION_DOWN://手指按下
                break;
            case MotionEvent.ACTION_MOVE://移动中
                int moveX = (int) event.getX();
                // Positive when the finger is left of where it went down.
                setCheckmoreState(touchDownX - moveX);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel leaves the margins where they are; only the trigger flag is reset.
                checkmoreTriggered = false;
                break;
            case MotionEvent.ACTION_UP:
                int distance = (int) (touchDownX - event.getX());
                // Release fires only when the raw distance passes releaseThreshold and the panel
                // currently shows the release text, which setCheckmoreState sets from the capped
                // distance, and a listener is present.
                if (distance > releaseThreshold && checkmoreText.getText().equals(getResources().getString(R.string.hotspot2_relase_checkmore))
                        && listener != null) {
                    listener.onSlideMore(context, channel, parentItem);
                    // The panel stays stretched for 600 ms after onSlideMore before springing
                    // back; Handler() binds to the current thread's looper, the one delivering
                    // touch events.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateCheckmoreBack(distance);
                        }
                    }, 600);
                } else {
                    animateCheckmoreBack(distance);
                }
                checkmoreTriggered = false;
                break;
            default:
                break;
        }
        // Always consumes while enabled, so the remaining MOVE and UP events of the gesture keep
        // arriving here.
        return true;
    }

    private void setCheckmoreState(int distance) {
        // Values above the cap are clamped, so drags and the spring-back animation never stretch
        // the layout beyond maxScrollDistance.
        if (distance > maxScrollDistance) {
            distance = maxScrollDistance;
        }
        RelativeLayout.LayoutParams recyclerViewLayoutParams = (LayoutParams) recyclerView.getLayoutParams();
        // The list shifts left by half the finger travel while keeping its width; e.g. distance
        // 100 gives a right margin of 50 and a left margin of -50.
        recyclerViewLayoutParams.rightMargin = distance / 2;
        recyclerViewLayoutParams.leftMargin = -distance / 2;
        recyclerView.setLayoutParams(recyclerViewLayoutParams);

        RelativeLayout.LayoutParams params = (LayoutParams) checkmoreContainer.getLayoutParams();
        // Below twice the minimum width, the panel keeps its normal width and slides in through a
        // negative right margin; past that it is pinned to the edge and grows. If dp2px gives 52
        // and 106, distance 40 yields margin -32 and width 106, and distance 200 yields margin 0
        // and width 100 - 52 + 106 = 154; at 104 both branches give margin 0 and width 106.
        if (distance < minCheckmoreWidth * 2) {
            params.rightMargin = -(minCheckmoreWidth - distance / 2);
            params.width = checkmoreWidth;
            checkmoreText.setText(getResources().getString(R.string.check_more));
        } else {
            params.rightMargin = 0;
            params.width = distance / 2 - minCheckmoreWidth + checkmoreWidth;
            // The text flips to the release prompt only above the raw threshold; onTouchEvent
            // checks this text on release.
            if (distance > releaseThreshold) {
                checkmoreText.setText(getResources().getString(R.string.hotspot2_relase_checkmore));
            } else {
                checkmoreText.setText(getResources().getString(R.string.check_more));
            }
        }
        TextViewUtil.applyStyle(checkmoreText);
        checkmoreContainer.setLayoutParams(params);
    }

    private void animateCheckmoreBack(int distance) {
        //根据剩余滑动距离计算滚动动画时长
        int duration = distance * 400 / maxScrollDistance;
        // The duration reaches 400 ms at maxScrollDistance; e.g. distance 300 with a 600 px cap
        // lasts 200 ms. A drag to the right gives a negative product, which is flipped here.
        if (duration < 0) {
            duration = -duration;
        }
        // A zero distance still runs a 10 ms animation, so setCheckmoreState(0) resets the margins
        // and the text.
        if (duration == 0) {
            duration = 10;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(distance, 0);//设定在一个范围的取值过程
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {//根据动画过程改变参数
                int currentValue = (int) valueAnimator.getAnimatedValue();
                // Each frame replays the drag state, so margins, width and text all follow the
                // value back to 0.
                setCheckmoreState(currentValue);
            }
        });

        valueAnimator.start();
    }

    private void notifyPageChanged(int position) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        // Clamps -1 from findFirstCompletelyVisibleItemPosition, and any other negative, to the
        // first page.
        position = position <= 0 ? 0 : position;
        IfengLogger.logDebug(TAG, "parent item position is " + parentPosition + ",  current page position is " + position);
        List<ChannelItemBean> list = adapter.getItems();
        // The report is skipped when the position is past the end of the adapter's current items.
        if (listener != null && list != null && list.size() > position) {
            if (parentItem != null) {
                listener.onItemExposure(parentPosition, position, channel, parentItem, list.get(position));
            } else {
                // Without a parent item, a new bean carrying only listUnit's type is passed as the
                // parent; this path reads the listUnit that setData stores.
                ChannelItemBean bean = new ChannelItemBean();
                bean.setType(listUnit.getType());
                listener.onItemExposure(parentPosition, position, channel, bean, list.get(position));
            }
        }
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
