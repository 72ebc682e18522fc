/*
 * Forwards a dialog button click to its DownloadClickListener, running startDownload with the
 * fields stored there. The which argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    final DownloadClickListener owner;


    DownloadDialogClickListener(DownloadClickListener dl) {
        owner = dl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startDownload(owner.url, owner.clickUrls, owner.silent, owner.savePath, owner.defaultName, owner.trackUrls, owner.exposureUrls);
    }

}
