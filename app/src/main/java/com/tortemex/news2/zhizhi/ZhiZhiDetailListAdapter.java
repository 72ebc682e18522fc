/*
 * Binds a detail list of audio items. Each row shows a title, an animated wave while its item
 * plays, and a right-hand icon for the cached, caching, locked or cacheable state, using day or
 * night drawables chosen by AppConfig.nightMode. Taps on the cache area and on the row go to a
 * CacheClickListener and an ItemClickListener set by the page, but only for items that are not
 * locked. Binding records the playing row in playingPosition, and the row click passes that value
 * on.
 */
package com.tortemex.news2.zhizhi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.CacheClickListener;
import com.bumptech.glide.Glide;
import unnamed.ItemClickListener;

public class ZhiZhiDetailListAdapter extends RecyclerView.Adapter<ZhiZhiDetailListAdapter.DetailListHolder> {
    private Context context;
    private ArrayList<AudioItem> items;

    private CacheClickListener cacheClickListener;
    private ItemClickListener itemClickListener;
    /**
     * Layout position of the last bound row whose item was playing, or -1 until one is bound;
     * binding a non-playing row never clears it.
     */
    private int playingPosition = -1;

    /**
     * Stores the caller's list as is, so changes made there show once the adapter is notified.
     */
    public ZhiZhiDetailListAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCacheClickListener(CacheClickListener listener) {
        this.cacheClickListener = listener;
    }

    @Override
    public DetailListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_zhizhi_detail_list_item, viewGroup, false);
        return new DetailListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DetailListHolder holder, final int position) {
        final AudioItem item = items.get(position);
        if (item != null) {
            if (item.isPlaying()) {
                holder.playStateView.setVisibility(View.VISIBLE);
                // Starts the wave only when a GifDrawable is already in the view as this line
                // runs.
                Glide.with(context).asGif().load(R.drawable.img_fm_play_wave_detail).into(holder.playStateView);
                if (holder.playStateView.getDrawable() instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) holder.playStateView.getDrawable();
                    gifDrawable.start();
                }
                playingPosition = holder.getLayoutPosition();
            } else {
                // Stopping and clearing the GIF keeps a recycled row from animating for an item
                // that is not playing.
                holder.playStateView.setVisibility(View.INVISIBLE);
                Drawable drawable = holder.playStateView.getDrawable();
                if (drawable != null && drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    gifDrawable.stop();
                    holder.playStateView.setImageDrawable(null);
                }
            }
            // Cached takes precedence over caching, and both over the lock check; only the caching
            // state shows the text view instead of the icon.
            if (item.isCached()) {
                if (AppConfig.nightMode) {
                    holder.downloadStateView.setVisibility(View.GONE);
                    holder.downloadIconView.setVisibility(View.VISIBLE);
                    holder.downloadIconView.setImageResource(R.drawable.img_fm_do_audio_cached_night);
                } else {
                    holder.downloadStateView.setVisibility(View.GONE);
                    holder.downloadIconView.setVisibility(View.VISIBLE);
                    holder.downloadIconView.setImageResource(R.drawable.img_fm_do_audio_cached_day);
                }
            } else if (item.isCaching()) {
                holder.downloadStateView.setVisibility(View.VISIBLE);
                holder.downloadIconView.setVisibility(View.GONE);
            } else {
                int method = item.getIsBuy();
                int free = item.getFree();
                holder.downloadStateView.setVisibility(View.GONE);
                holder.downloadIconView.setVisibility(View.VISIBLE);
                // An item counts as locked when free is 1 and isBuy is 0; for example, free=1 with
                // isBuy=0 shows the lock, while free=0 or isBuy=1 shows the cache icon.
                if (free == 1 && method == 0) {
                    if (AppConfig.nightMode) {
                        holder.downloadIconView.setImageResource(R.drawable.fm_state_locked_night);
                    } else {
                        holder.downloadIconView.setImageResource(R.drawable.fm_state_locked_day);
                    }
                } else {
                    if (AppConfig.nightMode) {
                        holder.downloadIconView.setImageResource(R.drawable.img_fm_do_audio_cache_night);
                    } else {
                        holder.downloadIconView.setImageResource(R.drawable.img_fm_do_audio_cache_day);
                    }
                }
            }
            holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());

            holder.cacheStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (cacheClickListener != null) {
                        int method = item.getIsBuy();
                        int free = item.getFree();
                        // locked items (not bought and not free) ignore clicks
                        if (method != 0 || free != 1) {
                            // Reads the layout position at tap time and always passes 0 as the
                            // second argument.
                            int pos = holder.getLayoutPosition();
                            cacheClickListener.onCacheClick(pos, 0, holder.cacheStateLayout);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (itemClickListener != null) {
                        int method = item.getIsBuy();
                        int free = item.getFree();
                        // Same lock test as the cache click, so free=1 with isBuy=0 drops the tap.
                        // Otherwise the listener gets the tapped position and the last playing
                        // position, for example (v, 4, 1) when row 1 was bound as playing.
                        if (method != 0 || free != 1) {
                            int pos = holder.getLayoutPosition();
                            itemClickListener.onItemClick(v, pos, playingPosition);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views; downloadStateView and downloadIconView take turns being visible
     * according to cache state.
     */
    public static class DetailListHolder extends RecyclerView.ViewHolder {
        private ImageView playStateView;
        private TextView titleView;
        private ImageView downloadIconView;
        private TextView downloadStateView;
        private View cacheStateLayout;

        public DetailListHolder(@NonNull View itemView) {
            super(itemView);
            playStateView = itemView.findViewById(R.id.gif_img_play_state);
            titleView = itemView.findViewById(R.id.txt_fm_title);

            cacheStateLayout = itemView.findViewById(R.id.layout_cache_state);
            downloadIconView = itemView.findViewById(R.id.img_fm_download_right);
            downloadStateView = itemView.findViewById(R.id.txt_fm_download_state);
        }
    }
}
