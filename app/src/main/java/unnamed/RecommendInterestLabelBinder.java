/*
 * Binds a block of interest labels. The item's tag strings become tappable chips in a flow layout
 * under a title. Each tap opens a search channel for that label and records a clicktab statistic
 * with the label as its id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.RecommendInterestLabelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengFlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class RecommendInterestLabelBinder extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder viewHolder, int position, Object item, Channel channel) {
        // The cast assumes createViewHolder built this holder type for this view type.
        RecommendInterestLabelViewHolder holder = (RecommendInterestLabelViewHolder) viewHolder;
        bindLabels(context, convertView, holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public RecommendInterestLabelViewHolder findHeaderLayout(View headerView) {
        return new RecommendInterestLabelViewHolder(headerView);
    }

    public void bindLabels(final Context context, View convertView, RecommendInterestLabelViewHolder holder, final int position, final Object item, Channel channel) {
        if (item != null) {
            // A non-null item that is not a ChannelItemBean throws ClassCastException here; a null
            // item leaves the view as it was.
            ChannelItemBean bean = (ChannelItemBean) item;
            ArrayList<String> labels = bean.getTag();
            String title = bean.getTitle();
            // A null title falls back to a fixed default heading; an empty title is shown as
            // empty.
            holder.labelTitle.setText(title == null ? "精彩热点" : title);
            if(labels != null){
                IfengFlowLayout rootView = holder.getLabelView();
                // Holders are reused, so old chips are removed before adding the new list; a null
                // list leaves the previous chips in place.
                rootView.removeAllViews();
                for(int i=0; i< labels.size(); i++) {
                    // Inflating with a null root ignores the layout_ attributes on the chip
                    // layout's root, so the flow layout applies its own defaults.
                    View v = LayoutInflater.from(context).inflate(R.layout.recommend_label_item, null);
                    final TextView labelText = (TextView) v.findViewById(R.id.recommend_label_item_text);
                    // Null entries are skipped without adding a view, so three labels with one
                    // null give two chips.
                    if(labels.get(i) != null) {
                        final String label = labels.get(i);
                        labelText.setText(label);
                        labelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // The label is captured as a final local so each chip's listener
                                // searches its own text.
                                SearchTextUtils.openSearchChannel(context, label, null, null);
                                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.clicktab)
                                        .addId(label).builder().runStatistics();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        rootView.addView(v);
                    }
                }
            }
        }
    }

    @Override
    public int getViewType() {
        return R.layout.recommend_interest_label;
    }

}
