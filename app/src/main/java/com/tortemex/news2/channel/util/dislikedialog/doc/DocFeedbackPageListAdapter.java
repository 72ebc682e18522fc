package com.tortemex.news2.channel.util.dislikedialog.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ConfigurationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons of an article's dislike page as check boxes; getCheckedReasons gives the checked
 * ones in list order. With lastItemOpensPage set, the last row is no check box choice: a tap on
 * it goes to the listener (the page with the input box).
 */
public class DocFeedbackPageListAdapter extends RecyclerView.Adapter<DocFeedbackPageListAdapter.ReasonHolder> {

    public interface OnLastItemClickListener {
        void onLastItemClick();
    }

    private final List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reasons;
    private final boolean[] checked;
    private final boolean lastItemOpensPage;
    private final OnLastItemClickListener lastItemClickListener;

    public DocFeedbackPageListAdapter(List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reasons,
                                      boolean lastItemOpensPage, OnLastItemClickListener listener) {
        this.reasons = reasons != null ? reasons : new ArrayList<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean>();
        this.checked = new boolean[this.reasons.size()];
        this.lastItemOpensPage = lastItemOpensPage;
        this.lastItemClickListener = listener;
    }

    public List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> getCheckedReasons() {
        List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> items = new ArrayList<>();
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
        holder.checkBox.setText(reasons.get(index).getTitle());
        holder.checkBox.setChecked(checked[index]);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastItemOpensPage && index == reasons.size() - 1) {
                    ((CheckBox) v).setChecked(false);
                    if (lastItemClickListener != null) {
                        lastItemClickListener.onLastItemClick();
                    }
                    return;
                }
                checked[index] = ((CheckBox) v).isChecked();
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
