/*
 * Shows a RecyclerView list of ChannelItemBean entries, all in one row layout, where ad rows and
 * normal rows differ only in tag text, thumbnail source and the ad reports they send. Each bind
 * first sets the row height, collapsing rows that should not show, then fills the row through
 * bindAdItem or bindNormalItem and sends an exposure event through reportExposure. A tap calls
 * openItem, which either routes a short-video link with a Bundle or builds an Extension with
 * statistics and opens that. The channelId given to the constructor is the one shared value behind
 * every report and every Channel passed to the router.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdExposureTracker;
import unnamed.ChannelItemRenderUtil;
import unnamed.ActivityRouter;
import com.bumptech.glide.Glide;
import unnamed.InfoFlowRecorder;

/**
 * 时长悬赏信息流列表 adapter
 */
public class HourRewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor and read directly by getItemCount, so the caller must
     * call the RecyclerView notify methods after changing the list.
     */
    private List<ChannelItemBean> items;
    private Context context;
    /**
     * Sent as the channel in ad reports and exposure events, and used as the id of each Channel
     * handed to ActivityRouter.
     */
    private String channelId;

    public HourRewardListAdapter(Context context, List<ChannelItemBean> items, String channelId) {
        this.context = context;
        this.items = items;
        this.channelId = channelId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout and TimeRewardViewHolder, so the casts in
        // onBindViewHolder always succeed; attachToRoot is false because RecyclerView attaches the
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hour_reward_list_news, parent, false);
        return new TimeRewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChannelItemBean channelItemBean = items.get(position);
        // The height is set in both branches because holders are recycled: a holder collapsed for
        // an error ad would otherwise stay collapsed when reused for a valid item. Rows that are
        // null, have an empty type or are flagged as error ads get height 1, so they take no
        // visible space but keep their adapter position.
        if (channelItemBean != null && !TextUtils.isEmpty(channelItemBean.getType()) && !channelItemBean.isErrorAd()) {
            TimeRewardViewHolder timeHolder = (TimeRewardViewHolder) holder;
            ViewGroup.LayoutParams lp = timeHolder.rootLayout.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            timeHolder.rootLayout.setLayoutParams(lp);
        }else {
            // 不显示空广告位面板或者错误广告
            TimeRewardViewHolder timeHolder = (TimeRewardViewHolder) holder;
            ViewGroup.LayoutParams lp = timeHolder.rootLayout.getLayoutParams();
            lp.height = 1;
            timeHolder.rootLayout.setLayoutParams(lp);
        }

        if (channelItemBean == null) {
            return;
        }

        // Items collapsed above for an empty type or the error flag still reach this binding and
        // the exposure report; only a null item skips them.
        if (isAdType(channelItemBean)) {
            bindAdItem(channelItemBean, (TimeRewardViewHolder) holder, position);
        } else {
            bindNormalItem(channelItemBean, (TimeRewardViewHolder) holder, position);
        }
        reportExposure(channelItemBean, position);

    }

    private boolean isAdType(ChannelItemBean model) {
        return StatisticUtil.isAdvert(model.getType());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The tag is cleared because a recycled holder may still show the ad label from an ad row.
     * Normal rows load getThumbnailpic, while ad rows load getThumbnail.
     */
    private void bindNormalItem(final ChannelItemBean model, final TimeRewardViewHolder holder, final int position) {
        holder.rightText.setText(model.getTitle());
        holder.tagText.setText("");
        Glide.with(context)
                .load(model.getThumbnailpic())
                .into(holder.leftPic);
        // The listener captures the model and the bind-time position, and openItem sends that
        // position on as rnum.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItem(context, model, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void bindAdItem(final ChannelItemBean model, final TimeRewardViewHolder holder, final int position) {
        if (model == null) {
            return;
        }
        holder.rightText.setText(model.getTitle());
        holder.tagText.setText("广告");
        Glide.with(context)
                .load(model.getThumbnail())
                .into(holder.leftPic);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItem(context, model, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Runs before getLink is read for the exposure report below.
        model.copyAdsLink();
        // This is not exclusive with the exposure report below: an item with no ad id but with a
        // link sends both a no-ad event and an exposure event.
        if (TextUtils.isEmpty(model.getAdId()) || model.isErrorAd()) {
            // 无广告
            AdExposureTracker.reportNoAdWithStart(model.getPid(), context, InfoFlowRecorder.getPicMode(model), channelId);
        }
        if (model.getLink() != null) {
            String adId = model.getAdId();
            String adPid = model.getPid();
            try {
                // The pvurl list is copied into a new ArrayList, or passed as null, before
                // reaching the tracker. Any exception from the report is printed and binding goes
                // on.
                AdExposureTracker.reportAdExposureWithStart(adId, adPid, model.getLink().getPvurl() == null ? null : new ArrayList<>(model.getLink().getPvurl()), null, InfoFlowRecorder.getPicMode(model), channelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openItem(Context context, ChannelItemBean item, int position) {
        if (item == null) {
            return;
        }

        Extension e = new Extension();
        Channel channel = new Channel();
        channel.setId(channelId);

        if (item.getLink() != null) {
            // A "videoshortimg" link fills the link's own PageStatisticBean, passes the thumbnail,
            // mp4 URL and ad flag in a Bundle, and returns early, so the ad click report and the
            // Extension path below are skipped for it.
            if (TextUtils.equals(item.getLink().getType(), "videoshortimg")) {
                PageStatisticBean bean = item.getLink().getPageStatisticBean();
                bean.setReftype(ChannelItemRenderUtil.mapReferType(item.getReftype()));
                bean.setRecomToken(item.getRecomToken());
                bean.setShowtype(InfoFlowRecorder.getPicMode(item));
                bean.setSimid(item.getSimId());
                item.getLink().replacePlayingVideoItem(item);
                Bundle args = new Bundle();
                // 设置视频缩略图
                args.putString("extra.com.ifeng.news2.video.thumb", item.getThumbnail());
                args.putString("extra.com.ifeng.news2.video.url", item.getLink().getMp4());
                args.putBoolean("extra.com.ifeng.extra_url_isad", item.isAd());

                ActivityRouter.openExtensionWithChannelBundle(context, item.getLink(), 1, channel, args);
                return;
            } else {
                // For other links these values go into the Extension; the type is overwritten
                // further down with the item's own type.
                e.setWeburl(item.getLink().getUrl());
                e.setType(item.getLink().getType());
            }
        }

        // When the item has carousel ad material, its ad id and pid replace the item's own for the
        // click report.
        if (item.isAd()) {
            String adId = item.getAdId();
            String adPid = item.getPid();
            AdMaterial adMaterial = item.getCarouselAdvContent();
            if (adMaterial != null) {
                adId = adMaterial.getAdId();
                adPid = adMaterial.getPid();
            }
            ChannelItemRenderUtil.reportAdExposureDetail(item.getAsync_click(), null,
                    adId, adPid , InfoFlowRecorder.getPicMode(item), channelId);
        }

        e.setDocumentId(item.getDocumentId());
        e.setType(item.getType());
        if (item.getLink() != null) {
            e.setUrl(item.getLink().getUrl());
            e.setVideourl(item.getLink().getUrl());
        }
        e.setmCommentURL(item.getCommentsUrl());

        // The page statistics mark this list as the referrer and record the row, e.g. position 3
        // gives rnum "3".
        PageStatisticBean pageStatisticBean = e.getPageStatisticBean();
        pageStatisticBean.setRef(StatisticUtil.StatisticPageType.redt_redtimeref.toString());
        pageStatisticBean.setRnum(position + "");
        pageStatisticBean.setTag(item.getStatisticTag());
        pageStatisticBean.setSimid(item.getSimId());

        ActivityRouter.openExtensionWithChannel(this.context, e, 1, channel);
    }


    public class TimeRewardViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        public TextView rightText;
        public TextView tagText;
        public ImageView leftPic;
        public View bottomLine;

        public TimeRewardViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rlv_item_hour_reward_root);
            rightText = itemView.findViewById(R.id.tv_item_hour_reward_news_right_text);
            tagText = itemView.findViewById(R.id.tv_item_hour_reward_news_tag);
            leftPic = itemView.findViewById(R.id.iv_item_hour_reward_news_left_pic);

            bottomLine = itemView.findViewById(R.id.view_item_bottom_line);
        }
    }

    /**
     * Null reftype and recomToken become empty strings, the position is sent as a string, and the
     * page type comes from the link type, or from null when there is no link.
     */
    private void reportExposure(ChannelItemBean bean, int position) {
        NormalExposure.newNormalExposure()
                .addDocID(bean.getStaticId())
                .addPosition(position + "")
                .addChannelStatistic(channelId)
                .addEditorType(bean.getReftype() == null ? "" : bean.getReftype())
                .addRecomToken(bean.getRecomToken() != null ? bean.getRecomToken() : "")
                .addSimid(bean.getSimId())
                .addBsId(bean.getBs())
                .addSrc(InfoFlowRecorder.getCateId(bean))
                .addShowtype(InfoFlowRecorder.getPicMode(bean))
                .addPayload(bean.getPayload())
                .addRecomToken(bean.getRecomToken())
                .addPagetype(InfoFlowRecorder.getPageType(bean.getLink() == null ? null : bean.getLink().getType()))
                .start();
    }
}
