package unnamed;

/**
 * A tab page that shows a web page for the logged-in user: reloadPage loads it (again when a
 * reload is pending, e.g. after the account changed), resetPage makes the next reloadPage load it
 * afresh.
 */
public interface ReloadablePage {
    void reloadPage();

    void resetPage();
}
