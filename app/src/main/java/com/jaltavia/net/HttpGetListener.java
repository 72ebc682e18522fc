/*
 * Callbacks around a load: before, after, success and two failure kinds.
 */
package com.jaltavia.net;

public interface HttpGetListener {

	void preLoad();
	void postExecute();
	void loadHttpSuccess();
	void loadHttpFail();
	void loadHttpFailNotCanComment();
}
