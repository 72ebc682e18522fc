/*
 * Renders one feed row that holds a title, an optional icon, an optional "more" link and a
 * horizontally scrolling strip of sub-items. renderItem casts the holder and hands off to
 * bindHorizontalItem. On first bind that method builds the inner RecyclerView once; on later binds
 * it reuses the existing HorizontalItemAdapter and feeds it the new bean. The adapter picks a
 * holder class for each sub-item from its view-from style, binds it, records exposure and wires
 * clicks, subscribe and delete actions. The static currentChannel is overwritten on every bind and
 * read later by listeners and statistics, so they use whichever channel was bound most recently.
 */
package com.tortemex.news2.channel.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HorizontalRecomListViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.recyclerview_divider.HorizontalItemDecoration;

import java.util.ArrayList;

import unnamed.ActivityRouter;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelItemRenderUtil;
import unnamed.ChannelRenderHandler;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import unnamed.InfoFlowRecorder;
import unnamed.ReadStatusHelper;
import unnamed.SubscriptionManager;

public class HorizontalItemRenderHandler extends ChannelRenderHandler {

    /**
     * Shared by every instance and row. bindHorizontalItem overwrites it, and click, delete and
     * statistic code reads it only when it runs. A click therefore reports the channel of the
     * latest bind.
     */
    public static Channel currentChannel;

    @Override
    public void renderItem(Context context, View rootView,
                              BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        // The cast expects a holder built by createViewHolder; any other holder class throws
        // ClassCastException.
        bindHorizontalItem(context, rootView, (HorizontalRecomListViewHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View rootView) {
        return createHolder(rootView);
    }

    public HorizontalRecomListViewHolder createHolder(View rootView) {
        return new HorizontalRecomListViewHolder(rootView);
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as this row's view type id.
        return R.layout.horizontal_item_list_layout;
    }


    /**
     * Fills the row header, then sets up or refreshes the inner adapter, the "more" link and the
     * delete hook. The adapter needs the row position for exposure strings and for the delete
     * callback.
     */
    public void bindHorizontalItem(Context context, View rootView,
                                   HorizontalRecomListViewHolder holder, final int position, Object item, Channel channel) {

        // Assigned first so the exposure records and listeners created during this bind see this
        // channel.
        HorizontalItemRenderHandler.currentChannel = channel;

        // Items that are not ChannelItemBean are ignored, and the holder keeps whatever it showed
        // before.
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean channelBean = (ChannelItemBean) item;

            holder.interestText.setText(channelBean.getTitle());
            // The icon is shown only when a title-icon URL is present. Otherwise it is set to GONE
            // so a recycled holder does not keep an old icon.
            if (!TextUtils.isEmpty(channelBean.getTitleIcon())) {
                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.tagImage);
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageUrl(channelBean.getTitleIcon());
            } else {
                holder.tagImage.setVisibility(View.GONE);
            }
            // A null adapter means this holder's strip has never been set up. The spacers and
            // decoration are added only on this path; adding them on every rebind would stack
            // extra gaps and spacer views.
            if (holder.recyclerView.getAdapter() == null) {
                ((SimpleItemAnimator) holder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                // Empty fixed-width views pad the start and the end of the strip.
                holder.recyclerView.addHeaderView(createHeaderPart(context));
                holder.recyclerView.addFooterView(createFooterPart(context));

                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                // getDimension returns pixels as a float, and the cast truncates the fraction.
                int decorationSize = (int) context.getResources().getDimension(R.dimen.horizontal_item_decoration);
                holder.recyclerView.addItemDecoration(new HorizontalItemDecoration(decorationSize));
                HorizontalItemAdapter adapter = new HorizontalItemAdapter(context);
                adapter.setPositionAndChannel(position, channelName);
                adapter.setData(channelBean);
                holder.recyclerView.setAdapter(adapter);
                holder.recyclerView.setNestedScrollingEnabled(true);
            } else {
                // Reuse path: only the data and row position change, and notifyDataSetChanged is
                // needed because the whole sub-list may differ.
                HorizontalItemAdapter adapter = (HorizontalItemAdapter) holder.recyclerView.getAdapter();
                adapter.setPositionAndChannel(position, channelName);
                adapter.setData(channelBean);
                adapter.notifyDataSetChanged();
            }


            // The "more" text appears only when the bean has a link with both a type and a URL.
            // isLinkMissing also decides whether the adapter appends an end tile.
            if (isLinkMissing(channelBean)) {
                holder.rightMoreText.setVisibility(View.GONE);
            } else {
                holder.rightMoreText.setVisibility(View.VISIBLE);
                // The solo marquee style uses the "全部" (all) label, and every other style uses
                // "更多" (more). openMore uses the same style test to pick its statistic.
                if ("soleMarqueeList".equals(channelBean.getViewFromStyle())) {
                    holder.rightMoreText.setText("全部");
                } else {
                    holder.rightMoreText.setText("更多");
                }
                holder.rightMoreText.setOnClickListener(v -> handleMoreClick(context, channelBean, v));
            }


            // The delete callback is replaced on every bind so that it captures this bind's
            // position and item. The adapter keeps only the latest one.
            ChannelItemRenderUtil.renderTopDivider(holder.topDividerLine, item);
            ((HorizontalItemAdapter) holder.recyclerView.getAdapter()).setDeleteCallback(new DeleteCallback() {
                @Override
                public void onDelete() {
                    // The listener is looked up when the delete happens, keyed by currentChannel
                    // at that moment rather than by the channel passed to this bind.
                    ActionCallback listener = getListener(currentChannel);
                    if (listener != null) {
                        listener.actionCallback(R.id.del_click, position, item);
                    }
                }
            });
            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
        }

    }

    /**
     * Click target for the "more" text; the clicked view is not used.
     */
    private void handleMoreClick(Context context, ChannelItemBean channelBean, View v) {
        openMore(context, channelBean);
    }

    /**
     * True when there is no link, or when the link's type or URL is empty. A link is usable only
     * when all three are present.
     */
    private boolean isLinkMissing(ChannelItemBean channelBean) {
        return channelBean.getLink() == null || TextUtils.isEmpty(channelBean.getLink().getType()) || TextUtils.isEmpty(channelBean.getLink().getUrl());
    }

    /**
     * The adapter uses this hook to ask the outer row to remove itself once its last sub-item is
     * deleted.
     */
    interface DeleteCallback {

        void onDelete();

    }

    /**
     * 查看更多查看全部的跳转
     */
    private void openMore(Context context, ChannelItemBean channelBean) {
        // Records a "more" or "see all" action, depending on whether the row uses the solo marquee
        // style, then opens the bean's link. The statistic id is empty when no channel has been
        // bound.
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.cmdtiem_more;
        if ("soleMarqueeList".equals(channelBean.getViewFromStyle())) {
            action = StatisticUtil.StatisticRecordAction.exclusive_seeall;
        }
        new ActionStatistic.Builder()
                .addId(currentChannel != null ? currentChannel.getId() : "")
                .addType(action)
                .builder()
                .runStatistics();
        ActivityRouter.openExtensionWithChannelBundle(context, channelBean.getLink(), 1, currentChannel, null);
    }


    /**
     * Builds a full-height, empty LinearLayout whose width comes from the header dimension
     * resource.
     */
    private View createHeaderPart(Context context) {
        LinearLayout headerPart = new LinearLayout(context);
        headerPart.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.horizontal_item_header_part_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return headerPart;
    }

    /**
     * Same as the header spacer, but its width comes from the footer dimension resource.
     */
    private View createFooterPart(Context context) {
        LinearLayout headerPart = new LinearLayout(context);
        headerPart.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.horizontal_item_footer_part_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return headerPart;
    }

    /**
     * View references for a subscribe-style sub-item: avatar, name, remark, follow status icon and
     * delete icon.
     */
    public static class HorizontalSubHolder extends RecyclerView.ViewHolder {

        public UserHeadLayout headLayout;
        TextView title;
        TextView desc;

        ImageView statusIcon;
        ImageView deleteIcon;

        HorizontalSubHolder(View itemView) {
            super(itemView);
            headLayout = itemView.findViewById(R.id.user_head_layout);
            title = itemView.findViewById(R.id.item_title);
            desc = itemView.findViewById(R.id.item_des);
            statusIcon = itemView.findViewById(R.id.tv_status_sub);
            deleteIcon = itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * View references for the default card, which is also used for short-video and unknown styles:
     * image, overlays, title, source, comment count and delete icon.
     */
    public static class HorizontalNormalHolder extends RecyclerView.ViewHolder {

        TextView topicTag;
        GalleryListRecyclingImageView thumbnail;
        TextView title;
        TextView source;
        TextView comments;
        TextView slideCount;
        TextView videoTime;

        ImageView deleteIcon;

        HorizontalNormalHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_img);
            slideCount = itemView.findViewById(R.id.item_slide_count);
            videoTime = itemView.findViewById(R.id.item_videotime);
            topicTag = itemView.findViewById(R.id.item_topic_tag);
            title = itemView.findViewById(R.id.item_title);
            source = itemView.findViewById(R.id.item_res);
            comments = itemView.findViewById(R.id.item_comments);
            deleteIcon = itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * View references for solo marquee items, which have only an image and a title.
     */
    static class SoloHolder extends RecyclerView.ViewHolder {

        GalleryListRecyclingImageView thumbnail;
        TextView title;

        SoloHolder(View itemView) {
            super(itemView);
            thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.item_img);
            title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Holder for the trailing tile that opens the full list.
     */
    static class MoreHolder extends RecyclerView.ViewHolder {

        LinearLayout moreLayout;

        MoreHolder(View itemView) {
            super(itemView);
            moreLayout = itemView.findViewById(R.id.more_item_layout);
        }
    }

    /**
     * Inner (non-static) class, so it can call the outer openMore and read the outer
     * currentChannel. Its items are the head bean's marquee list. The adapter appends an end tile
     * to that list, removes deleted items from it and replaces entries in it after a subscribe
     * succeeds.
     */
    public class HorizontalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type ids returned by getItemViewType. The short-video type has no branch of its own
         * in onCreateViewHolder, so it gets the normal holder.
         */
        private final int viewTypeNormal = 1;
        private final int viewTypeSubscribe = 2;
        private final int viewTypeShortVideo = 4;
        private final int viewTypeSolo = 5;
        private final int viewTypeMore = 6;

        /**
         * Style strings matched against each item's view-from style. typeEndMore is also written
         * into the style of the synthetic tile.
         */
        private final String typeNormal = "normal";
        private final String typeSubscribe = "subscribe";
        private final String typeShortVideo = "videoshortlist";
        private final String typeSolo = "soleMarqueeListColumn";
        private final String typeEndMore = "endmoreitem";

        private ArrayList<ChannelItemBean> marqueeList;
        /**
         * Synthetic end tile created by setData. Its identity is used by the contains and remove
         * checks.
         */
        private ChannelItemBean endMoreItem;

        /**
         * Position of the outer row in the feed. It is the first part of every exposure position
         * string.
         */
        private int position;
        /**
         * Channel id for exposure. When empty, recordExposure fills it from the channel it is
         * given.
         */
        private String channelId;

        private ChannelItemBean headBean;

        private DeleteCallback deleteCallback;
        /**
         * Recreated in every onBindViewHolder. Item click listeners read the field when clicked,
         * so they get the most recently created recorder.
         */
        private AdClickPositionRecorder baseAdapter;
        private Context context;

        HorizontalItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a fresh tile, so endMoreItem always refers to the last one made.
         */
        private void createEndMoreItem() {
            endMoreItem = new ChannelItemBean();
            ChannelStyle channelStyle = new ChannelStyle();
            channelStyle.setView(typeEndMore);
            endMoreItem.setStyle(channelStyle);
        }

        void setDeleteCallback(DeleteCallback deleteCallback) {
            this.deleteCallback = deleteCallback;
        }

        /**
         * A null head bean is ignored, and the previous data is kept. An end tile is appended only
         * for non-solo styles that have a usable link and more than 3 items. For example, 4
         * articles become 5 entries with the tile last. The two duplicate checks stop a second
         * tile from being added when the list already holds this adapter's tile or ends with any
         * item styled as the end tile.
         */
        public void setData(ChannelItemBean headBean) {
            if (headBean == null) {
                return;
            }
            this.headBean = headBean;
            this.marqueeList = headBean.getMarqueeList();
            String viewFromStyle = headBean.getViewFromStyle();
            if (!"soleMarqueeList".equals(viewFromStyle) && !isLinkMissing(headBean)) {
                // 列表时最后一个元素是查看全部
                if (marqueeList != null && marqueeList.size() > 3 && !marqueeList.contains(endMoreItem) && !typeEndMore.equals(marqueeList.get(marqueeList.size() - 1).getViewFromStyle())) {
                    createEndMoreItem();
                    marqueeList.add(endMoreItem);
                }
            }
        }

        void setPositionAndChannel(int position, String channelId) {
            this.position = position;
            this.channelId = channelId;
        }

        /**
         * Inflates by view type. Anything other than subscribe, more and solo, including short
         * video and the default type 0, falls back to the normal card layout.
         */
        @SuppressLint("InflateParams")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == viewTypeSubscribe) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.horizontal_subscribe_item_layout, viewGroup, false);
                holder = new HorizontalSubHolder(view);
            } else if (viewType == viewTypeMore) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.horizontal_right_more, viewGroup, false);
                holder = new MoreHolder(view);
            } else if (viewType == viewTypeSolo) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.horizontal_solo_item_layout, viewGroup, false);
                holder = new SoloHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.horizontal_normal_item_layout, viewGroup, false);
                holder = new HorizontalNormalHolder(view);
            }
            return holder;
        }

        /**
         * Prepares the bean, then dispatches on the holder class. Normal, solo and subscribe items
         * record exposure, and only subscribe items use the position prefix and the read
         * colouring. The end tile records nothing.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            ChannelItemBean channelBean = marqueeList.get(position);

            if (channelBean == null) {
                return;
            }

            // Copies the link type onto the bean so its own type matches its link before the click
            // handling receives it.
            if (channelBean.getLink() != null) {
                channelBean.setType(channelBean.getLink().getType());
            }

            channelBean.setMarquee(true);

            // A new recorder is attached to this item view to capture touch coordinates, and the
            // click handlers pass it on.
            baseAdapter = new AdClickPositionRecorder();
            baseAdapter.recordTouchXY(viewHolder.itemView);

            if (viewHolder instanceof HorizontalNormalHolder) {
                HorizontalNormalHolder normalHolder = (HorizontalNormalHolder) viewHolder;
                bindNormalHolder(normalHolder, channelBean, position);
                recordExposure(channelBean, this.position, position, currentChannel, null);
            } else if (viewHolder instanceof HorizontalSubHolder) {
                HorizontalSubHolder subHolder = (HorizontalSubHolder) viewHolder;
                bindSubHolder(subHolder, channelBean, position);
                recordExposure(channelBean, this.position, position, currentChannel, StatisticUtil.TagId.t26.toString());
                applyReadState(channelBean, subHolder.title);
            } else if (viewHolder instanceof MoreHolder) {
                MoreHolder moreHolder = (MoreHolder) viewHolder;
                bindMoreHolder(moreHolder);
            } else if (viewHolder instanceof SoloHolder) {
                SoloHolder soloHolder = (SoloHolder) viewHolder;
                bindSoloHolder(soloHolder, channelBean, position);
                recordExposure(channelBean, this.position, position, currentChannel, null);
            }
        }

        /**
         * Renders the title and thumbnail. A click goes through the shared item click handler with
         * the title view and the current recorder.
         */
        private void bindSoloHolder(SoloHolder holder, final ChannelItemBean channelBean, int position) {
            ChannelItemRenderUtil.renderTitle(context, channelBean, holder.title);
            loadThumbnail(holder.thumbnail, channelBean.getThumbnail());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelItemRenderUtil.handleItemClick(context, channelBean, holder.title, currentChannel, holder.itemView, position, baseAdapter);
                }
            });
        }

        /**
         * Sizes the end tile to match its siblings, judged by the first item's style. For example,
         * subscribe siblings give a tile of 146 by 180 dp. Other styles keep the size from the
         * layout XML. A click always opens the head bean's link.
         */
        private void bindMoreHolder(MoreHolder holder) {
            String style = marqueeList.get(0).getViewFromStyle();
            switch (style != null ? style : "") {
                case typeNormal:
                    holder.moreLayout.getLayoutParams().height = DeviceInfoUtils.dpToPx(context, 208f);
                    holder.moreLayout.getLayoutParams().width = DeviceInfoUtils.dpToPx(context, 146f);
                    break;
                case typeSubscribe:
                    holder.moreLayout.getLayoutParams().width = DeviceInfoUtils.dpToPx(context, 146f);
                    holder.moreLayout.getLayoutParams().height = DeviceInfoUtils.dpToPx(context, 180f);
                    break;
                case typeShortVideo:
                    holder.moreLayout.getLayoutParams().height = DeviceInfoUtils.dpToPx(context, 196f);
                    holder.moreLayout.getLayoutParams().width = DeviceInfoUtils.dpToPx(context, 122f);
                    break;
                default:
                    break;
            }
            holder.moreLayout.setOnClickListener(this::onMoreClick);
        }

        /**
         * Opens the row's link through the outer handler, using headBean rather than the tapped
         * tile.
         */
        private void onMoreClick(View v) {
            HorizontalItemRenderHandler.this.openMore(context, headBean);
        }

        /**
         * Does nothing without a document id. The read state is looked up now and applied to the
         * title 100 ms later.
         */
        private void applyReadState(ChannelItemBean channelBean, TextView title) {
            if (channelBean == null || TextUtils.isEmpty(channelBean.getDocumentId())) {
                return;
            }
            final boolean isRead = ReadStatusHelper.isRead(channelBean.getDocumentId());
            if (title != null) {
                title.postDelayed(() -> applyReadColor(title, isRead), 100);
            }
        }

        /**
         * The read or unread state picks the title colour through the shared render utility.
         */
        private void applyReadColor(TextView title, boolean isRead) {
            int colorHex = ChannelItemRenderUtil.getTitleColorByRead(title.getContext(), isRead);
            title.setTextColor(colorHex);
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0 rows, so no item is ever bound.
            return marqueeList != null && !marqueeList.isEmpty() ? marqueeList.size() : 0;
        }


        /**
         * Maps the item's view-from style to a view type id. Unmatched styles get the base Adapter
         * value, 0, which onCreateViewHolder treats as a normal card.
         */
        @Override
        public int getItemViewType(int position) {
            ChannelItemBean item = marqueeList.get(position);
            String style = item.getViewFromStyle();
            if (TextUtils.equals(typeNormal, style)) {
                return viewTypeNormal;
            } else if (TextUtils.equals(typeSubscribe, style)) {
                return viewTypeSubscribe;
            } else if (TextUtils.equals(typeShortVideo, style)) {
                return viewTypeShortVideo;
            } else if (TextUtils.equals(typeEndMore, style)) {
                return viewTypeMore;
            } else if (TextUtils.equals(typeSolo, style)) {
                return viewTypeSolo;
            }
            return super.getItemViewType(position);
        }

        /**
         * Fills a normal card: image, one overlay, topic tag, title, source, comments and delete
         * button. A slide count takes priority over video length. For example, "12" shows the
         * slide count, while "0" or "abc" falls through to the video length, if the item has a
         * video.
         */
        @SuppressLint("DefaultLocale")
        private void bindNormalHolder(final HorizontalNormalHolder holder, final ChannelItemBean channelBean, final int position) {
            loadThumbnail(holder.thumbnail, channelBean.getThumbnail());

            // Both overlays are hidden first because holders are recycled, and at most one is
            // shown again below.
            holder.slideCount.setVisibility(View.GONE);
            holder.videoTime.setVisibility(View.GONE);

            ChannelStyle style = channelBean.getStyle();
            String slideCount = style != null ? style.getSlideCount() : null;
            if (!TextUtils.isEmpty(slideCount) && TextUtils.isDigitsOnly(slideCount) && !TextUtils.equals("0", slideCount)) {
                holder.slideCount.setText(slideCount);
                holder.slideCount.setVisibility(View.VISIBLE);
            } else if (channelBean.getPhvideo() != null) {
                String videoTime = ChannelItemRenderUtil.formatCountText(channelBean.getPhvideo().getLength());
                if (!TextUtils.isEmpty(videoTime)) {
                    holder.videoTime.setText(videoTime);
                    holder.videoTime.setVisibility(View.VISIBLE);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelItemRenderUtil.handleItemClick(context,
                            channelBean, holder.title, currentChannel, holder.itemView, position, baseAdapter);
                }
            });

            // The topic tag shows the recommendation reason name and is hidden when that name is
            // absent or empty.
            if (style != null) {
                RecomTag tag = style.getRecomReason();
                if (tag == null || TextUtils.isEmpty(tag.getReasonName())) {
                    holder.topicTag.setVisibility(View.GONE);
                } else {
                    holder.topicTag.setText(tag.getReasonName());
                    holder.topicTag.setVisibility(View.VISIBLE);
                }
            }
            ChannelItemRenderUtil.renderTitle(context, channelBean, holder.title);


            // The source first gets a 5-character cut, so the longest result is 8 characters once
            // "..." is added.
            int truncateSourceCount = 5;
            String source = truncate(channelBean.getSource(), truncateSourceCount);
            if (!TextUtils.isEmpty(source)) {
                holder.source.setText(source);
                holder.source.setVisibility(View.VISIBLE);
            } else {
                holder.source.setVisibility(View.INVISIBLE);
            }

            // renderCommentLabel reports whether a comment count is shown. That result decides how
            // much room the source may take.
            boolean commentAvailable = ChannelItemRenderUtil.renderCommentLabel(holder.comments, channelBean.getCommentsall());

            if (commentAvailable) {
                String commentCount = DeviceUtil2.formatNumber(channelBean.getCommentsall());
                // When source and count together exceed 12 characters, the count is hidden and the
                // source gets an 8-character cut instead. For example, "ABCDEFG" becomes
                // "ABCDE..." (8 characters); with a 5-character count, 8 + 5 = 13 > 12, so
                // comments are hidden and "ABCDEFG" is shown in full.
                if (source != null && (source.length() + commentCount.length() > 12)) {
                    holder.comments.setVisibility(View.INVISIBLE);
                    holder.source.setText(truncate(channelBean.getSource(), 8));
                }
            } else {
                holder.source.setText(truncate(channelBean.getSource(), 8));
            }
            bindDeleteButton(holder.deleteIcon, channelBean, StatisticUtil.StatisticRecordAction.rdislike.toString());

        }


        /**
         * Returns the input unchanged when it is null or empty, when the length is not positive,
         * or when the input already fits. Otherwise it keeps the first characters and adds "...".
         * For example, truncate("abcdefghij", 8) gives "abcdefgh...".
         */
        private String truncate(String testString, int length) {
            if (!TextUtils.isEmpty(testString) && length > 0 && testString.length() > length) {
                return testString.substring(0, length) + "...";
            }
            return testString;
        }


        /**
         * Fills a subscribe card. The avatar uses the thumbnail, or the title when there is no
         * thumbnail, plus an honour badge when one is present. The follow icon reflects the
         * subscription state of the link URL under "weMedia".
         */
        private void bindSubHolder(final HorizontalSubHolder holder, final ChannelItemBean channelBean, final int position) {
            if (channelBean.getSubscribe() != null && !TextUtils.isEmpty(channelBean.getSubscribe().getHonorImg())) {
                holder.headLayout.loadHeadImages(TextUtils.isEmpty(channelBean.getThumbnail()) ?
                        channelBean.getTitle() : channelBean.getThumbnail(), channelBean.getSubscribe().getHonorImg());
            } else {
                holder.headLayout.loadHeadImages(TextUtils.isEmpty(channelBean.getThumbnail()) ?
                        channelBean.getTitle() : channelBean.getThumbnail(), null);

            }
            holder.title.setText(channelBean.getTitle());
            holder.desc.setText(channelBean.getRemark());

            boolean isSubStatus = false;
            if (channelBean.getLink() != null) {
                isSubStatus = SubscriptionManager.isSubscribed(channelBean.getLink().getUrl(), "weMedia");
            }
            if (isSubStatus) {
                holder.statusIcon.setImageResource(R.drawable.icon_followed_normal);
            } else {
                holder.statusIcon.setImageResource(R.drawable.icon_follow_normal);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelItemRenderUtil.handleItemClick(context, channelBean, null, currentChannel, holder.itemView, position, baseAdapter);
                }
            });

            // Tapping the status icon opens the item when already subscribed. Otherwise it starts
            // a loading animation and subscribes, and the callback below handles the result. A
            // related item is requested first so that refreshItem can swap it in.
            holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                final SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                    @Override
                    public void onSuccess() {
                        ActionStatistic.Builder action = new ActionStatistic.Builder();
                        action.addId(channelBean.getLink().getUrl())
                                .addPty(StatisticUtil.StatisticPageType.ch.toString())
                                .addType(StatisticUtil.StatisticRecordAction.btnsub)
                                .addTag(StatisticUtil.TagId.t49.toString());
                        if (channelBean.getSubscribe() != null && !TextUtils.isEmpty(channelBean.getSubscribe().getCatename())) {
                            action.addSrc(StringUtil.encodeGetParamsByUTF_8(channelBean.getSubscribe().getCatename()));
                        } else if (!TextUtils.isEmpty(channelBean.getTitle())) {
                            action.addSrc(StringUtil.encodeGetParamsByUTF_8(channelBean.getTitle()));
                        }
                        action.builder().runStatistics();
                        // Rebinding reads the subscription state again, so the icon switches to
                        // the followed drawable.
                        notifyItemChanged(position);
                        Handler handler = new Handler();
                        handler.postDelayed(() -> refreshItem(holder, position), 300);

                        // 关注/取消关注 本地广播发送
                        Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    // If a related item has arrived, replaces the slot at the captured position
                    // with it and animates the change. Otherwise it leaves the slot as it is.
                    private void refreshItem(HorizontalSubHolder holder, int position) {
                        if (SubscriptionManager.relativeItem != null) {
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.sub_change_animation);
                            holder.itemView.setAnimation(anim);
                            marqueeList.set(position, SubscriptionManager.relativeItem);
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFailure() {
                        notifyItemChanged(position);
                    }
                };

                @Override
                public void onClick(View v) {
                    if (channelBean.getSubscribe() != null) {
                        SubscriptionManager.loadRelativeSubItem(channelBean.getSubscribe().getCateid(), channelBean.getSubscribe().getCatename());
                    }
                    if (SubscriptionManager.isSubscribed(channelBean.getLink().getUrl(), "weMedia")) {
                        //点击订阅按钮，跳转
                        ChannelItemRenderUtil.handleItemClick(context, channelBean, null, currentChannel, holder.itemView, position, null);
                    } else {
                        SubscriptionManager.showLoadingAnim(holder.statusIcon, true);
                        SubscriptionManager.subscribe(context, channelBean.getLink().getUrl(), false, "weMedia", callback);
                    }
                }
            });
            bindDeleteButton(holder.deleteIcon, channelBean, StatisticUtil.StatisticRecordAction.turnoff.toString());
        }

        /**
         * Shows the delete icon when a channel is bound with negative feedback enabled, or when no
         * channel is set. A click records a statistic and remembers the document id. Deleting the
         * only item asks the outer row to remove itself through deleteCallback. Otherwise the item
         * is removed from the list in place.
         */
        private void bindDeleteButton(final ImageView deleteIcon, final ChannelItemBean bean, final String type) {
            if (deleteIcon == null || bean == null) {
                return;
            }
            if (currentChannel != null && !currentChannel.isShowNegativeFeedback()) {
                return;
            }
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActionStatistic.Builder()
                            .addType(type)
                            .addId(bean.getStaticId())
                            .addRecomToken(bean.getRecomToken())
                            .addSimId(bean.getSimId())
                            .builder().runStatistics();
                    // When only one item is left, removing it would leave an empty strip, so the
                    // whole row is deleted instead.
                    if (marqueeList.size() == 1) {
                        // 只剩一个删除时整条删除
                        if (deleteCallback != null) {
                            deleteCallback.onDelete();
                            ChannelFragmentFactory.selectedChannelIds.add(bean.getDocumentId());
                        }
                    } else {
                        // 内部删除了xxx元素，还得把用于更多的元素删除
                        if (marqueeList.size() == 5 && endMoreItem != null) {
                            marqueeList.remove(endMoreItem);
                        }
                        marqueeList.remove(bean);
                        ChannelFragmentFactory.selectedChannelIds.add(bean.getDocumentId());
                        notifyDataSetChanged();
                    }
                }
            });
        }


        /**
         * No-op when the view or the URL is missing. Otherwise it applies the image theme before
         * loading the URL.
         */
        private void loadThumbnail(GalleryListRecyclingImageView thumbnail, String url) {
            if (thumbnail == null || TextUtils.isEmpty(url)) {
                return;
            }
            ChannelItemRenderUtil.applyImageTheme(thumbnail);
            thumbnail.setImageUrl(url);
        }

        /**
         * Builds the position string as prefix_row_sub, or row_sub without a prefix. For example,
         * row 3, sub-item 1 with prefix P gives "P_3_1". It then sends an exposure record with the
         * bean's ids, tokens, category, picture mode and page type, the last taken from the link
         * type.
         */
        private void recordExposure(ChannelItemBean channelBean, int position, int subPosition, Channel channel, String positionPrefix) {
            if (TextUtils.isEmpty(channelId) && channel != null) {
                channelId = channel.getId();
            }
            String pos = (!TextUtils.isEmpty(positionPrefix)) ? (positionPrefix + "_" + position + "_" + subPosition) : (position + "_" + subPosition);

            NormalExposure.newNormalExposure()
                    .addDocID(channelBean.getStaticId())
                    .addPosition(pos)
                    .addChannelStatistic(channelId)
                    .addEditorType(channelBean.getReftype())  //稿件类型-编辑类型
                    .addRecomToken(channelBean.getRecomToken())
                    .addSimid(channelBean.getSimId())
                    .addBsId(channelBean.getBs())
                    .addSrc(InfoFlowRecorder.getCateId(channelBean))
                    .addShowtype(InfoFlowRecorder.getPicMode(channelBean))
                    .addPayload(channelBean.getPayload())
                    .needPosition(true)
                    .addPagetype(InfoFlowRecorder.getPageType(channelBean.getLink().getType()))
                    .setForbidSendRNum(channelBean.isForbidSendRNum())
                    .start();
        }
    }

}
