package unnamed;

import android.view.View;

/**
 * 适配器单元视图
 *
 */
public class BaseViewHolder implements ListItemView {

	/**
	 * Finds the row's views in view and returns this holder; a holder with views overrides it.
	 */
	public BaseViewHolder initViews(View view) {
		return this;
	}
}
