/*
 * Binds the comment-section divider and header row of a detail list, choosing what to show from
 * the row's view-type code and its pinned, expanded and top flags. bindItem dispatches on the
 * code, and bindWithState picks between showDivider, hideDivider and an empty-comments prompt.
 * showDivider sets the row's selected flag to true and hideDivider sets it to false. After the
 * views are set, sendStatistics sends one comment-page statistic per bean, and only for a selected
 * row. Taps on the empty-comments layout go to the click listener held by viewConfig.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.doc_detail.DocDividingLineHolder;
import com.tortemex.news2.util.StatisticUtil;

public class ActivityBoundRenderer extends ChannelRenderHandler {
    private Activity activity;
    /**
     * Source of the click listener used by onItemClick; it has to be set before an empty-comments
     * layout can be tapped, because onItemClick reads it directly.
     */
    private CommentItem3 viewConfig;

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder baseViewHolder, int position, Object source, Channel channel) {
        // The cast relies on the holder having been built by createViewHolder of this renderer.
        bindItem(context, convertView, (DocDividingLineHolder) baseViewHolder, position, source, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setViewConfig(CommentItem3 viewConfig) {
        this.viewConfig = viewConfig;
    }

    public DocDividingLineHolder findHeaderLayout(View header) {
        return new DocDividingLineHolder(header);
    }

    /**
     * Each branch sets only some views, so a view a branch leaves alone keeps its current
     * visibility. A code outside 11 to 16 changes no views but still reaches sendStatistics.
     */
    public void bindItem(Context context, final View convertView, final DocDividingLineHolder holder, final int position, final Object info, Channel channel) {
        // Rows carrying any other payload return before sendStatistics, so they never count toward
        // statistics.
        if (!(info instanceof CommentParams)) {
            return;
        }
        CommentParams commentParams = (CommentParams) info;
        final int viewType = commentParams.getViewType();
        // Code 11 hides both the header and the empty prompt and never touches the selected flag.
        if (viewType == 11) {
            holder.commentTopWrap.setVisibility(View.GONE);
            holder.commentsEmptyLayout.setVisibility(View.GONE);
        } else if (viewType == 12) {
            holder.commentTopWrap.setVisibility(View.VISIBLE);
            holder.commentLogo.setVisibility(View.VISIBLE);
            holder.commentLogo.setText(context.getResources().getString(R.string.comment));
            bindWithState(context, position, holder, commentParams);
        } else if (viewType == 13) {
            holder.commentTopWrap.setVisibility(View.VISIBLE);
            holder.commentLogo.setText(context.getResources().getString(R.string.comment));
            if (commentParams.isPinned()) {
                holder.commentsEmptyLayout.setVisibility(View.GONE);
            } else {
                holder.commentsEmptyLayout.setVisibility(View.VISIBLE);
                setClickListener(holder.commentsEmptyLayout, position);
            }
        } else if (viewType == 15) {
            holder.commentTopWrap.setVisibility(View.GONE);
            holder.commentLogo.setVisibility(View.GONE);
            bindWithState(context, position, holder, commentParams);
        } else if (viewType == 16 || viewType == 14) {
            // bindWithState runs first so the isTop branch below can override it. For example, an
            // expanded top row is collapsed by hideDivider, and then its header, logo and top line
            // are made visible again.
            bindWithState(context, position, holder, commentParams);
            if (commentParams.isTop()) {
                holder.topDividerLine.setVisibility(View.VISIBLE);
                holder.commentTopWrap.setVisibility(View.VISIBLE);
                holder.commentLogo.setVisibility(View.VISIBLE);
                holder.commentLogo.setText(context.getResources().getString(R.string.comment));
            } else {
                holder.topDividerLine.setVisibility(View.GONE);
                holder.commentTopWrap.setVisibility(View.GONE);
                holder.commentLogo.setVisibility(View.GONE);
                holder.commentLogo.setText(context.getResources().getString(R.string.comment));
            }
        }

        sendStatistics(commentParams);
    }


    /**
     * Pinned wins over expanded. When neither flag is set, the empty prompt is shown and made
     * clickable, and the selected flag is left unchanged.
     */
    private void bindWithState(Context context, int position, DocDividingLineHolder holder, CommentParams commentParams) {
        if (commentParams.isPinned()) {
            showDivider(holder, commentParams);
        } else if (commentParams.isExpanded()) {
            hideDivider(holder, commentParams);
        } else {
            holder.commentsEmptyLayout.setVisibility(View.VISIBLE);
            setClickListener(holder.commentsEmptyLayout, position);
        }
    }

    /**
     * Collapses the header, logo, top line and prompt and clears the top padding. The placeholder
     * line is INVISIBLE rather than GONE, so it still takes up its space.
     */
    private void hideDivider(DocDividingLineHolder holder, CommentParams params) {
        holder.commentTopWrap.setVisibility(View.GONE);
        holder.commentLogo.setVisibility(View.GONE);
        holder.topDividerLine.setVisibility(View.GONE);
        holder.placeHolderLine.setVisibility(View.INVISIBLE);
        holder.commentsEmptyLayout.setVisibility(View.GONE);
        holder.dividingLineRoot.setPadding(0, 0, 0, 0);
        if (params != null) {
            params.setSelected(false);
        }
    }

    /**
     * Code 15 gets no top padding and an invisible placeholder. Every other code drops the
     * placeholder and gets 18dp of top padding, converted to pixels.
     */
    private void showDivider(DocDividingLineHolder holder, CommentParams params) {
        holder.commentsEmptyLayout.setVisibility(View.GONE);
        if (params.getViewType() == 15) {
            holder.dividingLineRoot.setPadding(0, 0, 0, 0);
            holder.placeHolderLine.setVisibility(View.INVISIBLE);
        } else {
            holder.placeHolderLine.setVisibility(View.GONE);
            holder.dividingLineRoot.setPadding(0, DensityUtil.dp2px(18f), 0, 0);
        }
        if (params != null) {
            params.setSelected(true);
        }
    }

    /**
     * Only rows marked selected by showDivider report, and the bean's sendPage flag limits each
     * bean to one report across rebinds.
     */
    private void sendStatistics(CommentParams commentParams) {
        if (commentParams != null && commentParams.isSelected()) {
            CommentParamBean bean = commentParams.getParamBean();
            if (bean.isSendPage()) {
                return;
            }
            String id = bean.getStaID();
            // When no statistic ID is set, the document ID stands in for it.
            if (TextUtils.isEmpty(id)) {
                id = bean.getDocumentID();
            }
            // A checked row refers back to its stored page ref, and an unchecked row uses its own
            // id as the ref. For example, if staID is empty and documentID is "d1", the unchecked
            // ref is "d1".
            String ref = commentParams.isChecked() ? bean.getmPageRef() : id;
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(id);
            pageStatisticBean.setRef(ref);
            pageStatisticBean.setReftype(bean.getmRefType());
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.comment.toString());
            pageStatisticBean.setRecomToken(bean.getRecomToken());
            pageStatisticBean.setSimid(bean.getSimId());
            pageStatisticBean.setSrc(bean.getSrc());
            pageStatisticBean.setShowtype(bean.getmRefShowType());
            pageStatisticBean.setTag(bean.getRefTag());
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
            // Set after the statistic has started, so a later bind of the same bean returns early
            // at the sendPage check.
            commentParams.getParamBean().setSendPage(true);
        }
    }

    @Override
    public int getViewType() {
        // The layout resource ID doubles as this renderer's view-type key.
        return R.layout.doc_dividing_line_layout;
    }

    private void setClickListener(ViewGroup viewGroup, final int position) {
        // The lambda captures the position at bind time, so a click reports the position the row
        // had when it was last bound.
        viewGroup.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(final int position, View v) {
        if (viewConfig.getConvertViewClickListener() != null) {
            // The clicked view is passed as both view arguments, together with the config itself
            // and the position.
            viewConfig.getConvertViewClickListener().onClick(v, v, viewConfig, position);
        }
    }
}
