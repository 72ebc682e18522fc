/*
 * Keeps the flow layout holding the interest labels and the title text of a recommendation row,
 * both looked up once in initViews.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.IfengFlowLayout;

public class RecommendInterestLabelViewHolder extends BaseChannelViewHolder {

    public IfengFlowLayout labelView;

    public TextView labelTitle;

    public RecommendInterestLabelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        labelView = (IfengFlowLayout) itemView.findViewById(R.id.LabelView);
        labelTitle = (TextView) itemView.findViewById(R.id.recommend_label_title);
    }

    /**
     * Returns the same public labelView field, which stays null until initViews has run.
     */
    public IfengFlowLayout getLabelView() {
        return labelView;
    }
}
