package unnamed;

/**
 * Told by its adapter (ViewAdapter) that the adapter's data changed, so the views are built again.
 */
public interface ViewListener {
    void onDataChanged();
}
