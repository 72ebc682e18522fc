/*
 * Base for list activities that load paged entities: it takes its loader from the application
 * class, has no load-state view, and shows a network-error toast after a failed load only when the
 * device is offline.
 */
package com.tortemex.news2;

import android.os.Bundle;

import com.jaltavia.form.PageEntity;
import com.jaltavia.loader.ListLoadableActivity;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.NetworkUtils;
import unnamed.NewsCacheManager;
import unnamed.ToastHelper;

/**
 * 列表类Activity基类，加载失败且无网络时提示
 */
public abstract class IfengListLoadableActivity<T extends PageEntity> extends ListLoadableActivity<T>
        implements PageListViewWithHeader.ListViewListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    @Override
    public CacheLifecycle getLoadableView() {
        // No view follows the loading states here, so callers get null.
        return null;
    }

    @Override
    public void loadFail(BeanRequest<?, ?, T> request) {
        super.loadFail(request);
        // On a connected network a failure shows no toast; only the base handling runs.
        if(!NetworkUtils.isNetworkConnected()){
            ToastHelper.getInstance(this).showNetworkError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
