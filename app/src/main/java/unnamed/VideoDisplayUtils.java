package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.adapter.VideoCompatibleAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.VideoColumnItem;
import com.tortemex.news2.channel.entity.ImageLoadable;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Binds the rows of the video lists (VideoChannelAdapter, VideoCompatibleAdapter and the
 * AbsVideoListItem rows they hand it to): a video row (channel_list_new_video: title, thumbnail,
 * duration, comment count), a comment row (channel_list_video_comment: user, text, time) and the
 * "playing" mark of the row whose video plays.
 */
public class VideoDisplayUtils {

    private final Context context;
    /** The channel the list shows (null for lists outside a channel). */
    private final Channel channel;
    /** The adapter whose current position is the playing row; null for lists that play nothing. */
    private final VideoCompatibleAdapter<?> adapter;
    /** The row last marked as playing, unmarked when another one is. */
    private View playingView;

    public VideoDisplayUtils(Context context, Channel channel, VideoCompatibleAdapter<?> adapter) {
        this.context = context;
        this.channel = channel;
        this.adapter = adapter;
    }

    /**
     * A video row. Every view the item names in getResIds gets the item's thumbnail of the same
     * index; a VideoColumnItem also shows its title (in the read/unread colour), duration and
     * comment count. flag is the adapter's display flag (GUESS: no caller sets one, rows look the
     * same for every value).
     */
    public void bindView(View view, ImageLoadable item, int flag, int position) {
        if (view == null || item == null) {
            return;
        }
        int[] resIds = item.getResIds();
        if (resIds != null) {
            for (int i = 0; i < resIds.length; i++) {
                View image = view.findViewById(resIds[i]);
                if (image instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) image).setImageUrl(item.shouldShowImage(resIds[i]) ? item.getThumbnailUrl(i) : null);
                }
            }
        }
        if (item instanceof VideoColumnItem) {
            VideoColumnItem video = (VideoColumnItem) item;
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                title.setText(video.getTitle());
                title.setTextColor(video.getTitleColor(context));
            }
            View thumbnail = view.findViewById(R.id.video_thumbnail);
            if (thumbnail instanceof GalleryListRecyclingImageView) {
                ((GalleryListRecyclingImageView) thumbnail).setImageUrl(video.getImage());
            } else if (thumbnail instanceof ImageView && TextUtils.isEmpty(video.getImage())) {
                ((ImageView) thumbnail).setImageDrawable(null);
            }
            setText(view, R.id.video_time, video.getDuration() > 0 ? TimeUtils.formatSeconds(video.getDuration()) : "");
            setText(view, R.id.comment_num, video.getCommentNo());
        }
        // A recycled row is marked only if it now shows the playing position.
        boolean playing = adapter != null && adapter.getCurrentPos() == position && adapter.getCurrentView() != null;
        view.setSelected(playing);
        if (playing) {
            playingView = view;
        }
    }

    /**
     * A comment row: the commenter's name, the text and the time of a VideoColumnItem's comment.
     * A listener, when given, handles taps on the row (to reply).
     */
    public void bindCommentView(View view, ImageLoadable item, View.OnClickListener listener) {
        if (view == null || !(item instanceof VideoColumnItem)) {
            return;
        }
        Comment comment = ((VideoColumnItem) item).getCommentData();
        setText(view, R.id.user_name, comment != null ? comment.getUname() : "");
        setText(view, R.id.comment_content, comment != null ? comment.getComment_contents() : "");
        setText(view, R.id.time, comment != null ? comment.getUptimes() : "");
        view.setOnClickListener(listener);
        view.setClickable(listener != null);
    }

    /**
     * Marks the given row as the one playing, and the row marked before as no longer playing.
     */
    public void updatePlayingStatus(View view) {
        if (playingView != null && playingView != view) {
            playingView.setSelected(false);
        }
        playingView = view;
        if (view != null) {
            view.setSelected(true);
        }
    }

    private static void setText(View parent, int id, String text) {
        View child = parent.findViewById(id);
        if (child instanceof TextView) {
            ((TextView) child).setText(text == null ? "" : text);
        }
    }
}
