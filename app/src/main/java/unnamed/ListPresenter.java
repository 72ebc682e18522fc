/*
 * Contract for paged list loaders that load, request comments, refresh and report through a
 * listener.
 */
package unnamed;

public interface ListPresenter {
    void load();

    void setListener(ListLoadListener listener);

    void request(boolean refresh, int limit, int offset);

    void setRequestType(int requestType);

    void release();

    void refresh();

    int getPageCount();

}
