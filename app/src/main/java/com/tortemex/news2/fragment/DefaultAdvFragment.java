/*
 * Shows one splash advertisement in a fragment. Each time the fragment becomes visible it requests
 * an ad list, takes the first unit, and renders it either as a local HTML page in the WebView or
 * as a downloaded image. Either way it sends an exposure report and fades the content in. The unit
 * and its link extension are kept in fields, so a later tap on the content area can report the
 * click, merge touch coordinates into the link and open the landing page. Page script can call
 * back through a bridge registered as "ground" to open links, vibrate, and toggle the logo and ad
 * label.
 */
package com.tortemex.news2.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.SplashAdAction;
import com.tortemex.news2.bean.SplashAdList;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.service.NegativeScreenDownLoadService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdExposureTracker;
import unnamed.AdFileDownloader;
import unnamed.AdIdTracker;
import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.ChannelItemRenderUtil;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import com.bumptech.glide.request.target.Target;
import unnamed.LoadListener;
import unnamed.UrlUtil;
import unnamed.VibrateUtil;

/**
 * Description : 默认开屏广告
 */
@NBSInstrumented
public final class DefaultAdvFragment extends IfengLoadableFragment implements View.OnClickListener {

    /**
     * View references stay null until initViews runs from onViewCreated, so nothing below may
     * touch them before the view exists.
     */
    private RelativeLayout contentLayout;
    private WebView adWebView;
    private ImageView adImage;
    private Button detailButton;
    private RelativeLayout logoLayout;
    private TextView adIcon;
    private RelativeLayout webWrap;
    private View h5Top;

    //广告对象
    private SplashCoverUnit adUnit;
    /**
     * Records touch positions on the content area so they can be merged into the link when the ad
     * is tapped.
     */
    private AdClickPositionRecorder clickRecorder;
    //广告扩展，可能为null
    private Extension adExtension;
    //缓存管理
    private AdFileDownloader fileCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing hooks bracket super.onCreate, so the measured span includes the base class
        // work.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.DefaultAdvFragment", container);
        // The view is not attached to the container here; the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_default_adv, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.tortemex.news2.fragment.DefaultAdvFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(@NonNull View view) {
        contentLayout = view.findViewById(R.id.rl_ifeng_left_content);
        adImage = view.findViewById(R.id.img_ifeng_left_ad);
        webWrap = view.findViewById(R.id.wv_ifeng_left_ad_wrap);
        adWebView = view.findViewById(R.id.web_ifeng_left_ad);
        h5Top = view.findViewById(R.id.h5_top);
        detailButton = view.findViewById(R.id.btn_ifeng_left_ad_detail);
        adIcon = view.findViewById(R.id.img_ifeng_left_ad_icon);
        // The whole content area is the click target; onClick dispatches by matching this id.
        contentLayout.setOnClickListener(this);

        clickRecorder = new AdClickPositionRecorder();
        // This must run before any tap, because onAdClicked later reads the recorded coordinates
        // through parseAdExtension.
        clickRecorder.recordTouchXY(contentLayout);

        fileCache = new AdFileDownloader();
        // Runs after adWebView has been looked up; setupWebView also tolerates a missing WebView.
        setupWebView();

        // setLogoVisibility checks this field for null, so bridge calls that arrive before this
        // line do nothing.
        logoLayout = view.findViewById(R.id.rl_ifeng_left_logo_layout);
    }

    private void setupWebView() {
        if (adWebView != null) {
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.getSettings().setUseWideViewPort(true);
            adWebView.getSettings().setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setMixedContentMode exists only from API 21, hence the version gate.
                adWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Page script reaches the JsBridge2 methods marked @JavascriptInterface as
            // window.ground.
            adWebView.addJavascriptInterface(new JsBridge2(), "ground");
        }
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        // Each switch to visible issues a new request, so a returning user triggers another load,
        // exposure report and fade-in.
        if (visible) {
            loadSplashAd();
        }
    }

    private void loadSplashAd() {
        LoadListener<SplashAdList> listener = new LoadListener<SplashAdList>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, SplashAdList> request) {
                // A null result ends here, with no exposure report and no fade-in.
                if (request.getResult() == null) {
                    return;
                }
                // Only the first entry is used; an empty list likewise ends with no report.
                if (request.getResult().size() >= 1) {
                    adUnit = request.getResult().get(0);
                    if (adUnit != null) {
                        // Order of choice: a non-empty newh5zip gives the interactive page, else a
                        // non-empty h5zip gives the plain page, else the image path is used.
                        String newh5zip = adUnit.getNewh5zip();//优先用新版，如果新版为空依旧使用老版本资源
                        if (!TextUtils.isEmpty(newh5zip)) {
                            downloadZip(newh5zip);
                            // startService returns before any download work finishes, so showZipAd
                            // renders whatever is already in the cache directory at this moment.
                            showZipAd(true);
                        } else {
                            newh5zip = adUnit.getH5zip();
                            if (!TextUtils.isEmpty(newh5zip)) {
                                downloadZip(newh5zip);
                                showZipAd(false);
                            } else {
                                showImageAd();
                            }
                        }
                    }
                    // This also runs when the first entry is null; reportAdShown then takes its
                    // no-ad branch with the default position id.
                    reportAdShown(adUnit);
                    // The fade-in runs whichever display path was chosen, even if that path later
                    // shows nothing.
                    playFadeIn();
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SplashAdList> request) {
                // A failed request is reported as a no-ad exposure for the default position.
                reportAdShown((SplashCoverUnit) null);
            }

            @Override
            public void postExecut(BeanRequest<?, ?, SplashAdList> request) {

            }
        };

        // The adids value in the URL is the same id reportAdShown uses as its default position;
        // 259 is passed through to the loader unchanged.
        BeanRequest<?, ?, SplashAdList> request = new BeanRequest<>(UrlUtil.buildRequestUrl(AppConfig.adListBaseUrl + "adids=10020211"), listener, SplashAdList.class, ApiUrls.splashAdListParser(), 259);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    private void downloadZip(final String url) {
        // The service is started from the application instance rather than the fragment's context;
        // the zip URL travels as the "zipUrl" extra.
        Intent intent = NegativeScreenDownLoadService.newIntent();
        intent.putExtra("zipUrl", url);
        IfengNewsApp.getInstance().startService(intent);
    }

    /**
     * Visibility rules: isShowInfo chooses between the bottom detail button and the top bar, and
     * isInteractive then hides both regardless.
     */
    private void showZipAd(boolean isInteractive) {
        if (adUnit == null) {
            return;
        }
        //显示WebView
        adWebView.setVisibility(View.VISIBLE);
        webWrap.setVisibility(View.VISIBLE);
        adWebView.getSettings().setBuiltInZoomControls(false);
        //隐藏大图
        adImage.setVisibility(View.GONE);
        //显示底部详情按钮
        if (adUnit.isShowInfo()) {
            detailButton.setVisibility(View.VISIBLE);
            //隐藏顶部广告
            h5Top.setVisibility(View.GONE);
        } else {
            detailButton.setVisibility(View.INVISIBLE);
            //显示顶部广告
            h5Top.setVisibility(View.VISIBLE);
        }

        if (isInteractive) {
            detailButton.setVisibility(View.INVISIBLE);
            //隐藏顶部广告
            h5Top.setVisibility(View.GONE);
        }

        //加载页面
        File dir = fileCache.getAdDir("negative");
        // When no index page is found, the WebView stays visible but the link extension is not
        // set, so a tap can only send the third-party report.
        File index = fileCache.findIndexHtml(fileCache.getAdDir("negative"));
        if (index == null) {
            detailButton.setVisibility(View.INVISIBLE);
            return;
        }

        // If the index file no longer exists, the whole cached directory is deleted and the
        // WebView is left without content.
        if (index.exists()) {
            // The page is loaded from local storage by prefixing the absolute path with the file
            // scheme.
            adWebView.loadUrl("file:///" + index.getAbsolutePath());
            //显示广告标签
            String isAd = adUnit.getAdvert_source();
            // The ad label is shown only when advert_source is exactly "1"; any other value,
            // including null, leaves it as it is.
            if ("1".equals(isAd)) {
                adIcon.setVisibility(View.VISIBLE);
                //使广告标签悬浮于最顶层
                adIcon.bringToFront();
            }
            //保存广告扩展
            adExtension = adUnit.getLink();
            if (adExtension != null && !TextUtils.isEmpty(adExtension.getUrl())) {
                // The document id is derived from the link URL and stored on the same extension
                // before any click uses it.
                adExtension.setDocumentId(UrlUtil.parseDocumentId(adExtension.getUrl()));
            }
        } else {
            fileCache.deleteRecursively(dir);
        }
    }

    private void showImageAd() {
        if (adUnit != null) {
            //隐藏WebView
            adWebView.setVisibility(View.GONE);
            // The WebView and its wrapper are hidden so the image is the only visible content.
            webWrap.setVisibility(View.GONE);
            //隐藏底部详情按钮
            detailButton.setVisibility(View.INVISIBLE);
            //显示大图
            ImageLoadOption.Builder builder = new ImageLoadOption.Builder(getContext(),adUnit.getDetailImage());
            // Returning false lets Glide still deliver the drawable to the target; showDrawableAd
            // then also sets it and fills in the label and link.
            ImageLoader.load(builder.setImageView(adImage).build(), new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    showDrawableAd(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure no link is stored, so a tap only sends the third-party click
                    // report.
                    return false;
                }
            });
        }
    }

    private void showDrawableAd(Drawable drawable) {
        if (adUnit == null) {
            return;
        }
        // A null drawable leaves the image view and link unchanged.
        if (drawable != null) {
            //显示大图
            adImage.setVisibility(View.VISIBLE);
            adImage.setImageDrawable(drawable);

            //显示广告标签
            String isAd = adUnit.getAdvert_source();
            if ("1".equals(isAd)) {
                adIcon.setVisibility(View.VISIBLE);
                //使广告标签悬浮于最顶层
                adIcon.bringToFront();
            }
            //保存广告扩展
            this.adExtension = adUnit.getLink();
            if (adExtension != null && !TextUtils.isEmpty(adExtension.getUrl())) {
                adExtension.setDocumentId(UrlUtil.parseDocumentId(adExtension.getUrl()));
            }
        }
    }

    private void playFadeIn() {
        // Fades the content from fully transparent to opaque over 500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 0.0f, 1f).setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set when the animation starts, so the fade is seen from alpha 0;
                // setting it again at the end keeps it shown.
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        if (v.getId() == R.id.rl_ifeng_left_content) {
            onAdClicked();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 广告被点击
     */
    private void onAdClicked() {
        //点击第三方上报
        if (adUnit != null && adUnit.getAdAction() != null) {
            // This third-party click report runs before the link check, so it is sent even when
            // the ad has no usable link.
            ChannelItemRenderUtil.reportAdExposure(adUnit.getAdAction().getAsync_click(), adExtension);
        }
        //扩展可能为null
        if (adExtension == null || TextUtils.isEmpty(adExtension.getUrl())) {
            return;
        }
        //先把点击坐标写入到URL替换参数对象中
        adExtension = clickRecorder.parseAdExtension(adExtension);
        //点击行为
        openExtension(adExtension);
        //添加点击统计
        if (adExtension != null && adUnit != null && adUnit.getAdAction() != null) {
            AdClickExposure.newAdClickExposure()
                    .addDocID(adUnit.getAdAction().getAdId())
                    .addPosition(adUnit.getAdPositionId())
                    .start();
        }
    }

    /**
     * 启动落地页
     * @param link 扩展
     */
    private void openExtension(Extension link) {
        // The same code value 512 is used by the bridge's NewsOpen, so both paths open pages the
        // same way.
        ActivityRouter.openExtensionWithCode(getContext(), link, 512);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setLogoVisibility(int visibility) {
        if (logoLayout != null) {
            logoLayout.setVisibility(visibility);
        }
    }

    private void hideAdIcon2() {
        if (adIcon != null) {
            adIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field, so a null argument sends a no-ad report even when the field
     * is set.
     */
    private void reportAdShown(SplashCoverUnit adUnit){
        String adPositionId ="10020211";
        String adId = null;
        String adStartTime = null;
        ArrayList<String> pvUrls = null;

        if (adUnit != null) {
            SplashAdAction adAction = adUnit.getAdAction();
            // The unit's position id replaces the default unless it is empty or "0".
            if (!TextUtils.isEmpty(adUnit.getAdPositionId()) && !"0".equals(adUnit.getAdPositionId())) {
                adPositionId = adUnit.getAdPositionId();
            }
            if (adAction != null) {
                adId = adAction.getAdId();
                pvUrls = adAction.getPvurl();
                adStartTime = adAction.getAdStartTime();
            }
        }
        // A usable ad id (non-empty and not "0") goes to the shown tracker and an exposure report
        // with its pv URLs; otherwise the position id is used for a no-ad report.
        if (!TextUtils.isEmpty(adId) && !"0".equals(adId)) {
            AdIdTracker.getInstance().removeShown(adId);
            AdIdTracker.getInstance().addShown(adId);
            AdExposureTracker.reportAdExposureAt(adId, adPositionId, pvUrls, adStartTime);
        } else {
            // With no ad id, the position id is recorded through the clicked-tracking calls, with
            // the same remove-then-add order.
            AdIdTracker.getInstance().removeClicked(adPositionId);
            AdIdTracker.getInstance().addClicked(adPositionId);
            AdExposureTracker.reportNoAdChannelStart(adPositionId, getContext(), null, null, adStartTime);
        }
    }

    @Override
    public void onPause() {
        // The session pause is logged before super.onPause, together with whether the fragment is
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume tracing wraps super.onResume, in the same way as onCreate.
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.DefaultAdvFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.DefaultAdvFragment");
    }

    @Override
    public void onStart() {
        // Start tracing wraps super.onStart, in the same way as onResume.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.tortemex.news2.fragment.DefaultAdvFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.tortemex.news2.fragment.DefaultAdvFragment");
    }

    /**
     * html5跟native通讯js桥
     */
    public class JsBridge2 {
        @JavascriptInterface
        public void NewsOpen(final String data) {
            // Empty data is ignored; any other string is opened as a "web" link, with no document
            // id and no click statistics.
            if (!TextUtils.isEmpty(data)) {
                Extension link = new Extension();
                link.setType("web");
                link.setUrl(data);
                ActivityRouter.openExtensionWithCode(getContext(), link, 512);
            }
        }

        @JavascriptInterface
        public void NewsStoryStop(final int time) {
            // 不做处理
        }

        @JavascriptInterface
        public void NewsVibrate(final int milisecond) {
            // Caps the duration at 5000 ms: for example, 8000 becomes 5000 and 300 stays 300.
            int newTime = milisecond > 5000L ? 5000 : milisecond;
            VibrateUtil.vibrate(getContext(), newTime);
        }

        @JavascriptInterface
        public void hideLogo() {
            // Bridge methods are called off the main thread, so view changes are posted to the
            // WebView's UI thread.
            adWebView.post(() -> setLogoVisibility(View.GONE));
        }

        @JavascriptInterface
        public void showLogo() {
            adWebView.post(() -> setLogoVisibility(View.VISIBLE));
        }


        @JavascriptInterface
        public void hideAdIcon() {
            // hideAdIcon2 checks adIcon for null before hiding it.
            adWebView.post(() -> hideAdIcon2());
        }

        @JavascriptInterface
        public void showAdIcon() {
            // This is posted to the UI thread in the same way as the other toggles.
            adWebView.post(() -> adIcon.setVisibility(View.VISIBLE));
        }
    }
}
