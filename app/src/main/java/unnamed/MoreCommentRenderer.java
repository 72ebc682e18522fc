/*
 * Binds the more-comments row. The count is formatted into the row's label, and a tap anywhere on
 * the row forwards to the adapter's convert-view listener when one is set, then records a
 * readreply statistic with the data's id. setAdapter must run before the row is tapped, because
 * the tap handler reads the adapter unconditionally.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.comment.new_comment.MoreCommentHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MoreCommentRenderer extends ChannelRenderHandler {
    private MoreCommentItem adapter;

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        bindMoreComment(context, convertView, (MoreCommentHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View itemView) {
        return findHeaderLayout(itemView);
    }

    public void setAdapter(MoreCommentItem adapter) {
        this.adapter = adapter;
    }

    public MoreCommentHolder findHeaderLayout(View convertView) {
        return new MoreCommentHolder(convertView);
    }

    public void bindMoreComment(final Context context, final View convertView, MoreCommentHolder holder, final int position, Object item, Channel channel) {
        // Other item types leave the row untouched, including any tap listener from an earlier
        // bind.
        if (!(item instanceof MoreCommentData)) {
            return;
        }
        final MoreCommentData moreComment = (MoreCommentData) item;
        // The count goes through String.valueOf, so the format string receives text, for example
        // "5" for a count of 5.
        holder.commentNumView.setText(context.getString(R.string.doc_more_comment_num, String.valueOf(moreComment.getCount())));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (adapter.getConvertViewClickListener() != null) {
                    adapter.getConvertViewClickListener().onConvertViewClick(convertView, v, adapter, position);
                }
                // The statistic runs on every tap, whether or not a listener received it.
                new ActionStatistic.Builder().
                        addType(StatisticUtil.StatisticRecordAction.readreply).
                        addId(moreComment.getId()).
                        builder().runStatistics();
                NBSActionInstrumentation.onClickEventExit();
            }

        });
    }

    @Override
    public int getViewType() {
        return R.layout.more_comment_item_view;
    }
}
