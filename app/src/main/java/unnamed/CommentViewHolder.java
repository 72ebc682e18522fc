/*
 * Holds the child views of one comment row, found by id once in the constructor so later binds
 * read them through getters instead of searching the view tree again; nothing is bound or changed
 * here.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.new_comment.CommentHeadView;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * viewholder
 */
final class CommentViewHolder {

    // 评论内容
    private CollapsibleTextView contentView;
    // 点赞 踩 回复
    private CommentHeadView headView;
    // 评论作者
    private TextView authorView;
    // 被回复标题
    private TextView linkTitleView;
    // 被回复评论布局
    private LinearLayout linkLayout;

    // 时间
    private TextView timeView;
    // 回复
    private TextView replayView;
    // 分享
    private ImageView shareView;

    private GalleryListRecyclingImageView userHeadView;

    private RelativeLayout userContentView;

    private CheckBox checkBox;

    /**
     * Each getter returns the view found at construction time and never looks it up again, so a
     * holder must stay with the row view it was built from.
     */
    public CollapsibleTextView getContentView() {
        return contentView;
    }

    public TextView getAuthorView() {
        return authorView;
    }

    public TextView getLinkTitleView() {
        return linkTitleView;
    }

    public LinearLayout getLinkLayout() {
        return linkLayout;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getReplayView() {
        return replayView;
    }

    public ImageView getShareView() {
        return shareView;
    }

    public GalleryListRecyclingImageView getUserHeadView() {
        return userHeadView;
    }

    public CommentHeadView getHeadView() {
        return headView;
    }

    public RelativeLayout getUserContentView() {
        return userContentView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Each lookup is cast to its expected type. An id missing from the layout leaves that field
     * null, while an id bound to a view of another class throws ClassCastException here, when the
     * holder is built rather than when the row is bound. One local variable is reused for every
     * lookup.
     */
    public CommentViewHolder(View convertView) {
        View view = convertView.findViewById(R.id.comment_content);
        this.contentView = (CollapsibleTextView) view;
        view = convertView.findViewById(R.id.header_view);
        this.headView = (CommentHeadView) view;
        view = convertView.findViewById(R.id.txt_author_content);
        this.authorView = (TextView) view;
        view = convertView.findViewById(R.id.txt_link_title);
        this.linkTitleView = (TextView) view;
        view = convertView.findViewById(R.id.linear_link);
        this.linkLayout = (LinearLayout) view;
        view = convertView.findViewById(R.id.txt_time);
        this.timeView = (TextView) view;
        view = convertView.findViewById(R.id.txt_replay);
        this.replayView = (TextView) view;
        view = convertView.findViewById(R.id.comment_share_main);
        this.shareView = (ImageView) view;
        view = convertView.findViewById(R.id.user_head);
        this.userHeadView = (GalleryListRecyclingImageView) view;
        view = convertView.findViewById(R.id.relative_user_content);
        this.userContentView = (RelativeLayout) view;
        view = convertView.findViewById(R.id.ckb_select);
        this.checkBox = (CheckBox) view;
    }
}
