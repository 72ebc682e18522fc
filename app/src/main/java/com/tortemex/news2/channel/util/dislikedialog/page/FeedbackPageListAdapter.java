package com.tortemex.news2.channel.util.dislikedialog.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons of a dislike page as check boxes; getCheckedItems gives the checked ones in list
 * order, and the listener hears every change.
 */
public class FeedbackPageListAdapter extends RecyclerView.Adapter<FeedbackPageListAdapter.ReasonHolder> {

    private final List<String> reasons;
    private final boolean[] checked;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public FeedbackPageListAdapter(List<String> reasons) {
        this.reasons = reasons != null ? reasons : new ArrayList<String>();
        this.checked = new boolean[this.reasons.size()];
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public ArrayList<String> getCheckedItems() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < reasons.size(); i++) {
            if (checked[i]) {
                items.add(reasons.get(i));
            }
        }
        return items;
    }

    @NonNull
    @Override
    public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.negative_feedback_reason_item, parent, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonHolder holder, int position) {
        final int index = position;
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(reasons.get(index));
        holder.checkBox.setChecked(checked[index]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked[index] = isChecked;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ReasonHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_reason);
        }
    }
}
