/*
 * Renders a topic card in a channel list, choosing one of four layouts from the bound
 * ChannelItemBean: a list of child items taken from its news list or its relation list, a docs
 * list, or a single normal item. For the list layout it inflates each child with that child's own
 * render handler into the holder's item container, logs one exposure per child, and hides children
 * past a show count until the "more" control is tapped. Tapping records the topic id in a shared
 * set of unfolded ids, reveals the hidden children after a short delay and stores that set in the
 * object cache. A plain title row, a bordered image banner, or (for the "zmtlist" style) a
 * subscription header with a follow toggle heads the list. A click-position recorder is recreated
 * on every bind and handed to the click handlers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder;
import com.tortemex.news2.channel.holder.TopicChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Iterator;
import java.util.List;

/**
 * 专题
 */

public class BigTopicChannel extends ChannelRenderHandler {
    /**
     * Replaced on every bind. Lambdas that read this field at click time see the instance from the
     * latest bind, while a TopicClickListener keeps the instance it was constructed with.
     */
    private AdClickPositionRecorder adRecorder;

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object event, Channel channel) {
        // The cast needs a holder produced by createViewHolder; any other holder type throws
        // ClassCastException.
        TopicChannelViewHolder mHolder = (TopicChannelViewHolder) holder;
        bindTopicItem(context, convertView, mHolder, position, event, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        // The same layout id is what child rows are inflated from when this handler renders inside
        // another topic card.
        return R.layout.big_topic_wrap;
    }

    public TopicChannelViewHolder findHeaderLayout(View v){
        return new TopicChannelViewHolder(v);
    }

    /**
     * Only ChannelItemBean events are bound; any other event leaves the view as it was. The delete
     * button is wired only when the news or relation list has items, so docs-only and single-item
     * topics get none here. Both lists are read without null checks, so the bean must return
     * non-null lists.
     */
    public void bindTopicItem(final Context context, View convertView, final TopicChannelViewHolder holder, final int position, Object event, final Channel channel){

        if(event instanceof ChannelItemBean) {
            final ChannelItemBean bigTopic = (ChannelItemBean) event;
            bindItem(context, holder, bigTopic, channel, getListener(channel), position);
            if(!bigTopic.getNewsList().isEmpty() || !bigTopic.getRelation().isEmpty()){
                ChannelItemRenderUtil.bindDeleteButton(getListener(channel),convertView, event, context, position, channel);
            }
        }
    }

    /**
     * Precedence is news list, then relations, then docs, then a single normal item. For example,
     * a topic with 0 news items and 3 relations uses the relation list. The recorder is attached
     * to the item view before any listener is created, so later clicks can read the touch
     * position.
     */
    private void bindItem(Context context, TopicChannelViewHolder holder, ChannelItemBean bigTopic, Channel channel, ActionCallback listener, int position) {
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.bigTopicTopAd);
        holder.bigTopicMoreText.setPadding(0,-3,0,0);
        adRecorder = new AdClickPositionRecorder();
        adRecorder.recordTouchXY(holder.itemView);
        if (!bigTopic.getNewsList().isEmpty()) {
            // Nulls are stripped from the bean's own list in place, so a later bind sees the same
            // null-free list. If the list held only nulls, the card gets a header but no children.
            List<ChannelItemBean> newsList = removeNullItems(bigTopic.getNewsList());
            bindNewsList(context, holder, bigTopic, newsList, channel, listener, position);
        } else if (!bigTopic.getRelation().isEmpty()) {
            bindNewsList(context,holder, bigTopic, bigTopic.getRelation(), channel, listener, position);
        } else if ( !bigTopic.getDocs().isEmpty()) {
            bindDocs(context,holder, bigTopic, channel, listener, position);
        } else {
            bindNormal(context,holder, bigTopic, channel, listener, position);
        }
    }


    /**
     * Removes nulls through the iterator and returns the same list object. The list must support
     * Iterator.remove, or an UnsupportedOperationException is thrown.
     */
    private List<ChannelItemBean> removeNullItems(List<ChannelItemBean> itemList) {
        Iterator<ChannelItemBean> itr = itemList.iterator();
        while (itr.hasNext()) {
            if (itr.next() == null) itr.remove();
        }
        return itemList;
    }

    /**
     * Sets up the header (title row, subscription header or image banner) and the "more" label,
     * then rebuilds bigTopicItem from scratch. Each child is inflated from its own handler's
     * layout, bound and reported as an exposure. Children at index showNewNum or above start
     * hidden, and the "more" listener reveals them.
     */
    private void bindNewsList(final Context context, final TopicChannelViewHolder holder, final ChannelItemBean bigTopic, List<ChannelItemBean> itemBeans, final Channel channel, final ActionCallback listener, final int position) {
        holder.bigTopicTopMsg.setVisibility(View.VISIBLE);
        holder.bigTopicTopDriveLine.setVisibility(View.GONE);
        holder.bigTopicBottomDriveLine.setVisibility(View.GONE);
        // This flag picks the subscription header and also the "zmtlist" mode passed to the more
        // listener.
        boolean isZmtList = isZmtList(bigTopic);
        //控制 more 的显示隐藏。
        if (bigTopic.getStyle() != null && TextUtils.equals(bigTopic.getStyle().getShowMore(), "1")) {
            holder.bigTopicMore.setVisibility(View.VISIBLE);
        } else {
            holder.bigTopicMore.setVisibility(View.GONE);
        }
        //底线颜色
        holder.bigTopicBottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.day_F7F7F7_night_17171A));
        holder.bigTopicMoreText.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
        //无图
        if (TextUtils.isEmpty(bigTopic.getBigTopicAdPic())) {
            // Without a banner picture, the top and bottom dividers follow the bean's own divider
            // settings and the side border lines are hidden.
            ChannelItemRenderUtil.renderTopDivider(holder.bigTopicTopLine, bigTopic);
            ChannelItemRenderUtil.renderBottomDivider(holder.bigTopicBottomLine, bigTopic);
            holder.bigTopicTopAd.setVisibility(View.GONE);
            holder.bigTopicLeftLine.setVisibility(View.GONE);
            holder.bigTopicRightLine.setVisibility(View.GONE);
            //设置topic_Item外层容器的margin。
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bigTopicTopMsg.getLayoutParams();
            // In the zmtlist style, the subscription header replaces the single-line title row and
            // the header keeps no bottom margin.
            if (isZmtList) {
                layoutParams.bottomMargin = 0;
                holder.spaceLine.setVisibility(View.GONE);
                holder.spaceItem.setVisibility(View.GONE);
                holder.zmtListRoot.setVisibility(View.VISIBLE);
                holder.singleLineContainer.setVisibility(View.GONE);
                bindSubscribe(context, holder, channel, bigTopic, position);
            } else {
                // A negative 3dp bottom margin makes the header overlap the next view slightly.
                layoutParams.bottomMargin = DensityUtil.dpToPx(-3.0F);
                holder.spaceLine.setVisibility(View.VISIBLE);
                holder.spaceItem.setVisibility(View.GONE);
                holder.zmtListRoot.setVisibility(View.GONE);
                holder.singleLineContainer.setVisibility(View.VISIBLE);
                holder.bigTopicTitle.setText(Html.fromHtml(bigTopic.getTitle()));
                holder.bigTopicTitle.setVisibility(View.VISIBLE);

                TextViewUtil.applyTitleTextStyle(holder.bigTopicTitle);

                // The delete controls are made visible only when the channel enables negative
                // feedback.
                if (channel != null && channel.isShowNegativeFeedback()) {
                    holder.deleteWrap.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                }

                // Tapping the title row opens the topic the same way the more control does.
                holder.singleLineContainer.setOnClickListener(view -> {
                    openMoreList(context, bigTopic, channel, holder, position, view);
                });

                //title tag 可自定义
                String tag = "专题";
                // Tag precedence: the default "专题", then "热点" for the hotspot view style, and a
                // non-empty style title tag overrides both. For example, a hotspot bean with
                // titleTag "X" shows "X". A hotspot with an empty title hides the whole title row.
                if (TextUtils.equals("hotspot", bigTopic.getViewFromStyle())) {
                    if (TextUtils.isEmpty(bigTopic.getTitle())) {
                        holder.singleLineContainer.setVisibility(View.GONE);
                    }
                    tag = "热点";
                }
                ChannelStyle style = bigTopic.getStyle();
                if (style != null && !TextUtils.isEmpty(style.getTitleTag())) {
                    tag = style.getTitleTag();
                }
                holder.singleLineTagText.setText(tag);
            }
            // The params object was changed in place; setting it back makes the view pick up the
            // new margin.
            holder.bigTopicTopMsg.setLayoutParams(layoutParams);
        } else {
            // Banner mode uses an 11dp negative margin and hides the title row and delete
            // controls. The banner and the side border lines are shown.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bigTopicTopMsg.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dpToPx(-11.0F);
            holder.bigTopicTopMsg.setLayoutParams(layoutParams);
            holder.bigTopicTitle.setVisibility(View.GONE);
            holder.singleLineContainer.setVisibility(View.GONE);
            holder.deleteWrap.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            //处理有图片的箱形模式
            holder.bigTopicTopAd.setVisibility(View.VISIBLE);
            holder.spaceItem.setVisibility(View.INVISIBLE);
            holder.spaceLine.setVisibility(View.GONE);
            // In day mode the border takes the bean's color string. If that string cannot be
            // parsed, the exception is caught and the side lines keep their previous background,
            // while the bottom line keeps the bold divider style applied just before.
            if (!AppConfig.isNightMode) {
                try {
                    ChannelItemRenderUtil.applyDividerStyle(context, "bold", holder.bigTopicBottomLine);
                    int color = Color.parseColor(bigTopic.getBigTopicBorderColor());
                    holder.bigTopicLeftLine.setBackgroundColor(color);
                    holder.bigTopicRightLine.setBackgroundColor(color);
                    holder.bigTopicBottomLine.setBackgroundColor(color);
                } catch (Exception ex) {
                }

            } else {
                /**
                 * 夜间模式下重新渲染底线
                 */
                ChannelItemRenderUtil.renderBottomDivider(holder.bigTopicBottomLine, bigTopic);
            }
            holder.bigTopicTopLine.setVisibility(View.GONE);
            holder.bigTopicLeftLine.setVisibility(View.VISIBLE);
            holder.bigTopicRightLine.setVisibility(View.VISIBLE);
            // Tapping the banner opens the topic's ad URL.
            holder.bigTopicTopAd.setImageUrl(bigTopic.getBigTopicAdPic());
            holder.bigTopicTopAd.setOnClickListener(view -> {
                openBigTopicAd(bigTopic, context, view);
            });
        }
        // The label uses the style's showMoreText when it is non-empty, and otherwise the default
        // string resource.
        if (bigTopic.getStyle() != null && !TextUtils.isEmpty(bigTopic.getStyle().getShowMoreText())) {
            holder.bigTopicMoreText.setText(bigTopic.getStyle().getShowMoreText());
        } else {
            holder.bigTopicMoreText.setText(R.string.big_topic_more);
        }
        holder.bigTopicMoreText.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
        TextViewUtil.applyMoreTextStyle(holder.bigTopicMoreText);
        holder.bigTopicMoreArrow.setImageResource(R.drawable.big_topic_more_small_new);
        ChannelItemBean itemBean;
        // The container is recycled with the holder, so old children are dropped before the
        // current ones are added.
        holder.bigTopicItem.removeAllViews();
        //已展开过的专题不再折叠
        int showNewNum = bigTopic.getShowNewNum();
        // Once the topic id is in the shared unfolded set, showNewNum becomes 0 and nothing is
        // collapsed. For example, showNewNum 3 with 5 children hides indices 3 and 4; a value of 0
        // or below shows all children.
        if (!TextUtils.isEmpty(bigTopic.getId()) && ChannelFragmentFactory.dismissedChannelIds.contains(bigTopic.getId())){
            showNewNum = 0;
        }

        // Line styles are applied to every child before any child is bound, so each binder sees
        // its divider flags.
        LineStyleHelper.applyLineStyles(itemBeans, new DividerOptions(0, true, false));
        for (int i = 0; i < itemBeans.size(); i++) {
            itemBean = itemBeans.get(i);
            // Children whose adapter type has no handler are skipped, but the index still counts
            // them.
            ChannelRenderHandler renderHandler = ChannelRenderHandler.createHandler(itemBean.getAdapterType());
            if(renderHandler == null){
                continue;
            }
            ChannelRenderHandler renderHandler1 = ChannelRenderHandler.createHandler(itemBean.getAdapterType());
            View itemView = View.inflate(context, renderHandler1.getViewType(), null);
            renderHandler.setListener(channel,listener);
            renderHandler.bindView(context,itemView,position,itemBean,channel);
            // One exposure is logged per child, with position "<card position>_<child index>"; for
            // example, card 4, child 2 gives "4_2". The channel id is an empty string when the
            // channel is null. getLink() must be non-null.
            NormalExposure.newNormalExposure().addDocID(itemBean.getStaticId())
                    .addPosition(position + "_" + i)
                    .addChannelStatistic(channel == null ? "" : channel.getId())
                    .addEditorType(itemBean.getReftype())
                    .addRecomToken(itemBean.getRecomToken())
                    .addSimid(itemBean.getSimId())
                    .addBsId(itemBean.getBs())
                    .addSrc(InfoFlowRecorder.getCateId(itemBean)).addShowtype(InfoFlowRecorder.getPicMode(itemBean))
                    .addPayload(itemBean.getPayload()).addPagetype(InfoFlowRecorder.getPageType(itemBean.getLink().getType())).start();
            // Hidden children are still added to the container so that revealChildren can show
            // them later.
            if(showNewNum > 0){
                if(i >= showNewNum){
                    itemView.setVisibility(View.GONE);
                }
            }
            holder.bigTopicItem.addView(itemView);

        }
        // The "zmtlist" or "list" mode makes TopicClickListener open the topic. After that, the
        // topic is marked as unfolded and its hidden children are revealed.
        holder.bigTopicMore.setOnClickListener(new TopicClickListener(context, bigTopic, null, channel,isZmtList?"zmtlist":"list" ,adRecorder ,position) {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                super.onClick(v);
                revealGroupLater(bigTopic,holder.bigTopicItem);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Handled like the more control, with bigTopicMore as the source view and the recorder from
     * the latest bind.
     */
    void openMoreList(Context context, ChannelItemBean bigTopic, Channel channel, TopicChannelViewHolder holder, int position, View view) {
        ChannelItemRenderUtil.handleItemClick(context, bigTopic, null, channel, holder.bigTopicMore, position, adRecorder);
    }

    /**
     * A null URL does nothing. Any non-null URL is passed as the "URL" extra with the app action
     * to the ad detail screen.
     */
    private static void openBigTopicAd(ChannelItemBean bigTopic, Context context, View view) {
        if (bigTopic.getBigTopicAdUrl() != null) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.setAction("action.com.ifeng.news2.from_app");
            intent.putExtra("URL", bigTopic.getBigTopicAdUrl());
            context.startActivity(intent);
        }
    }

    /**
     * Builds the zmtlist subscription header. Without a subscribe bean it returns early and the
     * header views keep what they had. The logo and name get their image, text and click handler
     * only when non-empty. The follow icon reflects the subscription state read at bind time.
     */
    private void bindSubscribe(Context context, TopicChannelViewHolder holder, Channel channel, ChannelItemBean bigTopic, int position) {
        SubscribeBean subscribeBean = bigTopic.getSubscribe();
        if(subscribeBean == null){
            return;
        }
        String logo = subscribeBean.getLogo();
        final String cateId = subscribeBean.getCateid();
        final String type = subscribeBean.getType();
        View.OnClickListener onSubscribeClick = view->{
            onSubscribeClick(bigTopic,channel,position,view);
        };
        if(!TextUtils.isEmpty(logo)) {
            holder.userHeadLayout.loadHeadImages(logo, "");
            holder.userHeadLayout.setOnClickListener(onSubscribeClick);
        }
        if(!TextUtils.isEmpty(bigTopic.getTitle())) {
            holder.zmtName.setText(Html.fromHtml(bigTopic.getTitle()));
            holder.zmtName.setOnClickListener(onSubscribeClick);
        }
        if (SubscriptionManager.isSubscribed(cateId, type)) {
            holder.channelCheckbox.setImageResource(R.drawable.icon_followed_normal);
        }else {
            holder.channelCheckbox.setImageResource(R.drawable.icon_follow_normal);
        }
        holder.checkBoxContent.setOnClickListener(view -> {
            toggleFollow(cateId, type, bigTopic, holder, context, view);
        });
    }

    private void onSubscribeClick(ChannelItemBean bigTopic, Channel channel, int position, View view) {
        ChannelItemRenderUtil.handleItemClick(view.getContext(),bigTopic,null,channel,view,position,adRecorder);
    }

    /**
     * The state is read once before the request. The success callback uses that snapshot to choose
     * the unsubscribe or subscribe statistic and to set the icon to the opposite state. Failure
     * changes nothing. After success, a local UPDATE_FOLLOWNUM broadcast is sent.
     */
    private void toggleFollow(String cateId, String type, ChannelItemBean bigTopic, TopicChannelViewHolder holder, Context context, View view) {
        boolean subscribed = SubscriptionManager.isSubscribed(cateId, type);
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback(){

            @Override
            public void onSuccess() {
                ActionStatistic.Builder bd = new ActionStatistic.Builder();
                bd.addId(bigTopic.getFollowid());
                if(subscribed){
                    bd.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                }else {
                    bd.addType(StatisticUtil.StatisticRecordAction.btnsub);
                }
                // The bean name is URL-encoded as UTF-8 before being sent as the statistic source.
                bd.addSrc(StringUtil.encodeGetParamsByUTF_8(bigTopic.getName()));
                bd.builder().runStatistics();
                holder.channelCheckbox.setImageResource(!subscribed ? R.drawable.icon_followed_normal : R.drawable.icon_follow_normal);
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onFailure() {

            }
        };
        if(!subscribed){
            SubscriptionManager.subscribe(view.getContext(),cateId, false, type,callback);
        }else {
            SubscriptionManager.unsubscribe(cateId, type,callback);
        }
    }

    /**
     * Routes clicks by view id and mode. On the more control, modes "list" and "zmtlist" open the
     * bean, and any other mode (bindDocs passes "doc") opens a search channel for the bean's
     * title. Any other view, such as a doc row, gets its page statistic tagged t20 and opens the
     * bean, passing the row's left text view. Instrumentation enter and exit hooks wrap each
     * click.
     */
    @NBSInstrumented
    static class TopicClickListener implements View.OnClickListener {
        private ChannelItemBean bean;
        private Context context;
        private TextView leftText;
        private Channel channel;
        private String mode;
        private AdClickPositionRecorder recorder;
        private int position;

        TopicClickListener(Context context, ChannelItemBean bean, TextView leftText, Channel channel ,String mode, AdClickPositionRecorder recorder,int position) {
            this.channel = channel;
            this.bean = bean;
            this.context = context;
            this.leftText = leftText;
            this.mode = mode;
            this.recorder = recorder;
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.getId() == R.id.big_topic_more) {
                if("list".equals(mode) || "zmtlist".equals(mode)) {
                    ChannelItemRenderUtil.handleItemClick(context, bean, leftText, channel, v, position, recorder);
                } else {
                    // channel.getId() is read without a null check, so this path needs a non-null
                    // channel.
                    SearchTextUtils.openSearchChannel(context, bean.getTitle(), channel.getId(), StatisticUtil.TagId.t21.toString());
                }
            } else {
                TextView leftText = (TextView) v.findViewById(R.id.channel_left_text);
                // The tag is set only when both the bean and its link exist.
                if( bean != null && bean.getLink() != null){
                    bean.getLink().getPageStatisticBean().setTag(StatisticUtil.TagId.t20.toString());
                }
                ChannelItemRenderUtil.handleItemClick(context, bean, (TextView) v.findViewById(R.id.channel_left_text), channel, v, position, recorder);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
    /**
     * True only when the style view is exactly "zmtlist"; a null bean, style or view gives false.
     */
    private boolean isZmtList(ChannelItemBean bigTopic) {
        return bigTopic != null && bigTopic.getStyle() != null && bigTopic.getStyle().getView() != null && TextUtils.equals("zmtlist", bigTopic.getStyle().getView());
    }

    /**
     * The id is added before the delay, so a rebind within those 350 ms already shows every child.
     * Beans with an empty id are never remembered and collapse again on the next bind. The reveal
     * then runs 350 ms later through the group's message queue.
     */
    private void revealGroupLater(@NonNull ChannelItemBean bean,@NonNull final ViewGroup group) {
        if (!TextUtils.isEmpty(bean.getId())) {
            ChannelFragmentFactory.dismissedChannelIds.add(bean.getId());
        }
        group.postDelayed(() -> {revealChildren(group);}, 350);
    }

    /**
     * Shows every child, then puts the whole unfolded-id set into the request queue's object cache
     * under a fixed key.
     */
    private static void revealChildren(ViewGroup group) {
        for (int i = 0, n = group.getChildCount(); i < n; i++) {
            View childAt = group.getChildAt(i);
            if (childAt != null) childAt.setVisibility(View.VISIBLE);
        }
        IfengNewsApp.getInstance().getRequestQueue()
                .getObjectCache()
                .put(
                        "https://api.news.example/ClientNews?id=unfolded_id_file",
                        ChannelFragmentFactory.dismissedChannelIds
                );
    }



    /**
     * Docs layout: each doc gets a link built from its own type and URL before binding. Only docs
     * whose handler is a NormalChannelItemBinder are shown; others are skipped. In "doc" mode, the
     * more control opens a search for the topic title.
     */
    private void bindDocs(Context context, TopicChannelViewHolder holder, ChannelItemBean bigTopic, Channel channel, ActionCallback listener, int position) {
       ChannelItemRenderUtil.renderBottomDivider(holder.bigTopicBottomLine, bigTopic);
        holder.bigTopicTopMsg.setVisibility(View.VISIBLE);
        holder.bigTopicTopDriveLine.setVisibility(View.VISIBLE);
        holder.bigTopicBottomDriveLine.setVisibility(View.VISIBLE);
        holder.bigTopicMore.setVisibility(View.VISIBLE);

        // Border colors follow night mode. The side lines are hidden further down, so only the top
        // and bottom lines show them.
        if (AppConfig.isNightMode) {
            holder.bigTopicLeftLine.setBackgroundColor(context.getResources().getColor(R.color.color_2d2d2d));
            holder.bigTopicRightLine.setBackgroundColor(context.getResources().getColor(R.color.color_2d2d2d));
            holder.bigTopicBottomLine.setBackgroundColor(context.getResources().getColor(R.color.color_2d2d2d));
            holder.bigTopicTopLine.setBackgroundColor(context.getResources().getColor(R.color.color_2d2d2d));
        } else {
            holder.bigTopicLeftLine.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
            holder.bigTopicRightLine.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
            holder.bigTopicBottomLine.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
            holder.bigTopicTopLine.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
        }
        List<ChannelItemBean> docs = bigTopic.getDocs();
        holder.bigTopicTitle.setVisibility(View.GONE);
        holder.bigTopicTopAd.setVisibility(View.GONE);
        holder.bigTopicLeftLine.setVisibility(View.GONE);
        holder.bigTopicRightLine.setVisibility(View.GONE);
        holder.bigTopicTopLine.setVisibility(View.VISIBLE);
        // The topic title is filled into the recommend-more format string.
        holder.bigTopicMoreText.setText(String.format(context.getString(R.string.big_topic_recommend_more), bigTopic.getTitle()));
        holder.bigTopicTopDriveLine.setVisibility(View.GONE);
        ChannelItemBean itemBean;
        holder.bigTopicItem.removeAllViews();
        for (int i = 0; i < docs.size(); i++) {
            itemBean = docs.get(i);
            Extension extension = new Extension();
            extension.setType(itemBean.getType());
            extension.setUrl(itemBean.getUrl());
            // Replaces any existing link on the doc with the one built from its type and URL.
            itemBean.setLink(extension);
            ChannelRenderHandler channelRenderHandler = ChannelRenderHandler.createHandler(itemBean.getAdapterType());
            if (channelRenderHandler instanceof NormalChannelItemBinder) {
                View v = View.inflate(context, ((NormalChannelItemBinder) channelRenderHandler).getViewType(), null);
                NormalChannelViewHolder viewHolder = new NormalChannelViewHolder(v);
                viewHolder.initViews(v);
                holder.bigTopicItem.addView(v);
                ChannelItemRenderUtil.renderNormalItem(context, v, viewHolder, position, itemBean, channel, listener);
                v.setOnClickListener(new TopicClickListener(context, itemBean, (TextView) v.findViewById(R.id.channel_left_text), channel, "doc" ,adRecorder, position));

            }
        }
        // The top and bottom lines get no click listener in this layout.
        holder.bigTopicTopLine.setOnClickListener(null);
        holder.bigTopicBottomLine.setOnClickListener(null);
        holder.bigTopicMore.setOnClickListener(new TopicClickListener(context, bigTopic, null, channel,"doc",adRecorder, position));
    }

    /**
     * Hides all topic chrome and shows the bean itself as one normal list item with ad click
     * handling. The container is cleared first, so it ends with exactly one child.
     */
    private void bindNormal(Context context, TopicChannelViewHolder holder, ChannelItemBean bigTopic, Channel channel, ActionCallback listener, int position) {
        holder.zmtListRoot.setVisibility(View.GONE);
        holder.bigTopicTopMsg.setVisibility(View.GONE);
        holder.spaceItem.setVisibility(View.GONE);
        holder.bigTopicLeftLine.setVisibility(View.GONE);
        holder.bigTopicRightLine.setVisibility(View.GONE);
        holder.bigTopicBottomLine.setVisibility(View.GONE);
        holder.bigTopicMore.setVisibility(View.GONE);
        holder.bigTopicTopDriveLine.setVisibility(View.GONE);
        holder.bigTopicBottomDriveLine.setVisibility(View.GONE);
        View v = View.inflate(context, R.layout.channel_list_new_normal, null);
        NormalChannelViewHolder viewHolder = new NormalChannelViewHolder(v);
        viewHolder.initViews(v);
        holder.bigTopicItem.removeAllViews();
        ChannelItemRenderUtil.renderNormalItem(context, v, viewHolder, position, bigTopic, channel, listener);
        ChannelItemRenderUtil.bindAdClick(context, bigTopic,(TextView) v.findViewById(R.id.channel_left_text), channel,v, position);
        holder.bigTopicItem.addView(v);
    }
}
