/*
 * Drives the topic page's middle tab strip, one row per TabItem. The selected tab gets the strong
 * color, fake bold text and a visible underline, while the others are muted with the underline
 * hidden. setTabs replaces the list and setSelectedIndex moves the highlight, and each of them
 * redraws every row. Clicks are only reported through TabClickListener: the adapter never changes
 * selectedIndex itself, so the caller must call setSelectedIndex in response. indexOf maps a title
 * back to its position.
 */
package com.tortemex.news2.new_topic.tab;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import unnamed.TabItem;

/**
 * 专题页面中间tab栏布局 recycleView
 * tab点击回调Interface TabClickListener
 * com.tortemex.news2.new_topic.tab.TopicTabRecycleAdapter
 */
public class TopicTabRecycleAdapter extends RecyclerView.Adapter<TopicTabRecycleAdapter.TabViewHolder> {

    private List<TabItem> tabs;
    /**
     * Starts at 0, so the first tab is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private TabClickListener clickListener;

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        TabViewHolder viewHolder = new TabViewHolder(view);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_tab_title);
        viewHolder.selectedLine = view.findViewById(R.id.selected_line);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, int position) {
        final TabItem item = tabs.get(position);
        String title;
        // A positive maxLength shortens the shown title with StringUtil.subString(title, 0,
        // maxLength); zero or negative shows it whole, and the click callback still gets the full
        // title.
        if (item.getMaxLength() > 0) {
            title = StringUtil.subString(item.getTitle(), 0, item.getMaxLength());
        } else {
            title = item.getTitle();
        }
        holder.titleView.setText(title);
        TextPaint paint = holder.titleView.getPaint();
        if (selectedIndex == position) {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), R.color.day_212223_night_CFCFD1));
            holder.selectedLine.setVisibility(View.VISIBLE);
            paint.setFakeBoldText(true);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), R.color.day_757575_night_84848A));
            holder.selectedLine.setVisibility(View.INVISIBLE);
            paint.setFakeBoldText(false);
        }

        // The listener is captured at bind time and setOnTabClickListener does not redraw, so rows
        // bound before a listener is set report no clicks until they are bound again.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // getAdapterPosition gives the row's position when tapped, not the position it
                    // had when bound.
                    clickListener.onTabClick(item.getTitle(), holder.getAdapterPosition());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    public void setTabs(List<TabItem> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // Only the upper bound is clamped: with 5 tabs an index of 7 becomes 4, while negative
        // values pass through unchanged; tabs must be set first.
        this.selectedIndex = index > tabs.size() - 1 ? tabs.size() - 1 : index;
        notifyDataSetChanged();
    }


    /**
     * Returns the first tab whose full, untruncated title equals the argument; an empty title, no
     * tabs or no match give -1.
     */
    public int indexOf(String title) {
        if (TextUtils.isEmpty(title) || tabs == null) {
            return -1;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (title.equals(tabs.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.clickListener = listener;
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View selectedLine;

        TabViewHolder(View view) {
            super(view);
        }
    }

    public interface TabClickListener {
        void onTabClick(String tabTitle, int index);
    }
}
