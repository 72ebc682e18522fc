/*
 * Shows a GIF whose url arrives in the intent extras. Its content is fetched as a String through
 * ImageLoader with a GifLoadListener bound to this activity, while the hint text shows a loading
 * message. Static getters expose the hint, background and web view to classes outside the
 * activity. The close button, a tap on the background and the back key all leave through
 * closeActivity. The save button downloads the image and reports to this activity's own
 * SaveImageListener callbacks. On Marshmallow or later it first requests storage permissions, and
 * saving resumes either at once or in onRequestPermissionsResult.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.jaltavia.loader.ImageLoader;

import unnamed.GifLoadListener;
import unnamed.PermissionRequester;
import unnamed.BeanRequest;
import unnamed.SaveImageListener;

public class PopupLightboxWithGif extends FunctionActivity implements SaveImageListener, View.OnClickListener {

    /**
     * Read once in onCreate and reused unchanged by both the load request and every save attempt.
     */
    private String imgUrl;

    private View backgroundView;
    private WebView webView;
    private ImageView closeButton;
    private ImageView saveButton;
    private TextView hintView;


    /**
     * Request code matched in onRequestPermissionsResult; both places must use this same value.
     */
    private final int permissionRequestCode = 124;

    /**
     * Static accessors let other classes reach these views; each returns null until initViews has
     * run.
     */
    public static TextView getHintView(PopupLightboxWithGif gif) {
        return gif.hintView;
    }

    public static View getBackgroundView(PopupLightboxWithGif gif) {
        return gif.backgroundView;
    }

    public static WebView getWebView(PopupLightboxWithGif gif) {
        return gif.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popuplightbox_gif);
        // getExtras() is dereferenced directly, so the intent must carry extras; an empty or
        // missing url closes the screen in loadImage.
        imgUrl = getIntent().getExtras().getString("imgUrl");
        // initViews must come first, because loadImage writes to hintView and may finish the
        // activity at once.
        initViews();
        loadImage();
    }

    private void initViews() {
        backgroundView = findViewById(R.id.popuplightbox_gif_bg);
        webView = (WebView) findViewById(R.id.webView);
        closeButton = (ImageView) findViewById(R.id.bt_close);
        saveButton = (ImageView) findViewById(R.id.bt_save);
        hintView = (TextView) findViewById(R.id.loading);

        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restores non-fullscreen window flags when leaving.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    /**
     * Returns true for every key code, so each key-up event is reported as handled, but only back
     * acts.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_close:
                closeActivity();
                break;
            case R.id.popuplightbox_gif_bg:
                closeActivity();
                break;
            case R.id.bt_save:
                // Storage permission is checked only where needCheckPermission says so; otherwise
                // saving starts at once.
                if(isMarshmallowOrLater()){
                    checkPermissionThenSave();
                }else{
                    saveImage(imgUrl, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null url never starts a request; finish() is called right away instead.
     */
    @SuppressWarnings({"deprecation"})
    private void loadImage() {
        if (!TextUtils.isEmpty(imgUrl)) {
            hintView.setText("正在加载图片，请稍候");
            // The listener is bound to this activity and the request asks for a String result
            // rather than a bitmap.
            BeanRequest loadTask = new BeanRequest(imgUrl, new GifLoadListener(this), String.class, 258);
            ImageLoader.getInstance().loadString(loadTask);
        } else {
            finish();
        }
    }

    /**
     * Shared exit path for the close button, the background tap and the back key; the transition
     * is overridden after finish() so the slide animations replace the default ones.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Both save callbacks are empty, so a finished or failed save gives no feedback on this
     * screen.
     */
    @Override
    public void onSaveSuccess(String url) {
    }

    @Override
    public void onSaveFailed(String msg) {
    }


    /**
     * Saves the picture to the gallery, reporting the url to the listener on success or failure.
     */
    private void saveImage(String url, final SaveImageListener listener) {
        // downloadImage is not declared here, so it comes from the superclass; the callback hands
        // its picPosition string to the listener unchanged.
        downloadImage(url, new ImageDownloadCallback() {
            @Override
            public void onSuccess(String picPosition) {
                listener.onSaveSuccess(picPosition);
            }

            @Override
            public void onFailure(String picPosition) {
                listener.onSaveFailed(picPosition);
            }
        });
    }

    /**
     * Write and read storage are requested together under permissionRequestCode, so the result
     * reaches the matching case below.
     */
    private void checkPermissionThenSave() {
        // When the permissions are already held this returns true and saves at once; otherwise the
        // result arrives in onRequestPermissionsResult.
        boolean saved = getHelper().requestPermissionsWithGuide(permissionRequestCode,
                true, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
        if (saved) {
            saveImage(imgUrl, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // This case label compiles because permissionRequestCode is a final int initialised
            // with a constant, which makes it a compile-time constant.
            case permissionRequestCode: {
                PermissionRequester permissionUtil = getHelper();
                permissionUtil.onRequestPermissionsResult(permissions, grantResults);

                // Both write and read must be granted, or a toast is shown and nothing is saved.
                if (permissionUtil.isStorageGranted() &&
                        permissionUtil.isReadStorageGranted()) {
                    // permission was granted
                    saveImage(imgUrl, this);
                } else {
                    Toast.makeText(this, "No permission!", Toast.LENGTH_SHORT).show();
                }
                // Returning here keeps this request code away from the superclass handler.
                return;
            }
            // Other request codes go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
