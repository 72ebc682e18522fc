package unnamed;

import com.jaltavia.loader.Request;

import java.io.IOException;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /**
     * The current timeout in milliseconds.
     */
    private int timeoutMs;

    /**
     * The current retry count.
     */
    private int attemptCount;

    /**
     * The maximum number of retries.
     */
    private final int maxRetries;

    /**
     * The backoff multiplier for the policy.
     */
    private final float backoffMultiplier;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        // Defaults are a 2500 ms first timeout, one retry, and a timeout that doubles on retry.
        this(2500, 1, 1.0f);
    }

    /**
     * Constructs a new retry policy.
     *
     * @param initialTimeoutMs  The initial timeout for the policy.
     * @param maxRetries        The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getRetryCount() {
        return attemptCount;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param e       The exception of the last attempt.
     * @param request The request that failed.
     */
    @Override
    public void retry(Exception e, Request<?> request) throws IOException {
        // The count rises before the check, so with maxRetries 1 the first call goes on and the
        // second throws.
        attemptCount++;
        AppLogger.logWarningWithThrowable("newsapp","Timeout " + request.getDisplayUrl() + ", " + timeoutMs
                        + "ms timeout.", e);
        // The timeout grows by timeoutMs times the multiplier, narrowed to int. With 1.5, 6000
        // becomes 15000, then 37500.
        timeoutMs += (timeoutMs * backoffMultiplier);
        if (!hasRetriesLeft()) {
            throw new IOException(e);
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasRetriesLeft() {
        // Lets maxRetries calls through before retry throws.
        return (attemptCount <= maxRetries);
    }
}
