package unnamed;

import android.content.Context;

import com.tortemex.news2.comment.CommentAdapter;

/**
 * The list of a video detail page: the video's info row, the related videos and the comments,
 * each row a BaseChannelItem2, as CommentAdapter lists them. Rows are bound with the guid of the
 * video now playing, so the related video that plays shows as playing.
 */
public class DetailAdapter<T extends BaseChannelItem2> extends CommentAdapter<T> {

    private String currentGuid;

    public DetailAdapter(Context context) {
        super(context);
    }

    public void setOnItemActionListener(CommentAdapter.CommentItemClickListener listener) {
        setItemClickListener(listener);
    }

    /**
     * The guid of the video now playing; rows see it when they are bound next.
     */
    public void setCurrentGuid(String guid) {
        this.currentGuid = guid;
    }

    @Override
    protected String getBindId() {
        return currentGuid;
    }
}
