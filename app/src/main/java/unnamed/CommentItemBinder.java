/*
 * Binds one comment row. renderConvertView reuses a ViewHolder kept in the row view's tag, then
 * fills the avatar, commenter info, like heart, content text, level marker, first picture and link
 * list in a fixed order. A like toggle goes through LikeClickListener: it rewrites the bean's like
 * count and flag, sends the vote and statistics, and redraws the count. The expand state of each
 * position's content text is kept in expandStates, and the content width is measured once after
 * layout and reused by later binds. syncLikeState runs before bindLikeHeart so that a like kept in
 * local storage already shows on the heart.
 */
package unnamed;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommenterLevelView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengFlowLayout;
import com.tortemex.news2.widget.LikeHeartView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 评论列表item视图
 */
@NBSInstrumented
public class CommentItemBinder extends BaseChannelItem2<CommentItemBean> implements View.OnClickListener,
        CollapsibleTextView.ExpandListener {

    /**
     * Made fresh on each bind and holds that bind's bean, row view and heart, so a toggle always
     * changes the bean it was drawn from.
     */
    class LikeClickListener implements LikeHeartView.OnLikeCallback {

        private CommentItemBean commentItem;
        private View anchorView;
        private LikeHeartView heartView;

        LikeClickListener(CommentItemBean commentItem, View anchorView, LikeHeartView heartView) {
            this.commentItem = commentItem;
            this.anchorView = anchorView;
            this.heartView = heartView;
        }

        @Override
        public void onLike(boolean like) {
            // Must run before the count is read back below, because it rewrites like_num: a like
            // turns "4" into "5", and that new value is what gets shown.
            updateLikeState(like, commentItem.getData());
            if(like) {
                // Only a like, not an unlike, notifies the base listener, and the whole row view
                // is passed as the anchor.
                if(mConvertViewClickListener != null) {
                    mConvertViewClickListener.onSupportViewClick(anchorView);
                }
            }
            recordVote(like, commentItem);
            String likeNumber = commentItem.getData().getLike_num();
            showLikeNumber(heartView, likeNumber);
        }

    }

    /**
     * Cached in the row view's tag, so findViewById runs only the first time a given view is
     * bound.
     */
    class ViewHolder {

        CommenterLevelView levelView;
        RelativeLayout headWrap;
        GalleryListRecyclingImageView headImage;
        RelativeLayout infoLayout;
        TextView nicknameText;
        CollapsibleTextView contentText;
        LikeHeartView likeHeart;
        TextView locationText;
        TextView deviceText;
        TextView addTimeText;
        GalleryListRecyclingImageView commentImage;
        IfengFlowLayout linkLayout;
        View layerView;

        private ViewHolder() {
        }

        public void bindViews(View convertView) {
            levelView = (CommenterLevelView) convertView.findViewById(R.id.comment_level);
            headWrap = (RelativeLayout) convertView.findViewById(R.id.commenter_head_wrap);
            headImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.commenter_head);
            infoLayout = (RelativeLayout) convertView.findViewById(R.id.commenter_info);
            nicknameText = (TextView) convertView.findViewById(R.id.commenter_nickname);
            contentText = (CollapsibleTextView) convertView.findViewById(R.id.comment_content);
            likeHeart = (LikeHeartView) convertView.findViewById(R.id.like_heart_view);
            locationText = (TextView) convertView.findViewById(R.id.commenter_location);
            deviceText = (TextView) convertView.findViewById(R.id.commenter_device);
            addTimeText = (TextView) convertView.findViewById(R.id.add_time);
            commentImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.comment_image);
            linkLayout = (IfengFlowLayout) convertView.findViewById(R.id.comment_link);
            layerView = convertView.findViewById(R.id.comment_layer);
        }
    }

    /**
     * Maps an adapter position to its CollapsibleTextView expand state; SparseIntArray.get returns
     * 0 for any position never stored.
     */
    private SparseIntArray expandStates = new SparseIntArray();
    /**
     * Stays 0 until the content text has been laid out once; it is shared by every later bind of
     * this binder.
     */
    private int contentWidth;
    private String pageId;
    /**
     * Sent as the pty value of upvote statistics only; downvotes do not include it.
     */
    private String statisticProperty;
    private String xToken;

    protected CommentItemBinder() {
        // Data is null here, so renderConvertView stops right after caching the holder, and pageId
        // and xToken stay null.
        super(null);
    }

    /**
     * A comment row of the page with the given id; the xToken goes with the row's like statistics.
     */
    public CommentItemBinder(CommentItemBean data, String pageId, String xToken) {
        super(data);
        this.pageId = pageId;
        this.xToken = xToken;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public int getItemViewType() {
        // Every instance returns the same constant, so all comment rows report one view type.
        return 77;
    }

    @Override
    public int getResource() {
        return R.layout.comment_item_view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(final Context context, final View itemView,
                                  final int position, String extraUrl) {

        // A recycled row view already carries its holder; a new view gets one bound and stored
        // here.
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.bindViews(itemView);
            itemView.setTag(viewHolder);
        }
        // With no bean, the holder is cached but the views keep whatever the previous bind put in
        // them.
        if(getData() == null) {
            return;
        }

        // Built anew on each bind so it captures this row's view and position; it does nothing
        // unless the base class has a listener set.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(mConvertViewClickListener != null) {
                    mConvertViewClickListener.onConvertViewClick(itemView, v, CommentItemBinder.this, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        // When the bean asks for a cover click, the overlay layer takes the row click instead of
        // the whole item view.
        if (getData().isNeedCoverClick()) {
            viewHolder.layerView.setOnClickListener(itemClickListener);
        } else {
            itemView.setOnClickListener(itemClickListener);
        }
        // Taps on the comment body go to the same row listener, not to the collapsible text alone.
        viewHolder.contentText.setOnClickListener(itemClickListener);

        // The avatar area and the info area both go to onClick below, which opens the commenter's
        // page.
        viewHolder.headWrap.setOnClickListener(this);
        viewHolder.infoLayout.setOnClickListener(this);

        // 1.adjust avatar size
        adjustHeadSize(context, viewHolder.headWrap, getData());

        // 2.load avatar
        loadAvatar(context, viewHolder.headImage, getData());

        // 3.show commenter's nickname, location, ...
        bindCommenterInfo(context, viewHolder, getData());

        // 4.sync like state
        syncLikeState(getData());

        // 5.bind heart view
        bindLikeHeart(viewHolder.likeHeart, itemView, getData());

        // 6.show content text
        bindContent(context, viewHolder, getData(), position);

        // 7.show comment level
        viewHolder.levelView.setLevel(getData().getData().getComment_level(), getData().is_last_child());

        // 8.comment images
        bindImages(context, viewHolder.commentImage, getData());

        // 9.comment link
        bindLinks(context, viewHolder.linkLayout, getData());
    }

    @Override
    public void onClick(final View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the avatar wrap and the info layout ids act; any other view that reaches this
        // listener is ignored.
        switch (v.getId()) {
            case R.id.commenter_head_wrap:
            case R.id.commenter_info:
                openUserPage(v);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Clears any pending Glide request on the recycled view first, so an earlier row's avatar
     * cannot load into this row. A default avatar chosen by guid is used when the thumbnail URL is
     * empty, when it is the default-avatar URL, or when loading is not allowed.
     */
    private void loadAvatar(final Context context, final GalleryListRecyclingImageView avatarView,
                            CommentItemBean item) {
        String userimg = ImageUrlUtil2.toThumbnailUrl(item.getUserimg());
        ImageOverlayUtil.setMask(avatarView);
        if (ImageLoader.canLoad(context)) {
            Glide.with(context).clear(avatarView);
        }
        if (!TextUtils.isEmpty(userimg)) {
            if (UserMessageStore.isDefaultAvatar(userimg)) {
                avatarView.setImageResource(AvatarResolver.getDefaultAvatarRes(item.getGuid()));
            } else if (ImageLoader.canLoad(context)) {
                Glide.with(context).load(userimg).into(avatarView);
            } else {
                avatarView.setImageResource(AvatarResolver.getDefaultAvatarRes(item.getGuid()));
            }
        } else {
            avatarView.setImageResource(AvatarResolver.getDefaultAvatarRes(item.getGuid()));
        }
    }

    private void adjustHeadSize(Context context, RelativeLayout headWrap, CommentItemBean item) {
        int widthAndHeight = 0;
        // Level 0 (a top-level comment) gets the big avatar size and any reply level gets the
        // small one; one value sets both width and height.
        if (item.getData().getComment_level() == 0) {
            widthAndHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.comment_level_head_big_width);
        } else {
            widthAndHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.comment_level_head_small_width);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headWrap.getLayoutParams();
        lp.width = widthAndHeight;
        lp.height = widthAndHeight;
        headWrap.setLayoutParams(lp);
    }

    /**
     * An empty nickname falls back to the default string. Location and add time are hidden when
     * empty, and are set VISIBLE again otherwise, because a recycled view may still be GONE from
     * an earlier row.
     */
    private void bindCommenterInfo(Context context, final ViewHolder viewHolder, CommentItemBean item) {
        // show nickname
        String nickname = item.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            viewHolder.nicknameText.setText(context.getString(R.string.comment_default_nickname));
        } else {
            viewHolder.nicknameText.setText(nickname);
        }

        // show location
        String location = item.getData().getIp_from();
        if (TextUtils.isEmpty(location)) {
            viewHolder.locationText.setVisibility(View.GONE);
        } else {
            viewHolder.locationText.setVisibility(View.VISIBLE);
            viewHolder.locationText.setText(location);
        }

        // show add time
        String addTime = item.getData().getAdd_time();
        if (TextUtils.isEmpty(addTime)) {
            viewHolder.addTimeText.setVisibility(View.GONE);
        } else {
            viewHolder.addTimeText.setVisibility(View.VISIBLE);
            viewHolder.addTimeText.setText(addTime);
        }
    }

    /**
     * Copes with a null bean or null data by showing no number and an unchecked heart; a new
     * callback replaces the old one on each bind.
     */
    public void bindLikeHeart(LikeHeartView heartView, View anchorView, CommentItemBean commentItem) {
        heartView.setLikeCallback(new LikeClickListener(commentItem, anchorView, heartView));

        boolean isLike = false;
        String likeNumber = "";
        if (commentItem != null && commentItem.getData() != null) {
            likeNumber = commentItem.getData().getLike_num();
            isLike = commentItem.getData().isLike();
        }
        showLikeNumber(heartView, likeNumber);
        heartView.setChecked(isLike);
    }

    /**
     * An empty or non-numeric count becomes 0 before formatting; a formatted result of "0" is
     * blanked, so "abc" gives 0, then "0", then an empty label.
     */
    private void showLikeNumber(LikeHeartView heartView, String likeNumber) {
        int upNum = 0;
        if (!TextUtils.isEmpty(likeNumber)) {
            try {
                upNum = Integer.valueOf(likeNumber).intValue();
            } catch (Exception e) {
                upNum = 0;
            }
        }
        String likeNum = DeviceUtil2.formatNumber(upNum);
        // 点赞数为0时，不显示
        if ("0".equals(likeNum)) {
            likeNum = "";
        }
        heartView.setLikeNumber(likeNum);
    }

    /**
     * 记录统计信息，并调接口
     *
     * @param isLike {@code true} 操作为赞一个评论
     */
    private void recordVote(boolean isLike, CommentItemBean commentItem) {
        // A like sends the "ding" vote to the server and records an upvote with the pty and xtoken
        // values; an unlike only records a downvote statistic and makes no vote call.
        if (isLike) {
            CommentApi.sendVote("ding", commentItem.getData().getDoc_url(), commentItem.getData().getComment_id());

            ActionStatistic actionStatistic = new ActionStatistic.Builder()
                    .addId(pageId)
                    .addSw(commentItem.getData().getComment_id())
                    .addType(StatisticUtil.StatisticRecordAction.upvote)
                    .addPty(statisticProperty)
                    .addOtherParam("xtoken", xToken)
                    .builder();
            actionStatistic.runStatistics();
        } else {
            ActionStatistic actionStatistic = new ActionStatistic.Builder()
                    .addId(pageId)
                    .addSw(commentItem.getData().getComment_id())
                    .addType(StatisticUtil.StatisticRecordAction.downvote)
                    .builder();
            actionStatistic.runStatistics();
        }

        // Keeps the local like record for this comment id in step with the toggle; syncLikeState
        // reads it back on later binds.
        if (isLike) {
            CommentApi.saveLike(commentItem.getData().getComment_id());
        } else {
            CommentApi.clearLikeState(commentItem.getData().getComment_id());
        }
    }

    /**
     * 更新是否为赞的状态
     */
    private void updateLikeState(boolean isSupport, CommentDataBean commentDataBean) {
        // An unparsable count is taken as 0. A like adds one and an unlike subtracts one with a
        // floor of 0, so "" plus a like gives "1" and "0" minus an unlike gives "0", not "-1".
        int support;
        if (isSupport) {
            try {
                support = Integer.parseInt(commentDataBean.getLike_num());
            } catch (Exception e) {
                support = 0;
            }
            commentDataBean.setIsLike(true);
            commentDataBean.setLike_num(++support + "");
        } else {
            try {
                support = Integer.parseInt(commentDataBean.getLike_num());
            } catch (Exception e) {
                support = 0;
            }
            support--;
            if (support < 0) {
                support = 0;
            }
            commentDataBean.setIsLike(false);
            commentDataBean.setLike_num(support + "");
        }
    }

    /**
     * 同步点赞状态
     */
    private void syncLikeState(CommentItemBean commentItem) {
        // Can only raise the flag from false to true, when the local record is "1"; a flag already
        // true is never cleared here.
        if(!commentItem.getData().isLike()) {
            if ("1".equals(CommentApi.getLikeState(commentItem.getData().getComment_id()))) {
                commentItem.getData().setIsLike(true);
            }
        }
    }

    private void bindContent(Context context, final ViewHolder viewHolder, CommentItemBean item, int position) {
        // Replaces "&quot;" with a double quote and drops every "<br>"; null or empty content
        // becomes "" before inline images are put in at emoji size.
        String content = item.getData().getComment_contents();
        if(!TextUtils.isEmpty(content)) {
            content = content.replace("&quot;", "\"").replace("<br>", "");
        } else {
            content = "";
        }
        Spannable spannable = InlineImageParser.insertImages(context, new SpannableString(content),
                context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                1, context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));

        // 获取contentText的宽度并缓存起来
        if (contentWidth == 0) {
            // The width is unknown before layout, so it is read in a posted task; the current bind
            // still passes 0, and only later binds get the measured width.
            viewHolder.contentText.post(new Runnable() {
                @Override
                public void run() {
                    contentWidth = viewHolder.contentText.getWidth();
                }
            });
        }

        viewHolder.contentText.setExpandListener(this);
        try {
            // The position in the tag lets onExpand and onCollapse know which entry of
            // expandStates to update.
            viewHolder.contentText.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives 0 for a position that has never been expanded or collapsed.
        int state = expandStates.get(position);
        viewHolder.contentText.setContent(spannable, contentWidth, state);
    }

    @Override
    public void onExpand(CollapsibleTextView textView) {
        Object tag = textView.getTag();
        // The instanceof check skips text views with no Integer tag from bindContent.
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            putExpandState(position, textView.getExpandState());
        }
    }

    @Override
    public void onCollapse(CollapsibleTextView textView) {
        Object tag = textView.getTag();
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            putExpandState(position, textView.getExpandState());
        }
    }

    private void putExpandState(int position, int state) {
        expandStates.put(position, state);
    }

    /**
     * Shows only the first picture. An empty or ".gif" URL (checked case-insensitively), or a view
     * that is not a gallery image view, leaves the image cleared but still visible and clickable.
     */
    private void bindImages(final Context context, ImageView imageView, final CommentItemBean item) {
        if (item != null && item.getData() != null && item.getData().getPics() != null
                && item.getData().getPics().size() != 0) {
            imageView.setVisibility(View.VISIBLE);
            String imageUrl = item.getData().getPics().get(0).getUrl();
            if (imageView instanceof GalleryListRecyclingImageView && !TextUtils.isEmpty(imageUrl) && !imageUrl.toLowerCase().endsWith(".gif")) {
                ((GalleryListRecyclingImageView) imageView).setImageUrl(imageUrl);
            } else {
                imageView.setImageDrawable(null);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Extension extension = new Extension();
                    extension.setType("popuplightbox");
                    Bundle b = new Bundle();
                    List<CommentImgBean> urls = item.getData().getPics();
                    // Built at click time from the bean's current list, so the lightbox gets every
                    // picture URL, not just the one shown.
                    String[] imgUrls = new String[urls.size()];
                    for (int i = 0; i < urls.size(); i++) {
                        imgUrls[i] = urls.get(i).getUrl();
                    }
                    b.putStringArray("imgUrls", imgUrls);
                    // The lightbox always opens on the first picture, the one shown in the row.
                    b.putInt("curerntPosition", 0);
                    b.putBoolean("need_show_guide", false);
                    ActivityRouter.startExtension(context, extension, 1, null, 0, b, -1, new int[]{R.anim.in_from_translate, 0});
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes all old children before adding new ones, so a recycled layout does not keep an
     * earlier row's links; with no links the layout is hidden.
     */
    private void bindLinks(final Context context, IfengFlowLayout linkLayout, CommentItemBean item) {
        if(item != null && item.getData() != null && item.getData().getLinks() != null
                && item.getData().getLinks().size() != 0) {
            linkLayout.setVisibility(View.VISIBLE);
            linkLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            for(final CommentDataBean.CommentLinkBean link : item.getData().getLinks()) {
                // Inflated with no parent, so the item's own root layout_ attributes are not
                // applied when it is added to the flow layout.
                View linkView = inflater.inflate(R.layout.comment_link_item, null);
                TextView linkText = (TextView) linkView.findViewById(R.id.comment_link_text);
                linkText.setText(link.getTitle());
                linkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Extension extension = new Extension();
                        extension.setType("web");
                        Bundle b = new Bundle();
                        // Each click reads the URL from the link bean captured for this child, and
                        // the page opens with its not-ad flag set to false.
                        b.putString("URL", link.getUrl());
                        b.putBoolean("extra.com.ifeng.extra_url_isad", false);
                        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, b);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                linkLayout.addView(linkView);
            }
        } else {
            linkLayout.setVisibility(View.GONE);
        }
    }

    private void openUserPage(View view) {
        // The source tag is "reply_" followed by the page id, so page id "abc" gives "reply_abc".
        UserMainActivity.openUserMain(view.getContext(), getData().getGuid(), "reply_" + pageId);
    }

}
