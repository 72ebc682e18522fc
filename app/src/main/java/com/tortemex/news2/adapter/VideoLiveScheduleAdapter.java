/*
 * Lists a live channel's program schedule as rows of start time and title. Rows before the current
 * program are coloured as past, and the current row shows a status view. The current index comes
 * from setCurrentPosition and defaults to 0, so with no call every row is styled as upcoming and
 * the first row is marked. The schedule list must be non-null, since getItemCount reads its size
 * directly.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoLiveScheduleUnit;

import java.util.ArrayList;

public class VideoLiveScheduleAdapter extends RecyclerView.Adapter<VideoLiveScheduleAdapter.ScheduleHolder> {
    private Context context;
    private int currentPosition;
    private ArrayList<VideoLiveScheduleUnit.ScheduleBean> schedules;

    public VideoLiveScheduleAdapter( Context context, ArrayList<VideoLiveScheduleUnit.ScheduleBean> schedules) {
        this.context = context;
        this.schedules = schedules;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScheduleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {
        bindScheduleHolder(holder,position);
    }

    public ScheduleHolder createScheduleHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // RecyclerView supplies default params.
        View view = LayoutInflater.from(context).inflate(R.layout.video_live_shcedule_item_layout, null);
        return new ScheduleHolder(view);
    }

    public void bindScheduleHolder(ScheduleHolder holder, int position) {
        TypedValue typedValue = new TypedValue();
        // Only rows strictly before the current index are dimmed. Example with current index 3:
        // rows 0 to 2 are dimmed, rows 3 onward use the normal colour, and only row 3 shows the
        // status view.
        if (position < currentPosition) {
            int color = ContextCompat.getColor(context, R.color.day_727272_night_5C5C5C);
            holder.timeView.setTextColor(color);
            holder.nameView.setTextColor(color);
        } else {
            int color = ContextCompat.getColor(context, R.color.day_1A1A1A_night_F8F8F8);
            holder.timeView.setTextColor(color);
            holder.nameView.setTextColor(color);
        }
        // getStartTime returns null for an empty raw time, which the TextView shows as blank.
        holder.timeView.setText(schedules.get(position).getStartTime());
        holder.nameView.setText(schedules.get(position).getProgramTitle());
        if (position == currentPosition) {
            holder.statusView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the status view's space reserved, so row layout
            // does not shift between current and other rows.
            holder.statusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }


    /**
     * Does not refresh the list; the caller must notify the adapter for the new styling to appear.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    class ScheduleHolder extends RecyclerView.ViewHolder{
        public TextView timeView;
        public TextView nameView;
        public TextView statusView;

        public ScheduleHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.schedule_time);
            nameView = itemView.findViewById(R.id.schedule_name);
            statusView = itemView.findViewById(R.id.schedule_status);
        }
    }

}
