/*
 * Callbacks for a queued dialog being shown, dismissed or failing to show.
 */
package unnamed;

public interface DialogCallback {

    void onShown();

    /**
     * 关闭的时候调用
     */
    void onDismissed();

    void onFailed();
}
