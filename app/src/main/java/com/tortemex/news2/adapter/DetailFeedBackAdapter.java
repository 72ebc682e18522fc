package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback reasons of an article as a grid of check boxes. selectedItems holds the checked
 * reasons in the order they were checked; the commit view is marked selected while any is checked.
 */
public class DetailFeedBackAdapter extends RecyclerView.Adapter<DetailFeedBackAdapter.ItemHolder> {

    public ArrayList<String> selectedItems = new ArrayList<>();

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private TextView commitView;

    public DetailFeedBackAdapter(Context context) {
        this.context = context;
    }

    public void setCommitView(TextView commitView) {
        this.commitView = commitView;
        updateCommitView();
    }

    public void addItems(List<String> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    private void updateCommitView() {
        if (commitView != null) {
            commitView.setSelected(!selectedItems.isEmpty());
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.negative_feedback_reason_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final String item = items.get(position);
        holder.checkBox.setText(item);
        holder.checkBox.setChecked(selectedItems.contains(item));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                } else {
                    selectedItems.remove(item);
                }
                updateCommitView();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ItemHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_reason);
        }
    }
}
