/*
 * Renders a standard news row with a title, a thumbnail, tag labels, time, comment count, summary
 * and vote block. bindNormalItem runs a fixed chain of shared render helpers. The
 * recommendation-tag visibility and the sponsor result chosen early decide the ad label, the title
 * style and whether the time and comments appear. adjustTitleLayout tags the title view with its
 * bean and posts adjustTextPadding, which runs after layout when the line count is known.
 * adjustTextPadding then sizes the title wrapper and bottom padding for one or two lines.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder;

/**
 * 普通新闻模式
 */
public class NormalChannelProvider extends ChannelRenderHandler {

    @Override
    public int getViewType() {
        // The layout resource id is the view type, so this provider handles exactly the rows
        // inflated from this layout.
        return R.layout.doc_relative_new_normal;
    }

    @Override
    public void renderItem(Context context, View rootView, BaseChannelViewHolder viewHolder, int position,
                     Object data, Channel channel) {

        // The cast assumes the holder was made by this provider's createViewHolder.
        bindNormalItem(context, rootView, (NormalChannelViewHolder) viewHolder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View rootView) {
        return findHeaderLayout(rootView);
    }

    public NormalChannelViewHolder findHeaderLayout(View convertView) {
        return new NormalChannelViewHolder(convertView);
    }

    public void bindNormalItem(Context context, View rootView, NormalChannelViewHolder holder
            , int position, Object data, Channel channel) {
        if (holder == null) {
            return;
        }

        ChannelItemRenderUtil.renderTopLabel(context, data
                , position, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);
        ChannelItemRenderUtil.bindAdClick(context, data, holder.leftText, channel, rootView, position);

        ChannelItemRenderUtil.renderNormalThumbnail(data, context, holder);

        RecomTag recomReason = ChannelItemRenderUtil.getTopTag(data);
        boolean isShowTopTag = ChannelItemRenderUtil.isTagVisible(recomReason);//推荐理由

        boolean showSuCoTag = ChannelItemRenderUtil.renderSponsor(context, data, holder.namingAdvIcon, holder.sourceIconLayout
                , holder.sourceIcon, holder.sourceText);

        ChannelItemRenderUtil.renderSmallIcon(context, data, holder.smallIcon);

        // A visible recommendation tag hides the ad and live labels. Otherwise the tag layout is
        // hidden and the ad icon comes from the bean.
        if (isShowTopTag) {
            ChannelItemRenderUtil.renderTag(recomReason, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.advLabel.setVisibility(View.GONE);
            holder.livingLabel.setVisibility(View.GONE);
        } else {
            holder.recomReasonLayout.setVisibility(View.GONE);
            if (data != null && (data instanceof ChannelItemBean)) {
                ChannelItemBean channelItemBean = (ChannelItemBean)data;
                if (channelItemBean != null) {
                    ChannelItemRenderUtil.renderAdIcon(holder.advLabel, channelItemBean.getIcon());
                }
            }
        }

        ChannelItemRenderUtil.renderLiveSubscribe(context, data, holder.livingSubscribeIcon);

        // An invisible tag that still has a reason name is folded into the title text instead of
        // being shown as a separate label.
        if (!isShowTopTag && recomReason != null && !TextUtils.isEmpty(recomReason.getReasonName())) {
            ChannelItemRenderUtil.renderTitleWithTag(context, data, holder.leftText, recomReason);
        } else {
            ChannelItemRenderUtil.renderTitle(context, data, holder.leftText);
        }

        if (isShowTopTag && showSuCoTag) {//推荐理由和来源标签都显示时不显示时间和评论数
            holder.itemTime.setVisibility(View.GONE);
            holder.itemComment.setVisibility(View.GONE);
        } else {
            // The last argument tells the helper whether either label is showing. The comment text
            // color is then set to the theme grey whatever the helper applied.
            ChannelItemRenderUtil.renderTimeAndCommentFlag(context, data, holder.itemTime, holder.itemComment
                    , isShowTopTag || showSuCoTag);

            int color = ContextCompat.getColor(context, R.color.day_9E9E9E_night_626266);
            holder.itemComment.setTextColor(color);
            ChannelItemRenderUtil.bindCommentClick(context, data, holder.leftText, channel, rootView, position, holder.itemComment);
        }


        ChannelItemRenderUtil.renderFmIcon(data, holder.rightImage);

        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, data);

        ChannelItemRenderUtil.renderSubscribeHeader(context, data, holder.itemHeader, channel, position);
        // Runs only after the title text is set, because the posted padding step reads the title's
        // line count.
        adjustTitleLayout(context, rootView, holder, position, data, channel);
        if (data instanceof ChannelItemBean) {
            ChannelItemRenderUtil.renderSummary(context
                    , (ChannelItemBean)data, position, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        }

        ChannelItemRenderUtil.reportAdPv(data, channel);
        ChannelItemRenderUtil.renderVote(data, holder.leftText
                , channel, position, holder.pkLayoutContainer, 0, 13);

        TextViewUtil.refreshView(holder.leftText);
    }

    private void adjustTitleLayout(Context context, View rootView, NormalChannelViewHolder holder, int position, Object data, Channel channel) {
        // For non-bean data the type, FM and tag views keep whatever visibility the reused view
        // had.
        if (!(data instanceof ChannelItemBean)) return;
        holder.itemType.setVisibility(View.GONE);
        holder.fmIcon.setVisibility(View.GONE);
        holder.tagLayout.setVisibility(View.GONE);
        ChannelItemBean bean = (ChannelItemBean) data;
        // The bean stored as the tag lets the posted runnable detect that the view was rebound
        // before it ran.
        holder.leftText.setTag(bean);
        // post defers the measurement until after layout, when getLineCount reflects the new text
        // rather than the previous row's.
        holder.leftText.post(() -> adjustTextPadding(holder, bean, context));
    }

    private static void adjustTextPadding(NormalChannelViewHolder holder, ChannelItemBean bean, Context context) {
        // A reference comparison is used: if the view now shows another bean, the stale adjustment
        // is skipped.
        if (holder.leftText.getTag() != bean) return;
        int count = holder.leftText.getLineCount();
        if (holder.leftItemWrapper != null) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.leftItemWrapper.getLayoutParams();
            int bottomPadding = (int) context.getResources().getDimension(R.dimen.doc_relative_new_item_padding_top_bottom);
            // One line: the wrapper fills its parent, centred vertically. Two lines: it wraps its
            // content, except on foldable devices where it fills the parent. Both cases set the
            // top wrapper's bottom padding. With three or more lines the params are reapplied
            // unchanged and the padding is left as it was.
            if (count == 1) {
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;

                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(),
                        holder.topWrapper.getPaddingTop(),
                        holder.topWrapper.getPaddingRight(),
                        bottomPadding);

            } else if (count == 2) {
                layoutParams.height = (!DeviceInfoUtils.isFoldableDevice())
                        ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT;

                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(),
                        holder.topWrapper.getPaddingTop(),
                        holder.topWrapper.getPaddingRight(),
                        bottomPadding);
            }
            holder.leftItemWrapper.setLayoutParams(layoutParams);
        }
    }
}
