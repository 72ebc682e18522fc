package com.jaltavia.loader;

import com.jaltavia.app.BaseFragment;
import com.tortemex.news2.IfengNewsApp;

import java.io.Serializable;

import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.LoadListener;
import unnamed.NewsCacheManager;

/**
 * Fragment base of a page that loads one bean: a subclass starts the load with itself as the
 * request's listener, and the base shows the state on the loadable view: loading, the content,
 * or the retry view when the load fails.
 */
public abstract class LoadableFragment<T extends Serializable> extends BaseFragment implements LoadListener<T> {

    /**
     * The page of a list the user has scrolled to, for the statistics.
     */
    protected int currentPage = 1;

    protected Request.Priority requestTag = Request.Priority.NORMAL;

    /**
     * The next load asked for by setLoading ignores the cached copy's expiry.
     */
    protected boolean forceRefresh;

    /**
     * The view that shows loading, the content or the retry state; may be null.
     */
    public abstract CacheLifecycle getLoadableView();

    /**
     * The class of the bean the page loads; null when the page does not name it.
     */
    public Class<T> getGenericType() {
        return null;
    }

    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    public NewsCacheManager getLoader() {
        return getBeanLoader();
    }

    /**
     * Loads the page's content again; ignoreExpired loads even while the cached copy is fresh.
     * A page that can load again overrides it (the lists load their first page).
     */
    public void startLoading(boolean ignoreExpired) {
    }

    /**
     * Loads as startLoading does, for a load of the given action type ("default" for a page's
     * first content, as a guide channel opens).
     */
    public void startLoadingWithType(String type, boolean ignoreExpired) {
        startLoading(ignoreExpired);
    }

    /**
     * A load of the page's content begins.
     */
    public void onLoadStart() {
    }

    /**
     * The user's pull-down, or a click on the current tab, asks for fresh content.
     */
    public void pullDownRefresh(boolean ignoreExpired) {
        startLoading(ignoreExpired);
    }

    /**
     * Set by the page holding this fragment before setLoading: the next load ignores the cached
     * copy's expiry (the same tab tapped again, or a channel's first visit).
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * The page holding this fragment asks it to load its content now (its channel became current).
     */
    public void setLoading(boolean loading) {
        if (loading) {
            startLoading(forceRefresh);
        }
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
