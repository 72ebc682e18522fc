package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * Row of the video list (layout video_list_channel_item): the picture area that the inline player
 * covers while it plays, with the title and duration, and the bar below it with the play and
 * comment counts, share and collect.
 */
public class VideoViewHolder extends BaseViewHolder {
    /** The whole row; the adapter sets it on each bind. */
    public View rootView;
    /** Picture area: a tap plays here, and the player is laid over it. */
    public View contentView;
    /** A RecyclingImageView in the layout. */
    public ImageView thumbnail;
    public ImageView playIcon;
    public TextView durationView;
    public TextView titleView;
    /** Opens the detail page. */
    public View detailView;
    public TextView playTimeView;
    public TextView commentsView;
    public View shareView;
    public ImageView collectView;

    public VideoViewHolder initViews(View view) {
        rootView = view;
        contentView = view.findViewById(R.id.rl_video_container);
        thumbnail = (ImageView) view.findViewById(R.id.img_video_thumbnail);
        playIcon = (ImageView) view.findViewById(R.id.iv_video_play);
        durationView = (TextView) view.findViewById(R.id.tv_video_duration);
        titleView = (TextView) view.findViewById(R.id.txt_video_title);
        detailView = view.findViewById(R.id.video_detail_container);
        playTimeView = (TextView) view.findViewById(R.id.video_play_times);
        commentsView = (TextView) view.findViewById(R.id.comments_num);
        shareView = view.findViewById(R.id.video_detail_share);
        collectView = (ImageView) view.findViewById(R.id.collect);
        return this;
    }
}
