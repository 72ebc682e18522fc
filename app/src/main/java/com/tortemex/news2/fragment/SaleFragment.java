/*
 * Hosts a WebFragment as a child fragment that loads the channel's API address in a page with no
 * top bar, wrapped in a LoadableViewWrapper that shows loading and retry states. onCreate reads
 * the Channel from the arguments before onViewCreated builds the child's bundle. If no channel was
 * passed, the child gets an empty URL. The loading state is hidden when the child reports a
 * finished page, and a retry shows it again before reloading. Key events from the host activity go
 * to the child's back handling, and a visibility change schedules a delayed reload.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.CacheLifecycle;
import unnamed.KeyEventHandler;
import unnamed.NetworkUtils;
import unnamed.RetryListener;
import unnamed.TopicViewUtils;

@NBSInstrumented
public class SaleFragment extends IfengLoadableFragment<String> implements KeyEventHandler {

    /**
     * Created in onViewCreated and null before that, so the retry, back and visibility paths all
     * check it first.
     */
    private WebFragment webFragment;
    /**
     * Bound in onViewCreated and also handed out through getLoadableView, so the base class works
     * on this same wrapper.
     */
    private LoadableViewWrapper loadableView2;
    /**
     * Stays null when the arguments lack the channel key; onViewCreated then passes an empty URL
     * to the child.
     */
    private Channel channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The same key forwards this channel to the child fragment's bundle in onViewCreated.
            channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        }
        FragmentActivity activity = getActivity();
        // Only an IfengTabMainActivity host registers this fragment as a key event handler; onDestroy
        // removes the same registration.
        if (activity instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) activity).addListener(this);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.tortemex.news2.fragment.SaleFragment",container);
        View rootView = inflater.inflate(R.layout.sale_layout, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.tortemex.news2.fragment.SaleFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadableView2 = (LoadableViewWrapper) view.findViewById(R.id.loadableView2);
        loadableView2.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View view) {
                // Without a network connection, or before the child exists, a retry does nothing
                // and the loading state is not shown.
                if (webFragment != null && NetworkUtils.isNetworkConnected()) {
                    loadableView2.showLoading();
                    webFragment.reloadPage();
                }
            }
        });

        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        bundle.putBoolean("com.tortemex.news.web_fragment.SHOW_TOP_BAR", false);
        bundle.putString("com.tortemex.news.web_fragment.WEB_URL", channel != null ? channel.getApi() : "");
        // Fragment.instantiate creates the child through its no-argument constructor and sets this
        // bundle as its arguments.
        webFragment = (WebFragment) Fragment.instantiate(getContext(), WebFragment.class.getName(), bundle);
        t.replace(R.id.web_content, webFragment);
        // commitAllowingStateLoss does not run the transaction at once, so the listener below is
        // attached to the instance before the child is necessarily added.
        t.commitAllowingStateLoss();
        webFragment.setWebViewListener(new WebFragment.WebViewListener() {
            @Override
            public void onWebViewReady(@NonNull WebView webView) {

            }

            @Override
            public boolean shouldOverrideUrl(@NonNull WebView webView, String url) {
                // Returns false for every URL, so this listener never claims a URL load.
                return false;
            }

            @Override
            public void onWebViewPageFinished(@NonNull WebView webView, String url) {
                if (loadableView2 != null) {
                    loadableView2.hideLoading();
                }
            }
        });
    }

    /**
     * WebFragment中的回退事件返回值
     *
     * @return true 已处理，false，未处理
     */
    public boolean canGoBack() {
        // False when there is no child yet; otherwise whatever the child's onBackPressed reports.
        return (webFragment != null && webFragment.onBackPressed());
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableView2;
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        // No reload is scheduled while the fragment is detached or its view has not been created.
        if (getActivity() != null && getView() != null) {
            // Runs 200 ms later and calls getActivity() again at that point. The page reloads only
            // when TopicViewUtils.isActivityGone returns false for that activity.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TopicViewUtils.isActivityGone(getActivity())) {
                        if (webFragment != null) {
                            webFragment.reloadPage();
                        }
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) activity).removeListener(this);
        }
        super.onDestroy();
        // Listeners are cleared after super.onDestroy, so the wrapper and the child no longer call
        // back into this fragment.
        if (loadableView2 != null)
            loadableView2.setOnRetryListener(null);
        if (webFragment != null) {
            webFragment.setWebViewListener(null);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The key code and action are not checked, so any event the host passes in is answered by
        // the child's back handling.
        return canGoBack();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.SaleFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.SaleFragment");
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.tortemex.news2.fragment.SaleFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.tortemex.news2.fragment.SaleFragment");
    }

}
