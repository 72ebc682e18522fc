package unnamed;

import android.view.View;

import com.tortemex.news2.activity.TopicSportsActivity;

/**
 * The topic page's comment box: when it loses the focus the page leaves comment mode.
 */
public class CommentFocusListener implements View.OnFocusChangeListener {

    private final TopicSportsActivity activity;

    public CommentFocusListener(TopicSportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && activity.commentMode) {
            activity.setCommentMode(false);
        }
    }
}
