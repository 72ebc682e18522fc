/*
 * Contract for list-style views: createView builds a view for a position, and render fills it with
 * data.
 */
package com.jaltavia.render;

import android.content.Context;
import android.view.View;

public interface ViewFactory {
	void render(View root, Object data,int index);

	View createView(Context context,int position);
}
