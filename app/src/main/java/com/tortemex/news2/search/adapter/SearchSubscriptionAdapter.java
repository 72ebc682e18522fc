/*
 * Binds search results for users and followable publishers into rows with a name, description,
 * avatar, tag and follow button, and reports an exposure each time a row is bound. bindItem reads
 * the follow state from SubscriptionManager using a key of id plus type; publishers marked "sub"
 * use their catetype as the type. Tapping the row routes to a publisher page or a user page
 * through openItem. Tapping the follow button subscribes or unsubscribes, and updates the icon in
 * an async callback. refreshCheckedState re-reads the follow state for all items and rebinds the
 * list.
 */
package com.tortemex.news2.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.SearchSubscriptionItemNewBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.util.List;

import unnamed.ActivityRouter;
import unnamed.SearchTextUtils;
import unnamed.SubscriptionManager;
import unnamed.TopicViewUtils;

public class SearchSubscriptionAdapter extends CommenRecyclerAdapter {

    /**
     * Passed on as the channel for exposures and as the referrer for pages opened from a row.
     */
    private String channelId;

    public SearchSubscriptionAdapter(@NonNull Context context, String channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SubscriptionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ifeng_search_subscription_detail_checkout_item_new, parent, false));
    }

    @Override
    public void fillItemView(View v, BaseChannelViewHolder holder, int position) {
        // A null item hides the row instead of binding it, and no exposure is sent for it.
        SearchSubscriptionItemNewBean bean = (SearchSubscriptionItemNewBean) getItem(position);
        if (bean == null) {
            v.setVisibility(View.GONE);
            return;
        }
        bindItem(v.getContext(), (SubscriptionViewHolder) holder, bean, position);
        // An exposure is sent on every bind, so a row scrolled back into view is reported again.
        reportExposure((SearchSubscriptionItemNewBean)getItem(position), position);
    }

    /**
     * Reports one exposure per bound row. The position is sent 0-based, so the first row reports
     * "0", while openItem passes 1-based row numbers.
     */
    private void reportExposure(SearchSubscriptionItemNewBean item, int position) {
        String columnName = StatisticUtil.SpecialPageId.srh_user.toString();
        if (TextUtils.isEmpty(columnName)) {
            return;
        }

        String type = item.getType();
        String pageType;
        // Only an item whose type is exactly "sub" counts as a sub page type. A null type, an
        // empty type and "user" all report ph.
        if (TextUtils.isEmpty(type) || !"sub".equals(type)) {
            pageType = StatisticUtil.StatisticPageType.ph.toString();
        } else {
            pageType = StatisticUtil.StatisticPageType.sub.toString();
        }

        NormalExposure.newNormalExposure()
                .addDocID(item.getId())
                .addPosition(position + "")
                .addChannelStatistic(channelId)
                .addPagetype(pageType)
                .start();
    }

    /**
     * Resets every view of the recycled holder, since a holder can carry state from a previous
     * item. That includes the follow icon, the avatar visibility and the click listeners.
     */
    private void bindItem(final Context context, final SubscriptionViewHolder holder, final SearchSubscriptionItemNewBean bean, final int position) {

        holder.dividerLine.setVisibility(View.VISIBLE);
        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.day_212223_night_CFCFD1));
        // The red name is passed through toHighlightedSpanned for highlighted display. openItem
        // later strips em tags from the plain name.
        holder.nameText.setText(SearchTextUtils.toHighlightedSpanned(bean.getRedName()));
        holder.descText.setText(bean.getDesc());
        holder.descText.setTextColor(ContextCompat.getColor(context, R.color.day_A1A1A1_night_CFCFD1));

        final String id = bean.getId();
        // For "sub" items the catetype replaces the type as the subscription key. The click
        // handler and openItem repeat the same mapping.
        String type = bean.getType();
        // publishers are keyed by their catetype
        if ("sub".equals(type)) {
            type = bean.getCatetype();
        }
        // The checked flag is taken from SubscriptionManager on each bind, so a value stored on
        // the bean is overwritten here.
        final boolean subscribed = SubscriptionManager.isSubscribed(id, type);
        bean.setChecked(subscribed);
        if (bean.isChecked()) {
            holder.checkBox.setImageResource(R.drawable.icon_followed_normal);
        } else {
            holder.checkBox.setImageResource(R.drawable.icon_follow_normal);
        }

        holder.selectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItem(bean, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The follow state is read again at click time rather than taken from the bind above, so a
        // change made elsewhere since the bind picks the right action. An item with an empty id
        // ignores the tap.
        holder.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final String id = bean.getId();
                if (!TextUtils.isEmpty(id)) {
                    String type = bean.getType();
                    if ("sub".equals(type)) {
                        type = bean.getCatetype();
                    }

                    final boolean subscribed = SubscriptionManager.isSubscribed(id, type);
                    // The loading animation starts before the request and stops in both callbacks.
                    SubscriptionManager.showLoadingAnim(holder.checkBox, true);
                    SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                        @Override
                        public void onSuccess() {
                            SubscriptionManager.showLoadingAnim(holder.checkBox, false);
                            ActionStatistic.Builder builder = new ActionStatistic.Builder()
                                    .addId(id)
                                    .addPty(StatisticUtil.StatisticPageType.search.toString());
                            // Subscribed is the state before the tap. A success flips the icon and
                            // logs btnsub for a new follow or btnunsub for an unfollow, both with
                            // the search page type.
                            if (!subscribed) {
                                builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                                holder.checkBox.setImageResource(R.drawable.icon_followed_normal);
                            } else {
                                builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                                holder.checkBox.setImageResource(R.drawable.icon_follow_normal);
                            }
                            builder.builder().runStatistics();

                            // A local broadcast lets other screens in the same process refresh
                            // their follow counts after a successful change.
                            Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure() {
                            SubscriptionManager.showLoadingAnim(holder.checkBox, false);
                            if (subscribed) {
                                holder.checkBox.setImageResource(R.drawable.icon_followed_normal);
                            } else {
                                holder.checkBox.setImageResource(R.drawable.icon_follow_normal);
                            }
                        }
                    };

                    // Unsubscribe and subscribe both get the mapped type and the same callback.
                    // Only subscribe also needs a context.
                    if (subscribed) {
                        SubscriptionManager.unsubscribe(bean.getId(), type, callback);
                    } else {
                        SubscriptionManager.subscribe(context, bean.getId(), true, type, callback);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A missing logo hides the avatar so that a recycled row does not show the previous item's
        // image.
        if (TextUtils.isEmpty(bean.getLogo())) {
            holder.headLayout.setVisibility(View.GONE);
        } else {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.headLayout.setHeadUrls(bean.getLogo());
        }
        TopicViewUtils.bindTagText(bean.getIsShowSign(), bean.getSign(), holder.daFenghaoTag);
    }

    /**
     * Routes by item type. "sub" items open a publisher page, and its kind depends on catetype.
     * "user" items with an id open the user's main page. Any other type does nothing.
     */
    private void openItem(SearchSubscriptionItemNewBean bean, int position) {
        if (bean == null) {
            return;
        }
        String type = bean.getType();
        if ("sub".equals(type)) {
            String catetype = bean.getCatetype();
            // Source publishers open a "source" page with the raw name, no description and no row
            // number.
            if ("source".equals(catetype)) {
                Extension extension = new Extension();
                extension.setType("source");
                Bundle bundle = new Bundle();
                bundle.putString("ifeng.we.media.type", bean.getCatetype());
                bundle.putString("ifeng.we.media.cid", bean.getId());
                bundle.putString("ifeng.we.media.name", TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
                bundle.putString("ifeng.we.media.page_from", "");
                extension.getPageStatisticBean().setRef(channelId);
                ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
                return;
            }

            //跳转到自媒体详情页面
            Extension extension = new Extension();
            extension.setType("weMedia");
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.type", bean.getCatetype());
            bundle.putString("ifeng.we.media.cid", bean.getId());
            // Em tags are stripped from the name before it is passed to the page, and a missing
            // name or description becomes an empty string.
            bundle.putString("ifeng.we.media.name",
                    TextUtils.isEmpty(bean.getName()) ? "" : SearchTextUtils.stripEmTags(bean.getName()));
            bundle.putString("ifeng.we.media.desc", TextUtils.isEmpty(bean.getDesc()) ? "" : bean.getDesc());
            bundle.putString("ifeng.we.media.page_from", "");
            extension.getPageStatisticBean().setRef(channelId);
            // Row numbers are 1-based: the item at position 0 is sent as "1".
            extension.getPageStatisticBean().setRnum((position + 1) + "");
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
        } else if ("user".equals(type)) {
            String id = bean.getId();
            if (!TextUtils.isEmpty(id)) {
                UserMainActivity.openUserMainWithRnum(getContext(), id, channelId, position + 1);
            }
        }
    }

    /**
     * Re-reads the follow state for the current items and rebinds all rows. Items of type "sub"
     * are updated only when their catetype is empty; all others use their own type as the key.
     */
    public void refreshCheckedState() {
        List<SearchSubscriptionItemNewBean> items = (List<SearchSubscriptionItemNewBean>) getItems();
        if (items != null) {
            for (SearchSubscriptionItemNewBean item : items ) {
                if (TextUtils.equals("sub", item.getType())) {
                    if (TextUtils.isEmpty(item.getCatetype())) {
                        item.setChecked(SubscriptionManager.isSubscribed(item.getId(), item.getCatetype()));
                    }
                } else {
                    item.setChecked(SubscriptionManager.isSubscribed(item.getId(), item.getType()));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's views once per inflated layout, so binding does no lookups.
     */
    static class SubscriptionViewHolder extends BaseChannelViewHolder {

        public ImageView dividerLine;
        public TextView nameText, descText;
        RelativeLayout checkBoxContainer;
        ImageView checkBox;
        UserHeadLayout headLayout;
        LinearLayout selectContainer;
        TextView daFenghaoTag;

        SubscriptionViewHolder(View view) {
            super(view);
            headLayout = (UserHeadLayout) view.findViewById(R.id.user_head_layout);
            nameText = (TextView) view.findViewById(R.id.channel_name);
            descText = (TextView) view.findViewById(R.id.channel_desc);
            checkBoxContainer = (RelativeLayout) view.findViewById(R.id.check_box_content);
            dividerLine = (ImageView) view.findViewById(R.id.divider_line);
            checkBox = (ImageView) view.findViewById(R.id.channel_checkbox);
            selectContainer = (LinearLayout) view.findViewById(R.id.item_select);
            daFenghaoTag = (TextView) view.findViewById(R.id.tv_we_media_dafenghao_tag);
            // Stores the holder as the view's tag, so code that has only the view can retrieve it.
            view.setTag(this);
        }
    }
}
