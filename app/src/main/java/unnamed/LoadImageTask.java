package unnamed;

import android.text.TextUtils;
import android.widget.code.DetailCopyActivity;

/**
 * 网页里排队的一张图（旧版文章页的 loadImage）：网页排好后（startDownload）下载到本地，
 * 交给网页 id 为 advId 的图片位显示；下载不了时告诉网页加载失败。
 */
public class LoadImageTask implements Runnable {

    private final DetailCopyActivity page;
    private final String imageUrl;
    private final String advId;

    public LoadImageTask(DetailCopyActivity page, String imageUrl, String width, String onclick, String advId,
                         boolean gif) {
        this.page = page;
        this.imageUrl = imageUrl;
        this.advId = advId;
    }

    @Override
    public void run() {
        String key = UrlUtil.toCacheKey(imageUrl);
        if (TextUtils.isEmpty(key) || !NetworkUtils.isNetworkConnected()) {
            show(null, true);
            return;
        }
        String path = DrawableLoader.getLocalPath(key);
        if (!TextUtils.isEmpty(path) && DrawableLoader.hasLocalImage(path)) {
            show(path, false);
            return;
        }
        ImageLoader.downloadToFile(key, new ImageDownloadCallback() {
            @Override
            public void onSuccess(String imagePath) {
                show(imagePath, false);
            }

            @Override
            public void onFailure() {
                show(null, true);
            }
        });
    }

    private void show(final String path, final boolean failed) {
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!page.pageClosed) {
                    DrawableLoader.showImage(page.webView, advId, path, failed);
                }
            }
        });
    }
}
