/*
 * Binds a title-only news row by calling ChannelItemRenderUtil helpers in a fixed order on the
 * holder's views. These cover the top label, sponsor, small icon, recommendation tag or ad label,
 * live state, title, time and comments, delete button, divider, subscribe header, summary, ad
 * impression and vote block. The top tag decides two things: whether the ad label or the
 * recommendation tag is shown, and whether the title is drawn plain or with the tag appended. The
 * vote block comes last because its top margin depends on whether the summary ended up visible.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SingleTitleChannelViewHolder;

public class SingleTitleRenderHandler extends ChannelRenderHandler {

    @Override
    public int getViewType() {
        return R.layout.channel_list_new_sing_title;
    }

    @Override
    public void renderItem(final Context context, final View convertView, BaseChannelViewHolder holder, final int position,
                         @Nullable final Object item, final Channel mData) {
        // The cast expects the SingleTitleChannelViewHolder built by createViewHolder; any other
        // holder type throws ClassCastException.
        bindSingleTitle(context, convertView, (SingleTitleChannelViewHolder) holder, position, item, mData);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View itemView) {
        return findHeaderLayout(itemView);
    }

    public SingleTitleChannelViewHolder findHeaderLayout(View itemView) {
        return new SingleTitleChannelViewHolder(itemView);
    }

    public void bindSingleTitle(Context context, View convertView, SingleTitleChannelViewHolder holderView, int position,
                                @Nullable Object item, Channel mData) {

        // A null holder binds nothing. A null or non-ChannelItemBean item still goes through every
        // helper below.
        if (holderView == null) {
            return;
        }
        ChannelItemRenderUtil.renderTopLabel(context, item, position, mData,
                holderView.topLabelLayout, holderView.topLabelIcon, holderView.topLabelArrow, holderView.topLabelTitle);
        ChannelItemRenderUtil.bindAdClick(context, item, holderView.titleText, mData, convertView, position);
        ChannelItemRenderUtil.renderSponsor(context, item, holderView.namingAdvIcon, holderView.sourceIconLayout,
                holderView.sourceIcon, holderView.sourceText);

        ChannelItemRenderUtil.renderSmallIcon(context, item, holderView.smallIcon);

        // One tag drives both the head-tag row and the title suffix below.
        final RecomTag recomTag = ChannelItemRenderUtil.getTopTag(item);
        boolean isTagVisible = ChannelItemRenderUtil.isTagVisible(recomTag);
        // A visible head tag hides the ad label. Without one, the tag row is hidden and the ad
        // icon is rendered from the bean.
        if (isTagVisible) {
            ChannelItemRenderUtil.renderTag(recomTag, holderView.recomReasonLayout, holderView.recomReasonIcon,
                    holderView.recomReasonName);
            holderView.advLabel.setVisibility(View.GONE);
        } else {
            holderView.recomReasonLayout.setVisibility(View.GONE);
            if (item != null && item instanceof ChannelItemBean) {
                final ChannelItemBean bean = (ChannelItemBean) item;
                if (bean != null) {
                    ChannelItemRenderUtil.renderAdIcon(holderView.advLabel, bean.getIcon());
                }
            }
        }

        ChannelItemRenderUtil.renderLiveStatus(context, item, holderView.livingLabel);
        // The tag is appended to the title only when it exists, is not shown as a head tag, and
        // has non-empty text.
        if (isTagVisible || recomTag == null || TextUtils.isEmpty(recomTag.getText())) {    //尾部标签类的只在无头部标签时才显示
            ChannelItemRenderUtil.renderTitle(context, item, holderView.titleText);
        } else {
            ChannelItemRenderUtil.renderTitleWithTag(context, item, holderView.titleText, recomTag);
        }
        ChannelItemRenderUtil.renderTimeAndComment(context, item, holderView.itemTime, holderView.itemComment);
        ChannelItemRenderUtil.bindCommentClick(context, item, holderView.titleText, mData, convertView,
                position, holderView.itemComment);
        ChannelItemRenderUtil.bindDeleteButton(getListener(mData), convertView, item, context, position, mData);
        ChannelItemRenderUtil.renderBottomDivider(holderView.bottomDividerLine, item);
        ChannelItemRenderUtil.renderSubscribeHeader(context, item, holderView.itemHeader, mData, position);

        // The summary is bound only for a ChannelItemBean. For any other item the layout keeps the
        // visibility it had before.
        if (item instanceof ChannelItemBean) {
            ChannelItemRenderUtil.renderSummary(context, (ChannelItemBean) item, position, mData,
                    holderView.summaryOrCommentLayout, holderView.summaryOrCommentText);
        }

        ChannelItemRenderUtil.reportAdPv(item, mData);

        // The margin is 10, or 8 when the summary layout is gone. The visibility is read after
        // renderSummary has had the chance to change it, so this step must stay after that call.
        int topMargin = 10;
        if (holderView.summaryOrCommentLayout.getVisibility() == View.GONE) {
            topMargin = 8;
        }
        TextViewUtil.applyTextStyle(holderView.titleText);
        ChannelItemRenderUtil.renderVote(item, holderView.titleText, mData, position,
                holderView.pkLayoutContainer, topMargin, 0);
    }

}
