package unnamed;

import android.view.View;

/**
 * Interface for retry operations. A retry is asked for by a click on the retry view, so a retry
 * listener is also that view's click listener.
 */
public interface RetryListener extends View.OnClickListener {
	/**
	 * Receives the view passed by whoever triggers the retry.
	 */
	public void onRetry(View target);

	@Override
	default void onClick(View v) {
		onRetry(v);
	}
}
