/*
 * Renders one search-result row for a WeMedia account: avatar, highlighted name, description, sign
 * tag, a follow toggle and a row tap that opens the account page. createViewHolder builds a
 * WeMediaViewHolder, whose initViews looks up the child views. renderItem casts the holder and
 * passes the item to bindWeMediaItem, which does nothing unless the item is a ChannelItemBean. The
 * follow button reads the state from SubscriptionManager when it is bound and again on each click.
 * While a request runs it shows a loading animation, and on success it flips the icon, records a
 * statistic and sends a local broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SearchWeMediaRenderHandler extends ChannelRenderHandler {

    @Override
    public int getViewType() {
        // The layout resource id is the value returned as this handler's view type.
        return R.layout.item_search_result_wemedia;
    }

    @Override
    public void renderItem(final Context context, View itemView, BaseChannelViewHolder holder, int position,
                         @Nullable Object item, Channel mData) {
        // The cast expects the holder built by createViewHolder of this handler; any other holder
        // type throws ClassCastException here.
        bindWeMediaItem(context, itemView, (WeMediaViewHolder) holder, position, item, mData);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View itemView) {
        return findHeaderLayout(itemView);
    }

    public WeMediaViewHolder findHeaderLayout(View itemView) {
        return new WeMediaViewHolder(itemView);
    }

    public void bindWeMediaItem(Context context, View itemView, WeMediaViewHolder holder, int position,
                                @Nullable Object item, Channel mData) {
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            bindThumbnail(holder, bean);
            // The saved search word, or "" when none is stored, is the fallback text if the item
            // has no name.
            bindName(holder, bean, PreferenceUtil.getString(context, "search_word", ""));
            bindDesc(holder, bean);
            bindFollowButton(context, holder, bean);
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows and reports the current channel.
            itemView.setOnClickListener(v -> openWeMedia(bean, mData, context, v));
            ChannelItemRenderUtil.renderBottomDivider(holder.dividerLine, item);
        }
    }

    /**
     * Puts type, id, name and description in the bundle, with an empty name or description stored
     * as "", so those two keys are never null. Wraps them in an Extension of type "weMedia" whose
     * page statistic ref is the channel id, then hands both to ActivityRouter.
     */
    private static void openWeMedia(ChannelItemBean bean, Channel mData, Context context, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("ifeng.we.media.type", bean.getType());
        bundle.putString("ifeng.we.media.cid", bean.getId());
        bundle.putString("ifeng.we.media.name", TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
        bundle.putString("ifeng.we.media.desc", TextUtils.isEmpty(bean.getDesc()) ? "" : bean.getDesc());
        Extension extension = new Extension();
        extension.setType("weMedia");
        extension.getPageStatisticBean().setRef(mData.getId());
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
    }

    private void bindThumbnail(WeMediaViewHolder holder, ChannelItemBean bean) {
        if (bean == null) return;
        final String thumbnail = bean.getThumbnail();
        // With an empty thumbnail the head layout is left untouched, so it keeps whatever image it
        // last showed.
        if (!TextUtils.isEmpty(thumbnail)) {
            holder.headLayout.setHeadUrls(thumbnail);
        }
    }

    private void bindName(WeMediaViewHolder holder, ChannelItemBean bean, String keywords) {
        if (bean == null) return;
        String name = bean.getName();
        if (TextUtils.isEmpty(name)) {
            name = keywords;
        }
        // The whole name is wrapped in one font tag and parsed as HTML: red by day, the hex colour
        // at night. For example, "Abc" by day becomes "<font color=red>Abc</font>".
        final String tagName = AppConfig.isNightMode ? "<font color='#D33939'>" + name + "</font>"
                : "<font color=red>" + name + "</font>";
        holder.nameText.setText(Html.fromHtml(tagName));

        // The sign tag is bound only when subscription info exists. Otherwise it is hidden, so a
        // recycled row does not keep an earlier item's tag.
        final SubscribeBean subscribe = bean.getSubscribe();
        if (subscribe != null) {
            TopicViewUtils.bindTagText(subscribe.getIsShowSign(), subscribe.getSign(), holder.signView);
        } else {
            holder.signView.setVisibility(View.GONE);
        }
    }

    private void bindDesc(WeMediaViewHolder holder, ChannelItemBean bean) {
        if (bean == null) return;
        final String desc = bean.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            holder.descText.setText(desc);
        }
    }

    private void bindFollowButton(Context context, WeMediaViewHolder holder, ChannelItemBean bean) {
        if (bean == null) return;
        // This sets the icon from the state at bind time; the click handler reads the state again
        // rather than trusting the icon.
        if (SubscriptionManager.isSubscribed(bean.getId(), bean.getType())) {
            holder.followButton.setImageResource(R.drawable.icon_followed_normal);
        } else {
            holder.followButton.setImageResource(R.drawable.icon_follow_normal);
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the whole click, so exit also runs when the id
                // is empty and nothing else happens.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final String id = bean.getId();
                if (!TextUtils.isEmpty(id)) {
                    final String type = bean.getType();
                    // The state is captured before the request so that both callbacks know which
                    // way was asked. Success shows the opposite icon, and failure restores the
                    // icon for the original state.
                    final boolean wasSubscribed = SubscriptionManager.isSubscribed(id, type);
                    SubscriptionManager.showLoadingAnim(holder.followButton, true);
                    SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                        @Override
                        public void onSuccess() {
                            SubscriptionManager.showLoadingAnim(holder.followButton, false);
                            final ActionStatistic.Builder builder = new ActionStatistic.Builder()
                                    .addId(id)
                                    .addPty(StatisticUtil.StatisticPageType.search.toString());
                            // The action recorded is btnsub when the click subscribed and btnunsub
                            // when it unsubscribed, always with the search page type.
                            if (!wasSubscribed) {
                                builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                                holder.followButton.setImageResource(R.drawable.icon_followed_normal);
                            } else {
                                builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                                holder.followButton.setImageResource(R.drawable.icon_follow_normal);
                            }
                            builder.builder().runStatistics();

                            // The intent is sent through LocalBroadcastManager, so only receivers
                            // registered in this app for that action get it, and only after a
                            // successful change.
                            final Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure() {
                            SubscriptionManager.showLoadingAnim(holder.followButton, false);
                            if (wasSubscribed) {
                                holder.followButton.setImageResource(R.drawable.icon_followed_normal);
                            } else {
                                holder.followButton.setImageResource(R.drawable.icon_follow_normal);
                            }

                        }
                    };
                    // Subscribing also passes the context and a true flag; unsubscribing takes
                    // only the id, type and callback.
                    if (wasSubscribed) {
                        SubscriptionManager.unsubscribe(bean.getId(), type, callback);
                    } else {
                        SubscriptionManager.subscribe(context, bean.getId(), true, type, callback);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Inner holder whose view fields stay null until initViews assigns them.
     */
    class WeMediaViewHolder extends BaseChannelViewHolder {

        TextView nameText;
        UserHeadLayout headLayout;
        TextView descText;
        ImageView followButton;
        TextView signView;
        View dividerLine;

        WeMediaViewHolder(View view) {
            super(view);
        }

        @Override
        public void initViews(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_search_wemedia_item_name);
            headLayout = (UserHeadLayout) view.findViewById(R.id.user_head_layout);
            descText = (TextView) view.findViewById(R.id.tv_search_wemedia_item_desc);
            followButton = (ImageView) view.findViewById(R.id.iv_search_wemedia_item_sub_btn);
            signView = (TextView) itemView.findViewById(R.id.tv_we_media_dafenghao_tag);
            dividerLine = itemView.findViewById(R.id.bottom_divider_line);
        }

    }
}
