/*
 * Callbacks for an offline load context: per-channel start and content completion, plus overall
 * completion, failure and post-execution.
 */
package com.jaltavia.loader;

public interface OfflineLoadListener {

	public void oneChannelStartLoad(OffLineLoadContext context);

	public void oneChannelContentLoadComplete(OffLineLoadContext context);

	public void loadComplete(OffLineLoadContext context);

	public void loadFail(OffLineLoadContext context);

	public void postExecut(OffLineLoadContext context);
}
