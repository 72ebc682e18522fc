/*
 * Shows one image full screen from the "imgUrl" extra and lets the user save it or close the
 * screen. onCreate reads the extras, binds the views, may swap in a resized URL, and then starts
 * the load. The load listener either reveals the container with a fade-in or writes a failure
 * message into tipView. The back key, the back button and a tap on the photo all close through
 * closeWithResult, which passes the URL and callbackId back to the caller when a callbackId was
 * given. Every download path reads the shared imageUrl field, and on newer platforms saving first
 * goes through a storage-permission check.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.R;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.ChannelItemRenderUtil;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import com.bumptech.glide.request.target.Target;
import unnamed.ImageUrlUtil;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.ViewTapListener;

@NBSInstrumented
public class PopupLightbox extends AppBaseActivity implements View.OnClickListener, ViewTapListener, AppBaseActivity.ImageDownloadCallback {
    private PhotoView photoView;
    private View container;
    private TextView tipView;
    private TextView pageView;
    private ImageView backButton;
    private ImageView downloadButton;
    /**
     * Set from the extras in onCreate and possibly replaced by the resized URL; loadImage,
     * closeWithResult and each download path read it.
     */
    private String imageUrl;
    /**
     * Ties the permission request made in saveImage to the matching case in
     * onRequestPermissionsResult. Being a final field with a constant initializer lets it serve as
     * a switch label.
     */
    private final int permissionRequestCode = 124;
    /**
     * Only when this is non-null does closing hand a result back to the caller.
     */
    private String callbackId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poplightbox);

        Bundle bundle = getIntent().getExtras();
        imageUrl = bundle.getString("imgUrl");
        // Read with get and a cast, so a non-String extra under this key would throw
        // ClassCastException.
        callbackId = (String) bundle.get("callbackId");
        // Views must be bound here, before loadImage, because that method writes to tipView and
        // photoView.
        initViews();

        // Only intents with this action get a resized URL, and an empty result from getResizedUrl
        // keeps the original one.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("action.com.ifeng.news2.from_direct_seeding")) {
                String url = ImageUrlUtil.getResizedUrl(this, imageUrl);
                if (!TextUtils.isEmpty(url)) {
                    imageUrl = url;
                }
            }
        }

        loadImage();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        container = findViewById(R.id.container);
        photoView = (PhotoView) findViewById(R.id.mImageView);
        photoView.setOnViewTapListener(this);

        backButton = (ImageView) findViewById(R.id.slide_bottom_back);
        downloadButton = (ImageView) findViewById(R.id.slide_bottom_download);
        tipView = findViewById(R.id.tip);
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // 设置图集张数
        pageView = findViewById(R.id.page);
        // The span runs from index 1 (the "/" in "1/1") to length 3, so "/1" is drawn at half size
        // after a full-size "1".
        SpannableString styledText = new SpannableString("1/1");
        styledText.setSpan(new RelativeSizeSpan(0.5f), "1/1".indexOf("/"), "1/1".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageView.setText(styledText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Swapping these flags leaves the window marked as not fullscreen as this screen is torn
        // down.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is consumed, because this always returns true. Back closes through
        // closeWithResult so that the result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithResult();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.slide_bottom_back:
                closeWithResult();
                break;
            case R.id.slide_bottom_download:
                // From Marshmallow on, storage access needs a runtime grant, so the download goes
                // through saveImage; earlier versions download directly.
                if (isMarshmallowOrLater()) {
                    saveImage();
                } else {
                    downloadImage(imageUrl, this);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void loadImage() {
        if (imageUrl != null) {
            ChannelItemRenderUtil.applyImageTheme(photoView);
            // This text stays visible until the listener hides it on success or replaces it with
            // an error.
            tipView.setText("正在加载图片，请稍候");
            ImageLoadOption request = new ImageLoadOption.Builder(photoView.getContext(), imageUrl).build();
            ImageLoader.load(request,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Connectivity decides the message: a failure while online gets the
                            // generic failure text, and otherwise the no-network text is shown.
                            if (NetworkUtils.isNetworkConnected()) {
                                tipView.setText(R.string.getUnit_fail);
                            } else {
                                tipView.setText(R.string.not_network_message);
                            }
                            // Returning false lets Glide go on with its default failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The container stays hidden until a drawable arrives, and a null
                            // drawable is reported the same way as a failed load.
                            if (resource != null) {
                                tipView.setVisibility(View.GONE);
                                container.setVisibility(View.VISIBLE);
                                photoView.setImageDrawable(resource);
                                Animation animation = AnimationUtils.loadAnimation(photoView.getContext(), R.anim.fade_in);
                                photoView.startAnimation(animation);
                            } else {
                                if (NetworkUtils.isNetworkConnected()) {
                                    tipView.setText(R.string.getUnit_fail);
                                } else {
                                    tipView.setText(R.string.not_network_message);
                                }
                            }
                            // Returning false again leaves Glide's default handling of the
                            // resource in place.
                            return false;
                        }
                    });
        } else {
            // A missing URL leaves nothing to show, so the activity finishes at once.
            this.finish();
        }
    }

    private void closeWithResult() {
        // Without a callbackId no result is set, so the caller gets the default canceled result.
        // Otherwise the intent names DocDetailActivity, carries the possibly resized URL and is
        // returned with result code 100.
        if (callbackId != null) {
            Intent intent = new Intent(PopupLightbox.this, DocDetailActivity.class);
            intent.putExtra("url", imageUrl);
            intent.putExtra("callbackId", callbackId);
            setResult(100, intent);
        }
        this.finish();
        // Called right after finish so that closing uses this enter/exit animation pair instead of
        // the default transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Any tap on the photo closes the screen the same way the back button does.
        closeWithResult();
    }

    @Override
    public void onSuccess(String filePath) {
        // A successful download only swaps the button icon; the saved file path is not used.
        downloadButton.setImageResource(R.drawable.pic_saved_icon);
    }

    @Override
    public void onFailure(String msg) {

    }

    private void saveImage() {
        PermissionRequester helper = getHelper();
        // A true return downloads at once. Otherwise nothing happens here, and the download waits
        // for onRequestPermissionsResult under permissionRequestCode.
        if (helper.requestPermissionsWithGuide(permissionRequestCode, true,
                2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            downloadImage(imageUrl, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                PermissionRequester helper = getHelper();
                // The helper is given the grant results before its state is read. Both read and
                // write storage must be granted, so denying either one only logs.
                helper.onRequestPermissionsResult(permissions, grantResults);
                if (helper.isReadStorageGranted() && helper.isStorageGranted()) {
                    downloadImage(imageUrl, this);
                } else {
                    logDebug("No permission!");
                }
                break;
            default:
                // Any other request code is left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 透出NBS动作行为
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded for instrumentation before normal key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers wrap the superclass call so the recorded span covers it.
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
        // The start is reported to the state monitor before the superclass runs.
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
