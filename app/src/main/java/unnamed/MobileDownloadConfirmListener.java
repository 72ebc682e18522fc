package unnamed;

import android.content.DialogInterface;

import com.tortemex.news2.fragment.SettingFragment;

/**
 * The confirm button of the personal page's "offline download on mobile data?" dialog: starts
 * the download.
 */
public class MobileDownloadConfirmListener implements DialogInterface.OnClickListener {

    private final SettingFragment page;

    public MobileDownloadConfirmListener(SettingFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingFragment.triggerDownload(page);
    }
}
