package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The "comment rules" link under a comment box: opens the rules document.
 */
public class PolicyClickListener implements View.OnClickListener {

    private final Context context;

    public PolicyClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ActivityRouter.openDocById(context);
    }
}
