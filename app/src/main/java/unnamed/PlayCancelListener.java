package unnamed;

import android.content.DialogInterface;

import com.tortemex.news2.fragment.VideoListChannelFragment;

/**
 * Video channel list, mobile-network dialog: "later" closes the dialog without playing.
 */
public class PlayCancelListener implements DialogInterface.OnClickListener {

    public PlayCancelListener(VideoListChannelFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
