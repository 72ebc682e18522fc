/*
 * Manages a channel-subscription grid as one flat list, displayChannels. Synthetic Channel objects
 * act as header rows (view types 0, 2, 4 and the view-more row 6), and real channels carry their
 * section type: 1 for subscribed, 3 for recommended, 5 for more. buildDisplayList fills that list
 * from ChannelManager in section order. Clicks, long-press drags and edit mode then move channels
 * between the sublists and displayChannels, write the change through ChannelManager, and report it
 * to RecyclerView with targeted move, insert and remove calls. Section boundaries are found by
 * scanning for header types. The index returned by findRecommendHeaderPosition marks the end of
 * the subscribed section, and the two header flags are added to positions as offsets.
 */
package com.tortemex.news2.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ChannelChangeListener;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.PositionChangeListener;
import unnamed.RefreshCallback;
import unnamed.SafeToast;

/**
 * Implements PositionChangeListener, so drag moves reported to onPositionChanged reorder the
 * subscribed section.
 */
public class SubscriptionChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PositionChangeListener {
    // 顶部header类型：0
    // 子订阅频道类型：1
    // 推荐频道标题类型: 2
    // 推荐订阅频道类型: 3
    // 更多频道标题类型: 4
    // 更多频道类型: 5
    // 查看更多类型: 6
    private static final String TAG = SubscriptionChannelAdapter.class.getSimpleName();
    /**
     * Each flag is 0 or 1 and is added to header indexes as an offset.
     */
    private int hasRecommendHeader;
    /**
     * Set to 1 only by addHeader for type 4, and reset to 0 only by subscribe when the more
     * section empties.
     */
    private int hasMoreHeader;
    private Context context;

    /**
     * These lists are replaced wholesale in buildDisplayList by whatever ChannelManager returns.
     * clearAll empties whichever lists are held at that moment.
     */
    private ArrayList<Channel> subscribedChannels = new ArrayList<>();
    private ArrayList<Channel> recommendChannels = new ArrayList<>();
    /**
     * Holds the more channels actually shown (all of otherChannels or its first showNum) plus,
     * when the list is cut short, the view-more row that addHeader appends.
     */
    private ArrayList<Channel> moreChannels = new ArrayList<>();
    private ArrayList<Channel> otherChannels = new ArrayList<>();
    /**
     * The adapter's data: row i of the RecyclerView is displayChannels.get(i). The order is header
     * 0, subscribed channels, then optionally header 2 with recommended channels, then optionally
     * header 4 with more channels and a trailing view-more row.
     */
    private ArrayList<Channel> displayChannels = new ArrayList<>();

    private ItemTouchHelper touchHelper;
    /**
     * Flipped by toggleEditMode. It controls delete icons, badges, header button text, what a
     * subscribed-row click does, and whether view-more can reload.
     */
    private boolean editMode;
    private ChannelChangeListener listener;
    /**
     * Set to true by reloadAfterEdit. While true, buildDisplayList shows every more channel and
     * reloadAfterEdit does nothing. No member here sets it back to false.
     */
    private boolean refreshing;
    private ChannelManager channelManager;

    public void setListener(ChannelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * channelManager and context must be usable here, because the constructor builds the display
     * list straight away.
     */
    public SubscriptionChannelAdapter(Context context, ItemTouchHelper helper, ChannelManager channelManager) {
        this.context = context;
        this.touchHelper = helper;
        this.channelManager = channelManager;
        buildDisplayList();
    }

    /**
     * clearAll empties every list (and notifies), buildDisplayList refills them from the manager,
     * and the final notify redraws the rebuilt rows.
     */
    public void refresh() {
        clearAll();
        buildDisplayList();
        notifyDataSetChanged();
    }

    private void buildDisplayList() {
        subscribedChannels = channelManager.getDefaultChannels();
        recommendChannels = channelManager.getRecommendChannels();
        otherChannels = channelManager.getMoreChannels();
        // A position of -1 means append, so sections are laid out in exactly the order of these
        // calls.
        addHeader(context.getResources().getString(R.string.my_subscription_channel), 0, -1);
        addChannels(subscribedChannels, 1);
        // Without recommended channels no type-2 header is added, hasRecommendHeader stays 0, and
        // position lookups fall back to the more header.
        if (!recommendChannels.isEmpty()) {
            addHeader(context.getResources().getString(R.string.recommend_sub_channel), 2, -1);
            addChannels(recommendChannels, 3);
        }
        if (!otherChannels.isEmpty()) {
            addHeader(context.getResources().getString(R.string.more_channel), 4, -1);
            // The preference defaults to 0 and is capped at 10. For example, with 15 other
            // channels: a stored 6 shows 6 channels plus a view-more row, a stored 25 becomes 10
            // and shows 10 plus the row, and a stored 0 shows all 15 with no row.
            int showNum = PreferenceManager.getDefaultSharedPreferences(context).getInt("channel_more_show_num", 0);
            showNum = Math.min(showNum, 10);
            if (refreshing || showNum <= 0 || showNum >= otherChannels.size()) {
                moreChannels.addAll(otherChannels);
                addChannels(moreChannels, 5);
            } else {
                // addAll copies the subList's elements into moreChannels, so the view is not kept.
                moreChannels.addAll(otherChannels.subList(0, showNum));
                addChannels(moreChannels, 5);
                // Because the view-more row goes through addHeader, it is also added to
                // moreChannels, and subscribe's emptiness check counts it.
                addHeader(context.getResources().getString(R.string.more_button), 6, -1);
            }
        }
    }

    /**
     * An empty header text adds nothing and leaves the flags unchanged. A negative position
     * appends, and any other value inserts at that index, shifting later rows down.
     */
    private void addHeader(String headerText, int viewType, int position) {
        if (TextUtils.isEmpty(headerText)) {
            return;
        }
        Channel channel = new Channel();
        channel.setViewType(viewType);
        channel.setName(headerText);
        if (position < 0) {
            displayChannels.add(channel);
        } else {
            displayChannels.add(position, channel);
        }
        // 记录是否有推荐、更多标题以及查看更多
        if (viewType == 2) {
            hasRecommendHeader = 1;
        } else if (viewType == 4) {
            hasMoreHeader = 1;
        } else if (viewType == 6) {
            // 查看更多项同样记入 moreChannels
            this.moreChannels.add(channel);
        }
    }

    /**
     * Sets the view type on the Channel objects themselves, so a channel's section is carried by
     * the object and changes whenever it is re-added elsewhere. Null entries are skipped.
     */
    private void addChannels(ArrayList<Channel> channels, int viewType) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        for (Channel channel : channels) {
            if (channel == null) {
                continue;
            }
            channel.setViewType(viewType);
            displayChannels.add(channel);
        }
    }

    /**
     * Returns the first index after the last subscribed row. That is the recommend header if
     * present, else the more header, else the list size. For example, with header 0 and five
     * subscribed rows at 1..5, it returns 6 whichever section follows. The guards in startDrag,
     * onItemClick and unsubscribe use result-1 as their upper bound.
     */
    private int findRecommendHeaderPosition() {
        for (int i = 0; i < displayChannels.size(); i++) {
            Channel channel = displayChannels.get(i);
            if (channel != null && channel.getViewType() == 2) {
                return i;
            }
        }
        return findMoreHeaderPosition();
    }

    /**
     * Returns the list size when there is no more header, so inserting at the returned index
     * appends.
     */
    private int findMoreHeaderPosition() {
        for (int i = 0; i < displayChannels.size(); i++) {
            Channel channel = displayChannels.get(i);
            if (channel != null && channel.getViewType() == 4) {
                return i;
            }
        }
        return displayChannels.size();
    }
    @Override
    public int getItemCount() {
        return this.displayChannels.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position > displayChannels.size() - 1) {
            return -1;
        }
        // The view type is read from the Channel stored at that position, whether it is a header
        // or a real channel.
        return displayChannels.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // 创建子订阅频道类型
            case 1:
                View item = LayoutInflater.from(this.context).inflate(R.layout.subscription_channel_mysub_item, parent, false);
                final ChannelViewHolder holder = new ChannelViewHolder(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // getAdapterPosition can be -1 while layout updates are pending, and
                        // onItemClick's lower-bound check rejects that value.
                        onItemClick(holder.getAdapterPosition());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        NBSActionInstrumentation.onLongClickEventEnter(v, this);
                        // A long press first enters edit mode if needed, then asks for a drag,
                        // which startDrag still refuses for fixed or out-of-range rows. Returning
                        // true consumes the event.
                        if (!editMode) {
                            toggleEditMode();
                        }
                        startDrag(holder);
                        NBSActionInstrumentation.onLongClickEventExit();
                        return true;
                    }
                });
                viewHolder = holder;
                break;
            // 创建置顶header及推荐、更多标题
            case 0:
            // The three header kinds share one layout. bindTopHeader shows the edit button only
            // for type 0.
            case 2:
            case 4:
                View topItem = LayoutInflater.from(this.context).inflate(R.layout.subscription_channel_top_item, parent, false);
                final TopHeaderViewHolder topHeaderViewHolder = new TopHeaderViewHolder(topItem);
                topHeaderViewHolder.editButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        toggleEditMode();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                viewHolder = topHeaderViewHolder;
                break;
            // 创建newType 3 推荐订阅类型
            // 创建newType 5 更多类型
            case 3:
            case 5:
                View channelItem = LayoutInflater.from(this.context).inflate(R.layout.subscription_channel_more_item, parent, false);
                final MoreViewHolder moreViewHolder = new MoreViewHolder(channelItem);
                moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // With 50 or more subscribed channels the click shows a toast and nothing
                        // moves.
                        if (isSubscribedFull()) {
                            new SafeToast(context).showShortRes(R.string.subscribe_add_fail);
                        } else {
                            // The parent passed to onCreateViewHolder is the RecyclerView itself,
                            // so the cast holds. The position is read at click time.
                            animateSubscribe(moreViewHolder.getAdapterPosition(), (RecyclerView) parent);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                viewHolder = moreViewHolder;
                break;
            // 查看更多类型
            default:
                View moreButtonItem = LayoutInflater.from(this.context).inflate(R.layout.subscription_channel_more_item, parent, false);
                final MoreViewHolder moreButtonHolder = new MoreViewHolder(moreButtonItem);
                moreButtonHolder.itemView.setOnClickListener(v -> reloadAfterEdit(v));
                viewHolder = moreButtonHolder;
                break;
        }
        return viewHolder;
    }

    private void reloadAfterEdit(View v) {
        // Reloads only outside edit mode and only once, because refreshing is set before refresh.
        // That setting makes buildDisplayList show every more channel and drop the view-more row.
        if (!editMode && !refreshing) {
            refreshing = true;
            refresh();
            if (listener != null) {
                listener.onUpdateStart();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position > displayChannels.size() - 1) {
            return;
        }
        Channel channel = displayChannels.get(position);
        if (channel == null) {
            return;
        }
        // 顶部header
        if (holder instanceof TopHeaderViewHolder) {
            // getItemViewType(position) returns this same channel's view type, so bindTopHeader
            // receives 0, 2 or 4.
            bindTopHeader(getItemViewType(position), (TopHeaderViewHolder) holder, channel.getName());
        } else if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            bindChannelItem(channel, channelHolder.text, channelHolder.icon);
            // Fixed channels never show a delete icon and keep the highlight color, whether or not
            // edit mode is on.
            if (channel.getIsFixed() == 1) {
                channelHolder.deleteIcon.setVisibility(View.GONE);
                channelHolder.text.setTextColor(ContextCompat.getColor(context, R.color.day_F54343_night_D33939));
            } else {
                if (editMode) {
                    channelHolder.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    channelHolder.deleteIcon.setVisibility(View.GONE);
                }
                channelHolder.text.setTextColor(ContextCompat.getColor(context, R.color.day_212223_night_CFCFD1));
            }
        } else if (holder instanceof MoreViewHolder) {
            MoreViewHolder moreHolder = (MoreViewHolder) holder;
            bindChannelItem(channel, moreHolder.text, moreHolder.icon);
            // 查看更多
            if (channel.getViewType() == 6) {
                if (editMode) {
                    moreHolder.text.setTextColor(ContextCompat.getColor(context, R.color.day_4DF54343_night_4DD33939));
                } else {
                    moreHolder.text.setTextColor(ContextCompat.getColor(context, R.color.day_F54343_night_D33939));
                }
                moreHolder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_subscription_more_btn));
            }
        }
    }

    /**
     * Builds one styled string: the header name in dark text at sub_top_text_size, followed by a
     * tip in grey at 12dp. For a 4-character name the spans cover [0,4) and [4,end). For a view
     * type other than 0, 2 or 4 the tip is empty, so the grey spans cover an empty range.
     */
    private void bindTopHeader(int viewType, TopHeaderViewHolder holder, String name) {
        String okText = "";
        if (viewType == 0) {
            if (editMode) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setText(context.getString(R.string.finish_mysub));
                okText = context.getResources().getString(R.string.sub_tip_edit);
            } else {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setText(context.getString(R.string.edit_mysub));
                okText = context.getResources().getString(R.string.sub_tip);
            }
        } else if (viewType == 2 || viewType == 4) {
            holder.editButton.setVisibility(View.GONE);
            okText = context.getResources().getString(R.string.more_tip);
        }
        SpannableString spannableString = new SpannableString(name + okText);
        int colorBlack = ContextCompat.getColor(context, R.color.day_212223_night_CFCFD1);
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(colorBlack);
        spannableString.setSpan(highlightSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.sub_top_text_size);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, false);
        spannableString.setSpan(sizeSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int colorGrey = ContextCompat.getColor(context, R.color.day_9E9E9E_night_626266);
        highlightSpan = new ForegroundColorSpan(colorGrey);
        spannableString.setSpan(highlightSpan, name.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        sizeSpan = new AbsoluteSizeSpan(textSize, false);
        spannableString.setSpan(sizeSpan, name.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.descText.setText(spannableString);
    }

    private void bindChannelItem(Channel channel, TextView text, ImageView icon) {
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.sub_item_text_size);
        int minTextSize = context.getResources().getDimensionPixelOffset(R.dimen.sub_item_min_text_size);
        if (!TextUtils.isEmpty(channel.getName())) {
            text.setText(channel.getName());
            // Names of four or more characters use the smaller size. A 3-character name keeps the
            // normal size, and an empty name leaves the text view as it was.
            if (channel.getName().length() >= 4) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        // Edit mode hides the badge. Otherwise hot takes precedence over new, so a channel flagged
        // both shows only the hot icon.
        if (editMode) {
            icon.setVisibility(View.GONE);
        } else if (channel.getIsHot() == 1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.subscription_hot);
        } else if (channel.getIsNew() == 1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.subscription_new);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    private void toggleEditMode() {
        editMode = !editMode;
        // A full rebind is needed because edit mode changes delete icons, badges, header button
        // text and view-more colors across every section.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onUpdateComplete(editMode);
        }
    }

    /**
     * Adds a bitmap snapshot of draggedView to parent as an overlay, for animateToPosition to
     * move. The left margin is the view's screen x, and the top margin is its screen y minus the
     * RecyclerView's screen y.
     */
    private ImageView createDragImage(ViewGroup parent, RecyclerView recyclerView, View draggedView) {
        // 获取用户拖拽频道长按的背景图
        draggedView.destroyDrawingCache();
        draggedView.setDrawingCacheEnabled(true);
        ImageView mDragImageView = new ImageView(recyclerView.getContext());
        // 克隆图片，防止draggedView销毁它的getDrawingCache()
        Bitmap bitmap = Bitmap.createBitmap(draggedView.getDrawingCache());
        mDragImageView.setImageBitmap(bitmap);
        draggedView.setDrawingCacheEnabled(false);
        int[] mLocation = new int[2];
        draggedView.getLocationOnScreen(mLocation);
        int[] recyclerLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // topMargin默认距屏幕上方修正
        mLayoutParams.setMargins(mLocation[0], mLocation[1] - recyclerLocation[1], 0, 0);
        parent.addView(mDragImageView, mLayoutParams);
        return mDragImageView;
    }

    /**
     * 拖拽动画，Item从当前位置移动至position位置
     */
    private void animateToPosition(RecyclerView recyclerView, View view, float positionX, float positionY) {
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        if (parent != null && view != null) {
            final ImageView mDragImageView = createDragImage(parent, recyclerView, view);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, positionX - view.getLeft(),
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, positionY - view.getTop() + view.getHeight());
            translateAnimation.setDuration(360);
            translateAnimation.setFillAfter(true);
            view.setVisibility(View.INVISIBLE);
            mDragImageView.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parent.removeView(mDragImageView);
                    // The row is made visible again only if it is still in the state this method
                    // left it in.
                    if (view.getVisibility() == View.INVISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void startDrag(ChannelViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Only rows before the recommend boundary, which are the subscribed rows, can be dragged,
        // and fixed channels never move.
        if (position < 0 || position > findRecommendHeaderPosition() - 1) {
            return;
        }
        Channel channel = this.displayChannels.get(position);
        if (channel == null || channel.getIsFixed() == 1) {
            return;
        }
        this.touchHelper.startDrag(holder);
    }

    /**
     * 我的订阅
     */
    private void onItemClick(int position) {
        // In edit mode a subscribed-row click unsubscribes. Otherwise the listener's
        // onChannelAdded receives the channel.
        if (position < 0 || position > findRecommendHeaderPosition() - 1) {
            return;
        }
        Channel channel = this.displayChannels.get(position);
        if (editMode) {
            unsubscribe(position);
        } else {
            if (this.listener != null) {
                this.listener.onChannelAdded(channel);
            }
        }
    }

    private void animateSubscribe(int position, RecyclerView parent) {
        // Accepts only positions at or after the boundary, which are the recommend and more
        // sections.
        if (position < findRecommendHeaderPosition() || position > getItemCount()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // This is the last subscribed row, the one whose cell the new channel will follow.
        View recommendView = layoutManager.findViewByPosition(findRecommendHeaderPosition() - 1);
        // 目标视图不在列表中时只更新数据，不做动画
        if (recommendView != null && parent.indexOfChild(recommendView) >= 0) {
            int toX = recommendView.getLeft();
            int toY = recommendView.getTop();
            int recommendViewPosition = findRecommendHeaderPosition();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // 最后一个订阅项位于行首时，取其后一项的位置
            if ((recommendViewPosition - 1) % spanCount == 0) {
                View targetView = layoutManager.findViewByPosition(recommendViewPosition);
                if (targetView != null) {
                    toX = targetView.getLeft();
                    toY = targetView.getTop();
                }
            } else {
                // Otherwise the target is the cell one column to the right of the last subscribed
                // row.
                toX += recommendView.getWidth();
                int lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (lastVisibleItemPosition == (getItemCount() - 1)) {
                    // For example, with last visible 19 = itemCount-1, boundary 9 and both flags
                    // 1, 19-9-1-1 = 8 and 8%4 is 0, so the target y is adjusted for a spanCount of
                    // 4.
                    int position_less = lastVisibleItemPosition - findRecommendHeaderPosition() - hasRecommendHeader - hasMoreHeader;
                    if (position_less % spanCount == 0) {
                        int firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition == 0) {
                            int firstCompletelyVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            if (firstCompletelyVisibleItemPosition != 0) {
                                // When row 0 is partly scrolled off, y is shifted by its hidden
                                // amount. For example, child top -30 with padding 0 adds 30.
                                toY += -parent.getChildAt(0).getTop() - parent.getPaddingTop();
                            }
                        } else {
                            toY += recommendView.getHeight();
                        }
                    }
                }
            }
            // This can be null when the row is not laid out. animateToPosition then does nothing.
            View subscriptionView = layoutManager.findViewByPosition(position);
            animateToPosition(parent, subscriptionView, toX, toY);
        }
        // The data moves right away, whether or not the animation runs, while the overlay is still
        // playing.
        subscribe(position);
    }

    /**
     * 取消订阅
     */
    private void unsubscribe(int position) {
        if (position < 0 || position > findRecommendHeaderPosition() - 1) {
            return;
        }
        Channel channel = this.displayChannels.get(position);
        // Only real subscribed channels can be removed, and fixed ones never are.
        if (channel.getViewType() != 1) {
            return;
        }
        if (channel.getIsFixed() == 1) {
            return;
        }
        this.subscribedChannels.remove(channel);
        // Clears the new flag, so a re-added channel's badge state starts fresh.
        if (channel.getIsNew() == 1) {
            channel.setIsNew(0);
        }
        this.displayChannels.remove(position);
        int addedHeaderPosition = -1;
        // Channels whose isFrom is not 1 and which are not head channels go back to the top of the
        // more section. Any other channel is dropped from the display.
        if (channel.getIsFrom() != 1 && !ChannelFragmentFactory.isHeadChannel(channel)) {
            // If the more header is gone, it is recreated, and because none exists the position
            // lookup appends it.
            if (hasMoreHeader == 0) {
                addedHeaderPosition = findMoreHeaderPosition();
                addHeader(context.getResources().getString(R.string.more_channel), 4, addedHeaderPosition);
            }
            this.moreChannels.add(0, channel);
            channel.setViewType(5);
            // The channel lands directly after the more header, matching moreChannels.add(0, ...).
            // With the header at 12 after the removal, the channel goes to 13.
            displayChannels.add(findMoreHeaderPosition() + hasMoreHeader, channel);
        }
        if (channel.getIsFrom() != 1 && !ChannelFragmentFactory.isHeadChannel(channel)) {
            this.channelManager.moveToMoreChannel(channel);
            // A new header is told as inserted over the channel, which moved to the old list's end.
            notifyItemMoved(position, addedHeaderPosition >= 0 ? addedHeaderPosition : findMoreHeaderPosition() + hasMoreHeader);
            if (addedHeaderPosition >= 0) {
                notifyItemInserted(addedHeaderPosition);
            }
        } else {
            // The manager drops the channel from the default set, and the row just disappears.
            this.channelManager.removeFromDefault(channel, null);
            notifyItemRemoved(position);
        }
        this.channelManager.logDefaultChannels(TAG);
        if (this.listener != null) {
            this.listener.onChannelUpdated(channel);
        }
    }

    /**
     * 我的订阅位置上移
     */
    private void subscribe(int position) {
        Channel channel = this.displayChannels.get(position);
        int channelType = channel.getViewType();
        // Only recommended (3) and more (5) channels can be subscribed. Header and view-more rows
        // return here.
        if (channelType == 3) {
            this.recommendChannels.remove(channel);
        } else if (channelType == 5) {
            this.moreChannels.remove(channel);
        } else {
            return;
        }
        this.subscribedChannels.add(channel);
        if (channel.getIsNew() == 0) {
            channel.setIsNew(1);
        }
        this.displayChannels.remove(position);
        int headerPosition = -1;
        // A section header is removed only when its list empties. moreChannels also holds the
        // view-more row, so the more header stays while that row exists.
        if (channelType == 3 && recommendChannels.isEmpty() && hasRecommendHeader == 1) {
            headerPosition = findRecommendHeaderPosition();
            displayChannels.remove(headerPosition);
            hasRecommendHeader = 0;
        } else if (channelType == 5 && moreChannels.isEmpty() && hasMoreHeader == 1) {
            headerPosition = findMoreHeaderPosition();
            displayChannels.remove(headerPosition);
            hasMoreHeader = 0;
        }
        channel.setViewType(1);
        // The channel is inserted at the current boundary, so it becomes the last subscribed row.
        // If the recommend header was just removed, the boundary falls back to the more header.
        displayChannels.add(findRecommendHeaderPosition(), channel);
        ContentValues values = new ContentValues();
        values.put("ch_type", "default_channel");
        // The is_from column is 1 for channels taken from the recommended section and 0 for those
        // from more.
        values.put("is_from", channelType == 3 ? 1 : 0);
        values.put("is_new", 1);

        values.put("channel_order", this.channelManager.getDefaultChannelCount());
        this.channelManager.updateByChannelId(channel.getId(), values);
        this.channelManager.logDefaultChannels(TAG);
        // For example, a channel taken from 15 with the boundary at 9 is inserted at 9, the
        // boundary becomes 10, and notifyItemMoved(15, 9) is reported.
        notifyItemMoved(position, findRecommendHeaderPosition() - 1);
        // The channel lands before the removed header's place, so that header row is one further on.
        if (headerPosition >= 0) {
            notifyItemRemoved(headerPosition + 1);
        }
        if (this.listener != null) {
            this.listener.onChannelRemoved(channel);
        }
    }

    private boolean isSubscribedFull() {
        // Caps the subscribed section at 50 channels. The click handler checks this before
        // animateSubscribe.
        return this.subscribedChannels.size() >= 50;
    }

    @Override
    public void onPositionChanged(int fromPosition, int toPosition) {
        // Only subscribed rows move, and a fixed target row blocks the move.
        Channel channel = this.displayChannels.get(fromPosition);
        if (channel.getViewType() != 1) {
            return;
        }
        Channel toChannel = this.displayChannels.get(toPosition);
        if (toChannel != null && toChannel.getIsFixed() == 1) {
            return;
        }
        this.subscribedChannels.remove(channel);
        // Display index 0 is the top header, so display position p maps to subscribed index p-1. A
        // drag to display 2 inserts at subscribed index 1.
        this.subscribedChannels.add(toPosition - 1, channel);
        this.displayChannels.remove(fromPosition);
        this.displayChannels.add(toPosition, channel);
        // Every subscribed channel's order is rewritten to its list index before the whole list is
        // persisted.
        for (int i = 0; i < this.subscribedChannels.size(); i++) {
            this.subscribedChannels.get(i).setOrder(i);
        }
        this.channelManager.updateChannelOrders(this.subscribedChannels);
        this.channelManager.logDefaultChannels(TAG);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Holder for subscribed rows (type 1). Its RefreshCallback methods do nothing.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder implements RefreshCallback {

        TextView text;
        ImageView icon;
        ImageView deleteIcon;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.subscription_item_text);
            this.icon = itemView.findViewById(R.id.subscription_item_icon);
            this.deleteIcon = itemView.findViewById(R.id.subscription_del_icon);
        }

        @Override
        public void onRefreshStart() {
        }

        @Override
        public void onRefreshEnd() {
        }
    }

    /**
     * Holder for recommended and more rows (types 3 and 5) and for the view-more row.
     */
    public static class MoreViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        ImageView icon;
        View background;

        public MoreViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.subscription_item_text);
            this.icon = itemView.findViewById(R.id.subscription_item_icon);
            this.background = itemView.findViewById(R.id.subscription_item_background);
        }
    }

    /**
     * Holder for header rows of types 0, 2 and 4. The edit button is shown only on type 0.
     */
    public static class TopHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView descText;
        public TextView editButton;

        public TopHeaderViewHolder(View view) {
            super(view);
            this.descText = (TextView) view.findViewById(R.id.desc_channel);
            this.editButton = (TextView) view.findViewById(R.id.edit_channel);
        }
    }

    /**
     * Empties every list and notifies. The header flags keep their values.
     */
    public void clearAll() {
        this.subscribedChannels.clear();
        this.recommendChannels.clear();
        this.moreChannels.clear();
        this.otherChannels.clear();
        this.displayChannels.clear();
        notifyDataSetChanged();
    }
}
