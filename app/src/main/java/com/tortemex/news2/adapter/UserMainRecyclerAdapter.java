/*
 * Lists one user's feed items, each row showing a header with the user's name, avatar and the item
 * time, an optional like or comment block, and a thumbnail with a title. Rows are filled through
 * fillItemView from CommenRecyclerAdapter, and both holder factories build the same
 * UserMainViewHolder for every view type. When type is 0 a row offers a like toggle that updates
 * the feed model, calls CommentApi and records a statistic, and comment taps go to the
 * CommentClickListener; any other type hides the like view and shows the comment text with a
 * fallback. Title taps go through openFeed, which fills page statistics on the feed's Extension
 * and opens it via ActivityRouter.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.bean.user_main.UserMainFeed;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.form.CommenRecyclerAdapter;

import unnamed.ChannelItemRenderUtil;
import unnamed.CateIdEncoder;
import unnamed.ClickSpanMovement;
import unnamed.CommentApi;
import unnamed.ActivityRouter;
import unnamed.DeviceUtil2;
import unnamed.InlineImageParser;
import unnamed.TimeUtils;

public class UserMainRecyclerAdapter extends CommenRecyclerAdapter {

    private Channel channel;
    /**
     * Passed along to openFeed on title taps; stays null until setArgs is called.
     */
    private Args args;
    /**
     * Set only through setCommentListener; comment taps do nothing while it is null.
     */
    private CommentClickListener commentListener;
    /**
     * Nickname, avatar and userId are filled by bindUserInfo and reused in every row's header and
     * in openFeed.
     */
    private String nickname;
    private String avatar;
    private String userId;
    // 为0时显示点赞和评论，否则隐藏点赞
    private int type;

    public UserMainRecyclerAdapter(Context context, int type, Channel channel) {
        super(context);
        this.channel = channel;
        this.type = type;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public void bindUserInfo(final WeMediaUserInfoBean infoBean) {
        if (infoBean == null) return;
        // The fields are overwritten only while nickname and avatar are both empty, so the first
        // info carrying either of them sticks and later calls are ignored.
        if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatar)) {
            userId = infoBean.getId();
            nickname = infoBean.getNickname();
            avatar = infoBean.getUserimg();
        }
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Overriding onCreateViewHolder as well as createHolder makes every view type produce a
        // UserMainViewHolder.
        return createUserHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        UserMainFeed feed = (UserMainFeed) getItem(position);
        // The view type comes from the feed, but createUserHolder ignores it and always inflates
        // the same layout.
        return feed.getAdapterType();
    }

    public UserMainViewHolder createUserHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the list.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_main_list_item, null);
        return new UserMainViewHolder(view);
    }

    @Override
    public void fillItemView(final View view, BaseChannelViewHolder holder, final int position) {
        UserMainFeed feed = (UserMainFeed) getItem(position);
        // A null feed leaves the row bound with whatever it showed before.
        if (feed == null) return;

        if (holder instanceof UserMainViewHolder) {
            UserMainViewHolder viewHolder = (UserMainViewHolder) holder;
            bindHeader(viewHolder, feed);

            if (type == 0) {
                bindLike(viewHolder, feed);
                bindComment(view, viewHolder, feed);
            } else {
                // Non-zero types hide the heart entirely and always show a comment line, using a
                // fallback when the feed has no comment.
                viewHolder.likeView.setVisibility(View.GONE);
                showDefaultComment(viewHolder, feed);
            }
            bindContent(viewHolder, feed, position);
        }
    }

    private void bindHeader(UserMainViewHolder holder, UserMainFeed feed) {
        holder.nameView.setText(nickname);
        holder.timeView.setText(TimeUtils.formatTime(feed.getAdd_time()));
        // The avatar is the user-level one from bindUserInfo, so every row shows the same head
        // image.
        holder.headLayout.loadHeadImages(avatar, null);
    }

    public void bindLike(UserMainViewHolder holder, UserMainFeed feed) {
        if (feed == null) return;
        // The stored like state is queried only when the model is not already liked; a result of
        // "1" marks it liked, and nothing here clears a like.
        if (!feed.isLike()) {
            // 查看用户是否已对此条点赞
            String likeState = CommentApi.queryLikeState(feed.getComment_id());
            if ("1".equals(likeState)) {
                feed.setLike(true);
            }
        }
        // Stores the base count that the like callback adds to. The shown number is one higher while
        // liked. Example: likeNum 5 and liked shows 6.
        feed.setInitValue(feed.getLikeNum());
        int mLikeNumber = feed.isLike() ? feed.getLikeNum() + 1 : feed.getLikeNum();
        setLikeCount(holder.likeView, mLikeNumber);
        holder.likeView.setVisibility(View.VISIBLE);
        holder.likeView.setChecked(feed.isLike());
        holder.likeView.setLikeCallback(new LikeHeartView.OnLikeCallback() {
            @Override
            public void onLike(boolean isLike) {
                // The model flag is updated before any request so the feed reflects the new state
                // even if the view is rebound.
                updateLikeState(isLike, feed);
                if (isLike) {
                    //发起点赞请求
                    reportLike(feed);
                } else {
                    //取消点赞请求
                    if (!TextUtils.isEmpty(feed.getComment_id())) {
                        // Unlike sends a removal only when a comment id exists, while reportLike
                        // still records the like with an empty id.
                        CommentApi.removeLike(feed.getComment_id());
                    }
                }
                // The count is rebuilt from the stored base rather than incremented, so repeated
                // toggles cannot drift: with a base of 5, liking shows 6 and unliking shows 5
                // again.
                setLikeCount(holder.likeView, isLike ? feed.getInitValue() + 1 : feed.getInitValue());
            }
        });

    }

    private void bindComment(View view, UserMainViewHolder holder, UserMainFeed feed) {
        String commentContent = feed.getComment_contents();
        // An empty comment hides the comment view instead of showing blank space.
        if (TextUtils.isEmpty(commentContent)) {
            holder.commentView.setVisibility(View.GONE);
        } else {
            holder.commentView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannable = new SpannableStringBuilder(commentContent);
            // Inline images are parsed into the comment text, sized by the emoji dimension,
            // alongside the comment text-size dimension, both read from the application's
            // resources.
            Spannable insertSpannable = InlineImageParser.insertImages(
                    IfengNewsApp.getInstance(),spannable, IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                    1, IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.comment_content_size));
            final SpannableStringBuilder spannee = new SpannableStringBuilder(insertSpannable);
            holder.commentView.setText(spannee);
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (commentListener != null) {
                        // The listener receives the whole row view passed to fillItemView, not the
                        // tapped comment view.
                        commentListener.onCommentClick(view, feed);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private void showDefaultComment(UserMainViewHolder holder, UserMainFeed feed) {
        holder.commentView.setVisibility(View.VISIBLE);
        String commentContent = feed.getComment_contents();
        if (TextUtils.isEmpty(commentContent)){
            // Fallback text shown when the feed carries no comment.
            commentContent = "分享内容";
        }
        holder.commentView.setText(commentContent);
    }

    private void bindContent(UserMainViewHolder holder, final UserMainFeed feed, final int position) {
        String imgUrl = feed.getThumbnail();
        // Without a thumbnail the whole card wrapper is hidden, not just the image.
        if (!TextUtils.isEmpty(imgUrl)) {
            holder.logoWrap.setVisibility(View.VISIBLE);
            ChannelItemRenderUtil.applyImageTheme(holder.thumbView);
            holder.thumbView.setImageUrl(imgUrl);
        }else {
            holder.logoWrap.setVisibility(View.GONE);
        }

        String title = feed.getTitle();
        if (!TextUtils.isEmpty(title)){
            // Trimming is skipped for empty titles, so null reaches setText unchanged.
            title = title.trim();
        }
        holder.titleView.setText(title);
        // ClickSpanMovement handles taps on clickable spans inside the title text.
        holder.titleView.setMovementMethod(ClickSpanMovement.getInstance());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // isComment is false, so the item opens normally instead of directly at its
                // comments; the row position becomes the statistic rank.
                openFeed(false, feed, channel, position, holder.titleView.getContext(), args);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }



    /**
     * 设置点赞数目显示
     */
    private void setLikeCount(LikeHeartView like, int number) {
        String numberStr = DeviceUtil2.formatCount(number);
        // formatCount output of "0" is replaced by an empty string, so a zero count shows no
        // number.
        if ("0".equals(numberStr)) {
            numberStr = "";
        }
        like.setLikeNumber(numberStr);
    }

    private void updateLikeState(boolean isLike, UserMainFeed bean) {
        if (isLike) {
            bean.setLike(true);
        } else {
            bean.setLike(false);
        }
    }

    private void reportLike(UserMainFeed bean) {
        // 记录点赞状态
        CommentApi.recordLike("ding", bean.getDocId(), bean.getComment_id());
        new ActionStatistic.Builder().addId(bean.getDocId())
                .addSw(bean.getComment_id())
                .addCh(channel.getId())
                .addTag(StatisticUtil.TagId.t28.toString())
                .addType(StatisticUtil.StatisticRecordAction.upvote)
                .addPty(StatisticUtil.getCurrentPageType())
                .builder().runStatistics();
        //点赞
        if (!TextUtils.isEmpty(bean.getComment_id())) {
            CommentApi.syncLike(bean.getComment_id());
        }
    }

    public void openFeed(boolean isComment, UserMainFeed feed, Channel channel, int rNum, Context context, Args args) {
        // Feeds without a link extension open nothing.
        if (feed == null || feed.getLink() == null) return;
        Extension extension = feed.getLink();
        // The encoded form of the user id becomes the statistic source.
        String src = userId;
        // An empty userId skips encoding and is used as the source as it stands.
        if (!TextUtils.isEmpty(userId)) {
            src = CateIdEncoder.encode(userId);
        }
        // 统计页面跟踪字段
        PageStatisticBean bean = extension.getPageStatisticBean();
        // rNum is stored as text, for example row 3 becomes "3".
        bean.setRnum(String.valueOf(rNum));
        bean.setSrc(src);

        // Only extensions of type "phvideo" receive the feed's comments URL and video data before
        // opening.
        if ("phvideo".equals(extension.getType())) {
            extension.setmCommentURL(feed.getCommentsUrl());
            extension.setPhVideo(feed.getPhvideo());
        }
        extension.setDirectToComment(isComment);
        // The extension is opened with the fixed argument 1 and the adapter's channel.
        ActivityRouter.openExtensionWithChannel(context, extension, 1, channel);
    }

    public void setCommentListener(CommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Holds the row's views, looked up once in the constructor.
     */
    static class UserMainViewHolder extends BaseChannelViewHolder {
        UserHeadLayout headLayout;
        TextView nameView;
        TextView timeView;
        LikeHeartView likeView;
        AutoSplitTextView commentView;
        // 图片
        GalleryListRecyclingImageView thumbView;
        TextView titleView;
        CardView logoWrap;

        UserMainViewHolder(View view) {
            super(view);
            headLayout = view.findViewById(R.id.user_head_layout);
            nameView = view.findViewById(R.id.tv_user_name);
            timeView = view.findViewById(R.id.tv_time);
            likeView = view.findViewById(R.id.like_heart_view);
            commentView = view.findViewById(R.id.comment_content);
            thumbView = view.findViewById(R.id.iv_news_img);
            titleView = view.findViewById(R.id.fresh_news_title);
            logoWrap = view.findViewById(R.id.logo_wrap_cardview);
        }
    }


    /**
     * Receives comment taps with the row view and its feed.
     */
    public interface CommentClickListener {
        void onCommentClick(View view, UserMainFeed feed);
    }
}
