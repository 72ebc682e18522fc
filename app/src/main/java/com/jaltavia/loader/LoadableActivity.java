package com.jaltavia.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.statistics.PageStatisticBean;

import java.io.Serializable;

import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.LoadListener;
import unnamed.NewsCacheManager;
import unnamed.RetryListener;
import unnamed.SafeToast;

/**
 * Activity base of a page that loads one bean: a subclass starts the load with itself as the
 * request's listener, and the base shows the state on the loadable view: loading, the content,
 * or the retry view when the load fails.
 */
public abstract class LoadableActivity<T extends Serializable> extends BaseFragmentActivity implements LoadListener<T>, RetryListener {

    /**
     * This activity, under the names the subclasses use for it.
     */
    protected Context context;

    protected Activity me;

    protected Activity hostActivity;

    /**
     * The statistic bean of this page.
     */
    protected PageStatisticBean pageStatisticBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        me = this;
        hostActivity = this;
        super.onCreate(savedInstanceState);
        pageStatisticBean = statisticPageBean;
        initIntentData();
    }

    /**
     * Hook for reading the starting intent's extras; runs in onCreate, before the content view.
     */
    public void initIntentData() {
    }

    /**
     * The retry view was clicked (the subclass passes itself as the loadable view's retry
     * listener); a subclass loads its bean again here.
     */
    @Override
    public void onRetry(View view) {
    }

    public void showMessage(String message) {
        SafeToast.show(this, message);
    }

    /**
     * The view that shows loading, the content or the retry state; may be null.
     */
    public abstract CacheLifecycle getLoadableView();

    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    public NewsCacheManager getLoader() {
        return getBeanLoader();
    }

    @Override
    public void postExecut(BeanRequest<?, ?, T> request) {
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, T> request) {
        CacheLifecycle view = getLoadableView();
        if (view == null) {
            return;
        }
        if (request.getResult() != null) {
            view.onClose();
        } else {
            view.onError();
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, T> request) {
        CacheLifecycle view = getLoadableView();
        if (view != null) {
            view.onError();
        }
    }
}
