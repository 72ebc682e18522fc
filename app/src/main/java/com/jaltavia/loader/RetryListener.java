/*
 * Callback given the view on which a retry was asked for.
 */
package com.jaltavia.loader;

import android.view.View;

public interface RetryListener {
	void onRetry(View view);
}
