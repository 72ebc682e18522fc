/*
 * Renders one second-level comment row. It wires row click, long-click, share and header clicks to
 * the CommentItem2 listener, builds the text with an optional reply prefix and inline images, and
 * fills in time, avatar and the first attached picture. commentItem, coverClickEnabled and
 * expandState belong to the binder, not to a row, so each bind overwrites them. Row handlers
 * capture rowCoverClick so each row obeys its own item, and the share and header handlers copy
 * that value back before notifying. setConvertListener must be called before any click is handled.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.SecondCommentHolder;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 *  二级评论详情及评论列表回复评论view
 */
public class SecondCommentViewBinder extends ChannelRenderHandler {
    private CommentNewItemBean commentItem;
    /**
     * Supplies the click listener; every click handler reads it, so it must be set before clicks
     * arrive.
     */
    private CommentItem2 convertListener;
    /**
     * Expand state shared by all rows of this binder: the last expand or collapse on any row is
     * passed to every later setContent.
     */
    private int expandState;
    /**
     * True when the last item to act does not need cover click; notifyItemClick and
     * notifySupportClick check it.
     */
    private boolean coverClickEnabled = true;

    @Override
    public void renderItem(Context context, final View itemView, BaseChannelViewHolder commentHolder, final int position, Object item, Channel channel) {
        SecondCommentHolder holder = (SecondCommentHolder) commentHolder;
        bindItem(context, itemView, holder, position, item, channel);
    }

    @Override
    public int getViewType() {
        return R.layout.second_comment_item_view;
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        // Creates a SecondCommentHolder so the cast in renderItem holds.
        return findHeaderLayout(view);
    }

    public void setConvertListener(CommentItem2 convertListener) {
        this.convertListener = convertListener;
    }

    public SecondCommentHolder findHeaderLayout(View headerView) {
        return new SecondCommentHolder(headerView);
    }

    public void bindItem(Context context, final View itemView, SecondCommentHolder holder, final int position, Object item, Channel channel) {

        // An item that is not a comment leaves the row's views unchanged.
        if (!(item instanceof CommentNewItemBean)) {
            return;
        }
        commentItem = (CommentNewItemBean) item;
        // An item flagged as needing cover click turns off the row, long-press, share and header
        // callbacks and the picture viewer.
        coverClickEnabled = !commentItem.isNeedCoverClick();
        final boolean rowCoverClick = coverClickEnabled;

        //整体点击事件
        final View.OnClickListener convertViewlistener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (convertListener.getConvertViewClickListener() != null && rowCoverClick) {
                    convertListener.getConvertViewClickListener().onConvertViewClick(itemView, v, convertListener, position);
                }
            }
        };
        holder.contentView.setOnClickListener(convertViewlistener);
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // A long press tints the text view before notifying. It returns true even when
                // disabled, so the press is consumed and no click follows.
                if (convertListener.getConvertViewClickListener() != null && rowCoverClick) {
                    v.setBackgroundColor(v.getContext().getResources().getColor(R.color.comment_content_color_3091f5_2A7FD3));
                    convertListener.getConvertViewClickListener().onConvertViewLongClick(itemView, v, convertListener, position);
                }
                return true;
            }
        });

        // The wrapper shares the row listener, so a tap beside the text acts like a tap on it.
        holder.wrapperLayout.setOnClickListener(convertViewlistener);
        //更多
        holder.contentView.setExpandListener(new CollapsibleTextView.ExpandListener() {

            @Override
            public void onExpand(CollapsibleTextView view) {

                expandState = view.getExpandState();
            }

            @Override
            public void onCollapse(CollapsibleTextView view) {

                expandState = view.getExpandState();
            }
        });
        SpannableStringBuilder builder = buildContent(context, commentItem);
        // Passes the binder-wide expandState, not a state stored per item.
        holder.contentView.setContent(builder, holder.contentView.getWidth(), expandState);

        //分享
        holder.shareImage.setOnClickListener(v -> {
            // Restores this row's flag, since a later bind may have overwritten the shared field.
            coverClickEnabled = rowCoverClick;
            notifyItemClick(itemView, position, v);
        });
        holder.headerView.setViewClickListener(v -> {
            coverClickEnabled = rowCoverClick;
            notifySupportClick(itemView, v);
        });
        holder.headerView.bindData(commentItem, true);
        // Forces the medal icon to 12x14 dp after the header has been bound.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.headerView.findViewById(R.id.medal_img).getLayoutParams();
        layoutParams1.width = DensityUtil.dp2px(12.0F);
        layoutParams1.height = DensityUtil.dp2px(14.0F);
        holder.headerView.findViewById(R.id.medal_img).setLayoutParams(layoutParams1);
        //发布时间
        setCountText(holder.timeView, commentItem.getCreate_time());
        // The dot is hidden only when create_time is empty. A non-numeric time hides the time text
        // but keeps the dot.
        if (TextUtils.isEmpty(commentItem.getCreate_time())) {
            holder.spotImage.setVisibility(View.GONE);
        } else {
            holder.spotImage.setVisibility(View.VISIBLE);
        }
        loadAvatar(holder.commenterHeadImage, commentItem.getFaceurl(), commentItem.getUser_id());
        bindPicture(context, holder.commentImage, commentItem);
    }

    private void notifyItemClick(View convertView, int position, View shareView) {

        if (convertListener.getConvertViewClickListener() != null && coverClickEnabled) {
            convertListener.getConvertViewClickListener().onConvertViewClick(convertView, shareView, convertListener, position);
        }
    }

    private void notifySupportClick(View convertView, View supportView) {
        if (convertListener.getConvertViewClickListener() != null && coverClickEnabled) {
            convertListener.getConvertViewClickListener().onSupportViewClick(convertView);
        }
    }

    private void loadAvatar(GalleryListRecyclingImageView photo, String url, String userId) {
        // Converts to the thumbnail URL first. An empty URL or a known default avatar uses a local
        // default picked by user id instead of loading.
        url = ImageUrlUtil2.toThumbnailUrl(url);
        ImageOverlayUtil.setMask(photo);
        if (!TextUtils.isEmpty(url)) {
            if (UserMessageStore.isDefaultAvatar(url)) {
                photo.setImageResource(AvatarResolver.getDefaultAvatarRes(userId));
            } else {
                photo.setImageUrl(url);
            }
        } else {
            photo.setImageResource(AvatarResolver.getDefaultAvatarRes(userId));
        }
    }

    private void setCountText(@NonNull TextView timeView, String dateStr) {

        if (TextUtils.isEmpty(dateStr)) {
            timeView.setVisibility(View.GONE);
        } else {

            try {
                // create_time must be a number. Any parse failure, such as "2h", hides the view
                // instead of showing the raw text.
                long d = Long.parseLong(dateStr);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(TimeUtils.formatTimeAgo(d));
            } catch (Exception e) {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    private SpannableStringBuilder buildContent(Context mContext, final CommentNewItemBean bean) {

        String content = "";
        SpannableStringBuilder builder;

        if (!TextUtils.isEmpty(bean.getComment_contents())) {
            content = bean.getComment_contents().trim();
        }

        // A reply needs both uid and name. The text is "回复 " in the reply colour, then the name in
        // the nickname colour (bold and clickable to open that user's page), an optional author
        // tag, a space and the content.
        if (!TextUtils.isEmpty(bean.getReply_uid()) && !TextUtils.isEmpty(bean.getReply_uname())) {
            builder = new SpannableStringBuilder("回复 ");

            String replyUserName = bean.getReply_uname().trim();
            int start = builder.length();
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comment_new_nickname_reply)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A name longer than 12 characters keeps its first 11 plus "...", so a 15-character
            // name becomes 14 characters; a 12-character name is shown whole.
            if (!TextUtils.isEmpty(replyUserName) && replyUserName.length() > 12) {
                builder.append(replyUserName.substring(0, 11) + "...");
            } else {
                builder.append(replyUserName);
            }
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comment_new_nick_name)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setFakeBoldText(true);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    UserMainActivity.openUserMain(mContext, bean.getReply_uid(), bean.getStatisticId());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The author tag is added when reply_uid equals fhtId.
            if (TextUtils.equals(bean.getFhtId(), bean.getReply_uid())) {
                ChannelItemRenderUtil.appendAuthorTag(mContext, builder, true);
            }
            builder.append(" ").append(content);

        } else {
            builder = new SpannableStringBuilder(content);
        }
        //添加表情
        Spannable spannable = InlineImageParser.insertImages(mContext, builder, mContext.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1,
                mContext.getResources().getDimensionPixelSize(R.dimen.comment_content_size_second));

        // Images are inserted across the whole text, reply prefix included, and the result is
        // copied into a new builder for setContent.
        return new SpannableStringBuilder(spannable);
    }

    private void bindPicture(final Context context, GalleryListRecyclingImageView image, CommentNewItemBean bean) {

        // Only the first picture is shown. It is hidden when absent, without a url, or with a
        // width or height that is not positive, so resizeCommentImage only gets positive sizes.
        if (bean == null || bean.getPics() == null || bean.getPics().isEmpty()) {

            image.setVisibility(View.GONE);
            return;
        }
        final CommentImgBean imgBean = bean.getPics().get(0);
        if (imgBean == null) {
            image.setVisibility(View.GONE);
            return;
        }
        final String url = imgBean.getUrl();
        int imgWidth = imgBean.getWidth();
        int imgHeight = imgBean.getHeight();
        if (TextUtils.isEmpty(url) || imgWidth <= 0 || imgHeight <= 0) {
            image.setVisibility(View.GONE);
            return;
        }
        CommentUtils.resizeCommentImage(context, image, imgHeight, imgWidth);
        image.setVisibility(View.VISIBLE);
        image.setImageUrl(url);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the item flag at click time, so an item that needs cover click never opens
                // the viewer.
                if (bean.isNeedCoverClick()) {
                    return;
                }
                // Opens the lightbox with a one-image array at index 0. The context must be an
                // Activity for the transition call that follows.
                Intent intent = new Intent(context, DetailPopupLightbox.class);
                intent.putExtra("imgUrls", new String[]{url});
                intent.putExtra("curerntPosition", 0);
                intent.putExtra("need_show_guide", false);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_translate, 0);
            }
        });
    }

}
