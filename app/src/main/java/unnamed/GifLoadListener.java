package unnamed;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortemex.news2.activity.PopupLightboxWithGif;

import java.io.File;

/**
 * Load callback of the GIF lightbox: once the picture is loaded it is played in the page's web
 * view (a web view animates GIFs), fitted to the width; a failed load says so in the hint.
 */
public class GifLoadListener implements LoadListener<String> {

    private final PopupLightboxWithGif activity;

    public GifLoadListener(PopupLightboxWithGif activity) {
        this.activity = activity;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, String> beanRequest) {
        if (activity.isFinishing()) {
            return;
        }
        String source = getSource(beanRequest);
        if (TextUtils.isEmpty(source)) {
            loadFail(beanRequest);
            return;
        }
        WebView webView = PopupLightboxWithGif.getWebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        String html = "<html><body style=\"margin:0;display:flex;align-items:center;min-height:100vh\">"
                + "<img src=\"" + TextUtils.htmlEncode(source) + "\" style=\"width:100%\"/></body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        PopupLightboxWithGif.getHintView(activity).setVisibility(View.GONE);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, String> beanRequest) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, String> beanRequest) {
        if (activity.isFinishing()) {
            return;
        }
        TextView hint = PopupLightboxWithGif.getHintView(activity);
        hint.setVisibility(View.VISIBLE);
        hint.setText("图片加载失败");
    }

    /**
     * The cached file when the load gave one, else the picture's own URL.
     */
    private static String getSource(BeanRequest<?, ?, String> beanRequest) {
        String path = beanRequest.getFilePath();
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return Uri.fromFile(new File(path)).toString();
        }
        Object param = beanRequest.getParam();
        return param == null ? null : param.toString();
    }
}
