package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Callbacks for loading an image into an ImageView: start first, then success with the drawable or
 * failure.
 */
public interface ImageLoadListener {

    /**
     * 在图片开始加载的时候回调。
     *
     * @param view 需要显示图片的view
     */
    public void onLoadStart(ImageView view);

    /**
     * 在图片加载成功后回调。
     *
     * @param view 需要显示图片的view
     */
    public void onLoadSuccess(ImageView view, BitmapDrawable drawable);

    /**
     * 在图片加载失败的时候回调。
     *
     * @param view 需要显示图片的view
     */
    public void onLoadFailed(ImageView view);
}
