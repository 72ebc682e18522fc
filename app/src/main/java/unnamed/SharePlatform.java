/*
 * Contract for a share target: name, content and callback accessors, account binding and
 * unbinding, and an availability check.
 */
package unnamed;

public interface SharePlatform {

	void setCallback(ShareCallback callback);

	void setContent(ShareData data);
    String getName();
	ShareCallback getCallback();

	void releaseCallback(ShareCallback callback);

	void bindAccount(ShareCallback callback, boolean bindFlag);

	void unbindAccount(ShareCallback callback);

	Boolean isAvailable();

	ShareData getContent();

}
