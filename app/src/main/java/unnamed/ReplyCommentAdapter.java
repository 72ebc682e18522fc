/*
 * Lists reply comments, each row showing a user name followed by the comment in one TextView. Each
 * row's text is a spannable string with two clickable spans: tapping the name opens that user's
 * page, and tapping the comment hands the item to the listener. layoutType 1 picks one layout and
 * set of text styles, and any other value picks the detail set. Items marked not clickable are
 * disabled in the list, and both spans ignore taps on them.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class ReplyCommentAdapter extends BaseListAdapter<UserCenterData> {

    /**
     * Receives the tapped item from the comment span. When null, comment taps do nothing.
     */
    private OnReplyClickListener listener;
    /**
     * Guid whose name taps are ignored, so tapping this user's own name opens nothing.
     */
    private String userGuid;
    private int layoutType;


    public interface OnReplyClickListener  {
        void onReplyClick(UserCenterData item);
    }

    public ReplyCommentAdapter(Context context, List<UserCenterData> list, OnReplyClickListener listener, String userGuid, int layoutType) {
        super(context);
        setItems(list);
        this.listener = listener;
        this.userGuid = userGuid;
        this.layoutType = layoutType;
    }

    @Override
    protected int getItemLayout(int position) {
        if (layoutType == 1) {
            return R.layout.user_center_reply_comment_item;
        } else {
            return R.layout.user_center_detail_reply_comment_item;
        }
    }

    @Override
    protected void bindView(int position, View convertView) {

        ViewHolder holder = ViewHolder.from(convertView);

        UserCenterData commentBean = getItem(position);

        bindReplyText(position, holder.commentText, commentBean.getNikename(), commentBean.getComment_contents(), commentBean.isReplyOther());
    }

    /**
     * Rows whose item is not clickable are disabled; the rest defer to the base adapter.
     */
    @Override
    public boolean isEnabled(int position) {
        UserCenterData data = getItem(position);
        if (data.isClickable())
            return super.isEnabled(position);
        else
            return false;
    }

    private void bindReplyText(final int position, final TextView tv, String userName, String comment, boolean isReplyOther) {

        // The name span covers the raw name plus each character added after it. That means a space
        // after names containing the full-width colon, and the colon inserted when the comment is
        // not a reply to another. For name "A：" replying to another, the text is "A： " plus the
        // comment and finalEnd is 3.
        int userNameLength = 0;
        int commentLength = 0;
        if (userName != null)
            userNameLength = userName.length();

        if (comment != null)
            commentLength = comment.length();

        if (userName != null && userName.contains("："))
        {
            userNameLength ++;
            userName = userName + " ";
        }

        SpannableString spannableString;
        if (isReplyOther) {
            spannableString = new SpannableString(userName + comment);

        } else {
            spannableString = new SpannableString(userName + "："+ comment);  //设置放入TextView的字符串
            userNameLength ++;
        }

        // Everything before finalEnd belongs to the name, and the commentLength characters after
        // it to the comment. Both click spans and both text styles use these same bounds.
        final int finalEnd = userNameLength;


        ClickableSpan authorSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);// 统计代码
                if (widget instanceof TextView) {
                    UserCenterData data = getItem(position);
                    // Both paths call onClickEventExit exactly once, so every enter is paired.
                    if (data.getGuid() == null || !data.isClickable() || data.getGuid().equals(userGuid)) {
                        NBSActionInstrumentation.onClickEventExit();// 统计代码
                        return;
                    }
                    ActivityRouter.openUserMain(context2, data.getGuid(), StatisticUtil.StatisticPageType.noid.toString());
                }
                NBSActionInstrumentation.onClickEventExit();// 统计代码
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);// 统计代码
                if (widget instanceof TextView) {
                    UserCenterData data = items.get(position);
                    // Reads the item at tap time, so the listener gets whatever item sits at this
                    // position when the user taps.
                    if (listener != null && data.isClickable()) {
                        listener.onReplyClick(data);
                    }
                }

                NBSActionInstrumentation.onClickEventExit();// 统计代码

             }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(authorSpan, 0, finalEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The comment span starts at finalEnd. With finalEnd 4 and a 5-char comment it covers 4
        // to 9.
        spannableString.setSpan(clickableSpan, finalEnd, finalEnd + commentLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Text styles follow the same layoutType split as getItemLayout so rows match their
        // layout.
        if (layoutType == 1) {
            spannableString.setSpan(new TextAppearanceSpan(context2, R.style.username_style), 0,
                    finalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(context2, R.style.content_style),
                    finalEnd, finalEnd + commentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new TextAppearanceSpan(context2, R.style.username_detail_style), 0,
                    finalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(context2, R.style.content_detail_style),
                    finalEnd, finalEnd + commentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The LinkMovementMethod set next is what lets the ClickableSpans receive taps; setting
        // the text alone leaves them inert.
        tv.setText(spannableString, TextView.BufferType.SPANNABLE);
        //添加触摸事件
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * A single view type suits every row, since layoutType is fixed per adapter and all rows share
     * one layout.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    static class ViewHolder{
        public TextView commentText;

        /**
         * Caches the holder in the view's tag so findViewById runs once per view. The tag must be
         * null or a ViewHolder.
         */
        public static ViewHolder from(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.commentText = (TextView) view.findViewById(R.id.user_comment);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
