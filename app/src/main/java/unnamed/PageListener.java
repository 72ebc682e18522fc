/*
 * Callback pair that receives a page index when that page is shown and when it is hidden.
 */
package unnamed;

public interface PageListener {

    void onPageShown(int currentPage);

    void onPageHidden(int currentPage);

}
