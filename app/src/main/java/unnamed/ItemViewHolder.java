package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * Views of a normal channel list row (layout channel_list_new_normal): title, right thumbnail with
 * its video/text-live marks, the sports live line, source logos, type, time and comments, and the
 * live tag and subscribe icon.
 */
public class ItemViewHolder {

    public TextView titleView;
    /** A GalleryListRecyclingImageView in the layout. */
    public ImageView thumbnailView;
    public View thumbnailWrapper;
    public ImageView videoPlayIcon;
    public TextView videoLengthView;
    public ImageView textLiveIcon;
    public View sportsLiveLayout;
    public TextView sportsTypeView;
    public View sportsDivider;
    public TextView liveStatusView;
    public ImageView sponsorLogoView;
    public RelativeLayout cateLogoWrapper;
    public ImageView cateLogoView;
    public TextView sourceView;
    public ImageView smallIconView;
    public TextView typeNameView;
    public TextView timeView;
    public TextView commentsView;
    public ImageView liveSubscribeView;
    public TextView liveTagView;
    public ImageView liveDividerView;

    public void findViews(View v) {
        titleView = (TextView) v.findViewById(R.id.channel_left_text);
        thumbnailView = (ImageView) v.findViewById(R.id.channel_right_image);
        thumbnailWrapper = v.findViewById(R.id.channel_right_image_wrapper);
        videoPlayIcon = (ImageView) v.findViewById(R.id.img_play_icon);
        videoLengthView = (TextView) v.findViewById(R.id.tv_video_duration);
        textLiveIcon = (ImageView) v.findViewById(R.id.live_icon);
        sportsLiveLayout = v.findViewById(R.id.sports_live_layout);
        sportsTypeView = (TextView) v.findViewById(R.id.sports_type);
        sportsDivider = v.findViewById(R.id.tv_sport_live_divide);
        liveStatusView = (TextView) v.findViewById(R.id.sport_status);
        sponsorLogoView = (ImageView) v.findViewById(R.id.img_naming_adv_icon);
        cateLogoWrapper = (RelativeLayout) v.findViewById(R.id.layout_source_icon);
        cateLogoView = (ImageView) v.findViewById(R.id.normal_item_source_icon);
        sourceView = (TextView) v.findViewById(R.id.normal_item_source_text);
        smallIconView = (ImageView) v.findViewById(R.id.normal_item_small_icon);
        typeNameView = (TextView) v.findViewById(R.id.normal_item_type);
        timeView = (TextView) v.findViewById(R.id.normal_item_time);
        commentsView = (TextView) v.findViewById(R.id.normal_item_comment);
        liveSubscribeView = (ImageView) v.findViewById(R.id.normal_item_living_subscribe);
        liveTagView = (TextView) v.findViewById(R.id.living);
        liveDividerView = (ImageView) v.findViewById(R.id.live_tag_divider);
    }
}
