/*
 * Callbacks for a cache being opened, closed or hitting an error.
 */
package unnamed;

public interface CacheLifecycle {
	void onOpen();

	void onClose();

	void onError();
}
