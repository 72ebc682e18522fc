package unnamed;

import android.app.Activity;

/**
 * One platform of the old share module, as ShareReceiver drives it: authorization (bind,
 * unbind, isAuthorized), the share itself and the report of its outcome. finish tells whether
 * the screen closes after the share.
 */
public interface ShareHandler {

    boolean isAuthorized(Activity activity);

    /**
     * @return false when the message was not sent
     */
    boolean share(ShareParams params, boolean finish);

    void onShareSuccess(boolean finish);

    void onShareFailure(boolean finish);

    void bind(Activity activity, ShareTarget target);

    void unbind(Activity activity);
}
