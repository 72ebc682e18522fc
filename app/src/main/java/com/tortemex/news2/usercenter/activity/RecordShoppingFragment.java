/*
 * Shows the shopping-record web page inside a wrapper that supplies loading and retry views. The
 * page URL is the configured record URL. When the user is logged in, guid and token query
 * parameters read from account preferences are appended; otherwise the stored credentials are
 * cleared and the bare URL is used. Within one urlLoaded cycle the first load call always loads,
 * and later calls reload only when the static reloadPending flag is set. Every call clears that
 * flag. resetPage starts a new cycle, and onPageResume applies the same rules when the foreground
 * tab index is 1.
 */
package com.tortemex.news2.usercenter.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.usercenter.view.RecordWebView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;

import com.jaltavia.app.BaseFragment;
import unnamed.AppConfig;
import unnamed.UserCenterMainFragment;
import unnamed.ReloadablePage;
import unnamed.ShoppingRetryListener;
import unnamed.ShoppingWebViewClient;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

import android.content.Context;
import com.tortemex.news2.widget.LoadableViewWrapper;
public class RecordShoppingFragment extends BaseFragment implements ReloadablePage {

    /**
     * Static, so a request raised from anywhere makes the next load call on any instance reload
     * even after the first load. Each load attempt consumes it.
     */
    public static boolean reloadPending = false;

	private RecordWebView webView;
    private String guid;
    private String token;

    private UserCenterMainFragment mainFragment;

    private RecordShoppingFragment.DetailLoadableWrapper loadableWrapper;

    /**
     * True once the first load of the cycle has been issued; resetPage clears it so the next load
     * call loads unconditionally.
     */
    private boolean urlLoaded = false;

    /**
     * Reads the uid and token strings from account preferences into guid and token. Each read is
     * preceded by a getInstanceFor call with the activity, whose return value is ignored.
     */
    private void loadUserCredentials(){
        UserAccountPrefs.getInstanceFor(activity);
        guid = UserAccountPrefs.getInstance().getString("uid");
        UserAccountPrefs.getInstanceFor(activity);
        token = UserAccountPrefs.getInstance().getString("token");
    }

    /**
     * Shared by refreshRecordUrl and reloadPage. Example: logged in with uid u1 and token t1, the
     * string is recordShoppingUrl + "?guid=u1&token=t1", which then passes through
     * UrlUtil.buildUrl before loading.
     */
    private void loadRecordUrl(){
        final StringBuilder sb = new StringBuilder(AppConfig.recordShoppingUrl);
        if (UserAccountPrefs.isUserLoggedIn(activity)) {
            loadUserCredentials();
            sb.append("?guid=" + guid);
            sb.append("&token=" + token);
        } else {
            guid = "";
            token = "";
        }
        if (!urlLoaded){
            urlLoaded = true;
            webView.loadUrl(UrlUtil.buildUrl(sb.toString()));
        } else if (RecordShoppingFragment.reloadPending){
            webView.loadUrl(UrlUtil.buildUrl(sb.toString()));
        }
        // Cleared on every path, including the first load and the no-op path, so a request made
        // before or between loads triggers at most one reload.
        RecordShoppingFragment.reloadPending = false;
    }

    /**
     * Static accessor that exposes a given fragment's private web view to code outside the class;
     * the next method does the same for the wrapper.
     */
    public static RecordWebView getWebView(RecordShoppingFragment fragment){
        return fragment.webView;
    }

    public static RecordShoppingFragment.DetailLoadableWrapper getLoadableWrapper(RecordShoppingFragment fragment){
        return fragment.loadableWrapper;
    }

	public final void refreshRecordUrl() {
        loadRecordUrl();
    }

    @Override
    public final void reloadPage() {
        loadRecordUrl();
    }

    @Override
    public final void resetPage() {
        urlLoaded = false;
    }

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Both fields are assigned here, and the wrapper rather than the web view is returned as
        // content. onContentCreated relies on both being non-null.
        webView = new RecordWebView(activity);
        loadableWrapper = new RecordShoppingFragment.DetailLoadableWrapper(this, activity, webView);
		return loadableWrapper;
	}

    @Override
    public final void onContentCreated(final Bundle savedState) {
        super.onContentCreated(savedState);
        // Looks up the fragment tagged "main_fragment". When it is absent, no scroll-to-top
        // listener is wired and onPageResume never loads the page, because that path needs a
        // non-null mainFragment.
        mainFragment = ((UserCenterMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("main_fragment"));
        if (null != mainFragment) {
            webView.setmScorllTopListener(this.mainFragment.getTopBar().getTopListener());
        }

        this.loadableWrapper.setOnRetryListener(new ShoppingRetryListener(RecordShoppingFragment.this));

        final WebSettings settings = webView.getSettings();
        // App cache lives in the application's cache directory. JavaScript and file access are on,
        // zoom is off, and the wide viewport with overview mode fits the page to the view width.
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCachePath(this.activity.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts reach an AdDetailActivity.JsInterface under the given interface name. The
        // activity it wraps is constructed directly with new.
        webView.addJavascriptInterface(new AdDetailActivity.JsInterface(new AdDetailActivity()), "ifeng");
        webView.setWebViewClient(new ShoppingWebViewClient(RecordShoppingFragment.this));
        // Software layering is requested only on API 11 and later, where setLayerType exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onPageResume() {
        // Statistics page types are set only when the host is the tab activity, it is in the
        // foreground and tab index 1 is showing, and this happens before super.onPageResume runs.
        if(activity instanceof IfengTabMainActivity){
            if(IfengTabMainActivity.isForeground && mainFragment != null && mainFragment.getCurrentTabIndex() == 1) {
                StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.yz.toString();
                StatisticUtil.lastPageType = StatisticUtil.StatisticPageType.set.toString();
            }
        }

        super.onPageResume();
        // Same URL and load rules as loadRecordUrl, except that urlLoaded is set after loadUrl
        // rather than before it.
        if(IfengTabMainActivity.isForeground && mainFragment != null
                && mainFragment.getCurrentTabIndex() == 1) {
            final StringBuilder sb = new StringBuilder(AppConfig.recordShoppingUrl);
            if (UserAccountPrefs.isUserLoggedIn(activity)) {
                loadUserCredentials();
                sb.append("?guid=" + guid);
                sb.append("&token=" + token);
            } else {
                guid = "";
                token = "";
            }
            if (!urlLoaded){
                webView.loadUrl(UrlUtil.buildUrl(sb.toString()));
                urlLoaded = true;
            } else if (RecordShoppingFragment.reloadPending){
                webView.loadUrl(UrlUtil.buildUrl(sb.toString()));
            }
            RecordShoppingFragment.reloadPending = false;
        }
    }

	/**
	 * Loadable wrapper whose loading and retry views are inflated from fixed layout resource IDs;
	 * it keeps a reference to the owning fragment.
	 */
	public static class DetailLoadableWrapper extends LoadableViewWrapper {

	    final RecordShoppingFragment fragment;

	    public DetailLoadableWrapper(RecordShoppingFragment fragment, Context context, View target) {
	        super(context, target);
	        this.fragment = fragment;
	    }

	    @Override
	    protected final View createLoadingView() {
	        return LayoutInflater.from(getContext()).inflate(2130903143, null);
	    }

	    @Override
	    protected final View createRetryView() {
	        return LayoutInflater.from(getContext()).inflate(2130903139, null);
	    }

	}
}
