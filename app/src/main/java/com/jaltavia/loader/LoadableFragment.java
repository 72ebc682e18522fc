package com.jaltavia.loader;

import com.jaltavia.app.BaseFragment;
import com.tortemex.news2.IfengNewsApp;

import java.io.Serializable;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.LoadListener;
import unnamed.NewsCacheManager;
import unnamed.UrlUtil;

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

    /**
     * Loads the bean of getGenericType() from url, the address without the common parameters (the
     * key its copy is cached under; the request gets them back). A copy the page already read from
     * the cache is handed over at once, as a load would hand it (postExecut, then loadComplete, or
     * loadFail when postExecut drops it); the network is asked when there is no such copy or the
     * load is manual, and its answer follows (the cached copy of the address when the network
     * fails).
     */
    protected void startLoad(String url, T cached, boolean manual) {
        Class<T> type = getGenericType();
        if (cached != null) {
            BeanRequest<String, Object, T> fromCache = new BeanRequest<>(url, this, type, 256);
            fromCache.setResult(cached);
            fromCache.addFlags(514);
            postExecut(fromCache);
            if (fromCache.getResult() != null) {
                loadComplete(fromCache);
            } else {
                loadFail(fromCache);
            }
        }
        if (cached == null || manual) {
            getLoader().startLoading(new BeanRequest<String, Object, T>(UrlUtil.buildUrl(url), this, type,
                    new ApiUrls.GsonBeanParser<T>(type), true, 259));
        }
    }
}
