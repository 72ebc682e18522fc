/*
 * Holds the views of a large-thumbnail live stream row: the thumbnail, a type-and-state group, the
 * type icon, state, title, participant count and play time. initViews resolves each view by id
 * from the row into public fields that binding code fills in. The class keeps no other state and
 * adds no recycle handling.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 直播流音频和视频直播流类型布局holder
 */
public class BroadcastBigImageHolder extends BaseChannelViewHolder {

    /**
     * Views are looked up once in initViews. Any field whose id is missing from the inflated
     * layout stays null.
     */
    public GalleryListRecyclingImageView thumbnailImage;
    public View liveTypeAndStateLayout;
    public ImageView liveTypeIcon;
    public TextView liveStateText;
    public TextView liveTitleText;
    public TextView participantsCountText;
    public TextView livePlayTimeText;

    /**
     * Passes the row view to BaseChannelViewHolder; this class adds no construction logic of its
     * own.
     */
    public BroadcastBigImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // Each lookup is cast to its declared type, so an id that points to a different widget
        // class fails here with ClassCastException.
        thumbnailImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_live_big_thumbnail);
        // Kept as a plain View so the type and state group can be shown or hidden as one unit
        // without depending on its container class.
        liveTypeAndStateLayout = itemView.findViewById(R.id.layout_live_type_and_state);
        liveTypeIcon = (ImageView) itemView.findViewById(R.id.img_live_type);
        liveStateText = (TextView) itemView.findViewById(R.id.txt_live_state);
        liveTitleText = (TextView) itemView.findViewById(R.id.txt_live_title);
        participantsCountText = (TextView) itemView.findViewById(R.id.txt_participants_count);
        livePlayTimeText = (TextView) itemView.findViewById(R.id.txt_live_play_time);
    }
}
