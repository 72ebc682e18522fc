package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The back button of the game center's download pages: closes the page.
 */
public class DownloadManageBackListener implements View.OnClickListener {

    private final Activity activity;

    public DownloadManageBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
