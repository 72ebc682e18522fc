/*
 * Shows a car-related web page inside a WebView that is created in code and wrapped by a loading
 * indicator. onCreate builds the views, configures the WebView client, loads the url inherited
 * from BaseWebActivity and records a page-view statistic for a few known car URLs. The page client
 * toggles the loading indicator and shows the close button once the page history allows going
 * back, while tel: links go to the dialer. The back key and back button step back through the
 * WebView history before closing the activity; the close button closes it at once.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.BaseWebActivity;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import unnamed.AppConfig;
import unnamed.DeviceUtil2;

/**
 * 汽车页面的网页Activity
 */
@NBSInstrumented
public class CarActivity extends BaseWebActivity implements View.OnClickListener {

    /**
     * Root view built in initViews; holds the top bar and the "wrapper" container.
     */
    private LinearLayout ll_rootLayout;
    /**
     * Created in initViews rather than taken from the layout; configureWebView, loadUrl and the
     * back logic all act on this instance.
     */
    private WebView webView;
    /**
     * Shown only while the loaded page has history to go back to, so the user can leave without
     * stepping back page by page.
     */
    private TextView tv_close;
    private LoadableViewWrapper loadableWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before configureWebView and loadUrl, because both use the webView that
        // initViews creates.
        initViews();
        configureWebView(webView);
        webView.loadUrl(url);
        // Only the exact URLs listed in trackPage produce a statistic; any other url is loaded
        // without one.
        trackPage(url);
        NBSAppInstrumentation.activityCreateEndIns();
    }

	private void initViews() {
        //设置布局文件
        ll_rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.car_layout, null);
        // Width fills the parent and height wraps content; the wrapper added below is what fills
        // the "wrapper" container.
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadableWrapper = new LoadableViewWrapper(this, webView);
        RelativeLayout wrapper = (RelativeLayout) ll_rootLayout.findViewById(R.id.wrapper);
        wrapper.addView(loadableWrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The close, back and share views live in the inflated car_layout, so they can only be
        // found after it becomes the content view.
        setContentView(ll_rootLayout);

        // 关闭
        tv_close = (TextView) findViewById(R.id.close);
        tv_close.setOnClickListener(this);

        //返回按钮添加监听
        findViewById(R.id.back).setOnClickListener(this);
        // 隐藏分享按钮
        findViewById(R.id.share).setVisibility(View.INVISIBLE);
    }

    @Override
    public void configureWebView(WebView webView) {
        super.configureWebView(webView);
        NBSWebViewClient webViewClient = new NBSWebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start, including link navigations inside the WebView, shows the
				// loading indicator again until onPageFinished hides it.
				loadableWrapper.showLoading();
			}

			@Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
				loadableWrapper.hideLoading();
				// Example: after following one link inside the page, canGoBack is true and close
				// appears; on the first page it is false and close is removed from the layout.
				if (CarActivity.this.webView.canGoBack()) {
                    tv_close.setVisibility(View.VISIBLE);
                } else {
                    tv_close.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer with the number pre-filled instead of being loaded
                // in the WebView, but only when some app can handle the dial intent.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (DeviceUtil2.isIntentAvailable(intent)) {
                        startActivity(intent);
                        return true;
                    }
                }
                // Returning false lets the WebView load the URL itself, which also happens for a
                // tel: link when no dialer is available.
                return false;
            }
        };
        // 客户端与其余设置作用于本Activity持有的WebView
        if (!(this.webView instanceof WebView)) {
            this.webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(this.webView, webViewClient);
        }

        this.webView.setWebChromeClient(new WebChromeClient());
        // This runs before loadUrl in onCreate, so the page starts with no cached content and no
        // back history from earlier loads.
        this.webView.clearCache(true);
        this.webView.clearHistory();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        // History navigation is used only while the WebView is shown and has somewhere to go back
        // to; otherwise the activity closes with the same slide-out animation as the close button.
        if (webView != null && webView.getVisibility() == View.VISIBLE && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                goBackOrFinish();
                break;
            case R.id.close:
                // Unlike the back button, close finishes even when the WebView still has history.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 车PV统计
     */
    private void trackPage(String url) {
        // An empty or null url records nothing.
        if (TextUtils.isEmpty(url))
            return;
        String pageID = null;
        // Matching uses exact string equality, so a URL with any extra characters or parameters
        // gets no page id and no statistic. Example: url equal to AppConfig.MKTPRICE_URL gives id
        // "mktprice", ref "auto" and type "other".
        if (url.equals(AppConfig.MOTOS_URL)) {
            pageID = "motos";
        } else if (url.equals(AppConfig.MKTPRICE_URL)) {
            pageID = "mktprice";
        } else if (url.equals(AppConfig.TMBUY_URL)) {
            pageID = "tmbuy";
        } else if (url.equals(AppConfig.AUTO_USED_URL)) {
            pageID = "auto_used";
        }
        if (TextUtils.isEmpty(pageID))
            return;
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(pageID);
        bean.setRef("auto");
        bean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().
                addPageStatisticBean(bean)
                .start();
    }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
         return super.onKeyDown(keyCode, event);
     }
    
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
    	NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    @Override
    public void onStop() {
    	NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    	super.onStop();	
    }

}
