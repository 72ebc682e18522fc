/*
 * Marks the start and the end of a refresh.
 */
package unnamed;

public interface RefreshCallback {

    void onRefreshStart();

    void onRefreshEnd();
}
