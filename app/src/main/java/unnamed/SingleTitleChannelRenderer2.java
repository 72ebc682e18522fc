/*
 * Binds one feed entry to a single-title row. renderItem casts the generic holder and hands it to
 * bindSingleTitleView, which runs a fixed sequence of shared ChannelItemRenderUtil helpers: ad
 * click, sponsor, small icon, tag, live status, title, time and comment, delete button and
 * divider. createViewHolder builds the holder that renderItem later receives, and getViewType
 * returns the layout resource id used as the view type.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SingleTitleChannelViewHolder;

/**
 * 单图样式
 */
public class SingleTitleChannelRenderer2 extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int pos, Object item, Channel channel) {
        // The cast throws ClassCastException unless the holder was built by this renderer's
        // createViewHolder.
        bindSingleTitleView(context, convertView, (SingleTitleChannelViewHolder) holder, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public SingleTitleChannelViewHolder findHeaderLayout(View convertView) {
        return new SingleTitleChannelViewHolder(convertView);
    }

    public void bindSingleTitleView(Context context, View convertView, SingleTitleChannelViewHolder holder, int pos, Object item, Channel channel) {
        ChannelItemRenderUtil.bindAdClick(context, item, holder.titleText, channel, convertView, pos);
        ChannelItemRenderUtil.renderSponsor(context, item, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        ChannelItemRenderUtil.renderSmallIcon(context, item, holder.smallIcon);
        // The top tag is looked up once and reused both for the tag layout and for the title
        // choice below.
        RecomTag recomTag = ChannelItemRenderUtil.getTopTag(item);
        boolean showRecomTag = ChannelItemRenderUtil.isTagVisible(recomTag);
        if (showRecomTag) {
            ChannelItemRenderUtil.renderTag(recomTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
        } else {
            // Hiding the layout is needed because rows are recycled, and a reused view would
            // otherwise keep the previous item's tag.
            holder.recomReasonLayout.setVisibility(View.GONE);
        }
        ChannelItemRenderUtil.renderLiveStatus(context, item, holder.livingLabel);
        // A tag that has text but is not shown as its own label is folded into the title instead,
        // so its text still appears.
        if (!showRecomTag && recomTag != null && !TextUtils.isEmpty(recomTag.getText())) {
            ChannelItemRenderUtil.renderTitleWithTag(context, item, holder.titleText, recomTag);
        } else {
            ChannelItemRenderUtil.renderTitle(context, item, holder.titleText);
        }
        ChannelItemRenderUtil.renderTimeAndComment(context, item, holder.itemTime, holder.itemComment);
        ChannelItemRenderUtil.bindCommentClick(context, item, holder.titleText, channel, convertView, pos, holder.itemComment);
        TextViewUtil.updateTitleStyle(holder.titleText);
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), convertView, item, context, pos, channel);
        // Only ChannelItemBean items touch the divider; for any other object the divider keeps
        // whatever visibility the recycled view last had.
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            // Only items whose view style is exactly "singletitlev2" get the divider rendered;
            // every other style hides it.
            if (TextUtils.equals("singletitlev2", bean.getViewFromStyle())) {
                ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, bean);
            } else {
                holder.bottomDividerLine.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getViewType() {
        return R.layout.channel_list_top_sing_title;
    }

}
