package unnamed;

import android.view.View;

/**
 * Interface for retry operations.
 */
public interface RetryListener {
	/**
	 * Receives the view passed by whoever triggers the retry.
	 */
	public void onRetry(View target);
}
