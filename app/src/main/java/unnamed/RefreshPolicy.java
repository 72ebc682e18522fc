package unnamed;

/**
 * Decides what a delayed refresh of a live list does (UpdatedFragment.refreshLater): reload from
 * the server when there is a network, or else only show the items already received and waiting.
 */
public final class RefreshPolicy {

    private RefreshPolicy() {
    }

    public static boolean shouldReload() {
        return NetworkUtils.isNetworkConnected();
    }
}
