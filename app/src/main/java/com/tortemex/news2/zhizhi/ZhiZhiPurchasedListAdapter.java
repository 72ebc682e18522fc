/*
 * Binds a list of purchased audio items and drives the play and cache controls on each row.
 * Binding fills the poster, title, time and date, picks a cache icon from the cached, caching and
 * cache-paused flags, and shows a play, pause or loading indicator from the playing and loading
 * flags. Thumbnail taps run togglePlay, which keeps one playing row in playingPosition, uses
 * pendingPlay to tell resuming from starting, and sends commands through a PlayListener. Row and
 * cache-icon taps go straight to their listeners, while resetPlaying and reverse change the shared
 * item list and rebind every row.
 */
package com.tortemex.news2.zhizhi;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import unnamed.CacheClickListener;
import unnamed.DateUtil;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.ItemClickListener;
import unnamed.PlayListener;

public class ZhiZhiPurchasedListAdapter extends RecyclerView.Adapter<ZhiZhiPurchasedListAdapter.PurchasedListHolder> {

    private ArrayList<AudioItem> items = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;
    private PlayListener playListener;
    private CacheClickListener cacheClickListener;
    /**
     * The last position recorded during binding or togglePlay. Note that the bind sets it only
     * for the playing row.
     */
    private int playingPosition = -1;
    /**
     * True after the row at playingPosition has been paused through togglePlay. A later tap on
     * that same row resumes it with the play-or-pause command, and switching rows or calling
     * resetPlaying clears it.
     */
    private boolean pendingPlay = false;
    private HashSet<Integer> selectedPositions = new HashSet<>();

    public ZhiZhiPurchasedListAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCacheClickListener(CacheClickListener listener) {
        this.cacheClickListener = listener;
    }

    /**
     * Reverses the order of the list (the page's own item list, which the adapter shares) and
     * rebinds every row.
     */
    public void reverse() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    @Override
    public PurchasedListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_zhizhi_purchased_list, parent, false);
        return new PurchasedListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PurchasedListHolder holder, final int position) {
        final AudioItem item = items.get(position);
        if (item != null) {
            String posterUrl = null;

            String audioUrl = item.getFocusPoster();
            String albumUrl = item.getPosterUrl();
            // Uses the item's focus poster and falls back to the album poster when the focus URL
            // is null or empty.
            posterUrl = TextUtils.isEmpty(audioUrl) ? albumUrl : audioUrl;

            ImageLoader.load(new ImageLoadOption.Builder(context, posterUrl)
                    .placeholder(R.drawable.app_load_default_normal)
                    .error(R.drawable.app_load_default_normal)
                    .into(holder.thumbnailView)
                    .build());
            String title = item.getTitle();
            holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            String time = item.getUpdateTime();
            // With no update time, the one-argument DateUtil.format overload fills both fields;
            // otherwise both come from the item's time string.
            if (TextUtils.isEmpty(time)) {
                holder.timeView.setText(DateUtil.format("HH:mm"));
                holder.dateView.setText(DateUtil.format("MM-dd"));
            } else {
                holder.timeView.setText(DateUtil.format(time, "HH:mm"));
                holder.dateView.setText(DateUtil.format(time, "yyyy-MM-dd", true));
            }

            // 更新离线状态状态
            if (item.isCached()) {
                // A cached item gets a disabled icon. Otherwise the icon is enabled and shows, in
                // order of precedence, caching, cache paused, or ready to cache.
                holder.cacheIconView.setEnabled(false);
                holder.cacheIconView.setImageResource(R.drawable.icon_zhizhi_item_cached);
            } else {
                holder.cacheIconView.setEnabled(true);
                if (item.isCaching()) {
                    holder.cacheIconView.setImageResource(R.drawable.icon_zhizhi_item_pause);
                } else {
                    if (item.isCachePause()) {
                        holder.cacheIconView.setImageResource(R.drawable.icon_zhizhi_item_play);
                    } else {
                        holder.cacheIconView.setImageResource(R.drawable.icon_zhizhi_item_cache);
                    }
                }
            }
            // 播放状态
            boolean playing = item.isPlaying();
            TypedValue recommendValue = new TypedValue();
            // Both indicators start hidden and any running loading animation is stopped so a
            // recycled row carries nothing over; the cast requires the loading view's background
            // to be an AnimationDrawable or null.
            holder.playStateView.setVisibility(View.GONE);
            holder.loadingIconView.setVisibility(View.GONE);
            AnimationDrawable animDrawable = (AnimationDrawable) holder.loadingIconView.getBackground();
            if (animDrawable != null && animDrawable.isRunning()) {
                animDrawable.stop();
            }
            // Only a playing row records its layout position; other rows leave playingPosition as
            // it was.
            if (playing) {
                holder.playStateView.setVisibility(View.VISIBLE);
                playingPosition = holder.getLayoutPosition();
                holder.playStateView.setImageResource(R.drawable.tag_album_state_pause);
            } else {
                holder.playStateView.setImageResource(R.drawable.tag_album_state_play);
            }
            // recommendValue is applied only when resolved, so the pause or play image chosen
            // just above is kept otherwise.
            if (recommendValue.resourceId != 0) {
                holder.playStateView.setImageResource(recommendValue.resourceId);
            }
            // Loading overrides the play state by swapping the icon for the animated spinner.
            // Otherwise the icon is made visible again, so every row that is not loading ends with
            // a visible play or pause icon, not only the playing one.
            if (item.isLoading()) {
                holder.playStateView.setVisibility(View.GONE);
                holder.loadingIconView.setVisibility(View.VISIBLE);
                if (animDrawable != null) {
                    animDrawable.start();
                }
            } else {
                holder.playStateView.setVisibility(View.VISIBLE);
                holder.loadingIconView.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reads the position at tap time and passes -1 as the listener's third argument.
                int position = holder.getLayoutPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, -1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.thumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Uses the position captured when this row was bound, as the cache-icon click
                // below also does.
                togglePlay(holder, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.cacheIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cacheClickListener != null) {
                    cacheClickListener.onCacheClick(position, -1, holder.cacheIconView);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Clears the playing flag on the recorded row, forgets that row and any pending resume, then
     * rebinds every row. After that, the next thumbnail tap sends ZZ_PLAY_NEW unless the tapped
     * item reports isPause.
     */
    public void resetPlaying() {
        if (playingPosition != -1)
            items.get(playingPosition).setIsPlaying(false);
        playingPosition = -1;
        pendingPlay = false;
        notifyDataSetChanged();
    }

    /**
     * Flips the tapped row between playing and paused, sets its icon at once, and tells
     * playListener which command to send. Pausing sends ZZ_PLAY_OR_PAUSE and sets pendingPlay but
     * keeps playingPosition. Starting a row other than playingPosition first clears the old row's
     * flag, rebinds all rows and drops pendingPlay. Example: with row 3 playing, a tap on row 3
     * pauses it, and a second tap on row 3 resumes with ZZ_PLAY_OR_PAUSE; a tap on row 6 instead
     * clears row 3 and sends ZZ_PLAY_NEW unless row 6 reports isPause.
     */
    private void togglePlay(PurchasedListHolder holder, int position) {
        boolean isPlaying = items.get(position).isPlaying();
        TypedValue typedValue = new TypedValue();
        if (isPlaying) {
            holder.playStateView.setImageResource(R.drawable.tag_album_state_play);
            if (playListener != null) {
                playListener.onPlay(position, "zz.detail.ZZ_PLAY_OR_PAUSE");
            }
            pendingPlay = true;
        } else {
            if (playingPosition != position) {
                if (playingPosition != -1) {
                    items.get(playingPosition).setIsPlaying(false);
                    notifyDataSetChanged();
                }
                pendingPlay = false;
            }
            holder.playStateView.setImageResource(R.drawable.tag_album_state_pause);
            playingPosition = position;
            if (pendingPlay) {
                if (playListener != null) {
                    playListener.onPlay(position, "zz.detail.ZZ_PLAY_OR_PAUSE");
                }
            } else if (items.get(position).isPause()) {
                if (playListener != null) {
                    playListener.onPlay(position, "zz.detail.ZZ_PLAY_OR_PAUSE");
                }
            } else {
                if (playListener != null) {
                    playListener.onPlay(position, "zz.detail.ZZ_PLAY_NEW");
                }
            }
            pendingPlay = false;
        }
        // typedValue is applied only when resolved, so the icon choice above is kept otherwise.
        if (typedValue.resourceId != 0) {
            holder.playStateView.setImageResource(typedValue.resourceId);
        }
        // The tapped item's flag flips in both branches, while the previously playing row was
        // already cleared above.
        items.get(position).setIsPlaying(!isPlaying);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views; binding casts loadingIconView's background to AnimationDrawable.
     */
    public static class PurchasedListHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView titleView;
        TextView timeView;
        TextView dateView;
        TextView playPercentView;
        ImageView cacheIconView;
        ImageView playStateView;
        ImageView loadingIconView;
        RelativeLayout thumbnailLayout;

        public PurchasedListHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_zhizhi_item_title);
            timeView = itemView.findViewById(R.id.tv_zhizhi_item_time);
            dateView = itemView.findViewById(R.id.tv_zhizhi_item_date);
            playPercentView = itemView.findViewById(R.id.tv_zhizhi_play_percent);
            thumbnailView = itemView.findViewById(R.id.img_zhizhi_program_thumbnail);
            thumbnailLayout = itemView.findViewById(R.id.layout_program_thumbnail);
            playStateView = itemView.findViewById(R.id.img_zhizhi_play_state);
            cacheIconView = itemView.findViewById(R.id.iv_zhizhi_item_cache);
            loadingIconView = itemView.findViewById(R.id.img_audio_loading);
        }
    }
}
