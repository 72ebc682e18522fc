package unnamed;

import android.content.DialogInterface;

import com.tortemex.news2.fragment.VideoRecommendFragment;

/**
 * Video list, mobile-network dialog: the other button closes the dialog without playing.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {

    public DialogCancelListener(VideoRecommendFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
