/*
 * Base for activities that load one serializable bean through the loader library: onCreate stores
 * a toast helper for subclasses, and a failed load goes to the base class first and then adds an
 * offline error toast.
 */
package com.tortemex.news2;

import android.os.Bundle;

import com.jaltavia.loader.LoadableActivity;

import java.io.Serializable;

import unnamed.BeanRequest;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;

/**
 * 可加载数据的Activity基类，加载失败且无网络时提示
 */
public abstract class IfengLoadableActivity<T extends Serializable> extends LoadableActivity<T> {

    /**
     * Assigned in onCreate, so it is null before that runs.
     */
    protected ToastHelper networkTipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkTipper = ToastHelper.getInstance(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, T> request) {
        super.loadFail(request);
        // This check runs after super.loadFail, and it gets the helper again here instead of
        // reading networkTipper.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showNetworkError();
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, T> beanRequest) {
        super.postExecut(beanRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
