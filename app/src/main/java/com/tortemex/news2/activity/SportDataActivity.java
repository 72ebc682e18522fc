/*
 * Shows a match's sport data page in a WebView, using the match id from the launch intent to fill
 * AppConfig.sportDataUrl. The WebView sits inside a LoadableViewWrapper whose loading state is
 * driven by the WebViewClient callbacks, and leaving the screen plays a slide-out transition.
 */
package com.tortemex.news2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.LoadableViewWrapper;

import unnamed.AppConfig;

public class SportDataActivity extends AppBaseActivity {
    private WebView webView;

    private String matchId;

    private WebSettings webSettings;

    private LinearLayout rootLayout;

    private LoadableViewWrapper loadableView;

    /**
     * Set when the first page finishes and never cleared, so only the first load shows the loading
     * state. Later navigations inside the WebView do not.
     */
    private boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchId = getIntent().getStringExtra("matchid");
        initWebView();
        // String.format inserts matchId into the configured URL template before the WebView loads
        // it.
        String url = String.format(AppConfig.sportDataUrl, matchId);
        webView.loadUrl(url);
    }

    private void initWebView() {
        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sport_data_layout, null);
        webView = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        loadableView = new LoadableViewWrapper(this, webView);
        rootLayout.addView(loadableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!pageLoaded) {
                    loadableView.showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                loadableView.showNormal();
            }
        });
        // The content view is set here, once the wrapper holding the WebView is attached, rather
        // than in onCreate.
        setContentView(rootLayout);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
