/*
 * Drives a selectable list of audio items for batch caching, where each row shows a poster, title,
 * time, date, a checkbox and a play toggle on the thumbnail. Binding, the checkbox and row clicks,
 * and selectAll all keep two things in step: each item's checked flag and the selectedPositions
 * map, which getSelectedPositions hands out. Cached items are shown disabled and their positions
 * are dropped from the map. Thumbnail taps run togglePlay, which tracks one playing row through
 * playingPosition and the paused flag, and only changes icons, item flags and toasts.
 */
package com.tortemex.news2.zhizhi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CollectionUtils;
import unnamed.DateUtil;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.SafeToast;

public class ZhiZhiBatchCacheAdapter extends RecyclerView.Adapter<ZhiZhiBatchCacheAdapter.BatchCacheHolder> {
    private Context context;
    private ArrayList<AudioItem> items = new ArrayList<>();
    /**
     * Each key maps to itself, so the map is used as a set of selected adapter positions.
     */
    private HashMap<Integer, Integer> selectedPositions = new HashMap<>();
    /**
     * Position of the row last started by togglePlay, or -1 before any; pausing leaves it set so
     * the same row can resume.
     */
    private int playingPosition = -1;
    /**
     * Set when the row at playingPosition is paused; togglePlay reads it to choose between the
     * resume toast and the start-from-beginning toast.
     */
    private boolean paused = false;

    public ZhiZhiBatchCacheAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so both sides see the same items and
        // their checked, cached and playing flags.
        this.items = items;
    }

    @Override
    public BatchCacheHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_zhizhi_batch_cache, parent, false);
        return new BatchCacheHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BatchCacheHolder holder, final int position) {
        // A null item skips all view setup but its row still gets the click listeners below.
        final AudioItem item = items.get(position);
        if (item != null) {
            String posterUrl = item.getFocusPoster();
            ImageLoader.load(new ImageLoadOption.Builder(context, posterUrl)
                    .placeholder(R.drawable.app_load_default_normal)
                    .error(R.drawable.app_load_default_normal)
                    .into(holder.thumbnailView)
                    .build());
            String title = item.getTitle();
            holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);

            String time = item.getUpdateTime();
            // With no update time, the one-argument DateUtil.format overload fills both fields;
            // otherwise both come from the item's own time string.
            if (TextUtils.isEmpty(time)) {
                holder.timeView.setText(DateUtil.format("HH:mm"));
                holder.dateView.setText(DateUtil.format("MM-dd"));
            } else {
                holder.timeView.setText(DateUtil.format(time, "HH:mm"));
                holder.dateView.setText(DateUtil.format(time, "yyyy-MM-dd", true));
            }
            // A cached item cannot be chosen: its checkbox and row are disabled, its position
            // leaves the map, and a disabled drawable replaces the selector.
            if (item.isCached()) {
                holder.checkBox.setEnabled(false);
                holder.itemView.setEnabled(false);
                removeSelection(position, true);
                holder.checkBox.setButtonDrawable(R.drawable.icon_zhizhi_item_status_disable);
            } else {
                holder.checkBox.setEnabled(true);
                holder.itemView.setEnabled(true);
                // With false this call changes nothing; updateSelection just below is what syncs
                // the map.
                removeSelection(position, false);
                holder.checkBox.setButtonDrawable(R.drawable.icon_zhizhi_cache_status_selector);
                // Both branches amount to updateSelection(position, checked), so after binding
                // this position is in the map exactly when the item is checked, and a recycled row
                // bound to an unchecked item drops any old entry.
                boolean checked = item.isChecked();
                holder.checkBox.setChecked(checked);
                if (checked) {
                    updateSelection(position, checked);
                } else {
                    updateSelection(position, false);
                }
            }
            if (item.isPlaying()) {
                holder.playIconView.setImageResource(R.drawable.tag_album_state_pause);
            } else {
                holder.playIconView.setImageResource(R.drawable.tag_album_state_play);
            }
        }

        // Checkbox and whole-row clicks run the same toggle: they flip the item's flag, set the
        // checkbox to the new value so it matches the item whichever view was tapped, and update
        // the map.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean checked = items.get(position).isChecked();
                items.get(position).setChecked(!checked);
                holder.checkBox.setChecked(!checked);
                updateSelection(position, !checked);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean checked = items.get(position).isChecked();
                items.get(position).setChecked(!checked);
                holder.checkBox.setChecked(!checked);
                updateSelection(position, !checked);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only the thumbnail area plays or pauses, so tapping it leaves the selection unchanged.
        holder.thumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                togglePlay(holder, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Example: with row 2 playing, a tap on row 5 clears row 2's flag, shows the stop toast,
     * rebinds all rows, clears paused, and plays row 5 from the start. A second tap on row 5
     * pauses it and sets paused. A third tap finds playingPosition already 5, keeps paused, and
     * shows the resume toast. The item flag is flipped last in every case.
     */
    private void togglePlay(BatchCacheHolder holder, int position) {
        boolean isPlaying = items.get(position).isPlaying();
        if (isPlaying) {
            holder.playIconView.setImageResource(R.drawable.tag_album_state_play);
            SafeToast.show(context, "暂停播放");
            paused = true;
        } else {
            if (playingPosition != position) {
                if (playingPosition != -1) {
                    items.get(playingPosition).setIsPlaying(false);
                    SafeToast.show(context, "停止上次播放");
                    notifyDataSetChanged();
                }
                paused = false;
            }
            holder.playIconView.setImageResource(R.drawable.tag_album_state_pause);
            playingPosition = position;
            if (paused) {
                SafeToast.show(context, "从暂停开始播放");
            } else {
                SafeToast.show(context, "从头开始播放");
            }
            paused = false;
        }
        items.get(position).setIsPlaying(!isPlaying);
    }

    /**
     * Sorts through CollectionUtils.sortKeys and returns the adapter's own map rather than a copy,
     * so later taps keep changing what the caller holds.
     */
    public HashMap<Integer, Integer> getSelectedPositions() {
        CollectionUtils.sortKeys(selectedPositions);
        return selectedPositions;
    }

    /**
     * Adding an existing position rewrites the same entry, and removing an absent one does
     * nothing.
     */
    private void updateSelection(int position, boolean add) {
        if (add) {
            selectedPositions.put(position, position);
        } else {
            if (selectedPositions.containsKey(position))
                selectedPositions.remove(position);
        }
    }

    private void removeSelection(int position, boolean remove) {
        if (remove) {
            if (selectedPositions.containsKey(position))
                selectedPositions.remove(position);
        }
    }

    /**
     * Changes item flags and the map but does not notify the adapter, so visible checkboxes change
     * only when rows are rebound. Selecting checks every uncached item and drops cached positions;
     * for example, items [uncached, cached, uncached] leave {0=0, 2=2}. Deselecting unchecks every
     * item, cached ones included, and empties the map.
     */
    public void selectAll(boolean selected) {
        if (selected) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isCached()) {
                    items.get(i).setChecked(true);
                    selectedPositions.put(i, i);
                } else {
                    if (selectedPositions.containsKey(i)) {
                        selectedPositions.remove(i);
                    }
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
            selectedPositions.clear();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row view once per inflated layout so binding does not search the view tree
     * again.
     */
    public static class BatchCacheHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView dateView;
        TextView dateSecondaryView;
        ImageView thumbnailView;
        ImageView playIconView;
        CheckBox checkBox;
        RelativeLayout thumbnailLayout;

        public BatchCacheHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_zhizhi_item_title);
            timeView = itemView.findViewById(R.id.tv_zhizhi_item_time);
            dateView = itemView.findViewById(R.id.tv_zhizhi_item_date);
            thumbnailView = itemView.findViewById(R.id.img_zhizhi_program_thumbnail);
            checkBox = itemView.findViewById(R.id.cb_item_batch_cache);
            dateSecondaryView = itemView.findViewById(R.id.tv_zhizhi_item_date);
            thumbnailLayout = itemView.findViewById(R.id.layout_program_thumbnail);
            playIconView = itemView.findViewById(R.id.img_zhizhi_item_play_icon);
        }
    }
}
