package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tortemex.news2.widget.DetailView;

/**
 * 文章视图（DetailView）的 WebChromeClient：按加载进度记下网页是否已加载完。
 */
public class DetailWebChromeClient extends WebChromeClient {

    private final DetailView detailView;

    public DetailWebChromeClient(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        detailView.setWebLoaded(newProgress >= 100);
    }
}
