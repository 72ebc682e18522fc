/*
 * Callbacks that receive a finished load request: post-execution, completion and failure.
 */
package com.jaltavia.loader;

import unnamed.BeanRequest;

public interface LoadListener<Result> {
    public void postExecut(BeanRequest<?, ?, Result> loadContext);

    public void loadComplete(BeanRequest<?, ?, Result> loadContext);

    public void loadFail(BeanRequest<?, ?, Result> loadContext);
}
