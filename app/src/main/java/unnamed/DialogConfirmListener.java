package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.tortemex.news2.fragment.VideoRecommendFragment;
import com.tortemex.news2.widget.videoview.VideoItemDetail;

/**
 * Video list, mobile-network dialog: "no more reminders" allows playing on mobile data from now on
 * and plays the tapped video (the fragment works out the statistics channel id again).
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {

    private final VideoRecommendFragment fragment;
    private final View anchorView;
    private final int clickPosition;
    private final String position;

    public DialogConfirmListener(VideoRecommendFragment fragment, View anchorView, int clickPosition,
                                 String position, String channelId) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.clickPosition = clickPosition;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoItemDetail.allowMobilePlay = true;
        if (fragment.getActivity() != null) {
            fragment.start(anchorView, position, clickPosition);
        }
    }
}
