package com.jaltavia.loader;

import unnamed.BeanRequest;

/**
 * the vitual loader for anything that need to load, as at any time a global object will be specify to do all the
 * loading work
 * 
 */
public interface Loader {

	/**
	 * Hooks around a single load, followed by bulk offline loading and teardown.
	 */
	public abstract <Result> void onPreLoad(BeanRequest<?, ?, Result> loadContext);

	public abstract <Result> void onPostLoad(BeanRequest<?, ?, Result> loadContext);

	public abstract <Result> void startLoading(BeanRequest<?, ?, Result> loadContext);

	public <Result> boolean cancelLoading(BeanRequest<?, ?, Result> loadContext);

	/**
	 * starting load the offline content
	 * 
	 * @param loadContext
	 */
	public abstract void startOfflineLoad(OffLineLoadContext loadContext);

	/**
	 * cancel the load operation for a hole launch
	 */
	public abstract void canceOffLineLoad();

	/**
	 * isNormalExit tells the loader whether shutdown is ordinary or abnormal.
	 */
	public abstract void destroy(boolean isNormalExit);

}
