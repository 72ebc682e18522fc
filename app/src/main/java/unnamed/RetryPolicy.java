/*
 * Network uses this contract to decide retries: retry either returns, so the request is sent
 * again, or throws IOException to stop.
 */
package unnamed;

import com.jaltavia.loader.Request;

import java.io.IOException;

public interface RetryPolicy {

    /**
     * Returns the current retry count (used for logging).
     */
    int getRetryCount();

    /**
     * Prepares for the next retry.
     *
     * @throws IOException in the event of the retry attempt should not happen.
     */
    void retry(Exception e, Request<?> request) throws IOException;
}
