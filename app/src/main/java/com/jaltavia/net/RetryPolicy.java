/*
 * Reports the current timeout and retry count, and is told each failed attempt.
 */
package com.jaltavia.net;

import com.jaltavia.loader.Request;

import java.io.IOException;

public interface RetryPolicy {
	int getCurrentTimeout();

	int getCurrentRetryCount();

	void retry(Exception exception, Request<?> request) throws IOException;
}
