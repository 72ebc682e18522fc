package unnamed;

import com.jaltavia.loader.OffLineLoadContext;

/**
 * Callbacks for each stage of an offline load, each given its context.
 */
public interface OfflineLoadListener {
	public void onLoadStart(OffLineLoadContext context);

	public void onLoadSuccess(OffLineLoadContext context);

	public void onLoadFail(OffLineLoadContext context);

	public void onLoadCancel(OffLineLoadContext context);
}
