/*
 * Holds the user name, like count and content text views and the container layout of one comment
 * row. They are looked up once by id from the row view given to the constructor, so later binds
 * can reuse them through the getters instead of searching the row again.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

final class CommentViewHolder2 {
    private TextView userNameView;
    private TextView likeCountView;
    private TextView contentView;
    private LinearLayout containerView;

    /**
     * Each cast assumes the row layout holds that id with that view type: an id missing from the
     * layout leaves its field null, and a different view type throws ClassCastException here.
     */
    public CommentViewHolder2(View convertView) {
        View view = convertView.findViewById(R.id.txt_user_name);
        this.userNameView = (TextView) view;
        view = convertView.findViewById(R.id.txt_like_count);
        this.likeCountView = (TextView) view;
        view = convertView.findViewById(R.id.txt_author_content);
        this.contentView = (TextView) view;
        view = convertView.findViewById(R.id.liner_container);
        this.containerView = (LinearLayout) view;
    }

    public final TextView getUserNameView() {
        return this.userNameView;
    }

    public final TextView getLikeCountView() {
        return this.likeCountView;
    }

    public final TextView getContentView() {
        return this.contentView;
    }

    public final LinearLayout getContainerView() {
        return this.containerView;
    }
}
