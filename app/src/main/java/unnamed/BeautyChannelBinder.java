/*
 * Binds one list row of a beauty channel. bindHolder hands ad clicks, the cover image, text,
 * comments and sharing to ChannelItemRenderUtil, and handles the like/dislike buttons and the
 * collect button itself. Vote and collect state is read back from CommentApi and CollectionManager
 * on each bind and again on each click. The praise and tread counts live as strings on the
 * BeautyItemBean and are rewritten in place. The mVoteCounted set is shared by all rows bound by
 * one binder, and each VoteClickListener keeps the holder and item given by setData.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BeautyChannelHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 美女频道绑定handler
 */
public class BeautyChannelBinder extends ChannelRenderHandler {

    private boolean mEnabled = false;

    // Items whose stored vote has already been added to their counts on an earlier bind.
    private final Set<BeautyItemBean> mVoteCounted = Collections.newSetFromMap(new WeakHashMap<BeautyItemBean, Boolean>());

    /**
     * Casts the holder to BeautyChannelHolder, so the holder passed here must be one built by
     * createViewHolder or otherwise a BeautyChannelHolder; any other type throws
     * ClassCastException.
     */
    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        bindHolder(context, view, (BeautyChannelHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    /**
     * Builds a new BeautyChannelHolder over the row view on every call; createViewHolder delegates
     * here, so both return the same kind of holder.
     */
    public BeautyChannelHolder findHeaderLayout(View view) {
        return new BeautyChannelHolder(view);
    }

    /**
     * Runs the row's binding steps in order. The vote and collect steps re-read stored state and
     * install new click listeners on every call, so a recycled holder does not keep the listener
     * of the item it showed before.
     */
    public void bindHolder(Context context, View view, BeautyChannelHolder holder, int position, Object item, Channel channel) {
        //广告点击事件
        ChannelItemRenderUtil.bindAdClick(context, item, null, channel, view, position);

        //渲染封面图片
        ChannelItemRenderUtil.bindAdClickBeauty(context, item, holder, channel);

        //给整个封面绑定点击事件
        ChannelItemRenderUtil.bindBeautyClick(context, item, holder.beautyThumbnail, holder.storyThumbnail, channel, holder);

        //渲染文字信息
        ChannelItemRenderUtil.renderBeautyContent(context, item, holder.beautyContent, holder.layoutEpisodeContent, channel);

        //评论点击事件
        ChannelItemRenderUtil.bindCommentClick(context, item, null, channel, view, position, holder.layoutComment);


        //渲染评论数
        ChannelItemRenderUtil.bindBeautyComment(context, item, holder.commentCount, holder.layoutComment, channel);

        //显示赞踩按钮
        bindVoteButtons(context, item, holder);

        //渲染和设置分享事件
        ChannelItemRenderUtil.bindBeautyShare(context, item, holder.beautyListShare, channel);
        //显示收藏按钮
        bindCollectButton(context, item, holder.beautyCollectIcon, channel);
    }

    /**
     * Shows the collect icon from the stored state and installs a click listener that toggles it.
     * For anything that is not a BeautyItemBean, null included since instanceof is false for null,
     * the icon and its listener are left as they were.
     */
    private void bindCollectButton(final Context context, final Object item, final ImageView view, final Channel channel) {
        if (item == null || !(item instanceof BeautyItemBean)) {
            return;
        }

        // The lookup pairs the prefixed item id with the user id stored under "uid"; a true result
        // from saveCollection is treated as already collected.
        String guid = UserAccountPrefs.getInstance().getString("uid");

        if (CollectionManager.getInstance().saveCollection(toSubDocid(((BeautyItemBean) item).getBeautyItemId()), guid)) {
            setCollectedIcon(true, view);
        } else {
            setCollectedIcon(false, view);
        }

        // The listener captures the final item, view and channel of this bind. The collection
        // state is checked again at click time rather than read from the icon, so the branch
        // follows the stored state at the moment of the tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a network the click only shows a toast; the early return calls
                // onClickEventExit first so each onClickEventEnter is matched by an exit.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastHelper.getInstance(v.getContext()).showNetworkError();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                String beautyItemId = toSubDocid(((BeautyItemBean) item).getBeautyItemId());
                String guid = UserAccountPrefs.getInstance().getString("uid");
                // Already collected: the entry is deleted, and only the success callback flips the
                // icon back and shows the cancel toast; a failed delete leaves the icon showing
                // collected.
                if (CollectionManager.getInstance().saveCollection(beautyItemId, guid)) {
                    CollectionManager.getInstance().deleteCollection(beautyItemId, new CollectionManager.DeleteCallback() {
                        @Override
                        public void onSuccess(DeleteCollectionResultBean result) {
                            setCollectedIcon(false, (ImageView) v);
                            ToastHelper.getInstance(v.getContext()).showStoreCancel();
                        }

                        @Override
                        public void onFail(DeleteCollectionResultBean result) {

                        }
                    });
                } else {
                    CollectionBean collectionBean = new CollectionBean();
                    // The stored doc id gets the same prefix as the lookup and delete above.
                    collectionBean.setDocid(toSubDocid(((BeautyItemBean) item).getBeautyItemId()));
                    collectionBean.setThumbnail(((BeautyItemBean) item).getThumbnailUrl());
                    collectionBean.setTitle(((BeautyItemBean) item).getTitle());
                    collectionBean.setUrl(((BeautyItemBean) item).getBeautyDetailUrl());
                    collectionBean.setType(((BeautyItemBean) item).getType());
                    // Creation time is stored as whole seconds since the epoch, cast to int.
                    collectionBean.setCtime((int) (System.currentTimeMillis() / 1000));
                    collectionBean.setGuid(UserAccountPrefs.getInstance().getString("uid"));

                    // The icon change, toast and store statistic all happen only in onSuccess; on
                    // failure nothing visible changes and the icon keeps showing not collected.
                    CollectionManager.getInstance().addCollection(context, collectionBean, null, new CollectionManager.SimpleCallback() {
                        @Override
                        public void onSuccess() {
                            setCollectedIcon(true, (ImageView) v);
                            ToastHelper.getInstance(v.getContext()).showStoreSuccess();



                            // A null channel gives a null id for both the channel and source
                            // fields. The statistic id is the raw item id, without the sub_ prefix
                            // used for the stored entry.
                            String channelId = channel != null ? channel.getId() : null;
                            ActionStatistic.newActionStatistic().
                                    addType(StatisticUtil.StatisticRecordAction.store)
                                    .addId(((BeautyItemBean) item).getBeautyItemId())
                                    .addCh(channelId)
                                    .addPty(StatisticUtil.StatisticPageType.article.toString())
                                    .addSrc(channelId)
                                    .start();
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
                // The exit is recorded as soon as the delete or add call has been made, before
                // either callback runs.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only the collected icon has a night variant; the not-collected icon uses the same drawable
     * in both modes.
     */
    private void setCollectedIcon(boolean isCollected, ImageView view) {
        if (isCollected) {
            view.setImageResource(AppConfig.nightMode ? R.drawable.tag_beauty_collected_night : R.drawable.tag_beauty_collected);
        } else {
            view.setImageResource(R.drawable.tag_beauty_collect);
        }
    }

    /**
     * Adds sub_ before ids that start with imcp_, so imcp_123 becomes sub_imcp_123; other ids,
     * empty strings and null come back unchanged. The lookup, delete and save in bindCollectButton
     * all pass through it, so they use one key.
     */
    private String toSubDocid(String docid) {
        if (!TextUtils.isEmpty(docid) && docid.startsWith("imcp_")) {
            docid = "sub_" + docid;
        }

        return docid;
    }

    /**
     * Paints the two vote icons from the stored vote state and shows both counts. State 1
     * highlights support, state 2 highlights dislike and state 0 shows both unhighlighted. Any
     * other value, null included, leaves the icons as the holder last had them.
     */
    public void bindVoteButtons(Context context, Object item, BeautyChannelHolder holder) {
        if (item != null && item instanceof BeautyItemBean) {
            BeautyItemBean madItem = (BeautyItemBean) item;
            String voteState = CommentApi.getVoteState(madItem.getBeautyItemId());
            // add returns true only the first time this bean enters the set, so the stored vote is
            // folded into the count once per bean. Example: state 1 with praise 10 shows 11 on the
            // first bind and still 11 on later binds. The set holds its beans weakly, so it does
            // not keep them alive.
            boolean countVote = mVoteCounted.add(madItem);
            if ("2".equals(voteState)) {
                int dislikeIconIdNight = R.drawable.tag_unsupport_click_night;
                int dislikeIconId = R.drawable.tag_unsupport_click;
                holder.beautySupportIcon.setImageResource(AppConfig.nightMode ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
                holder.beautyDislikeIcon.setImageResource(AppConfig.nightMode ? dislikeIconIdNight : dislikeIconId);
                // A tread that is null or not a number makes Integer.valueOf throw; the exception
                // is caught and logged and the count stays as it was.
                try {
                    if (countVote) {
                        madItem.setTread(Integer.valueOf(madItem.getTread()) + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("0".equals(voteState)) {
                int dislikeIconIdNight = R.drawable.tag_unsupport_unclick_night;
                int dislikeIconId = R.drawable.tag_unsupport_unclick;
                holder.beautySupportIcon.setImageResource(AppConfig.nightMode ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
                holder.beautyDislikeIcon.setImageResource(AppConfig.nightMode ? dislikeIconIdNight : dislikeIconId);
            } else if ("1".equals(voteState)) {
                int supportIconId = R.drawable.tag_support_click;
                int supportIconIdNight = R.drawable.tag_support_click_night;
                int dislikeIconIdNight = R.drawable.tag_unsupport_unclick_night;
                int dislikeIconId = R.drawable.tag_unsupport_unclick;
                holder.beautySupportIcon.setImageResource(AppConfig.nightMode ? supportIconIdNight : supportIconId);
                holder.beautyDislikeIcon.setImageResource(AppConfig.nightMode ? dislikeIconIdNight : dislikeIconId);
                try {
                    if (countVote) {
                        madItem.setPraise(Integer.valueOf(madItem.getPraise()) + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setCountText(holder.supportCount, madItem.getPraise());
            setCountText(holder.dislikeCount, madItem.getTread());
            // A new listener is made for each bind and set on both layouts; onClick tells them
            // apart by view id.
            VoteClickListener listener = new VoteClickListener();
            listener.setData(context, holder, madItem);
            holder.layoutSupport.setOnClickListener(listener);
            holder.layoutDislike.setOnClickListener(listener);
        }
    }

    /**
     * Parses the stored count string. Null, empty or unparsable text falls back to 0, so both abc
     * and an empty string clear the label.
     */
    private void setCountText(TextView countView, String count) {
        int value = 0;
        if (!TextUtils.isEmpty(count)) {
            try {
                value = Integer.valueOf(count);
            } catch (Exception e) {
            }
        }
        setCountText(countView, value);
    }

    /**
     * Zero and negative counts show an empty label. Positive counts are formatted by
     * DeviceUtil2.formatCount.
     */
    private void setCountText(TextView countView, int count) {
        if (count <= 0) {
            countView.setText("");
        } else {
            countView.setText(DeviceUtil2.formatCount(count));
        }
    }


    /**
     * Handles taps on both vote layouts for one item. setData fills the fields right after
     * construction, and they must be set before a click arrives, since onClick dereferences all
     * three.
     */
    @NBSInstrumented
    class VoteClickListener implements View.OnClickListener {
        private BeautyChannelHolder holder;
        private BeautyItemBean item;
        private Context context;

        private VoteClickListener() {
        }

        public void setData(Context context, BeautyChannelHolder holder, BeautyItemBean item) {
            this.context = context;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (!NetworkUtils.isNetworkConnected()) {
                NBSActionInstrumentation.onClickEventExit();;
                return;
            }
            // The vote state is fetched on each click rather than kept in the listener, so each
            // tap acts on the stored state at that moment.
            String voteState = CommentApi.getVoteState(item.getBeautyItemId());
            if (R.id.layout_dislike == v.getId()) {
                int treadCount = 0;
                try {
                    // A tread count that cannot be parsed starts from 0 for the arithmetic below.
                    treadCount = Integer.parseInt(item.getTread());
                } catch (Exception e) {
                }
                int supportIconId = R.drawable.tag_support_unclick;
                int supportIconIdNight = R.drawable.tag_support_unclick_night;
                int dislikeIconIdNight = R.drawable.tag_unsupport_click_night;
                int unDislikeIconIdNight = R.drawable.tag_unsupport_unclick_night;
                int dislikeIconId = R.drawable.tag_unsupport_click;
                int unDislikeIconId = R.drawable.tag_unsupport_unclick;
                // Tapping dislike while the state is 2 undoes it: both icons go unhighlighted and
                // tread drops by one but not below 0 (7 becomes 6, 0 stays 0). cancelVote is
                // called and the method returns early, so no new vote is sent.
                if ("2".equals(voteState)) {
                    holder.beautySupportIcon.setImageResource(AppConfig.nightMode ? supportIconIdNight : supportIconId);
                    holder.beautyDislikeIcon.setImageResource(AppConfig.nightMode ? unDislikeIconIdNight : unDislikeIconId);
                    item.setTread(treadCount > 0 ? (treadCount - 1) : treadCount);
                    setCountText(holder.dislikeCount, item.getTread());
                    CommentApi.cancelVote(item.getBeautyItemId());
                    NBSActionInstrumentation.onClickEventExit();;
                    return;
                } else {
                    holder.beautySupportIcon.setImageResource(AppConfig.nightMode ? supportIconIdNight : supportIconId);
                    holder.beautyDislikeIcon.setImageResource(AppConfig.nightMode ? dislikeIconIdNight : dislikeIconId);

                    SupportAnimationPopup.show(context, holder.beautyDislikeIcon);

                    // Switching from state 1 also takes one from praise. For example, praise 4 and
                    // tread 2 become praise 3 and tread 3, and then the dislike vote is sent.
                    if ("1".equals(voteState)) {
                        try {
                            item.setPraise(Integer.valueOf(item.getPraise()) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCountText(holder.supportCount, item.getPraise());
                    }

                    item.setTread(++treadCount);
                    setCountText(holder.dislikeCount, treadCount);
                }

                // The refresh id falls back to the item id when the bean has no static id.
                String refreshId = item.getStaticId();
                if (TextUtils.isEmpty(refreshId)) {
                    refreshId = item.getBeautyItemId();
                }
                CommentApi.vote(item.getBeautyItemId(), "cai", item.getRecomToken(), item.getSimid(), refreshId, "", StatisticUtil.getCurrentPageType(), "");
                CommentApi.recordDislike(item.getBeautyItemId());
            } else if (R.id.layout_support == v.getId()) {
                int praiseCount = 0;
                try {
                    praiseCount = Integer.parseInt(item.getPraise());
                } catch (Exception e) {
                }
                int supportIconId = R.drawable.tag_support_click;
                int supportIconIdNight = R.drawable.tag_support_click_night;
                int unSupportIconId = R.drawable.tag_support_unclick;
                int unSupportIconIdNight = R.drawable.tag_support_unclick_night;
                int dislikeIconId = R.drawable.tag_unsupport_unclick;
                int dislikeIconIdNight = R.drawable.tag_unsupport_unclick_night;
                // Mirror of the dislike branch. A tap while the state is 1 removes the like, keeps
                // praise from going below 0, calls cancelVote and returns. Otherwise support is
                // highlighted and a tread from state 2 is taken back. Praise then rises by one and
                // the vote is sent with "ding", followed by recordLike.
                if ("1".equals(voteState)) {
                    holder.beautySupportIcon.setImageResource(AppConfig.nightMode ? unSupportIconIdNight : unSupportIconId);
                    holder.beautyDislikeIcon.setImageResource(AppConfig.nightMode ? dislikeIconIdNight : dislikeIconId);
                    if (praiseCount > 0) {
                        praiseCount--;
                    }
                    item.setPraise(praiseCount);
                    setCountText(holder.supportCount, praiseCount);
                    CommentApi.cancelVote(item.getBeautyItemId());
                    NBSActionInstrumentation.onClickEventExit();;
                    return;
                } else {
                    holder.beautySupportIcon.setImageResource(AppConfig.nightMode ? supportIconIdNight : supportIconId);
                    holder.beautyDislikeIcon.setImageResource(AppConfig.nightMode ? dislikeIconIdNight : dislikeIconId);
                    SupportAnimationPopup.show(context, holder.beautySupportIcon);

                    if ("2".equals(voteState)) {
                        try {
                            item.setTread(Integer.valueOf(item.getTread()) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCountText(holder.dislikeCount, item.getTread());
                    }

                    item.setPraise(++praiseCount);
                    setCountText(holder.supportCount, praiseCount);
                }

                String refreshId = item.getStaticId();
                if (TextUtils.isEmpty(refreshId)) {
                    refreshId = item.getBeautyItemId();
                }
                CommentApi.vote(item.getBeautyItemId(), "ding", item.getRecomToken(), item.getSimid(), refreshId, "", StatisticUtil.getCurrentPageType(), "");
                CommentApi.recordLike(item.getBeautyItemId());
            }
            NBSActionInstrumentation.onClickEventExit();;
        }
    }

    @Override
    public int getViewType() {
        // The layout resource id itself serves as the view type value, tying this row type to
        // channel_list_beauty.
        return R.layout.channel_list_beauty;
    }
}
