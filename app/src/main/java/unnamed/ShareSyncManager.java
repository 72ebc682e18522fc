package unnamed;

import android.text.TextUtils;

/**
 * Holds the user a share dialog may sync the share to (the account's own feed): the share dialog
 * that is opened for a user hands it over, every other share dialog clears it. Syncing is offered
 * (the "sync share" check box) only while such a user is held, someone is logged in and the
 * server has given a sync address.
 */
public final class ShareSyncManager {

    private static final ShareSyncManager INSTANCE = new ShareSyncManager();

    private Object user;

    private ShareSyncManager() {
    }

    public static ShareSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUser(Object user) {
        this.user = user;
    }

    public synchronized Object getUser() {
        return user;
    }

    public synchronized boolean isSyncAvailable() {
        return user != null
                && UserAccountPrefs.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(AppConfig.syncShareUrl);
    }
}
