/*
 * Contract for a share alert that presents itself using the supplied Context.
 */
package com.tortemex.news2.share;

import android.content.Context;

public interface ShareAlertInterface {
	public void show(final Context context);
}
