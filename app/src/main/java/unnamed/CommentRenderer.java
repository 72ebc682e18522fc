/*
 * Binds a main comment row onto a MainCommentHolder: the bean's clickability, header data, effect
 * image, relative time, reply-prefixed content with emoji images, avatar and first picture. The
 * row's click targets forward to the adapter's convert-view listener with the row view and
 * position. setAdapter must be called before any handler fires, because the content, share, header
 * and long-click handlers read the adapter directly. Expand state flows from the content view's
 * listener into expandStates and back into setContent on the next bind of the same comment.
 * Picture taps open a lightbox activity, and avatar taps open the commenter's profile through
 * onClick.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.MainCommentHolder;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Renders one main comment row. A single instance is reused for every row it binds, so
 * commentBean, canClick and expandState are shared; the handlers keep their own row's values.
 */
@NBSInstrumented
public class CommentRenderer extends ChannelRenderHandler implements View.OnClickListener {
    /**
     * onClick falls back to this field when the clicked view carries no comment tag.
     */
    private CommentNewItemBean commentBean;

    /**
     * Reset on every bind and again on each picture tap. Apart from the copy taken during bind,
     * only openLightbox reads it, so it holds the value of whichever row set it last.
     */
    private boolean canClick = true;

    /**
     * This one state is shared by all rows. Each row's own state is kept in expandStates, keyed
     * by its comment, and the bind passes that back to setContent.
     */
    private int expandState;
    /**
     * Weak keys let entries go once a bean is no longer referenced elsewhere. Lookups rely on the
     * bean's equals and hashCode, so two equal beans share one saved state.
     */
    private final Map<CommentNewItemBean, Integer> expandStates = new WeakHashMap<>();
    /**
     * Every forwarding handler dereferences this, so it must be set before the first tap.
     */
    private CommentItem adapter;

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        bindMainComment(context, convertView, (MainCommentHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View itemView) {
        return findHeaderLayout(itemView);
    }

    public void setAdapter(CommentItem adapter) {
        this.adapter = adapter;
    }

    public MainCommentHolder findHeaderLayout(View convertView) {
        return new MainCommentHolder(convertView);
    }

    public void bindMainComment(Context context, View convertView, MainCommentHolder holder, int position, Object item, Channel channel) {
        // Items of another type return early, so the row keeps whatever listeners and content an
        // earlier bind left on it.
        if (!(item instanceof CommentNewItemBean)) {
            return;
        }
        commentBean = (CommentNewItemBean)item;
        // The handlers below capture rowBean and rowCanClick rather than the shared fields,
        // because a later bind of another row overwrites those fields before this row is tapped.
        final CommentNewItemBean rowBean = commentBean;
        // When the bean asks for a cover click, every handler here ignores input. The lambdas and
        // the long click use this row's value; the lightbox sets canClick from its own row.
        canClick = !commentBean.isNeedCoverClick();
        final boolean rowCanClick = canClick;

        // The tag carries this row's bean to the shared onClick, which reads it back with the same
        // key instead of using the shared commentBean.
        holder.headWrap.setTag(R.id.commenter_head_wrap, rowBean);
        holder.headWrap.setOnClickListener(this);

        // One listener is shared by the content text and the reply view. Like the share image, it
        // passes the row view, the tapped view, the adapter and the bound position.
        View.OnClickListener commentClickListener = view -> {
            if (adapter.getConvertViewClickListener() != null && rowCanClick) {
                adapter.getConvertViewClickListener().onConvertViewClick(convertView, view, adapter, position);
            }
        };

        holder.shareMainImage.setOnClickListener(view -> {
            if (adapter.getConvertViewClickListener() != null && rowCanClick) {
                adapter.getConvertViewClickListener().onConvertViewClick(convertView, view, adapter, position);
            }
        });

        // The header reports only the row view, through onSupportViewClick rather than
        // onConvertViewClick.
        holder.headerView.setViewClickListener(view -> {
            if (adapter.getConvertViewClickListener() != null && rowCanClick) {
                adapter.getConvertViewClickListener().onSupportViewClick(convertView);
            }
        });

        holder.headerView.setData(commentBean);

        ChannelItemRenderUtil.renderSpecialEffect(holder.specialEffectsImage, commentBean);
        setTime(holder.timeMainView, commentBean.getCreate_time());

        // Both callbacks store the view's current state under this row's bean, so the state
        // survives the view being rebound to another comment.
        holder.contentView.setExpandListener(new CollapsibleTextView.ExpandListener() {
            @Override
            public void onExpand(CollapsibleTextView view) {
                expandState = view.getExpandState();
                expandStates.put(rowBean, expandState);
            }

            @Override
            public void onCollapse(CollapsibleTextView view) {
                expandState = view.getExpandState();
                expandStates.put(rowBean, expandState);
            }
        });
        // A comment seen for the first time starts from state 0; otherwise the value saved by the
        // listener above is restored.
        Integer savedState = expandStates.get(rowBean);
        expandState = savedState != null ? savedState : 0;
        holder.contentView.setContent(buildContent(context, commentBean), holder.contentView.getWidth(), expandState);
        holder.contentView.setOnClickListener(commentClickListener);

        // Returning true below consumes the long press even when no listener is set or the row is
        // covered, so the content view's click handler does not also fire for that press.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (adapter.getConvertViewClickListener() != null && rowCanClick) {
                    // The highlight colour is set here and is not cleared anywhere in this class.
                    v.setBackgroundColor(v.getContext().getResources().getColor(R.color.comment_content_color_3091f5_2A7FD3));
                    adapter.getConvertViewClickListener().onConvertViewLongClick(convertView, v, adapter, position);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
        holder.replayMainView.setOnClickListener(commentClickListener);
        loadAvatar(holder.commenterHeadImage, commentBean.getFaceurl(), commentBean.getUser_id());
        loadPics(context, holder.commentImage, commentBean);
        holder.hotImage.setVisibility(commentBean.isHot() ? View.VISIBLE : View.GONE);

    }


    private void loadAvatar(GalleryListRecyclingImageView commenterHeadImage, String faceurl, String userId) {
        // An empty thumbnail URL, or one that UserMessageStore marks as a default avatar, falls
        // back to a local image picked from the user id. Only other URLs are loaded by URL.
        String headImgUrl = ImageUrlUtil2.toThumbnailUrl(faceurl);
        ImageOverlayUtil.setMask(commenterHeadImage);
        if (TextUtils.isEmpty(headImgUrl)) {
            commenterHeadImage.setImageResource(AvatarResolver.getDefaultAvatarRes(userId));
        } else {
            // some avatar urls are replaced by the locally chosen default avatar
            if (UserMessageStore.isDefaultAvatar(headImgUrl)) {
                commenterHeadImage.setImageResource(AvatarResolver.getDefaultAvatarRes(userId));
            } else {
                commenterHeadImage.setImageUrl(headImgUrl);
            }
        }
    }


    private SpannableStringBuilder buildContent(final Context context, final CommentNewItemBean commentBean) {
        // Null or empty text becomes an empty string, and anything else is trimmed, so leading and
        // trailing whitespace never reaches the view.
        String content = !TextUtils.isEmpty(commentBean.getComment_contents()) ?
                commentBean.getComment_contents().trim() : "";
        SpannableStringBuilder ssb;
        // The reply prefix is built only when both the replied user's id and name are present;
        // otherwise the content stands alone.
        if (!TextUtils.isEmpty(commentBean.getReply_uid()) && !TextUtils.isEmpty(commentBean.getReply_uname())) {
            ssb = new SpannableStringBuilder("回复 ");
            String replyUname = commentBean.getReply_uname().trim();

            // start is 3, the length of the prefix, so the reply colour covers [0, 3) and the
            // name's spans begin at 3.
            int start = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_new_nickname_reply)), 0,
                    start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Names over 12 characters are cut to their first 11 plus an ellipsis. For example, a
            // 15-character name becomes 14 characters, while a 12-character name stays whole.
            if (!TextUtils.isEmpty(replyUname) && replyUname.length() > 12) {
                replyUname = replyUname.substring(0, 11) + "...";
            }
            ssb.append(replyUname);
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.comment_new_nick_name)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The name is drawn bold, and tapping it opens the replied user's profile with the
            // bean's statistic id.
            ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(true);
                                ds.setUnderlineText(false); // 去掉下划线
                            }
                            @Override
                            public void onClick(View widget) {
                                NBSActionInstrumentation.onClickEventEnter(widget, this);
                                UserMainActivity.openUserMain(context, commentBean.getReply_uid(), commentBean.getStatisticId());
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // When the replied user id equals getFhtId, an author tag goes between the name and
            // the content.
            if (TextUtils.equals(commentBean.getFhtId(), commentBean.getReply_uid())) {
                ChannelItemRenderUtil.appendAuthorTag(context, ssb, true);
            }
            ssb.append(" ").append(content);
        } else {
            ssb = new SpannableStringBuilder(content);
        }

        // Emoji-sized images are inserted into the finished builder. The result is then copied,
        // spans included, into a fresh SpannableStringBuilder for setContent.
        Spannable span = InlineImageParser.insertImages(context, ssb,
                context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                1,
                context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
        return new SpannableStringBuilder(span);

    }


    private void loadPics(final Context context, GalleryListRecyclingImageView commentImage,
                          CommentNewItemBean commentBean) {
        // A null bean, a missing list or an empty list hides the picture view, so a recycled row
        // shows no stale image.
        if (commentBean == null || commentBean.getPics() == null || commentBean.getPics().isEmpty()) {
            commentImage.setVisibility(View.GONE);
            return;
        }
        // Only the first picture is shown; a null entry there hides the view even if later entries
        // exist.
        final CommentImgBean imgBean = commentBean.getPics().get(0);
        if (imgBean == null) {
            commentImage.setVisibility(View.GONE);
            return;
        }
        String url = imgBean.getUrl();
        int width = imgBean.getWidth();
        int height = imgBean.getHeight();

        // A missing URL or any non-positive dimension hides the view, so the resize below only
        // ever sees positive sizes.
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            commentImage.setVisibility(View.GONE);
            return;
        }

        ChannelItemRenderUtil.applyImageTheme(commentImage);
        //按高宽比重置评论图片
        CommentUtils.resizeCommentImage(context, commentImage, height, width);
        commentImage.setVisibility(View.VISIBLE);
        commentImage.setImageUrl(url);
        commentImage.setOnClickListener(view -> {
            // Recomputed from this row's bean because the shared field may hold another row's
            // value by the time the picture is tapped; openLightbox then reads it.
            canClick = !commentBean.isNeedCoverClick();
            openLightbox(context, url, view);
        });
    }

    private void openLightbox(final Context context, String url, View view) {
        if (!canClick) {
            return;
        }
        Intent intent = new Intent(context, DetailPopupLightbox.class);
        // The lightbox gets a one-element URL array, starts at index 0 and shows no guide.
        String[] imgUrls = {url};
        intent.putExtra("imgUrls", imgUrls);
        intent.putExtra("curerntPosition", 0);
        intent.putExtra("need_show_guide", false);
        // The cast after this call requires the context to be an Activity.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_translate, 0);
    }

    private void setTime(@NonNull TextView timeView, String time) {
        // Empty times hide the view. Otherwise the string must parse as a long, and any failure,
        // such as non-numeric text, hides the view again instead of leaving the previous row's
        // text.
        if (TextUtils.isEmpty(time)) {
            timeView.setVisibility(View.GONE);
        } else {
            try {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(TimeUtils.formatTimeAgo(Long.parseLong(time)));
            } catch (Exception e) {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getViewType() {
        return R.layout.main_comment_item_view;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the head wrap and commenter_info ids open a profile. A view without the bean tag
        // falls back to commentBean, which belongs to the last row bound.
        switch (v.getId()) {
            case R.id.commenter_head_wrap:
            case R.id.commenter_info:
                Object tagged = v.getTag(R.id.commenter_head_wrap);
                openUserProfile(v, tagged instanceof CommentNewItemBean ? (CommentNewItemBean) tagged : commentBean);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openUserProfile(View v, CommentNewItemBean commentBean) {
        // The statistic id is sent with a reply_ prefix, whereas the reply-name link in
        // buildContent sends it unprefixed.
        UserMainActivity.openUserMain(v.getContext(), commentBean.getUser_id(), "reply_" + commentBean.getStatisticId());
    }


}
