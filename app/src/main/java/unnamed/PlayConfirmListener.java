package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.tortemex.news2.fragment.VideoListChannelFragment;
import com.tortemex.news2.widget.videoview.VideoItemDetail;

/**
 * Video channel list, mobile-network dialog: "play" allows playing on mobile data from now on and
 * plays the tapped row (the fragment works out the statistics channel id again).
 */
public class PlayConfirmListener implements DialogInterface.OnClickListener {

    private final VideoListChannelFragment fragment;
    private final View view;
    private final int position;
    private final String url;

    public PlayConfirmListener(VideoListChannelFragment fragment, View view, int position, String url,
                               String channelId) {
        this.fragment = fragment;
        this.view = view;
        this.position = position;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoItemDetail.allowMobilePlay = true;
        if (fragment.getActivity() != null) {
            fragment.start(view, url, position);
        }
    }
}
