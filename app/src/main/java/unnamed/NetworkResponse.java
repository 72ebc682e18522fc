/*
 * Pairs parsed data with its raw bytes; fromCache starts false.
 */
package unnamed;

public class NetworkResponse<T> {

	public final T data;

	public boolean fromCache = false;

	public final byte[] rawData;

	public NetworkResponse(T data, byte[] rawData) {
		this.data = data;
		this.rawData = rawData;
	}
}
