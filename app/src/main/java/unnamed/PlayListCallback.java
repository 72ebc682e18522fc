/*
 * Supplies the page index and page size the play-list task uses.
 */
package unnamed;

interface PlayListCallback {
    int getPageSize();

    int getPageIndex();
}
