/*
 * Lists a user's comments, each as one TextView whose name part and comment part are separate
 * tappable spans. The type field picks both the row layout and the text styles: COMMENT_REPLY_MAIN
 * uses the main-page ones, and any other value uses the detail ones. Tapping the name opens that
 * author's user page unless the author's guid equals mGuid. Tapping the comment forwards the item
 * to mCallback.onClickSubItem. Items that are not clickable are disabled as rows, and both spans
 * ignore taps on them.
 */
package com.tortemex.news2.usercenter.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.UserCenterDetailActivity;
import com.tortemex.news2.usercenter.activity.UserCenterMainActivity;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.BasePageAdapter;

import java.util.List;

import com.tortemex.news2.activity.UserMainActivity;

public class CommentListAdapter extends BasePageAdapter<UserCenterData> implements UserCommentsMainAdapter.CommentListAdapterCallback {

    public static final int COMMENT_REPLY_MAIN = 1;  // 个人中心主页
    public static final int COMMENT_REPLY_DETAIL = 2; // 个人主页其他页面


    public interface UserCenterDetailOnClickCallback extends UserCommentsMainAdapter.BaseInterface {

    }

    /**
     * The holder is cached in the view's tag, so findViewById runs only the first time a row view
     * is bound.
     */
    static class ViewHolder {
        public TextView comments;

        public static ViewHolder create(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.comments = (TextView) view.findViewById(R.id.user_comment);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Compared only against COMMENT_REPLY_MAIN.
     */
    private int type;
    private UserCommentsMainAdapter.BaseInterface mCallback;
    private String mGuid;

    /**
     * This constructor leaves type at 0, so rows use the detail layout and styles, and mCallback
     * stays null, so comment taps do nothing.
     */
    public CommentListAdapter(Context ctx) {
        super(ctx);
    }

    public CommentListAdapter(Context ctx, List<UserCenterData> userCenterDatas, UserCommentsMainAdapter.BaseInterface UserCenterMainOnClickCallback, String guid, int type) {
        super(ctx);
        this.setItems(userCenterDatas);
        this.mCallback = UserCenterMainOnClickCallback;
        this.mGuid = guid;
        this.type = type;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    protected int getResource(int position) {
        // Any type other than COMMENT_REPLY_MAIN, including 0, falls through to the detail layout.
        return type == COMMENT_REPLY_MAIN ? R.layout.user_center_reply_comment_item : R.layout.user_center_detail_reply_comment_item;
    }

    @Override
    protected void renderConvertView(int position, View view) {
        ViewHolder holder = ViewHolder.create(view);
        final UserCenterData data = getItem(position);
        setCommentReplyText(position, holder.comments, data.getNikename(), data.getComment_contents(), data.isReplyOther());
    }

    @Override
    public boolean isEnabled(int position) {
        UserCenterData data = getItem(position);
        // Non-clickable items are disabled outright; clickable ones defer to the base adapter.
        if (data.isClickable()) {
            return super.isEnabled(position);
        } else {
            return false;
        }

    }

    /**
     * nameLength ends as the length of the name part, including any added space or separator; commentLength is the
     * comment length. Example: name "Tom", not a reply, comment "hi": text "Tom：hi", nameLength = 4, commentLength = 2.
     */
    private void setCommentReplyText(final int position, TextView textView, String username, String comment, boolean isReplyOther) {
        int nameLength = username == null ? 0 : username.length();
        int commentLength = comment == null ? 0 : comment.length();
        Spannable text;
        // A name that already contains a full-width colon gets a trailing space so the comment
        // stays visually separate, and the name span grows by one: "A：B" becomes "A：B " with
        // nameLength 4.
        if (username != null && username.contains("：")) {
            username = username + " ";
            nameLength += 1;
        }
        // Replies carry no separator between name and comment, so the name span covers only the
        // name.
        if (isReplyOther) {
            text = new SpannableString(username + comment);
        } else {
            text = new SpannableString(username + "：" + comment);
            nameLength += 1;
        }
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    // The item is looked up again at tap time by the captured position, so the tap
                    // acts on whatever item holds that position then.
                    UserCenterData data = getItem(position);
                    if (data.getGuid() != null && data.isClickable()
                            && !data.getGuid().equals(mGuid)) {
                        // The context is matched by simple class name; only the detail activity
                        // passes the noid page type, while the main activity and every other
                        // context pass the ref built from mGuid.
                        String ctxName = ctx.getClass().getSimpleName();
                        if (UserCenterMainActivity.class.getSimpleName().equals(ctxName)) {
                            UserMainActivity.openUserMain(ctx, data.getGuid(), StatisticUtil.getUserPageRef(mGuid));
                        } else if (UserCenterDetailActivity.class.getSimpleName().equals(ctxName)) {
                            UserMainActivity.openUserMain(ctx, data.getGuid(), StatisticUtil.StatisticPageType.noid.toString());
                        } else {
                            UserMainActivity.openUserMain(ctx, data.getGuid(), StatisticUtil.getUserPageRef(mGuid));
                        }

                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both spans turn off the link underline that ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan commentSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    UserCenterData data = items.get(position);
                    if (mCallback != null && data.isClickable()) {
                        mCallback.onClickSubItem(data, CommentListAdapter.this);
                    }
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The user span covers [0, nameLength) and the comment span covers [nameLength, commentLength + nameLength), so the whole comment
        // is tappable. With the example above, "Tom：" is the name span and "hi" is tappable as
        // comment.
        text.setSpan(userSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(commentSpan, nameLength, commentLength + nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (type == COMMENT_REPLY_MAIN) {
            // The style spans cover the whole comment [nameLength, commentLength + nameLength), like the click span.
            text.setSpan(new TextAppearanceSpan(ctx, R.style.username_style), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new TextAppearanceSpan(ctx, R.style.content_style), nameLength, commentLength + nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            text.setSpan(new TextAppearanceSpan(ctx, R.style.username_detail_style), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new TextAppearanceSpan(ctx, R.style.content_detail_style), nameLength, commentLength + nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpans; without
        // it neither span receives onClick.
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void addBottomItem(UserCenterData bottomItem) {
        // Adds the bottom item straight to the backing list, after any existing rows.
        this.items.add(bottomItem);
    }


}
