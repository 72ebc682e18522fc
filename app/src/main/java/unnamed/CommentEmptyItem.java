package unnamed;

import com.tortemex.news2.R;

/**
 * The "no comments yet" row of a comment list: it shows the empty hint, and a tap on it opens
 * the comment box (the page checks for this row in its item click).
 */
public class CommentEmptyItem extends BaseChannelItem2<Object> {

    public CommentEmptyItem() {
        super(null);
    }

    @Override
    public int getResource() {
        return R.layout.comment_empty_hint;
    }

    @Override
    public int getItemViewType() {
        // Differs from the other row types, so a recycled view always holds this layout.
        return 109;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
