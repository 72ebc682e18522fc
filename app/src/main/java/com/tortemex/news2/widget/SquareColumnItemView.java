/*
 * Shows a horizontal list of round thumbnails with titles and lets a leftward drag at the end of
 * the list open more content. setData hands the items to the inner adapter, which binds each row;
 * tapping a row opens its link through ActivityRouter. Touch events go first to
 * onInterceptTouchEvent, which records downX and sets dragTriggered. Once dragTriggered is set,
 * later events reach onTouchEvent, which resizes the layout through setCheckmoreState while the
 * finger moves. On release, onTouchEvent either calls loadMoreListener or animates back to rest
 * through animateBackTo and applyAnimatedOffset.
 */
package com.tortemex.news2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ChannelCardSource;
import unnamed.ChannelItemRenderUtil;
import unnamed.DensityUtil;
import unnamed.IfengLogger;
import unnamed.TextViewUtil;

/**
 * Horizontal strip of circular items with a "check more" panel at the right end. When the last
 * item is fully visible, dragging left stretches that panel. Releasing past releaseThreshold hands
 * off to loadMoreListener.onSlideMore.
 */
public class SquareColumnItemView extends RelativeLayout {
    private static final String TAG = SquareColumnItemView.class.getSimpleName();
    /**
     * These pixel sizes are computed once, from DensityUtil, when the class loads; maxDragOffset
     * caps how much drag setCheckmoreState honours.
     */
    private static int maxDragOffset = DensityUtil.dip2px(120.0f);
    private static int checkMoreMargin = DensityUtil.dip2px(18.0f);
    private static int checkMoreWidth = DensityUtil.dip2px(26.0f);
    /**
     * Compared against raw pixel offsets, not converted from dip, both for choosing the label and
     * on ACTION_UP.
     */
    private static int releaseThreshold = 100;
    private HotspotRecycleView recyclerView;
    private SquareColumnAdapter adapter;
    private RelativeLayout checkMoreLayout;
    private TextView checkMoreText;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; both the intercept offset and the touch offsets
     * are measured from it.
     */
    private int downX;
    /**
     * Stays true from a qualifying leftward move until ACTION_UP or ACTION_CANCEL in onTouchEvent,
     * and while true onInterceptTouchEvent returns true.
     */
    private boolean dragTriggered;
    private String statisticRef;
    private Channel channel;
    private Context context;
    /**
     * Field initializers run after the super constructor, so getResources is usable here; dividing
     * by density again in calculateSpeedPerPixel gives a fixed 0.3 ms per pixel.
     */
    private float scrollFactor = getResources().getDisplayMetrics().density * 0.3f;
    private ChannelCardSource loadMoreListener;
    private boolean dragToLoadMoreEnabled = true;
    /**
     * Assigned at the end of initViews, after the scroll listener is created, which is why that
     * listener checks for null.
     */
    LinearLayoutManager layoutManager = null;

    public SquareColumnItemView(Context context) {
        this(context, null);
    }

    public SquareColumnItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SquareColumnItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this RelativeLayout, so the lookups below expect the three ids to be
        // present in that layout.
        inflate(getContext(), R.layout.layout_item_squarecolunmn, this);
        recyclerView = findViewById(R.id.rlv_hotspot2_slide);
        checkMoreLayout = findViewById(R.id.rl_item_hotspot2_right_checkmore);
        checkMoreText = findViewById(R.id.tv_hotspot2_right_check_more);
        adapter = new SquareColumnAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Example: at density 3, scrollFactor is 0.9, and 0.9 / 3 gives 0.3 ms per
                        // pixel, the same as at any other density.
                        return scrollFactor / displayMetrics.density;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, if no first visible position is reported but a last one
                // is, the list jumps straight to that last position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
                    if (layoutManager.findFirstVisibleItemPosition() == -1) {
                        int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        if (findLastVisibleItemPosition != -1) {
                            recyclerView.scrollToPosition(findLastVisibleItemPosition);
                        }
                    } else {
                        return;
                    }
                }
            }
        });
         // The cast holds because the manager set above is a LinearLayoutManager subclass.
         layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * 是否可开启拖到点击更多
     * @param enable
     */
    public void setDragToLoadMoreEnabled(boolean enable) {
        dragToLoadMoreEnabled = enable;
        // Hides the panel whatever the value of enable; when drag is enabled,
        // onInterceptTouchEvent shows it again once the last item is completely visible.
        checkMoreLayout.setVisibility(View.INVISIBLE);

    }

    public void setData(List<ChannelItemBean> data, String statisticRef, ChannelCardSource iNewsItemEvent) {
        this.statisticRef = statisticRef;
        this.loadMoreListener = iNewsItemEvent;

        // For null or empty data, the adapter keeps its previous items, but statisticRef and the
        // listener are still replaced.
        if (data != null && !data.isEmpty()) {
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dragToLoadMoreEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragToLoadMoreEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Worked out on every intercepted event, so the panel's visibility follows the list as it
        // scrolls.
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        boolean isLastVisibleItem = lastCompletelyVisibleItemPosition == adapter.getItemCount() - 1;// 拖动条是否可见
        checkMoreLayout.setVisibility(isLastVisibleItem ? VISIBLE : INVISIBLE);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative value means the finger has moved left of where it went down.
                int offset = (int) (ev.getX() - downX);
                if (offset < 0 && isLastVisibleItem) {
                    // 拦截event事件
                    dragTriggered = true;
                }
                break;
        }
        // Once the drag is claimed, an enclosing scrolling parent can no longer take over the rest
        // of this gesture.
        if (dragTriggered) {
            // 阻止父view拦截onTouch事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        IfengLogger.logDebug(TAG, "viewGroup2 onInterceptTouchEvent  action is " + ev.getAction() + "==========" + dragTriggered
                + " lastItemPosition is " + lastCompletelyVisibleItemPosition);
        // Returning true sends the following events to this view's onTouchEvent, and the child
        // list receives ACTION_CANCEL.
        return dragTriggered || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragToLoadMoreEnabled) {
            return super.onTouchEvent(ev);
        }
        IfengLogger.logDebug(TAG, "viewGroup2 onTouchEvent  action is " + ev.getAction());
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // The sign is the reverse of the intercept offset, so a leftward move is positive
                // here; down at 500 and up at 350 gives 150, which is above 100.
                int offset = (int) (downX - ev.getX());
                // The label check means the last move must have passed the threshold, because
                // setCheckmoreState switches to the release text only then.
                if (offset > releaseThreshold && checkMoreText.getText().equals(getResources().getString(R.string.hotspot2_relase_checkmore)) &&
                        loadMoreListener != null) {
                    // 打开栏目页
                    loadMoreListener.onSlideMore(context, channel, null);
                    // 延迟恢复
                    new Handler().postDelayed(() -> {
                        // The offset passed on is unclamped; setCheckmoreState clamps it again on
                        // each animation frame.
                        resetAfterRelease(offset);
                    }, 600);
                } else {
                    animateBackTo(offset);
                }
                dragTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveOffset = downX - (int) ev.getX();
                // 更新checkmore文字
                setCheckmoreState(moveOffset);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragTriggered = false;
                break;
        }
        // While drag is enabled, every event is reported as consumed.
        return true;
    }

    private void resetAfterRelease(int offset) {
        animateBackTo(offset);
        // 重置checkmore状态
    }

    private void setCheckmoreState(int offset) {
        // Only the upper bound is clamped; a negative offset passes through and produces margins
        // with the opposite sign.
        int clampedOffset = offset > maxDragOffset ? maxDragOffset : offset;
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Shifts the list left by half the drag, pushing its right edge inward and its left edge
        // out.
        listParams.rightMargin = clampedOffset / 2;
        listParams.leftMargin = -clampedOffset / 2;
        recyclerView.setLayoutParams(listParams);

        RelativeLayout.LayoutParams checkMoreParams = (RelativeLayout.LayoutParams) checkMoreLayout.getLayoutParams();
        // At density 2, the margin is 36 px and the width is 52 px. An offset of 40 gives a right
        // margin of -(36 - 20) = -16, so the panel is partly off screen. An offset of 120 gives a
        // width of 60 - 36 + 52 = 76 and, being above 100, the release text. At exactly 72, both
        // branches meet at a width of 52 and a margin of 0.
        if (clampedOffset < checkMoreMargin * 2) {
            checkMoreParams.width = checkMoreWidth;
            checkMoreParams.rightMargin = -(checkMoreMargin - clampedOffset / 2);
            checkMoreText.setText(getResources().getString(R.string.check_more));
        } else {
            checkMoreParams.rightMargin = 0;
            checkMoreParams.width = clampedOffset / 2 - checkMoreMargin + checkMoreWidth;
            if (clampedOffset > releaseThreshold) {
                checkMoreText.setText(getResources().getString(R.string.hotspot2_relase_checkmore));
            } else {
                checkMoreText.setText(getResources().getString(R.string.check_more));
            }
        }
        TextViewUtil.applyFontStyle(checkMoreText);
        checkMoreLayout.setLayoutParams(checkMoreParams);
    }

    private void animateBackTo(int fromOffset) {
        // The duration scales linearly: an offset of 120 with a maximum of 240 gives 200 ms.
        // Negative offsets are made positive, zero becomes 10 ms, and offsets above the maximum
        // run longer than 400 ms.
        int backDuration = fromOffset * 400 / maxDragOffset;
        if (backDuration < 0) {
            backDuration = -backDuration;
        }
        if (backDuration == 0) {
            backDuration = 10;
        }
        // Each frame feeds setCheckmoreState, so the margins and label shrink together; at 0, the
        // list margins are zero and the panel sits checkMoreMargin past the right edge.
        ValueAnimator animator = ValueAnimator.ofInt(fromOffset, 0);
        animator.setDuration(backDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animatedValue -> applyAnimatedOffset(animatedValue));
        animator.start();
    }

    private void applyAnimatedOffset(ValueAnimator animatedValue) {
        // ValueAnimator.ofInt produces boxed Integer values, which makes this cast valid.
        int dragOffsetNew = (Integer) animatedValue.getAnimatedValue();
        setCheckmoreState(dragOffsetNew);
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Passed to onSlideMore on release; it remains null if this method is never called.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Holds the views found by id in square_fhs_scroll_item_layout; the adapter casts every holder
     * to this type.
     */
    public class SuqareColumeHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView image;

        TextView title;
        ImageView subTag;

        SuqareColumeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_img);
            title = itemView.findViewById(R.id.item_title);
            subTag = itemView.findViewById(R.id.sub_tag);
        }
    }

    class SquareColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ChannelItemBean> items;
        private Context context;

        SquareColumnAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<ChannelItemBean> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Because the root is null, layout params from the XML root are not applied, and
            // RecyclerView supplies its defaults.
            View view = LayoutInflater.from(context).inflate(R.layout.square_fhs_scroll_item_layout, null);

            return new SuqareColumeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // A position with no backing item hides its view instead of binding it.
            if (items == null || items.size() <= 0 || position > items.size() - 1) {
                viewHolder.itemView.setVisibility(GONE);
                return;
            }
            SuqareColumeHolder holder = (SuqareColumeHolder) viewHolder;
            final ChannelItemBean bean = items.get(position);
            // The subscription tag shows only for followed items, and it is reset on each bind
            // because holders are reused.
            if (bean.isFollow()) {
                holder.subTag.setVisibility(VISIBLE);
            } else {
                holder.subTag.setVisibility(GONE);
            }
            holder.title.setText(bean.getTitle());
            ChannelItemRenderUtil.applyImageThemeWithContext(holder.image.getContext(), holder.image);
            holder.image.setImageUrl(bean.getThumbnail());
            holder.image.setIsCircle(true);
            // Each bind replaces the listener with one that captures the current bean, so a
            // recycled holder opens its new item.
            holder.itemView.setOnClickListener(v -> {
                openItem(bean, v);
            });
        }

        private void openItem(@NonNull ChannelItemBean bean, View v) {
            Bundle bundle = new Bundle();
            Extension link = bean.getLink();
            // With no link or an empty URL, a tap does nothing.
            if (link != null && !TextUtils.isEmpty(link.getUrl())) {
                // The statisticRef given to setData is written onto the link's statistics before
                // opening, and the URL is also passed in the bundle.
                link.getPageStatisticBean().setRef(statisticRef);
                bundle.putString("extra.com.ifeng.news2.url", link.getUrl());
                ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 0, null, bundle);
            }

        }

        @Override
        public int getItemCount() {
            // Reports 0 until setItems has supplied a list.
            if(items == null){
                return 0;
            }
            return items.size();
        }
    }
}
